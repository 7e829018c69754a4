/*
 * Holds five strings, ZSXM_DM, ZSPM_DM, YSSR, SL and SE, with plain getters and setters on top of
 * BaseInfo's state.
 */
package com.zalneno.mobile.tax.nst.model;

public class SBXXInfo extends BaseInfo {

private String ZSXM_DM;
	
	private String ZSPM_DM;
	/**
	 * YSSR, SL and SE are Strings, so this class does no numeric parsing or checking of them.
	 */
	private String YSSR;
	private String SL;
	private String SE;
	
	public String getZSXM_DM() {
		return ZSXM_DM;
	}
	public void setZSXM_DM(String zSXM_DM) {
		ZSXM_DM = zSXM_DM;
	}
	public String getZSPM_DM() {
		return ZSPM_DM;
	}
	public void setZSPM_DM(String zSPM_DM) {
		ZSPM_DM = zSPM_DM;
	}
	public String getYSSR() {
		return YSSR;
	}
	public void setYSSR(String ySSR) {
		YSSR = ySSR;
	}
	public String getSL() {
		return SL;
	}
	public void setSL(String sL) {
		SL = sL;
	}
	public String getSE() {
		return SE;
	}
	public void setSE(String sE) {
		SE = sE;
	}

	
}
