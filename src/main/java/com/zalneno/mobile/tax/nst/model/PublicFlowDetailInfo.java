/*
 * Carries two strings, ckmc and dhrs, for one entry, with plain getters and setters and no checks.
 */
package com.zalneno.mobile.tax.nst.model;

public class PublicFlowDetailInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;
	// 仓库名称
	private String ckmc;
	//待号人数
	private String dhrs;
	
	public String getCkmc() {
		return ckmc;
	}
	public void setCkmc(String ckmc) {
		this.ckmc = ckmc;
	}
	
	public String getDhrs() {
		return dhrs;
	}
	public void setDhrs(String dhrs) {
		this.dhrs = dhrs;
	}
	
}
