/*
 * Holds one tax arrears record as string fields and can rewrite some of them in place for display.
 * Callers fill it through the setters, then call formatMoney and formatDateStr. formatMoney turns
 * SE into a price string with a unit suffix. formatDateStr runs SSSQ_Z, SSSQ_Q and JKQX through
 * DateUtils.formatTime2Normal. Both methods overwrite the stored values, so the raw amount and
 * dates are gone after they run.
 */
package com.zalneno.mobile.tax.nst.model;

import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.common.utils.StringUtil;

public class TaxArrearsInfo extends BaseInfo{
	private static final long serialVersionUID = 1L;
	private String YZPZZL_DM; //凭证种类代码
	private String ZSXM_MC; //征收项目名称
	private String YZPZZL_MC; //凭证种类名称
	private String ZSPM_MC; //征收品目名称
	private String YZPZXH; //凭证序号
	private String SE; //税额
	private String SSSQ_Z; //税款所属期止
	private String ZSPM_DM; //征收品目代码
	private String ZSXM_DM; //征收项目代码
	private String SSSQ_Q; //税款所属期起
	private String JKQX; //缴款期限
	private String SKZL_DM; //税款种类代码
	
	public String getYZPZZL_DM() {
		return YZPZZL_DM;
	}
	public void setYZPZZL_DM(String yZPZZL_DM) {
		YZPZZL_DM = yZPZZL_DM;
	}
	public String getZSXM_MC() {
		return ZSXM_MC;
	}
	public void setZSXM_MC(String zSXM_MC) {
		ZSXM_MC = zSXM_MC;
	}
	public String getYZPZZL_MC() {
		return YZPZZL_MC;
	}
	public void setYZPZZL_MC(String yZPZZL_MC) {
		YZPZZL_MC = yZPZZL_MC;
	}
	public String getZSPM_MC() {
		return ZSPM_MC;
	}
	public void setZSPM_MC(String zSPM_MC) {
		ZSPM_MC = zSPM_MC;
	}
	public String getYZPZXH() {
		return YZPZXH;
	}
	public void setYZPZXH(String yZPZXH) {
		YZPZXH = yZPZXH;
	}
	public String getSE() {
		return SE;
	}
	public void setSE(String sE) {
		SE = sE;
	}
	public String getSSSQ_Z() {
		return SSSQ_Z;
	}
	public void setSSSQ_Z(String sSSQ_Z) {
		SSSQ_Z = sSSQ_Z;
	}
	public String getZSPM_DM() {
		return ZSPM_DM;
	}
	public void setZSPM_DM(String zSPM_DM) {
		ZSPM_DM = zSPM_DM;
	}
	public String getZSXM_DM() {
		return ZSXM_DM;
	}
	public void setZSXM_DM(String zSXM_DM) {
		ZSXM_DM = zSXM_DM;
	}
	public String getSSSQ_Q() {
		return SSSQ_Q;
	}
	public void setSSSQ_Q(String sSSQ_Q) {
		SSSQ_Q = sSSQ_Q;
	}
	public String getJKQX() {
		return JKQX;
	}
	public void setJKQX(String jKQX) {
		JKQX = jKQX;
	}
	public String getSKZL_DM() {
		return SKZL_DM;
	}
	public void setSKZL_DM(String sKZL_DM) {
		SKZL_DM = sKZL_DM;
	}
	
	/**
	 * Replaces SE with StringUtil.getPrice(SE) followed by unit. A second call would feed the
	 * already suffixed text back into getPrice and append unit again, so call it once per object.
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
		JKQX = formatDate(JKQX);
	}
	
	/**
	 * Passes the value with the fixed pattern yyyy-MM-dd hh:mm:ss.S to
	 * DateUtils.formatTime2Normal. Whatever that helper returns becomes the new field value.
	 */
	private String formatDate(String time) {
		String format = "yyyy-MM-dd hh:mm:ss.S";
		return DateUtils.formatTime2Normal(time, format);
	}
	
}
