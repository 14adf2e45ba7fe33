package com.syvivan.entity;

/**
 * One tile of the home screen: what it opens (data, by its type) and its picture.
 */
public class PageInfo {
	private String data;
	private String url;
	private String type;
	private String name;
	private String price;

	public PageInfo(String data, String url, String type) {
		this.data = data;
		this.url = url;
		this.type = type;
	}

	/** A flash-sale goods item: its id, name, price and picture. */
	public PageInfo(String data, String name, String price, String url) {
		this.data = data;
		this.name = name;
		this.price = price;
		this.url = url;
	}

	public String getData() {
		return data;
	}

	public String getUrl() {
		return url;
	}

	public String getType() {
		return type;
	}
}
