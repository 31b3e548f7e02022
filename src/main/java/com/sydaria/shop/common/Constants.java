/*
 * Holds the app's shared constants: a cache folder root chosen once at class initialisation,
 * server endpoint strings built from PROTOCOL, HOST and APP, key names, and small string and int
 * codes. Each endpoint is a concatenation of compile-time constants, so Java folds it into one
 * literal and copies that literal into every class that reads it; after editing HOST or a path,
 * classes that use it must be recompiled to see the change. The cache paths are not constant
 * expressions: the static block computes them when the class is first initialised, using Android's
 * storage state at that moment. IM_HOST is built from a literal http scheme and an explicit port
 * rather than from PROTOCOL or PORT.
 */
package com.sydaria.shop.common;

import android.os.Environment;

/**
 * 常用静态常量:变量 访问路径 Key值
 * 
 */
public final class Constants {

	/**
	 * Private, and the class is final, so the holder can be neither instantiated nor extended;
	 * every member is reached statically.
	 */
	private Constants() {
	}

	/**
	 * Root of the local cache tree, set once in the static block below. It is declared without
	 * final, so it can be assigned again later, but the three derived folder paths keep the root
	 * they were built from during initialisation.
	 */
	public static String CACHE_DIR;
	/**
	 * Blank final: the compiler requires exactly one assignment. That assignment happens in the
	 * static block after CACHE_DIR is chosen, so this path begins with whichever root was picked
	 * there.
	 */
	public final static String CACHE_DIR_SMILEY;
	public final static String CACHE_DIR_IMAGE;
	public final static String CACHE_DIR_UPLOADING_IMG;
	static {
		// Storage state is read once. Only an exact match with MEDIA_MOUNTED puts the root on
		// external storage; any other state, read-only mounting included, falls back to the
		// java.io.tmpdir system property. Mounting storage later does not move the root for the
		// life of the loaded class.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()))
			CACHE_DIR = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/ShopMall/";
		else
			CACHE_DIR = System.getProperty("java.io.tmpdir")
					+ "/ShopMall/";
		// These three assignments read CACHE_DIR as it stands, so they must stay after the
		// if/else. Placed above it they would still compile, but they would read null and yield
		// paths starting with "null".
		CACHE_DIR_SMILEY = CACHE_DIR + "/smiley";
		CACHE_DIR_IMAGE = CACHE_DIR + "/pic";
		CACHE_DIR_UPLOADING_IMG = CACHE_DIR + "/uploading_img";
	}

	/* 系统配置文件名称 */
	public final static String SYSTEM_INIT_FILE_NAME = "sysini";

	/* 函数调用相关信息 **/

	public static final String HOST = "mall.example";// 网址

	public static final String PORT = "80";// 端口

	/**
	 * The scheme placed in front of HOST by every URL constant here that is built from HOST,
	 * except IM_HOST, which spells its scheme out.
	 */
	public static final String PROTOCOL = "https://";// 协议

	/**
	 * Path segment placed between the host and "/index.php" for most endpoints. URL_H5,
	 * URL_STOREIMG and the plain pages skip it.
	 */
	public static final String APP = "/mobile";

	/**
	 * Used only by URL_H5, so the take_receipt endpoints live under a different path from the
	 * other endpoints.
	 */
	public static final String H5 = "/H5";

	/* 读取nodeInfo */
	public static final String URL_MEMBER_CHAT = PROTOCOL + HOST + APP
			+ "/index.php?act=member_chat&op=get_node_info";

	/* IM接口地址 */
	public static final String IM_HOST = "http://" + HOST + ":8091";
	/**
	 * The action codes here and below are Strings ("2", "3", "7", "8", "9", "10", "11"), so they
	 * must be compared with equals rather than ==. Each value is distinct, which lets a receiver
	 * branch on the text alone.
	 */
	public static final String IM_FRIENDS_LIST_UPDATA_UI = "11";

	/*  相应登陆成功后的操作- */

	public static final String LOGIN_SUCCESS_URL = "2";// 登陆成功，加载url

	public static final String SHOW_CART_URL = "3";// 跳转至购物车页面

	public static final String SHOW_HOME_URL = "9"; // 跳转首页
	
	public static final String IM_UPDATA_UI = "10";

	/** 是否跳转下订单界面 */
	public static final String PAYMENT_SUCCESS = "7";// 支付成功下单，加载url

	public static final String VPAYMENT_SUCCESS = "8";// 支付成功下单，加载url

	/* h5 takereceipt */

	public static final String URL_H5 = PROTOCOL + HOST + H5 + "/index.php?";

	/**
	 * URL_H5 already ends in "?", so each take_receipt endpoint appends its query with no leading
	 * "&". For example, this one becomes PROTOCOL + HOST +
	 * "/H5/index.php?act=take_receipt&op=code".
	 */
	public static final String URL_SEND = URL_H5 + "act=take_receipt&op=code";

	public static final String URL_RESET = URL_H5 + "act=take_receipt&op=reset";

	public static final String URL_SENDMAEESAGE = URL_H5
			+ "act=take_receipt&op=sms";

	/**
	 * 图片上传URL
	 */
	public static final String URL_IMAGE_UPLOAD = PROTOCOL + HOST + APP
			+ "/index.php?act=image_upload&op=index";

	/**
	 * Same text as URL_IMAGE_UPLOAD but a separate constant, so changing the upload endpoint means
	 * editing both fields.
	 */
	public static final String URL_UPLOAD_IMG = PROTOCOL + HOST + APP
			+ "/index.php?act=image_upload&op=index";

	/* api_sundry api接口 */
	public static final String URL_SHOP = PROTOCOL + HOST + APP
			+ "/index.php?act=api_sundry&op=store_joinin";

	public static final String URL_EDIT_AVATAR = PROTOCOL + HOST + APP
			+ "/index.php?act=api_sundry&op=edit_avatar";

	// api_seller_sundry 供货接口
	public static final String URL_SHOP_RECOMMEND = PROTOCOL + HOST + APP
			+ "/index.php?act=api_seller_sundry&op=requirement_for_seller"; // 推荐供货接口

	/**
	 * Differs from URL_SHOP_RECOMMEND only by the "_self" suffix on op; both use the
	 * api_seller_sundry act.
	 */
	public static final String URL_SHOP_LIST = PROTOCOL + HOST + APP
			+ "/index.php?act=api_seller_sundry&op=requirement_for_seller_self"; // 我的供货接口

	public static final String URL_SPECIALSEND = PROTOCOL + HOST + APP
			+ "/index.php?act=api_seller_sundry&op=special_goods"; // 网店直推

	/**
	 * From here to SELLER_KEY the strings are key names, not addresses. The text is what gets
	 * looked up, so renaming a field is harmless, but changing its value changes the key.
	 */
	public static final String IS_SELLER = "isSeller"; // 网店

	public static final String IS_MERCHANDISER = "isMerchandiser"; // 配货商

	public static final String MERCHANDISER_CITY = "merchandiserCity"; // 代理城市

	public static final String SELLER_CITY = "sellerCity"; // 注册地址( 网店)

	public static final String SELLER_ID = "seller_id"; // 网店id

	/**
	 * "sellerKey" is a different key from SHOP_KEY's "seller_key", so a value stored under one is
	 * not found under the other.
	 */
	public static final String SELLER_KEY = "sellerKey"; // 网店Key

	/**
	 * Uses the api_seller_sundry act, whereas URL_EVALUATION_RECORD sends the same op to
	 * api_sundry; they are two distinct endpoints.
	 */
	public static final String URL_STORE_EALUATE = PROTOCOL + HOST + APP
			+ "/index.php?act=api_seller_sundry&op=evaluation_record"; // 店铺评价记录

	public static final String URL_SHOP_REGISTER = PROTOCOL + HOST + APP
			+ "/index.php?act=seller_order&op=order_replenishment";// 网店登记

	/* type */
	public static final String USER_TYPE = "userType";
	/**
	 * User type codes are the Strings "0" to "4", looked up under the USER_TYPE key. Compare them
	 * with equals, or parse them to get 0 to 4.
	 */
	public static final String USER_TYPE_0 = "0";// 未认证
	public static final String USER_TYPE_1 = "1";// 认证用户
	public static final String USER_TYPE_2 = "2";// 达人
	public static final String USER_TYPE_3 = "3";// 网点
	public static final String USER_TYPE_4 = "4";// 代理

	/** 跳转wap时传过来的类型标识 **/
	public static final String ORDER = "order"; // 晒单

	/** 商城URL **/
	public final static String URL_HOME = PROTOCOL + HOST + APP
			+ "/index.php?act=index&op=index";

	/**
	 * A static page path with no index.php query, so parameters cannot be added by appending "&…".
	 */
	public final static String URL_HELP = PROTOCOL + HOST + APP + "/help.html";
	// 获取手机验证码
	public final static String URL_SMS = PROTOCOL + HOST + APP
			+ "/index.php?act=login&op=SMS";

	/* 获取城市 */
	public static final String URL_GET_CITY = PROTOCOL + HOST + APP
			+ "/index.php?act=member_address&op=area_list";

	/**
	 * Same text as URL_AREA_LIST. URL_GET_CITY sends the same op through the member_address act
	 * instead of area.
	 */
	public static final String URL_POST_CITY = PROTOCOL + HOST + APP
			+ "/index.php?act=area&op=area_list";

	public static final String URL_SHOPLIST = PROTOCOL + HOST + APP
			+ "/index.php?act=goods&op=store_list";// 店铺列表

	public static final String URL_STOREDETAIL = PROTOCOL + HOST + APP
			+ "/index.php?act=store&op=storeInfoForEvaluate";// 店铺详情

	/**
	 * A folder prefix ending in "/", without APP, so an image file name is appended directly to
	 * form its address.
	 */
	public static final String URL_STOREIMG = PROTOCOL + HOST
			+ "/data/upload/shop/store/";
	// get last auth code
	public final static String URL_selfAuthCode = PROTOCOL + HOST + APP
			+ "/index.php?act=login&op=SMS";

	public final static String URL_AREA_LIST = PROTOCOL + HOST + APP
			+ "/index.php?act=area&op=area_list";

	/**
	 * 供求
	 */
	public static final String INTENT_TYPE = "intentType";

	/**
	 * One of three distinct values read under the INTENT_TYPE key; a receiver tells them apart by
	 * exact string match.
	 */
	public static final String INTENT_TYPE_SCAN = "intentTypeScanHistory";// 浏览记录

	public static final String INTENT_TYPE_POPULAR = "intentTypePopularRanking";// 热门排行

	public static final String INTENT_TYPE_SALES = "intentTypeSalesRanking";// 销量排行

	public static final String USER_ID = "userId";
	public static final String USER_NAME = "userName";
	public static final String USER_KEY = "userKey";

	public static final String MEMBER_AVATAR = "memberAvatar";

	/**
	 * Despite the URL prefix, the value is a short numeric string, not an address, and it contains
	 * no PROTOCOL or HOST.
	 */
	public static final String URL_CITY = "275";
	/**
	 * Same op as URL_GOODS_SHOP, but this one uses act=login while that one uses act=index, so the
	 * two reach different handlers.
	 */
	public static final String URL_HOME_PAGE = PROTOCOL + HOST + APP
			+ "/index.php?act=login&op=home_page";

	public static final String URL_LOGIN = PROTOCOL + HOST + APP
			+ "/index.php?act=login";// 登陆

	public static final String USER_IS_LOGIN = "userIsLogin";

	public static final String URL_LOGIN_OUT = PROTOCOL + HOST + APP
			+ "/index.php?act=logout";// 退出

	public static final String URL_REGISTER = PROTOCOL + HOST + APP
			+ "/index.php?act=login&op=register";// 注册

	/**
	 * Goes through the goods act, not seller_goods as URL_GOODS_LIST does; the two names differ
	 * only by an underscore.
	 */
	public static final String URL_GOODSLIST = PROTOCOL + HOST + APP
			+ "/index.php?act=goods&op=goods_list";// 商品列表

	public static final String URL_GOODSDETAILS = PROTOCOL + HOST + APP
			+ "/index.php?act=goods&op=goods_detail_new";// 商品详情

	public static final String URL_GOODS_DETAILS_WEB = PROTOCOL + HOST + APP
			+ "/index.php?act=goods&op=goods_body";// 商品详情网页

	public static final String URL_GOODSCLASS = PROTOCOL + HOST + APP
			+ "/index.php?act=goods_class";// 获取全部分类

	public static final String URL_CART_LIST = PROTOCOL + HOST + APP
			+ "/index.php?act=member_cart&op=cart_list";// 获取购物车列表

	public static final String URL_CART_DETELE = PROTOCOL + HOST + APP
			+ "/index.php?act=member_cart&op=cart_del";

	public static final String URL_CART_EDIT_QUANTITY = PROTOCOL + HOST + APP
			+ "/index.php?act=member_cart&op=cart_edit_quantity";// 修改购物车数量

	public static final String URL_ADD_CART = PROTOCOL + HOST + APP
			+ "/index.php?act=member_cart&op=cart_add";// 加入购物车

	public static final String URL_BROWSE_ADD = PROTOCOL + HOST + APP
			+ "/index.php?act=member_browse_history&op=browse_history_add";// 添加足迹

	/**
	 * Identical text to URL_BROWSE_ADD; an endpoint change must be made in both.
	 */
	public static final String URL_ADD_LIST = PROTOCOL + HOST + APP
			+ "/index.php?act=member_browse_history&op=browse_history_add";// 添加足迹

	public static final String URL_BROWSE_LIST = PROTOCOL + HOST + APP
			+ "/index.php?act=member_browse_history&op=browse_history_list";// 查询足迹

	/**
	 * Identical text to URL_BROWSE_LIST.
	 */
	public static final String URL_LIULAN_LIST = PROTOCOL + HOST + APP
			+ "/index.php?act=member_browse_history&op=browse_history_list";// 查询足迹

	public static final String URL_GOODS_SHOP = PROTOCOL + HOST + APP
			+ "/index.php?act=index&op=home_page";

	public static final String URL_SHOP_NUMER = PROTOCOL + HOST + APP
			+ "/index.php?act=api_sundry&op=getMyStatistics";// 计数服务

	/* 收藏 */
	public static final String URL_ADD_FAV = PROTOCOL + HOST + APP
			+ "/index.php?act=member_favorites&op=favorites_add";

	/**
	 * Identical text to URL_ADD_FAV, just as URL_FAVORITES_DELETE matches URL_DELETE_FAV; each
	 * pair must be edited together.
	 */
	public static final String URL_ADD_FAVORITES = PROTOCOL + HOST + APP
			+ "/index.php?act=member_favorites&op=favorites_add";

	public static final String URL_DELETE_FAV = PROTOCOL + HOST + APP
			+ "/index.php?act=member_favorites&op=favorites_del";

	public static final String URL_FAVORITES_DELETE = PROTOCOL + HOST + APP
			+ "/index.php?act=member_favorites&op=favorites_del";

	public static final String URL_FAVORITES_LIST = PROTOCOL + HOST + APP
			+ "/index.php?act=member_favorites&op=favorites_list";

	/**
	 * Store favourites use the member_favorites_store act with the same add/del/list ops as goods
	 * favourites, and they are also duplicated in pairs.
	 */
	public static final String URL_ADD_STORE_FAV = PROTOCOL + HOST + APP
			+ "/index.php?act=member_favorites_store&op=favorites_add";

	public static final String URL_STORE_ADD_FAVORITES = PROTOCOL + HOST + APP
			+ "/index.php?act=member_favorites_store&op=favorites_add";

	public static final String URL_DELETE_STORE_FAV = PROTOCOL + HOST + APP
			+ "/index.php?act=member_favorites_store&op=favorites_del";

	public static final String URL_STORE_DELETE = PROTOCOL + HOST + APP
			+ "/index.php?act=member_favorites_store&op=favorites_del";

	public static final String URL_STORE_FAV_LIST = PROTOCOL + HOST + APP
			+ "/index.php?act=member_favorites_store&op=favorites_list";

	/* 收货地址 */
	public static final String URL_ADDRESS_ADD = PROTOCOL + HOST + APP
			+ "/index.php?act=member_address&op=address_add";

	public static final String URL_ADDRESS_DETAILS = PROTOCOL + HOST + APP
			+ "/index.php?act=member_address&op=address_info";

	public static final String URL_ADDRESS_DETELE = PROTOCOL + HOST + APP
			+ "/index.php?act=member_address&op=address_del";

	public static final String URL_ADDRESS_EDIT = PROTOCOL + HOST + APP
			+ "/index.php?act=member_address&op=address_edit";

	public static final String URL_ADDRESS_LIST = PROTOCOL + HOST + APP
			+ "/index.php?act=member_address&op=address_list";

	/* 下单 */
	public static final String URL_BUY_STEP1 = PROTOCOL + HOST + APP
			+ "/index.php?act=member_buy&op=buy_step1";

	public static final String URL_BUY_STEP2 = PROTOCOL + HOST + APP
			+ "/index.php?act=member_buy&op=buy_step2";

	public static final String URL_CHECK_PASSWORD = PROTOCOL + HOST + APP
			+ "/index.php?act=member_buy&op=check_password";

	public static final String URL_UPDATE_ADDRESS = PROTOCOL + HOST + APP
			+ "/index.php?act=member_buy&op=change_address";

	/* 发票 */
	public static final String URL_INVOICE_ADD = PROTOCOL + HOST + APP
			+ "/index.php?act=member_invoice&op=invoice_add";

	public static final String URL_INVOICE_CONTEXT_LIST = PROTOCOL + HOST + APP
			+ "/index.php?act=member_invoice&op=invoice_content_list";

	public static final String URL_INVOICE_DELETE = PROTOCOL + HOST + APP
			+ "/index.php?act=member_invoice&op=invoice_del";

	public static final String URL_INVOICE_LIST = PROTOCOL + HOST + APP
			+ "/index.php?act=member_invoice&op=invoice_list";

	/* 会员订单 */
	public static final String URL_ORDER_LIST = PROTOCOL + HOST + APP
			+ "/index.php?act=member_order&op=order_list";

	public static final String URL_ORDER_LIST_BY_TYPE = PROTOCOL + HOST + APP
			+ "/index.php?act=member_order&op=order_list_by_type";

	/**
	 * The query already carries search_type=reissue, which equals ORDER_SEARCH_TYPE + "=" +
	 * ORDER_SEARCH_TYPE_REISSUE. Further parameters must start with "&".
	 */
	public static final String URL_ADRESS_LIST = PROTOCOL + HOST + APP
			+ "/index.php?act=member_order&op=order_list_by_type&search_type=reissue";// 重发单列表

	public static final String URL_ORDER_CANCEL = PROTOCOL + HOST + APP
			+ "/index.php?act=member_order&op=order_cancel";

	public static final String URL_ORDER_RECEIVE = PROTOCOL + HOST + APP
			+ "/index.php?act=member_order&op=order_receive";

	/* 消息与反馈 */
	public static final String URL_CHECK_PUSH_MSG = PROTOCOL + HOST + APP
			+ "/index.php?act=message&op=message_check";

	public static final String URL_PUSH_MSG_LIST = PROTOCOL + HOST + APP
			+ "/index.php?act=message&op=message_list";

	public static final String URL_FEEDBACK_ADD = PROTOCOL + HOST + APP
			+ "/index.php?act=member_feedback&op=feedback_add";

	/** 商家中心 **/
	public static final String URL_GOODS_LIST = PROTOCOL + HOST + APP
			+ "/index.php?act=seller_goods&op=goods_list";// 商品列表

	public static final String URL_STORE_GOODS_LIST = PROTOCOL + HOST + APP
			+ "/index.php?act=store&op=store_goods";// 店铺商品列表

	public static final String URL_STORE_GOODS_CLASS = PROTOCOL + HOST + APP
			+ "/index.php?act=store&op=store_goods_class";// 店铺商品分类

	public static final String URL_STORE_INFO = PROTOCOL + HOST + APP
			+ "/index.php?act=store&op=store_info";// 店铺信息

	public static final String URL_DOWNSHELF = PROTOCOL + HOST + APP
			+ "/index.php?act=seller_goods&op=goods_unshow";// 商品下架

	public static final String URL_UPSHELF = PROTOCOL + HOST + APP
			+ "/index.php?act=seller_goods&op=goods_show";// 商品上架

	public static final String URL_IMAGE = PROTOCOL + HOST + APP
			+ "/index.php?act=index&op=preview";// 图片预览

	/**
	 * Sends op=order_cancel to seller_order, while URL_ORDER_CANCEL sends the same op to
	 * member_order.
	 */
	public static final String URL_FALSE_LIST = PROTOCOL + HOST + APP
			+ "/index.php?act=seller_order&op=order_cancel";// 已取消订单列表

	public static final String URL_NUMBER = PROTOCOL + HOST + APP
			+ "/index.php?act=api_seller_sundry&op=statistics";// 首页计数

	/**
	 * Same op as URL_ORDER_LIST_BY_TYPE, but on the seller_order act.
	 */
	public static final String URL_SH_LIST = PROTOCOL + HOST + APP
			+ "/index.php?act=seller_order&op=order_list_by_type";// 按类型查询订单

	public static final String URL_SURE_LIST = PROTOCOL + HOST + APP
			+ "/index.php?act=seller_order&op=change_state_for_confirm";// 确认列表

	public static final String URL_SURE_SEND = PROTOCOL + HOST + APP
			+ "/index.php?act=seller_order&op=order_deliver_send";// 确认推送发货

	/**
	 * 订单
	 */
	public static final int ORDER_STATUS_0 = 0;// 已取消
	/**
	 * Order states are ints, and ORDER_STATUS_5 falls between 0 and 10. A range test such as
	 * status >= ORDER_STATUS_10 therefore leaves out 0 and 5, and declaration order does not match
	 * numeric order.
	 */
	public static final int ORDER_STATUS_10 = 10;// 待付款
	public static final int ORDER_STATUS_20 = 20;// 待发货
	public static final int ORDER_STATUS_30 = 30;// 已发货
	public static final int ORDER_STATUS_40 = 40;// 确认收货
	public static final int ORDER_STATUS_5 = 5;// 待补货
	public static final int ORDER_STATUS_50 = 50;// 待评论

	/**
	 * Ends in "?" so callers add their own "act=…&op=…". For example, appending
	 * "act=goods&op=goods_list" gives exactly the text of URL_GOODSLIST.
	 */
	public final static String URL_CONTEXTPATH = PROTOCOL + HOST + APP
			+ "/index.php?";

	public static final String URL_QUERY_DELIVER = PROTOCOL + HOST + APP
			+ "/index.php?act=member_order&op=search_deliver";// 查询物流

	/** 支付列表 **/
	public static final String URL_ORDER_PAYMENT_LIST = PROTOCOL + HOST + APP
			+ "/index.php?act=member_payment&op=payment_list";// 支付列表

	// 根据手机号获取昵称
	public static final String URL_MODIFY_URSENAME = PROTOCOL + HOST + APP
			+ "/index.php?act=login&op=get_nickname_by_mobile";

	// 根据昵称修改新密码
	public static final String URL_MODIFY_PASSWORD = PROTOCOL + HOST + APP
			+ "/index.php?act=login&op=get_pwd_by_nickname_newpwd";

	// 代金券列表
	public static final String URL_VOUCHER = PROTOCOL + HOST + APP
			+ "/index.php?act=member_voucher&op=voucher_list";

	// 虚拟订单列表
	public static final String URL_MEMBER_VR_ORDER = PROTOCOL + HOST + APP
			+ "/index.php?act=member_vr_order&op=order_list";

	// 充值-虚拟订单生成
	public static final String URL_MEMBER_VR_BUY = PROTOCOL + HOST + APP
			+ "/index.php?act=member_vr_buy&op=buy_step2";

	// 充值-虚拟订单生成
	public static final String URL_MEMBER_VR_BUY3 = PROTOCOL + HOST + APP
			+ "/index.php?act=member_vr_buy&op=buy_step3";

	// 取消虚拟订单
	public static final String URL_MEMBER_VR_ORDER_CANCEL = PROTOCOL + HOST
			+ APP + "/index.php?act=member_vr_order&op=order_cancel";

	// 虚拟订单微信支付
	public static final String URL_MEMBER_WX_VPAYMENT = PROTOCOL + HOST + APP
			+ "/index.php?act=member_payment&op=wx_app_vr_pay3";

	public final static String URL_MOILEPHONE = PROTOCOL + HOST + APP
			+ "/index.php?act=login&op=check_mobile";

	public final static String URL_AUTHCODE_BY_NAME = PROTOCOL + HOST
			+ APP
			+ "/index.php?act=login&op=sms_captcha_by_nickname";

	public final static String URL_BIND_PHONE = PROTOCOL + HOST + APP
			+ "/index.php?act=member&op=bindMobile";

	/**
	 * Identical text to URL_USER, which follows.
	 */
	public final static String URL_USER2 = PROTOCOL + HOST + APP
			+ "/index.php?act=login&op=check_member";

	public final static String URL_USER = PROTOCOL + HOST + APP
			+ "/index.php?act=login&op=check_member";

	public final static String URL_CHECK_MOBILE_BIND = PROTOCOL + HOST
			+ APP + "/index.php?act=member&op=isBindMobile";

	public final static String URL_PHONE = PROTOCOL + HOST + APP
			+ "/index.php?act=login&op=captcha";

	public final static String URL_MYSTOIRE = PROTOCOL + HOST + APP
			+ "/index.php?act=member_index";

	// 版本更新
	public final static String URL_VERSION_UPDATE = PROTOCOL + HOST + APP
			+ "/index.php?act=index&op=apk_version";

	public final static String URL_CATEGORY = PROTOCOL + HOST + APP
			+ "/index.php?act=index&op=goods_trade_and_class";

	public final static String URL_SPECIAL = PROTOCOL + HOST + APP
			+ "/index.php?act=index&op=special";

	public final static String URL_REQUIRE = PROTOCOL + HOST + APP
			+ "/index.php?act=procurement_requirements&op=getList";

	public final static String URL_SYSTEM_LIST = PROTOCOL + HOST + APP
			+ "/index.php?act=procurement_requirements&op=searchResult";

	/**
	 * Identical text to URL_REQUIRE; likewise URL_REQUIRE_ADD matches URL_SEND_RECOMMEND.
	 */
	public final static String URL_SYSTEM_RECOMMEND = PROTOCOL + HOST + APP
			+ "/index.php?act=procurement_requirements&op=getList";

	public final static String URL_SEND_RECOMMEND = PROTOCOL + HOST + APP
			+ "/index.php?act=procurement_requirements&op=add";
	public final static String URL_DETAIL = PROTOCOL + HOST + APP
			+ "/index.php?act=procurement_requirements&op=getDetail";
	public final static String URL_SPEC = PROTOCOL + HOST + APP
			+ "/index.php?act=procurement_requirements&op=spec";

	public final static String URL_REQUIRE_ADD = PROTOCOL + HOST + APP
			+ "/index.php?act=procurement_requirements&op=add";

	public final static String URL_REQUIRE_CHANGE_STATE = PROTOCOL + HOST + APP
			+ "/index.php?act=procurement_requirements&op=changeState";

	public final static String URL_APPLY_PURCHASER = PROTOCOL + HOST + APP
			+ "/index.php?act=api_sundry&op=apply_for_purchasing";
	/**
	 * Both evaluation endpoints use the api_sundry act and differ only in op.
	 */
	public final static String URL_EVALUATION = PROTOCOL + HOST + APP
			+ "/index.php?act=api_sundry&op=evaluation";
	public final static String URL_EVALUATION_RECORD = PROTOCOL + HOST + APP
			+ "/index.php?act=api_sundry&op=evaluation_record";

	/* 获取聊天记录 */
	public static final String URL_MEMBER_CHAT_GET_LOG_INFO = PROTOCOL + HOST
			+ APP + "/index.php?act=member_chat&op=get_chat_log";

	/* 获取聊天用户列表 */
	public static final String URL_MEMBER_CHAT_GET_USER_LIST = PROTOCOL + HOST
			+ APP + "/index.php?act=member_chat&op=get_user_list";

	/* 获取聊天用户信息 */
	public static final String URL_MEMBER_CHAT_GET_USER_INFO = PROTOCOL + HOST
			+ APP + "/index.php?act=member_chat&op=get_info";

	/* 获取IM朋友信息 */
	public static final String URL_IM_MEMBER_INFO = PROTOCOL + HOST + APP
			+ "/index.php?act=member_chat&op=get_info";

	/* 删除IM朋友 */
	public static final String URL_IM_FRIENDS_DELETE = PROTOCOL + HOST + APP
			+ "/index.php?act=member_snsfriend&op=friend_del";

	/* 发送消息 */
	public static final String URL_MEMBER_CHAT_SEND_MSG = PROTOCOL + HOST + APP
			+ "/index.php?act=member_chat&op=send_msg";

	public static final String URL_ORDER_PAYMENT = PROTOCOL + HOST + APP
			+ "/index.php?act=member_payment&op=pay";// 订单支付

	/**
	 * Same act as URL_ORDER_PAYMENT; only op changes from pay to vr_pay.
	 */
	public static final String URL_VIRTUAL_ORDER_PAYMENT = PROTOCOL + HOST
			+ APP + "/index.php?act=member_payment&op=vr_pay";// 虚拟订单支付

	public static final String URL_MEMBER_WX_PAYMENT = PROTOCOL + HOST + APP
			+ "/index.php?act=member_payment&op=wx_app_pay3"; // 订单微信支付

	public static final String URL_MEMBER_VR_ODER = PROTOCOL + HOST + APP
			+ "/index.php?act=member_vr_order&op=indate_code_list"; // 我的码

	public static final String URL_CGSTEST = PROTOCOL + HOST + APP
			+ "/index.php?act=procurement_requirements&op=goods_trade_and_class";

	/**
	 * Key name whose expected values are ORDER_TYPE_COMMON and ORDER_TYPE_RESEND, which are
	 * distinct strings.
	 */
	public static final String ORDER_TYPE = "orderType";

	public static final String ORDER_TYPE_COMMON = "orderTypeCommon";// common
																	// order

	public static final String ORDER_TYPE_RESEND = "orderTypeResend";// resend
																		// order

	public static final String SHOP_KEY = "seller_key";

	/**
	 * Key names paired with WEB_VIEW_TITLE for handing an address and a title along together.
	 */
	public static final String WEB_VIEW_URL_PATH = "webViewUrlPath";

	public static final String WEB_VIEW_TITLE = "webViewTitle";

	/**
	 * The member_favorites_cgs act follows the same favorites_add/del/list op pattern as the goods
	 * and store favourites.
	 */
	public static final String URL_CGS = PROTOCOL + HOST + APP
			+ "/index.php?act=member_favorites_cgs&op=favorites_add";

	public static final String URL_NOCGS = PROTOCOL + HOST + APP
			+ "/index.php?act=member_favorites_cgs&op=favorites_del";

	public static final String URL_CGS_LIST = PROTOCOL + HOST + APP
			+ "/index.php?act=member_favorites_cgs&op=favorites_list";

	/**
	 * A key name, "orderStatus", distinct from the int ORDER_STATUS_n codes above.
	 */
	public static final String ORDER_STATUS = "orderStatus";

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	public static final String ORDERMANANGER = "ordermananger";

	public static final String XINLANG_APP_KEY = "YOUR_SINA_APP_KEY";

	/** 返回的新浪的AppUrl */
	public static final String XINLANG_APP_URL = "http://www.sina.com";

	/* 每页大小 */
	public static final int PAGESIZE = 10;

	/* 信用分字段 */
	public static final String REPUTATION_SCORES = "reputationScores";

	/* 商家名称 */
	public static final String SC_NAME = "scName";

	/**
	 * A separate key from USER_TYPE ("userType"), so the two are stored and read independently.
	 */
	public static final String CONTROL_USER_TYPE = "Control_userType";

	/** 订单类型 */
	public static final String ORDER_SEARCH_TYPE = "search_type";

	/** 查找重发单 */
	public static final String ORDER_SEARCH_TYPE_REISSUE = "reissue";

	/** 查找普通单 */
	public static final String ORDER_SEARCH_TYPE_NORMOL = "normol";

	/** 跳转路由的信息 */
	public static final int ADD_ADDRESS_SUCC = 5;
	/**
	 * The three routing ints (5, 4 and 6) are distinct, so a receiver can tell them apart by value
	 * alone; a new code must avoid these numbers.
	 */
	public static final int SELECT_INVOICE = 4;
	public static final int SELECT_ADDRESS = 6;

	/**
	 * A third search_type value alongside ORDER_SEARCH_TYPE_REISSUE and ORDER_SEARCH_TYPE_NORMOL.
	 */
	public static final String ORDER_SEARCH_TYPE_TIMER = "timer";// 定时器的
}
