/*
 * Serializable holder for one points order: an image, an int named datas_i and five point_ String
 * fields. All are passed through unchanged by plain getters and setters.
 */
package com.syvivan.entity;

import java.io.Serializable;

public class JifenLipin implements Serializable
{
	private String goods_image ;//商品图
	/**
	 * The only primitive field, so the no-argument constructor leaves it 0 while every String
	 * field starts null.
	 */
	private int datas_i ;
	private String point_orderid;
	private String point_ordersn;
	private String point_shippingcode;
	/**
	 * Held as a String, so totals need parsing; getPoint_allpoint returns the text exactly as
	 * stored.
	 */
	private String point_allpoint;
	private String point_orderstate;
	
	public String getGoods_image() {
		return goods_image;
	}
	public void setGoods_image(String goods_image) {
		this.goods_image = goods_image;
	}
	public int getDatas_i() {
		return datas_i;
	}
	public void setDatas_i(int datas_i) {
		this.datas_i = datas_i;
	}
	public String getPoint_orderid() {
		return point_orderid;
	}
	public void setPoint_orderid(String point_orderid) {
		this.point_orderid = point_orderid;
	}
	public String getPoint_ordersn() {
		return point_ordersn;
	}
	public void setPoint_ordersn(String point_ordersn) {
		this.point_ordersn = point_ordersn;
	}
	public String getPoint_shippingcode() {
		return point_shippingcode;
	}
	public void setPoint_shippingcode(String point_shippingcode) {
		this.point_shippingcode = point_shippingcode;
	}
	public String getPoint_allpoint() {
		return point_allpoint;
	}
	public void setPoint_allpoint(String point_allpoint) {
		this.point_allpoint = point_allpoint;
	}
	public String getPoint_orderstate() {
		return point_orderstate;
	}
	public void setPoint_orderstate(String point_orderstate) {
		this.point_orderstate = point_orderstate;
	}
	/**
	 * The int datas_i sits second among seven parameters; the other six are Strings in field
	 * order, so swapping two of them compiles unnoticed.
	 */
	public JifenLipin(String goods_image, int datas_i, String point_orderid,
			String point_ordersn, String point_shippingcode,
			String point_allpoint, String point_orderstate) {
		super();
		this.goods_image = goods_image;
		this.datas_i = datas_i;
		this.point_orderid = point_orderid;
		this.point_ordersn = point_ordersn;
		this.point_shippingcode = point_shippingcode;
		this.point_allpoint = point_allpoint;
		this.point_orderstate = point_orderstate;
	}
	public JifenLipin() {
		super();
	}
}
