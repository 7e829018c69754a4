/*
 * Wraps a total string and a list of TaxOffInfo rows, each holding thirteen string fields behind
 * plain getters and setters. No field is parsed or cross-checked, so every value stays exactly as
 * received text.
 */
package com.zalneno.mobile.tax.nst.model;

import java.io.Serializable;
import java.util.List;

public class TaxOffResult extends BaseInfo {
	
	/**
	 * A String that is independent of list.size().
	 */
	private String total;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	/**
	 * Has no initializer, so getList returns null until setList runs; iterate only after a null
	 * check.
	 */
	private List<TaxOffInfo> list;
	
	public List<TaxOffInfo> getList() {
		return list;
	}

	public void setList(List<TaxOffInfo> list) {
		this.list = list;
	}

	/**
	 * Serializable row whose four _MC fields follow the nine others. Four of those nine (JMYY_DM,
	 * ZSXM_DM, ZSPM_DM, ZQJMFS_DM) share a stem with an _MC field, while JMSE, WSJMXH, JMZL_DM,
	 * JMYXQ_Z and JMYXQ_Q have no partner. Each setter writes only its own field, so keeping a _DM
	 * value and its _MC value consistent is the caller's job.
	 */
	public static class TaxOffInfo implements Serializable{
		
		private String JMSE;            	 
		private String WSJMXH ;             		 
		private String JMZL_DM;               
		private String JMYXQ_Z;              
		private String JMYXQ_Q;              			
		private String ZQJMFS_DM; 
		private String ZSXM_DM;
		private String ZSPM_DM;
		private String JMYY_DM;
		
		private String JMYY_MC;
		private String ZSXM_MC;
		private String ZSPM_MC;
		private String ZQJMFS_MC;

		
		public String getJMYY_MC() {
			return JMYY_MC;
		}

		public void setJMYY_MC(String jMYY_MC) {
			JMYY_MC = jMYY_MC;
		}

		public String getZSXM_MC() {
			return ZSXM_MC;
		}

		public void setZSXM_MC(String zSXM_MC) {
			ZSXM_MC = zSXM_MC;
		}

		public String getZSPM_MC() {
			return ZSPM_MC;
		}

		public void setZSPM_MC(String zSPM_MC) {
			ZSPM_MC = zSPM_MC;
		}

		public String getZQJMFS_MC() {
			return ZQJMFS_MC;
		}

		public void setZQJMFS_MC(String zQJMFS_MC) {
			ZQJMFS_MC = zQJMFS_MC;
		}

		public String getZSXM_DM() {
			return ZSXM_DM;
		}

		public void setZSXM_DM(String zSXM_DM) {
			ZSXM_DM = zSXM_DM;
		}

		public String getZSPM_DM() {
			return ZSPM_DM;
		}

		public void setZSPM_DM(String zSPM_DM) {
			ZSPM_DM = zSPM_DM;
		}

		public String getZQJMFS_DM() {
			return ZQJMFS_DM;
		}

		public void setZQJMFS_DM(String zQJMFS_DM) {
			ZQJMFS_DM = zQJMFS_DM;
		}

		/**
		 * JMYXQ_Q and JMYXQ_Z are plain strings with no ordering check between them.
		 */
		public String getJMYXQ_Q() {
			return JMYXQ_Q;
		}

		public void setJMYXQ_Q(String jMYXQ_Q) {
			JMYXQ_Q = jMYXQ_Q;
		}

		public String getJMYXQ_Z() {
			return JMYXQ_Z;
		}

		public void setJMYXQ_Z(String jMYXQ_Z) {
			JMYXQ_Z = jMYXQ_Z;
		}

		public String getJMZL_DM() {
			return JMZL_DM;
		}

		public void setJMZL_DM(String jMZL_DM) {
			JMZL_DM = jMZL_DM;
		}

		public String getJMSE() {
			return JMSE;
		}

		public void setJMSE(String jMSE) {
			JMSE = jMSE;
		}

		public String getJMYY_DM() {
			return JMYY_DM;
		}

		public void setJMYY_DM(String jMYY_DM) {
			JMYY_DM = jMYY_DM;
		}

		public String getWSJMXH() {
			return WSJMXH;
		}

		public void setWSJMXH(String wSJMXH) {
			WSJMXH = wSJMXH;
		}



	}

}
