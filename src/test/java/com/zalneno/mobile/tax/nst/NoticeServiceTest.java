/*
 * Checks NoticeService end to end. After a login, the test resets the unread counters and seeds
 * the notice cache, then starts the service once. It waits for notification 2 and the recounted
 * totals, then follows the notification's saved intent into MainActivity. The started helper skips
 * the user guide to find the screen that MainActivity opened, both when logged in and when logged
 * out.
 */
package com.zalneno.mobile.tax.nst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.tax.nst.activity.LoginActivity;
import com.zalneno.mobile.tax.nst.activity.MainActivity;
import com.zalneno.mobile.tax.nst.activity.TaxArrearsActivity;
import com.zalneno.mobile.tax.nst.activity.TaxNotDeclareCollectActivity;
import com.zalneno.mobile.tax.nst.activity.TaxNotifyActivity;
import com.zalneno.mobile.tax.nst.service.NoticeService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

/** NoticeService polls for the logged-in taxpayer and notifies; the notice opens its screen through MainActivity. */
public class NoticeServiceTest extends AppTestBase {

	/**
	 * Pops recorded starts in order, skipping the user guide that a first start opens. It returns
	 * the class name plus the targetActivity extra (null when absent), or null if nothing else was
	 * started.
	 */
	static String started(MainActivity main) {
		Intent next;
		while ((next = shadowOf(main).getNextStartedActivity()) != null) {
			if (!next.getComponent().getClassName().endsWith("UserGuideActivity")) {
				return next.getComponent().getClassName() + " " + next.getSerializableExtra("targetActivity");
			}
		}
		return null;
	}

	@Test
	public void aNewNoticeIsNotifiedAndOpensItsScreenThroughTheLoginWhenNeeded() throws Exception {
		login("440100000000001", "123456");
		waitFor(new Until() {
			public boolean done() {
				// The login itself starts NoticeService, and the counters are reset only after
				// that run has counted its three notices.
				return ConfigTools.getConfigValue(NoticeService.UNREAD_NOTICE_NUM, -1, true) == 3;
			}
		});
		// Resetting to -1 means the later == 3 and >= 0 checks can only pass once the new run has
		// written the counters.
		ConfigTools.setConfigValue(NoticeService.UNREAD_NOTICE_NUM, -1, true);
		ConfigTools.setConfigValue(TaxArrearsActivity.CACHE_KEY_NUM, -1, true);
		// an earlier poll saw only the oldest notice
		ConfigTools.setConfigValue(NoticeService.TAX_NOTIFY_CACHE_KEY, "{\"list\":[{\"ywid\":\"YW20260801006\"}]}",
				NstApp.nsrInfo.getPK(), true);

		// startCommand(0, 1) delivers a start with flags 0 and start id 1, which runs the
		// service's poll.
		ServiceController<NoticeService> service = Robolectric.buildService(NoticeService.class).create().startCommand(0, 1);
		final ShadowNotificationManager nm = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
		waitFor(new Until() {
			public boolean done() {
				return nm.getNotification(2) != null
						&& ConfigTools.getConfigValue(NoticeService.UNREAD_NOTICE_NUM, -1, true) == 3
						&& ConfigTools.getConfigValue(TaxArrearsActivity.CACHE_KEY_NUM, -1, true) >= 0;
			}
		});
		assertTrue(ConfigTools.getConfigValue(TaxNotDeclareCollectActivity.CACHE_KEY_NOTDECLE_NUM, -1, true) >= 0);
		service.destroy();

		Notification n = nm.getNotification(2);
		// getSavedIntent returns the Intent wrapped by the notification's PendingIntent.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra(NoticeService.TAB_POS_KEY, -1));
		// logged in: MainActivity opens the notices at once
		MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		assertEquals(TaxNotifyActivity.class.getName() + " null", started(main));
		main.finish();
		// logged out meanwhile: through the login, which then opens the notices
		NstApp.isLogin = false;
		main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		// Concatenating a Class yields "class " plus its name, which is how started prints the
		// Serializable extra, so both sides match.
		assertEquals(LoginActivity.class.getName() + " " + TaxNotifyActivity.class, started(main));
	}
}
