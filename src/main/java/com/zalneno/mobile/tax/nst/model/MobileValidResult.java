/*
 * Carries the SFYZTG string from a verification reply, with the return code and message inherited
 * from BaseInfo.
 */
package com.zalneno.mobile.tax.nst.model;

/**
 * 手机验证查询结果
 */
public class MobileValidResult extends BaseInfo {
	private String SFYZTG; // 是否验证通过

	public String getSFYZTG() {
		return SFYZTG;
	}

	public void setSFYZTG(String sFYZTG) {
		SFYZTG = sFYZTG;
	}
}
