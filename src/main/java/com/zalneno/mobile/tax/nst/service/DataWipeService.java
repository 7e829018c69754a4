/*
 * Polls the server at a fixed interval to ask whether this device's local data must be erased.
 * Each poll sends the device ID and app key. A positive count clears shared preferences and then
 * reports the wipe back to the server. A failed report is retried after the same interval until
 * the server answers with code "2000". onDestroy stops both the polling and the retries through
 * the one Handler they share.
 */
package com.zalneno.mobile.tax.nst.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.zalneno.mobile.common.analysis.utils.CommonUtil;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.DataWipeInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询是否有需要手机端删除信息
 *
 */
@SuppressLint("NewApi")
public class DataWipeService extends Service {

	public static final String TAG = DataWipeService.class.getSimpleName();
	private static final int DEFAULT_SCHEDULE_PERIOD = 60;  //轮询时间间隔（单位：分钟）
	private Handler handler = new Handler();
	private Map<String, Object> param;
	/**
	 * destroyed is set only by onDestroy; resendUpdate checks it so that no retry is queued after
	 * the service is gone.
	 */
	private long schedulePeriod; // 由 onCreate 设为轮询间隔，失败重发也按此间隔
	private boolean destroyed;
	
	/**
	 * 服务被创建时调用。首次无需延迟即刻执行。
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化参数
		param = new HashMap<String, Object>();
		param.put("device_id", CommonUtil.getDeviceID(this));
		param.put("app_key", CommonUtil.getAppKey(this));

		// 轮询查询时间设置,可在配置文件中设置
		String configPeriod = getString(R.string.remote_data_remove_schedule_period);
		// The configured value is in minutes and is converted to milliseconds. For example, "30"
		// gives 30 * 60 * 1000 = 1,800,000 ms, and an empty value falls back to 60 minutes, or
		// 3,600,000 ms. A non-numeric value makes Long.parseLong throw here.
		final long period = StringUtil.isEmpty(configPeriod) ? DEFAULT_SCHEDULE_PERIOD * 60 * 1000
				: Long.parseLong(configPeriod) * 60 * 1000;
		schedulePeriod = period;

		Runnable runner = new Runnable() {
			public void run() {
				wipeData();  //查询并处理数据清理
				// The runnable posts itself again after each wipeData call, so polling repeats
				// every period until onDestroy clears the Handler.
				handler.postDelayed(this, period);
			}
		};
		handler.removeCallbacks(runner);
		// post only queues the first run on the main looper, so it starts after onCreate returns
		// and the shared preferences below are already set up.
		handler.post(runner); // 首次即刻执行
		// 初始化存储
		ConfigTools.initSharedPreferences(this.getApplicationContext(), "sp_nst");
				
	}

	/**
	 * 查询是否需要擦除本地信息
	 */
	private void wipeData() {
		
		LogUtils.d(this, TAG,"后台服务轮询请求数据擦除，请求时间："+ DateUtils.getCurrentTime());
		LogicTask task = new LogicTask(queryCallback, this, false, false);
		// Every poll reuses the param map built in onCreate.
		task.execute(new Request(NstApp.url, "ycsjccService", "queryRemoveInfo", param));
	}
	
	// 处理查询结果
	final LogicCallback<DataWipeInfo> queryCallback = new LogicCallback<DataWipeInfo>() {
		@Override
		public void onComplete(DataWipeInfo result) {
			// Wipes only when the server reports a positive count. A missing or non-numeric
			// count is ignored.
			try {
			if (result != null && Integer.parseInt(result.getCount()) > 0) {
				ConfigTools.cleanSharedPreferences();// 清除 Sharedpreferences 中数据
				LogUtils.i(DataWipeService.this, TAG, "擦除数据成功");
				// The update call goes out only after the preferences are cleared, so the server
				// is told of a wipe that has already happened on the device.
				LogicTask task = new LogicTask(resCallback, DataWipeService.this, false);
				task.execute(new Request(NstApp.url, "ycsjccService", "updateRemoveInfo", param));
			}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	};
	// 响应处理结果
	final LogicCallback<DataWipeInfo> resCallback = new LogicCallback<DataWipeInfo>() {
		@Override
		public void onComplete(DataWipeInfo result) {
			// Every resend reuses this callback, so it keeps resending, one poll period apart,
			// until a result with code "2000" comes back.
			if (result == null) {	// 请求异常情况，再请求一次
				resendUpdate();
			} else if (!"2000".equals(result.getRtnCode())){// 更新失败
				resendUpdate();
			}
		}
	};

	private void resendUpdate() {
		// A response that arrives after onDestroy queues nothing on the cleared Handler.
		if (destroyed) {
			return;
		}
		handler.postDelayed(new Runnable() {
			public void run() {
				LogicTask task = new LogicTask(resCallback, DataWipeService.this, false);
				task.execute(new Request(NstApp.url, "ycsjccService", "updateRemoveInfo", param));
			}
		}, schedulePeriod);
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		// Passing null removes every pending runnable, which covers both the polling loop and any
		// queued resend.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service.
		return null;
	}

}
