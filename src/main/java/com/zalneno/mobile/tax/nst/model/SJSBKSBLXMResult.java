/*
 * Wraps the list ZSXMXX of SJSBKSBTYPEMInfo entries; the property name taken from its accessor
 * keeps the field's spelling.
 */
package com.zalneno.mobile.tax.nst.model;

import java.util.List;

public class SJSBKSBLXMResult extends BaseInfo {
	
	private List<SJSBKSBTYPEMInfo> ZSXMXX;

	public List<SJSBKSBTYPEMInfo> getZSXMXX() {
		return ZSXMXX;
	}

	public void setZSXMXX(List<SJSBKSBTYPEMInfo> zSXMXX) {
		ZSXMXX = zSXMXX;
	}
	

}
