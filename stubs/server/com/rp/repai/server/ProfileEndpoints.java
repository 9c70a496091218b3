/*
 * Profile endpoints of the backend stand-in (StubServer), for the password reset, the profile
 * field editors and the avatar, computed from seed "users" and the sessions:
 * - getcode: a 4-digit reset code for a registered phone, kept on the user for 10 minutes; no SMS
 *   can be sent, so the server's log shows it (and sentCode() gives it to tests);
 * - resetpass: the code sets a new password and signs the user in, answering as login does;
 * - savefield: rp_nick, rp_sex or rp_birthday of the token's user;
 * - avatar: a multipart upload of the token's user's picture, served back at avatar/<name>;
 * - info: the token's user as getInfo/getAvatar read it (a minimal one, from the user and seed
 *   "appfamily").
 * Requests signed with an md5 token are checked with the app's key and secret placeholders.
 */
package com.rp.repai.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProfileEndpoints {

	static final String APPKEY = "YOUR_APP_KEY";
	static final String APPSECRET = "YOUR_APP_SECRET";
	static final long CODE_LIFE_MS = 10 * 60 * 1000;

	private final StubServer s;
	/** Uploaded pictures: name -> {content type, bytes}. */
	private final Map<String, Object[]> pictures = new HashMap<String, Object[]>();
	private final Random random = new Random();

	private ProfileEndpoints(StubServer s) {
		this.s = s;
	}

	static void register(StubServer s) {
		ProfileEndpoints p = new ProfileEndpoints(s);
		s.on("getcode", p::getcode);
		s.on("resetpass", p::resetpass);
		s.on("savefield", p::savefield);
		s.on("avatar", p::upload);
		s.onRaw("avatar/", p::picture);
		s.on("info", p::info);
	}

	/** getcode?appkey&phone&timestamp&token, token = md5("RP"+appkey+appsecret+phone+timestamp). */
	String getcode(Request r) throws Exception {
		String phone = r.param("phone", "");
		if (!signed(r, phone + r.param("timestamp", "")))
			return StubServer.answer(false, "签名错误");
		JSONObject user = AccountEndpoints.user(s, phone);
		if (user == null)
			return StubServer.answer(false, "该手机号未注册");
		String code = String.format("%04d", random.nextInt(10000));
		user.put("reset_code", code).put("reset_code_until", System.currentTimeMillis() + CODE_LIFE_MS);
		System.err.println("[stub] getcode: SMS to " + phone + ": code " + code);
		return StubServer.answer(true, "验证码已发送");
	}

	/**
	 * resetpass?appkey&phone&password&timestamp&token&authcode (+ device fields), token =
	 * md5("RP"+appkey+appsecret+phone+password+timestamp): the code is used up, the password set
	 * and the user signed in.
	 */
	String resetpass(Request r) throws Exception {
		String phone = r.param("phone", "");
		String password = r.param("password", "");
		if (!signed(r, phone + password + r.param("timestamp", "")))
			return StubServer.answer(false, "签名错误");
		JSONObject user = AccountEndpoints.user(s, phone);
		if (user == null)
			return StubServer.answer(false, "该手机号未注册");
		if (!user.has("reset_code") || !user.getString("reset_code").equals(r.param("authcode", ""))
				|| user.getLong("reset_code_until") < System.currentTimeMillis())
			return StubServer.answer(false, "验证码错误");
		if (password.isEmpty())
			return StubServer.answer(false, "密码不能为空");
		user.remove("reset_code");
		user.remove("reset_code_until");
		user.put("password", password);
		return new JSONObject(StubServer.answer(true, "重置密码成功")).put("rp_access_token", AccountEndpoints.login(s, phone, password))
				.put("rp_phone", phone).put("rp_uid", user.optString("uid")).toString();
	}

	private static boolean signed(Request r, String signedPart) {
		return APPKEY.equals(r.param("appkey")) && md5("RP" + APPKEY + APPSECRET + signedPart).equals(r.param("token"));
	}

	/** savefield?access_token&rp_nick= | rp_sex= (1-4) | rp_birthday= (yyyy-MM-dd). */
	String savefield(Request r) throws Exception {
		JSONObject user = r.user();
		if (user == null)
			return StubServer.answer(false, "请先登录");
		String nick = r.param("rp_nick", ""), sex = r.param("rp_sex", ""), birthday = r.param("rp_birthday", "");
		if (!nick.isEmpty())
			user.put("nick", nick);
		else if (sex.matches("[1-4]"))
			user.put("sex", sex);
		else if (birthday.matches("\\d{4}-\\d{2}-\\d{2}"))
			user.put("birthday", birthday);
		else
			return StubServer.answer(false, "没有可保存的资料");
		return new JSONObject().put("status", "true").toString();
	}

	/** avatar?access_token (POST multipart/form-data with one image file part): stores it. */
	String upload(Request r) throws Exception {
		JSONObject user = r.user();
		if (user == null)
			return StubServer.answer(false, "请先登录");
		Object[] file = filePart(r.contentType, r.body);
		if (file == null || !((String) file[0]).startsWith("image/") || ((byte[]) file[1]).length == 0)
			return StubServer.answer(false, "没有收到图片");
		String name = user.optString("uid") + "-" + (pictures.size() + 1) + "." + ((String) file[0]).substring(6);
		pictures.put(name, file);
		user.put("avatar_url", s.url("avatar/" + name));
		return new JSONObject().put("status", "true").put("pic_small", avatarUrl(s, user)).toString();
	}

	/** The {content type, bytes} of the first part with a filename, or null. */
	private static Object[] filePart(String contentType, byte[] body) {
		if (contentType == null || !contentType.startsWith("multipart/form-data") || !contentType.contains("boundary="))
			return null;
		int b = contentType.indexOf("boundary=");
		String delim = "--" + contentType.substring(b + 9).replace("\"", "").trim();
		String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
		for (int i = text.indexOf(delim); i >= 0;) {
			int next = text.indexOf("\r\n" + delim, i + delim.length());
			int headersEnd = text.indexOf("\r\n\r\n", i);
			if (next < 0 || headersEnd < 0 || headersEnd > next)
				return null;
			String headers = text.substring(i + delim.length(), headersEnd);
			if (headers.contains("filename=")) {
				String type = "application/octet-stream";
				for (String line : headers.split("\r\n"))
					if (line.toLowerCase().startsWith("content-type:"))
						type = line.substring(13).trim();
				return new Object[] { type, Arrays.copyOfRange(body, headersEnd + 4, next) };
			}
			i = next + 2;
		}
		return null;
	}

	StubServer.Reply picture(Request r) {
		Object[] p = pictures.get(r.rest());
		if (p == null)
			return StubServer.Reply.json(404, "{\"status\":\"0\",\"msg\":\"no such picture\"}");
		return new StubServer.Reply(200, (String) p[0], (byte[]) p[1]);
	}

	/** The user's avatar: the last uploaded picture, else the seed image. */
	public static String avatarUrl(StubServer s, JSONObject user) {
		return user.has("avatar_url") ? user.optString("avatar_url") : s.img(user.optString("avatar"));
	}

	/** info?token (also access_token): is_login, user_info, user_avatar, growth, appfamily. */
	String info(Request r) throws Exception {
		JSONObject u = r.user();
		if (u == null)
			return new JSONObject().put("is_login", "false").toString();
		int coin = u.optInt("coin");
		JSONObject info = new JSONObject().put("rp_uid", u.optString("uid")).put("rp_phone", u.optString("phone"))
				.put("rp_nick", u.optString("nick")).put("rp_sex", u.optString("sex"))
				.put("rp_birthday", u.optString("birthday")).put("rp_coin", String.valueOf(coin));
		JSONObject growth = new JSONObject().put("growth_level", String.valueOf(1 + coin / 100))
				.put("growth_info", String.valueOf(coin)).put("growth_pic", s.img("yellow"))
				.put("growth_opic", s.img("orange")).put("growth_url", s.url("page/growth?from=app"))
				.put("growth_purl", s.url("page/plus?from=app"));
		JSONArray family = new JSONArray();
		for (int i = 0; i < s.list("appfamily").length(); i++) {
			JSONObject a = s.list("appfamily").getJSONObject(i);
			family.put(new JSONObject().put("name", a.optString("name")).put("icon", s.img(a.optString("icon")))
					.put("url", s.url(a.optString("page"))));
		}
		return new JSONObject().put("is_login", "true").put("user_info", info)
				.put("user_avatar", new JSONObject().put("status", "true").put("pic_small", avatarUrl(s, u)))
				.put("growth", growth).put("appfamily", family).toString();
	}

	/** The reset code last sent to this phone (what its SMS would show), or null. */
	public static String sentCode(StubServer s, String phone) {
		synchronized (s) {
			JSONObject user = AccountEndpoints.user(s, phone);
			return user == null ? null : user.optString("reset_code", null);
		}
	}

	static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
