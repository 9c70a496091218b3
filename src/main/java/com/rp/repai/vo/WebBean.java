/*
 * Holds one item's eight descriptive strings, stored without checks. The no-argument constructor
 * leaves all of them null, for filling through setters. The eight-argument form sets them all at
 * once. Serializable with no explicit serialVersionUID, so the runtime derives the id from the
 * class shape.
 */
package com.rp.repai.vo;

import java.io.Serializable;

public class WebBean implements Serializable{
	private String rp_iid=null;
	private String rp_title=null;
	private String rp_pic_url=null;
	/**
	 * Alongside rp_pic_url and rp_pic_url_share, this gives three separate picture strings.
	 * Setting one never updates the others.
	 */
	private String rp_pic_url_small=null;
	
	/**
	 * Price and quantity are text, so sorting or summing them needs parsing by the caller, which
	 * must also handle null or non-numeric values.
	 */
	private String rp_price=null;
	private String rp_quantity=null;
	private String rp_item_url=null;
	private String rp_pic_url_share=null;
	
	/**
	 * Every field stays null until a setter runs.
	 */
	public WebBean() {
		
	}
	
	/**
	 * All eight parameters are Strings in the field declaration order, so two swapped arguments
	 * compile silently.
	 */
	public WebBean(String rp_iid, String rp_title, String rp_pic_url,
			String rp_pic_url_small, String rp_price, String rp_quantity,
			String rp_item_url, String rp_pic_url_share) {
		this.rp_iid = rp_iid;
		this.rp_title = rp_title;
		this.rp_pic_url = rp_pic_url;
		this.rp_pic_url_small = rp_pic_url_small;
		this.rp_price = rp_price;
		this.rp_quantity = rp_quantity;
		this.rp_item_url = rp_item_url;
		this.rp_pic_url_share = rp_pic_url_share;
	}
	public String getRp_iid() {
		return rp_iid;
	}
	public void setRp_iid(String rp_iid) {
		this.rp_iid = rp_iid;
	}
	public String getRp_title() {
		return rp_title;
	}
	public void setRp_title(String rp_title) {
		this.rp_title = rp_title;
	}
	public String getRp_pic_url() {
		return rp_pic_url;
	}
	public void setRp_pic_url(String rp_pic_url) {
		this.rp_pic_url = rp_pic_url;
	}
	public String getRp_pic_url_small() {
		return rp_pic_url_small;
	}
	public void setRp_pic_url_small(String rp_pic_url_small) {
		this.rp_pic_url_small = rp_pic_url_small;
	}
	public String getRp_price() {
		return rp_price;
	}
	public void setRp_price(String rp_price) {
		this.rp_price = rp_price;
	}
	public String getRp_quantity() {
		return rp_quantity;
	}
	public void setRp_quantity(String rp_quantity) {
		this.rp_quantity = rp_quantity;
	}
	public String getRp_item_url() {
		return rp_item_url;
	}
	public void setRp_item_url(String rp_item_url) {
		this.rp_item_url = rp_item_url;
	}
	/**
	 * Independent of the other picture getters; returns null unless set.
	 */
	public String getRp_pic_url_share() {
		return rp_pic_url_share;
	}
	public void setRp_pic_url_share(String rp_pic_url_share) {
		this.rp_pic_url_share = rp_pic_url_share;
	}
	
}
