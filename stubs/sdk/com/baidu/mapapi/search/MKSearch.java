/*
 * Stand-in for the Baidu map SDK's route search (a map service, not obtainable here): with no
 * road network behind it, it plans the straight line between two located ends and reports its
 * length; an end without a point can't be planned (error RESULT_NOT_FOUND).
 */
package com.baidu.mapapi.search;

import com.baidu.mapapi.BMapManager;

public class MKSearch {

	public static final int RESULT_NOT_FOUND = 100;

	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int drivingSearch(String city, MKPlanNode start, MKPlanNode end) {
		return search(start, end, MKRoute.ROUTE_TYPE_DRIVING);
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		return search(start, end, MKRoute.ROUTE_TYPE_TRANSIT);
	}

	private int search(MKPlanNode start, MKPlanNode end, int type) {
		if (start == null || end == null || start.pt == null || end.pt == null) {
			listener.onGetRouteResult(null, RESULT_NOT_FOUND);
			return RESULT_NOT_FOUND;
		}
		double lat1 = Math.toRadians(start.pt.getLatitudeE6() / 1E6), lat2 = Math.toRadians(end.pt.getLatitudeE6() / 1E6);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians((end.pt.getLongitudeE6() - start.pt.getLongitudeE6()) / 1E6);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		int metres = (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
		listener.onGetRouteResult(new MKRoute(start, end, metres, type), 0);
		return 0;
	}
}
