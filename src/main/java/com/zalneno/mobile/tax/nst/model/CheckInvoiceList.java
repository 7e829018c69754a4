/*
 * Pairs a list of CheckInvoiceInfo records with total; there is no logic beyond getters and
 * setters.
 */
package com.zalneno.mobile.tax.nst.model;

import java.util.List;

/**
 * 发票验旧信息列表
 */
public class CheckInvoiceList extends BaseInfo {

	private static final long serialVersionUID = 1L;

	private List<CheckInvoiceInfo> list;
	/**
	 * This is text, not a number, so parse it and allow for null before any arithmetic.
	 */
	private String total;

	public List<CheckInvoiceInfo> getList() {
		return list;
	}

	public void setList(List<CheckInvoiceInfo> list) {
		this.list = list;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
