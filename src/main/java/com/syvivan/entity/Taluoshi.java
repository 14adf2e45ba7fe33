/*
 * Holds one record of twelve String fields as a Serializable bean: eight prefixed store_ plus
 * taluo_dengji, store_zy, taluo_price and kilometers. Values come in through one of three
 * constructors or the setters and go back out through matching getters. Nothing is parsed,
 * converted or checked on the way, so number-like fields such as taluo_price and kilometers stay
 * as whatever text was supplied. The eight-argument constructor fills only the store_ fields, and
 * the no-argument one leaves everything null.
 */
package com.syvivan.entity;

import java.io.Serializable;

/**
 * Serializable lets instances pass through Java serialization, for example as a Serializable
 * extra; every field is a String, so nothing else in the object needs to be serializable.
 */
public class Taluoshi implements Serializable {
	
	
	
	 public String getTaluo_dengji() {
		return taluo_dengji;
	}

	public void setTaluo_dengji(String taluo_dengji) {
		this.taluo_dengji = taluo_dengji;
	}

	public String getStore_zy() {
		return store_zy;
	}

	public void setStore_zy(String store_zy) {
		this.store_zy = store_zy;
	}

	public String getTaluo_price() {
		return taluo_price;
	}

	public void setTaluo_price(String taluo_price) {
		this.taluo_price = taluo_price;
	}

	public String getKilometers() {
		return kilometers;
	}

	public void setKilometers(String kilometers) {
		this.kilometers = kilometers;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getStore_phone() {
		return store_phone;
	}

	public void setStore_phone(String store_phone) {
		this.store_phone = store_phone;
	}

	public String getStore_free_price() {
		return store_free_price;
	}

	public void setStore_free_price(String store_free_price) {
		this.store_free_price = store_free_price;
	}

	public String getStore_address() {
		return store_address;
	}

	public void setStore_address(String store_address) {
		this.store_address = store_address;
	}

	public String getStore_description() {
		return store_description;
	}

	public void setStore_description(String store_description) {
		this.store_description = store_description;
	}

	public String getStore_sales() {
		return store_sales;
	}

	public void setStore_sales(String store_sales) {
		this.store_sales = store_sales;
	}

	public String getStore_banner() {
		return store_banner;
	}

	public void setStore_banner(String store_banner) {
		this.store_banner = store_banner;
	}

	public String getStore_label() {
		return store_label;
	}

	public void setStore_label(String store_label) {
		this.store_label = store_label;
	}

	/**
	 * All twelve fields default to null until a constructor or setter assigns them, and getters
	 * hand them back unchanged, so a missing value reaches callers as null.
	 */
	private String store_name;
	private String store_phone;
	private String store_free_price;
	private String store_address;
        private String store_description;
        private String store_sales;
        private String store_banner;
        private String store_label;
        private String taluo_dengji;
        
        private String store_zy;
        private String taluo_price;
        private String kilometers;

    /**
     * Arguments are positional and all String, so the compiler cannot catch two swapped values;
     * the order is the eight store_ fields as declared, then taluo_dengji, store_zy, taluo_price,
     * kilometers.
     */
    public Taluoshi(String store_name, String store_phone, String store_free_price, String store_address, String store_description, String store_sales, String store_banner,String store_label,  String taluo_dengji, String store_zy, String taluo_price, String kilometers) {
        this.store_name = store_name;
        this.store_phone = store_phone;
        this.store_free_price = store_free_price;
        this.store_address = store_address;
        this.store_description = store_description;
        this.store_sales = store_sales;
        this.store_banner = store_banner;
        this.store_label = store_label;

        this.taluo_dengji = taluo_dengji;
        this.store_zy = store_zy;
        this.taluo_price = taluo_price;
        this.kilometers = kilometers;
    }
        
	
	/**
	 * Takes the same first eight parameters as the full constructor; taluo_dengji, store_zy,
	 * taluo_price and kilometers stay null.
	 */
	public Taluoshi(String store_name, String store_phone,String store_free_price,String store_address,String store_description,String store_sales,String store_banner,String store_label) {
		this.store_name=store_name;
		this.store_phone=store_phone;
		this.store_free_price=store_free_price;
		this.store_address=store_address;
		this.store_description=store_description;
		this.store_sales=store_sales;
		this.store_banner = store_banner;
		this.store_label = store_label;
	}

	/**
	 * Every field starts null; callers fill them through the setters.
	 */
	public Taluoshi( ) {
		}


}
