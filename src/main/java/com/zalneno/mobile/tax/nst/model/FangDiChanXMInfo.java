/*
 * Holds nine string fields of a server reply together with the inherited return code and message.
 * convertThousandSeperate reformats one field in place through StringUtil.getPrice and returns
 * this for chaining; every other field is returned exactly as it was set.
 */
package com.zalneno.mobile.tax.nst.model;

import com.zalneno.mobile.common.utils.StringUtil;

public class FangDiChanXMInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;
	private String XMMC; // 项目名称
	private String XMBM; // 项目编码
	private String XMDZ; // 项目地址
	private String KSMJ; // 可售面积
	private String KSTS; // 可售套数
	private String RJL; // 容积率
	private String DJRQ; // 登记日期
	private String TDQSRHTH;
	private String XMZT; // 项目状态

	public String getXMMC() {
		return XMMC;
	}

	public void setXMMC(String xMMC) {
		XMMC = xMMC;
	}

	public String getXMBM() {
		return XMBM;
	}

	public void setXMBM(String xMBM) {
		XMBM = xMBM;
	}

	public String getXMDZ() {
		return XMDZ;
	}

	public void setXMDZ(String xMDZ) {
		XMDZ = xMDZ;
	}

	public String getKSMJ() {
		return KSMJ;
	}

	public void setKSMJ(String kSMJ) {
		KSMJ = kSMJ;
	}

	public String getKSTS() {
		return KSTS;
	}

	public void setKSTS(String kSTS) {
		KSTS = kSTS;
	}

	public String getRJL() {
		return RJL;
	}

	public void setRJL(String rJL) {
		RJL = rJL;
	}

	public String getDJRQ() {
		return DJRQ;
	}

	public void setDJRQ(String dJRQ) {
		DJRQ = dJRQ;
	}

	public String getTDQSRHTH() {
		return TDQSRHTH;
	}

	public void setTDQSRHTH(String tDQSRHTH) {
		TDQSRHTH = tDQSRHTH;
	}

	public String getXMZT() {
		return XMZT;
	}

	public void setXMZT(String xMZT) {
		XMZT = xMZT;
	}

	/**
	 * KSMJ is the only field changed here; a null or empty KSMJ is left as it is, and a formatted
	 * value replaces the raw one for good.
	 */
	public FangDiChanXMInfo convertThousandSeperate() {
		if (!StringUtil.isEmpty(this.KSMJ)) {
			this.KSMJ = StringUtil.getPrice(this.KSMJ);
		}

		return this;
	}
}
