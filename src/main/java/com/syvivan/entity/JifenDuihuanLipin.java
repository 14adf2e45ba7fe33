/*
 * Serializable holder for six String fields of one points item, set through the constructor or
 * setters and returned unchanged by the getters.
 */
package com.syvivan.entity;

import java.io.Serializable;

public class JifenDuihuanLipin implements Serializable
{
	private String point_recid;
	private String point_goodsid;
	private String point_goodsname;
	/**
	 * Points and count are both Strings, so a total such as points times count needs both parsed
	 * first; "20" and "3" give 60.
	 */
	private String point_goodspoints;
	private String point_goodsnum;
	/**
	 * Whatever string is set is returned as is; no URL or path check happens here.
	 */
	private String point_goodsimage;
	
	public String getPoint_recid() {
		return point_recid;
	}
	public void setPoint_recid(String point_recid) {
		this.point_recid = point_recid;
	}
	public String getPoint_goodsid() {
		return point_goodsid;
	}
	public void setPoint_goodsid(String point_goodsid) {
		this.point_goodsid = point_goodsid;
	}
	public String getPoint_goodsname() {
		return point_goodsname;
	}
	public void setPoint_goodsname(String point_goodsname) {
		this.point_goodsname = point_goodsname;
	}
	public String getPoint_goodspoints() {
		return point_goodspoints;
	}
	public void setPoint_goodspoints(String point_goodspoints) {
		this.point_goodspoints = point_goodspoints;
	}
	public String getPoint_goodsnum() {
		return point_goodsnum;
	}
	public void setPoint_goodsnum(String point_goodsnum) {
		this.point_goodsnum = point_goodsnum;
	}
	public String getPoint_goodsimage() {
		return point_goodsimage;
	}
	public void setPoint_goodsimage(String point_goodsimage) {
		this.point_goodsimage = point_goodsimage;
	}
	/**
	 * Six positional Strings in field order; swapping any two still compiles.
	 */
	public JifenDuihuanLipin(String point_recid, String point_goodsid,
			String point_goodsname, String point_goodspoints,
			String point_goodsnum, String point_goodsimage) {
		super();
		this.point_recid = point_recid;
		this.point_goodsid = point_goodsid;
		this.point_goodsname = point_goodsname;
		this.point_goodspoints = point_goodspoints;
		this.point_goodsnum = point_goodsnum;
		this.point_goodsimage = point_goodsimage;
	}
	/**
	 * Leaves all six fields null.
	 */
	public JifenDuihuanLipin() {
		super();
	}
	
}
