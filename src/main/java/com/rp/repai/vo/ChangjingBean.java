/*
 * Pairs two title strings of each of two kinds with two lists of CatBean. The constructor needs
 * all six values at once, because there is no no-argument form. Lists are kept by reference: the
 * constructor, getters and setters never copy them. A change made to a list through any holder is
 * therefore seen by every other holder. Unlike CatBean, this class is not Serializable.
 */
package com.rp.repai.vo;

import java.util.List;

public class ChangjingBean {
	private String scenelabel_title1=null;
	private String scenelabel_title2=null;
	private String sceneobject_title1=null;
	private String sceneobject_title2=null;
	/**
	 * Starts as null and stays null if the constructor is given null. Callers must check before
	 * iterating.
	 */
	private List<CatBean> list1=null;
	private List<CatBean> list2=null;
	
	public ChangjingBean(String scenelabel_title1, String scenelabel_title2,
			String sceneobject_title1, String sceneobject_title2,
			List<CatBean> list1, List<CatBean> list2) {
		this.scenelabel_title1 = scenelabel_title1;
		this.scenelabel_title2 = scenelabel_title2;
		this.sceneobject_title1 = sceneobject_title1;
		this.sceneobject_title2 = sceneobject_title2;
		// Stores the caller's list object itself. Later edits to that list by the caller show up
		// here.
		this.list1 = list1;
		this.list2 = list2;
	}
	public String getScenelabel_title1() {
		return scenelabel_title1;
	}
	public void setScenelabel_title1(String scenelabel_title1) {
		this.scenelabel_title1 = scenelabel_title1;
	}
	public String getScenelabel_title2() {
		return scenelabel_title2;
	}
	public void setScenelabel_title2(String scenelabel_title2) {
		this.scenelabel_title2 = scenelabel_title2;
	}
	public String getSceneobject_title1() {
		return sceneobject_title1;
	}
	public void setSceneobject_title1(String sceneobject_title1) {
		this.sceneobject_title1 = sceneobject_title1;
	}
	public String getSceneobject_title2() {
		return sceneobject_title2;
	}
	public void setSceneobject_title2(String sceneobject_title2) {
		this.sceneobject_title2 = sceneobject_title2;
	}
	/**
	 * Returns the stored list, not a copy, so adding to it changes this bean.
	 */
	public List<CatBean> getList1() {
		return list1;
	}
	public void setList1(List<CatBean> list1) {
		this.list1 = list1;
	}
	public List<CatBean> getList2() {
		return list2;
	}
	public void setList2(List<CatBean> list2) {
		this.list2 = list2;
	}

	
}
