/*
 * Holds one topic or category entry for the news page: picture, link, title, jump type and
 * category id. All are set once by the constructor and read through getters, with no setters.
 */
package com.rp.repai.vo;

/**
 * 热讯页主题/分类条目. cid is "" for market_camp entries.
 */
public class ZhutiBean {
	private String pic=null;//图片地址
	private String url=null;//链接地址
	private String text=null;//标题
	private String is_web=null;//跳转类型
	private String cid=null;//分类id

	public ZhutiBean(String pic, String url, String text, String is_web,
			String cid) {
		this.pic = pic;
		this.url = url;
		this.text = text;
		this.is_web = is_web;
		this.cid = cid;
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
}
