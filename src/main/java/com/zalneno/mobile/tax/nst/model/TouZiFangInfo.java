/*
 * Carries one record of string fields through plain getters and setters, with no checks,
 * conversion or logic between fields. Amounts and ratios stay as text, so any parsing happens in
 * the caller.
 */
package com.zalneno.mobile.tax.nst.model;

public class TouZiFangInfo  extends BaseInfo{
	private static final long serialVersionUID = 1L;

	/**
	 * Each setter's parameter differs from its field only in letter case, which is why it can
	 * assign without this; giving the parameter the field's exact name would turn the assignment
	 * into a self-assignment that changes nothing.
	 */
	private String TZF_NSRSBH;			// 投资方纳税人识别号
	private String TZFMC;				// 投资方名称
	private String GJ_DM;				// 国家代码
	/**
	 * TZJE, TZBL and FPBL are held as strings, and nothing in this class checks that they parse as
	 * numbers.
	 */
	private String TZJE;				// 投资金额（原币）
	private String BZ_DM;				// 币种代码
	private String TZBL;				// 出资比例
	private String FPBL;				// 分配比例
	private String ZJLX;				// 证件类型代码
	private String ZJHM;				// 证件号码
	private String DZ;					// 投资方地址
	private String GJ_MC;				// 国家名称
	private String ZJMC;				//证件类型名称			
	public String getTZF_NSRSBH() {
		return TZF_NSRSBH;
	}
	public void setTZF_NSRSBH(String tZF_NSRSBH) {
		TZF_NSRSBH = tZF_NSRSBH;
	}
	public String getTZFMC() {
		return TZFMC;
	}
	public void setTZFMC(String tZFMC) {
		TZFMC = tZFMC;
	}
	public String getGJ_DM() {
		return GJ_DM;
	}
	public void setGJ_DM(String gJ_DM) {
		GJ_DM = gJ_DM;
	}
	public String getTZJE() {
		return TZJE;
	}
	public void setTZJE(String tZJE) {
		TZJE = tZJE;
	}
	public String getBZ_DM() {
		return BZ_DM;
	}
	public void setBZ_DM(String bZ_DM) {
		BZ_DM = bZ_DM;
	}
	public String getTZBL() {
		return TZBL;
	}
	public void setTZBL(String tZBL) {
		TZBL = tZBL;
	}
	public String getFPBL() {
		return FPBL;
	}
	public void setFPBL(String fPBL) {
		FPBL = fPBL;
	}
	public String getZJLX() {
		return ZJLX;
	}
	public void setZJLX(String zJLX) {
		ZJLX = zJLX;
	}
	public String getZJHM() {
		return ZJHM;
	}
	public void setZJHM(String zJHM) {
		ZJHM = zJHM;
	}
	public String getDZ() {
		return DZ;
	}
	public void setDZ(String dZ) {
		DZ = dZ;
	}
	public String getGJ_MC() {
		return GJ_MC;
	}
	public void setGJ_MC(String gJ_MC) {
		GJ_MC = gJ_MC;
	}
	public String getZJMC() {
		return ZJMC;
	}
	public void setZJMC(String zJMC) {
		ZJMC = zJMC;
	}

}
