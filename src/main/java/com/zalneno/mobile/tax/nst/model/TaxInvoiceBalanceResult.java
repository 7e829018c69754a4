/*
 * Carries a list of TaxInvoiceBalanceInfo entries with a total string; each entry holds invoice
 * codes, a name, status fields and other values as strings. The constructor starts list as an
 * empty ArrayList. getList therefore returns a list that can be added to, unless setList has
 * replaced it, possibly with null.
 */
package com.zalneno.mobile.tax.nst.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaxInvoiceBalanceResult extends BaseInfo {
	/**
	 * Has no access modifier, so other classes in this package can read or replace it directly
	 * without going through setList.
	 */
	List<TaxInvoiceBalanceInfo> list;
	private String total;

	
	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public List<TaxInvoiceBalanceInfo> getList() {
		return list;
	}

	public void setList(List<TaxInvoiceBalanceInfo> list) {
		this.list = list;
	}

	public TaxInvoiceBalanceResult() {
		super();
		list = new ArrayList<TaxInvoiceBalanceInfo>();
	}
	
	/**
	 * Static nested class, so entries can be created without a TaxInvoiceBalanceResult, for
	 * example new TaxInvoiceBalanceResult.TaxInvoiceBalanceInfo().
	 */
	public static class TaxInvoiceBalanceInfo implements Serializable {
		private String FPBS;
		private String FPFS;
		private String FPQH;
		private String FPZH;
		private String FP_KCZT_DM;
		private String LGRQ;
		
		private String FP_MC; //发票名称
		private String FP_KCZT_MC;	//发票状态
		private String FP_DM;	//发票代码
		
		public String getFP_MC() {
			return FP_MC;
		}
		public void setFP_MC(String fP_MC) {
			FP_MC = fP_MC;
		}
		public String getFP_KCZT_MC() {
			return FP_KCZT_MC;
		}
		public void setFP_KCZT_MC(String fP_KCZT_MC) {
			FP_KCZT_MC = fP_KCZT_MC;
		}
		public String getFP_DM() {
			return FP_DM;
		}
		public void setFP_DM(String fP_DM) {
			FP_DM = fP_DM;
		}
		public String getFPBS() {
			return FPBS;
		}
		public void setFPBS(String fPBS) {
			FPBS = fPBS;
		}
		public String getFPFS() {
			return FPFS;
		}
		public void setFPFS(String fPFS) {
			FPFS = fPFS;
		}
		public String getFPQH() {
			return FPQH;
		}
		public void setFPQH(String fPQH) {
			FPQH = fPQH;
		}
		public String getFPZH() {
			return FPZH;
		}
		public void setFPZH(String fPZH) {
			FPZH = fPZH;
		}
		public String getFP_KCZT_DM() {
			return FP_KCZT_DM;
		}
		public void setFP_KCZT_DM(String fP_KCZT_DM) {
			FP_KCZT_DM = fP_KCZT_DM;
		}
		public String getLGRQ() {
			return LGRQ;
		}
		public void setLGRQ(String lGRQ) {
			LGRQ = lGRQ;
		}
		
		
		
	}
}
