/*
 * Stand-in for the Baidu map SDK (not obtainable here): receives a route search's answer.
 */
package com.baidu.mapapi.search;

public interface MKSearchListener {

	/** error 0 with the route, or an error code with null. */
	void onGetRouteResult(MKRoute route, int error);
}
