/*
 * Stand-in for the Baidu map SDK (not obtainable here): one end of a route, a name and a point.
 */
package com.baidu.mapapi.search;

import com.baidu.mapapi.map.GeoPoint;

public class MKPlanNode {
	public String name;
	public GeoPoint pt;
}
