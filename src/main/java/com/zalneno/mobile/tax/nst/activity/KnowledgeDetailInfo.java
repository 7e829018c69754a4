/*
 * Data holder extending BaseInfo with two string fields, bt and nr, read and set through plain
 * accessors.
 */
package com.zalneno.mobile.tax.nst.activity;

import com.zalneno.mobile.tax.nst.model.BaseInfo;

/**
 * 知识库条目详情：bt 标题，nr 内容(HTML)
 */
public class KnowledgeDetailInfo extends BaseInfo {

	/**
	 * Fixed so serialized copies stay readable while the fields match.
	 */
	private static final long serialVersionUID = 1L;

	private String bt;
	private String nr;

	public String getBt() {
		return bt;
	}

	public void setBt(String bt) {
		this.bt = bt;
	}

	public String getNr() {
		return nr;
	}

	public void setNr(String nr) {
		this.nr = nr;
	}
}
