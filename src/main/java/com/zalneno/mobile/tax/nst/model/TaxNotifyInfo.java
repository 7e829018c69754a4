/*
 * Holds one notification record as string fields with accessors, plus two groups of public string
 * constants prefixed TYPE_ and ZT_. Nothing in the class reads those constants, so matching field
 * values against them is done by callers.
 */
package com.zalneno.mobile.tax.nst.model;

public class TaxNotifyInfo extends BaseInfo{
	
	private static final long serialVersionUID = 1L;
	/**
	 * The four TYPE_ values are two-digit strings stepping by ten. Compare them with equals rather
	 * than ==, because == on Strings tests object identity.
	 */
	public static final String TYPE_SSTZ = "10";
	public static final String TYPE_FXJH = "20";
	public static final String TYPE_LSCJ = "30";
	public static final String TYPE_DCWJ = "40";
	
	/**
	 * These reuse "10" and "20", the same strings as TYPE_SSTZ and TYPE_FXJH. A bare value
	 * therefore does not show which group it belongs to, so test it against the group that fits
	 * the field being checked.
	 */
	public static final String ZT_WD = "10";
	public static final String ZT_YD = "20";
	
	private String ywid; 		// 编号     
	private String title; 		// 标题     
	private String rn; 			// 内容
	private String zt; 			// 阅读状态 
	private String fsrq; 		// 时间  
	private String message_id;	// 消息编号
	private String mblx; 		// 模板类型 
	private String type; 		// 消息分类 
	private String ywfl_mc; 	// 业务编码 
	private String yw_url; 		// 跳转地址
	private String imageId;
	private String TZLSH;		// 通知流水号(新通知)
	private String TITILE;		// 标题(新通知)
	private String PUBLISH;		// 内容(新通知)
	
	public String getYwid() {
		return ywid;
	}
	public void setYwid(String ywid) {
		this.ywid = ywid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getRn() {
		return rn;
	}
	public void setRn(String rn) {
		this.rn = rn;
	}
	public String getZt() {
		return zt;
	}
	public void setZt(String zt) {
		this.zt = zt;
	}
	public String getFsrq() {
		return fsrq;
	}
	public void setFsrq(String fsrq) {
		this.fsrq = fsrq;
	}
	public String getMessage_id() {
		return message_id;
	}
	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}
	public String getMblx() {
		return mblx;
	}
	public void setMblx(String mblx) {
		this.mblx = mblx;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getYwfl_mc() {
		return ywfl_mc;
	}
	public void setYwfl_mc(String ywfl_mc) {
		this.ywfl_mc = ywfl_mc;
	}
	public String getYw_url() {
		return yw_url;
	}
	public void setYw_url(String yw_url) {
		this.yw_url = yw_url;
	}
	
	
	/**
	 * TZLSH, TITILE and PUBLISH have getters but no setters in this class, so any value they hold
	 * must be written without going through a setter.
	 */
	public String getTZLSH() {
		return TZLSH;
	}
	public String getTITILE() {
		return TITILE;
	}
	public String getPUBLISH() {
		return PUBLISH;
	}
}
