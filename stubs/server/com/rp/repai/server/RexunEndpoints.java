/*
 * The "rexun" tab's endpoints of the backend stand-in (StubServer): its categories and market
 * tiles (rexun) and its scenes page (changjing: scene objects with pictures, scene labels and the
 * four title images; each scene's and label's url is the product list of its category, itemlist).
 * Computed from seed "rexun_category", "rexun_market_camp" and "changjing".
 */
package com.rp.repai.server;

import static com.rp.repai.server.CatalogEndpoints.link;
import static com.rp.repai.server.CatalogEndpoints.objects;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RexunEndpoints {

	private RexunEndpoints() {
	}

	static void register(StubServer s) {
		s.on("rexun", r -> rexun(s));
		s.on("changjing", r -> changjing(s));
	}

	/** rexun: {category:[{pic,url,text,is_web,cid}], market_camp:[{pic,url,text,is_web}]} (getReXun). */
	static String rexun(StubServer s) throws Exception {
		JSONArray category = new JSONArray(), camp = new JSONArray();
		for (JSONObject c : objects(s.list("rexun_category")))
			category.put(tile(s, c).put("cid", c.getString("cid")));
		for (JSONObject m : objects(s.list("rexun_market_camp")))
			camp.put(tile(s, m));
		return new JSONObject().put("category", category).put("market_camp", camp).toString();
	}

	private static JSONObject tile(StubServer s, JSONObject t) throws Exception {
		return new JSONObject().put("pic", s.img(t.getString("pic"))).put("url", link(s, t.getString("url")))
				.put("text", t.getString("text")).put("is_web", t.getString("is_web"));
	}

	/**
	 * changjing: {sceneobject_title1/2, scenelabel_title1/2 (images), sceneobject_list:[{title,cid,
	 * pic,url}], scenelabel_list:[{title,cid,url}]} (getChangjingData); url lists cid's products.
	 */
	static String changjing(StubServer s) throws Exception {
		JSONObject c = s.seed.getJSONObject("changjing"), o = new JSONObject();
		for (String k : new String[] { "sceneobject_title1", "sceneobject_title2", "scenelabel_title1", "scenelabel_title2" })
			o.put(k, s.img(c.getString(k)));
		JSONArray scenes = new JSONArray(), labels = new JSONArray();
		for (JSONObject x : objects(c.getJSONArray("scenes")))
			scenes.put(scene(s, x).put("pic", s.img(x.getString("pic"))));
		for (JSONObject x : objects(c.getJSONArray("labels")))
			labels.put(scene(s, x));
		return o.put("sceneobject_list", scenes).put("scenelabel_list", labels).toString();
	}

	private static JSONObject scene(StubServer s, JSONObject x) throws Exception {
		return new JSONObject().put("title", x.getString("title")).put("cid", x.getString("cid"))
				.put("url", s.url("itemlist?cid=" + x.getString("cid")));
	}
}
