/*
 * Customer-service endpoints of the backend stand-in (StubServer), computed from seed
 * "service_faq" (the FAQ tabs, each with its questions and answers) and "feedback" (what users
 * sent, kept there):
 * - servercenter/: the tabs (data: [{title, url}], each url the tab's question list) and the first
 *   tab's questions (first: [{q, a}]);
 * - servercenter/faq?tab=ID: that tab's questions ({data: [{q, a}]}, empty for an unknown tab);
 * - feedback?content=TEXT&access_token: stores the text (its "##tag##" prefix included) for the
 *   token's user: {status:"1"}, or "0" with a reason when nobody is signed in or the text is empty.
 */
package com.rp.repai.server;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ServiceEndpoints {

	private ServiceEndpoints() {
	}

	static void register(StubServer s) {
		s.on("servercenter/", r -> centre(s));
		s.on("servercenter/faq", r -> new JSONObject().put("data", questions(tab(s, r.param("tab", "")))).toString());
		s.on("feedback", r -> feedback(s, r));
	}

	static String centre(StubServer s) throws Exception {
		JSONArray tabs = new JSONArray(), faq = s.list("service_faq");
		for (int i = 0; i < faq.length(); i++)
			tabs.put(new JSONObject().put("title", faq.optJSONObject(i).optString("title"))
					.put("url", s.url("servercenter/faq?tab=" + faq.optJSONObject(i).optString("id"))));
		return new JSONObject().put("data", tabs).put("first", questions(faq.optJSONObject(0))).toString();
	}

	private static JSONObject tab(StubServer s, String id) {
		JSONArray faq = s.list("service_faq");
		for (int i = 0; i < faq.length(); i++)
			if (faq.optJSONObject(i).optString("id").equals(id))
				return faq.optJSONObject(i);
		return null;
	}

	/** A tab's questions as the app reads them: [{q, a}]. */
	private static JSONArray questions(JSONObject tab) {
		JSONArray qs = tab == null ? null : tab.optJSONArray("questions");
		return qs == null ? new JSONArray() : qs;
	}

	static String feedback(StubServer s, Request r) throws Exception {
		JSONObject user = r.user();
		String content = r.param("content", "");
		if (user == null || content.isEmpty())
			return new JSONObject().put("status", "0").put("reason", user == null ? "not signed in" : "empty").toString();
		if (!s.seed.has("feedback"))
			s.seed.put("feedback", new JSONArray());
		s.list("feedback").put(new JSONObject().put("uid", user.optString("uid")).put("content", content));
		return new JSONObject().put("status", "1").toString();
	}
}
