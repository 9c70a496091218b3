/*
 * Holds one category entry. Each constructor fills an overlapping subset of fields and leaves the
 * rest null or 0. It implements Serializable with no explicit serialVersionUID, so the runtime
 * computes one from the class shape, and adding or removing fields breaks reading forms written
 * before the change.
 */
package com.rp.repai.vo;

import java.io.Serializable;

public class CatBean implements Serializable{
	private String name=null;//分类名
	private String cid=null;//分类id
	/**
	 * No constructor sets flag, so it stays 0 until setFlag is called.
	 */
	private int flag=0;//分类标记
	private int bg=0;
	private int bg_s=0;
	private String flagString=null;
	private String urlString=null;
	
	/**
	 * Leaves every string null and every int 0.
	 */
	public CatBean() {
		
	}
	
	public CatBean(String name) {
		this.name = name;
	}

	public CatBean(String name, String cid) {
		this.name = name;
		this.cid = cid;
	}
	/**
	 * This is the only constructor that sets bg and bg_s. The other forms leave both at 0.
	 */
	public CatBean(String name, String cid, int bg, int bg_s) {
		this.name = name;
		this.cid = cid;
		this.bg = bg;
		this.bg_s = bg_s;
	}
	public CatBean(String name, String cid, String flagString) {
		this.name = name;
		this.cid = cid;
		this.flagString = flagString;
	}
	
	public CatBean(String name, String cid, String flagString,String urlString) {
		this.name = name;
		this.cid = cid;
		this.flagString = flagString;
		this.urlString = urlString;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public int getBg() {
		return bg;
	}
	public void setBg(int bg) {
		this.bg = bg;
	}
	public int getBg_s() {
		return bg_s;
	}
	public void setBg_s(int bg_s) {
		this.bg_s = bg_s;
	}
	
	public String getFlagString() {
		return flagString;
	}
	public void setFlagString(String flagString) {
		this.flagString = flagString;
	}
	public String getUrlString() {
		return urlString;
	}
	public void setUrlString(String urlString) {
		this.urlString = urlString;
	}
	
	
	
}
