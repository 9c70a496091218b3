/*
 * Footprint endpoint of the backend stand-in (StubServer): zuji, the products the access token's
 * user has viewed, newest first. Each seed user keeps them as "viewed" (product ids), appended
 * when that user opens a product's web page (page/item with their access_token, see view()).
 */
package com.rp.repai.server;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FootprintEndpoints {

	private FootprintEndpoints() {
	}

	static void register(StubServer s) {
		s.on("zuji", r -> zuji(s, r));
	}

	/**
	 * zuji: {list:[{num_iid,title,pic_url,now_price,origin_price,discount,url,item_url}]} of the
	 * user's viewed products, newest first (getFenleiItemData with flag 1 reads item_url); no
	 * products without a signed-in user.
	 */
	static String zuji(StubServer s, Request r) throws Exception {
		JSONArray list = new JSONArray();
		JSONObject user = r.user();
		JSONArray viewed = user == null ? new JSONArray() : user.optJSONArray("viewed");
		for (int i = viewed == null ? -1 : viewed.length() - 1; i >= 0; i--) {
			JSONObject p = CatalogEndpoints.product(s, viewed.getString(i));
			if (p != null)
				list.put(CatalogEndpoints.item(s, p));
		}
		return new JSONObject().put("list", list).toString();
	}

	/** The user has viewed product id: it becomes the newest of their footprints (once). */
	public static void view(JSONObject user, String id) throws Exception {
		JSONArray viewed = user.optJSONArray("viewed");
		JSONArray out = new JSONArray();
		if (viewed != null)
			for (int i = 0; i < viewed.length(); i++)
				if (!id.equals(viewed.optString(i)))
					out.put(viewed.optString(i));
		user.put("viewed", out.put(id));
	}
}
