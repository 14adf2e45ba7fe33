/*
 * Holds one goods line of an order's detail as received strings, fixed at construction. Four of
 * its nine fields have getters: name, price, count and picture URL. pay_sn, store_name, goods_id,
 * goods_pay_price and gc_id are stored with no getter.
 */
package com.syvivan.entity;

/**
 * One goods line of the order shown in the order detail.
 */
public class DingdanxiangqingGoods {
	private String pay_sn;
	private String store_name;
	private String goods_id;
	private String goods_name;
	private String goods_price;
	private String goods_num;
	private String goods_pay_price;
	private String gc_id;
	private String goods_image_url;

	/**
	 * Takes its arguments in field order; unlike Daishouhuo it has no order id.
	 */
	public DingdanxiangqingGoods(String pay_sn, String store_name, String goods_id, String goods_name, String goods_price, String goods_num, String goods_pay_price, String gc_id, String goods_image_url) {
		this.pay_sn = pay_sn;
		this.store_name = store_name;
		this.goods_id = goods_id;
		this.goods_name = goods_name;
		this.goods_price = goods_price;
		this.goods_num = goods_num;
		this.goods_pay_price = goods_pay_price;
		this.gc_id = gc_id;
		this.goods_image_url = goods_image_url;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public String getGoods_image_url() {
		return goods_image_url;
	}
}
