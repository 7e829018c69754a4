/*
 * Wraps a total string and a list of TaxInvoicePurchaseInfo rows, each carrying eleven string
 * fields whose own comments give their meaning. Every value stays as text. No count, range or date
 * is computed or checked here, so consistency between the count, start and end fields rests with
 * whoever fills them.
 */
package com.zalneno.mobile.tax.nst.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaxInvoicePurchaseResult extends BaseInfo {

	/**
	 * Text rather than a number, and nothing ties it to list.size().
	 */
	private String total;
	public String getTotal(){
		return total;
	}
	public void setTotal(String total){
		this.total = total;
	}
	
	/**
	 * Initialized to an empty ArrayList, so getList never returns null unless setList(null) is
	 * called; setList stores the given reference, not a copy.
	 */
	List<TaxInvoicePurchaseInfo> list=new ArrayList<TaxInvoicePurchaseInfo>();
	public List<TaxInvoicePurchaseInfo> getList() {
		return list;
	}
	public void setList(List<TaxInvoicePurchaseInfo> list) {
		this.list = list;
	}

	

	/**
	 * Numeric-looking fields such as FPBS, FPQH and FPZH are Strings, so leading zeros in the
	 * start and end numbers are kept exactly as given, and any arithmetic or comparison needs
	 * explicit parsing.
	 */
	public static class TaxInvoicePurchaseInfo implements Serializable {

		private String FPZL_DM;		// 票种
		
		private String FP_DM       ; // 库存票种代码
		private String  FP_MC       ;// 库存票种名称
		 private String FPBS				;	     	// 发票份数
		 private String FPQH		    	;		// 起号
		 private String FPZH	    		;		// 止号
		 private String LGRQ		    	;		// 流购日期
		 private String NSRJC_CZLX_DM	    ;	    // 发票流程代码
		 private String NSRJC_CZLX_MC		;	    // 发票流程名称
		 private String JBR_DM	    	;		// 经办人代码
		 private String  JBR_MC	    	;	// 经办人名称
		
		
		public String getFP_MC() {
			return FP_MC;
		}
		public void setFP_MC(String fP_MC) {
			FP_MC = fP_MC;
		}
		public String getNSRJC_CZLX_MC() {
			return NSRJC_CZLX_MC;
		}
		public void setNSRJC_CZLX_MC(String nSRJC_CZLX_MC) {
			NSRJC_CZLX_MC = nSRJC_CZLX_MC;
		}
		public String getJBR_MC() {
			return JBR_MC;
		}
		public void setJBR_MC(String jBR_MC) {
			JBR_MC = jBR_MC;
		}
		public String getNSRJC_CZLX_DM() {
			return NSRJC_CZLX_DM;
		}
		public void setNSRJC_CZLX_DM(String nSRJC_CZLX_DM) {
			NSRJC_CZLX_DM = nSRJC_CZLX_DM;
		}
		public String getFPZL_DM() {
			return FPZL_DM;
		}
		public void setFPZL_DM(String fPZL_DM) {
			FPZL_DM = fPZL_DM;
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
		public String getLGRQ() {
			return LGRQ;
		}
		public void setLGRQ(String lGRQ) {
			LGRQ = lGRQ;
		}
		public String getJBR_DM() {
			return JBR_DM;
		}
		public void setJBR_DM(String jBR_DM) {
			JBR_DM = jBR_DM;
		}
		
		
	}

}
