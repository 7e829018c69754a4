/*
 * Data holder for nine string fields of a server reply, on top of the inherited return code and
 * message. It has no formatting helper, so ZJJE is returned exactly as set rather than
 * thousand-separated.
 */
package com.zalneno.mobile.tax.nst.model;

public class InvoiceInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;
	private String NSRMC;
	private String FPZT_MC;
	private String SFZJ;
	private String ZJJE;
	private String SKFMC;
	private String LGRQ;
	private String YXRQ;
	/**
	 * FPZT_DM and FPZT_MC have separate setters, and nothing here checks that they agree.
	 */
	private String FPZT_DM;
	private String CXCS;

	public String getNSRMC() {
		return NSRMC;
	}

	public void setNSRMC(String nSRMC) {
		NSRMC = nSRMC;
	}

	public String getFPZT_MC() {
		return FPZT_MC;
	}

	public void setFPZT_MC(String fPZT_MC) {
		FPZT_MC = fPZT_MC;
	}

	public String getSFZJ() {
		return SFZJ;
	}

	public void setSFZJ(String sFZJ) {
		SFZJ = sFZJ;
	}

	public String getZJJE() {
		return ZJJE;
	}

	public void setZJJE(String zJJE) {
		ZJJE = zJJE;
	}

	public String getSKFMC() {
		return SKFMC;
	}

	public void setSKFMC(String sKFMC) {
		SKFMC = sKFMC;
	}

	public String getLGRQ() {
		return LGRQ;
	}

	public void setLGRQ(String lGRQ) {
		LGRQ = lGRQ;
	}

	public String getYXRQ() {
		return YXRQ;
	}

	public void setYXRQ(String yXRQ) {
		YXRQ = yXRQ;
	}

	public String getFPZT_DM() {
		return FPZT_DM;
	}

	public void setFPZT_DM(String fPZT_DM) {
		FPZT_DM = fPZT_DM;
	}

	public String getCXCS() {
		return CXCS;
	}

	public void setCXCS(String cXCS) {
		CXCS = cXCS;
	}
}
