/*
 * Holds a single String, total; a badge or comparison must parse it first and allow for null.
 */
package com.zalneno.mobile.tax.nst.model;

/**
 * 未读提醒数(total)
 */
public class TaxNotifyCountResult extends BaseInfo {

	private static final long serialVersionUID = 1L;

	private String total;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
