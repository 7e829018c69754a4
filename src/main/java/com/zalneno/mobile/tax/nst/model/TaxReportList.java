/*
 * Holds three lists of TaxDeclarationInfo records and three Calendar values named after them, all
 * as plain get/set properties. Nothing here links a time to its list, so whoever fills a list sets
 * its time separately.
 */
package com.zalneno.mobile.tax.nst.model;

import java.util.Calendar;
import java.util.List;

public class TaxReportList  extends BaseInfo{
	private Calendar lastUpdateFWYtime;
	private Calendar lastUpdateJTYSYTime;
	private Calendar lastUpdateYLYTime;
	/**
	 * Setters store the given list reference and getters hand back that same list, so changes a
	 * caller makes to it show up in this object.
	 */
	private List<TaxDeclarationInfo> fwy;
	private List<TaxDeclarationInfo> jtysy;
	private List<TaxDeclarationInfo> yle;
	
	public Calendar getLastUpdateFWYtime() {
		return lastUpdateFWYtime;
	}
	public void setLastUpdateFWYtime(Calendar lastUpdateFWYtime) {
		this.lastUpdateFWYtime = lastUpdateFWYtime;
	}
	
	public Calendar getLastUpdateJTYSYTime() {
		return lastUpdateJTYSYTime;
	}
	public void setLastUpdateJTYSYTime(Calendar lastUpdateJTYSYTime) {
		this.lastUpdateJTYSYTime = lastUpdateJTYSYTime;
	}
	public Calendar getLastUpdateYLYTime() {
		return lastUpdateYLYTime;
	}
	public void setLastUpdateYLYTime(Calendar lastUpdateYLYTime) {
		this.lastUpdateYLYTime = lastUpdateYLYTime;
	}
	
	public List<TaxDeclarationInfo> getFwy() {
		return fwy;
	}
	public void setFwy(List<TaxDeclarationInfo> fwy) {
		this.fwy = fwy;
	}
	public List<TaxDeclarationInfo> getJtysy() {
		return jtysy;
	}
	public void setJtysy(List<TaxDeclarationInfo> jtysy) {
		this.jtysy = jtysy;
	}
	public List<TaxDeclarationInfo> getYle() {
		return yle;
	}
	public void setYle(List<TaxDeclarationInfo> yle) {
		this.yle = yle;
	}
}
