/*
 * Account endpoints of the backend stand-in (StubServer), computed from seed "users" (phone,
 * password and profile fields) and the sessions (access token -> user): signing a user in
 * (login(), public for the tests; the login and resetpass endpoints use it too) and the
 * push registration (xinge), which records a device token for the access token's user.
 */
package com.rp.repai.server;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AccountEndpoints {

	private AccountEndpoints() {
	}

	static void register(StubServer s) {
		s.on("xinge", r -> xinge(s, r));
		s.on("logout", r -> new JSONObject().put("status", s.sessions.remove(r.token()) != null ? "true" : "false").toString());
	}

	/** Signs in the user of this phone and password: a new access token, or null when none matches. */
	public static String login(StubServer s, String phone, String password) {
		synchronized (s) {
			JSONArray users = s.list("users");
			for (int i = 0; i < users.length(); i++) {
				JSONObject u = users.optJSONObject(i);
				if (u.optString("phone").equals(phone) && u.optString("password").equals(password)) {
					String token = UUID.randomUUID().toString().replace("-", "");
					s.sessions.put(token, u);
					return token;
				}
			}
			return null;
		}
	}

	/** The seed user of this phone, or null. */
	public static JSONObject user(StubServer s, String phone) {
		JSONArray users = s.list("users");
		for (int i = 0; i < users.length(); i++)
			if (users.optJSONObject(i).optString("phone").equals(phone))
				return users.optJSONObject(i);
		return null;
	}

	/**
	 * xinge: the device token (token) now reaches the user of access_token, as "xg_token"; a device
	 * has one user, so it leaves anyone who had it. {status:"true"}, or "false" with a reason.
	 */
	static String xinge(StubServer s, Request r) throws Exception {
		JSONObject user = r.user();
		String device = r.param("token", "");
		if (user == null)
			return StubServer.answer(false, "not signed in");
		if (device.isEmpty())
			return StubServer.answer(false, "no device token");
		JSONArray users = s.list("users");
		for (int i = 0; i < users.length(); i++)
			if (device.equals(users.optJSONObject(i).optString("xg_token")))
				users.optJSONObject(i).remove("xg_token");
		user.put("xg_token", device);
		return new JSONObject().put("status", "true").toString();
	}
}
