/*
 * Holds one declaration record as strings and offers the same formatMoney and formatDateStr calls
 * as the arrears models. formatMoney rewrites YBTSE as the output of StringUtil.getPrice plus a
 * unit suffix. formatDateStr passes SBRQ, SSSQ_Z, SSSQ_Q and SBQX through formatDate. Since
 * formatDate returns its input, calling formatDateStr leaves all four date fields with the text
 * they were set to.
 */
package com.zalneno.mobile.tax.nst.model;

import com.zalneno.mobile.common.utils.StringUtil;

public class TaxDeclareInfo extends BaseInfo{

	private static final long serialVersionUID = 1L;
	private String YZPZZL_DM;
	private String YZPZXH;
	private String SSSQ_Z;
	private String YBTSE; 
	private String SSSQ_Q; 
	private String YZPZZL_MC;
	private String SBCZXH; //申报操作序号
	private String SBQX;//申报期限
	private String SBRQ;//申报日期
	private String YQBZ;//逾期标志
	
	public String getSBQX() {
		return SBQX;
	}
	public void setSBQX(String sBQX) {
		SBQX = sBQX;
	}
	public String getSBCZXH() {
		return SBCZXH;
	}
	public void setSBCZXH(String sBCZXH) {
		SBCZXH = sBCZXH;
	}
	public String getYZPZZL_MC() {
		return YZPZZL_MC;
	}
	public void setYZPZZL_MC(String yZPZZL_MC) {
		YZPZZL_MC = yZPZZL_MC;
	}
	public String getYQBZ() {
		return YQBZ;
	}
	public void setYQBZ(String yQBZ) {
		YQBZ = yQBZ;
	}
	public String getSBRQ() {
		return SBRQ;
	}
	public void setSBRQ(String sBRQ) {
		SBRQ = sBRQ;
	}
	public String getYZPZZL_DM() {
		return YZPZZL_DM;
	}
	public void setYZPZZL_DM(String yZPZZL_DM) {
		YZPZZL_DM = yZPZZL_DM;
	}
	public String getYZPZXH() {
		return YZPZXH;
	}
	public void setYZPZXH(String yZPZXH) {
		YZPZXH = yZPZXH;
	}
	public String getSSSQ_Z() {
		return SSSQ_Z;
	}
	public void setSSSQ_Z(String sSSQ_Z) {
		SSSQ_Z = sSSQ_Z;
	}
	public String getYBTSE() {
		return YBTSE;
	}
	public void setYBTSE(String yBTSE) {
		YBTSE = yBTSE;
	}
	public String getSSSQ_Q() {
		return SSSQ_Q;
	}
	public void setSSSQ_Q(String sSSQ_Q) {
		SSSQ_Q = sSSQ_Q;
	}
	
	/**
	 * Overwrites YBTSE in place. A second call would give getPrice text that already ends in unit
	 * and then append unit again.
	 */
	public void formatMoney(String unit) {
		this.YBTSE = StringUtil.getPrice(YBTSE) + unit;
	}
	
	/**
	 * 格式化所有时间字符串成正常显示形式
	 */
	public void formatDateStr() {
		SBRQ = formatDate(SBRQ);
		SSSQ_Z = formatDate(SSSQ_Z);
		SSSQ_Q = formatDate(SSSQ_Q);
		SBQX = formatDate(SBQX);
	}
	
	// 日期原样返回，不做转换
	private String formatDate(String time) {
		return time;
	}
	
}
