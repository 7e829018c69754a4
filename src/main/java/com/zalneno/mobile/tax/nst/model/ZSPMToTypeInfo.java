/*
 * Pairs a TYPE string with a list of ZspmToSlInfo; ZSPMKeyPairList indexes these lists by TYPE, so
 * only the last entry for a repeated TYPE survives.
 */
package com.zalneno.mobile.tax.nst.model;

import java.util.List;

public class ZSPMToTypeInfo extends BaseInfo
{
    private String TYPE;
    private List<ZspmToSlInfo> ZSPMXX;
    public String getTYPE()
    {
        return TYPE;
    }
    public void setTYPE(String tYPE)
    {
        TYPE = tYPE;
    }
    public List<ZspmToSlInfo> getZSPMXX()
    {
        return ZSPMXX;
    }
    public void setZSPMXX(List<ZspmToSlInfo> zSPMXX)
    {
        ZSPMXX = zSPMXX;
    }
    
}
