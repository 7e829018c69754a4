/*
 * Application subclass that sets up process-wide state, which every activity reads and writes
 * through public static fields. At start it opens the shared-preferences store, restores the
 * cached list of loggable business-operation identifiers from JSON, builds the three server URLs
 * from string resources, reads the page size, and starts the Baidu map engine. Because session,
 * login and user data live in static fields, they last only as long as the process; BaseActivity
 * copies part of them into the saved-instance bundle so they survive recreation.
 */
package com.zalneno.mobile.tax.nst;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.TabHost;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.LocationData;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.tax.nst.activity.MainActivity;
import com.zalneno.mobile.tax.nst.model.NSRInfo;
import com.zalneno.mobile.tax.nst.model.OperationIdentifierResult;
import com.zalneno.mobile.tax.nst.model.ZRRInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class NstApp extends Application {

	private static final String TAG = NstApp.class.getSimpleName();
	public static String url;
	public static String url_yzm;
	public static String url_yzm_doget;
	public static NSRInfo nsrInfo;
	public static ZRRInfo zrrInfo;
	public static boolean isLoginByGs;
	public static boolean isSessionValidateByGs;
	public static String sessionId;
	public static boolean isLogin;
	public static boolean isSessionValidate;
	public static int pageSize;
	public static LocationData locationData;
	public MainActivity tab;
	public BMapManager mBMapManager = null;
	public static TabHost tabHost;
	public static TabHost topTabHost;
	public static boolean fromService;
	/**
	 * Starts as an empty list, so readers never see null when no cache exists; onCreate replaces
	 * it only when a non-empty cached JSON string is found.
	 */
	public static List<OperationIdentifierResult.OperationIdentifier> loggedBizOperationIdentifiers = new ArrayList<OperationIdentifierResult.OperationIdentifier>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before ConfigTools.getConfigValue below, since that reads from the store opened
		// here.
		ConfigTools.initSharedPreferences(getApplicationContext(), NstConstants.SHARED_PREFERENCE_NAME);

		// 从本地缓存加载可记录业务操作标识
		String optLocalCache = ConfigTools.getConfigValue(NstConstants.KEY_LOGGED_BIZOPERATION_IDENTIFIERS, "");
		if (!StringUtil.isEmpty(optLocalCache)) {
			LogUtils.d(this, TAG, "获取本地可记录操作标识缓存:" + optLocalCache);
			Gson json = new Gson();
			// Gson needs the TypeToken subclass to keep the generic element type; a plain
			// List.class would yield untyped maps instead of OperationIdentifier objects.
			loggedBizOperationIdentifiers = json.fromJson(optLocalCache, new TypeToken<List<OperationIdentifierResult.OperationIdentifier>>() {
			}.getType());
		}

		// Each URL is the shared base plus its own suffix, so changing server_base_url moves all
		// three endpoints together.
		url = getString(R.string.server_base_url) + getString(R.string.request_server_url_surfix);
		url_yzm = getString(R.string.server_base_url) + getString(R.string.yzm_server_url_surfix);
		url_yzm_doget = getString(R.string.server_base_url) + getString(R.string.yzm_server_url_doget_surfix);
		// Integer.parseInt throws NumberFormatException if the page_size_head_list resource is not
		// a plain integer, which would abort application start.
		pageSize = Integer.parseInt(getResources().getString(R.string.page_size_head_list));
		// 百度地图初始化
		initEngineManager(this);
	}

	public void initEngineManager(Context context) {
		// Reuses an existing manager, so a repeated call only re-runs init.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		// A false return from init is only logged; start-up continues without a working map
		// engine.
		if (!mBMapManager.init(getString(R.string.baidu_map_key), new MyGeneralListener())) {
			Log.e(TAG, "baiduMap:BMapManager  初始化错误!");
		}
	}

	// 常用事件监听
	static class MyGeneralListener implements MKGeneralListener {

		/**
		 * Only codes 2 and 3 are logged, each with its own message; any other code is ignored.
		 */
		public void onGetNetworkState(int iError) {
			if (iError == 2) {
				Log.e(TAG, "baiduMap:您的网络出错啦！");
			} else if (iError == 3) {
				Log.e(TAG, "baiduMap:输入正确的检索条件！");
			}

		}

		/**
		 * Only code 300 is logged; other permission codes pass silently.
		 */
		public void onGetPermissionState(int iError) {
			if (iError == 300) {
				Log.e(TAG, "baiduMap:strings.xml中baidu_map_key配置错误,授权失败");
			}
		}
	}

}
