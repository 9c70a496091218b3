/*
 * Holds five strings set together by the only constructor, with no parsing or checks. There is no
 * no-argument form, so every instance starts from all five values.
 */
package com.rp.repai.vo;

public class LoginBean {
	private String reason;
	private String rp_access_token;
	private String rp_phone;
	private String rp_uid;
	private String status;
	/**
	 * All parameters are Strings in the order reason, token, phone, uid, status, so swapping two
	 * still compiles.
	 */
	public LoginBean(String reason, String rp_access_token, String rp_phone,
			String rp_uid, String status) {
		
		this.reason = reason;
		this.rp_access_token = rp_access_token;
		this.rp_phone = rp_phone;
		this.rp_uid = rp_uid;
		this.status = status;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	/**
	 * Returns the token text exactly as stored; nothing here checks its form or expiry.
	 */
	public String getRp_access_token() {
		return rp_access_token;
	}
	public void setRp_access_token(String rp_access_token) {
		this.rp_access_token = rp_access_token;
	}
	public String getRp_phone() {
		return rp_phone;
	}
	public void setRp_phone(String rp_phone) {
		this.rp_phone = rp_phone;
	}
	public String getRp_uid() {
		return rp_uid;
	}
	public void setRp_uid(String rp_uid) {
		this.rp_uid = rp_uid;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	
}
