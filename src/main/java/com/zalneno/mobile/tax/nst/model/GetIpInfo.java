/*
 * Carries one string on top of BaseInfo, stored in siP but read and written only through getIP and
 * setIP.
 */
package com.zalneno.mobile.tax.nst.model;

public class GetIpInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;
	private String siP;

	public String getIP() {
		return siP;
	}

	public void setIP(String iP) {
		this.siP = iP;
	}

}
