/*
 * Holds only count, as a String, so the greater-than-zero test needs a parse and a null guard.
 */
package com.zalneno.mobile.tax.nst.model;

/**
 * 远程数据清除：count>0 表示需要清除
 */
public class DataWipeInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;

	private String count;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
