/*
 * Holds one message in a personal-center detail list, filled through setters. time and section
 * describe the group the message belongs to, and the remaining fields are the message's own
 * content.
 */
package com.rp.repai.vo;

//实体对象,个人中心消息详情
public class PersonCenterDetailDataInfo {
	private String logo;//图标
	private String title;//标题
	private String msg;//内容
	private String time;//所在分组的时间
	private String timedetail;//本条消息的时间
	private String url;//链接
	/**
	 * An int, so a section that is never set reads as 0, the same as the first group.
	 */
	private int section;//所在分组的序号

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTimedetail(String timedetail) {
		this.timedetail = timedetail;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSection(int section) {
		this.section = section;
	}

	public String getLogo() {
		return logo;
	}

	public String getTitle() {
		return title;
	}

	public String getMsg() {
		return msg;
	}

	public String getTime() {
		return time;
	}

	public String getUrl() {
		return url;
	}

	public int getSection() {
		return section;
	}
}
