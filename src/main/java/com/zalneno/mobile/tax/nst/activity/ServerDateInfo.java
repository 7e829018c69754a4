package com.zalneno.mobile.tax.nst.activity;

import com.zalneno.mobile.tax.nst.model.BaseInfo;

/**
 * 获取系统日期
 */
public class ServerDateInfo extends BaseInfo {
	/**
	 * Kept as a plain string. No parsing or format check is done here.
	 */
	private String DATE ; 
		
	/**
	* @return the dATE<br>
	 */
	public String getDATE() {
		return DATE;
	}

	/**
	* @param dATE the dATE to set<br>
	 */
	public void setDATE(String dATE) {
		DATE = dATE;
	}
}
