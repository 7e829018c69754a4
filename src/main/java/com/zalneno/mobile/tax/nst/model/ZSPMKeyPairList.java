/*
 * Builds two maps from a TYPETOZSPMResultInfo, both keyed by each ZSPMToTypeInfo's TYPE. One map
 * holds the KeyPair lists made from that entry's ZSPMXX, and the other holds the raw ZspmToSlInfo
 * lists. The constructor fills both, and the getters read them by type.
 */
package com.zalneno.mobile.tax.nst.model;

import com.zalneno.mobile.common.model.KeyPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZSPMKeyPairList extends BaseInfo
{
    /**
	 * 征收品目与税种关系的类型、KeyPair列表映射
	 */
	private static final long serialVersionUID = 1L;

	public ZSPMKeyPairList(TYPETOZSPMResultInfo list)
    {
        super();
        // A null result or an empty list leaves both maps empty, and a repeated TYPE overwrites
        // the earlier entry in both maps.
        if (list != null && list.getTYPETOZSPM() != null
                && list.getTYPETOZSPM().size() > 0)
        {
            for (ZSPMToTypeInfo o : list.getTYPETOZSPM())
            {
                maplist.put(o.getTYPE(), zspmxxToKeyPair(o.getZSPMXX()));
                zspmtosl.put(o.getTYPE(), o.getZSPMXX());
            }
        }
    }

    /**
     * Returns null both for an unknown type and for a type whose list was null or empty.
     */
    public List<KeyPair> getList(String type)
    {
        return maplist.get(type);
    }

    public List<ZspmToSlInfo> getZspmtosl(String type)
    {
        return zspmtosl.get(type);
    }

    public HashMap<String, List<KeyPair>> getMaplist()
    {
        return maplist;
    }

    public void setMaplist(HashMap<String, List<KeyPair>> maplist)
    {
        this.maplist = maplist;
    }

    /**
     * These initializers run before the constructor body even though they are declared below it,
     * so the maps already exist when it fills them.
     */
    private HashMap<String, List<KeyPair>> maplist = new HashMap<String, List<KeyPair>>();
    private HashMap<String, List<ZspmToSlInfo>> zspmtosl = new HashMap<String, List<ZspmToSlInfo>>();

    public HashMap<String, List<ZspmToSlInfo>> getZspmtosl()
    {
        return zspmtosl;
    }

    public void setZspmtosl(HashMap<String, List<ZspmToSlInfo>> zspmtosl)
    {
        this.zspmtosl = zspmtosl;
    }

    private List<KeyPair> zspmxxToKeyPair(List<ZspmToSlInfo> info)
    {
        List<KeyPair> rtnlist = new ArrayList<KeyPair>();
        if (info != null && info.size() > 0)
        {
            for (ZspmToSlInfo zspm : info)
            {
                // Takes zsxm_mc followed by zspm_mc in brackets, so "A" and "B" give "A(B)"; a
                // null name prints as "null".
                String mc = zspm.getZsxm_mc() + "(" + zspm.getZspm_mc() + ")";
                KeyPair kp = new KeyPair(mc, zspm.getZspm_dm());
                rtnlist.add(kp);
            }
        }
        else
        {
            rtnlist = null;
        }
        return rtnlist;
    }

}
