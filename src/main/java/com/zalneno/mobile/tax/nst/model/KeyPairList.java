/*
 * Holds code/name pairs as KeyPair objects from the common model package, with total kept as text;
 * it has accessors only.
 */
package com.zalneno.mobile.tax.nst.model;

import com.zalneno.mobile.common.model.KeyPair;
import java.util.List;

/**
 * 代码列表(DM/MC)
 */
public class KeyPairList extends BaseInfo {

	private static final long serialVersionUID = 1L;

	private List<KeyPair> list;
	/**
	 * A String, and null if never set.
	 */
	private String total;

	public List<KeyPair> getList() {
		return list;
	}

	public void setList(List<KeyPair> list) {
		this.list = list;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
