/*
 * Carries a declaration result: a period start and end, the taxpayer name and identifier, several
 * further strings, a message, a voucher sequence number and the SBXX list of TaxDeclarationInfo
 * lines. The TaxDeclarationSaveInfo constructor reads the period, the taxpayer fields and SBXX
 * from this object. It does not read PZXH here; that value is passed to it separately.
 */
package com.zalneno.mobile.tax.nst.model;

import java.util.List;

public class TaxDeclarationResultInfo extends BaseInfo{
	private String SSSQ_Q;
	private String SSSQ_Z;
	private String NSRSBH;
	private String NSRMC;
	private String YSQZD;
	private String LJYYE;
	private String QZD;
	private String SFYXSB;
	private String MSG;
	private List<TaxDeclarationInfo> SBXX;
	private String PZXH; //凭证序号
	
	public String getSFYXSB() {
		return SFYXSB;
	}
	public void setSFYXSB(String sFYXSB) {
		SFYXSB = sFYXSB;
	}
	public String getMSG() {
		return MSG;
	}
	public void setMSG(String mSG) {
		MSG = mSG;
	}
	/**
	 * Normalises on read: a null or blank QZD is replaced by "0", and that value is stored back
	 * into the field. For example, "  " becomes "0", while " 12 " is returned untrimmed.
	 */
	public String getQZD() {
		if(QZD==null||"".equals(QZD.trim())) {
			QZD="0";
		}
		return QZD;
	}
	public void setQZD(String qZD) {
		QZD = qZD;
	}
	public String getSSSQ_Q() {
		return SSSQ_Q;
	}
	public void setSSSQ_Q(String sSSQ_Q) {
		SSSQ_Q = sSSQ_Q;
	}
	public String getSSSQ_Z() {
		return SSSQ_Z;
	}
	public void setSSSQ_Z(String sSSQ_Z) {
		SSSQ_Z = sSSQ_Z;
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
	public List<TaxDeclarationInfo> getSBXX() {
		return SBXX;
	}
	public void setSBXX(List<TaxDeclarationInfo> sBXX) {
		SBXX = sBXX;
	}
	public String getYSQZD() {
		return YSQZD;
	}
	public void setYSQZD(String ySQZD) {
		YSQZD = ySQZD;
	}
	public String getLJYYE() {
		return LJYYE;
	}
	public void setLJYYE(String lJYYE) {
		LJYYE = lJYYE;
	}
	public String getPZXH() {
		return PZXH;
	}
	public void setPZXH(String pZXH) {
		PZXH = pZXH;
	}
	
}
