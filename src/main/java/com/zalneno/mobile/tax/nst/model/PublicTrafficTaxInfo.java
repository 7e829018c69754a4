/*
 * Holds eight strings for one record on top of BaseInfo's state, each with a plain getter and
 * setter. Values such as YNSE, SSSQ_Q and SSSQ_Z are kept as text, so any arithmetic or date
 * comparison has to parse them elsewhere.
 */
package com.zalneno.mobile.tax.nst.model;

public class PublicTrafficTaxInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;
	// 车船主登记名称	
	private String CCZMC;
	// 车船牌号明
	private String CCPHM;
	// 纳税期限
	private String NSQX;
	// 所属时期_执
	private String SSSQ_Z;
	// 车船号牌证类代码
	private String CCHPZL_DM;
	// 是否缴款零申报
	private String ISJK;
	// 应纳税额
	private String YNSE;
	// 所属时期起
	private String SSSQ_Q;
	public String getCCZMC() {
		return CCZMC;
	}
	public void setCCZMC(String cCZMC) {
		CCZMC = cCZMC;
	}
	public String getNSQX() {
		return NSQX;
	}
	public void setNSQX(String nSQX) {
		NSQX = nSQX;
	}
	public String getSSSQ_Z() {
		return SSSQ_Z;
	}
	public void setSSSQ_Z(String sSSQ_Z) {
		SSSQ_Z = sSSQ_Z;
	}
	public String getCCHPZL_DM() {
		return CCHPZL_DM;
	}
	public void setCCHPZL_DM(String cCHPZL_DM) {
		CCHPZL_DM = cCHPZL_DM;
	}
	public String getISJK() {
		return ISJK;
	}
	public void setISJK(String iSJK) {
		ISJK = iSJK;
	}
	public String getYNSE() {
		return YNSE;
	}
	public void setYNSE(String yNSE) {
		YNSE = yNSE;
	}
	public String getSSSQ_Q() {
		return SSSQ_Q;
	}
	public void setSSSQ_Q(String sSSQ_Q) {
		SSSQ_Q = sSSQ_Q;
	}
	/**
	 * CCPHM's accessor pair comes last even though the field is declared second; member order has
	 * no effect on behaviour or mapping.
	 */
	public String getCCPHM() {
		return CCPHM;
	}
	public void setCCPHM(String cCPHM) {
		CCPHM = cCPHM;
	}
	

}
