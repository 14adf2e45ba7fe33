/*
 * Holds one points-mall item as the strings its reply gave, fixed at construction. It implements
 * Serializable, and every field is a String, so the whole object can be serialized when passed
 * between screens. Six of the seventeen fields have getters: id, name, price, points, image and
 * description.
 */
package com.syvivan.entity;

import java.io.Serializable;

/**
 * One goods item of the points mall; the mall hands the list to the detail screen.
 */
public class JifenShangpin implements Serializable {
	private String pgoods_id;
	private String pgoods_name;
	private String pgoods_price;
	/**
	 * pgoods_points and pgoods_price are separate fields, both kept as the reply's unparsed
	 * strings, so any comparison of them needs parsing first.
	 */
	private String pgoods_points;
	private String pgoods_image;
	private String pgoods_serial;
	private String pgoods_storage;
	private String pgoods_show;
	private String pgoods_commend;
	private String pgoods_description;
	private String pgoods_body;
	private String pgoods_state;
	private String pgoods_salenum;
	private String pgoods_view;
	private String pgoods_image_old;
	private String pgoods_image_small;
	private String ex_state;

	/**
	 * Takes seventeen string arguments in field order; swapping two neighbouring arguments still
	 * compiles, so callers must match this order exactly.
	 */
	public JifenShangpin(String pgoods_id, String pgoods_name, String pgoods_price, String pgoods_points, String pgoods_image, String pgoods_serial, String pgoods_storage, String pgoods_show, String pgoods_commend, String pgoods_description, String pgoods_body, String pgoods_state, String pgoods_salenum, String pgoods_view, String pgoods_image_old, String pgoods_image_small, String ex_state) {
		this.pgoods_id = pgoods_id;
		this.pgoods_name = pgoods_name;
		this.pgoods_price = pgoods_price;
		this.pgoods_points = pgoods_points;
		this.pgoods_image = pgoods_image;
		this.pgoods_serial = pgoods_serial;
		this.pgoods_storage = pgoods_storage;
		this.pgoods_show = pgoods_show;
		this.pgoods_commend = pgoods_commend;
		this.pgoods_description = pgoods_description;
		this.pgoods_body = pgoods_body;
		this.pgoods_state = pgoods_state;
		this.pgoods_salenum = pgoods_salenum;
		this.pgoods_view = pgoods_view;
		this.pgoods_image_old = pgoods_image_old;
		this.pgoods_image_small = pgoods_image_small;
		this.ex_state = ex_state;
	}

	public String getPgoods_id() {
		return pgoods_id;
	}

	public String getPgoods_name() {
		return pgoods_name;
	}

	public String getPgoods_price() {
		return pgoods_price;
	}

	public String getPgoods_points() {
		return pgoods_points;
	}

	public String getPgoods_image() {
		return pgoods_image;
	}

	public String getPgoods_description() {
		return pgoods_description;
	}
}
