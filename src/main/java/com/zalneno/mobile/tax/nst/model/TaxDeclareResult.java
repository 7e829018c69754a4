/*
 * Keeps a list of TaxDeclareInfo entries and a textual total, set and read only by accessors.
 */
package com.zalneno.mobile.tax.nst.model;

import java.util.List;

/**
 * 已申报信息列表
 */
public class TaxDeclareResult extends BaseInfo {

	private static final long serialVersionUID = 1L;

	private List<TaxDeclareInfo> list;
	/**
	 * Parse it before any numeric check.
	 */
	private String total;

	public List<TaxDeclareInfo> getList() {
		return list;
	}

	public void setList(List<TaxDeclareInfo> list) {
		this.list = list;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
