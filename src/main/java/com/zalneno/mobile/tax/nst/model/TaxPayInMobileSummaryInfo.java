/*
 * Holds one summary row of eight string fields and adds two display helpers that turn SFYQ and
 * MXSL into Chinese text without changing the stored values.
 */
package com.zalneno.mobile.tax.nst.model;

/**
 * 移动支付的扣款凭证汇总信息
 */ 
public class TaxPayInMobileSummaryInfo extends BaseInfo {
	private String YZPZXH;
	private String PZZL_DM;
	private String PZZL_MC;
	private String SSSQ;
	private String ZSE;
	private String MXSL;
	private String SFYQ;
	private String JKQX;
	
	public String getYZPZXH() {
		return YZPZXH;
	}
	public void setYZPZXH(String yZPZXH) {
		YZPZXH = yZPZXH;
	}
	public String getPZZL_DM() {
		return PZZL_DM;
	}
	public void setPZZL_DM(String pZZL_DM) {
		PZZL_DM = pZZL_DM;
	}
	public String getPZZL_MC() {
		return PZZL_MC;
	}
	public void setPZZL_MC(String pZZL_MC) {
		PZZL_MC = pZZL_MC;
	}
	public String getSSSQ() {
		return SSSQ;
	}
	public void setSSSQ(String sSSQ) {
		SSSQ = sSSQ;
	}
	public String getZSE() {
		return ZSE;
	}
	public void setZSE(String zSE) {
		ZSE = zSE;
	}
	public String getMXSL() {
		return MXSL;
	}
	public void setMXSL(String mXSL) {
		MXSL = mXSL;
	}
	public String getSFYQ() {
		return SFYQ;
	}
	public void setSFYQ(String sFYQ) {
		SFYQ = sFYQ;
	}
	public String getJKQX() {
		return JKQX;
	}
	public void setJKQX(String jKQX) {
		JKQX = jKQX;
	}
	
	/**
	 * Returns "是" only when SFYQ equals exactly "Y", since the test is case-sensitive; "y", "N" or
	 * null all give "否".
	 */
	public String getSFYQTEXT(){
		String sfyqstr = "否";
		if("Y".equals(SFYQ))
			sfyqstr = "是";
		return sfyqstr;
	}
	
	/**
	 * Appends "条" to MXSL by string concatenation, so "3" gives "3条" and a null MXSL gives
	 * "null条"; MXSL is not checked to be a number.
	 */
	public String getMXSLTEXT(){
		String mxslStr = MXSL + "条";
		return mxslStr;
	}
}
