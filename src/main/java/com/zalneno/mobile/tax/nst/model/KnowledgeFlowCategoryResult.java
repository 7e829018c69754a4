/*
 * Wraps a list of category entries together with the inherited return code and message. The list
 * is stored by reference and stays null until setList is called.
 */
package com.zalneno.mobile.tax.nst.model;

import java.util.List;

public class KnowledgeFlowCategoryResult extends BaseInfo {

	private static final long serialVersionUID = 1L;
	
	private List<KnowledgeFlowCategoryInfo> list;
	
	public List<KnowledgeFlowCategoryInfo> getList() {
		return list;
	}

	public void setList(List<KnowledgeFlowCategoryInfo> list) {
		this.list = list;
	}

	/**
	 * Each entry holds three strings and carries no return code of its own; only the outer result
	 * does.
	 */
	public static class KnowledgeFlowCategoryInfo {
		private String lbmc; // 类别名称
		private String lbbh; // 类别编号
		private String lbqc; // 类别全称

		public String getLbmc() {
			return lbmc;
		}

		public void setLbmc(String lbmc) {
			this.lbmc = lbmc;
		}

		public String getLbbh() {
			return lbbh;
		}

		public void setLbbh(String lbbh) {
			this.lbbh = lbbh;
		}

		public String getLbqc() {
			return lbqc;
		}

		public void setLbqc(String lbqc) {
			this.lbqc = lbqc;
		}

	}
}
