/*
 * Wraps the list TYPETOZSPM of ZSPMToTypeInfo entries; the field is package-private, so code in
 * the same package can reach it directly.
 */
package com.zalneno.mobile.tax.nst.model;

import java.util.List;

public class TYPETOZSPMResultInfo extends BaseInfo{
	
	List<ZSPMToTypeInfo> TYPETOZSPM;

	public List<ZSPMToTypeInfo> getTYPETOZSPM() {
		return TYPETOZSPM;
	}

	public void setTYPETOZSPM(List<ZSPMToTypeInfo> tYPETOZSPM) {
		TYPETOZSPM = tYPETOZSPM;
	}

	

}
