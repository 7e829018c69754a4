/*
 * Holds a page of PublicNoticeInfo notices and the total count as text, exposed only through
 * getters and setters.
 */
package com.zalneno.mobile.tax.nst.model;

import java.util.List;

/**
 * 通知公告列表
 */
public class PublicNoticeResult extends BaseInfo {

	private static final long serialVersionUID = 1L;

	private List<PublicNoticeInfo> list;
	/**
	 * Needs parsing before numeric use.
	 */
	private String total;

	public List<PublicNoticeInfo> getList() {
		return list;
	}

	public void setList(List<PublicNoticeInfo> list) {
		this.list = list;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
