/*
 * Holds seven string fields on top of BaseUserInfo, with getters and setters that store and return
 * the references unchanged. Unset fields read as null, and nothing checks formats or links between
 * fields.
 */
package com.zalneno.mobile.tax.nst.model;

/**
 * 自然人纳税人信息
 * 
 */
public class ZRRInfo extends BaseUserInfo {

	private String NSRSBH;
	private String NSRDZDAH;
	private String NSRBM;
	private String NSRMC;
	private String ZJLXDM;
	private String FDDBRSFZJHM;
	/**
	 * Handled like every other field here: this class neither assigns it a value nor checks what a
	 * caller sets.
	 */
	private String PK;

	public String getNSRSBH() {
		return NSRSBH;
	}

	public void setNSRSBH(String nSRSBH) {
		NSRSBH = nSRSBH;
	}

	public String getNSRDZDAH() {
		return NSRDZDAH;
	}

	public void setNSRDZDAH(String nSRDZDAH) {
		NSRDZDAH = nSRDZDAH;
	}

	public String getNSRMC() {
		return NSRMC;
	}

	public void setNSRMC(String nSRMC) {
		NSRMC = nSRMC;
	}

	public String getNSRBM() {
		return NSRBM;
	}

	public void setNSRBM(String nSRBM) {
		NSRBM = nSRBM;
	}

	public String getZJLXDM() {
		return ZJLXDM;
	}

	public void setZJLXDM(String zJLXDM) {
		ZJLXDM = zJLXDM;
	}

	public String getFDDBRSFZJHM() {
		return FDDBRSFZJHM;
	}

	public void setFDDBRSFZJHM(String fDDBRSFZJHM) {
		FDDBRSFZJHM = fDDBRSFZJHM;
	}

	public String getPK() {
		return PK;
	}

	public void setPK(String pK) {
		PK = pK;
	}

}
