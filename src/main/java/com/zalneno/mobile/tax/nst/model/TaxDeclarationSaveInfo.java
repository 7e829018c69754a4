/*
 * Builds the request body for saving a declaration from a TaxDeclarationResultInfo. The only
 * constructor copies the period and taxpayer fields and takes KSBLX_DM and an optional PZXH from
 * its arguments. It also turns each TaxDeclarationInfo in SBXX into an SBXXInfo that carries five
 * of its values. getMapfromObject then flattens the fields into a map, writing empty strings for
 * anything left null.
 */
package com.zalneno.mobile.tax.nst.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaxDeclarationSaveInfo extends  BaseInfo{
	private String SSSQ_Q;
	private String SSSQ_Z;
	private String NSRSBH;
	private String NSRMC;
	private String KSBLX_DM;
	private List<SBXXInfo> SBXX;
	private String PZXH; //凭证序号
	
	public String getSSSQ_Q() {
		return SSSQ_Q;
	}
	public void setSSSQ_Q(String sSSQ_Q) {
		SSSQ_Q = sSSQ_Q;
	}
	public String getSSSQ_Z() {
		return SSSQ_Z;
	}
	public void setSSSQ_Z(String sSSQ_Z) {
		SSSQ_Z = sSSQ_Z;
	}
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
	public String getPZXH() {
		return PZXH;
	}
	public void setPZXH(String pZXH) {
		PZXH = pZXH;
	}
	public String getKSBLX_DM() {
		return KSBLX_DM;
	}
	public void setKSBLX_DM(String kSBLX_DM) {
		KSBLX_DM = kSBLX_DM;
	}
	public List<SBXXInfo> getSBXX() {
		return SBXX;
	}
	public void setSBXX(List<SBXXInfo> sBXX) {
		SBXX = sBXX;
	}
	public TaxDeclarationSaveInfo(TaxDeclarationResultInfo result,String pzxh,String ksblx_dm){
		// A null or blank pzxh leaves PZXH null, which the map later sends as an empty string. A
		// value such as " 12 " is kept with its spaces.
		if(pzxh!=null&&!"".equals(pzxh.trim())) {
			this.PZXH=pzxh;
		}
		if(result!=null) {
			this.SSSQ_Q=result.getSSSQ_Q();
			this.SSSQ_Z=result.getSSSQ_Z();
			this.NSRSBH=result.getNSRSBH();
			this.NSRMC=result.getNSRMC();
		}
		this.KSBLX_DM=ksblx_dm;
		
		// A null result or an absent or empty SBXX list leaves this SBXX null rather than empty.
		// The map entry then becomes "" instead of a list.
		if(result!=null&&result.getSBXX()!=null&&result.getSBXX().size()>0) {
			SBXX = new ArrayList<SBXXInfo>();
			for (TaxDeclarationInfo t : result.getSBXX()) {
				SBXXInfo s = new SBXXInfo();
				s.setSE(t.getSE());
				s.setSL(t.getSL());
				s.setYSSR(t.getYSSR());
				s.setZSPM_DM(t.getZSPM_DM());
				s.setZSXM_DM(t.getZSXM_DM());
				SBXX.add(s);
			}
		}
	}
	
	/**
	 * The values are either Strings or the SBXXInfo list, so code reading the raw map must check
	 * the type of the SBXX entry.
	 */
	public Map getMapfromObject(){
		Map rtn = new HashMap();
		rtn.put("SSSQ_Q",SSSQ_Q==null?"":SSSQ_Q);
		rtn.put("SSSQ_Z",SSSQ_Z==null?"":SSSQ_Z);
		rtn.put("NSRSBH",NSRSBH==null?"":NSRSBH);
		rtn.put("NSRMC",NSRMC==null?"":NSRMC);
		rtn.put("KSBLX_DM", KSBLX_DM==null?"":KSBLX_DM);
		rtn.put("SBXX",SBXX==null?"":SBXX);
		rtn.put("PZXH", PZXH==null?"":PZXH);
		return rtn;

	}
	
}
