/*
 * Carries a total string and a list of TaxInvoiceCheckInfo rows, each holding eight string fields
 * that are set and read through plain accessors with no parsing or validation.
 */
package com.zalneno.mobile.tax.nst.model;

import java.io.Serializable;
import java.util.List;

public class TaxInvoiceCheckResult extends BaseInfo {

	private String total;
	
	public String getTotal(){
		return total;
	}
	
	public void setTotal(String total){
		this.total = total;
	}
	
	/**
	 * Unlike the list in TaxInvoiceCancelResult, this one has no initializer, so getList returns
	 * null until setList is called; check for null before iterating.
	 */
	private List<TaxInvoiceCheckInfo>list;
	
	
	public List<TaxInvoiceCheckInfo> getList() {
		return list;
	}

	public void setList(List<TaxInvoiceCheckInfo> list) {
		this.list = list;
	}

	/**
	 * Serializable row in which FPZL_DM and FPZL_MC, and GPFS and GPFS_MC, are separate fields set
	 * independently, while ZGKS_MC has no matching field without the _MC suffix.
	 */
	public static class TaxInvoiceCheckInfo implements Serializable{
		private String FPZL_DM;		
		private String FPLGBHM;           
		private String GPFS;              
		private String HZGPSL;            
		private String HDRQ;              
		private String FPZL_MC;           
		private String GPFS_MC;
		private String ZGKS_MC;  
		
		public String getFPZL_DM() {
			return FPZL_DM;
		}
		public void setFPZL_DM(String fPZL_DM) {
			FPZL_DM = fPZL_DM;
		}
		public String getFPLGBHM() {
			return FPLGBHM;
		}
		public void setFPLGBHM(String fPLGBHM) {
			FPLGBHM = fPLGBHM;
		}
		public String getGPFS() {
			return GPFS;
		}
		public void setGPFS(String gPFS) {
			GPFS = gPFS;
		}
		public String getHZGPSL() {
			return HZGPSL;
		}
		public void setHZGPSL(String hZGPSL) {
			HZGPSL = hZGPSL;
		}
		public String getHDRQ() {
			return HDRQ;
		}
		public void setHDRQ(String hDRQ) {
			HDRQ = hDRQ;
		}
		public String getFPZL_MC() {
			return FPZL_MC;
		}
		public void setFPZL_MC(String fPZL_MC) {
			FPZL_MC = fPZL_MC;
		}
		public String getGPFS_MC() {
			return GPFS_MC;
		}
		public void setGPFS_MC(String gPFS_MC) {
			GPFS_MC = gPFS_MC;
		}
		public String getZGKS_MC() {
			return ZGKS_MC;
		}
		public void setZGKS_MC(String zGKS_MC) {
			ZGKS_MC = zGKS_MC;
		}

	}

}
