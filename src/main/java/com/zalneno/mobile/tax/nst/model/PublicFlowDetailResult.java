/*
 * Wraps a list of PublicFlowDetailInfo entries; getList returns the stored reference as set, null
 * before setList.
 */
package com.zalneno.mobile.tax.nst.model;

import java.util.List;

public class PublicFlowDetailResult extends BaseInfo {

	private static final long serialVersionUID = 1L;
	private List<PublicFlowDetailInfo> list;

	public List<PublicFlowDetailInfo> getList() {
		return list;
	}

	public void setList(List<PublicFlowDetailInfo> list) {
		this.list = list;
	}
}
