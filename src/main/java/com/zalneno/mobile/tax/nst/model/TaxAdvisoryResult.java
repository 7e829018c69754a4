/*
 * Holds advisory entries as TaxAdvisoryInfo objects plus a textual total, adding only these two
 * fields to BaseInfo.
 */
package com.zalneno.mobile.tax.nst.model;

import java.util.List;

/**
 * 税务咨询列表
 */
public class TaxAdvisoryResult extends BaseInfo {

	private static final long serialVersionUID = 1L;

	private List<TaxAdvisoryInfo> list;
	/**
	 * Text; parse it before use.
	 */
	private String total;

	public List<TaxAdvisoryInfo> getList() {
		return list;
	}

	public void setList(List<TaxAdvisoryInfo> list) {
		this.list = list;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
