/*
 * Holds the title and link of one customer-service FAQ entry, filled through setters; both start
 * as null.
 */
package com.rp.repai.vo;

//客服常见问题的标题和链接
public class CSTitleOrUrl {
	private String title;//标题
	private String url;//链接

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
