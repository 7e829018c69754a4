/*
 * Lists tax kinds for the calendar as nested TaxInfo beans. Each bean is an id and name pair that
 * is Serializable on its own, and the list is typed as ArrayList.
 */
package com.zalneno.mobile.tax.nst.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 办税日历的税种列表
 */
public class TaxInfoResult extends BaseInfo {

	private static final long serialVersionUID = 1L;

	private ArrayList<TaxInfo> list;

	public ArrayList<TaxInfo> getList() {
		return list;
	}

	public void setList(ArrayList<TaxInfo> list) {
		this.list = list;
	}

	/**
	 * 税种：编号和名称
	 */
	public static class TaxInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * A String id; match it with equals rather than ==.
		 */
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
