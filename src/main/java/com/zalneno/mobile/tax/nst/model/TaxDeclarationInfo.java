/*
 * Holds one declaration line as strings and is read from TaxDeclarationResultInfo.SBXX. When
 * TaxDeclarationSaveInfo is built from a result, it copies only SE, SL, YSSR, ZSPM_DM and ZSXM_DM
 * from each line. SFZS, SFJK, ZZSXSE and the two name fields are not copied, so they never reach
 * the saved map.
 */
package com.zalneno.mobile.tax.nst.model;

public class TaxDeclarationInfo extends BaseInfo{
	private String SFZS;
	private String YSSR;
	private String SL;
	private String SE;
	private String SFJK;
	private String ZSXM_DM;
	private String ZSPM_DM;
	private String ZSXM_MC;
	private String ZSPM_MC;
	private String ZZSXSE;
	
	public String getZZSXSE() {
		return ZZSXSE;
	}
	public void setZZSXSE(String zZSXSE) {
		ZZSXSE = zZSXSE;
	}
	public String getZSXM_MC() {
		return ZSXM_MC;
	}
	public void setZSXM_MC(String zSXM_MC) {
		ZSXM_MC = zSXM_MC;
	}
	public String getZSPM_MC() {
		return ZSPM_MC;
	}
	public void setZSPM_MC(String zSPM_MC) {
		ZSPM_MC = zSPM_MC;
	}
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
	public String getSFZS() {
		return SFZS;
	}
	public void setSFZS(String sFZS) {
		SFZS = sFZS;
	}
	public String getSFJK() {
		return SFJK;
	}
	public void setSFJK(String sFJK) {
		SFJK = sFJK;
	}
	
}
