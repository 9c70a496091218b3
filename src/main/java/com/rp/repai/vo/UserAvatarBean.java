/*
 * Holds two strings, both set by the only constructor. Serializable with no explicit
 * serialVersionUID, so field changes break earlier serialized forms.
 */
package com.rp.repai.vo;

import java.io.Serializable;

public class UserAvatarBean implements Serializable{
	private String pic_small;
	private String status;
	public UserAvatarBean(String pic_small, String status) {
		this.pic_small = pic_small;
		this.status = status;
	}
	public String getPic_small() {
		return pic_small;
	}
	public void setPic_small(String pic_small) {
		this.pic_small = pic_small;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
}
