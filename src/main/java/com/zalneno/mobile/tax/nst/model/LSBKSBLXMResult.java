/*
 * Carries a list of LingSbInfo items and a String total, both set and read only through accessors.
 */
package com.zalneno.mobile.tax.nst.model;

import java.util.List;

/**
 * 零申报可申报项目列表
 */
public class LSBKSBLXMResult extends BaseInfo {

	private static final long serialVersionUID = 1L;

	private List<LingSbInfo> list;
	/**
	 * Text; parse it before numeric use.
	 */
	private String total;

	public List<LingSbInfo> getList() {
		return list;
	}

	public void setList(List<LingSbInfo> list) {
		this.list = list;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
