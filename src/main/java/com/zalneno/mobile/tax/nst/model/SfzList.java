/*
 * Joins a list of SfzInfo records with total, held as a String; it has accessors only.
 */
package com.zalneno.mobile.tax.nst.model;

import java.util.List;

/**
 * 税费种认定信息列表
 */
public class SfzList extends BaseInfo {

	private static final long serialVersionUID = 1L;

	private List<SfzInfo> list;
	/**
	 * Parse it, guarding against null, before arithmetic.
	 */
	private String total;

	public List<SfzInfo> getList() {
		return list;
	}

	public void setList(List<SfzInfo> list) {
		this.list = list;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
