/*
 * Plain data holder for a server reply: twelve string fields plus the return code and message from
 * BaseInfo. It has no logic of its own, and unlike several sibling result classes it has no
 * formatting step, so every value comes back exactly as it was set.
 */
package com.zalneno.mobile.tax.nst.model;

public class HouseProjectInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;
	private String XMMC; // 项目名称
	private String KFFS; // 开发方式
	private String XMBM; // 项目编码
	private String TDZDH;
	private String XMDZ; // 项目地址
	private String TDMJ; // 土地面积
	/**
	 * KFFS and KFFS_MC are set through separate setters, and nothing in this class keeps the code
	 * and its name in step.
	 */
	private String KFFS_MC; // 开发方式名称
	private String FSJSTZSSJ;
	private String XMZLDZGQJ;
	private String JGRQ; // 竣工日期
	private String LXRDH; // 联系人电话
	private String SCQDYSXKZSJ;


	public String getXMMC() {
		return XMMC;
	}

	public void setXMMC(String xMMC) {
		XMMC = xMMC;
	}

	public String getKFFS() {
		return KFFS;
	}

	public void setKFFS(String kFFS) {
		KFFS = kFFS;
	}

	public String getTDZDH() {
		return TDZDH;
	}

	public void setTDZDH(String tDZDH) {
		TDZDH = tDZDH;
	}

	public String getXMBM() {
		return XMBM;
	}

	public void setXMBM(String xMBM) {
		XMBM = xMBM;
	}

	public String getXMDZ() {
		return XMDZ;
	}

	public void setXMDZ(String xMDZ) {
		XMDZ = xMDZ;
	}

	public String getTDMJ() {
		return TDMJ;
	}

	public void setTDMJ(String tDMJ) {
		TDMJ = tDMJ;
	}

	public String getKFFS_MC() {
		return KFFS_MC;
	}

	public void setKFFS_MC(String kFFS_MC) {
		KFFS_MC = kFFS_MC;
	}

	public String getFSJSTZSSJ() {
		return FSJSTZSSJ;
	}

	public void setFSJSTZSSJ(String fSJSTZSSJ) {
		FSJSTZSSJ = fSJSTZSSJ;
	}

	public String getXMZLDZGQJ() {
		return XMZLDZGQJ;
	}

	public void setXMZLDZGQJ(String xMZLDZGQJ) {
		XMZLDZGQJ = xMZLDZGQJ;
	}

	public String getJGRQ() {
		return JGRQ;
	}

	public void setJGRQ(String jGRQ) {
		JGRQ = jGRQ;
	}

	public String getLXRDH() {
		return LXRDH;
	}

	public void setLXRDH(String lXRDH) {
		LXRDH = lXRDH;
	}

	public String getSCQDYSXKZSJ() {
		return SCQDYSXKZSJ;
	}

	public void setSCQDYSXKZSJ(String sCQDYSXKZSJ) {
		SCQDYSXKZSJ = sCQDYSXKZSJ;
	}

}
