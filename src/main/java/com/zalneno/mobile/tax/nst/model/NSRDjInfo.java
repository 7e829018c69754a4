/*
 * Holds sixteen String values for one record on top of whatever BaseUserInfo carries, each reached
 * through its own getter and setter pair. Nothing is computed or checked here: a setter stores its
 * argument as given, null and empty included, and the matching getter hands that same reference
 * back, or null if it was never set.
 */
package com.zalneno.mobile.tax.nst.model;

public class NSRDjInfo extends BaseUserInfo {

	/**
	 * Every field name starts with two capitals, so the Java Beans property name taken from each
	 * getter keeps the exact field spelling, for example getNSR_XZSWJG gives property NSR_XZSWJG.
	 * Field-based and accessor-based mapping therefore agree on names in this class.
	 */
	private String NSRSBH;

	private String NSRMC;

	private String NSR_XZSWJG;

	private String NSR_SWJG;

	private String SKSS_SWJG;

	private String ZGSWRY;
	
	private String SWDJBLX;

	private String NSRZT;

	private String GHLX;

	private String JDXZ;

	private String SCJYD_DZ;

	private String FDDBR_MC;

	private String FDDBR_ZJLX;

	private String FDDBR_ZJHM;

	private String DJZCLX;

	private String KYSLRQ;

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

	public String getNSR_XZSWJG() {
		return NSR_XZSWJG;
	}

	public void setNSR_XZSWJG(String nSR_XZSWJG) {
		NSR_XZSWJG = nSR_XZSWJG;
	}

	public String getNSR_SWJG() {
		return NSR_SWJG;
	}

	public void setNSR_SWJG(String nSR_SWJG) {
		NSR_SWJG = nSR_SWJG;
	}

	public String getSKSS_SWJG() {
		return SKSS_SWJG;
	}

	public void setSKSS_SWJG(String sKSS_SWJG) {
		SKSS_SWJG = sKSS_SWJG;
	}

	public String getZGSWRY() {
		return ZGSWRY;
	}

	public void setZGSWRY(String zGSWRY) {
		ZGSWRY = zGSWRY;
	}

	public String getSWDJBLX(){
		return SWDJBLX;
	}

	/**
	 * Unlike its neighbours this setter assigns through this., which changes nothing, because the
	 * parameter sWDJBLX already differs in case from the field SWDJBLX.
	 */
	public void setSWDJBLX(String sWDJBLX){
		this.SWDJBLX=sWDJBLX;
	}

	public String getNSRZT() {
		return NSRZT;
	}

	public void setNSRZT(String nSRZT) {
		NSRZT = nSRZT;
	}

	public String getGHLX() {
		return GHLX;
	}

	public void setGHLX(String gHLX) {
		GHLX = gHLX;
	}

	public String getJDXZ() {
		return JDXZ;
	}

	public void setJDXZ(String jDXZ) {
		JDXZ = jDXZ;
	}

	public String getSCJYD_DZ() {
		return SCJYD_DZ;
	}

	public void setSCJYD_DZ(String sCJYD_DZ) {
		SCJYD_DZ = sCJYD_DZ;
	}

	public String getFDDBR_MC() {
		return FDDBR_MC;
	}

	public void setFDDBR_MC(String fDDBR_MC) {
		FDDBR_MC = fDDBR_MC;
	}

	public String getFDDBR_ZJLX() {
		return FDDBR_ZJLX;
	}

	public void setFDDBR_ZJLX(String fDDBR_ZJLX) {
		FDDBR_ZJLX = fDDBR_ZJLX;
	}

	public String getFDDBR_ZJHM() {
		return FDDBR_ZJHM;
	}

	public void setFDDBR_ZJHM(String fDDBR_ZJHM) {
		FDDBR_ZJHM = fDDBR_ZJHM;
	}

	public String getDJZCLX() {
		return DJZCLX;
	}

	public void setDJZCLX(String dJZCLX) {
		DJZCLX = dJZCLX;
	}

	public String getKYSLRQ() {
		return KYSLRQ;
	}

	public void setKYSLRQ(String kYSLRQ) {
		KYSLRQ = kYSLRQ;
	}

}
