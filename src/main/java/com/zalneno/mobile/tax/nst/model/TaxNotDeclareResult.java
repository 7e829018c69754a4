/*
 * Carries TaxNotDeclareInfo rows and a textual total with plain accessors, nothing more.
 */
package com.zalneno.mobile.tax.nst.model;

import java.util.List;

/**
 * 未申报信息列表
 */
public class TaxNotDeclareResult extends BaseInfo {

	private static final long serialVersionUID = 1L;

	private List<TaxNotDeclareInfo> list;
	/**
	 * Parse it, allowing for null, before numeric use.
	 */
	private String total;

	public List<TaxNotDeclareInfo> getList() {
		return list;
	}

	public void setList(List<TaxNotDeclareInfo> list) {
		this.list = list;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
