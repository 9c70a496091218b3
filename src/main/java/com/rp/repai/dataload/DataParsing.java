/*
 * Turns JSON responses from the app's server endpoints into value objects, lists and string maps
 * for the UI. Every public method follows one path: build a DataLoader from the Context, fetch an
 * InputStream for the URL with getData or getDataNoCache, convert it through StreamTool, then copy
 * fields into beans. The class keeps no instance state, so calls are independent. A null stream
 * gives null from most methods, but 0 from getPCAllNumber and false from getRecommendFlag. Keys
 * read with getString, getJSONArray or getJSONObject are required, and a missing one throws a
 * JSONException that reaches the caller; getInfo also writes login and avatar state into the
 * shared AppFlag.
 */
package com.rp.repai.dataload;

import android.content.Context;
import android.util.Log;

import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.StreamTool;
import com.rp.repai.vo.ADBean;
import com.rp.repai.vo.AlipayBean;
import com.rp.repai.vo.CSQA;
import com.rp.repai.vo.CSTitleOrUrl;
import com.rp.repai.vo.CatBean;
import com.rp.repai.vo.ChangjingBean;
import com.rp.repai.vo.CustomerServiceInfo;
import com.rp.repai.vo.ExchangeBean;
import com.rp.repai.vo.InfoBean;
import com.rp.repai.vo.LoginBean;
import com.rp.repai.vo.MainCatBean;
import com.rp.repai.vo.MainCatItemBean;
import com.rp.repai.vo.NumBean;
import com.rp.repai.vo.OrderDetailInfo;
import com.rp.repai.vo.PersonCenterDetailDataInfo;
import com.rp.repai.vo.PersonCenterInfo;
import com.rp.repai.vo.ProductBean;
import com.rp.repai.vo.ZhutiBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//数据解析类
public class DataParsing {
	/** 啪啪页顶部广告 */
	public List<ADBean> getNewAd(Context context, String url)throws Exception {
		DataLoader dePageLoader = new DataLoader(context);
		InputStream is = dePageLoader.getData(url);
		if (is != null) {
			JSONObject jsonObject = StreamTool.inputStream2JSONObject(is);
			List<ADBean> pList = new ArrayList<ADBean>();
			ADBean pb = null;
			// The 'data' array is required, and every element must carry iphoneimgnew, link and
			// title, because getString throws JSONException when a key is missing and the whole
			// call then fails.
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0, len = jsonArray.length(); i < len; i++) {
				JSONObject jsonOb = jsonArray.getJSONObject(i);
				pb = new ADBean(jsonOb.getString("iphoneimgnew"),jsonOb.getString("link"),jsonOb.getString("title"));
				pList.add(pb);
			}
			// pb stays null only when the loop never ran, so an empty 'data' array returns null
			// instead of an empty list; callers get null both when no stream arrived and when
			// there were no ads.
			if (pb == null)
				pList = null;
			return pList;
		}
		return null;
	}
	/** 啪啪页首页数据 */
	public List<List<ProductBean>> getProductBean(String url, Context context)throws Exception {
		// The result always holds five sub-lists in a fixed order: index 0 products, 1
		// market_camp, 2 category_s, 3 category_h, 4 category_m. Index 4 may be null. The lists
		// are told apart only by position, so the order of the add calls must not change.
		List<List<ProductBean>> mlist = new ArrayList<List<ProductBean>>();
		DataLoader dePageLoader = new DataLoader(context);
		InputStream is = dePageLoader.getData(url);
		if (is != null) {
			JSONObject jsonObject = StreamTool.inputStream2JSONObject(is);
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			List<ProductBean> pList = new ArrayList<ProductBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonOb = jsonArray.getJSONObject(i);
				ProductBean pb = new ProductBean(jsonOb.getString("rp_type"),
						jsonOb.getString("num_iid"), jsonOb
								.getString("title"), jsonOb
								.getString("pic_url"), jsonOb
								.getString("now_price"), jsonOb
								.getString("show_time"), jsonOb
								.getString("origin_price"), jsonOb
								.getString("tagimage"), jsonOb
								.getString("start_discount"), jsonOb
								.getString("rp_sold"), jsonOb
								.getString("is_vip_price"), jsonOb
								.getString("is_onsale"), jsonOb
								.getString("total_love_number"), jsonOb
								.getString("item_url"), jsonOb
								.getString("item_urls"));
				// is_end and hot_words come from the top-level object, not from the element, so
				// every product on the page carries the same two values; optString gives an empty
				// string when a key is absent.
				pb.setIs_end(jsonObject.optString("is_end"));
				pb.setHot_words(jsonObject.optString("hot_words"));
				pList.add(pb);
			}
			mlist.add(pList);
			// market_camp, category_s and category_h are read with getJSONArray, so a response
			// missing any of them throws and returns no partial result; only category_m is
			// optional.
			JSONArray market_camp = jsonObject.getJSONArray("market_camp");
			List<ProductBean> market_campList = new ArrayList<ProductBean>();
			for (int i = 0; i < market_camp.length(); i++) {
				JSONObject jsonOb = market_camp.getJSONObject(i);
				// Uses the same five-argument constructor as the category lists, with an empty
				// string in the last slot where category entries put their cid.
				ProductBean mcl = new ProductBean(jsonOb.getString("pic"),
						jsonOb.getString("url"), jsonOb.getString("text"),
						jsonOb.getString("is_web"), "");
				market_campList.add(mcl);
			}
			mlist.add(market_campList);
			
			JSONArray category_s = jsonObject.getJSONArray("category_s");
			List<ProductBean> category_sList = new ArrayList<ProductBean>();
			// Every category_s entry takes its image from pic_768, together with url, text, is_web
			// and cid, all of them required.
			for (int i = 0; i < category_s.length(); i++) {
				JSONObject jsonOb = category_s.getJSONObject(i);
				ProductBean cst;
				if (i == 0) {
					cst = new ProductBean(jsonOb.getString("pic_768"), jsonOb
							.getString("url"), jsonOb.getString("text"),
							jsonOb.getString("is_web"), jsonOb
									.getString("cid"));
				} else {
					cst = new ProductBean(jsonOb.getString("pic_768"), jsonOb
							.getString("url"), jsonOb.getString("text"),
							jsonOb.getString("is_web"), jsonOb
									.getString("cid"));
				}
				category_sList.add(cst);
			}
			mlist.add(category_sList);
			
			JSONArray category_h = jsonObject.getJSONArray("category_h");
			List<ProductBean> category_hList = new ArrayList<ProductBean>();
			for (int i = 0; i < category_h.length(); i++) {
				JSONObject jsonOb = category_h.getJSONObject(i);
				ProductBean chl;
				// The image field depends on position: indexes 0 and 6 read 'pic' and every other
				// index reads 'pic_768'. For an 8-entry array, slots 0 and 6 use pic and slots 1
				// to 5 and 7 use pic_768. Reordering entries on the server changes which image key
				// each entry must supply.
				if (i == 0 || i == 6) {
					chl = new ProductBean(jsonOb.getString("pic"), jsonOb
							.getString("url"), jsonOb.getString("text"),
							jsonOb.getString("is_web"), jsonOb
									.getString("cid"));
				} else {
					chl = new ProductBean(jsonOb.getString("pic_768"), jsonOb
							.getString("url"), jsonOb.getString("text"),
							jsonOb.getString("is_web"), jsonOb
							.getString("cid"));
				}
				category_hList.add(chl);
			}
			mlist.add(category_hList);
			
			List<ProductBean> category_mList = new ArrayList<ProductBean>();
			//category_m可能不存在
			if(jsonObject.has("category_m")){
				JSONArray category_m = jsonObject.getJSONArray("category_m");
				for (int i = 0; i < category_m.length(); i++) {
					JSONObject jsonOb = category_m.getJSONObject(i);
					// category_m entries have no image or is_web, so those slots get null; the
					// entry's 'name' fills the text slot.
					ProductBean cml = new ProductBean(null, jsonOb
							.getString("url"), jsonOb.getString("name"), null,
							jsonOb.getString("cid"));
					category_mList.add(cml);
				}
			}
			// An absent or empty category_m is added as a null element rather than an empty list,
			// so the outer list still has five elements.
			if (category_mList.size() == 0)
				category_mList = null;
			mlist.add(category_mList);
			return mlist;
		}
		return null;
	}
	/** 啪啪页打包数据 */
	public List<ProductBean> getProductBeanSingle(String url, Context context)throws Exception {
		List<ProductBean> pList = new ArrayList<ProductBean>();
		DataLoader dePageLoader = new DataLoader(context);
		InputStream is = dePageLoader.getData(url);
		// Returns null only when no stream arrived; an empty 'list' array gives an empty list,
		// unlike getNewAd, which turns empty into null.
		if (is == null)
			pList = null;
		else {
			JSONObject jsonObject = StreamTool.inputStream2JSONObject(is);
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonOb = jsonArray.getJSONObject(i);
				ProductBean pb = new ProductBean(jsonOb.getString("rp_type"),
						jsonOb.getString("num_iid"), jsonOb
								.getString("title"), jsonOb
								.getString("pic_url"), jsonOb
								.getString("now_price"), jsonOb
								.getString("show_time"), jsonOb
								.getString("origin_price"), jsonOb
								.getString("tagimage"), jsonOb
								.getString("start_discount"), jsonOb
								.getString("rp_sold"), jsonOb
								.getString("is_vip_price"), jsonOb
								.getString("is_onsale"), jsonOb
								.getString("total_love_number"), jsonOb
								.getString("item_url"), jsonOb
								.getString("item_urls"));
				// category_t and category_b are read from the top-level object and copied onto
				// every product in the list.
				pb.setCategory_t(jsonObject.optString("category_t"));
				pb.setCategory_b(jsonObject.optString("category_b"));
				pList.add(pb);
			}
		}
		return pList;
	}
	/** 啪啪页商品分类 */
	public MainCatBean getMainCatProductBean(String url, Context context)throws Exception {
		DataLoader dePageLoader = new DataLoader(context);
		InputStream is = dePageLoader.getData(url);
		if (is != null) {
			JSONObject jsonObject = StreamTool.inputStream2JSONObject(is);
			List<ProductBean> pList = new ArrayList<ProductBean>();
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonOb = jsonArray.getJSONObject(i);
				ProductBean pb = new ProductBean(jsonOb.getString("rp_type"),
						jsonOb.getString("num_iid"), jsonOb
								.getString("title"), jsonOb
								.getString("pic_url"), jsonOb
								.getString("now_price"), jsonOb
								.getString("show_time"), jsonOb
								.getString("origin_price"), jsonOb
								.getString("tagimage"), jsonOb
								.getString("start_discount"), jsonOb
								.getString("rp_sold"), jsonOb
								.getString("is_vip_price"), jsonOb
								.getString("is_onsale"), jsonOb
								.getString("total_love_number"), jsonOb
								.getString("item_url"), jsonOb
								.getString("item_urls"));
				// As in getProductBeanSingle, both category values are page-level and shared by
				// every product.
				pb.setCategory_t(jsonObject.optString("category_t"));
				pb.setCategory_b(jsonObject.optString("category_b"));
				pList.add(pb);
			}
			// category_two is required. Inside it, each entry needs a level3 array, because
			// optJSONArray returns null when the key is absent and length() is then called on that
			// result.
			JSONArray category_two = jsonObject.getJSONArray("category_two");
			List<MainCatItemBean> mainCat = new ArrayList<MainCatItemBean>();
			for (int i= 0; i < category_two.length(); i++) {
				JSONObject jo = category_two.getJSONObject(i);
				JSONArray level3 = jo.optJSONArray("level3");
				List<CatBean> catl = new ArrayList<CatBean>();
				for (int j = 0; j < level3.length(); j++) {
					// Sub-category fields use optString, so a missing name, cid, pic or url
					// becomes an empty string instead of failing the parse.
					JSONObject leJo = level3.optJSONObject(j);
					CatBean catb = new CatBean(leJo.optString("name"),
							leJo.optString("cid"),leJo.optString("pic"),
							leJo.optString("url"));
					catl.add(catb);
				}
				MainCatItemBean mcatb = new MainCatItemBean(jo.optString("name"), jo.optString("cid"), 
						0, jo.optString("pic"), jo.optString("url"), catl);
				mainCat.add(mcatb);
			}
			// optBoolean gives false when is_end is absent or not a boolean-like value; total
			// stays a string.
			MainCatBean mcb = new MainCatBean(
					Boolean.valueOf(jsonObject.optBoolean("is_end")),
					jsonObject.optString("total"), pList, mainCat);
			return mcb;
		}
		return null;
	}
	/** 分分页商品信息 */
	public List<ProductBean> getFenleiItemData(String url, Context context,
			int flag)throws Exception {
		List<ProductBean> pList = new ArrayList<ProductBean>();
		DataLoader dePageLoader = new DataLoader(context);
		InputStream is = dePageLoader.getData(url);
		// No stream gives null; otherwise a list, which may be empty.
		if (is == null)
			pList = null;
		else {
			JSONObject jsonObject = StreamTool.inputStream2JSONObject(is);
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonOb = jsonArray.getJSONObject(i);
				String reUrl = ""; 
				String urlstr = "";
				// flag chooses the source of the item link: 0 or any value not listed reads 'url',
				// 1 reads 'item_url', and 2 reads 'url' with the push marker stripped.
				switch (flag) {
				case 0:
					reUrl = jsonOb.getString("url");
					break;
				case 1:
					reUrl = jsonOb.getString("item_url");
					break;
				case 2:
					urlstr = jsonOb.getString("url");
					// The regex class [?] matches a literal question mark, so 'detail?target=push'
					// becomes 'detail'. replaceAll removes every occurrence, not only one at the
					// end.
					reUrl = urlstr.replaceAll("[?]target=push", "");//去掉？target=push
					break;
				default:
					reUrl = jsonOb.getString("url");
					break;
				}
				// Only num_iid, title, pic_url, now_price, origin_price, discount and the chosen
				// link are filled, and every other slot is null. In the full constructor's order,
				// discount goes where tagimage goes and the link goes into the last slot, where
				// item_urls goes.
				ProductBean pb = 
						new ProductBean(null, jsonOb.getString("num_iid"),
								jsonOb.getString("title"), 
								jsonOb.getString("pic_url"),
								jsonOb.getString("now_price"), null,
								jsonOb.getString("origin_price"),
								jsonOb.getString("discount"), 
								null, null,null,
								null, null,
								null,reUrl);
				pList.add(pb);
			}
		}
		return pList;
	}
	/** 得到收藏，粉絲，啪券總數*/
	public int getPCAllNumber(String url, Context context) throws Exception {
		// Starts at 0, which is what the caller gets when no stream arrives or when status is
		// 'false'.
		int i = 0;
		DataLoader dePageLoader = new DataLoader(context);
		InputStream is = dePageLoader.getDataNoCache(url);
		if (is != null) {
			JSONObject jo = StreamTool.inputStream2JSONObject(is);
			// status is required. Any text other than exactly 'false', for example 'true' or '1',
			// leads to reading nums, and optInt gives 0 when nums is absent or not numeric.
			if (!"false".equals(jo.getString("status")))
				i = jo.optInt("nums");
		}
		return i;
	}
	/** 收藏数据 */
	public List<ProductBean> getCollectBean(String url, Context context)throws Exception {
		List<ProductBean> mlist = new ArrayList<ProductBean>();
		DataLoader dePageLoader = new DataLoader(context);
		InputStream is = dePageLoader.getDataNoCache(url);
		if (is != null) {
			ProductBean pb = null;
			JSONObject jsonObject = StreamTool.inputStream2JSONObject(is);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonOb = jsonArray.getJSONObject(i);
				// Six-argument constructor in the order title, pic_url, item_url, price, rp_sold,
				// rp_iid; all six keys must be present in every element.
				pb = new ProductBean(jsonOb.getString("title"), jsonOb
						.getString("pic_url"), jsonOb.getString("item_url"),
						jsonOb.getString("price"), jsonOb
								.getString("rp_sold"), jsonOb
								.getString("rp_iid"));
				mlist.add(pb);
			}
			// Same empty-to-null rule as getNewAd: a 'data' array with no entries returns null.
			if (pb == null)
				mlist = null;
			return mlist;
		}
		return null;
	}
	/** 兑换页数据 */
	public List<ExchangeBean> getExchangeBean(String url, Context context)throws Exception {
		List<ExchangeBean> eList = new ArrayList<ExchangeBean>();
		DataLoader dePageLoader = new DataLoader(context);
		InputStream is = dePageLoader.getData(url);
		if (is != null) {
			JSONObject jsonObject = StreamTool.inputStream2JSONObject(is);
			ExchangeBean eb = null;
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonOb = jsonArray.getJSONObject(i);
				// All 23 keys are read with getString, so one missing field in any element makes
				// the whole exchange list fail with JSONException.
				eb = new ExchangeBean(jsonOb.getString("rp_type"), jsonOb
						.getString("num_iid"), jsonOb.getString("title"),
						jsonOb.getString("pic_url"), jsonOb
								.getString("now_price"), jsonOb
								.getString("show_time"), jsonOb
								.getString("origin_price"), jsonOb
								.getString("discount"), jsonOb
								.getString("start_discount"), jsonOb
								.getString("deal_num"), jsonOb
								.getString("is_vip_price"), jsonOb
								.getString("is_onsale"), jsonOb
								.getString("total_love_number"), jsonOb
								.getString("total_hate_number"), jsonOb
								.getString("item_url"), jsonOb
								.getString("rp_coin"), jsonOb
								.getString("rp_quantity"), jsonOb
								.getString("rp_stime"), jsonOb
								.getString("rp_etime"), jsonOb
								.getString("rp_xiangou"), jsonOb
								.getString("is_end"), jsonOb
								.getString("item_hot"), jsonOb
								.getString("rang_num"));
				eList.add(eb);
			}
			// An empty 'data' array returns null rather than an empty list.
			if (eb == null)
				eList = null;
			return eList;
		}
		return null;
	}
	/** 客服首页数据 */
	public CustomerServiceInfo getCS(Context context, String url) throws Exception{
		// The info object exists before parsing, so a response with neither 'data' nor 'first'
		// still returns a non-null object whose lists were never set; only a null stream gives
		// null.
		CustomerServiceInfo mCustomerServiceInfos = new CustomerServiceInfo();
		DataLoader dePageLoader = new DataLoader(context);
		InputStream is = dePageLoader.getDataNoCache(url);
		if (is == null) {
			mCustomerServiceInfos = null;
		} else {
			JSONObject jo = StreamTool.inputStream2JSONObject(is);
			JSONArray jsonAray = null;
			// opt returns null only when the key is absent, so each section is read only when its
			// key exists; once present, the value is expected to be an array.
			if (jo.opt("data") != null) {
				jsonAray = jo.optJSONArray("data");
				List<CSTitleOrUrl> mCsTitleOrUrls = new ArrayList<CSTitleOrUrl>();
				for (int i = 0; i < jsonAray.length(); i++) {
					// Each element contributes one title and url pair; missing keys become empty
					// strings.
					CSTitleOrUrl mCsTitleOrUrl = new CSTitleOrUrl();
					mCsTitleOrUrl.setTitle(jsonAray.optJSONObject(i).optString(
							"title"));
					mCsTitleOrUrl.setUrl(jsonAray.optJSONObject(i).optString(
							"url"));
					mCsTitleOrUrls.add(mCsTitleOrUrl);
				}
				mCustomerServiceInfos.setmCsTitleOrUrls(mCsTitleOrUrls);
			}
			if (jo.opt("first") != null) {
				jsonAray = jo.optJSONArray("first");
				List<CSQA> mCsqas = new ArrayList<CSQA>();
				for (int i = 0; i < jsonAray.length(); i++) {
					CSQA mCsqa = new CSQA();
					// In each element, 'a' holds the answer and 'q' the question.
					mCsqa.setAnswer(jsonAray.optJSONObject(i).optString("a"));
					mCsqa.setQuestion(jsonAray.optJSONObject(i).optString("q"));
					mCsqas.add(mCsqa);
				}
				mCustomerServiceInfos.setmCsqas(mCsqas);
			}
		}
		return mCustomerServiceInfos;
		
	}
	/**客服问题列表*/
	public List<CSQA> getCSList(Context context, String url) throws Exception{
		DataLoader dePageLoader = new DataLoader(context);
		// Reads the same q/a element shape as the 'first' section of getCS, but fetches through
		// getData instead of getDataNoCache.
		InputStream is = dePageLoader.getData(url);

		// No stream gives null; a response without 'data' gives an empty list.
		List<CSQA> mCsqas = new ArrayList<CSQA>();
		if (is == null) {
			mCsqas = null;
		} else {
			JSONObject jo = StreamTool.inputStream2JSONObject(is);
			JSONArray jsonAray = null;

			if (jo.opt("data") != null) {
				jsonAray = jo.optJSONArray("data");
				for (int i = 0; i < jsonAray.length(); i++) {
					CSQA mCsqa = new CSQA();
					mCsqa.setAnswer(jsonAray.optJSONObject(i).optString("a"));
					mCsqa.setQuestion(jsonAray.optJSONObject(i).optString("q"));
					mCsqas.add(mCsqa);
				}
			}
		}
		return mCsqas;
	}
	/**注册数据*/
	public String getRegister(Context context, String url)throws Exception {
		DataLoader dePageLoader = new DataLoader(context);
		String result = null;
		InputStream is = dePageLoader.getDataNoCache(url);
		if (is == null) {
			result = null;
		} else {
			// Returns the raw response text without parsing, after logging it under the tag
			// xsggsx, so the caller interprets the result.
			result = StreamTool.inputStream2String(is);
			Log.i("xsggsx", result);
		}
		return result;
	}
	/**登录数据*/
	public LoginBean getLoginBean(Context context, String url)throws Exception {
		DataLoader dePageLoader = new DataLoader(context);
		LoginBean lgb = null;
		InputStream is = dePageLoader.getDataNoCache(url);

		if (is == null) {
			lgb = null;
		} else {
			JSONObject jo = StreamTool.inputStream2JSONObject(is);
			// All five fields use optString, so a bean is built whatever the server says. Success
			// must be judged from its status and reason, not from whether the bean is null.
			lgb = new LoginBean(jo.optString("reason"), jo
					.optString("rp_access_token"), jo.optString("rp_phone"), jo
					.optString("rp_uid"), jo.optString("status"));
		}
		return lgb;
	}
	/**退出数据*/
	public String getOutStatus(Context context, String url)throws Exception {
		DataLoader dePageLoader = new DataLoader(context);
		String status = null;
		InputStream is = dePageLoader.getDataNoCache(url);
		if (is == null) {
			status = null;
		} else {
			JSONObject jo = StreamTool.inputStream2JSONObject(is);
			// Returns the status text, or an empty string when the key is absent; null means only
			// that no stream arrived.
			status = jo.optString("status");
		}
		return status;
	}
	/**抵消数据*/
	public String getCancle(Context context, String url) throws Exception{
		DataLoader dePageLoader = new DataLoader(context);
		String status = null;
		InputStream is = dePageLoader.getDataNoCache(url);
		if (is == null) {
			status = null;
		} else {
			JSONObject jo = StreamTool.inputStream2JSONObject(is);
			// Same status-only read as getOutStatus: empty string when absent, null only without a
			// stream.
			status = jo.optString("status");
		}
		return status;
	}
	/**验证码状态*/
	public HashMap<String, String> getCodeStatus(Context context, String url)throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		DataLoader dePageLoader = new DataLoader(context);
		InputStream is = dePageLoader.getDataNoCache(url);
		if (is == null) {
			map = null;
		} else {
			JSONObject jo = StreamTool.inputStream2JSONObject(is);
			// Both keys are always put into the map, mapped to empty strings when the response
			// omits them.
			map.put("status", jo.optString("status"));
			map.put("reason", jo.optString("reason"));
		}
		return map;
	}
	/**修改个人账号数据*/
	public String getSaveInfoStatus(Context context, String url)throws Exception {
		DataLoader dePageLoader = new DataLoader(context);
		String status = null;
		InputStream is = dePageLoader.getDataNoCache(url);
		if (is == null) {
			status = null;
		} else {
			JSONObject jo = StreamTool.inputStream2JSONObject(is);
			// Same status-only read as getOutStatus.
			status = jo.optString("status");
		}
		return status;
	}
	/**重置密码数据*/
	public LoginBean getResetBean(Context context, String url)throws Exception {
		DataLoader dePageLoader = new DataLoader(context);
		LoginBean lgb = null;
		InputStream is = dePageLoader.getDataNoCache(url);

		if (is == null) {
			lgb = null;
		} else {
			JSONObject jo = StreamTool.inputStream2JSONObject(is);
			// Same field mapping as getLoginBean, so the same rule holds: the bean always exists
			// when a stream arrives.
			lgb = new LoginBean(jo.optString("reason"), jo
					.optString("rp_access_token"), jo.optString("rp_phone"), jo
					.optString("rp_uid"), jo.optString("status"));
		}
		return lgb;
	}
	/**个人中心数据*/
	public InfoBean getInfo(Context context, String url) throws Exception{
		DataLoader dePageLoader = new DataLoader(context);
		InfoBean infob = null;
		InputStream is = dePageLoader.getDataNoCache(url);
		if (is == null) {
			infob = null;
		} else {
			JSONObject jo = StreamTool.inputStream2JSONObject(is);
			// is_login is required. Only the exact text 'false' yields null; any other value is
			// treated as logged in and leads to the user_info, user_avatar and growth reads, which
			// are required objects.
			if ("false".equals((jo.getString("is_login")))) {
				infob = null;
			} else {
				JSONObject obinfo = jo.getJSONObject("user_info");
				// 23 profile fields, all read with optString, so any of them may be empty.
				infob = new InfoBean(obinfo.optString("rp_uid"),
						obinfo.optString("rp_phone"), obinfo
								.optString("rp_phonestatus"), obinfo
								.optString("rp_coin"), obinfo
								.optString("rp_grade"), obinfo
								.optString("rp_isp"), obinfo
								.optString("rp_province"), obinfo
								.optString("rp_city"), obinfo
								.optString("rp_lastip"), obinfo
								.optString("rp_ipaddr"), obinfo
								.optString("rp_isseller"), obinfo
								.optString("rp_realname"), obinfo
								.optString("rp_idcard"), obinfo
								.optString("rp_lasttime"), obinfo
								.optString("rp_weibo_uid"), obinfo
								.optString("rp_regtime"), obinfo
								.optString("rp_nick"), obinfo
								.optString("rp_sex"), obinfo
								.optString("rp_birthday"), obinfo
								.optString("cachetime"), obinfo
								.optString("user_integral"), obinfo
								.optString("today_rp_coin"), obinfo
								.optString("order_count"));
				// Shared state changes here, before the later required reads; if user_avatar,
				// growth or appfamily then throws, the exception propagates but the login flag is
				// already true.
				AppFlag.setIsLogin(true);//设置登陆状态为真
				JSONObject portraitinfo = jo.getJSONObject("user_avatar");
				// A user_avatar status of 'false' clears the shared portrait URL; otherwise
				// pic_small is stored, as an empty string when absent.
				if("false".equals(portraitinfo.optString("status"))){
					AppFlag.setPortrait_url(null);
				} else {
					AppFlag.setPortrait_url(portraitinfo.optString("pic_small"));
				}
				JSONObject growthinfo = jo.getJSONObject("growth");
				infob.setGrowth_info(growthinfo.optString("growth_info"));
				infob.setGrowth_level(growthinfo.optString("growth_level"));
				infob.setGrowth_opic(growthinfo.optString("growth_opic"));
				infob.setGrowth_pic(growthinfo.optString("growth_pic"));
				infob.setGrowth_purl(growthinfo.optString("growth_purl"));
				infob.setGrowth_url(growthinfo.optString("growth_url"));
				// appfamily must be an array holding at least two objects, each with icon, name
				// and url. Index 0 fills the plain setters and index 1 the setters ending in 1.
				JSONArray appfamily = jo.optJSONArray("appfamily");
				infob.setIcon(appfamily.optJSONObject(0).getString("icon")); 
				infob.setName(appfamily.optJSONObject(0).getString("name")); 
				infob.setUrl(appfamily.optJSONObject(0).getString("url")); 
				infob.setIcon1(appfamily.optJSONObject(1).getString("icon")); 
				infob.setName1(appfamily.optJSONObject(1).getString("name")); 
				infob.setUrl1(appfamily.optJSONObject(1).getString("url")); 
			}
		}
		return infob;
	}
	/**获取个人头像*/
	public String getAvatar(Context context, String url) throws Exception{
		DataLoader dePageLoader = new DataLoader(context);
		String path = null;
		InputStream is = dePageLoader.getDataNoCache(url);
		if (is != null) {
			 JSONObject jo = StreamTool.inputStream2JSONObject(is);
			 // Follows the avatar branch of getInfo but returns the path instead of writing
			 // AppFlag. A logged-out response, or an avatar status of 'false', returns null.
			 if (!"false".equals((jo.getString("is_login")))) {
				JSONObject portraitinfo = jo.getJSONObject("user_avatar");
				if("false".equals(portraitinfo.optString("status"))){
					path = null;
				} else {
					path = portraitinfo.optString("pic_small");
				}
			}//登陆
		}
		return path;
	}
	/**获得是否有我的推荐按钮 */
	public Boolean getRecommendFlag(Context context) throws Exception {
		DataLoader dLoader = new DataLoader(context);
		Boolean state = false;
		// Ignores any caller URL and always asks the fixed HttpUrl endpoint; no stream, or no
		// 'state' key, gives false.
		InputStream is = dLoader.getDataNoCache(HttpUrl.repaiRecommendFlag);
		if (is == null) {
			state = false;
		} else {
			JSONObject jo = StreamTool.inputStream2JSONObject(is);
			state = jo.optBoolean("state", false);
		}
		return state;
	}
	/**PersonalInfo页的num数据*/
	public NumBean getNum(Context context, String url)throws Exception {
		DataLoader dePageLoader = new DataLoader(context);
		NumBean nb = null;
		InputStream is = dePageLoader.getDataNoCache(url);
		if (is == null) {
			nb = null;
		} else {

			JSONObject jo = StreamTool.inputStream2JSONObject(is);
			// The exact status 'false' yields null; otherwise the 'count' object is required.
			if ("false".equals((jo.getString("status")))) {
				nb = null;
			} else {
				JSONObject obinfo = jo.getJSONObject("count");
				// Five integer counters, keyed type0, type3, type4, type5 and type10; optInt gives
				// 0 for any that is missing or not numeric.
				nb = new NumBean(obinfo.optInt("type0"), obinfo
						.optInt("type3"), obinfo.optInt("type4"), obinfo
						.optInt("type5"), obinfo.optInt("type10"));
			}
		}
		return nb;

	}
	/**更新下载路径*/
	public HashMap<String, String> getOW(Context context, String path)throws Exception {
		HashMap<String, String> mHashMap = new HashMap<String,String>();
		DataLoader dePageLoader = new DataLoader(context);
		InputStream is = dePageLoader.getDataNoCache(path);
		if (is == null) {
			mHashMap = null;
		} else {
			JSONObject jo = StreamTool.inputStream2JSONObject(is);
			// Copies ten keys into the map as strings. Absent keys map to empty strings, so an
			// empty value in the map cannot be told apart from a missing one.
			mHashMap.put("title", jo.optString("title"));
			mHashMap.put("message", jo.optString("message"));
			mHashMap.put("yes_text", jo.optString("yes_text"));
			mHashMap.put("appid", jo.optString("appid"));
			mHashMap.put("version", jo.optString("version"));
			mHashMap.put("url", jo.optString("url"));
			mHashMap.put("break", jo.optString("break"));
			mHashMap.put("is_open", jo.optString("is_open"));
			mHashMap.put("cancel_text", jo.optString("cancel_text"));
			mHashMap.put("target", jo.optString("target"));
		}
		return mHashMap;
	}
	/**啪啪币数据*/
	public List<PersonCenterInfo> getPCInfo(String url, Context context)throws Exception {
		List<PersonCenterInfo> dataPC = new ArrayList<PersonCenterInfo>();
		DataLoader dePageLoader = new DataLoader(context);
		InputStream is = dePageLoader.getDataNoCache(url);
		if (is == null) {
			dataPC = null;
		} else {
			JSONObject jo = StreamTool.inputStream2JSONObject(is);
			// The exact status 'false' yields null; otherwise the 'data' array is required.
			if ("false".equals((jo.getString("status")))) {
				dataPC = null;
			} else {
				JSONArray jsonArray = jo.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					PersonCenterInfo pcinfo = new PersonCenterInfo();
					// Each setter fetches the element again with getJSONObject(i), so an element
					// that is not an object throws JSONException.
					pcinfo.setTitle(jsonArray.getJSONObject(i)
							.optString("title"));
					pcinfo.setIcon(jsonArray.getJSONObject(i).optString("icon"));
					pcinfo.setLmsg(jsonArray.getJSONObject(i).optString("lmsg"));
					pcinfo.setLid(jsonArray.getJSONObject(i).optString("lid"));
					pcinfo
							.setNums(jsonArray.getJSONObject(i)
									.optString("nums"));
					pcinfo
							.setType(jsonArray.getJSONObject(i)
									.optString("type"));
					pcinfo.setUrl(jsonArray.getJSONObject(i).optString("url"));
					dataPC.add(pcinfo);
				}
			}
		}
		return dataPC;

	}
	/**啪券数据*/
	public List<PersonCenterDetailDataInfo> getPCDetailInfo(String url,
			Context context)throws Exception {
		List<PersonCenterDetailDataInfo> dataPC = new ArrayList<PersonCenterDetailDataInfo>();
		DataLoader dePageLoader = new DataLoader(context);
		InputStream is = dePageLoader.getDataNoCache(url);
		if (is == null) {
			dataPC = null;
		} else {
			JSONObject jo = StreamTool.inputStream2JSONObject(is);
			// Flattens a two-level list/data layout into one list. Each inner item records its
			// outer index as its section. setTime takes the group's time and setTimedetail the
			// item's own time. For list=[{time:A,data:[x,y]},{time:B,data:[z]}] the result is
			// x(section 0, time A), y(0, A), z(1, B).
			JSONArray listArray = jo.getJSONArray("list");
			for (int i = 0; i < listArray.length(); i++) {
				JSONObject object = listArray.optJSONObject(i);
				// Every list entry needs a data array, since optJSONArray returns null when the
				// key is missing and length() is then called on it.
				JSONArray dataArray = object.optJSONArray("data");
				for (int j = 0; j < dataArray.length(); j++) {
					PersonCenterDetailDataInfo personCenterDetailDataInfo = new PersonCenterDetailDataInfo();
					JSONObject jObject = dataArray.optJSONObject(j);
					personCenterDetailDataInfo.setLogo(jObject.optString("logo"));
					personCenterDetailDataInfo.setTitle(jObject
							.optString("title"));
					personCenterDetailDataInfo.setMsg(jObject.optString("msg"));
					personCenterDetailDataInfo.setTime(object
							.optString("time"));
					personCenterDetailDataInfo.setTimedetail(jObject
							.optString("time"));
					personCenterDetailDataInfo.setUrl(jObject.optString("url"));
					personCenterDetailDataInfo.setSection(i);
					dataPC.add(personCenterDetailDataInfo);
				}

			}
		}
		return dataPC;
	}
	/**客服消息数据*/
	public List<PersonCenterDetailDataInfo> getCustomerServiceMessage(
			String url, Context context)throws Exception {
		List<PersonCenterDetailDataInfo> dataPC = new ArrayList<PersonCenterDetailDataInfo>();
		DataLoader dePageLoader = new DataLoader(context);
		InputStream is = dePageLoader.getDataNoCache(url);
		if (is == null) {
			dataPC = null;
		} else {
			JSONObject jo = StreamTool.inputStream2JSONObject(is);
			// count must be present and be digit text, because Integer.parseInt throws
			// NumberFormatException otherwise. A count of 0 returns null without reading 'list'.
			int tempNumber = Integer.parseInt(jo.getString("count"));
			if (0 == tempNumber) {
				dataPC = null;
			} else {

				// Beyond this point the parse matches getPCDetailInfo: outer index as section,
				// group time in setTime, item time in setTimedetail.
				JSONArray listArray = jo.getJSONArray("list");
				for (int i = 0; i < listArray.length(); i++) {
					JSONObject object = listArray.optJSONObject(i);
					JSONArray dataArray = object.optJSONArray("data");
					for (int j = 0; j < dataArray.length(); j++) {
						PersonCenterDetailDataInfo personCenterDetailDataInfo = new PersonCenterDetailDataInfo();
						JSONObject jObject = dataArray.optJSONObject(j);
						personCenterDetailDataInfo.setLogo(jObject.optString("logo"));
						personCenterDetailDataInfo.setTitle(jObject
								.optString("title"));
						personCenterDetailDataInfo.setMsg(jObject.optString("msg"));
						personCenterDetailDataInfo.setTime(object
								.optString("time"));
						personCenterDetailDataInfo.setTimedetail(jObject
								.optString("time"));
						personCenterDetailDataInfo.setUrl(jObject.optString("url"));
						personCenterDetailDataInfo.setSection(i);
						dataPC.add(personCenterDetailDataInfo);
						
					}

				}
			}
		}
		return dataPC;
	}
	/**热讯页数据*/
	public List<List<ZhutiBean>> getReXun(String url, Context context) throws Exception{
		// Prints the request URL to standard output before fetching.
		System.out.println("Image==>"+url);
		List<List<ZhutiBean>> mlist = new ArrayList<List<ZhutiBean>>();
		List<ZhutiBean> market_campList = new ArrayList<ZhutiBean>();
		List<ZhutiBean> categoryList = new ArrayList<ZhutiBean>();
		DataLoader dePageLoader = new DataLoader(context);
		// A null stream (no network and no cache) returns null, as the other methods do.
		InputStream is = dePageLoader.getData(url);
		JSONObject jsonObject = null;
		if (is != null) {
			jsonObject = StreamTool.inputStream2JSONObject(is);
		} else {
			return null;
		}
		// getJSONArray throws when the key is absent, so both market_camp and category are
		// required and a response missing either fails the whole call.
		JSONArray market_campArray = jsonObject.getJSONArray("market_camp");
		if (market_campArray != null) {
			for (int i = 0; i < market_campArray.length(); i++) {
				JSONObject jsonOb = market_campArray.getJSONObject(i);
				ZhutiBean pb = new ZhutiBean(jsonOb.getString("pic"), jsonOb
						.getString("url"), jsonOb.getString("text"), jsonOb
						.getString("is_web"), "");
				market_campList.add(pb);
			}
		}
		JSONArray categoryArray = jsonObject.getJSONArray("category");
		if (categoryArray != null) {
			for (int i = 0; i < categoryArray.length(); i++) {
				JSONObject jsonOb = categoryArray.getJSONObject(i);
				// Category entries also carry cid, where market_camp entries pass an empty string
				// in that slot.
				ZhutiBean pb = new ZhutiBean(jsonOb.getString("pic"), jsonOb
						.getString("url"), jsonOb.getString("text"), jsonOb
						.getString("is_web"), jsonOb.getString("cid"));
				categoryList.add(pb);
			}
		}
		// The outer list puts categories at index 0 and market_camp at index 1, the reverse of the
		// order in which they are read and of getProductBean's layout.
		mlist.add(categoryList);
		mlist.add(market_campList);
		return mlist;
	}
	/**
	 * 意见反馈数据
	 * @throws Exception 
	 * */
public String feedBack(String url,Context context) throws Exception{
	// Logs the full request URL under the tag message before sending.
	Log.i("message", "url---------->>>"+url);
	DataLoader dataLoader = new DataLoader(context);
	InputStream inputStream = dataLoader.getDataNoCache(url);
	String returnString = null;
	if (inputStream != null) {
		JSONObject jsonObject = StreamTool.inputStream2JSONObject(inputStream);
		// Returns the status text, empty when absent; null means no stream arrived.
		returnString = jsonObject.optString("status");
	}
		return returnString;
}
/**
 * 订单详细页面的数据解析，返回bean
 * @throws Exception 
 */
public OrderDetailInfo orderDetail(String url,Context context) throws Exception{
	// Top-level order fields are optional strings, but 'items' must be a JSON object;
	// getJSONObject throws when it is missing or is an array.
	OrderDetailInfo orderDetailInfo = new OrderDetailInfo();
	DataLoader dataLoader = new DataLoader(context);
	InputStream inputStream = dataLoader.getDataNoCache(url);
	if (inputStream == null) {
		orderDetailInfo = null;
		
	}else {
		JSONObject jsonObject = StreamTool.inputStream2JSONObject(inputStream);
		orderDetailInfo.setStatus(jsonObject.optString("status"));
		orderDetailInfo.setOrderid(jsonObject.optString("orderid"));
		orderDetailInfo.setOrderName(jsonObject.optString("orderName"));
		orderDetailInfo.setTotalPrice(jsonObject.optString("totalPrice"));
		orderDetailInfo.setRealName(jsonObject.optString("realName"));
		orderDetailInfo.setAddress(jsonObject.optString("address"));
		orderDetailInfo.setPhone(jsonObject.optString("phone"));
		orderDetailInfo.setItemNums(jsonObject.optString("itemNums"));
		orderDetailInfo.setOrderStatus(jsonObject.optString("orderStatus"));
		orderDetailInfo.setOrderCreateTime(jsonObject.optString("orderCreateTime"));
	
		// 'items' is read as a single object, so only one item's fields are stored on the bean.
		JSONObject jObject = jsonObject.getJSONObject("items");
		orderDetailInfo.setRp_iid(jObject.optString("rp_iid"));
		orderDetailInfo.setRp_title(jObject.optString("rp_title"));
		orderDetailInfo.setRp_price(jObject.optString("rp_price"));
		orderDetailInfo.setSku_des(jObject.optString("sku_des"));
		orderDetailInfo.setPic_url(jObject.optString("pic_url"));
		orderDetailInfo.setRp_quantity(jObject.optString("rp_quantity"));
		orderDetailInfo.setSys_quantity(jObject.optString("sys_quantity"));
		orderDetailInfo.setSku_id_map(jObject.optString("sku_id_map"));
		orderDetailInfo.setAdd_cart_time(jObject.optString("add_cart_time"));
		orderDetailInfo.setIs_selected(jObject.optString("is_selected"));
		orderDetailInfo.setShop(jObject.optString("shop"));
		orderDetailInfo.setCommodity_code(jObject.optString("commodity_code"));
	
	}
	
	return orderDetailInfo;
	
}

/**
 * 搜索时，解析返回的json数据
 * @throws Exception 
 */
public List<HashMap<String, String>> getSouSuo(Context context, String url) throws Exception{
	List<HashMap<String, String>> mList = new ArrayList<HashMap<String,String>>();
	DataLoader dePageLoader = new DataLoader(context);
	InputStream is = dePageLoader.getDataNoCache(url);

	if (is == null) {
		mList = null;
	} else {
		JSONObject jo = StreamTool.inputStream2JSONObject(is);
		// The 'result' array is required. Each element, whatever its JSON type, is turned into
		// text with toString and stored under the key 'result', giving one map per element.
		if(jo != null){
			JSONArray array = jo.getJSONArray("result");
			for(int i = 0;i<array.length();i++){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("result", array.get(i).toString());
				mList.add(map);
			}
		}
	
	
	}
	
	return mList;

}

/**
 * 搜索热词时，解析返回的json数据
 * @throws Exception 
 */
public List<HashMap<String, String>> getSouSuoReCi(Context context, String url) throws Exception{
	List<HashMap<String, String>> mList = new ArrayList<HashMap<String,String>>();
	DataLoader dePageLoader = new DataLoader(context);
	InputStream is = dePageLoader.getDataNoCache(url);

	if (is == null) {
		mList = null;
	} else {
		// Expects a top-level JSON array whose element at index 1 is an object holding 'list', an
		// array of arrays; only the first entry of each inner array is kept. For [x,
		// {list:[["a",3],["b",1]]}] the result is two maps, result=a and result=b.
		JSONArray jArray = StreamTool.inputStream2JSONArray(is);
		
		if(jArray != null){
			
			JSONArray array = jArray.getJSONObject(1).optJSONArray("list");
			
			for(int i = 0;i<array.length();i++){
				 JSONArray jsonArray = array.getJSONArray(i);
				 	HashMap<String, String> map = new HashMap<String, String>();
					map.put("result", jsonArray.getString(0));
					mList.add(map);
				
			}
		}
	
	
	}
	
	return mList;

}

public void sendXinge(String url,Context context) throws Exception{
	DataLoader dePageLoader = new DataLoader(context);
	// Sends the request only for its side effect; the returned stream is discarded unread.
	dePageLoader.getDataNoCache(url);

}


public HashMap<String, String> sendJianghujiuji(Context context, String url) throws Exception{
	
	
	HashMap<String, String> map = new HashMap<String, String>();
	DataLoader dePageLoader = new DataLoader(context);
	InputStream is = dePageLoader.getDataNoCache(url);

	if (is == null) {
		map = null;
	} else {
		JSONObject jObject = StreamTool.inputStream2JSONObject(is);
		// Puts title and detail into the map, as empty strings when absent; a null stream gives
		// null.
		if(jObject != null){
				map.put("title", jObject.optString("title"));
				map.put("detail", jObject.optString("detail"));
		}
	
	
	}
	
	return map;

}



/**
 * 支付宝支付数据，status为false时返回null
 */
public AlipayBean getAliData(Context context,String url) throws Exception{

	DataLoader dePageLoader = new DataLoader(context);
	InputStream is = dePageLoader.getDataNoCache(url);

	AlipayBean alipayBean = null;
	if (is == null) {
		alipayBean = null;
	} else {
		JSONObject jo = StreamTool.inputStream2JSONObject(is);
		// optBoolean accepts a JSON boolean or the text true or false in any case; anything else,
		// including an absent status, counts as false and leaves the result null. The status
		// passed to the constructor is therefore always true.
		if(jo.optBoolean("status")){
			alipayBean = new AlipayBean(Boolean.valueOf(jo.optBoolean("status")),jo.optString("notify_url"), jo.optString("order_name"),
					jo.optString("orderid"), jo.optString("partner_id"), jo
					.optString("seller_id"), jo.optString("total_price"), jo
					.optString("it_b_pay"));
		}
	}
	
	return alipayBean;
}



public ChangjingBean getChangjingData(Context context,String url) throws Exception{
	DataLoader dePageLoader = new DataLoader(context);
	InputStream is = dePageLoader.getDataNoCache(url);
	if(is != null){
		JSONObject jo = StreamTool.inputStream2JSONObject(is);
		List<CatBean> changjingOne = new ArrayList<CatBean>();
		List<CatBean> changjingTwo = new ArrayList<CatBean>();
		// Both sceneobject_list and scenelabel_list must be present, since optJSONArray returns
		// null for a missing key and length() is called on the result.
		JSONArray ja =  jo.optJSONArray("sceneobject_list");
		CatBean catb =null ;
		for(int i = 0; i<ja.length(); i++ ){
			JSONObject io = ja.optJSONObject(i);
			catb = new CatBean(io.optString("title"),io.optString("cid"),io.optString("pic"),io.optString("url"));
			changjingOne.add(catb);
		}//第一个场景
		// catb stays null only when the array was empty, so an empty first list is passed on as
		// null, not as an empty list.
		if(catb==null) changjingOne =null;
		JSONArray ja1 = jo.optJSONArray("scenelabel_list");
		CatBean catb1 = null ;
		for(int j = 0; j < ja1.length(); j++){
			JSONObject io = ja1.optJSONObject(j);
			// Label entries have no picture, so the pic slot is null; title, cid and url default
			// to empty strings.
			catb1 = new CatBean(io.optString("title"),io.optString("cid"),null,io.optString("url"));
			changjingTwo.add(catb1);
		}//第二个场景
		// Same empty-to-null rule for the second list.
		if(catb1==null) changjingTwo =null;
		// The four title strings are optional and become empty when absent; either list may be
		// null, as set above.
		ChangjingBean chjb =  new ChangjingBean(jo.optString("scenelabel_title1"),jo.optString("scenelabel_title2"),jo.optString("sceneobject_title1"),jo.optString("sceneobject_title2"),
				changjingOne,changjingTwo);
		return chjb;
	}
	return null;
}



}
