/*
 * Carries a list of TaxDZFInfo entries together with a total string. Each entry holds a collection
 * item code and name, a period start and end, an amount and two status values. The class only
 * stores what it is given, and list and total stay null until their setters run.
 */
package com.zalneno.mobile.tax.nst.model;

import java.io.Serializable;
import java.util.List;

/**
 *   代征费
 */
public class TaxDZFResult extends BaseInfo {

	private static final long serialVersionUID = 1L;

	public List<TaxDZFInfo> getList() {
		return list;
	}

	public void setList(List<TaxDZFInfo> list) {
		this.list = list;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	private List<TaxDZFInfo> list;

	private String total;
	
	/**
	 * Declared as a non-static inner class, so creating an entry needs an enclosing TaxDZFResult,
	 * as in result.new TaxDZFInfo(). Serializing an entry also writes its hidden reference to that
	 * outer object.
	 */
	public class TaxDZFInfo implements Serializable{
		private static final long serialVersionUID = 1L;
		private String ZSXM_DM;
		private String ZSXM_MC;
		private String SSSQ_Q;
		private String SSSQ_Z;
		
		private String JE;	//金额
		private String SKCZZT_MC;	//缴款状态名称
		private String SPCZZT_DM;	//审批状态代码
		
		public String getZSXM_DM() {
			return ZSXM_DM;
		}
		public void setZSXM_DM(String zSXM_DM) {
			ZSXM_DM = zSXM_DM;
		}
		public String getZSXM_MC() {
			return ZSXM_MC;
		}
		public void setZSXM_MC(String zSXM_MC) {
			ZSXM_MC = zSXM_MC;
		}
		
		public String getSSSQ_Q() {
			return SSSQ_Q;
		}
		public void setSSSQ_Q(String sSSQ_Q) {
			SSSQ_Q = sSSQ_Q;
		}
		public String getSSSQ_Z() {
			return SSSQ_Z;
		}
		public void setSSSQ_Z(String sSSQ_Z) {
			SSSQ_Z = sSSQ_Z;
		}
		public String getJE() {
			return JE;
		}
		public void setJE(String jE) {
			JE = jE;
		}
		public String getSKCZZT_MC() {
			return SKCZZT_MC;
		}
		public void setSKCZZT_MC(String sKCZZT_MC) {
			SKCZZT_MC = sKCZZT_MC;
		}
		public String getSPCZZT_DM() {
			return SPCZZT_DM;
		}
		public void setSPCZZT_DM(String sPCZZT_DM) {
			SPCZZT_DM = sPCZZT_DM;
		}
		
		

	}

}
