/*
 * Holds the backend endpoints as string constants. Each endpoint is built once, when the class
 * loads, by prefixing BASE, so the server property must be set before this class is first used.
 */
package com.rp.repai.util;

/**
 * Every backend URL the app calls. All of them start with one base, read from the system
 * property repai.server (default http://localhost:8089/).
 */
public class HttpUrl {

	public static final String BASE = System.getProperty("repai.server", "http://localhost:8089/");

	public static final String fixAppversion = "1.0";
	/**
	 * Starts with & so it can be appended to an endpoint that already has a query string, such as
	 * one ending in ?from=app.
	 */
	public static final String mainFix = "&app_channel=anzhuorepai";

	// 数据
	public static final String ad_path = BASE + "ad?from=app";
	/**
	 * Endpoints ending in ?from=app already open a query, so callers add further parameters with
	 * &, as HttpMultipartPost does with &access_token= on uploadAvatar.
	 */
	public static final String main_path = BASE + "main?from=app";
	public static final String zuji = BASE + "zuji?from=app";
	/**
	 * Endpoints without a query need a ? before any parameter a caller adds.
	 */
	public static final String REHUN = BASE + "rexun";
	public static final String changjing_path = BASE + "changjing";
	public static final String choujiang = BASE + "choujiang";
	public static final String dolla_Exchang = BASE + "exchange";
	public static final String collect_path = BASE + "collect?from=app";
	public static final String repaiRecommendFlag = BASE + "recommendflag";
	// 搜索
	public static final String SOUSUORECI = BASE + "hotwords";
	/**
	 * Endpoints ending in = expect the value appended right after, so SOUSUO plus a keyword gives
	 * .../suggest?q=keyword.
	 */
	public static final String SOUSUO = BASE + "suggest?q=";
	public static final String SOUSUODATA = BASE + "search?from=app";
	public static final String RPTOP30 = BASE + "top30?from=app";
	// 用户
	public static final String LOGIN = BASE + "login?from=app";
	public static final String LOGOUT = BASE + "logout?from=app";
	public static final String infoUrl = BASE + "info?token=";
	public static final String numUrl = BASE + "ordernum?access_token=";
	public static final String getcode = BASE + "getcode";
	public static final String resetPass = BASE + "resetpass";
	public static final String addnick_sex_birth = BASE + "savefield";
	public static final String uploadAvatar = BASE + "avatar?from=app";
	public static final String XINGE = BASE + "xinge?from=app";
	public static final String FEEDBACK = BASE + "feedback?content=";
	// 消息中心
	public static final String PCALLNUMBER = BASE + "message/allnumber?from=app";
	public static final String persioncenter = BASE + "message/center?from=app";
	public static final String clears = BASE + "message/clears";
	public static final String clearsAll = BASE + "message/clearsAll";
	// 客服, 江湖救急
	public static final String serverCenter = BASE + "servercenter/";
	public static final String jianghujiuji = BASE + "collectorder/orderid/";
	// 网页
	public static final String car = BASE + "page/car?from=app";
	public static final String oderstatus = BASE + "page/order?from=app";
	public static final String address = BASE + "page/address?from=app";
	public static final String duihuan = BASE + "page/duihuan?from=app";
	public static final String rebi = BASE + "page/rebi?from=app";
	public static final String jiangpin = BASE + "page/jiangpin?from=app";
	public static final String qiandao = BASE + "page/qiandao?from=app";
	public static final String guaka = BASE + "page/guaka?from=app";
	public static final String zhuanpan = BASE + "page/zhuanpan?from=app";
	public static final String weixin = BASE + "page/weixin?from=app";
	public static final String vip = BASE + "page/vip?from=app";
}
