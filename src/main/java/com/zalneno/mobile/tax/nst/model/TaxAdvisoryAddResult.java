/*
 * Adds one string, msg, to a BaseInfo result; the field is package-private.
 */
package com.zalneno.mobile.tax.nst.model;

public class TaxAdvisoryAddResult extends BaseInfo{

	String msg;
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
}
