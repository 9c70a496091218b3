/*
 * Holds one order's details as strings. The first ten fields are order-level data, from status to
 * creation time, and the rest come from the order's items object. Each field is written through
 * its own setter and starts as null, so any field a parser does not set stays null.
 */
package com.rp.repai.vo;

//实体对象,订单详情; the rp_iid … commodity_code fields come from the order's "items" object
public class OrderDetailInfo {
	private String status;
	private String orderid;
	private String orderName;
	/**
	 * The total price is kept as text. Convert it before summing or comparing, because string
	 * order differs from numeric order: "9" sorts after "10".
	 */
	private String totalPrice;
	private String realName;
	private String address;
	private String phone;
	/**
	 * The item count is text as well and must be parsed before any arithmetic.
	 */
	private String itemNums;
	private String orderStatus;
	private String orderCreateTime;
	private String rp_iid;
	private String rp_title;
	private String rp_price;
	private String sku_des;
	private String pic_url;
	private String rp_quantity;
	private String sys_quantity;
	private String sku_id_map;
	private String add_cart_time;
	/**
	 * Held as a String like every field here, so callers test its text, not a boolean.
	 */
	private String is_selected;
	private String shop;
	private String commodity_code;

	/**
	 * Setters only assign the value; they do no trimming or checking.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setItemNums(String itemNums) {
		this.itemNums = itemNums;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setOrderCreateTime(String orderCreateTime) {
		this.orderCreateTime = orderCreateTime;
	}

	public void setRp_iid(String rp_iid) {
		this.rp_iid = rp_iid;
	}

	public void setRp_title(String rp_title) {
		this.rp_title = rp_title;
	}

	public void setRp_price(String rp_price) {
		this.rp_price = rp_price;
	}

	public void setSku_des(String sku_des) {
		this.sku_des = sku_des;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public void setRp_quantity(String rp_quantity) {
		this.rp_quantity = rp_quantity;
	}

	public void setSys_quantity(String sys_quantity) {
		this.sys_quantity = sys_quantity;
	}

	public void setSku_id_map(String sku_id_map) {
		this.sku_id_map = sku_id_map;
	}

	public void setAdd_cart_time(String add_cart_time) {
		this.add_cart_time = add_cart_time;
	}

	public void setIs_selected(String is_selected) {
		this.is_selected = is_selected;
	}

	public void setShop(String shop) {
		this.shop = shop;
	}

	public void setCommodity_code(String commodity_code) {
		this.commodity_code = commodity_code;
	}
}
