/*
 * Holds one month's deadline entries as nested PublicCalendarInfo objects; the outer class extends
 * BaseInfo and the nested one is Serializable on its own.
 */
package com.zalneno.mobile.tax.nst.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 办税日历：某月的申报截止日及其事项
 */
public class PublicCalendarResult extends BaseInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * Typed as ArrayList, not List, so whoever fills it must supply that concrete class.
	 */
	private ArrayList<PublicCalendarInfo> list;

	public ArrayList<PublicCalendarInfo> getList() {
		return list;
	}

	public void setList(ArrayList<PublicCalendarInfo> list) {
		this.list = list;
	}

	/**
	 * date_end：截止日期(yyyy-MM-dd)；month：月份(MM)；item：事项
	 */
	public static class PublicCalendarInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Text; parse it in the stated pattern before comparing dates.
		 */
		private String date_end;
		private String month;
		private String item;

		public String getDate_end() {
			return date_end;
		}

		public void setDate_end(String date_end) {
			this.date_end = date_end;
		}

		public String getMonth() {
			return month;
		}

		public void setMonth(String month) {
			this.month = month;
		}

		public String getItem() {
			return item;
		}

		public void setItem(String item) {
			this.item = item;
		}
	}
}
