/*
 * Serializable record of one red packet held as nine Strings, including its time, flag and price,
 * stored without parsing or validation.
 */
package com.syvivan.entity;

import java.io.Serializable;

public class Hongbao implements Serializable
{
	 private  String  id;
	 private  String  red_id;
	 private  String  user_id;
	 private  String  add_time;
	 /**
	  * The spelling falg carries through getFalg and setFalg, so callers must use those names.
	  */
	 private  String  falg;
	 private  String  red_name;
	 /**
	  * Kept as text, so a sum of prices needs each value parsed first.
	  */
	 private  String  red_price;
	 private  String red_img;
	 private  String red_type;
	 
	public  String getId() {
		return id;
	}
	public  void setId(String id) {
		this.id = id;
	}
	public  String getRed_id() {
		return red_id;
	}
	public  void setRed_id(String red_id) {
		this.red_id = red_id;
	}
	public  String getUser_id() {
		return user_id;
	}
	public  void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public  String getAdd_time() {
		return add_time;
	}
	public  void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public  String getFalg() {
		return falg;
	}
	public  void setFalg(String falg) {
		this.falg = falg;
	}
	public  String getRed_name() {
		return red_name;
	}
	public  void setRed_name(String red_name) {
		this.red_name = red_name;
	}
	public  String getRed_price() {
		return red_price;
	}
	public  void setRed_price(String red_price) {
		this.red_price = red_price;
	}
	public  String getRed_img() {
		return red_img;
	}
	public  void setRed_img(String red_img) {
		this.red_img = red_img;
	}
	public  String getRed_type() {
		return red_type;
	}
	public  void setRed_type(String red_type) {
		this.red_type = red_type;
	}
	
	/**
	 * Takes nine Strings in field order; since all share one type, a misplaced argument compiles
	 * and silently lands in the wrong field.
	 */
	public Hongbao(String id, String red_id, String user_id, String add_time,
			String falg, String red_name, String red_price, String red_img,
			String red_type) {
		super();
		this.id = id;
		this.red_id = red_id;
		this.user_id = user_id;
		this.add_time = add_time;
		this.falg = falg;
		this.red_name = red_name;
		this.red_price = red_price;
		this.red_img = red_img;
		this.red_type = red_type;
	}
	/**
	 * Leaves all nine fields null until the setters fill them.
	 */
	public Hongbao() {
		super();
	}
	
}
