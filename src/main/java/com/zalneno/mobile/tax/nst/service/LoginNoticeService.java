/*
 * On creation, and only if NstApp.isLogin is set, fetches the first page of tax notifications for
 * the current taxpayer. It posts a status-bar notification when that page holds an item that was
 * not seen before. Results are cached per user through ConfigTools, keyed by nsrInfo.getPK(), and
 * the copy from the previous fetch is the baseline for spotting new items. Query callbacks pass
 * their outcome to MessageHandler through mMessenger. The handler shows a notification only for
 * messages that carry obj text, and showNotification picks the target activity and the ticker text
 * from the message's what code.
 */
package com.zalneno.mobile.tax.nst.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.RemoteViews;

import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.activity.PublicNoticeActivity;
import com.zalneno.mobile.tax.nst.activity.TaxAdvisoryActivity;
import com.zalneno.mobile.tax.nst.activity.TaxNotifyActivity;
import com.zalneno.mobile.tax.nst.model.TaxAdvisoryInfo;
import com.zalneno.mobile.tax.nst.model.TaxAdvisoryResult;
import com.zalneno.mobile.tax.nst.model.TaxNotifyInfo;
import com.zalneno.mobile.tax.nst.model.TaxNotifyResult;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 后台服务，登录后查询通知提醒
 *
 */
@SuppressLint("NewApi")
public class LoginNoticeService extends Service {

	public static final String TAG = LoginNoticeService.class.getSimpleName();
	private static final int DEFAULT_SCHEDULE_PERIOD = 60; // 轮询时间间隔（单位：分钟）
	private static final int TYPE_PUBLIC_NOTICE = 1; // 公告
	private static final int TYPE_TAX_NOTIFY = 2; // 通知提醒
	private static final int TYPE_TAX_ADVISORY = 3; // 问题咨询
	/**
	 * Each cache key is the matching activity's fully qualified class name plus a list suffix.
	 */
	private static final String PUBLIC_NOTICE_CACHE_KEY = PublicNoticeActivity.class.getName() + ".NOTICE_LIST";
	private static final String TAX_NOTIFY_CACHE_KEY = TaxNotifyActivity.class.getName() + ".NOTIFY_LIST";
	private static final String TAX_ADVISORY_CACHE_KEY = TaxAdvisoryActivity.class.getName() + ".ADVISORY_LIST";
	private RemoteViews views;
	private NotificationManager nm;
	private NstApp app;
	final MessageHandler msgHander = new MessageHandler();
	/**
	 * Both objects are built when the service is constructed on the main thread, so MessageHandler
	 * handles messages there, whichever thread sends them.
	 */
	final Messenger mMessenger = new Messenger(msgHander);

	@Override
	public void onCreate() {
		super.onCreate();
		app = (NstApp) getApplication();
		nm = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// isLogin is checked once, on a new thread, so a service created before login sends no
		// query.
		new Thread() {
			public void run() {
				if (NstApp.isLogin) {
					queryTaxNotify();
				}
			};
		}.start();
	}

	// 通知提醒接口
	private void queryTaxNotify() {
		LogUtils.d(this, TAG, "后台服务轮询查询通知提醒，查询时间：" + DateUtils.getCurrentTime());
		Map<String, Object> param = new HashMap<String, Object>();
		if (NstApp.nsrInfo != null) {
			// Without a current user, the NSRSBH key is left out of the request.
			param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
		}
		param.put("pageNo", "1");
		param.put("pageSize", getString(R.string.page_size_head_list));

		LogicTask task = new LogicTask(new LogicCallback<TaxNotifyResult>() {
			@Override
			public void onComplete(TaxNotifyResult result) {
				if (result != null) {
					List<TaxNotifyInfo> resultList = result.getList();
					// The current user is required because the cache is read and written under
					// that user's getPK().
					if (resultList != null && NstApp.nsrInfo != null) {
						Gson gson = new Gson();
						String cacheTaxNotify = ConfigTools.getConfigValue(TAX_NOTIFY_CACHE_KEY, "",
								NstApp.nsrInfo.getPK(), true);
						TaxNotifyResult cacheResult = gson.fromJson(cacheTaxNotify, TaxNotifyResult.class);
						boolean hasNewNotice = false;
						// With no earlier cache, or an empty cached list, hasNewNotice stays
						// false, so the first fetch only fills the cache and shows nothing.
						if (cacheResult != null && cacheResult.getList() != null && cacheResult.getList().size() > 0) {
							// An item counts as new when its ywid matches no cached ywid. For
							// example, fetched ids A, B, C against cached A, B flag C. The scan
							// stops at the first such item.
							for (TaxNotifyInfo taxNotifyInfo : resultList) {
								String ywid = taxNotifyInfo.getYwid();
								boolean bEqual = false;
								List<TaxNotifyInfo> list = cacheResult.getList();
								for (TaxNotifyInfo cacheNotifyInfo : list) {
									if (ywid.equals(cacheNotifyInfo.getYwid())) {
										bEqual = true; // 有相同业务ID
										break;
									}
								}
								if (!bEqual) {
									hasNewNotice = true; // 有新数据
									break;
								}
							}
						}
						// The fetched page replaces the cache only after the comparison, so the
						// next fetch is compared with this one.
						ConfigTools.setConfigValue(TAX_NOTIFY_CACHE_KEY, gson.toJson(result),
								NstApp.nsrInfo.getPK(), true);
						// The message is sent even when nothing is new; without obj,
						// MessageHandler shows no notification.
						Message message = new Message();
						message.what = TYPE_TAX_NOTIFY;
						if (hasNewNotice) {
							message.obj = "有新通知提醒";
						}
						try {
							mMessenger.send(message);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}, this, false);
		task.execute(new Request(NstApp.url, "mobiletztx", "getTxList", param));
	}

	// 问题咨询接口
	private void queryTaxAdvisory() {
		LogUtils.d(this, TAG, "后台服务轮询查询问题咨询，查询时间：" + DateUtils.getCurrentTime());
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("pageNo", "1");
		param.put("pageSize", getString(R.string.page_size_head_list));

		LogicTask task = new LogicTask(new LogicCallback<TaxAdvisoryResult>() {
			@Override
			public void onComplete(TaxAdvisoryResult result) {
				if (result != null) {
					List<TaxAdvisoryInfo> resultList = result.getList();
					if (resultList != null && NstApp.nsrInfo != null) {
						Gson gson = new Gson();
						// Here the result is cached without being compared, and obj is always set,
						// so every non-null list leads to a notification, even when it holds zero
						// items.
						ConfigTools.setConfigValue(TAX_ADVISORY_CACHE_KEY, gson.toJson(result),
								NstApp.nsrInfo.getPK(), true);
						Message message = new Message();
						message.what = TYPE_TAX_ADVISORY;
						message.obj = "问题咨询,数量为：" + resultList.size();
						try {
							mMessenger.send(message);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}, this, false);
		task.execute(new Request(NstApp.url, "MobileSqzs", "queryYwjhdsq", param));
	}

	@Override
	public IBinder onBind(Intent intent) {
		// This message has arg1 set and no obj, so MessageHandler passes it on without showing
		// anything.
		Message msg = new Message();
		msg.arg1 = 1;
		try {
			mMessenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return mMessenger.getBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Only messages with obj text reach showNotification; obj's toString() is passed along
			// but not displayed.
			if (msg != null) {
				if (msg.obj != null) {
					showNotification(msg.what, msg.obj.toString());
				}
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * 通知提醒，消息带有内容时显示。
	 */
	private void showNotification(int type, String message) {
		// type serves as both the PendingIntent request code and the notification ID, so a new
		// notification of the same type replaces the earlier one.
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;

		String title = "您有新的";
		String messageType = "";
		Class clazz = null;
		switch (type) {
		case TYPE_PUBLIC_NOTICE:
			clazz = PublicNoticeActivity.class;
			messageType = "税务公告信息";
			break;
		case TYPE_TAX_NOTIFY:
			clazz = TaxNotifyActivity.class;
			messageType = "通知提醒信息";
			break;
		case TYPE_TAX_ADVISORY:
			clazz = TaxAdvisoryActivity.class;
			messageType = "问题咨询信息";
			break;
		default:
			break;
		}

		notification.tickerText = title + messageType;
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_LIGHTS;
		// FLAG_AUTO_CANCEL removes the notification when the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// The custom layout is rebuilt on each call and shows only the generic title; the type
		// name appears in the ticker and the event info.
		views = new RemoteViews(getPackageName(), R.layout.notice);
		views.setTextViewText(R.id.tvMessage, title);
		notification.contentView = views;
		// An unknown type leaves clazz null, and then nothing is posted.
		if (clazz != null) {
			Intent intent = new Intent(this, clazz);
			PendingIntent contentIntent = PendingIntent.getActivity(this, type, intent, 0);
			notification.setLatestEventInfo(this, "提醒", title + messageType, contentIntent);
			nm.notify(type, notification);
		}
	}
}
