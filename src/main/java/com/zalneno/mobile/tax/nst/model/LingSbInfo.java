/*
 * Holds eight string fields on top of BaseInfo, each behind a getter and setter that store and
 * return the reference unchanged. Nothing validates, trims or cross-checks values, so fields may
 * be set in any order and unset ones read as null.
 */
package com.zalneno.mobile.tax.nst.model;

import java.io.Serializable;

public class LingSbInfo extends BaseInfo implements Serializable {

	/**
	 * A fixed value keeps the serialization version check from depending on a computed default, so
	 * compatible edits do not break reading earlier streams.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field is a String, so values stay in whatever text form the caller supplied.
	 */
	private String NSRSBH;
	private String NSRMC;
	private String SKSQQ;
	private String SKSQZ;
	private String ZSXM_DM;
	private String ZSXM_MC;
	private String ZSPM_DM;
	private String ZSPM_MC;

	public String getNSRSBH() {
		return NSRSBH;
	}

	public void setNSRSBH(String nSRSBH) {
		NSRSBH = nSRSBH;
	}

	public String getNSRMC() {
		return NSRMC;
	}

	public void setNSRMC(String nSRMC) {
		NSRMC = nSRMC;
	}

	public String getSKSQQ() {
		return SKSQQ;
	}

	public void setSKSQQ(String sKSQQ) {
		SKSQQ = sKSQQ;
	}

	public String getSKSQZ() {
		return SKSQZ;
	}

	public void setSKSQZ(String sKSQZ) {
		SKSQZ = sKSQZ;
	}

	public String getZSXM_DM() {
		return ZSXM_DM;
	}

	public void setZSXM_DM(String zSXM_DM) {
		ZSXM_DM = zSXM_DM;
	}

	public String getZSXM_MC() {
		return ZSXM_MC;
	}

	public void setZSXM_MC(String zSXM_MC) {
		ZSXM_MC = zSXM_MC;
	}

	public String getZSPM_DM() {
		return ZSPM_DM;
	}

	public void setZSPM_DM(String zSPM_DM) {
		ZSPM_DM = zSPM_DM;
	}

	public String getZSPM_MC() {
		return ZSPM_MC;
	}

	public void setZSPM_MC(String zSPM_MC) {
		ZSPM_MC = zSPM_MC;
	}

}
