/*
 * Holds one record of thirteen string fields, each named by its own comment, behind plain getters
 * and setters. Values are stored exactly as set; none is parsed, range-checked or cross-checked
 * against another field.
 */
package com.zalneno.mobile.tax.nst.model;

import com.zalneno.mobile.common.utils.DateUtils;

/**
 * 缴税信息
 */ 
public class TaxPayinInfo extends BaseInfo{
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as text, so leading zeros survive and equality checks must use equals.
	 */
	private String YZPZXH; 	// 凭证序号
	private String YZPZZL_DM;	// 凭证代码 
	private String YZPZZL_MC;	// 凭证名称 
	private String JKFS_DM; 	// 缴款方式 
	private String JKFS_MC; 	// 缴款名称 
	private String JKRQ; 		// 缴款日期 
	/**
	 * Kept as a String, so comparing or summing amounts needs explicit parsing; string order
	 * differs from numeric order, for example "9" sorts after "10".
	 */
	private String SE; 			// 缴款金额 
	/**
	 * SSSQ_Q and SSSQ_Z are independent strings, and nothing here checks that the start comes
	 * before the end.
	 */
	private String SSSQ_Q; 		// 开始日期 
	private String SSSQ_Z; 		// 结束日期 
	private String YSSPHM; 		// 原税票号 
	private String XTSPHM;		// 新税票号 
	private String XSSR; 		// 相似税额
	private String JKQX;		//缴款期限
	
	public String getJKQX() {
		return JKQX;
	}
	public void setJKQX(String jKQX) {
		JKQX = jKQX;
	}
	public String getYZPZXH() {
		return YZPZXH;
	}
	public void setYZPZXH(String yZPZXH) {
		YZPZXH = yZPZXH;
	}
	public String getYZPZZL_DM() {
		return YZPZZL_DM;
	}
	public void setYZPZZL_DM(String yZPZZL_DM) {
		YZPZZL_DM = yZPZZL_DM;
	}
	public String getYZPZZL_MC() {
		return YZPZZL_MC;
	}
	public void setYZPZZL_MC(String yZPZZL_MC) {
		YZPZZL_MC = yZPZZL_MC;
	}
	public String getJKRQ() {
		return JKRQ;
	}
	public void setJKRQ(String jKRQ) {
		JKRQ = jKRQ;
	}

	public String getJKFS_MC() {
		return JKFS_MC;
	}
	public void setJKFS_MC(String jKFS_MC) {
		JKFS_MC = jKFS_MC;
	}
	public String getJKFS_DM() {
		return JKFS_DM;
	}
	public void setJKFS_DM(String jKFS_DM) {
		JKFS_DM = jKFS_DM;
	}
	public String getSE() {
		return SE;
	}
	public void setSE(String sE) {
		SE = sE;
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
	public String getYSSPHM() {
		return YSSPHM;
	}
	public void setYSSPHM(String ySSPHM) {
		YSSPHM = ySSPHM;
	}
	public String getXTSPHM() {
		return XTSPHM;
	}
	public void setXTSPHM(String xTSPHM) {
		XTSPHM = xTSPHM;
	}
	public String getXSSR() {
		return XSSR;
	}
	public void setXSSR(String xSSR) {
		XSSR = xSSR;
	}
	
	private String formatDate(String dateStr){
		String format = "yyyy-MM-dd hh:mm:ss.S";
		return DateUtils.formatTime2Normal(dateStr, format);
	}
}
