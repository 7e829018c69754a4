package com.zalneno.mobile.tax.nst.model;

import java.util.List;

public class TaxNotifyResult extends BaseInfo{
	
	String rtnCode;

	
	
	/**
	 * Overrides BaseInfo's accessor to use the rtnCode field declared in this class. All reads and
	 * writes through these methods go to that field.
	 */
	@Override
	public String getRtnCode() {
		return rtnCode;
	}

	@Override
	public void setRtnCode(String rtnCode) {
		this.rtnCode = rtnCode;
	}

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
