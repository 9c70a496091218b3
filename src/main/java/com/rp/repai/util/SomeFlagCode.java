/*
 * Collects named int codes grouped by numeric range (101-107, 1001-1008, 1101-1104, 1301-1302,
 * 2001-2005, 3001-3018, 4001-4016), plus two mutable static fields. Every member is static, so
 * callers use the class name and never need an instance. The static final ints are compile-time
 * constants that javac copies into each class that reads them, so changing a value takes effect
 * only after every user is recompiled. ORDERID and flag are the only non-final members, and they
 * are read at run time.
 */
package com.rp.repai.util;

public class SomeFlagCode {
	public static final int HANDLE_ERROR=1001;
	public static final int HANDLE_PRODUCT=1002;
	public static final int HANDLE_PAGE=1003;
	public static final int HANDLE_SLEEP=1004;
	public static final int HANDLE_AD=1005;
	public static final int HANDLE_SCROLLTASK=1006;
	public static final int HANDLE_CAT_PRODUCT=1007;
	public static final int HANDLE_MI_AD=1008;
	/**
	 * These four use three-digit values, outside the 1001-1008 block above, so a range check such
	 * as 1000 to 1999 misses them.
	 */
	public static final int HANDLE_CAT_PRODUCT_page=107;
	public static final int HANDLE_PRODUCT1=101;
	public static final int HANDLE_PRODUCT2=102;
	public static final int HANDLE_PRODUCT3=103;
	
	public static final int HANDLE_SEARCH_ONLY=1101;//加载搜索专辑关键字
	public static final int HANDLE_SEARCH_DAY=1102;
	public static final int HANDLE_SEARCH_WEEK=1103;
	public static final int HANDLE_SEARCH_LIKE=1104;
	
	public static final int HANDLE_WEB_SLEEP=1301;// 活动页面的延时处理
	public static final int HANDLE_WEB_POP=1302;//提示的弹出窗口
	
	//MyInfoActivity业务流程提示
	public static final int HANDLE_RESET=3008;
	public static final int HANDLE_Register=3018;
	/**
	 * Starts as "temp" and has one copy for the whole process. Any code can overwrite it, and
	 * nothing here synchronizes access across threads.
	 */
	public static String ORDERID="temp";
	
/////////////////////////////////////////////////////////	
	public static final int CCI_RESTART=3001;
	public static final int CCI_CANBACK=3002;
	
	public static final int HANDLE_LOGIN=3004;
	public static final int HANDLE_INFO=3005;
	public static final int HANDLE_OUT=3006;
	public static final int HANDLE_CODE=3007;
	public static final int HANDLE_HEAD=3008;
	
	public static final int HANDLE_NUM=3009;
	public static final int HANDLE_JSON=3010;
	public static final int HANDLE_HEAD2=3011;
	public static final int HANDLE_HEAD3=3012;
////////////////////////////////////////////////////////	
	public static final int WEB_PRODUCT=2001;
	public static final int WEB_SEARCH=2002;
	public static final int WEB_ADB=2003;
	public static final int WEB_AD=2004;
	public static final int WEB_TAOBAO=2005;
	
	/**
	 * Listed before 4001-4004 but valued 4005, so the order of these lines does not follow the
	 * numbers.
	 */
	public static final int HANDLE_CANCLE=4005;
	public static final int KEFU=4002;
	public static final int COLLECT=4001;
	public static final int JIFEN=4003;
	public static final int KEFU_WEB=4004;
	public static final int PERSIONCENTER=4006;
	public static final int FENGLEI=4007;
	public static final int MEGALLNUMBER=4008;
	public static final int MEGALLNUMBERERROR=4009;
	public static final int CUSTOMERSERVICE=4010;
	public static final int CUSTOMERSERVICELIST=4011;
	
	public static final int REXUN=4012;
	//搜索
	public static final int SOUSUO=4013;
	public static final int SOUSUODETAIL=4014;
	public static final int SOUSUORECI=4015;
	
	//微博成功后显示图片
	public static final int HANDLE_HEAD_IMG=4016;
	
	
	/**
	 * Starts at 0 and is shared by all code in the process. Nothing here limits which values it
	 * may take.
	 */
	public static int flag=0;//首页或者分类或者是推荐
}
