/*
 * Holds ten string fields on top of BaseInfo with plain getters and setters and no validation or
 * conversion. Because each getter name is all capitals after "get", bean introspection keeps the
 * upper case in the property name, so getSZMC maps to property SZMC and not sZMC. Unset fields
 * read as null.
 */
package com.zalneno.mobile.tax.nst.model;

public class PublicGrsdsInfo extends BaseInfo {

	/**
	 * Pinned so the serialization version check does not rely on a computed default.
	 */
	private static final long serialVersionUID = 1L;

	private String SZMC;
	private String SZDM;
	private String SDXMMC;
	private String SDXMDM;
	private String ZSPMMC;
	private String ZSPMDM;
	private String SSSQQ;
	private String SSSQZ;
	/**
	 * Stored as text like the rest, so nothing here parses, rounds or range-checks it; callers
	 * convert it before any arithmetic.
	 */
	private String SJJE;
	private String ZSJGDM;

	public String getSZMC() {
		return SZMC;
	}

	public void setSZMC(String sZMC) {
		SZMC = sZMC;
	}

	public String getSZDM() {
		return SZDM;
	}

	public void setSZDM(String sZDM) {
		SZDM = sZDM;
	}

	public String getSDXMMC() {
		return SDXMMC;
	}

	public void setSDXMMC(String sDXMMC) {
		SDXMMC = sDXMMC;
	}

	public String getSDXMDM() {
		return SDXMDM;
	}

	public void setSDXMDM(String sDXMDM) {
		SDXMDM = sDXMDM;
	}

	public String getZSPMMC() {
		return ZSPMMC;
	}

	public void setZSPMMC(String zSPMMC) {
		ZSPMMC = zSPMMC;
	}

	public String getZSPMDM() {
		return ZSPMDM;
	}

	public void setZSPMDM(String zSPMDM) {
		ZSPMDM = zSPMDM;
	}

	public String getSSSQQ() {
		return SSSQQ;
	}

	public void setSSSQQ(String sSSQQ) {
		SSSQQ = sSSQQ;
	}

	public String getSSSQZ() {
		return SSSQZ;
	}

	public void setSSSQZ(String sSSQZ) {
		SSSQZ = sSSQZ;
	}

	public String getSJJE() {
		return SJJE;
	}

	public void setSJJE(String sJJE) {
		SJJE = sJJE;
	}

	public String getZSJGDM() {
		return ZSJGDM;
	}

	public void setZSJGDM(String zSJGDM) {
		ZSJGDM = zSJGDM;
	}
}
