/*
 * Stand-in for the Baidu map SDK (not obtainable here): a located position. The app only
 * declares a field of this type.
 */
package com.baidu.mapapi.map;

public class LocationData {

	public double latitude;
	public double longitude;
	public float accuracy;
}
