/*
 * Holds the fields of one Alipay payment order: status, notify address, name, order id, partner
 * and seller ids, total price and it_b_pay. All of them are set once through the constructor.
 */
package com.rp.repai.vo;

/**
 * 支付宝支付数据. DataParsing only builds it when status is true.
 */
public class AlipayBean {
	/**
	 * A boxed Boolean, so a caller may pass null here.
	 */
	private Boolean status=false;
	private String notify_url=null;//回调地址
	private String order_name=null;//订单名
	private String orderid=null;//订单号
	private String partner_id=null;
	private String seller_id=null;
	private String total_price=null;//总价
	private String it_b_pay=null;

	public AlipayBean(Boolean status, String notify_url, String order_name,
			String orderid, String partner_id, String seller_id,
			String total_price, String it_b_pay) {
		this.status = status;
		this.notify_url = notify_url;
		this.order_name = order_name;
		this.orderid = orderid;
		this.partner_id = partner_id;
		this.seller_id = seller_id;
		this.total_price = total_price;
		this.it_b_pay = it_b_pay;
	}
}
