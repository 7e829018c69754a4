/*
 * Pairs a list of FangChanInfo records with total, using getters and setters only.
 */
package com.zalneno.mobile.tax.nst.model;

import java.util.List;

/**
 * 房产信息列表
 */
public class FangChanList extends BaseInfo {

	private static final long serialVersionUID = 1L;

	private List<FangChanInfo> list;
	/**
	 * Kept as a String, so paging code must parse it and handle null.
	 */
	private String total;

	public List<FangChanInfo> getList() {
		return list;
	}

	public void setList(List<FangChanInfo> list) {
		this.list = list;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
