/*
 * Keeps TuDiShiYongInfo records and total as a String, with no code but accessors.
 */
package com.zalneno.mobile.tax.nst.model;

import java.util.List;

/**
 * 土地使用信息列表
 */
public class TuDiShiYongList extends BaseInfo {

	private static final long serialVersionUID = 1L;

	private List<TuDiShiYongInfo> list;
	/**
	 * Needs a parse and a null check before numeric use.
	 */
	private String total;

	public List<TuDiShiYongInfo> getList() {
		return list;
	}

	public void setList(List<TuDiShiYongInfo> list) {
		this.list = list;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
