/*
 * Groups the taxpayer name and identifier, four further strings, and the list of
 * TaxArrearsItemDetailInfo lines stored in ZSXX. Nothing here formats values, so each detail
 * line's own formatMoney and formatDateStr must be called on that line.
 */
package com.zalneno.mobile.tax.nst.model;

import java.util.List;

public class TaxArrearsItemListInfo extends BaseInfo{
	private String NSRMC; //纳税人名称
	private String NSRSBH; //纳税人识别号
	private String YSXYKKZG;
	private String YHZL;
	private String YH;
	private String YHZH;
	/**
	 * Stays null until setZSXX is called. The setter stores the given list itself, so later
	 * changes to that list show through here.
	 */
	private List<TaxArrearsItemDetailInfo> ZSXX; //征收信息

	public String getYHZL() {
		return YHZL;
	}
	public void setYHZL(String yHZL) {
		YHZL = yHZL;
	}
	public String getYH() {
		return YH;
	}
	public void setYH(String yH) {
		YH = yH;
	}
	public String getYHZH() {
		return YHZH;
	}
	public void setYHZH(String yHZH) {
		YHZH = yHZH;
	}
	public String getYSXYKKZG() {
		return YSXYKKZG;
	}
	public void setYSXYKKZG(String ySXYKKZG) {
		YSXYKKZG = ySXYKKZG;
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
	public List<TaxArrearsItemDetailInfo> getZSXX() {
		return ZSXX;
	}
	public void setZSXX(List<TaxArrearsItemDetailInfo> zSXX) {
		ZSXX = zSXX;
	}
	
}
