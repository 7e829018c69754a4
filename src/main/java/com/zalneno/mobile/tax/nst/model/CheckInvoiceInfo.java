/*
 * Result of an invoice query: the inherited return code and message plus ten string fields from
 * the server reply. convertTKJEThousandSeperate rewrites TKJE in place through StringUtil.getPrice
 * and returns this, so it can be chained right after the object is filled. After that call, only
 * the formatted TKJE remains; the raw value is not kept anywhere.
 */
package com.zalneno.mobile.tax.nst.model;

import com.zalneno.mobile.common.utils.StringUtil;

/**
 * 发票查询返回结果对象
 */
public class CheckInvoiceInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;
	private String TKFS;
	private String YXSL;
	private String FP_DM;
	private String ME;
	private String QSHM;
	private String ZZHM;
	private String JCSL;
	private String MBFS;
	private String FP_MC;
	private String TKJE;

	public String getTKFS() {
		return TKFS;
	}

	public void setTKFS(String tKFS) {
		TKFS = tKFS;
	}

	public String getYXSL() {
		return YXSL;
	}

	public void setYXSL(String yXSL) {
		YXSL = yXSL;
	}

	public String getFP_DM() {
		return FP_DM;
	}

	public void setFP_DM(String fP_DM) {
		FP_DM = fP_DM;
	}

	public String getME() {
		return ME;
	}

	public void setME(String mE) {
		ME = mE;
	}

	public String getQSHM() {
		return QSHM;
	}

	public void setQSHM(String qSHM) {
		QSHM = qSHM;
	}

	public String getZZHM() {
		return ZZHM;
	}

	public void setZZHM(String zZHM) {
		ZZHM = zZHM;
	}

	public String getJCSL() {
		return JCSL;
	}

	public void setJCSL(String jCSL) {
		JCSL = jCSL;
	}

	public String getMBFS() {
		return MBFS;
	}

	public void setMBFS(String mBFS) {
		MBFS = mBFS;
	}

	public String getFP_MC() {
		return FP_MC;
	}

	public void setFP_MC(String fP_MC) {
		FP_MC = fP_MC;
	}

	public String getTKJE() {
		return TKJE;
	}

	public void setTKJE(String tKJE) {
		TKJE = tKJE;
	}
	
	/**
	 * A null or empty TKJE is left unchanged, and the returned object is the same instance rather
	 * than a copy.
	 */
	public CheckInvoiceInfo convertTKJEThousandSeperate() {
		if (!StringUtil.isEmpty(this.TKJE)) {
			this.TKJE = StringUtil.getPrice(this.TKJE);
		}
		
		return this;
	}
	
}
