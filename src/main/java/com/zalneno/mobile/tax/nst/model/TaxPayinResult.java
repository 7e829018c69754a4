/*
 * Pairs a list of TaxPayinInfo records with a textual total; the class has accessors only.
 */
package com.zalneno.mobile.tax.nst.model;

import java.util.List;

/**
 * 缴款信息列表
 */
public class TaxPayinResult extends BaseInfo {

	private static final long serialVersionUID = 1L;

	private List<TaxPayinInfo> list;
	/**
	 * Parse it before arithmetic; it is null if unset.
	 */
	private String total;

	public List<TaxPayinInfo> getList() {
		return list;
	}

	public void setList(List<TaxPayinInfo> list) {
		this.list = list;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
