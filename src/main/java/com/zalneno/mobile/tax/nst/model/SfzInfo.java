/*
 * Holds a flat set of paired code and name strings on top of BaseInfo, each behind a getter and
 * setter that store and return the reference unchanged. No setter validates, trims or cross-checks
 * its value, so fields can be filled and read in any order. Every field starts as null and stays
 * null until its setter is called.
 */
package com.zalneno.mobile.tax.nst.model;

public class SfzInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;

	private String nsqxdm;// 纳税人管辖税务所(科)代码
	private String nsqxmc;// 纳税人管辖税务所(科)名称
	private String jkqxdm;// 缴款注册地主管税务局代码
	private String jkqxmc;// 缴款注册地主管税务局名称
	private String sbqxdm;// 申报征收注册地主管税务所代码
	private String sbqxmc;// 申报征收注册地主管税务所名称
	private String hydm;// 行业代码
	private String hymc;// 行业名称
	/**
	 * These four fields have no comments of their own and follow the same rule as the rest: any
	 * string, including null, is accepted as given.
	 */
	private String zsxmDm;
	private String zsxmMc;
	private String zspmDm;
	private String zspmMc;
	private String zszmDm;// 征收证明单位代码
	private String zszmMc;// 征收证明(方式)
	/**
	 * The start and end values are independent strings; no setter checks that either parses or
	 * that one comes before the other.
	 */
	private String rdyxqq;// 认定有效期起
	private String rdyxqz;// 认定有效期止

	public String getHydm() {
		return hydm;
	}

	public void setHydm(String hydm) {
		this.hydm = hydm;
	}

	public String getHymc() {
		return hymc;
	}

	public void setHymc(String hymc) {
		this.hymc = hymc;
	}

	public String getZsdlfsdm() {
		return zsdlfsdm;
	}

	public void setZsdlfsdm(String zsdlfsdm) {
		this.zsdlfsdm = zsdlfsdm;
	}

	public String getZsdlfsmc() {
		return zsdlfsmc;
	}

	public void setZsdlfsmc(String zsdlfsmc) {
		this.zsdlfsmc = zsdlfsmc;
	}

	/**
	 * Declared after the accessors that use them, which Java allows. They have no initializers, so
	 * their position changes nothing at runtime and both start as null.
	 */
	private String zsdlfsdm;// 征收单位（方式） 代码
	private String zsdlfsmc;// 征收单位（方式）名称

	public String getNsqxdm() {
		return nsqxdm;
	}

	public void setNsqxdm(String nsqxdm) {
		this.nsqxdm = nsqxdm;
	}

	public String getNsqxmc() {
		return nsqxmc;
	}

	public void setNsqxmc(String nsqxmc) {
		this.nsqxmc = nsqxmc;
	}

	public String getSbqxdm() {
		return sbqxdm;
	}

	public void setSbqxdm(String sbqxdm) {
		this.sbqxdm = sbqxdm;
	}

	public String getSbqxmc() {
		return sbqxmc;
	}

	public void setSbqxmc(String sbqxmc) {
		this.sbqxmc = sbqxmc;
	}

	public String getJkqxdm() {
		return jkqxdm;
	}

	public void setJkqxdm(String jkqxdm) {
		this.jkqxdm = jkqxdm;
	}

	public String getJkqxmc() {
		return jkqxmc;
	}

	public void setJkqxmc(String jkqxmc) {
		this.jkqxmc = jkqxmc;
	}

	public String getZsxmDm() {
		return zsxmDm;
	}

	public void setZsxmDm(String zsxmDm) {
		this.zsxmDm = zsxmDm;
	}

	public String getZsxmMc() {
		return zsxmMc;
	}

	public void setZsxmMc(String zsxmMc) {
		this.zsxmMc = zsxmMc;
	}

	public String getZspmDm() {
		return zspmDm;
	}

	public void setZspmDm(String zspmDm) {
		this.zspmDm = zspmDm;
	}

	public String getZspmMc() {
		return zspmMc;
	}

	public void setZspmMc(String zspmMc) {
		this.zspmMc = zspmMc;
	}

	public String getZszmDm() {
		return zszmDm;
	}

	public void setZszmDm(String zszmDm) {
		this.zszmDm = zszmDm;
	}

	public String getZszmMc() {
		return zszmMc;
	}

	public void setZszmMc(String zszmMc) {
		this.zszmMc = zszmMc;
	}

	public String getRdyxqq() {
		return rdyxqq;
	}

	public void setRdyxqq(String rdyxqq) {
		this.rdyxqq = rdyxqq;
	}

	public String getRdyxqz() {
		return rdyxqz;
	}

	public void setRdyxqz(String rdyxqz) {
		this.rdyxqz = rdyxqz;
	}

	/**
	 * Being static, this is not treated as a bean property getter by introspection. It just
	 * returns the constant 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
