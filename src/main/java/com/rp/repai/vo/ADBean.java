/*
 * Holds one advertisement entry as four strings and an int, stored exactly as given with no
 * checks.
 */
package com.rp.repai.vo;

public class ADBean {
	private String adImage=null;//广告图片
	private String adLink=null;//广告相应地址
	private String adName=null;//广告活动名
	private String packagename=null;//产品包名
	
	/**
	 * Both constructors leave this at -1, so only setCatHas moves it off that value.
	 */
	private int catHas=-1;
	
	/**
	 * packagename stays null when this three-argument form is used. Use the four-argument
	 * constructor or setPackagename to fill it.
	 */
	public ADBean(String adImage, String adLink, String adName) {
		
		this.adImage = adImage;
		this.adLink = adLink;
		this.adName = adName;
	}
	
	public ADBean(String adImage, String adLink, String adName,
			String packagename) {
		
		this.adImage = adImage;
		this.adLink = adLink;
		this.adName = adName;
		this.packagename = packagename;
	}
	public String getAdImage() {
		return adImage;
	}
	public void setAdImage(String adImage) {
		this.adImage = adImage;
	}
	public String getAdLink() {
		return adLink;
	}
	public void setAdLink(String adLink) {
		this.adLink = adLink;
	}
	public String getAdName() {
		return adName;
	}
	public void setAdName(String adName) {
		this.adName = adName;
	}
	public int getCatHas() {
		return catHas;
	}
	public void setCatHas(int catHas) {
		this.catHas = catHas;
	}
	public String getPackagename() {
		return packagename;
	}
	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}
	
}
