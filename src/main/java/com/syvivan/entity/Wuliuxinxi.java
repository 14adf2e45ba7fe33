/*
 * Serializable pair of Strings, wuliuxinxi_shijian and wuliuxinxi_dizhi, set by the two-argument
 * constructor or the setters and returned unchanged by the getters.
 */
package com.syvivan.entity;

import java.io.Serializable;

public class Wuliuxinxi implements Serializable {
	
	
	
	 public String getWuliuxinxi_shijian() {
		return wuliuxinxi_shijian;
	}
	public void setWuliuxinxi_shijian(String wuliuxinxi_shijian) {
		this.wuliuxinxi_shijian = wuliuxinxi_shijian;
	}
	public String getWuliuxinxi_dizhi() {
		return wuliuxinxi_dizhi;
	}
	public void setWuliuxinxi_dizhi(String wuliuxinxi_dizhi) {
		this.wuliuxinxi_dizhi = wuliuxinxi_dizhi;
	}
	
	private String wuliuxinxi_shijian;
	private String wuliuxinxi_dizhi;
	public Wuliuxinxi( String wuliuxinxi_shijian, String wuliuxinxi_dizhi) {

		this.wuliuxinxi_shijian=wuliuxinxi_shijian;
		this.wuliuxinxi_dizhi=wuliuxinxi_dizhi;
	}
	/**
	 * Both fields stay null until set.
	 */
	public Wuliuxinxi( ) {

	}


}
