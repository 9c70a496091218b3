/*
 * Holds one message category in the personal center: title, icon, latest message, message id,
 * unread count, type and detail link. All are strings filled through setters.
 */
package com.rp.repai.vo;

//实体对象,个人中心消息分类
public class PersonCenterInfo {
	private String title;//标题
	private String icon;//图标
	private String lmsg;//最新消息
	private String lid;//消息id
	/**
	 * The unread count is text. A null or non-numeric value has to be handled before it is parsed
	 * to a number.
	 */
	private String nums;//未读数
	private String type;//消息类型
	private String url;//详情地址

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setLmsg(String lmsg) {
		this.lmsg = lmsg;
	}

	public void setLid(String lid) {
		this.lid = lid;
	}

	public void setNums(String nums) {
		this.nums = nums;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getLmsg() {
		return lmsg;
	}

	public String getNums() {
		return nums;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
}
