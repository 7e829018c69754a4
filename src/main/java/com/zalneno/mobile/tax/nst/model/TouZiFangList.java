/*
 * Groups TouZiFangInfo entries with a String total, exposing both through getters and setters
 * alone.
 */
package com.zalneno.mobile.tax.nst.model;

import java.util.List;

/**
 * 投资方信息列表
 */
public class TouZiFangList extends BaseInfo {

	private static final long serialVersionUID = 1L;

	private List<TouZiFangInfo> list;
	/**
	 * Text; parse it before use and check for null.
	 */
	private String total;

	public List<TouZiFangInfo> getList() {
		return list;
	}

	public void setList(List<TouZiFangInfo> list) {
		this.list = list;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
