/*
 * Wraps the list FKInfo of TaxAdvisoryReplyInfo entries; unlike its elements, this class extends
 * no class.
 */
package com.zalneno.mobile.tax.nst.model;

import java.util.List;

public class TaxAdvisoryReplyResult {
List<TaxAdvisoryReplyInfo> FKInfo;

public List<TaxAdvisoryReplyInfo> getFKInfo() {
	return FKInfo;
}

public void setFKInfo(List<TaxAdvisoryReplyInfo> fKInfo) {
	FKInfo = fKInfo;
}

}
