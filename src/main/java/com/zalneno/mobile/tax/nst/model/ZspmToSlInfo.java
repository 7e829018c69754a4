/*
 * Holds six plain string properties with no checks. ZSPMKeyPairList builds a label from zsxm_mc
 * and zspm_mc, pairs it with zspm_dm and keeps the whole object in its raw lists; sl and sltext
 * are not read there.
 */
package com.zalneno.mobile.tax.nst.model;

public class ZspmToSlInfo extends BaseInfo
{
	private String zspm_dm;
	private String zspm_mc;
	private String sl;
	private String sltext;
	private String zsxm_dm;
	private String zsxm_mc;
	public String getZspm_dm()
	{
		return zspm_dm;
	}
	public void setZspm_dm(String zspm_dm)
	{
		this.zspm_dm = zspm_dm;
	}
	public String getZspm_mc()
	{
		return zspm_mc;
	}
	public void setZspm_mc(String zspm_mc)
	{
		this.zspm_mc = zspm_mc;
	}
	public String getSl()
	{
		return sl;
	}
	public void setSl(String sl)
	{
		this.sl = sl;
	}
	public String getSltext()
	{
		return sltext;
	}
	public void setSltext(String sltext)
	{
		this.sltext = sltext;
	}
	public String getZsxm_dm()
	{
		return zsxm_dm;
	}
	public void setZsxm_dm(String zsxm_dm)
	{
		this.zsxm_dm = zsxm_dm;
	}
	public String getZsxm_mc()
	{
		return zsxm_mc;
	}
	public void setZsxm_mc(String zsxm_mc)
	{
		this.zsxm_mc = zsxm_mc;
	}
	
	
	
}
