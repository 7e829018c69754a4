/*
 * Constructors take the name MC before the code DM, the reverse of the field order. toString
 * returns MC, which is what ArrayAdapter-style lists display. The fixed serialVersionUID keeps the
 * serialized form stable.
 */
package com.zalneno.mobile.common.model;

import java.io.Serializable;

/**
 * 代码(DM)与名称(MC)对，SELECTED为"Y"时表示默认选中。字段名与服务器应答一致。
 */
public class KeyPair implements Serializable {
	private static final long serialVersionUID = 1L;
	private String DM;
	private String MC;
	private String SELECTED;

	public KeyPair() {
	}

	public KeyPair(String MC, String DM) {
		this.MC = MC;
		this.DM = DM;
	}

	public KeyPair(String MC, String DM, String SELECTED) {
		this(MC, DM);
		this.SELECTED = SELECTED;
	}

	public String getDM() {
		return DM;
	}

	public String getMC() {
		return MC;
	}

	public String getSELECTED() {
		return SELECTED;
	}

	/** 下拉框显示名称 */
	@Override
	public String toString() {
		return MC;
	}
}
