/*
 * Holds six strings for a progress record and overrides hasException, which uses the inherited
 * return code to decide whether a response counts as an exception.
 */
package com.zalneno.mobile.tax.nst.model;

import com.zalneno.mobile.common.utils.StringUtil;

public class PublicProgressInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;
	//纳税人识别号
	private String NSRSBH;
	//纳税名称
	private String NSRMC;
	//业务类型
	private String YWLC_DCYW_MC;
	//业务状态
	private String SLRQ;
	//流程实例
	private String WSPZXH;
	//审核通过("9000", "审核成功");
	//办结中("2000", "办结中");
	//办结中("2005", "办结中-开票");
	//审核不通过("9001", "审核不通过");
	private String WSZT_MC;
	public String getNSRSBH() {
		return NSRSBH;
	}
	public void setNSRSBH(String nSRSBH) {
		NSRSBH = nSRSBH;
	}
	public String getNSRMC() {
		return NSRMC;
	}
	public void setNSRMC(String nSRMC) {
		NSRMC = nSRMC;
	}
	public String getYWLC_DCYW_MC() {
		return YWLC_DCYW_MC;
	}
	public void setYWLC_DCYW_MC(String yWLC_DCYW_MC) {
		YWLC_DCYW_MC = yWLC_DCYW_MC;
	}
	public String getSLRQ() {
		return SLRQ;
	}
	public void setSLRQ(String sLRQ) {
		SLRQ = sLRQ;
	}
	public String getWSPZXH() {
		return WSPZXH;
	}
	public void setWSPZXH(String wSPZXH) {
		WSPZXH = wSPZXH;
	}
	public String getWSZT_MC() {
		return WSZT_MC;
	}
	public void setWSZT_MC(String wSZT_MC) {
		WSZT_MC = wSZT_MC;
	}
	/**
	 * Result by code: an empty code gives false, a non-numeric code gives true, 9000 gives true,
	 * and 2000, 2005, 9001, 9010, 2010 and 2050 give false. Any other numeric code, such as 0000
	 * or -1, gives true.
	 */
	@Override
	public boolean hasException(){
		String rtnCode = getRtnCode();
		String rtnMsg = getRtnMsg();
		
		if (StringUtil.isEmpty(rtnCode)) {
			return false;
		}
		
		// The parse runs before the equality checks, so a code like abc returns true at once and
		// the parsed value is thrown away. Because the checks below compare exact strings, +2000
		// parses but still falls through to true.
		try {
			Integer.parseInt(rtnCode);
		} catch (NumberFormatException e) {
			return true;
		}
		//审核通过("9000", "审核成功"),
		if (rtnCode.equals("9000")) {
		
			return true;
		}
		//办结中("2000", "办结中"),
		if (rtnCode.equals("2000")) {
		
			return false;
		}
		//办结中("2005", "办结中-开票"),
		if (rtnCode.equals("2005")) {
		
			return false;
		}
		//审核不通过("9001", "审核不通过"),
		if (rtnCode.equals("9001")) {
		
			return false;
		}
		//REP_NO_DATA("9010", "NO_RETURN_DATA", "非法数据或所抓取的数据为空"),
		if (rtnCode.equals("9010")) {
		
			return false;
		}
		//"2010", "参数无效"
		if (rtnCode.equals("2010")) {
		
			return false;
		}
		//"2050", "查询的数据为空"
		if (rtnCode.equals("2050")) {
		
			return false;
		}
		
		if(StringUtil.isEmpty(rtnMsg)) {
			return true;
		}
		
		return true;
	}
}
