/*
 * Holds one record of string fields and two boolean flags, each behind a plain getter and setter
 * with no validation, conversion or logic between fields. Dates, areas, values and tax amounts all
 * stay as text, so parsing and any arithmetic among them, such as totals, happen outside this
 * class. Both booleans read false until their setters run.
 */
package com.zalneno.mobile.tax.nst.model;

public class TuDiInfo extends BaseInfo{
	/**
	 * Fixed at 1 so the serialization version stays the same when the class is recompiled, if
	 * instances are serialized; changing a field's type would still stop older serialized data
	 * from being read.
	 */
	private static final long serialVersionUID = 1L;

	private String JSQSRQ;				// 使用权起始日期
	private String JSZZRQ;				// 使用权终止日期
	/**
	 * Held as a boolean while its comment speaks of 0 and 1, so a 0/1 source value has to become
	 * false/true before setSFJM is called. An unset flag reads false, which the comment pairs with
	 * 0.
	 */
	private boolean SFJM;				// 是否减免  0  否   1 是  
	private String FCDJXH;				// 房产登记序号
	private String FCCQRMC;				// 房产产权人名称
	private String FCMC;				// 房产名称
	private String FCWZ;				// 房产位置
	private String FCDZDAH;				// 房产地址代码
	private String CQZH;				// 产权证号（合同编号）
	private String TDZDH;				// 土地证地号
	private String FWYT_DM;				// 房屋用途代码
	private String NSRDZDAH;			// 纳税人地址代码
	private String JZMJ;				// 建筑面积
	private boolean DXJZBZ;				// 大修竣工标志  0 否 1是
	private String FCGMRQ;				// 房产购买日期
	/**
	 * FCDJJ, FCYYZ and FCYZ are independent strings; setting one never changes another.
	 */
	private String FCDJJ;				// 房产登记价
	private String FCYYZ;				// 房产原原值
	private String FCYZ;				// 房产原值
	private String ZYFCJSYZ;			// 自用房产进式原值
	private String MSZYFCJSYZ;			// 免税自用房产进式原值
	private String ZYFCJMWSH;			// 自用房产减免文书号
	private String FCYZYNSE;			// 房产原值应纳税额
	private String CZFCJSYZ;			// 出租房产进式原值
	private String MSCZFCJSYZ;			// 免税出租房产进式原值
	private String CZFCJMWSH;			// 出租房产减免文书号
	private String NZJE;				// 年租金额
	private String ZJSRYNSE;			// 资金收入应纳税额
	/**
	 * YNSEHJ is stored as given, not summed from FCYZYNSE and ZJSRYNSE, so changing those leaves
	 * it untouched.
	 */
	private String YNSEHJ;				// 应纳税额合计
	private String ZLD_SWJG_DM;			// 征收地区的税务机关
	private String ZGSWJG_DM;			// 岗位的管理主管税务机关
	private String JDXZ_DM;				// 街道代码
	private String XZQH_DM;				// 行政区划代码
	private String BZ;					// 备注
	
	/**
	 * Setters name their parameter after the field in changed case and assign without this, which
	 * works only because the two names differ.
	 */
	public String getJSQSRQ() {
		return JSQSRQ;
	}
	public void setJSQSRQ(String jSQSRQ) {
		JSQSRQ = jSQSRQ;
	}
	public String getJSZZRQ() {
		return JSZZRQ;
	}
	public void setJSZZRQ(String jSZZRQ) {
		JSZZRQ = jSZZRQ;
	}
	
	/**
	 * The boolean getters use the is prefix, so JavaBeans introspection reports the properties
	 * SFJM and DXJZBZ with their names unchanged, since their first two letters are upper case.
	 */
	public boolean isSFJM() {
		return SFJM;
	}
	public void setSFJM(boolean sFJM) {
		SFJM = sFJM;
	}
	public String getFCDJXH() {
		return FCDJXH;
	}
	public void setFCDJXH(String fCDJXH) {
		FCDJXH = fCDJXH;
	}
	public String getFCCQRMC() {
		return FCCQRMC;
	}
	public void setFCCQRMC(String fCCQRMC) {
		FCCQRMC = fCCQRMC;
	}
	public String getFCMC() {
		return FCMC;
	}
	public void setFCMC(String fCMC) {
		FCMC = fCMC;
	}
	public String getFCWZ() {
		return FCWZ;
	}
	public void setFCWZ(String fCWZ) {
		FCWZ = fCWZ;
	}
	public String getFCDZDAH() {
		return FCDZDAH;
	}
	public void setFCDZDAH(String fCDZDAH) {
		FCDZDAH = fCDZDAH;
	}
	public String getCQZH() {
		return CQZH;
	}
	public void setCQZH(String cQZH) {
		CQZH = cQZH;
	}
	public String getTDZDH() {
		return TDZDH;
	}
	public void setTDZDH(String tDZDH) {
		TDZDH = tDZDH;
	}
	public String getFWYT_DM() {
		return FWYT_DM;
	}
	public void setFWYT_DM(String fWYT_DM) {
		FWYT_DM = fWYT_DM;
	}
	public String getNSRDZDAH() {
		return NSRDZDAH;
	}
	public void setNSRDZDAH(String nSRDZDAH) {
		NSRDZDAH = nSRDZDAH;
	}
	public String getJZMJ() {
		return JZMJ;
	}
	public void setJZMJ(String jZMJ) {
		JZMJ = jZMJ;
	}
	
	/**
	 * Same is-prefix pattern as isSFJM; an unset DXJZBZ reads false.
	 */
	public boolean isDXJZBZ() {
		return DXJZBZ;
	}
	public void setDXJZBZ(boolean dXJZBZ) {
		DXJZBZ = dXJZBZ;
	}
	public String getFCGMRQ() {
		return FCGMRQ;
	}
	public void setFCGMRQ(String fCGMRQ) {
		FCGMRQ = fCGMRQ;
	}
	public String getFCDJJ() {
		return FCDJJ;
	}
	public void setFCDJJ(String fCDJJ) {
		FCDJJ = fCDJJ;
	}
	public String getFCYYZ() {
		return FCYYZ;
	}
	public void setFCYYZ(String fCYYZ) {
		FCYYZ = fCYYZ;
	}
	public String getFCYZ() {
		return FCYZ;
	}
	public void setFCYZ(String fCYZ) {
		FCYZ = fCYZ;
	}
	public String getZYFCJSYZ() {
		return ZYFCJSYZ;
	}
	public void setZYFCJSYZ(String zYFCJSYZ) {
		ZYFCJSYZ = zYFCJSYZ;
	}
	public String getMSZYFCJSYZ() {
		return MSZYFCJSYZ;
	}
	public void setMSZYFCJSYZ(String mSZYFCJSYZ) {
		MSZYFCJSYZ = mSZYFCJSYZ;
	}
	public String getZYFCJMWSH() {
		return ZYFCJMWSH;
	}
	public void setZYFCJMWSH(String zYFCJMWSH) {
		ZYFCJMWSH = zYFCJMWSH;
	}
	public String getFCYZYNSE() {
		return FCYZYNSE;
	}
	public void setFCYZYNSE(String fCYZYNSE) {
		FCYZYNSE = fCYZYNSE;
	}
	public String getCZFCJSYZ() {
		return CZFCJSYZ;
	}
	public void setCZFCJSYZ(String cZFCJSYZ) {
		CZFCJSYZ = cZFCJSYZ;
	}
	public String getMSCZFCJSYZ() {
		return MSCZFCJSYZ;
	}
	public void setMSCZFCJSYZ(String mSCZFCJSYZ) {
		MSCZFCJSYZ = mSCZFCJSYZ;
	}
	public String getCZFCJMWSH() {
		return CZFCJMWSH;
	}
	public void setCZFCJMWSH(String cZFCJMWSH) {
		CZFCJMWSH = cZFCJMWSH;
	}
	public String getNZJE() {
		return NZJE;
	}
	public void setNZJE(String nZJE) {
		NZJE = nZJE;
	}
	public String getZJSRYNSE() {
		return ZJSRYNSE;
	}
	public void setZJSRYNSE(String zJSRYNSE) {
		ZJSRYNSE = zJSRYNSE;
	}
	public String getYNSEHJ() {
		return YNSEHJ;
	}
	public void setYNSEHJ(String yNSEHJ) {
		YNSEHJ = yNSEHJ;
	}
	public String getZLD_SWJG_DM() {
		return ZLD_SWJG_DM;
	}
	public void setZLD_SWJG_DM(String zLD_SWJG_DM) {
		ZLD_SWJG_DM = zLD_SWJG_DM;
	}
	public String getZGSWJG_DM() {
		return ZGSWJG_DM;
	}
	public void setZGSWJG_DM(String zGSWJG_DM) {
		ZGSWJG_DM = zGSWJG_DM;
	}
	public String getJDXZ_DM() {
		return JDXZ_DM;
	}
	public void setJDXZ_DM(String jDXZ_DM) {
		JDXZ_DM = jDXZ_DM;
	}
	public String getXZQH_DM() {
		return XZQH_DM;
	}
	public void setXZQH_DM(String xZQH_DM) {
		XZQH_DM = xZQH_DM;
	}
	public String getBZ() {
		return BZ;
	}
	public void setBZ(String bZ) {
		BZ = bZ;
	}
}
