/*
 * "Me" tab endpoints of the backend stand-in (StubServer), computed from seed "orders" (each an
 * order of a user: product, quantity and status 3 awaiting payment, 4 awaiting shipment, 5 awaiting
 * receipt, 10 completed), "carts" (each user's cart items) and the sessions:
 * - ordernum: the token's user's order counts by type (getNum);
 * - page/order?type=..: the user's orders of a type (0 or none: all) as a web page;
 * - page/car: the user's cart as a web page (items, quantities, total).
 */
package com.rp.repai.server;

import static com.rp.repai.server.CatalogEndpoints.money;
import static com.rp.repai.server.CatalogEndpoints.objects;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class MeEndpoints {

	private MeEndpoints() {
	}

	static void register(StubServer s) {
		s.on("ordernum", r -> orderNum(s, r));
		s.onRaw("page/order", r -> orderPage(s, r));
		s.onRaw("page/car", r -> cartPage(s, r));
	}

	private static final String[] STATUS_NAMES = { "3", "待付款", "4", "待发货", "5", "待收货", "10", "已完成" };

	private static String statusName(int status) {
		for (int i = 0; i < STATUS_NAMES.length; i += 2)
			if (STATUS_NAMES[i].equals(String.valueOf(status)))
				return STATUS_NAMES[i + 1];
		return "";
	}

	/** The orders of a user of a type (0: all), in seed order. */
	private static List<JSONObject> orders(StubServer s, JSONObject user, int type) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : objects(s.list("orders")))
			if (o.getString("uid").equals(user.getString("uid")) && (type == 0 || o.getInt("status") == type))
				out.add(o);
		return out;
	}

	/** ordernum?access_token: {status, count:{type0 (all), type3, type4, type5, type10}}; status "false" without a user. */
	static String orderNum(StubServer s, Request r) throws Exception {
		JSONObject user = r.user();
		if (user == null)
			return StubServer.answer(false, "not signed in");
		JSONObject count = new JSONObject();
		for (int type : new int[] { 0, 3, 4, 5, 10 })
			count.put("type" + type, orders(s, user, type).size());
		return new JSONObject().put("status", "true").put("count", count).toString();
	}

	private static StubServer.Reply signInFirst() {
		return new StubServer.Reply(401, "text/html; charset=utf-8",
				StubServer.html("请先登录", "").getBytes(StandardCharsets.UTF_8));
	}

	/** page/order?access_token&type: one line per order (product, quantity, amount, status). */
	static StubServer.Reply orderPage(StubServer s, Request r) throws Exception {
		JSONObject user = r.user();
		if (user == null)
			return signInFirst();
		int type = r.intParam("type", 0);
		StringBuilder body = new StringBuilder();
		for (JSONObject o : orders(s, user, type)) {
			JSONObject p = CatalogEndpoints.product(s, o.getString("product"));
			body.append("<p class=\"order\">").append(StubServer.esc(p.getString("title"))).append(" x").append(o.getInt("num"))
					.append(" ￥").append(money(p.getDouble("price") * o.getInt("num"))).append(' ')
					.append(statusName(o.getInt("status"))).append("</p>");
		}
		if (body.length() == 0)
			body.append("<p>暂无订单</p>");
		return StubServer.Reply.html(StubServer.html(type == 0 ? "全部订单" : statusName(type), body.toString()));
	}

	/** page/car?access_token: one line per cart item (product, quantity, amount), then the total. */
	static StubServer.Reply cartPage(StubServer s, Request r) throws Exception {
		JSONObject user = r.user();
		if (user == null)
			return signInFirst();
		StringBuilder body = new StringBuilder();
		double total = 0;
		for (JSONObject c : objects(s.list("carts")))
			if (c.getString("uid").equals(user.getString("uid")))
				for (JSONObject item : objects(c.getJSONArray("items"))) {
					JSONObject p = CatalogEndpoints.product(s, item.getString("id"));
					double amount = p.getDouble("price") * item.getInt("num");
					total += amount;
					body.append("<p class=\"item\">").append(StubServer.esc(p.getString("title"))).append(" x")
							.append(item.getInt("num")).append(" ￥").append(money(amount)).append("</p>");
				}
		body.append(total == 0 ? "<p>购物车是空的</p>" : "<p class=\"total\">合计￥" + money(total) + "</p>");
		return StubServer.Reply.html(StubServer.html("购物车", body.toString()));
	}
}
