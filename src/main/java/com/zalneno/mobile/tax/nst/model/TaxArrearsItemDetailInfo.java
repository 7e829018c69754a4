/*
 * Holds one line of an arrears detail and formats it in place for display, like TaxArrearsInfo but
 * over a different set of fields. TaxArrearsItemListInfo carries a list of these under ZSXX.
 * formatMoney rewrites SE as a price string plus a unit. formatDateStr rewrites only SSSQ_Z and
 * SSSQ_Q. The other fields, such as SL, YSSR and SFZNJ, keep their raw text.
 */
package com.zalneno.mobile.tax.nst.model;

import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.common.utils.StringUtil;

public class TaxArrearsItemDetailInfo extends BaseInfo{
	private String YSSR;
	private String ZSXM_MC; //征收项目名称
	private String ZSPM_MC; //征收品目名称
	private String PZXH; //凭证序号
	private String SE; //税额
	private String SSSQ_Z; //税款所属期止
	private String ZSPM_DM; //征收品目代码
	private String ZSXM_DM; //征收项目代码
	private String SL;
	private String PZZL_DM; //凭证种类代码
	private String PZZL_MC; //凭证种类名称
	private String SSSQ_Q; //税款所属期起
	private String SFZNJ;
	
	public String getSFZNJ() {
		return SFZNJ;
	}
	public void setSFZNJ(String sFZNJ) {
		SFZNJ = sFZNJ;
	}
	public String getPZZL_DM() {
		return PZZL_DM;
	}
	public void setPZZL_DM(String pZZL_DM) {
		PZZL_DM = pZZL_DM;
	}
	public String getPZZL_MC() {
		return PZZL_MC;
	}
	public void setPZZL_MC(String pZZL_MC) {
		PZZL_MC = pZZL_MC;
	}
	public String getPZXH() {
		return PZXH;
	}
	public void setPZXH(String pZXH) {
		PZXH = pZXH;
	}
	public String getZSXM_DM() {
		return ZSXM_DM;
	}
	public void setZSXM_DM(String zSXM_DM) {
		ZSXM_DM = zSXM_DM;
	}
	public String getZSXM_MC() {
		return ZSXM_MC;
	}
	public void setZSXM_MC(String zSXM_MC) {
		ZSXM_MC = zSXM_MC;
	}
	public String getZSPM_DM() {
		return ZSPM_DM;
	}
	public void setZSPM_DM(String zSPM_DM) {
		ZSPM_DM = zSPM_DM;
	}
	public String getZSPM_MC() {
		return ZSPM_MC;
	}
	public void setZSPM_MC(String zSPM_MC) {
		ZSPM_MC = zSPM_MC;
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

	/**
	 * Overwrites SE, so the unformatted amount is lost. A repeat call would pass the suffixed text
	 * back into StringUtil.getPrice and add unit a second time.
	 */
	public void formatMoney(String unit) {
		this.SE = StringUtil.getPrice(SE) + unit;
	}

	/**
	 * 格式化所有时间字符串成正常显示形式
	 */
	public void formatDateStr() {
		SSSQ_Z = formatDate(SSSQ_Z);
		SSSQ_Q = formatDate(SSSQ_Q);
	}
	
	/**
	 * Uses the same fixed pattern as TaxArrearsInfo. The result of DateUtils.formatTime2Normal
	 * replaces the field as it is.
	 */
	private String formatDate(String time) {
		String format = "yyyy-MM-dd hh:mm:ss.S";
		return DateUtils.formatTime2Normal(time, format);
	}
	
}
