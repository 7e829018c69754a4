/*
 * Each task runs one cycle. execute runs onPreExecute on the main thread and doInBackground on a
 * pool thread, which calls HttpUtils and packs the converted answer or an error code into an
 * Outcome. onPostExecute, back on the main thread, closes the dialog, updates the IRefresh, may
 * alert, and hands the result on. With an ILogin, a String answer whose rtnCode equals
 * SESSION_TIMEOUT goes to autoLogin instead of the callback. resultType reads T from the
 * callback's generic declaration; a callback that does not name T concretely gets the body as a
 * String.
 */
package com.zalneno.mobile.common.remoteservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.common.widget.IRefresh;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a Request off the UI thread through HttpUtils and hands the answer, turned into the
 * callback's T (gson for models, byte[] as is, org.json JSONObject), to the callback on the main
 * thread. The callback is always called, with null on failure; rtnCode is left to the callback.
 * It may be built and executed on any thread (services use Timer and plain threads); dialogs are
 * only shown for an Activity context, and a tab child's parent shows them.
 * Exception types as in PostTask: 1 protocol error, 2 timeout, 3 I/O, 4 bad JSON.
 */
public class LogicTask<T> {

	public static final String TAG = LogicTask.class.getSimpleName();
	/** 会话过期 */
	private static final String SESSION_TIMEOUT = "9001";

	/** Requests run side by side, so one hung request does not hold up the others. */
	private static final ExecutorService EXECUTOR = Executors
			.newCachedThreadPool(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					// Daemon threads, so pending requests never keep the JVM alive; the cached
					// pool reuses idle threads and has no upper bound.
					Thread t = new Thread(r, "LogicTask");
					t.setDaemon(true);
					return t;
				}
			});
	private static final Gson gson = new Gson();

	private final LogicCallback<T> callback;
	private final Context context;
	private final boolean isShowProgress;
	private final boolean isShowError;
	private final IRefresh iRefresh;
	private final ILogin iLogin;
	/**
	 * Tied to the main looper whatever thread builds the task, so execute also works from Timer
	 * threads and plain threads.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Dialog pdDialog;

	/** 显示进度框，出错时提示 */
	public LogicTask(LogicCallback<T> callback, Context context) {
		this(callback, context, true, true);
	}

	/** 进度框与出错提示同时显示或不显示 */
	public LogicTask(LogicCallback<T> callback, Context context,
			boolean isShowProgress) {
		this(callback, context, isShowProgress, isShowProgress);
	}

	public LogicTask(LogicCallback<T> callback, Context context,
			boolean isShowProgress, boolean isShowError) {
		this(callback, context, isShowProgress, isShowError, null, null);
	}

	/** 列表请求：由列表头显示加载状态，出错时提示 */
	public LogicTask(LogicCallback<T> callback, Context context,
			IRefresh iRefresh) {
		// No progress dialog here: the IRefresh shows the loading and error states, and the error
		// alert still appears for a live Activity.
		this(callback, context, false, true, iRefresh, null);
	}

	/** 列表请求，会话过期时由 iLogin 自动登录后重发 */
	public LogicTask(LogicCallback<T> callback, Context context,
			IRefresh iRefresh, ILogin iLogin) {
		this(callback, context, false, true, iRefresh, iLogin);
	}

	private LogicTask(LogicCallback<T> callback, Context context,
			boolean isShowProgress, boolean isShowError, IRefresh iRefresh,
			ILogin iLogin) {
		this.callback = callback;
		this.context = context;
		this.isShowProgress = isShowProgress;
		this.isShowError = isShowError;
		this.iRefresh = iRefresh;
		this.iLogin = iLogin;
	}

	/**
	 * Sends params[0], a Request. Params are Objects so that execute(new Object[]{request})
	 * works as well.
	 */
	public void execute(Object... params) {
		// A missing or non-Request first argument leaves request null, which doInBackground
		// reports as type 3, so the callback gets null.
		final Request request = params != null && params.length > 0
				&& params[0] instanceof Request ? (Request) params[0] : null;
		// On the main thread, onPreExecute runs before execute returns. From other threads it is
		// posted to the same handler as onPostExecute and, queued first, still runs before it.
		runOnMain(new Runnable() {
			public void run() {
				onPreExecute();
			}
		});
		EXECUTOR.execute(new Runnable() {
			public void run() {
				final Outcome outcome = doInBackground(request);
				handler.post(new Runnable() {
					public void run() {
						onPostExecute(request, outcome);
					}
				});
			}
		});
	}

	/** 应答及异常类型 */
	private static class Outcome {
		Object result;
		int exceptionType = -1;
		/**
		 * Set only when iLogin is non-null, so onPostExecute can call iLogin without a null check.
		 */
		boolean sessionTimeout;
	}

	private void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			handler.post(r);
		}
	}

	private void onPreExecute() {
		if (isShowProgress && isLiveActivity()) {
			pdDialog = DialogUtil.showProgress(context, null);
		}
		if (iRefresh != null) {
			iRefresh.showLoading();
		}
	}

	private Outcome doInBackground(Request request) {
		Outcome outcome = new Outcome();
		if (request == null) {
			outcome.exceptionType = 3;
			return outcome;
		}
		// ClientProtocolException, ConnectTimeoutException and SocketTimeoutException are all
		// IOException subclasses, so they must be caught before IOException or every one of them
		// would become type 3.
		try {
			Object raw;
			if (request.isGet()) {
				raw = HttpUtils.doGet(request, toPairs(request.getParams()));
			} else {
				raw = HttpUtils.doPost(request);
			}
			if (raw == null) {
				// 非200应答
				outcome.exceptionType = 3;
				return outcome;
			}
			// Only String answers are checked, and the check runs before convert: a
			// session-timeout body that then fails to convert gets both the error alert and
			// autoLogin.
			if (iLogin != null && raw instanceof String) {
				outcome.sessionTimeout = SESSION_TIMEOUT.equals(rtnCode((String) raw));
			}
			outcome.result = convert(raw, resultType());
		} catch (ClientProtocolException e) {
			LogUtils.e(null, TAG, "ClientProtocolException", e);
			outcome.exceptionType = 1;
		} catch (ConnectTimeoutException e) {
			LogUtils.e(null, TAG, "ConnectTimeoutException", e);
			outcome.exceptionType = 2;
		} catch (SocketTimeoutException e) {
			LogUtils.e(null, TAG, "SocketTimeoutException", e);
			outcome.exceptionType = 2;
		} catch (IOException e) {
			LogUtils.e(null, TAG, "IOException", e);
			outcome.exceptionType = 3;
		} catch (JsonParseException e) {
			// Gson's JsonParseException is unchecked while org.json's JSONException is checked;
			// both mean a body that does not fit the expected type, which is type 4.
			LogUtils.e(null, TAG, "JsonParseException", e);
			outcome.exceptionType = 4;
		} catch (JSONException e) {
			LogUtils.e(null, TAG, "JSONException", e);
			outcome.exceptionType = 4;
		} catch (Exception e) {
			LogUtils.e(null, TAG, "Exception", e);
			// Anything else, including a raw answer that is neither a String nor a byte[], ends as
			// type 3.
			outcome.exceptionType = 3;
		}
		return outcome;
	}

	@SuppressWarnings("unchecked")
	private void onPostExecute(Request request, Outcome outcome) {
		// The dialog and the list state are settled and any alert is shown before the callback or
		// autoLogin runs.
		if (pdDialog != null) {
			pdDialog.dismiss();
			pdDialog = null;
		}
		boolean failed = outcome.exceptionType != -1;
		if (iRefresh != null) {
			if (failed) {
				iRefresh.loadError();
			} else {
				iRefresh.loadComplete();
			}
		}
		if (failed && isShowError && isLiveActivity()) {
			DialogUtil.alert(context, outcome.exceptionType);
		}
		if (outcome.sessionTimeout) {
			iLogin.autoLogin(request, callback, iRefresh, iLogin);
			return;
		}
		if (callback != null) {
			// The cast to T is unchecked because of erasure; a result of the wrong type fails only
			// where the callback's code uses it.
			callback.onComplete(failed ? null : (T) outcome.result);
		}
	}

	/** Dialogs need a window: an Activity that is not finishing (its parent for a tab child). */
	private boolean isLiveActivity() {
		// Services, the Application and other non-Activity contexts never get dialogs.
		if (!(context instanceof Activity)) {
			return false;
		}
		Activity aty = (Activity) context;
		if (aty.getParent() != null) {
			aty = aty.getParent();
		}
		return !aty.isFinishing();
	}

	/** The T of the callback's LogicCallback<T>, or null when it can't be read. */
	private Type resultType() {
		if (callback == null) {
			return null;
		}
		// Walks up the callback's class chain. For new LogicCallback<User>() {...}, the anonymous
		// class lists LogicCallback<User> among its interfaces, so User is found on the first
		// pass. For class A extends Base<User>, where Base<X> implements LogicCallback<X>, the
		// superclass Base<User> matches and gives User.
		Class<?> c = callback.getClass();
		while (c != null && c != Object.class) {
			List<Type> types = new ArrayList<Type>();
			for (Type t : c.getGenericInterfaces()) {
				types.add(t);
			}
			types.add(c.getGenericSuperclass());
			for (Type t : types) {
				if (t instanceof ParameterizedType) {
					ParameterizedType pt = (ParameterizedType) t;
					Type raw = pt.getRawType();
					if (raw == LogicCallback.class
							|| (raw instanceof Class && LogicCallback.class
									.isAssignableFrom((Class<?>) raw))) {
						Type arg = pt.getActualTypeArguments()[0];
						// When byte[] is reported as a generic array of byte, it is mapped to
						// byte[].class so that convert's identity check matches.
						if (arg instanceof GenericArrayType
								&& ((GenericArrayType) arg)
										.getGenericComponentType() == byte.class) {
							return byte[].class;
						}
						// A type variable or wildcard gives null, and convert then returns the
						// body as a String.
						return arg instanceof Class || arg instanceof ParameterizedType ? arg
								: null;
					}
				}
			}
			c = c.getSuperclass();
		}
		return null;
	}

	private static Object convert(Object raw, Type type) throws Exception {
		if (type == byte[].class) {
			// For a byte[] target, a byte[] answer passes through unchanged and a String is
			// encoded as UTF-8.
			return raw instanceof byte[] ? raw : ((String) raw).getBytes("UTF-8");
		}
		String body = raw instanceof byte[] ? new String((byte[]) raw, "UTF-8")
				: (String) raw;
		if (type == null || type == Object.class || type == String.class) {
			return body;
		}
		if (type == JSONObject.class) {
			return new JSONObject(body);
		}
		// Other types go to Gson; for example, {"name":"a"} fills a model's name field.
		return gson.fromJson(body, type);
	}

	private static String rtnCode(String body) {
		try {
			// A body that is not a JSON object gives null, and a missing key gives ""; neither
			// equals SESSION_TIMEOUT.
			return new JSONObject(body).optString("rtnCode");
		} catch (JSONException e) {
			return null;
		}
	}

	private static List<NameValuePair> toPairs(Map<String, Object> params) {
		// A null map gives an empty list, null values are sent as "", and the pairs follow the
		// map's iteration order.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				pairs.add(new BasicNameValuePair(e.getKey(),
						e.getValue() == null ? "" : String.valueOf(e.getValue())));
			}
		}
		return pairs;
	}
}
