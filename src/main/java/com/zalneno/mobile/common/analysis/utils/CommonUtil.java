/*
 * Static helpers that read app and device facts from a Context; MaasAgent.base puts the app key
 * and device id into every analytics record.
 */
package com.zalneno.mobile.common.analysis.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.zalneno.mobile.common.R;

import java.util.UUID;

/**
 * 应用与设备信息
 */
public class CommonUtil {

	private static final String PREFS = "maas";
	private static final String KEY_DEVICE_ID = "device_id";

	public static String getAppKey(Context context) {
		return context.getString(R.string.app_key);
	}

	/**
	 * 设备标识：ANDROID_ID；取不到时生成一个并保存，之后不变
	 */
	public static synchronized String getDeviceID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (id != null && id.length() > 0) {
			return id;
		}
		// Fallback when ANDROID_ID is null or empty: the id stored in the private "maas"
		// preferences, or else a new 32-character hex UUID saved with commit. synchronized stops
		// two threads from both missing the stored id and saving different ones.
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		id = sp.getString(KEY_DEVICE_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_DEVICE_ID, id).commit();
		}
		return id;
	}

	/** 版本名，取不到时为"" */
	public static String getVersion(Context context) {
		try {
			String v = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			return v == null ? "" : v;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean checkPermissions(Context context, String permission) {
		// True only when the permission is granted to the calling process or to this app.
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
