/*
 * Prepares request parameters: adds the device identifier to a parameter map and copies Bundle
 * contents into a new map.
 */
package com.zalneno.mobile.common.utils;

import android.content.Context;
import android.os.Bundle;

import com.zalneno.mobile.common.analysis.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数工具
 */
public class ParamUtil {

	/** 设备标识，验证码与其后提交的查询靠它配对 */
	public static final String DEVICE_ID = "DEVICE_ID";

	/** 添加额外的身份验证信息(本机设备标识) */
	public static void addVerifyInfo2Param(Context context,
			Map<String, Object> param) {
		// Replaces any DEVICE_ID value already in the map.
		param.put(DEVICE_ID, CommonUtil.getDeviceID(context));
	}

	/** Bundle 的全部键值放入新的(可修改的)Map */
	public static Map<String, Object> getParamMap(Bundle bundle) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				// Values keep their Bundle types, so callers must cast them; a null bundle yields
				// an empty map.
				map.put(key, bundle.get(key));
			}
		}
		return map;
	}
}
