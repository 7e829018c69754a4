/*
 * Groups NSRSBH and SUM with a list of TaxPayInMobileSummaryInfo rows in YZXX. YZXX has no
 * initializer, so it is null until setYZXX is called, and SUM is not computed from that list.
 */
package com.zalneno.mobile.tax.nst.model;

import java.util.List;

/**
 * 移动支付的扣款凭证信息
 */ 
public class TaxPayInMoblieInfo extends BaseInfo{
	private String NSRSBH;
	private String SUM;
	private List<TaxPayInMobileSummaryInfo> YZXX;
	
	public String getNSRSBH() {
		return NSRSBH;
	}
	public void setNSRSBH(String nSRSBH) {
		NSRSBH = nSRSBH;
	}
	public String getSUM() {
		return SUM;
	}
	public void setSUM(String sUM) {
		SUM = sUM;
	}
	public List<TaxPayInMobileSummaryInfo> getYZXX() {
		return YZXX;
	}
	public void setYZXX(List<TaxPayInMobileSummaryInfo> yZXX) {
		YZXX = yZXX;
	}
	
}
