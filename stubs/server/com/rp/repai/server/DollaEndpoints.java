/*
 * Coins-tab endpoints of the backend stand-in (StubServer), computed from seed "coin_mall",
 * "help_orders" and "users" and the sessions:
 * - exchange: the coins mall, the items coins buy (getExchangeBean's 23 fields each);
 * - page/mall?id=..: an item's page: its coins and price, and for the token's user whether their
 *   coins reach it;
 * - collectorder/orderid/<id>/msg/<message>: the help-pay share text for an order, {title, detail}
 *   (sendJianghujiuji), from the order, its user and the message chosen.
 * The user's coins come with info (ProfileEndpoints), the unread total with message/allnumber;
 * the sign-in, scratch-card, wheel, coupon and WeChat pages are the generic page/<name>.
 */
package com.rp.repai.server;

import static com.rp.repai.server.CatalogEndpoints.money;
import static com.rp.repai.server.CatalogEndpoints.objects;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DollaEndpoints {

	private DollaEndpoints() {
	}

	static void register(StubServer s) {
		s.on("exchange", r -> exchange(s));
		s.onRaw("page/mall", r -> mallPage(s, r));
		s.onRaw("collectorder/orderid/", r -> helpPay(s, r));
	}

	/** exchange: {data:[the coins mall items]}; is_onsale "0" and is_end "1" once none are left. */
	static String exchange(StubServer s) throws Exception {
		JSONArray data = new JSONArray();
		for (JSONObject g : objects(s.list("coin_mall"))) {
			double price = g.getDouble("price"), origin = g.getDouble("origin_price");
			int left = g.getInt("quantity"), sold = g.getInt("sold");
			data.put(new JSONObject().put("rp_type", g.getString("rp_type")).put("num_iid", g.getString("id"))
					.put("title", g.getString("title")).put("pic_url", s.img(g.getString("pic")))
					.put("now_price", money(price)).put("show_time", g.getString("stime"))
					.put("origin_price", money(origin)).put("discount", money(price * 10 / origin))
					.put("start_discount", g.getString("stime")).put("deal_num", String.valueOf(sold))
					.put("is_vip_price", "0").put("is_onsale", left > 0 ? "1" : "0").put("total_love_number", String.valueOf(sold))
					.put("total_hate_number", "0").put("item_url", s.url("page/mall?id=" + g.getString("id")))
					.put("rp_coin", String.valueOf(g.getInt("coin"))).put("rp_quantity", String.valueOf(left))
					.put("rp_stime", g.getString("stime")).put("rp_etime", g.getString("etime"))
					.put("rp_xiangou", String.valueOf(g.getInt("xiangou"))).put("is_end", left > 0 ? "0" : "1")
					.put("item_hot", sold > 100 ? "1" : "0").put("rang_num", String.valueOf(sold)));
		}
		return new JSONObject().put("data", data).toString();
	}

	private static StubServer.Reply notFound(String title) {
		return new StubServer.Reply(404, "text/html; charset=utf-8", StubServer.html(title, "").getBytes(StandardCharsets.UTF_8));
	}

	/** page/mall?id=..: the item's page; a signed-in user sees their coins and what is missing. */
	static StubServer.Reply mallPage(StubServer s, Request r) throws Exception {
		for (JSONObject g : objects(s.list("coin_mall")))
			if (g.getString("id").equals(r.param("id", ""))) {
				int coin = g.getInt("coin");
				String body = "<p class=\"coin\">" + coin + "热币+￥" + money(g.getDouble("price")) + "</p><p>原价￥"
						+ money(g.getDouble("origin_price")) + "</p><p>剩余" + g.getInt("quantity") + "件</p>";
				JSONObject user = r.user();
				if (user != null) {
					int has = user.optInt("coin");
					body += "<p class=\"user\">" + StubServer.esc(user.optString("nick")) + ":" + has + "热币,"
							+ (has >= coin ? "可兑换" : "还差" + (coin - has) + "热币") + "</p>";
				}
				return StubServer.Reply.html(StubServer.html(g.getString("title"), body));
			}
		return notFound("商品不存在");
	}

	/**
	 * collectorder/orderid/<id>/msg/<message>: {title: "<nick>的江湖救急", detail: the message, then the
	 * order's goods and total}; 404 for an unknown order. The app encodes the message with
	 * URLEncoder ("+" for a space).
	 */
	static StubServer.Reply helpPay(StubServer s, Request r) throws Exception {
		String rest = r.rest();
		int at = rest.indexOf("/msg/");
		String id = at < 0 ? rest : rest.substring(0, at);
		String msg = at < 0 ? "" : rest.substring(at + 5).replace('+', ' ').trim();
		for (JSONObject o : objects(s.list("help_orders")))
			if (o.getString("id").equals(id)) {
				String nick = "";
				for (JSONObject u : objects(s.list("users")))
					if (u.getString("uid").equals(o.getString("uid")))
						nick = u.optString("nick");
				return StubServer.Reply.json(200, new JSONObject().put("title", nick + "的江湖救急")
						.put("detail", msg + "帮我付" + o.getString("goods") + ",共￥" + money(o.getDouble("total_price")))
						.toString());
			}
		return StubServer.Reply.json(404, new JSONObject().put("status", "false").put("reason", "no such order").toString());
	}
}
