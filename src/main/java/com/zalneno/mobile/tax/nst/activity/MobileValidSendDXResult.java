/*
 * Holds the send-code response, adding the returned YZM value to BaseInfo.
 */
package com.zalneno.mobile.tax.nst.activity;

import com.zalneno.mobile.tax.nst.model.BaseInfo;

public class MobileValidSendDXResult extends BaseInfo {

	private String YZM;

	public String getYZM() {
		return YZM;
	}

	public void setYZM(String yZM) {
		YZM = yZM;
	}
}
