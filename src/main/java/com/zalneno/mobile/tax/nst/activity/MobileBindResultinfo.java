/*
 * Holds a mobile number SJHM and a binding flag SFBD as plain getters and setters on top of
 * BaseInfo.
 */
package com.zalneno.mobile.tax.nst.activity;

import com.zalneno.mobile.tax.nst.model.BaseInfo;

public class MobileBindResultinfo extends BaseInfo {
	
	private String SJHM;// mobile phone number
	private String SFBD;// whether already bound
	public String getSFBD() {
		return SFBD;
	}
	public void setSFBD(String sFBD) {
		SFBD = sFBD;
	}
	public String getSJHM() {
		return SJHM;
	}
	public void setSJHM(String sJHM) {
		SJHM = sJHM;
	}

}
