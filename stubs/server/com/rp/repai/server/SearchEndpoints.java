/*
 * Search endpoints of the backend stand-in (StubServer): the hot words, suggestions for the typed
 * text, keyword search over product titles and the top products (which the app shows when a
 * search finds nothing). Computed from seed "hot_words", "categories" and "products" with
 * CatalogEndpoints' helpers and the request's keyword and order (sort, sort_by).
 */
package com.rp.repai.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SearchEndpoints {

	/** At most this many suggestions. */
	static final int SUGGESTIONS = 10;

	private SearchEndpoints() {
	}

	static void register(StubServer s) {
		s.on("hotwords", r -> hotWords(s));
		s.on("suggest", r -> suggest(s, r));
		s.on("search", r -> search(s, r));
		s.on("top30", r -> top30(s, r));
	}

	/**
	 * hotwords: a top-level array, [0] {total}, [1] {list:[[word, products matching it], ...]}
	 * in seed order (getSouSuoReCi reads [1].list[i][0]).
	 */
	static String hotWords(StubServer s) throws Exception {
		JSONArray words = s.list("hot_words"), list = new JSONArray();
		for (int i = 0; i < words.length(); i++)
			list.put(new JSONArray().put(words.getString(i)).put(matching(s, words.getString(i)).size()));
		return new JSONArray().put(new JSONObject().put("total", list.length())).put(new JSONObject().put("list", list))
				.toString();
	}

	/**
	 * suggest?q=..: {result:[term]}, the hot words, category names and product titles that
	 * contain q (ignoring case), each once, in that order; none for an empty q (getSouSuo). The
	 * app sends the typed text URL-encoded; Request decodes it.
	 */
	static String suggest(StubServer s, Request r) throws Exception {
		String q = r.param("q", "").trim();
		Set<String> terms = new LinkedHashSet<String>();
		JSONArray words = s.list("hot_words");
		for (int i = 0; i < words.length(); i++)
			terms.add(words.getString(i));
		names(CatalogEndpoints.objects(s.list("categories")), terms);
		for (JSONObject p : CatalogEndpoints.objects(s.list("products")))
			terms.add(p.getString("title"));
		JSONArray result = new JSONArray();
		for (String t : terms)
			if (!q.isEmpty() && contains(t, q) && result.length() < SUGGESTIONS)
				result.put(t);
		return new JSONObject().put("result", result).toString();
	}

	/** search?keywords=..: {list:[P15]}, the products whose title contains the keywords, in the order asked (getProductBeanSingle). */
	static String search(StubServer s, Request r) throws Exception {
		String kw = r.param("keywords", "").trim();
		List<JSONObject> found = matching(s, kw);
		order(found, r, kw);
		return new JSONObject().put("list", CatalogEndpoints.p15s(s, found)).toString();
	}

	/** top30: {list:[P15]}, the 30 most popular products, in the order asked (getProductBeanSingle). */
	static String top30(StubServer s, Request r) throws Exception {
		List<JSONObject> all = CatalogEndpoints.products(s, "0");
		all.sort(CatalogEndpoints.BY_HOT);
		List<JSONObject> top = CatalogEndpoints.slice(all, 1, 30);
		order(top, r, "");
		return new JSONObject().put("list", CatalogEndpoints.p15s(s, top)).toString();
	}

	/**
	 * The app's orders: sort=2 popularity, sort=3 sales, sort=1 price with sort_by=2 rising and
	 * sort_by=1 falling (the first tap on price, the icon the category screens use for rising
	 * prices, sends sort_by=2); sort=1 alone, the screen's opening order, is the best match (the
	 * keyword nearest the start of the title), then popularity.
	 */
	static void order(List<JSONObject> list, Request r, String kw) {
		String sortBy = r.param("sort_by", "");
		if (r.intParam("sort", 1) == 2)
			list.sort(CatalogEndpoints.BY_HOT);
		else if (r.intParam("sort", 1) == 3)
			list.sort(CatalogEndpoints.BY_SOLD);
		else if (sortBy.equals("2"))
			list.sort(CatalogEndpoints.BY_PRICE);
		else if (sortBy.equals("1"))
			list.sort(CatalogEndpoints.BY_PRICE.reversed());
		else
			list.sort(Comparator.<JSONObject>comparingInt(p -> lower(p.optString("title")).indexOf(lower(kw)))
					.thenComparing(CatalogEndpoints.BY_HOT));
	}

	/** The products whose title contains kw (ignoring case); none for an empty kw. */
	static List<JSONObject> matching(StubServer s, String kw) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : CatalogEndpoints.products(s, "0"))
			if (!kw.isEmpty() && contains(p.getString("title"), kw))
				out.add(p);
		return out;
	}

	private static void names(List<JSONObject> cats, Set<String> into) {
		for (JSONObject c : cats) {
			if (!c.optString("cid").equals("0"))
				into.add(c.optString("name"));
			names(CatalogEndpoints.objects(c.optJSONArray("children")), into);
		}
	}

	private static boolean contains(String text, String part) {
		return lower(text).contains(lower(part));
	}

	private static String lower(String s) {
		return s.toLowerCase(Locale.ROOT);
	}
}
