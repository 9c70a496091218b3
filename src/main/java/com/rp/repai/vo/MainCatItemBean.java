/*
 * Holds one second-level category: its name, id, flag, picture, link and list of third-level
 * categories. All are set by the constructor, and only the flag can be changed afterwards.
 */
package com.rp.repai.vo;

import java.util.List;

/**
 * 二级分类, with its third-level categories.
 */
public class MainCatItemBean {
	private String name=null;//分类名
	private String cid=null;//分类id
	private int flag=0;//分类标记
	private String pic=null;//分类图片
	private String url=null;//分类地址
	private List<CatBean> level3=null;//三级分类

	public MainCatItemBean(String name, String cid, int flag, String pic,
			String url, List<CatBean> level3) {
		this.name = name;
		this.cid = cid;
		this.flag = flag;
		this.pic = pic;
		this.url = url;
		this.level3 = level3;
	}
	public String getName() {
		return name;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	/**
	 * Returns the stored list itself, so changes made through it show up in this bean.
	 */
	public List<CatBean> getLevel3() {
		return level3;
	}
}
