/*
 * Collects analytics records as maps started by base() and filled per kind, turns each into JSON
 * with Gson on the calling thread, and queues it on one daemon thread that posts it through
 * NetworkUitlity. Static state is shared by every kind of record: userId and userName tag each
 * one, and reportPolicy with MaasConstants.preUrl is checked at the moment of each call. pageStart
 * and pageStartTime carry a page's start from onResume to the next onPause. onError puts a
 * CrashHandler in front of the current default handler unless one is already there.
 */
package com.zalneno.mobile.common.analysis;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.analysis.dao.GetInfoFromFile;
import com.zalneno.mobile.common.analysis.objects.EventInfo;
import com.zalneno.mobile.common.analysis.utils.CommonUtil;
import com.zalneno.mobile.common.analysis.utils.MaasConstants;
import com.zalneno.mobile.common.analysis.utils.NetworkUitlity;
import com.zalneno.mobile.common.utils.DateUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Usage analytics: device data, page visits (with their @ActivityDesc and duration), business
 * events and crash logs, posted to MaasConstants.preUrl on a background thread. No method
 * throws: every call sits on a lifecycle path.
 */
public class MaasAgent {
	public static final String TAG = MaasAgent.class.getSimpleName();

	/** 当前登录用户，也用作按用户缓存的键后缀 */
	public static String userId;
	/**
	 * Read by base() for each record and by CrashHandler for the crash log; nothing in this class
	 * assigns it or userId, so both stay null until the app sets them.
	 */
	public static String userName;

	/** 发送策略：1 实时发送(默认)，0 只记日志不发送 */
	private static int reportPolicy = 1;
	/**
	 * Set only by onResume and read by onPause; this one shared pair tracks one page at a time, so
	 * onResume must run before onPause of the same page.
	 */
	private static long pageStart;
	private static String pageStartTime;

	/**
	 * One worker thread, so posts go out one at a time in the order send queued them; being a
	 * daemon, it never keeps the JVM alive.
	 */
	private static final ExecutorService SENDER = Executors
			.newSingleThreadExecutor(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "MaasAgent");
					t.setDaemon(true);
					return t;
				}
			});
	private static final Gson gson = new Gson();

	public static void setBaseURL(String url) {
		// send and onError read the value when they are called, so a new URL applies from the next
		// record on; null or empty stops all uploads.
		MaasConstants.preUrl = url;
	}

	public static void setDefaultReportPolicy(Context context, int policy) {
		// Only 1 lets send and onError upload; any other value makes both skip the network.
		reportPolicy = policy;
	}

	/**
	 * Crash capture: an uncaught exception is written to the log file that GetInfoFromFile
	 * uploads (external storage /包名/log), then handed on; a log left by an earlier run is
	 * uploaded now.
	 */
	public static void onError(Context context) {
		try {
			// The handler lives for the whole process, so it holds the application context rather
			// than the one passed in, which may be a short-lived Activity.
			final Context app = context.getApplicationContext();
			final Thread.UncaughtExceptionHandler old = Thread
					.getDefaultUncaughtExceptionHandler();
			// Without this check, a second onError call would wrap the CrashHandler in another
			// one, and each crash would be written twice.
			if (!(old instanceof CrashHandler)) {
				Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(app, old));
			}
			if (reportPolicy == 1 && !isEmpty(MaasConstants.preUrl)) {
				new GetInfoFromFile(app).start();
			}
		} catch (Throwable e) {
			Log.e(TAG, "onError", e);
		}
	}

	/** 上传设备信息 */
	public static void postClientData(Context context) {
		try {
			Map<String, Object> m = base(context);
			m.put("model", Build.MODEL);
			m.put("osVersion", Build.VERSION.RELEASE);
			m.put("version", CommonUtil.getVersion(context));
			send(MaasConstants.TYPE_CLIENT, m);
		} catch (Throwable e) {
			Log.e(TAG, "postClientData", e);
		}
	}

	public static void onResume(Context context) {
		pageStart = System.currentTimeMillis();
		pageStartTime = DateUtils.getCurrentTime();
	}

	/** 上传页面访问记录：页面、说明、起止时间、停留毫秒数 */
	public static void onPause(Context context) {
		try {
			Map<String, Object> m = base(context);
			// Both page and desc come from the runtime class of context, so callers pass the
			// Activity itself; an application context would record the application class.
			Class<?> c = context.getClass();
			ActivityDesc desc = c.getAnnotation(ActivityDesc.class);
			m.put("page", c.getName());
			m.put("desc", desc == null ? "" : desc.value());
			m.put("startTime", pageStartTime);
			m.put("endTime", DateUtils.getCurrentTime());
			// Milliseconds since the matching onResume, sent as a string; for example, onResume at
			// 1000 and onPause at 4500 gives "3500".
			m.put("duration", String.valueOf(System.currentTimeMillis() - pageStart));
			send(MaasConstants.TYPE_PAGE, m);
		} catch (Throwable e) {
			Log.e(TAG, "onPause", e);
		}
	}

	public static void onEvent(Context context, String eventId) {
		onEvent(context, eventId, null);
	}

	/** 上传业务事件 */
	public static void onEvent(Context context, String eventId, EventInfo info) {
		try {
			Map<String, Object> m = base(context);
			m.put("eventId", eventId);
			m.put("time", DateUtils.getCurrentTime());
			if (info != null) {
				// info is turned into JSON inside send before this method returns, so setter calls
				// on it afterwards do not change the queued record.
				m.put("info", info);
			}
			send(MaasConstants.TYPE_EVENT, m);
		} catch (Throwable e) {
			Log.e(TAG, "onEvent", e);
		}
	}

	private static Map<String, Object> base(Context context) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("appKey", CommonUtil.getAppKey(context));
		m.put("deviceId", CommonUtil.getDeviceID(context));
		m.put("userId", userId);
		m.put("userName", userName);
		return m;
	}

	private static void send(final int type, Map<String, Object> data) {
		// Read once, so the emptiness check and the post use the same URL even if setBaseURL runs
		// before the queued task does.
		final String url = MaasConstants.preUrl;
		if (reportPolicy != 1 || isEmpty(url)) {
			return;
		}
		// Serialised on the calling thread; only the finished string crosses to the sender thread.
		final String content = gson.toJson(data);
		SENDER.execute(new Runnable() {
			public void run() {
				try {
					// Failures are only logged: the record is dropped and never retried.
					NetworkUitlity.post(url, type, content);
				} catch (Throwable e) {
					Log.w(TAG, "统计数据发送失败: " + e);
				}
			}
		});
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** 把未捕获的异常写入日志文件，再交给原来的处理器 */
	private static class CrashHandler implements Thread.UncaughtExceptionHandler {
		private final Context context;
		private final Thread.UncaughtExceptionHandler next;

		CrashHandler(Context context, Thread.UncaughtExceptionHandler next) {
			this.context = context;
			this.next = next;
		}

		public void uncaughtException(Thread thread, Throwable ex) {
			try {
				// Without mounted external storage nothing is written, but the exception still
				// goes on to next below.
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					File dir = new File(Environment.getExternalStorageDirectory(),
							context.getPackageName());
					dir.mkdirs();
					StringWriter sw = new StringWriter();
					ex.printStackTrace(new PrintWriter(sw));
					// Opened in append mode, so each crash adds a TIME/USER/stack block after
					// those already in the file.
					FileWriter w = new FileWriter(new File(dir, "log"), true);
					try {
						w.write("TIME: " + DateUtils.getCurrentTime() + "\nUSER: " + userId
								+ "\n" + sw + "\n");
					} finally {
						w.close();
					}
				}
			} catch (Throwable e) {
				// A failure while writing is caught here so that the earlier handler below still
				// receives the exception.
				Log.e(TAG, "crash log", e);
			}
			// next is null when no default handler existed before onError; the crash then ends
			// here.
			if (next != null) {
				next.uncaughtException(thread, ex);
			}
		}
	}
}
