/*
 * Holds one row of eight string fields. Through formatDateStr it rewrites three of them in place,
 * passing each to DateUtils.formatTime2Normal with one fixed pattern.
 */
package com.zalneno.mobile.tax.nst.model;

import com.zalneno.mobile.common.utils.DateUtils;

public class TaxNotDeclareInfo extends BaseInfo{
	private static final long serialVersionUID = 1L;
	
	private String ZSPM_DM;
	private String ZSPM_MC;
	private String SSSQ_Z;
	private String ZSXM_DM;
	private String SSSQ_Q;
	private String SBQX;
	private String ZSXM_MC;
	private String YQBZ;
	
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
	public String getSSSQ_Z() {
		return SSSQ_Z;
	}
	public void setSSSQ_Z(String sSSQ_Z) {
		SSSQ_Z = sSSQ_Z;
	}
	public String getZSXM_DM() {
		return ZSXM_DM;
	}
	public void setZSXM_DM(String zSXM_DM) {
		ZSXM_DM = zSXM_DM;
	}
	public String getSSSQ_Q() {
		return SSSQ_Q;
	}
	public void setSSSQ_Q(String sSSQ_Q) {
		SSSQ_Q = sSSQ_Q;
	}
	public String getSBQX() {
		return SBQX;
	}
	public void setSBQX(String sBQX) {
		SBQX = sBQX;
	}
	public String getZSXM_MC() {
		return ZSXM_MC;
	}
	public void setZSXM_MC(String zSXM_MC) {
		ZSXM_MC = zSXM_MC;
	}
	public String getYQBZ() {
		return YQBZ;
	}
	public void setYQBZ(String yQBZ) {
		YQBZ = yQBZ;
	}
	
	/**
	 * Overwrites SSSQ_Z, SSSQ_Q and SBQX in place and leaves the other five fields untouched. A
	 * second call would feed the already-formatted values back in, so call it once, after the
	 * fields are filled.
	 */
	public void formatDateStr(){
		SSSQ_Z = formatDate(SSSQ_Z);
		SSSQ_Q = formatDate(SSSQ_Q);
		SBQX = formatDate(SBQX);
	}
	
	/**
	 * Hands the raw value and the fixed pattern straight to DateUtils.formatTime2Normal, so how
	 * null or non-matching input is treated is decided by that method.
	 */
	private String formatDate(String dateStr){
		String format = "yyyy-MM-dd hh:mm:ss.S";
		return DateUtils.formatTime2Normal(dateStr, format);
	}
}
