/*
 * Uses one class for full products, favourited products and activity or category entries, each
 * filled by its own constructor. No constructor sets the paging flag, the hot words or the two
 * category images; only their setters fill them. Getters hand back the stored strings unchanged,
 * so a caller has to know which constructor built a bean to know which getters return data.
 */
package com.rp.repai.vo;

import java.io.Serializable;

/**
 * 商品/活动条目. Serializable, so it can be passed to WebActivity in an Intent. Products use the
 * 15- or 6-argument constructor, activity and category entries the 5-argument one; fields a
 * constructor does not take stay null.
 */
public class ProductBean implements Serializable{
	private String rp_type=null;//商品类型
	private String num_iid=null;//商品id
	private String title=null;//商品标题
	private String pic_url=null;//商品图片
	private String now_price=null;//现价
	private String show_time=null;//上架时间
	private String origin_price=null;//原价
	private String discount=null;//折扣(标签图片)
	private String start_discount=null;
	private String deal_num=null;//销量
	private String is_vip_price=null;
	private String is_onsale=null;
	private String total_love_number=null;//喜欢数
	private String item_url=null;//商品地址
	private String item_urls=null;//商品详情地址
	
	private String pic=null;//活动图片
	private String url=null;//活动地址
	private String text=null;//活动名
	private String is_web=null;//跳转类型
	private String cid=null;//分类id
	
	private String is_end=null;//分页标志
	private String hot_words=null;//热词
	private String category_t=null;//分类标题图片
	private String category_b=null;//分类头部图片
	
	/**
	 * Arguments go straight to fields in declaration order. Every parameter is a String, so
	 * swapped arguments still compile.
	 */
	public ProductBean(String rp_type, String num_iid, String title,
			String pic_url, String now_price, String show_time,
			String origin_price, String discount, String start_discount,
			String deal_num, String is_vip_price, String is_onsale,
			String total_love_number, String item_url, String item_urls) {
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
		this.item_url = item_url;
		this.item_urls = item_urls;
	}
	
	/**
	 * 收藏商品: price goes to now_price, rp_sold to deal_num and rp_iid to num_iid.
	 */
	public ProductBean(String title, String pic_url, String item_url,
			String price, String rp_sold, String rp_iid) {
		// The parameter order differs from the field order: title, pic_url and item_url come
		// first, then the price, the sold count and the id.
		this.title = title;
		this.pic_url = pic_url;
		this.item_url = item_url;
		this.now_price = price;
		this.deal_num = rp_sold;
		this.num_iid = rp_iid;
	}
	
	/**
	 * Fills only the activity fields, so every product getter, such as getNum_iid(), returns null
	 * on such a bean.
	 */
	public ProductBean(String pic, String url, String text, String is_web,
			String cid) {
		this.pic = pic;
		this.url = url;
		this.text = text;
		this.is_web = is_web;
		this.cid = cid;
	}
	
	/**
	 * These four setters are the only way to change a bean after construction.
	 */
	public void setIs_end(String is_end) {
		this.is_end = is_end;
	}
	public void setHot_words(String hot_words) {
		this.hot_words = hot_words;
	}
	public void setCategory_t(String category_t) {
		this.category_t = category_t;
	}
	public void setCategory_b(String category_b) {
		this.category_b = category_b;
	}
	/**
	 * Getters do no conversion. Values that look numeric, such as now_price and deal_num, come
	 * back as the stored text.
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
	public String getItem_url() {
		return item_url;
	}
	public String getItem_urls() {
		return item_urls;
	}
	public String getPic() {
		return pic;
	}
	public String getUrl() {
		return url;
	}
	public String getText() {
		return text;
	}
	public String getIs_web() {
		return is_web;
	}
	public String getCid() {
		return cid;
	}
	public String getIs_end() {
		return is_end;
	}
	public String getHot_words() {
		return hot_words;
	}
	public String getCategory_t() {
		return category_t;
	}
	public String getCategory_b() {
		return category_b;
	}
}
