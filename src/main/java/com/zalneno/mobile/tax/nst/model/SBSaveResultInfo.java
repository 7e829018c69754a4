/*
 * Adds two strings, PZXH and SFYXJK, to a BaseInfo result; each accessor stores or returns its
 * value unchanged.
 */
package com.zalneno.mobile.tax.nst.model;

public class SBSaveResultInfo extends BaseInfo {

	private String PZXH;
	private String SFYXJK;
	public String getSFYXJK() {
		return SFYXJK;
	}
	public void setSFYXJK(String sFYXJK) {
		SFYXJK = sFYXJK;
	}
	public String getPZXH() {
		return PZXH;
	}
	public void setPZXH(String pZXH) {
		PZXH = pZXH;
	}

	
}
