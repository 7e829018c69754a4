/*
 * Holds five string fields behind plain accessors. SFCG and JKJE are stored as text, so any check
 * on SFCG must compare string values with equals, and JKJE must be parsed before any arithmetic.
 */
package com.zalneno.mobile.tax.nst.model;

/**
 * 缴税结果信息
 */ 
public class TaxPayResultInfo extends BaseInfo {
	private String NSRSBH;
	private String PZXH;
	private String JKJE;
	private String SFCG;
	private String MSG;
	
	public String getNSRSBH() {
		return NSRSBH;
	}
	public void setNSRSBH(String nSRSBH) {
		NSRSBH = nSRSBH;
	}

	public String getPZXH() {
		return PZXH;
	}
	public void setPZXH(String pZXH) {
		PZXH = pZXH;
	}
	public String getJKJE() {
		return JKJE;
	}
	public void setJKJE(String jKJE) {
		JKJE = jKJE;
	}
	public String getSFCG() {
		return SFCG;
	}
	public void setSFCG(String sFCG) {
		SFCG = sFCG;
	}

	public String getMSG() {
		return MSG;
	}
	public void setMSG(String mSG) {
		MSG = mSG;
	}	
}
