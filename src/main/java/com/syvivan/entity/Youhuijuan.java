/*
 * Holds one voucher as seventeen text values that the constructor sets once and that nothing in
 * the class changes afterwards. Six of them can be read back through getters: voucher_t_id,
 * description, end date, price, limit and store id. The other eleven have no getter here. No value
 * is parsed or checked, so dates and amounts stay exactly as the caller passed them, and any of
 * them may be null.
 */
package com.syvivan.entity;

/**
 * One voucher of the member.
 */
public class Youhuijuan {
	private String voucher_id;
	private String voucher_t_id;
	private String voucher_code;
	private String voucher_title;
	private String voucher_desc;
	private String voucher_start_date;
	private String voucher_end_date;
	private String voucher_price;
	private String voucher_limit;
	private String voucher_state;
	private String voucher_order_id;
	private String voucher_store_id;
	private String store_name;
	private String store_id;
	private String store_domain;
	private String voucher_t_customimg;
	private String voucher_state_text;

	/**
	 * Every parameter is a String, so the compiler cannot catch two arguments given in the wrong
	 * order. Callers must follow the declaration order, voucher_id first and voucher_state_text
	 * last.
	 */
	public Youhuijuan(String voucher_id, String voucher_t_id, String voucher_code, String voucher_title, String voucher_desc, String voucher_start_date, String voucher_end_date, String voucher_price, String voucher_limit, String voucher_state, String voucher_order_id, String voucher_store_id, String store_name, String store_id, String store_domain, String voucher_t_customimg, String voucher_state_text) {
		this.voucher_id = voucher_id;
		this.voucher_t_id = voucher_t_id;
		this.voucher_code = voucher_code;
		this.voucher_title = voucher_title;
		this.voucher_desc = voucher_desc;
		this.voucher_start_date = voucher_start_date;
		this.voucher_end_date = voucher_end_date;
		this.voucher_price = voucher_price;
		this.voucher_limit = voucher_limit;
		this.voucher_state = voucher_state;
		this.voucher_order_id = voucher_order_id;
		this.voucher_store_id = voucher_store_id;
		this.store_name = store_name;
		this.store_id = store_id;
		this.store_domain = store_domain;
		this.voucher_t_customimg = voucher_t_customimg;
		this.voucher_state_text = voucher_state_text;
	}

	public String getVoucher_t_id() {
		return voucher_t_id;
	}

	public String getVoucher_desc() {
		return voucher_desc;
	}

	public String getVoucher_end_date() {
		return voucher_end_date;
	}

	public String getVoucher_price() {
		return voucher_price;
	}

	public String getVoucher_limit() {
		return voucher_limit;
	}

	public String getStore_id() {
		return store_id;
	}
}
