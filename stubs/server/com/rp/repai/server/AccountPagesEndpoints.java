/*
 * Login and the account pages behind it, for the backend stand-in (StubServer): signing in by
 * phone and password (login), the points gifts (choujiang) and their pages, a user's favourites
 * (collect), and the message centre: the categories with their unread counts (message/center), a
 * category's messages grouped by day (message/detail), marking them read (message/clears,
 * message/clearsAll), the unread total (message/allnumber) and a message's page. Computed from
 * seed "users", "points_gifts", "favourites", "message_categories" and "messages" (each message
 * keeps its read state in "read") and the sessions.
 */
package com.rp.repai.server;

import static com.rp.repai.server.CatalogEndpoints.money;
import static com.rp.repai.server.CatalogEndpoints.objects;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AccountPagesEndpoints {

	private AccountPagesEndpoints() {
	}

	static void register(StubServer s) {
		s.on("login", r -> login(s, r));
		s.on("choujiang", r -> gifts(s));
		s.onRaw("page/gift", r -> giftPage(s, r));
		s.on("collect", r -> collect(s, r));
		s.on("message/center", r -> center(s, r));
		s.on("message/detail", r -> detail(s, r));
		s.on("message/clears", r -> clears(s, r));
		s.on("message/clearsAll", r -> clearsAll(s, r));
		s.on("message/allnumber", r -> allNumber(r));
		s.onRaw("page/message", r -> messagePage(s, r));
	}

	/**
	 * login: phone and password -> {status:"true", rp_access_token (a new session), rp_phone,
	 * rp_uid}, or status "false" with the reason (getLoginBean).
	 */
	static String login(StubServer s, Request r) throws Exception {
		String phone = r.param("phone", ""), password = r.param("password", "");
		if (phone.isEmpty() || password.isEmpty())
			return StubServer.answer(false, "请输入手机号和密码");
		JSONObject user = AccountEndpoints.user(s, phone);
		if (user == null)
			return StubServer.answer(false, "该手机号未注册");
		String token = AccountEndpoints.login(s, phone, password);
		if (token == null)
			return StubServer.answer(false, "密码错误");
		return new JSONObject().put("status", "true").put("rp_access_token", token).put("rp_phone", phone)
				.put("rp_uid", user.getString("uid")).toString();
	}

	/** choujiang: {data:[the points gifts, 23 fields each]} (getExchangeBean); is_end "1" once none are left. */
	static String gifts(StubServer s) throws Exception {
		JSONArray data = new JSONArray();
		for (JSONObject g : objects(s.list("points_gifts"))) {
			double price = g.getDouble("price"), origin = g.getDouble("origin_price");
			int left = g.getInt("quantity");
			data.put(new JSONObject().put("rp_type", g.getString("rp_type")).put("num_iid", g.getString("id"))
					.put("title", g.getString("title")).put("pic_url", s.img(g.getString("pic")))
					.put("now_price", money(price)).put("show_time", g.getString("stime"))
					.put("origin_price", money(origin)).put("discount", money(price * 10 / origin))
					.put("start_discount", g.getString("stime")).put("deal_num", String.valueOf(g.getInt("sold")))
					.put("is_vip_price", "0").put("is_onsale", left > 0 ? "1" : "0")
					.put("total_love_number", String.valueOf(g.getInt("love"))).put("total_hate_number", "0")
					.put("item_url", s.url("page/gift?id=" + g.getString("id"))).put("rp_coin", String.valueOf(g.getInt("coin")))
					.put("rp_quantity", String.valueOf(left)).put("rp_stime", g.getString("stime"))
					.put("rp_etime", g.getString("etime")).put("rp_xiangou", String.valueOf(g.getInt("xiangou")))
					.put("is_end", left > 0 ? "0" : "1").put("item_hot", String.valueOf(g.getInt("sold") > 100 ? 1 : 0))
					.put("rang_num", String.valueOf(g.getInt("sold"))));
		}
		return new JSONObject().put("data", data).toString();
	}

	/** page/gift?id=..: a gift's page (title, coins, price, what is left; the user of a token). */
	static StubServer.Reply giftPage(StubServer s, Request r) throws Exception {
		for (JSONObject g : objects(s.list("points_gifts")))
			if (g.getString("id").equals(r.param("id", ""))) {
				String body = "<p class=\"coin\">" + g.getInt("coin") + "热币</p><p>￥" + money(g.getDouble("origin_price"))
						+ "</p><p>剩余" + g.getInt("quantity") + "件</p>";
				JSONObject user = r.user();
				if (user != null)
					body += "<p class=\"user\">" + StubServer.esc(user.optString("nick")) + "</p>";
				return StubServer.Reply.html(StubServer.html(g.getString("title"), body));
			}
		return new StubServer.Reply(404, "text/html; charset=utf-8",
				StubServer.html("礼品不存在", "").getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/**
	 * collect: {status, data:[{title,pic_url,item_url,price,rp_sold,rp_iid}]}, the favourites of the
	 * token's user in seed order (getCollectBean; an empty data gives the app null).
	 */
	static String collect(StubServer s, Request r) throws Exception {
		JSONObject user = r.user();
		JSONArray data = new JSONArray();
		if (user == null)
			return new JSONObject().put("status", "false").put("reason", "not signed in").put("data", data).toString();
		for (JSONObject f : objects(s.list("favourites")))
			if (f.getString("uid").equals(user.getString("uid")))
				for (int i = 0; i < f.getJSONArray("ids").length(); i++) {
					JSONObject p = CatalogEndpoints.product(s, f.getJSONArray("ids").getString(i));
					if (p != null)
						data.put(new JSONObject().put("title", p.getString("title")).put("pic_url", s.img(p.getString("pic")))
								.put("item_url", s.url("page/item?id=" + p.getString("id")))
								.put("price", money(p.getDouble("price"))).put("rp_sold", String.valueOf(p.getInt("sold")))
								.put("rp_iid", p.getString("id")));
				}
		return new JSONObject().put("status", "true").put("data", data).toString();
	}

	/** The messages of a user (and of a type, unless null), newest first. */
	private static List<JSONObject> messages(StubServer s, JSONObject user, String type) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject m : objects(s.list("messages")))
			if (m.optString("uid").equals(user.optString("uid")) && (type == null || m.optString("type").equals(type)))
				out.add(m);
		out.sort(Comparator.comparing((JSONObject m) -> m.optString("time")).reversed());
		return out;
	}

	private static int unread(List<JSONObject> messages) {
		int n = 0;
		for (JSONObject m : messages)
			if (!m.optBoolean("read"))
				n++;
		return n;
	}

	/**
	 * message/center: {status, data:[{title,icon,lmsg,lid,nums,type,url}]}, one per category for the
	 * token's user: nums its unread count, lmsg/lid its newest message, url its detail list
	 * (getPCInfo). status "false" without a user.
	 */
	static String center(StubServer s, Request r) throws Exception {
		JSONObject user = r.user();
		if (user == null)
			return StubServer.answer(false, "not signed in");
		JSONArray data = new JSONArray();
		for (JSONObject c : objects(s.list("message_categories"))) {
			List<JSONObject> ms = messages(s, user, c.getString("type"));
			data.put(new JSONObject().put("title", c.getString("title")).put("icon", s.img(c.getString("icon")))
					.put("lmsg", ms.isEmpty() ? "" : ms.get(0).getString("msg"))
					.put("lid", ms.isEmpty() ? "" : ms.get(0).getString("id")).put("nums", String.valueOf(unread(ms)))
					.put("type", c.getString("type")).put("url", s.url("message/detail?type=" + c.getString("type"))));
		}
		return new JSONObject().put("status", "true").put("data", data).toString();
	}

	/**
	 * message/detail?type=..: {status, list:[{time: day, data:[{logo,title,msg,time: hh:mm,url}]}]}, the
	 * category's messages of the token's user by day, newest first (getPCDetailInfo).
	 */
	static String detail(StubServer s, Request r) throws Exception {
		JSONObject user = r.user();
		JSONArray list = new JSONArray();
		if (user == null)
			return new JSONObject().put("status", "false").put("list", list).toString();
		Map<String, JSONArray> days = new LinkedHashMap<String, JSONArray>();
		for (JSONObject m : messages(s, user, r.param("type", ""))) {
			String[] at = m.getString("time").split("T");
			days.computeIfAbsent(at[0], d -> new JSONArray()).put(new JSONObject().put("logo", s.img(m.optString("logo")))
					.put("title", m.getString("title")).put("msg", m.getString("msg")).put("time", at[1])
					.put("url", s.url("page/message?id=" + m.getString("id"))));
		}
		for (Map.Entry<String, JSONArray> d : days.entrySet())
			list.put(new JSONObject().put("time", d.getKey()).put("data", d.getValue()));
		return new JSONObject().put("status", "true").put("list", list).toString();
	}

	/**
	 * message/clears?type=..&nums=..: marks the nums oldest unread messages of that category read
	 * (those counted when the user saw the count); answers the categories as message/center does.
	 */
	static String clears(StubServer s, Request r) throws Exception {
		JSONObject user = r.user();
		if (user == null)
			return StubServer.answer(false, "not signed in");
		List<JSONObject> ms = messages(s, user, r.param("type", ""));
		int left = r.intParam("nums", 0);
		for (int i = ms.size() - 1; i >= 0 && left > 0; i--)
			if (!ms.get(i).optBoolean("read")) {
				ms.get(i).put("read", true);
				left--;
			}
		return center(s, r);
	}

	/** message/clearsAll: marks every message of the token's user read; answers as message/center. */
	static String clearsAll(StubServer s, Request r) throws Exception {
		JSONObject user = r.user();
		if (user == null)
			return StubServer.answer(false, "not signed in");
		for (JSONObject m : messages(s, user, null))
			m.put("read", true);
		return center(s, r);
	}

	/** message/allnumber: {status, nums}: the unread total of the token's user (getPCAllNumber). */
	static String allNumber(Request r) throws Exception {
		JSONObject user = r.user();
		if (user == null)
			return StubServer.answer(false, "not signed in");
		return new JSONObject().put("status", "true").put("nums", unread(messages(r.server, user, null))).toString();
	}

	/** page/message?id=..: a message's page (its title and text), for its own user only. */
	static StubServer.Reply messagePage(StubServer s, Request r) throws Exception {
		JSONObject user = r.user();
		for (JSONObject m : objects(s.list("messages")))
			if (m.getString("id").equals(r.param("id", "")) && user != null && m.getString("uid").equals(user.getString("uid")))
				return StubServer.Reply.html(StubServer.html(m.getString("title"), "<p>" + StubServer.esc(m.getString("msg")) + "</p>"));
		return new StubServer.Reply(404, "text/html; charset=utf-8",
				StubServer.html("消息不存在", "").getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}
}
