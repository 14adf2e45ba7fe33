/*
 * Holds one order's summary strings, fixed at construction; four of its seven fields have getters,
 * while order_state, pay_sn and order_sn are kept without one.
 */
package com.syvivan.entity;

/**
 * One order of the member's order list.
 */
public class DaishouhuoDingdan {
	private String order_state;
	private String order_id;
	private String pay_sn;
	private String order_sn;
	private String store_name;
	private String order_amount;
	private String goods_amount;

	/**
	 * Amounts arrive as strings and stay unparsed, so no sum or format is applied here.
	 */
	public DaishouhuoDingdan(String order_state, String order_id, String pay_sn, String order_sn, String store_name, String order_amount, String goods_amount) {
		this.order_state = order_state;
		this.order_id = order_id;
		this.pay_sn = pay_sn;
		this.order_sn = order_sn;
		this.store_name = store_name;
		this.order_amount = order_amount;
		this.goods_amount = goods_amount;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getGoods_amount() {
		return goods_amount;
	}
}
