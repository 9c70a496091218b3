/*
 * Holds one exchange or lottery item. Every field is a string, prices, counts and flags included.
 * All 23 fields are set once by the constructor and read through getters, and there are no
 * setters, so an instance does not change after it is built. The first thirteen fields match
 * ProductBean's in name and order, which keeps code that reads both types alike. Being
 * Serializable lets an instance travel inside an Intent.
 */
package com.rp.repai.vo;

import java.io.Serializable;

/**
 * 兑换/抽奖商品. Serializable, so it can be passed to WebActivity in an Intent.
 */
public class ExchangeBean implements Serializable{
	private String rp_type=null;
	private String num_iid=null;
	private String title=null;
	private String pic_url=null;
	/**
	 * Prices are kept as text, so any arithmetic must parse them first, and a null or non-numeric
	 * value fails at that point.
	 */
	private String now_price=null;
	private String show_time=null;
	private String origin_price=null;
	private String discount=null;
	private String start_discount=null;
	private String deal_num=null;
	private String is_vip_price=null;
	private String is_onsale=null;
	private String total_love_number=null;
	private String total_hate_number=null;
	private String item_url=null;
	private String rp_coin=null;
	private String rp_quantity=null;
	private String rp_stime=null;
	private String rp_etime=null;
	private String rp_xiangou=null;
	private String is_end=null;
	private String item_hot=null;
	private String rang_num=null;

	/**
	 * Twenty-three String parameters in field order. Because they all share one type, two swapped
	 * arguments still compile, so callers must match this order exactly.
	 */
	public ExchangeBean(String rp_type, String num_iid, String title, String pic_url, String now_price, String show_time, String origin_price, String discount, String start_discount, String deal_num, String is_vip_price, String is_onsale, String total_love_number, String total_hate_number, String item_url, String rp_coin, String rp_quantity, String rp_stime, String rp_etime, String rp_xiangou, String is_end, String item_hot, String rang_num) {
		this.rp_type = rp_type;
		this.num_iid = num_iid;
		this.title = title;
		this.pic_url = pic_url;
		this.now_price = now_price;
		this.show_time = show_time;
		this.origin_price = origin_price;
		this.discount = discount;
		this.start_discount = start_discount;
		this.deal_num = deal_num;
		this.is_vip_price = is_vip_price;
		this.is_onsale = is_onsale;
		this.total_love_number = total_love_number;
		this.total_hate_number = total_hate_number;
		this.item_url = item_url;
		this.rp_coin = rp_coin;
		this.rp_quantity = rp_quantity;
		this.rp_stime = rp_stime;
		this.rp_etime = rp_etime;
		this.rp_xiangou = rp_xiangou;
		this.is_end = is_end;
		this.item_hot = item_hot;
		this.rang_num = rang_num;
	}
	/**
	 * Getters return the stored value as is, so any of them returns null if the caller passed
	 * null.
	 */
	public String getRp_type() {
		return rp_type;
	}
	public String getNum_iid() {
		return num_iid;
	}
	public String getTitle() {
		return title;
	}
	public String getPic_url() {
		return pic_url;
	}
	public String getNow_price() {
		return now_price;
	}
	public String getShow_time() {
		return show_time;
	}
	public String getOrigin_price() {
		return origin_price;
	}
	public String getDiscount() {
		return discount;
	}
	public String getStart_discount() {
		return start_discount;
	}
	public String getDeal_num() {
		return deal_num;
	}
	public String getIs_vip_price() {
		return is_vip_price;
	}
	public String getIs_onsale() {
		return is_onsale;
	}
	public String getTotal_love_number() {
		return total_love_number;
	}
	public String getTotal_hate_number() {
		return total_hate_number;
	}
	public String getItem_url() {
		return item_url;
	}
	public String getRp_coin() {
		return rp_coin;
	}
	public String getRp_quantity() {
		return rp_quantity;
	}
	public String getRp_stime() {
		return rp_stime;
	}
	public String getRp_etime() {
		return rp_etime;
	}
	public String getRp_xiangou() {
		return rp_xiangou;
	}
	public String getIs_end() {
		return is_end;
	}
	public String getItem_hot() {
		return item_hot;
	}
	public String getRang_num() {
		return rang_num;
	}
}
