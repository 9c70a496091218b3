/*
 * Holds one user profile as strings, including values that look numeric, so any arithmetic needs
 * parsing by the caller. The single constructor fills 23 fields. The growth_* fields and the
 * name/icon/url pairs are never set by it and stay null until their setters run. Serializable with
 * no explicit serialVersionUID, so changing the field set changes the computed id and breaks
 * reading earlier serialized forms.
 */
package com.rp.repai.vo;

import java.io.Serializable;

public class InfoBean implements Serializable{
	//personcentenInfo
	private String today_rp_coin;	
	
	//我的等级
	private String growth_level;
	/**
	 * Like growth_level, these six growth_* fields have no constructor parameter and are filled
	 * only through their setters.
	 */
	private String growth_info;
	private String growth_url;
	private String growth_purl;
	private String growth_pic;
	private String growth_opic;
	
	/**
	 * Not covered by the constructor; null until setName, setIcon or setUrl is called.
	 */
	private String name;
	private String icon;
	private String url;	
	/**
	 * A second name/icon/url set kept apart from the first; it is also filled only through
	 * setters.
	 */
	private String name1;
	private String icon1;
	private String url1;
	
	
	/**
	 * The first 19 constructor parameters, rp_uid through rp_birthday, follow the declaration
	 * order of these fields.
	 */
	private String rp_uid;
	private String rp_phone;
	private String rp_phonestatus;//手机是否验证
	/**
	 * Kept as a String, so the value is whatever text the caller passed; no number format is
	 * checked.
	 */
	private String rp_coin;
	private String rp_grade;
	private String rp_isp;
	private String rp_province;
	private String rp_city;
	private String rp_lastip;
	private String rp_ipaddr;
	private String rp_isseller;
	private String rp_realname;
	private String rp_idcard;
	private String rp_lasttime;
	
	private String rp_weibo_uid;
	private String rp_regtime;
	private String rp_nick;
	private String rp_sex;
	private String rp_birthday;
	
	/**
	 * Numeric-looking values stored as text; an empty or non-numeric string passes through
	 * unchanged.
	 */
	private String cachetime;
	private String user_integral;
	private String order_count;
	
	/**
	 * All 23 parameters are Strings, so passing two in swapped order compiles without error.
	 * today_rp_coin comes 22nd here, after user_integral, though its field is declared first in
	 * the class.
	 */
	public InfoBean(String rp_uid, String rp_phone,String rp_phonestatus, String rp_coin,
			String rp_grade, String rp_isp, String rp_province,
			String rp_city, String rp_lastip, String rp_ipaddr,
			String rp_isseller, String rp_realname, String rp_idcard,
			String rp_lasttime,String rp_weibo_uid, String rp_regtime,
			String rp_nick, String rp_sex, String rp_birthday,
			String cachetime, String user_integral,String today_rp_coin,
			String order_count) {
		
		this.rp_uid = rp_uid;
		this.rp_phone = rp_phone;
		this.rp_phonestatus = rp_phonestatus;
		this.rp_coin = rp_coin;
		this.rp_grade = rp_grade;
		this.rp_isp = rp_isp;
		this.rp_province = rp_province;
		this.rp_city = rp_city;
		this.rp_lastip = rp_lastip;
		this.rp_ipaddr = rp_ipaddr;
		this.rp_isseller = rp_isseller;
		this.rp_realname = rp_realname;
		this.rp_idcard = rp_idcard;
		this.rp_lasttime = rp_lasttime;
		this.rp_weibo_uid = rp_weibo_uid;
		this.rp_regtime = rp_regtime;
		this.rp_nick = rp_nick;
		this.rp_sex = rp_sex;
		this.rp_birthday = rp_birthday;
		this.cachetime = cachetime;
		this.user_integral = user_integral;
		// Assigned from the 22nd argument, not the first, to match the parameter list above.
		this.today_rp_coin = today_rp_coin;
		this.order_count = order_count;
	}
	
	
	/**
	 * Returns what the constructor or setToday_rp_coin last stored; no default other than that.
	 */
	public String getToday_rp_coin() {
		return today_rp_coin;
	}


	public void setToday_rp_coin(String today_rp_coin) {
		this.today_rp_coin = today_rp_coin;
	}


	public String getRp_uid() {
		return rp_uid;
	}
	public void setRp_uid(String rp_uid) {
		this.rp_uid = rp_uid;
	}
	public String getRp_phone() {
		return rp_phone;
	}
	public void setRp_phone(String rp_phone) {
		this.rp_phone = rp_phone;
	}
	public String getRp_phonestatus() {
		return rp_phonestatus;
	}
	public void setRp_phonestatus(String rp_phonestatus) {
		this.rp_phonestatus = rp_phonestatus;
	}
	public String getRp_coin() {
		return rp_coin;
	}
	public void setRp_coin(String rp_coin) {
		this.rp_coin = rp_coin;
	}
	public String getRp_grade() {
		return rp_grade;
	}
	public void setRp_grade(String rp_grade) {
		this.rp_grade = rp_grade;
	}
	public String getRp_isp() {
		return rp_isp;
	}
	public void setRp_isp(String rp_isp) {
		this.rp_isp = rp_isp;
	}
	public String getRp_province() {
		return rp_province;
	}
	public void setRp_province(String rp_province) {
		this.rp_province = rp_province;
	}
	public String getRp_city() {
		return rp_city;
	}
	public void setRp_city(String rp_city) {
		this.rp_city = rp_city;
	}
	public String getRp_lastip() {
		return rp_lastip;
	}
	public void setRp_lastip(String rp_lastip) {
		this.rp_lastip = rp_lastip;
	}
	public String getRp_ipaddr() {
		return rp_ipaddr;
	}
	public void setRp_ipaddr(String rp_ipaddr) {
		this.rp_ipaddr = rp_ipaddr;
	}
	public String getRp_isseller() {
		return rp_isseller;
	}
	public void setRp_isseller(String rp_isseller) {
		this.rp_isseller = rp_isseller;
	}
	public String getRp_realname() {
		return rp_realname;
	}
	public void setRp_realname(String rp_realname) {
		this.rp_realname = rp_realname;
	}
	public String getRp_idcard() {
		return rp_idcard;
	}
	public void setRp_idcard(String rp_idcard) {
		this.rp_idcard = rp_idcard;
	}
	public String getRp_lasttime() {
		return rp_lasttime;
	}
	public void setRp_lasttime(String rp_lasttime) {
		this.rp_lasttime = rp_lasttime;
	}
	public String getRp_weibo_uid() {
		return rp_weibo_uid;
	}
	public void setRp_weibo_uid(String rp_weibo_uid) {
		this.rp_weibo_uid = rp_weibo_uid;
	}
	public String getRp_regtime() {
		return rp_regtime;
	}
	public void setRp_regtime(String rp_regtime) {
		this.rp_regtime = rp_regtime;
	}
	public String getRp_nick() {
		return rp_nick;
	}
	public void setRp_nick(String rp_nick) {
		this.rp_nick = rp_nick;
	}
	public String getRp_sex() {
		return rp_sex;
	}
	public void setRp_sex(String rp_sex) {
		this.rp_sex = rp_sex;
	}
	public String getRp_birthday() {
		return rp_birthday;
	}
	public void setRp_birthday(String rp_birthday) {
		this.rp_birthday = rp_birthday;
	}
	public String getCachetime() {
		return cachetime;
	}
	public void setCachetime(String cachetime) {
		this.cachetime = cachetime;
	}
	public String getUser_integral() {
		return user_integral;
	}
	public void setUser_integral(String user_integral) {
		this.user_integral = user_integral;
	}
	public String getOrder_count() {
		return order_count;
	}
	public void setOrder_count(String order_count) {
		this.order_count = order_count;
	}

	/**
	 * Returns null unless setGrowth_level has been called, since the constructor does not set it.
	 */
	public String getGrowth_level() {
		return growth_level;
	}

	public void setGrowth_level(String growth_level) {
		this.growth_level = growth_level;
	}

	public String getGrowth_info() {
		return growth_info;
	}

	public void setGrowth_info(String growth_info) {
		this.growth_info = growth_info;
	}

	public String getGrowth_url() {
		return growth_url;
	}

	public void setGrowth_url(String growth_url) {
		this.growth_url = growth_url;
	}

	public String getGrowth_purl() {
		return growth_purl;
	}

	public void setGrowth_purl(String growth_purl) {
		this.growth_purl = growth_purl;
	}

	public String getGrowth_pic() {
		return growth_pic;
	}

	public void setGrowth_pic(String growth_pic) {
		this.growth_pic = growth_pic;
	}

	public String getGrowth_opic() {
		return growth_opic;
	}

	public void setGrowth_opic(String growth_opic) {
		this.growth_opic = growth_opic;
	}


	/**
	 * Null unless setName was called; the constructor leaves it unset.
	 */
	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getIcon() {
		return icon;
	}


	public void setIcon(String icon) {
		this.icon = icon;
	}


	public String getUrl() {
		return url;
	}


	public void setUrl(String url) {
		this.url = url;
	}


	/**
	 * Reads the second set, independent of getName; setting one never changes the other.
	 */
	public String getName1() {
		return name1;
	}


	public void setName1(String name1) {
		this.name1 = name1;
	}


	public String getIcon1() {
		return icon1;
	}


	public void setIcon1(String icon1) {
		this.icon1 = icon1;
	}


	public String getUrl1() {
		return url1;
	}


	/**
	 * The last setter in the class; it, like the others, stores the value with no checks.
	 */
	public void setUrl1(String url1) {
		this.url1 = url1;
	}
	
}
