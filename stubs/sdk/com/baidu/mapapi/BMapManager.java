/*
 * Stand-in for the Baidu map SDK (not obtainable here): the map engine's manager, which the app
 * starts with its map key. Here it checks only that a key is given and reports a missing key as
 * a permission failure (300), as the app's listener expects; there is no map service behind it.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	/** Permission state for a refused key. */
	public static final int PERMISSION_CHECK_ERROR = 300;

	private Context context;
	private String key;

	public BMapManager(Context context) {
		this.context = context;
	}

	public boolean init(String key, MKGeneralListener listener) {
		if (key == null || key.trim().length() == 0) {
			if (listener != null) {
				listener.onGetPermissionState(PERMISSION_CHECK_ERROR);
			}
			return false;
		}
		this.key = key;
		return true;
	}
}
