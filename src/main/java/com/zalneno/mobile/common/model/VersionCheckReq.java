/*
 * Write-only holder: with no getter, clientVersion is read only by field-based serialisers such as
 * Gson.
 */
package com.zalneno.mobile.common.model;

/**
 * 版本检测请求内容
 */
public class VersionCheckReq {
	private String clientVersion;

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}
}
