/*
 * Records phone verification state, and hasExpired decides expiry from the stored time and the
 * current clock. Callers must set hasvalid to true and lastupdatetime to a positive millisecond
 * time, or every call reports the verification as expired.
 */
package com.zalneno.mobile.tax.nst.model;

/**
 * 手机验证信息，包含是否验证、验证码和最后更新时间，其中更新时间用于验证码失效的计算
 */
public class MobileValidInfo extends BaseInfo {
	private boolean hasvalid = false;
	private Long lastupdatetime; // 上次更新时间（毫秒）
	private String YZM; // 验证码

	public boolean isHasvalid() {
		return hasvalid;
	}

	public void setHasvalid(boolean hasvalid) {
		this.hasvalid = hasvalid;
	}

	public Long getLastupdatetime() {
		return lastupdatetime;
	}

	public void setLastupdatetime(Long lastupdatetime) {
		this.lastupdatetime = lastupdatetime;
	}

	public String getYZM() {
		return YZM;
	}

	public void setYZM(String yZM) {
		YZM = yZM;
	}

	/**
	 * 判断验证是否过期
	 */
	public boolean hasExpired() {
		boolean hasexpired = false;

		if (!hasvalid) { // 没有验证的，也算过期
			// hasexpired is still false at this point, so negating it gives true.
			hasexpired = !hasexpired;
		} else if (lastupdatetime == null || lastupdatetime <= 0) {
			hasexpired = true;
		} else {
			// 上次更新时间跟当前系统时间比较，一旦超过30分钟，即算过期
			if (System.currentTimeMillis() - lastupdatetime - 30 * 60 * 1000 >= 0) {
				hasexpired = true;
			}
		}

		return hasexpired;
	}
}
