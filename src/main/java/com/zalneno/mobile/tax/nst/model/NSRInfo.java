/*
 * Holds eighteen String values for one record on top of BaseUserInfo's state. Eleven of them have
 * getter and setter pairs. The seven declared together at the end have getters only, so ordinary
 * callers cannot assign them through this class, and a new instance returns null for each.
 */
package com.zalneno.mobile.tax.nst.model;

/**
 * @Title: 纳税人信息
 */

public class NSRInfo extends BaseUserInfo {

	/** 主键 **/
	private String PK;

	/** 标识纳税人与用户的关系-**/
	private String NSRBM;

	/** 主管税务机关代码-**/
	private String ZG_SWJG_DM;

	/** 是否总公司标识-**/
	private String IS_GS_BH;

	/** 银行编号 **/
	private String YHBH;

	/** 纳税人电子档案号 **/
	private String NSRDZDAH;

	/** 纳税人识别号 **/
	private String NSRSBH;

	/** 纳税人名称 **/
	private String NSRMC;

	/** 纳税人税务机关代码 **/
	private String NSR_SWJG_DM;

	/** 税务机关代码 **/
	private String SWJG_DM;

	/** 密码 **/
	private String MM;

	/** 登记注册类型、法人身份证件号码、行业、街道乡镇、隶属关系、法人证件类型、操作人员 **/
	private String DJZCLX_DM;
	private String FDDBRSFZJHM;
	private String HY_DM;
	private String JDXZ_DM;
	private String LSGX_DM;
	private String FDDBRSFZJLX_DM;
	private String CZRY_DM;

	public String getPK() {
		return PK;
	}

	public void setPK(String pK) {
		PK = pK;
	}

	public String getNSRBM() {
		return NSRBM;
	}

	public void setNSRBM(String nSRBM) {
		NSRBM = nSRBM;
	}

	public String getZG_SWJG_DM() {
		return ZG_SWJG_DM;
	}

	public void setZG_SWJG_DM(String zG_SWJG_DM) {
		ZG_SWJG_DM = zG_SWJG_DM;
	}

	public String getIS_GS_BH() {
		return IS_GS_BH;
	}

	public void setIS_GS_BH(String iS_GS_BH) {
		IS_GS_BH = iS_GS_BH;
	}

	public String getYHBH() {
		return YHBH;
	}

	public void setYHBH(String yHBH) {
		YHBH = yHBH;
	}

	public String getNSRDZDAH() {
		return NSRDZDAH;
	}

	public void setNSRDZDAH(String nSRDZDAH) {
		NSRDZDAH = nSRDZDAH;
	}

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

	public String getNSR_SWJG_DM() {
		return NSR_SWJG_DM;
	}

	public void setNSR_SWJG_DM(String nSR_SWJG_DM) {
		NSR_SWJG_DM = nSR_SWJG_DM;
	}

	public String getSWJG_DM() {
		return SWJG_DM;
	}

	public void setSWJG_DM(String sWJG_DM) {
		SWJG_DM = sWJG_DM;
	}

	/**
	 * The field MM is exposed under the accessor name PASSWORD, so accessor-based tools see a
	 * property called PASSWORD while field-based tools see MM; renaming either side changes what
	 * such tools read or write.
	 */
	public String getPASSWORD() {
		return MM;
	}

	public void setPASSWORD(String pASSWORD) {
		MM = pASSWORD;
	}

	/**
	 * This getter and the six after it have no setter partner, so each one returns whatever its
	 * private field already holds.
	 */
	public String getDJZCLX_DM() {
		return DJZCLX_DM;
	}

	public String getFDDBRSFZJHM() {
		return FDDBRSFZJHM;
	}

	public String getHY_DM() {
		return HY_DM;
	}

	public String getJDXZ_DM() {
		return JDXZ_DM;
	}

	public String getLSGX_DM() {
		return LSGX_DM;
	}

	public String getFDDBRSFZJLX_DM() {
		return FDDBRSFZJLX_DM;
	}

	public String getCZRY_DM() {
		return CZRY_DM;
	}

}
