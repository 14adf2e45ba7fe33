/*
 * Shared constants: integer codes for login, registration and verification-code outcomes, and the
 * request URLs of the mobile store API. Each URL is the one base string followed by an act and op
 * query. Every value is a compile-time constant, so callers get it inlined at build time, and
 * changing one means rebuilding those callers too.
 */
package com.syvivan.entity;

/**
 * Interface fields are implicitly public, static and final; a class can implement this interface
 * to use the names unqualified.
 */
public interface ConstantValue
{
	/**
	 * The seven codes are distinct values 0 through 6, so a switch can tell every outcome apart.
	 */
	public static final int LOGIN_SUCCESS = 1;
	public static final int LOGIN_FAILS = 2;
	public static final int REGIST_SUCCESS = 3;
	public static final int REGIST_FAILS = 4;
	public static final int YANZHENGMA_FAILS = 5;
	public static final int YANZHENGMA_SUCCESS = 6;
	public static final int USER_LOGIN_CODE = 0;
	
	//url
	public static final String URL_MOBILE_BASE="https://store.example/mobile/";
	//商城的基础链接
	public static final String URL_SHOUYE = URL_MOBILE_BASE + "?act=index";//首页
	public static final String URL_SHOPPING_CART_LIST= URL_MOBILE_BASE + "?act=member_cart&op=cart_list";//购物车列表
	/**
	 * Ends with an empty goods_id value, so the caller appends the id to this string;
	 * URL_SOUSUO_LIST works the same way with a search keyword.
	 */
	public static final String URL_GOODS_DETAIL= URL_MOBILE_BASE + "?act=goods&op=goods_detail&goods_id=";
	public static final String URL_GOODS_CART= URL_MOBILE_BASE + "?act=member_cart&op=cart_add";
	public static final String URL_DELETE_GOUWUCHEITEM= URL_MOBILE_BASE + "?act=member_cart&op=cart_del";
	/**
	 * Same string as URL_GETFUWENBAO, so both names issue the identical request.
	 */
	public static final String URL_ORDER_LIST= URL_MOBILE_BASE + "?act=member_order&op=order_list";//会员中心
	public static final String URL_GOODS_LIST  = URL_MOBILE_BASE + "?act=goods&op=goods_list";
	/**
	 * Adding and removing a favorite share the member_favorites act and differ only in op,
	 * favorites_add versus favorites_del.
	 */
	public static final String URL_GOODS_SHOUCANG =URL_MOBILE_BASE + "?act=member_favorites&op=favorites_add" ;
	public static final String URL_QUXIAOSHOUCANG =URL_MOBILE_BASE + "?act=member_favorites&op=favorites_del" ;
	public static final String URL_SHOUCANG_LIST =URL_MOBILE_BASE + "?act=member_favorites&op=favorites_list" ;
	public static final String URL_GOODS_CLASS = URL_MOBILE_BASE + "?act=goods_class&op=index";
	/**
	 * Login, registration and sending a code all use the login act; only op changes between them.
	 */
	public static final String URL_USER_LOGIN = URL_MOBILE_BASE + "?act=login&op=login";
	public static final String URL_USER_REGIST = URL_MOBILE_BASE + "?act=login&op=reg";
	public static final String URL_TIANJIADIZHI = URL_MOBILE_BASE + "?act=member_address&op=address_add";
	public static final String URL_HUOQU_YANZHENGMA = URL_MOBILE_BASE + "?act=login&op=sendCode";//获取验证码
	public static final String URL_GET_ADDRESS = URL_MOBILE_BASE + "?act=member_address&op=address_list";
	public static final String URL_DELETE_SHOUHUODIZHI = URL_MOBILE_BASE + "?act=member_address&op=address_del";
	/**
	 * Fixes sc_id to 4 inside the constant, unlike the goods lists that take their filter from the
	 * caller.
	 */
	public static final String URL_GET_TALUOSHI = URL_MOBILE_BASE + "?act=store&op=goods_store&sc_id=4";//他洛施
	public static final String URL_GET_YOUHUIJUAN_LIST= URL_MOBILE_BASE + "?act=member_voucher&op=voucher_list";
	public static final String URL_SOUSUO_LIST= URL_MOBILE_BASE + "?act=goods&op=goods_list&keyword=";//搜索列表
	public static final String URL_GETWULIUXINXI= URL_MOBILE_BASE + "?act=member_order&op=search_deliver";//物流信息
	public static final String URL_QUXIAOSHIYONG= URL_MOBILE_BASE + "?act=member_order&op=cancelFu";//撤销使用福值
	public static final String URL_QUERENSHOUHUO= URL_MOBILE_BASE + "?act=member_order&op=order_receive";//订单确认收货
	public static final String URL_SHIYONGFU= URL_MOBILE_BASE + "?act=member_order&op=useFu";//使用福值
	public static final String URL_QUXIAODINGDAN= URL_MOBILE_BASE + "?act=member_order&op=order_cancel";//取消订单
	public static final String URL_GETFUWENBAO= URL_MOBILE_BASE + "?act=member_order&op=order_list";//我的福值宝
	public static final String URL_GETSHIYONGFU= URL_MOBILE_BASE + "?act=member_order&op=useList";//使用福值列表
	public static final String URL_SHOUYE_CHUANGSHIWU= URL_MOBILE_BASE + "?act=index&op=special&special_id=1";
	/**
	 * The two member_buy steps differ only in op, buy_step1 versus buy_step2.
	 */
	public static final String URL_GET_VAT_HASH= URL_MOBILE_BASE + "?act=member_buy&op=buy_step1";//第一步提交订单（获取vat_hash）
	public static final String URL_GET_PAY_SN= URL_MOBILE_BASE + "?act=member_buy&op=buy_step2";//获取pay_sn（第二部，配置选项，领取福值）
	public static final String URL_ZHIFUBAO= URL_MOBILE_BASE + "?act=member_payment&op=pay";//支付宝支付
	/**
	 * The payment code is fixed in the query as wxpay, so this URL serves that one payment method
	 * only.
	 */
	public static final String URL_WEIXIN_ZHIFU= URL_MOBILE_BASE + "?act=payment&op=return&payment_code=wxpay";//微信支付
	public static final String URL_USER_XINXI= URL_MOBILE_BASE + "?act=member_index&op=index";//用户个人信息
	/**
	 * Every constant from here to URL_LINGQUHONGBAO targets the red act, with the op naming the
	 * action.
	 */
	public static final String URL_GETYUE_XINXI= URL_MOBILE_BASE + "?act=red&op=yijingRedListAndMoney";//已领红包列表和余额
	public static final String URL_ZHIFUBAOTIXIAN= URL_MOBILE_BASE + "?act=red&op=tixian";//支付宝提现
	public static final String URL_GET_HONGBAO= URL_MOBILE_BASE + "?act=red&op=weiRedList";//获取未领取的红包列表
	public static final String URL_GETHONGBAO= URL_MOBILE_BASE + "?act=red&op=myRedList";//获取我的自己的红包
	public static final String URL_GETHONGBAO_BY_HONGBAOMA= URL_MOBILE_BASE + "?act=red&op=inputRed";//通过红包码再领取红包
	public static final String URL_FENXIANG= URL_MOBILE_BASE + "?act=red&op=fenxiangRed";//分享红包链接
	/**
	 * These two lists differ only in store_id, 4 versus 5, and both send a fixed keyword of 1.
	 */
	public static final String URL_SUOYOUSHIWU_LIST= URL_MOBILE_BASE + "?act=store&op=goods_list&store_id=4&keyword=1";//全部是福值商品列表
	public static final String URL_SUOYOUSHAGNPIN_LIST= URL_MOBILE_BASE + "?act=store&op=goods_list&store_id=5&keyword=1";//所有商品列表
	public static final String URL_LINGQUHONGBAO= URL_MOBILE_BASE + "?act=red&op=lingAllRed";//用户领取红包

	
	//积分接口
	public static final String URL_GET_JIFENSHANGCHENG_LIST= URL_MOBILE_BASE + "?act=pointvoucher&op=plist";//积分兑换券列表
	/**
	 * Unlike the list above it, which uses the pointvoucher act, this one and the add, step2, drop
	 * and orderlist calls below all go through member_voucher.
	 */
	public static final String URL_GET_JIFENSHANGPIN_LIST= URL_MOBILE_BASE + "?act=member_voucher&op=pointcart_list";//积分商品列表
	public static final String URL_JIFEN_TIANJIAGOUWUCHE= URL_MOBILE_BASE + "?act=member_voucher&op=add";
	public static final String URL_LIJIDUIHUAN= URL_MOBILE_BASE + "?act=member_voucher&op=step2";
	public static final String URL_DELETE_LIPINGOUWUCHE= URL_MOBILE_BASE + "?act=member_voucher&op=drop";
	public static final String URL_GETDUIHUANLIEBIAO= URL_MOBILE_BASE + "?act=member_voucher&op=orderlist";
	
}
