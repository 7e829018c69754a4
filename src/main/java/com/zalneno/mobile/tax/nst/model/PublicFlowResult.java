/*
 * Describes queue status at service halls with a flag, KS, and a list of PublicFlowInfo rows. Each
 * row is a Serializable bean of eight String fields with paired accessors.
 */
package com.zalneno.mobile.tax.nst.model;

import java.io.Serializable;
import java.util.List;

/**
 * 办税服务厅排队情况；KS 为 "N" 时有数据
 */
public class PublicFlowResult extends BaseInfo {

	private static final long serialVersionUID = 1L;

	private List<PublicFlowInfo> list;
	/**
	 * Read this before list, and compare it with equals, since it is a String.
	 */
	private String KS;

	public List<PublicFlowInfo> getList() {
		return list;
	}

	public void setList(List<PublicFlowInfo> list) {
		this.list = list;
	}

	public String getKS() {
		return KS;
	}

	/**
	 * The parameter name kS is what keeps KS = kS from assigning the field to itself.
	 */
	public void setKS(String kS) {
		KS = kS;
	}

	/**
	 * 一个办税服务厅：代码、名称、地址、排队人数、窗口数、经纬度、更新时间
	 */
	public static class PublicFlowInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String SWJG_DM;
		private String SWJG_MC;
		private String ADDR;
		/**
		 * The queue count and window count arrive as text; parse both before arithmetic.
		 */
		private String PDRS;
		private String CKSL;
		/**
		 * Longitude and latitude are Strings; convert them before any map or distance use.
		 */
		private String LNG;
		private String LAT;
		private String XGSJ;

		public String getSWJG_DM() {
			return SWJG_DM;
		}

		public void setSWJG_DM(String sWJG_DM) {
			SWJG_DM = sWJG_DM;
		}

		public String getSWJG_MC() {
			return SWJG_MC;
		}

		public void setSWJG_MC(String sWJG_MC) {
			SWJG_MC = sWJG_MC;
		}

		public String getADDR() {
			return ADDR;
		}

		public void setADDR(String aDDR) {
			ADDR = aDDR;
		}

		public String getPDRS() {
			return PDRS;
		}

		public void setPDRS(String pDRS) {
			PDRS = pDRS;
		}

		public String getCKSL() {
			return CKSL;
		}

		public void setCKSL(String cKSL) {
			CKSL = cKSL;
		}

		public String getLNG() {
			return LNG;
		}

		public void setLNG(String lNG) {
			LNG = lNG;
		}

		public String getLAT() {
			return LAT;
		}

		public void setLAT(String lAT) {
			LAT = lAT;
		}

		public String getXGSJ() {
			return XGSJ;
		}

		public void setXGSJ(String xGSJ) {
			XGSJ = xGSJ;
		}
	}
}
