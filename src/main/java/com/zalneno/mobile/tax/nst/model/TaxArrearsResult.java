/*
 * Pairs TaxArrearsInfo records with a String total; getters and setters make up all of its code.
 */
package com.zalneno.mobile.tax.nst.model;

import java.util.List;

/**
 * 欠税信息列表
 */
public class TaxArrearsResult extends BaseInfo {

	private static final long serialVersionUID = 1L;

	private List<TaxArrearsInfo> list;
	/**
	 * Null until set; parse it before use.
	 */
	private String total;

	public List<TaxArrearsInfo> getList() {
		return list;
	}

	public void setList(List<TaxArrearsInfo> list) {
		this.list = list;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
