/*
 * Bundles a list of PublicGrsdsInfo entries with a String total; it has no behaviour beyond
 * accessors.
 */
package com.zalneno.mobile.tax.nst.model;

import java.util.List;

/**
 * 个人所得税申报列表
 */
public class PublicGrsdsResult extends BaseInfo {

	private static final long serialVersionUID = 1L;

	private List<PublicGrsdsInfo> list;
	/**
	 * Parse it before use; it is null until set.
	 */
	private String total;

	public List<PublicGrsdsInfo> getList() {
		return list;
	}

	public void setList(List<PublicGrsdsInfo> list) {
		this.list = list;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
