/*
 * Holds a pair of strings, ksblx_dm and ksblx_mc, as one list entry for SJSBKSBLXMResult, with
 * plain accessors.
 */
package com.zalneno.mobile.tax.nst.model;

public class SJSBKSBTYPEMInfo extends BaseInfo {

	private String ksblx_dm;
	private String ksblx_mc;
	
	public String getKsblx_dm() {
		return ksblx_dm;
	}

	public void setKsblx_dm(String ksblx_dm) {
		this.ksblx_dm = ksblx_dm;
	}

	public String getKsblx_mc() {
		return ksblx_mc;
	}

	public void setKsblx_mc(String ksblx_mc) {
		this.ksblx_mc = ksblx_mc;
	}
	
	
}
