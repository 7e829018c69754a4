/*
 * Property record from a server reply, carrying the inherited return code and message plus eight
 * string fields. convertMoneyToThousandSeperate formats FCYZ through StringUtil.getPrice,
 * overwrites the stored value and returns the same object, so it can be chained once the fields
 * are set.
 */
package com.zalneno.mobile.tax.nst.model;

import com.zalneno.mobile.common.utils.StringUtil;

public class FangChanInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;
	private String FCCQRMC; // 产权人名称
	private String FCYZ; // 房产原值
	private String ISJM; // 是否减免
	private String FCMC; // 房产名称
	private String FCWZ; // 房产位置
	private String CQZH; // 产权证号
	private String JSQSRQ; // 减税起始日期
	private String JSZZRQ; // 减税终止日期

	public String getFCCQRMC() {
		return FCCQRMC;
	}

	public void setFCCQRMC(String fCCQRMC) {
		FCCQRMC = fCCQRMC;
	}

	public String getFCYZ() {
		return FCYZ;
	}

	public void setFCYZ(String fCYZ) {
		FCYZ = fCYZ;
	}

	public String getISJM() {
		return ISJM;
	}

	public void setISJM(String iSJM) {
		ISJM = iSJM;
	}

	public String getFCMC() {
		return FCMC;
	}

	public void setFCMC(String fCMC) {
		FCMC = fCMC;
	}

	public String getFCWZ() {
		return FCWZ;
	}

	public void setFCWZ(String fCWZ) {
		FCWZ = fCWZ;
	}

	public String getCQZH() {
		return CQZH;
	}

	public void setCQZH(String cQZH) {
		CQZH = cQZH;
	}

	public String getJSQSRQ() {
		return JSQSRQ;
	}

	public void setJSQSRQ(String jSQSRQ) {
		JSQSRQ = jSQSRQ;
	}

	public String getJSZZRQ() {
		return JSZZRQ;
	}

	public void setJSZZRQ(String jSZZRQ) {
		JSZZRQ = jSZZRQ;
	}

	/**
	 * Only FCYZ is formatted; a null or empty value is skipped, and after the call the unformatted
	 * value is no longer held.
	 */
	public FangChanInfo convertMoneyToThousandSeperate() {
		if (!StringUtil.isEmpty(this.FCYZ)) {
			this.FCYZ = StringUtil.getPrice(this.FCYZ);
		}

		return this;
	}
}
