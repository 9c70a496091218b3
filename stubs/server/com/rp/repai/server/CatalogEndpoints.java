/*
 * Catalogue endpoints of the backend stand-in (StubServer): home ads, the home feed with its
 * entry blocks, category pages, the category detail with its sub-category menu, plain product
 * lists, and the product web page. Computed from seed "products", "categories", "ads",
 * "hot_words", "market_camp", "category_s", "category_h" and "category_m" and the request's
 * paging (page, limit), category (cid) and order (type, sort).
 */
package com.rp.repai.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CatalogEndpoints {

	private CatalogEndpoints() {
	}

	static void register(StubServer s) {
		s.on("ad", r -> ad(s));
		s.on("main", r -> main(s, r));
		s.on("category", r -> category(s, r));
		s.on("catdetail", r -> catDetail(s, r));
		s.on("itemlist", r -> itemList(s, r));
		s.onRaw("page/item", r -> itemPage(s, r));
	}

	/** ad: {data:[{iphoneimgnew,link,title}]} (DataParsing.getNewAd). */
	static String ad(StubServer s) throws Exception {
		JSONArray data = new JSONArray();
		for (JSONObject a : objects(s.list("ads")))
			data.put(new JSONObject().put("iphoneimgnew", s.img(a.getString("pic"))).put("link", link(s, a.getString("link")))
					.put("title", a.getString("title")));
		return new JSONObject().put("data", data).toString();
	}

	/**
	 * main: one page (page, limit) of the products of cid ("0" all) by popularity, plus the home
	 * blocks (DataParsing.getProductBean). is_end is "true" on the last page, "false" while more
	 * follow; category_m only with show_cate=1.
	 */
	static String main(StubServer s, Request r) throws Exception {
		List<JSONObject> all = products(s, r.param("cid", "0"));
		order(all, 1, null);
		int page = Math.max(1, r.intParam("page", 1)), limit = Math.max(1, r.intParam("limit", 50));
		JSONObject o = new JSONObject();
		o.put("list", p15s(s, slice(all, page, limit)));
		o.put("is_end", String.valueOf(page * limit >= all.size()));
		JSONArray words = s.list("hot_words");
		o.put("hot_words", words.length() > 0 ? words.getString(0) : "");
		JSONArray camp = new JSONArray();
		for (JSONObject m : objects(s.list("market_camp")))
			camp.put(new JSONObject().put("pic", s.img(m.getString("pic"))).put("url", link(s, m.getString("url")))
					.put("text", m.getString("text")).put("is_web", m.getString("is_web")));
		o.put("market_camp", camp);
		o.put("category_s", entries(s, "category_s"));
		o.put("category_h", entries(s, "category_h"));
		if ("1".equals(r.param("show_cate"))) {
			JSONArray m = new JSONArray();
			for (JSONObject c : objects(s.list("category_m")))
				m.put(new JSONObject().put("url", link(s, c.getString("url"))).put("name", c.getString("name"))
						.put("cid", c.getString("cid")));
			o.put("category_m", m);
		}
		return o.toString();
	}

	/** category: {list, category_t, category_b} for cid, ordered by type/sort, optionally paged (getProductBeanSingle). */
	static String category(StubServer s, Request r) throws Exception {
		String cid = r.param("cid", "0");
		List<JSONObject> all = products(s, cid);
		order(all, r.intParam("type", 1), r.param("sort"));
		JSONObject top = topCat(s, cid);
		return new JSONObject().put("list", p15s(s, slice(all, Math.max(1, r.intParam("page", 1)), r.intParam("limit", all.size()))))
				.put("category_t", top == null ? "" : s.img(top.optString("title_pic")))
				.put("category_b", top == null ? "" : s.img(top.optString("banner"))).toString();
	}

	/**
	 * catdetail: {list, category_t, category_b, category_two, is_end (boolean), total} for cid,
	 * ordered by type/sort, paged by page/limit (default 50) (getMainCatProductBean). category_two
	 * is the menu of cid's top category (its sub-categories with theirs as level3); for "0" the top
	 * categories with their sub-categories.
	 */
	static String catDetail(StubServer s, Request r) throws Exception {
		String cid = r.param("cid", "0");
		List<JSONObject> all = products(s, cid);
		order(all, r.intParam("type", 1), r.param("sort"));
		int page = Math.max(1, r.intParam("page", 1)), limit = Math.max(1, r.intParam("limit", 50));
		JSONObject top = topCat(s, cid);
		JSONArray two = new JSONArray();
		List<JSONObject> menu = top == null || top.optJSONArray("children").length() == 0 ? topLevel(s)
				: objects(top.getJSONArray("children"));
		for (JSONObject c : menu) {
			JSONArray level3 = new JSONArray();
			for (JSONObject c3 : objects(c.optJSONArray("children")))
				level3.put(menuEntry(s, c3));
			two.put(menuEntry(s, c).put("level3", level3));
		}
		return new JSONObject().put("list", p15s(s, slice(all, page, limit)))
				.put("category_t", top == null ? "" : s.img(top.optString("title_pic")))
				.put("category_b", top == null ? "" : s.img(top.optString("banner"))).put("category_two", two)
				.put("is_end", page * limit >= all.size()).put("total", String.valueOf(all.size())).toString();
	}

	/**
	 * itemlist: {list:[{num_iid,title,pic_url,now_price,origin_price,discount,url,item_url}]} for cid
	 * by popularity, paged by page/limit (default 50) (getFenleiItemData; both link keys are sent,
	 * so every flag finds its own).
	 */
	static String itemList(StubServer s, Request r) throws Exception {
		List<JSONObject> all = products(s, r.param("cid", "0"));
		order(all, r.intParam("type", 1), r.param("sort"));
		JSONArray list = new JSONArray();
		for (JSONObject p : slice(all, Math.max(1, r.intParam("page", 1)), Math.max(1, r.intParam("limit", 50))))
			list.put(item(s, p));
		return new JSONObject().put("list", list).toString();
	}

	/** page/item?id=..: the product's web page (title, prices, sales; the user of a token, whose footprints it joins). */
	static StubServer.Reply itemPage(StubServer s, Request r) throws Exception {
		JSONObject p = product(s, r.param("id", ""));
		if (p == null)
			return new StubServer.Reply(404, "text/html; charset=utf-8",
					StubServer.html("商品不存在", "").getBytes(java.nio.charset.StandardCharsets.UTF_8));
		String body = "<img src=\"" + s.img(p.getString("pic")) + "\"><p class=\"price\">￥" + money(p.getDouble("price"))
				+ " <del>￥" + money(p.getDouble("origin_price")) + "</del></p><p>月销" + p.getInt("sold") + "笔</p>";
		JSONObject user = r.user();
		if (user != null)
			FootprintEndpoints.view(user, p.getString("id"));
		if (user != null)
			body += "<p class=\"user\">" + StubServer.esc(user.optString("nick", user.optString("phone"))) + "</p>";
		return StubServer.Reply.html(StubServer.html(p.getString("title"), body));
	}

	// ---- shared helpers (search and other product lists reuse them) ----

	/** The seed products in cid ("0" or "" all; else the product's sub-category is cid or below it). */
	public static List<JSONObject> products(StubServer s, String cid) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : objects(s.list("products")))
			if (cid.isEmpty() || cid.equals("0") || p.getString("sub").equals(cid) || p.getString("sub").startsWith(cid + "-"))
				out.add(p);
		return out;
	}

	/** The product of a num_iid, or null. */
	public static JSONObject product(StubServer s, String id) throws Exception {
		for (JSONObject p : objects(s.list("products")))
			if (p.getString("id").equals(id))
				return p;
		return null;
	}

	public static final Comparator<JSONObject> BY_ID = Comparator.comparing(p -> p.optString("id"));
	public static final Comparator<JSONObject> BY_HOT = Comparator.<JSONObject>comparingInt(p -> -p.optInt("hot")).thenComparing(BY_ID);
	public static final Comparator<JSONObject> BY_SOLD = Comparator.<JSONObject>comparingInt(p -> -p.optInt("sold")).thenComparing(BY_ID);
	public static final Comparator<JSONObject> BY_PRICE = Comparator.<JSONObject>comparingDouble(p -> p.optDouble("price")).thenComparing(BY_ID);

	/** type 1 popularity, 2 sales, 3 price (ascending, or descending with sort=desc); others popularity. */
	public static void order(List<JSONObject> list, int type, String sort) {
		if (type == 2)
			list.sort(BY_SOLD);
		else if (type == 3)
			list.sort("desc".equals(sort) ? BY_PRICE.reversed() : BY_PRICE);
		else
			list.sort(BY_HOT);
	}

	/** Page page (from 1) of limit items; empty past the end. */
	public static <T> List<T> slice(List<T> list, int page, int limit) {
		int from = (page - 1) * limit;
		if (from >= list.size() || limit <= 0)
			return new ArrayList<T>();
		return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + limit)));
	}

	/** A product as the app's 15-field product object (P15). */
	public static JSONObject p15(StubServer s, JSONObject p) throws Exception {
		String id = p.getString("id");
		return new JSONObject().put("rp_type", p.getString("rp_type")).put("num_iid", id).put("title", p.getString("title"))
				.put("pic_url", s.img(p.getString("pic"))).put("now_price", money(p.getDouble("price")))
				.put("show_time", p.getString("show_time")).put("origin_price", money(p.getDouble("origin_price")))
				.put("tagimage", s.img(p.optString("tag"))).put("start_discount", p.getString("start_discount"))
				.put("rp_sold", String.valueOf(p.getInt("sold"))).put("is_vip_price", p.getString("is_vip_price"))
				.put("is_onsale", p.getString("is_onsale")).put("total_love_number", String.valueOf(p.getInt("love")))
				.put("item_url", s.url("page/item?id=" + id)).put("item_urls", s.url("page/item?id=" + id + "&from=app"));
	}

	public static JSONArray p15s(StubServer s, List<JSONObject> products) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject p : products)
			a.put(p15(s, p));
		return a;
	}

	/** A product as a plain list item (getFenleiItemData; discount carries the tag image like tagimage). */
	public static JSONObject item(StubServer s, JSONObject p) throws Exception {
		String id = p.getString("id");
		return new JSONObject().put("num_iid", id).put("title", p.getString("title")).put("pic_url", s.img(p.getString("pic")))
				.put("now_price", money(p.getDouble("price"))).put("origin_price", money(p.getDouble("origin_price")))
				.put("discount", s.img(p.optString("tag"))).put("url", s.url("page/item?id=" + id))
				.put("item_url", s.url("page/item?id=" + id));
	}

	public static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	/** A seed link: a path below the base becomes a full URL; a full URL stays. */
	public static String link(StubServer s, String v) {
		return v.startsWith("http://") || v.startsWith("https://") ? v : s.url(v);
	}

	/** The category node of cid anywhere in the tree, or null. */
	public static JSONObject findCat(StubServer s, String cid) throws Exception {
		return find(objects(s.list("categories")), cid);
	}

	private static JSONObject find(List<JSONObject> nodes, String cid) throws Exception {
		for (JSONObject c : nodes) {
			if (c.getString("cid").equals(cid))
				return c;
			JSONObject f = find(objects(c.optJSONArray("children")), cid);
			if (f != null)
				return f;
		}
		return null;
	}

	/** The top category cid lies in ("3-1-2" -> "3"), or null. */
	static JSONObject topCat(StubServer s, String cid) throws Exception {
		int dash = cid.indexOf('-');
		return findCat(s, dash < 0 ? cid : cid.substring(0, dash));
	}

	private static List<JSONObject> topLevel(StubServer s) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : objects(s.list("categories")))
			if (!c.getString("cid").equals("0"))
				out.add(c);
		return out;
	}

	private static JSONObject menuEntry(StubServer s, JSONObject c) throws Exception {
		return new JSONObject().put("name", c.getString("name")).put("cid", c.getString("cid"))
				.put("pic", s.img(c.optString("pic"))).put("url", s.url("catdetail?cid=" + c.getString("cid")));
	}

	/** category_s / category_h: {pic, pic_768, url, text, is_web, cid} each. */
	private static JSONArray entries(StubServer s, String key) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject c : objects(s.list(key)))
			out.put(new JSONObject().put("pic", s.img(c.getString("pic"))).put("pic_768", s.img(c.getString("pic_768")))
					.put("url", link(s, c.getString("url"))).put("text", c.getString("text"))
					.put("is_web", c.getString("is_web")).put("cid", c.getString("cid")));
		return out;
	}

	public static List<JSONObject> objects(JSONArray a) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (a != null)
			for (int i = 0; i < a.length(); i++)
				out.add(a.optJSONObject(i));
		return out;
	}
}
