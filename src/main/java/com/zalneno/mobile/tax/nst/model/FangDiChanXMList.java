/*
 * Wraps a list of FangDiChanXMInfo records and a textual total, adding nothing to BaseInfo but
 * these two fields.
 */
package com.zalneno.mobile.tax.nst.model;

import java.util.List;

/**
 * 房地产项目列表
 */
public class FangDiChanXMList extends BaseInfo {

	private static final long serialVersionUID = 1L;

	private List<FangDiChanXMInfo> list;
	/**
	 * Parse it before comparing with a row count.
	 */
	private String total;

	public List<FangDiChanXMInfo> getList() {
		return list;
	}

	public void setList(List<FangDiChanXMInfo> list) {
		this.list = list;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
