/*
 * Holds one page of results: an end flag, a total kept as text, and two lists stored by reference.
 */
package com.rp.repai.vo;

import java.util.List;

public class MainCatBean {
	/**
	 * Boxed Boolean, false by default. If setIs_end(null) is called, unboxing it in a condition
	 * throws NullPointerException.
	 */
	private Boolean is_end=false;//分页标志
	private String total=null;
	private List<ProductBean> productBeans=null;
	private List<MainCatItemBean> catBeans=null;
	/**
	 * Leaves both lists and total null; only is_end has a value.
	 */
	public MainCatBean() {
		
	}
	public MainCatBean(Boolean is_end, String total,
			List<ProductBean> productBeans, List<MainCatItemBean> catBeans) {
		this.is_end = is_end;
		this.total = total;
		this.productBeans = productBeans;
		this.catBeans = catBeans;
	}
	public Boolean getIs_end() {
		return is_end;
	}
	public void setIs_end(Boolean is_end) {
		this.is_end = is_end;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public List<ProductBean> getProductBeans() {
		return productBeans;
	}
	public void setProductBeans(List<ProductBean> productBeans) {
		this.productBeans = productBeans;
	}
	public List<MainCatItemBean> getCatBeans() {
		return catBeans;
	}
	public void setCatBeans(List<MainCatItemBean> catBeans) {
		this.catBeans = catBeans;
	}
	
	
}
