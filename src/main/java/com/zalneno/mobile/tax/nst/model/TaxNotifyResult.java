/*
 * Pairs a total string with a package-private list of TaxNotifyInfo that has no initializer, so
 * getList returns null until setList is called.
 */
package com.zalneno.mobile.tax.nst.model;

import java.util.List;

public class TaxNotifyResult extends BaseInfo{
	
	List<TaxNotifyInfo> list;
	
	public List<TaxNotifyInfo> getList() {
		return list;
	}

	public void setList(List<TaxNotifyInfo> list) {
		this.list = list;
	}
	private String total;
	
	public String getTotal(){
		return total;
	}
	
	public void setTotal(String total){
		this.total = total;
	}
	

}
