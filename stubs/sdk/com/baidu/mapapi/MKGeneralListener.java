/*
 * Stand-in for the Baidu map SDK (not obtainable here): the listener through which the map
 * engine reports its network and key (permission) state. Members the app calls only.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
