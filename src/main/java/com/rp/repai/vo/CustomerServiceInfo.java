/*
 * Both lists start null, and the setters keep the caller's list object rather than a copy.
 */
package com.rp.repai.vo;

import java.util.List;

//实体对象,客服页面信息
public class CustomerServiceInfo {
	private List<CSTitleOrUrl> mCsTitleOrUrls; //客服常见问题的标题和链接;
	private List<CSQA> mCsqas; //客服常见问题的问题和答案;

	public List<CSTitleOrUrl> getmCsTitleOrUrls() {
		return mCsTitleOrUrls;
	}

	public void setmCsTitleOrUrls(List<CSTitleOrUrl> mCsTitleOrUrls) {
		this.mCsTitleOrUrls = mCsTitleOrUrls;
	}

	public List<CSQA> getmCsqas() {
		return mCsqas;
	}

	public void setmCsqas(List<CSQA> mCsqas) {
		this.mCsqas = mCsqas;
	}
}
