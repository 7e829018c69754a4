/*
 * Holds eight strings for one reply entry of TaxAdvisoryReplyResult, with plain getters and
 * setters and no checks; BaseInfo supplies any further state.
 */
package com.zalneno.mobile.tax.nst.model;

public class TaxAdvisoryReplyInfo extends BaseInfo{
	/**
	 * These names start with one capital and then lower case, so property names taken from the
	 * accessors differ from the fields in case: getResponsDate gives responsDate, while the field
	 * is ResponsDate.
	 */
	private String Sjhm;
	private String Xxms;
	private String Zxdh;
	private String Zxr;
	private String Zxsj;
	private String Zxbt;
	private String Content;
	private String ResponsDate;
	
	
	public String getResponsDate() {
		return ResponsDate;
	}
	public void setResponsDate(String responsDate) {
		ResponsDate = responsDate;
	}
	public String getZxsj() {
		return Zxsj;
	}
	public void setZxsj(String zxsj) {
		Zxsj = zxsj;
	}
	public String getZxbt() {
		return Zxbt;
	}
	public void setZxbt(String zxbt) {
		Zxbt = zxbt;
	}
	public String getZxr() {
		return Zxr;
	}
	public void setZxr(String zxr) {
		Zxr = zxr;
	}
	public String getZxdh() {
		return Zxdh;
	}
	public void setZxdh(String zxdh) {
		Zxdh = zxdh;
	}
	public String getXxms() {
		return Xxms;
	}
	public void setXxms(String xxms) {
		Xxms = xxms;
	}
	public String getSjhm() {
		return Sjhm;
	}
	public void setSjhm(String sjhm) {
		Sjhm = sjhm;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	
}
