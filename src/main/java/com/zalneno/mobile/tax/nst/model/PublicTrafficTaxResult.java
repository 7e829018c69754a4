/*
 * Wraps a list of PublicTrafficTaxInfo rows; the field is package-private, so code in the same
 * package can bypass the accessors.
 */
package com.zalneno.mobile.tax.nst.model;

import java.util.List;

public class PublicTrafficTaxResult extends BaseInfo {
	List<PublicTrafficTaxInfo> list;

	public List<PublicTrafficTaxInfo> getList() {
		return list;
	}

	public void setList(List<PublicTrafficTaxInfo> list) {
		this.list = list;
	}
	
}
