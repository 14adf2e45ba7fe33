/*
 * Serializable holder for one product's id, name, description, two prices, image URL and one extra
 * text field, all kept as Strings. It does no parsing or checking, so the caller must convert the
 * prices before doing any arithmetic.
 */
package com.syvivan.entity;

import java.io.Serializable;

public class GoodsData implements Serializable
{
	private  String goods_id;
	private  String goods_name; 
    private  String goods_des; 
    private  String goods_prive; //商品原价格
    private  String  goods_something; //商品的交易价格
    private  String goods_image_url;
    /**
     * Set only by the seven-argument constructor or its setter; the six-argument and no-argument
     * constructors leave it null.
     */
    private  String  goods_meishusheji;
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	/**
	 * Arguments are positional Strings, and goods_meishusheji comes before goods_image_url here,
	 * so swapping them still compiles but stores each in the other's field.
	 */
	public GoodsData(String goods_id, String goods_name, String goods_des,
			String goods_prive, String  goods_something,String  goods_meishusheji,
			String goods_image_url) {
		super();
		this.goods_id = goods_id;
		this.goods_name = goods_name;
		this.goods_des = goods_des;
		this.goods_prive = goods_prive;
		this.goods_something = goods_something;
		this.goods_meishusheji=goods_meishusheji;
		this.goods_image_url = goods_image_url;
	}
	
	public  String getGoods_meishusheji() {
		return goods_meishusheji;
	}
	public  void setGoods_meishusheji(String goods_meishusheji) {
		this.goods_meishusheji = goods_meishusheji;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getGoods_image_url() {
		return goods_image_url;
	}
	public void setGoods_image_url(String goods_image_url) {
		this.goods_image_url = goods_image_url;
	}
	public String getGoods_des() {
		return goods_des;
	}
	public void setGoods_des(String goods_des) {
		this.goods_des = goods_des;
	}
	public String getGoods_prive() {
		return goods_prive;
	}
	public void setGoods_prive(String goods_prive) {
		this.goods_prive = goods_prive;
	}
	public String getGoods_something() {
		return goods_something;
	}
	public void setGoods_something(String goods_something) {
		this.goods_something = goods_something;
	}
	/**
	 * Same as the seven-argument form without goods_meishusheji, which stays null.
	 */
	public GoodsData(String goods_id, String goods_name, String goods_des,
			String goods_prive, String goods_something,
			String goods_image_url) {
		super();
		this.goods_id = goods_id;
		this.goods_name = goods_name;
		this.goods_des = goods_des;
		this.goods_prive = goods_prive;
		this.goods_something = goods_something;
		this.goods_image_url = goods_image_url;
	}
	/**
	 * Leaves every field null for filling through the setters.
	 */
	public GoodsData() {
		super();
	}
}
