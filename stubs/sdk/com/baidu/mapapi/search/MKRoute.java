/*
 * Stand-in for the Baidu map SDK (not obtainable here): a planned route between two ends.
 */
package com.baidu.mapapi.search;

public class MKRoute {

	public static final int ROUTE_TYPE_DRIVING = 1;
	public static final int ROUTE_TYPE_TRANSIT = 2;

	private final MKPlanNode start;
	private final MKPlanNode end;
	private final int distance;
	private final int routeType;

	MKRoute(MKPlanNode start, MKPlanNode end, int distance, int routeType) {
		this.start = start;
		this.end = end;
		this.distance = distance;
		this.routeType = routeType;
	}

	public MKPlanNode getStart() {
		return start;
	}

	public MKPlanNode getEnd() {
		return end;
	}

	/** Metres. */
	public int getDistance() {
		return distance;
	}

	public int getRouteType() {
		return routeType;
	}
}
