/*
 * Holds one page of query results: a total string plus a list of TaxInvoiceCancelInfo rows, each a
 * flat set of fourteen string fields with getters and setters. Nothing here parses or checks any
 * value; every field is copied in and read out as text, so any numeric or date meaning belongs to
 * whoever fills and reads it.
 */
package com.zalneno.mobile.tax.nst.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaxInvoiceCancelResult extends BaseInfo {

	/**
	 * Kept as a String and never compared with list.size(), so callers must not assume it equals
	 * the number of rows in list.
	 */
	private String total;

	public String getTotal(){
		return total;
	}
	
	public void setTotal(String total){
		this.total = total;
	}
	
	/**
	 * Starts as an empty ArrayList, so getList returns a non-null list until setList is called,
	 * and setList(null) removes that guarantee. It is package-private, so classes in this package
	 * can also reach it directly.
	 */
	List<TaxInvoiceCancelInfo> list=new ArrayList<TaxInvoiceCancelInfo>();
	
	public List<TaxInvoiceCancelInfo> getList() {
		return list;
	}

	/**
	 * Stores the given reference rather than a copy, so later changes to the caller's list show
	 * through getList.
	 */
	public void setList(List<TaxInvoiceCancelInfo> list) {
		this.list = list;
	}

	/**
	 * Serializable row in which four _MC fields sit beside fields with the same stem (FP_DM/FP_MC,
	 * YJXMXLX/YJXMXLX_MC, JBR/JBR_MC, YJXLB/YJXLB_MC). Each setter writes only its own field, so
	 * keeping a pair consistent is up to the caller.
	 */
	public static class TaxInvoiceCancelInfo implements Serializable{
		
		private String FP_DM;            		
		private String QSHM;                
		private String ZZHM;                
		private String YJXRQ;               
		private String YJXLB;               
		private String YJXMXLX;             
		private String YJXJE;               
		private String YJXSL;               
		private String JBR;                 
		private String CXBZ;                
		private String FP_MC;               
		private String YJXMXLX_MC;          
		private String JBR_MC; 
		private String YJXLB_MC;          
		
		public String getFP_DM() {
			return FP_DM;
		}
		public void setFP_DM(String fP_DM) {
			FP_DM = fP_DM;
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
		public String getYJXRQ() {
			return YJXRQ;
		}
		public void setYJXRQ(String yJXRQ) {
			YJXRQ = yJXRQ;
		}
		public String getYJXLB() {
			return YJXLB;
		}
		public void setYJXLB(String yJXLB) {
			YJXLB = yJXLB;
		}
		public String getYJXMXLX() {
			return YJXMXLX;
		}
		public void setYJXMXLX(String yJXMXLX) {
			YJXMXLX = yJXMXLX;
		}
		public String getYJXJE() {
			return YJXJE;
		}
		public void setYJXJE(String yJXJE) {
			YJXJE = yJXJE;
		}
		public String getYJXSL() {
			return YJXSL;
		}
		public void setYJXSL(String yJXSL) {
			YJXSL = yJXSL;
		}
		public String getJBR() {
			return JBR;
		}
		public void setJBR(String jBR) {
			JBR = jBR;
		}
		public String getCXBZ() {
			return CXBZ;
		}
		public void setCXBZ(String cXBZ) {
			CXBZ = cXBZ;
		}
		public String getFP_MC() {
			return FP_MC;
		}
		public void setFP_MC(String fP_MC) {
			FP_MC = fP_MC;
		}
		public String getYJXMXLX_MC() {
			return YJXMXLX_MC;
		}
		public void setYJXMXLX_MC(String yJXMXLX_MC) {
			YJXMXLX_MC = yJXMXLX_MC;
		}
		public String getJBR_MC() {
			return JBR_MC;
		}
		public void setJBR_MC(String jBR_MC) {
			JBR_MC = jBR_MC;
		}
		public String getYJXLB_MC() {
			return YJXLB_MC;
		}
		public void setYJXLB_MC(String yJXLB_MC) {
			YJXLB_MC = yJXLB_MC;
		}
	}
}
