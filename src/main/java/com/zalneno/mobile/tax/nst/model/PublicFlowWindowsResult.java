/*
 * Wraps a list of PublicFlowWindowInfo rows plus one extra string, KS, in a BaseInfo result; each
 * row holds three strings, CKSL, CKLB_MC and PDRS.
 */
package com.zalneno.mobile.tax.nst.model;

import java.io.Serializable;
import java.util.List;

public class PublicFlowWindowsResult extends BaseInfo {

	private static final long serialVersionUID = 1L;
	private List<PublicFlowWindowInfo> list;
	private String KS;

	public List<PublicFlowWindowInfo> getList() {
		return list;
	}

	public void setList(List<PublicFlowWindowInfo> list) {
		this.list = list;
	}

	public String getKS() {
		return KS;
	}

	public void setKS(String kS) {
		KS = kS;
	}

	/**
	 * Declared static, so rows can be built without an outer PublicFlowWindowsResult. It
	 * implements Serializable itself, because nesting gives it no share of the outer class's type.
	 */
	public static class PublicFlowWindowInfo implements Serializable {
		private String CKSL;
		private String CKLB_MC;
		private String PDRS;
		public String getCKSL() {
			return CKSL;
		}
		public void setCKSL(String cKSL) {
			CKSL = cKSL;
		}
		public String getCKLB_MC() {
			return CKLB_MC;
		}
		public void setCKLB_MC(String cKLB_MC) {
			CKLB_MC = cKLB_MC;
		}
		public String getPDRS() {
			return PDRS;
		}
		public void setPDRS(String pDRS) {
			PDRS = pDRS;
		}
	}
}
