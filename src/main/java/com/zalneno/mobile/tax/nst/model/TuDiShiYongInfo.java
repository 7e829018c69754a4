/*
 * Holds nine string fields behind plain getters and setters; no field is checked, converted or
 * computed from another.
 */
package com.zalneno.mobile.tax.nst.model;

public class TuDiShiYongInfo  extends BaseInfo{
	private static final long serialVersionUID = 1L;

	private String FDCCQRMC;			// 房产产权人名称
	private String FDCMC;				// 坐落房产名称
	private String FDCWZ;				// 坐落房产位置
	private String FDCZH;				// 坐落房产证号
	private String JSQSRQ;				// 使用权起始日期
	private String JSZZRQ;				// 使用权终止日期
	private String TDDJ;				// 土地单价
	/**
	 * NSE is stored as given, not derived from TDDJ and TDMJ, so a caller changing either has to
	 * set it as well.
	 */
	private String NSE;					//本年纳税额
	/**
	 * TDMJ has no comment of its own; like the rest it is a string, so its units and format come
	 * from whatever sets it.
	 */
	private String TDMJ;
	
	public String getFDCCQRMC() {
		return FDCCQRMC;
	}
	public void setFDCCQRMC(String fDCCQRMC) {
		FDCCQRMC = fDCCQRMC;
	}
	public String getFDCMC() {
		return FDCMC;
	}
	public void setFDCMC(String fDCMC) {
		FDCMC = fDCMC;
	}
	public String getFDCWZ() {
		return FDCWZ;
	}
	public void setFDCWZ(String fDCWZ) {
		FDCWZ = fDCWZ;
	}
	public String getFDCZH() {
		return FDCZH;
	}
	public void setFDCZH(String fDCZH) {
		FDCZH = fDCZH;
	}
	public String getJSQSRQ() {
		return JSQSRQ;
	}
	public void setJSQSRQ(String jSQSRQ) {
		JSQSRQ = jSQSRQ;
	}
	public String getJSZZRQ() {
		return JSZZRQ;
	}
	public void setJSZZRQ(String jSZZRQ) {
		JSZZRQ = jSZZRQ;
	}
	public String getTDDJ() {
		return TDDJ;
	}
	public void setTDDJ(String tDDJ) {
		TDDJ = tDDJ;
	}
	public String getNSE() {
		return NSE;
	}
	public void setNSE(String nSE) {
		NSE = nSE;
	}
	public String getTDMJ() {
		return TDMJ;
	}
	public void setTDMJ(String tDMJ) {
		TDMJ = tDMJ;
	}
}
