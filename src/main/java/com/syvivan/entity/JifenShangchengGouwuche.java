/*
 * Serializable holder for one entry made of ten String fields and one int, pgoods_pointone, stored
 * and returned unchanged by plain getters and setters. The eleven-argument constructor fills
 * everything at once. The no-argument one leaves the Strings null and the int 0 for later setter
 * calls.
 */
package com.syvivan.entity;

import java.io.Serializable;

public class JifenShangchengGouwuche implements Serializable
{
	private String pcart_id ;
	private String pmember_id ;
	private String pgoods_id;
	private String pgoods_name;
	/**
	 * pgoods_points is text while pgoods_pointone is an int, so combining them needs a parse; with
	 * pgoods_points "50" that gives 50 to compare or add.
	 */
	private String pgoods_points;
	/**
	 * Also text; a total such as points times pgoods_choosenum needs both parsed, so "50" and "2"
	 * give 100.
	 */
	private String pgoods_choosenum;
	private String pgoods_image;
	/**
	 * The four image fields are independent Strings; setting one does not update the others.
	 */
	private String pgoods_image_old;
	private String pgoods_image_max;
    private String pgoods_image_small;
    private int pgoods_pointone;
	public String getPcart_id() {
		return pcart_id;
	}
	public void setPcart_id(String pcart_id) {
		this.pcart_id = pcart_id;
	}
	public String getPmember_id() {
		return pmember_id;
	}
	public void setPmember_id(String pmember_id) {
		this.pmember_id = pmember_id;
	}
	public String getPgoods_id() {
		return pgoods_id;
	}
	public void setPgoods_id(String pgoods_id) {
		this.pgoods_id = pgoods_id;
	}
	public String getPgoods_name() {
		return pgoods_name;
	}
	public void setPgoods_name(String pgoods_name) {
		this.pgoods_name = pgoods_name;
	}
	public String getPgoods_points() {
		return pgoods_points;
	}
	public void setPgoods_points(String pgoods_points) {
		this.pgoods_points = pgoods_points;
	}
	public String getPgoods_choosenum() {
		return pgoods_choosenum;
	}
	public void setPgoods_choosenum(String pgoods_choosenum) {
		this.pgoods_choosenum = pgoods_choosenum;
	}
	public String getPgoods_image() {
		return pgoods_image;
	}
	public void setPgoods_image(String pgoods_image) {
		this.pgoods_image = pgoods_image;
	}
	public String getPgoods_image_old() {
		return pgoods_image_old;
	}
	public void setPgoods_image_old(String pgoods_image_old) {
		this.pgoods_image_old = pgoods_image_old;
	}
	public String getPgoods_image_max() {
		return pgoods_image_max;
	}
	public void setPgoods_image_max(String pgoods_image_max) {
		this.pgoods_image_max = pgoods_image_max;
	}
	public String getPgoods_image_small() {
		return pgoods_image_small;
	}
	public void setPgoods_image_small(String pgoods_image_small) {
		this.pgoods_image_small = pgoods_image_small;
	}
	public int getPgoods_pointone() {
		return pgoods_pointone;
	}
	public void setPgoods_pointone(int pgoods_pointone) {
		this.pgoods_pointone = pgoods_pointone;
	}
	/**
	 * Eleven positional parameters: ten Strings in declaration order, then the int last. Swapping
	 * two Strings still compiles and fills the wrong fields.
	 */
	public JifenShangchengGouwuche(String pcart_id, String pmember_id,
			String pgoods_id, String pgoods_name, String pgoods_points,
			String pgoods_choosenum, String pgoods_image,
			String pgoods_image_old, String pgoods_image_max,
			String pgoods_image_small, int pgoods_pointone) {
		super();
		this.pcart_id = pcart_id;
		this.pmember_id = pmember_id;
		this.pgoods_id = pgoods_id;
		this.pgoods_name = pgoods_name;
		this.pgoods_points = pgoods_points;
		this.pgoods_choosenum = pgoods_choosenum;
		this.pgoods_image = pgoods_image;
		this.pgoods_image_old = pgoods_image_old;
		this.pgoods_image_max = pgoods_image_max;
		this.pgoods_image_small = pgoods_image_small;
		this.pgoods_pointone = pgoods_pointone;
	}
	public JifenShangchengGouwuche() {
		super();
	}
	
	
	
}
