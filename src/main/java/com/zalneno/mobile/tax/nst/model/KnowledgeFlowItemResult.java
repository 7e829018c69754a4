/*
 * Carries a list of item entries and a total count, alongside the inherited return code and
 * message. total is a String, so callers must parse it themselves, and it is set separately from
 * list, so nothing here ties it to list.size().
 */
package com.zalneno.mobile.tax.nst.model;

import java.util.List;

public class KnowledgeFlowItemResult extends BaseInfo {

	private static final long serialVersionUID = 1L;
	
	// 结果条目的总数
	private String total;
	
	/**
	 * This field has package access, unlike the others, so classes in the model package can assign
	 * it without going through setList.
	 */
	List<KnowledgeFlowItemInfo> list;
	
	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public List<KnowledgeFlowItemInfo> getList() {
		return list;
	}

	public void setList(List<KnowledgeFlowItemInfo> list) {
		this.list = list;
	}

	/**
	 * Each entry keeps all eight values as strings, url included, with no parsing or checking
	 * here.
	 */
	public static class KnowledgeFlowItemInfo {
		private String fwrq;
		private String sfyx;
		private String zsbh;
		private String fbrq;
		private String zljm;
		private String url;
		private String fgfl; // 法规分类
		private String bt; // 标题

		public String getFwrq() {
			return fwrq;
		}

		public void setFwrq(String fwrq) {
			this.fwrq = fwrq;
		}

		public String getSfyx() {
			return sfyx;
		}

		public void setSfyx(String sfyx) {
			this.sfyx = sfyx;
		}

		public String getZsbh() {
			return zsbh;
		}

		public void setZsbh(String zsbh) {
			this.zsbh = zsbh;
		}

		public String getFbrq() {
			return fbrq;
		}

		public void setFbrq(String fbrq) {
			this.fbrq = fbrq;
		}

		public String getZljm() {
			return zljm;
		}

		public void setZljm(String zljm) {
			this.zljm = zljm;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getFgfl() {
			return fgfl;
		}

		public void setFgfl(String fgfl) {
			this.fgfl = fgfl;
		}

		public String getBt() {
			return bt;
		}

		public void setBt(String bt) {
			this.bt = bt;
		}

	}

}
