/*
 * Holds seven strings for one entry, jhly_mc, rn, jhd_dm, zhgxrq, question, mid and fkzt, each
 * with a plain getter and setter.
 */
package com.zalneno.mobile.tax.nst.model;

public class TaxAdvisoryInfo extends BaseInfo {
	/**
	 * A fixed serialVersionUID stops Java serialization from rejecting older streams after
	 * compatible edits; without it the runtime would compute one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * All field names are lower case, so the property names taken from the accessors match them
	 * exactly, for example getJhd_dm gives jhd_dm.
	 */
	private String jhly_mc;
	private String rn;
	private String jhd_dm;
	private String zhgxrq;
	private String question;
	private String mid;
	private String fkzt;
	
	
	public String getJhly_mc() {
		return jhly_mc;
	}
	public void setJhly_mc(String jhly_mc) {
		this.jhly_mc = jhly_mc;
	}
	public String getRn() {
		return rn;
	}
	public void setRn(String rn) {
		this.rn = rn;
	}
	public String getJhd_dm() {
		return jhd_dm;
	}
	public void setJhd_dm(String jhd_dm) {
		this.jhd_dm = jhd_dm;
	}
	public String getZhgxrq() {
		return zhgxrq;
	}
	public void setZhgxrq(String zhgxrq) {
		this.zhgxrq = zhgxrq;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	public String getFkzt() {
		return fkzt;
	}
	public void setFkzt(String fkzt) {
		this.fkzt = fkzt;
	}
	
}
