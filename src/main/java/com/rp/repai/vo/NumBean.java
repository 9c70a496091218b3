/*
 * Holds the personal center's message counts for five types, each an int set once by the
 * constructor; there are no setters.
 */
package com.rp.repai.vo;

/**
 * 个人中心各类消息数.
 */
public class NumBean {
	private int type0=0;
	private int type3=0;
	private int type4=0;
	private int type5=0;
	private int type10=0;

	public NumBean(int type0, int type3, int type4, int type5, int type10) {
		this.type0 = type0;
		this.type3 = type3;
		this.type4 = type4;
		this.type5 = type5;
		this.type10 = type10;
	}
	public int getType0() {
		return type0;
	}
	public int getType3() {
		return type3;
	}
	public int getType4() {
		return type4;
	}
}
