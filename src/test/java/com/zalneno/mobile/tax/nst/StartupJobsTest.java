/*
 * Robolectric tests run the app's start-up work from end to end: the first-run guide and its
 * result back to MainActivity, optional and forced update offers with their downloads, analytics
 * records, the double back press that leaves the app, and the data wipe. Each test builds real
 * activities or services, then checks what they did through Robolectric shadows (started intents,
 * the latest dialog, toasts, notifications) and through server.data, the records kept by the test
 * server. The static helpers at the end are shared by the tests. guideOf and updateServiceOf use
 * up the started-intent queues. waitForDialog and waitForMaas wrap waitFor conditions. version
 * adds update rows that the test resets afterwards. ConfigTools values and NstApp fields carry
 * over from one build to the next within a test, and the guide and update tests depend on that.
 */
package com.zalneno.mobile.tax.nst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalneno.mobile.common.download.UpdateUtil;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.tax.nst.activity.MainActivity;
import com.zalneno.mobile.tax.nst.activity.PublicComputeSocialActivity;
import com.zalneno.mobile.tax.nst.activity.SettingHelpActivity;
import com.zalneno.mobile.tax.nst.activity.UserGuideActivity;
import com.zalneno.mobile.tax.nst.service.DataWipeService;
import com.zalneno.mobile.tax.nst.service.UpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The start-up jobs: user guide, version update, usage analytics, leaving the app, data wipe. */
public class StartupJobsTest extends AppTestBase {

	@Test
	public void guideShowsDotsAndItsStartButtonClosesItForGood() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// guideOf consumes main's next started activity, so the guide intent can be read only
		// once; it is kept so it can be passed to receiveResult below.
		Intent toGuide = guideOf(main);

		UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, toGuide).setup().get();
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.llDots);
		// Four pages give four dots; only the dot of the current page is enabled, and the pager
		// starts on page 0.
		assertEquals(4, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());
		((ViewPager) guide.findViewById(R.id.vpPager)).setCurrentItem(3);
		// idle runs the main looper's queued work so the page-change callback has updated the dots
		// before they are checked.
		idle();
		assertTrue(dots.getChildAt(3).isEnabled());
		assertFalse(dots.getChildAt(0).isEnabled());
		// The start button finishes the guide with RESULT_OK, and that result is then handed to
		// main by hand.
		guide.findViewById(R.id.btnStart).performClick();
		assertTrue(guide.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());

		// Delivering RESULT_OK to main marks the guide as seen, so the next fresh MainActivity
		// starts no guide activity and guideOf returns null.
		shadowOf(main).receiveResult(toGuide, Activity.RESULT_OK, null);
		assertNull(guideOf(Robolectric.buildActivity(MainActivity.class).setup().get()));
		// after an upgrade (a stored version below the app's) it shows again
		ConfigTools.setConfigValue("app_version", 0, false);
		assertNotNull(guideOf(Robolectric.buildActivity(MainActivity.class).setup().get()));
	}

	@Test
	public void optionalUpdateDownloadsThroughTheServiceAndNoKeepsTheAppRunning() throws Exception {
		// Storage is marked mounted before MainActivity is built, because the update offer checked
		// below appears during its start-up.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The offer comes from the versions row with code 2 in server.data, which is not forced,
		// so it has a cancel button.
		Dialog offer = waitForDialog("检测到新版本，现在就升级么？");
		offer.findViewById(R.id.btnCancel).performClick();
		assertFalse(offer.isShowing());
		assertFalse(main.isFinishing());
		// Cancelling closes the offer, keeps main running and starts no UpdateService.
		assertNull(updateServiceOf(main));
		// Settings' "check update" gives the same answer; yes starts UpdateService
		Activity setting = main.getLocalActivityManager().getActivity("4");
		setting.findViewById(R.id.rlCheckUpdate).performClick();
		offer = waitForDialog("检测到新版本，现在就升级么？");
		offer.findViewById(R.id.btnConfirm).performClick();
		// Confirming starts UpdateService from the settings activity, so that activity's
		// started-service queue is the one searched.
		Intent download = updateServiceOf(setting);
		assertEquals("http://127.0.0.1:18080/download/ydswj_1.1.apk", download.getStringExtra(UpdateService.DOWNLOAD_URL));

		// Robolectric only records started services, so the service is built here and given the
		// download intent by hand.
		Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
		// the download shows in a notification with a progress bar, gone when it is done
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// contentView.apply inflates the notification's RemoteViews so their views can be
		// searched; notification id 0 is the one the service posts.
		View bar = shadowOf(nm).getNotification(0).contentView.apply(RuntimeEnvironment.getApplication(), null);
		assertEquals("掌上税务", ((TextView) bar.findViewById(R.id.tvDownloadAppName)).getText().toString());
		assertNotNull(bar.findViewById(R.id.pbDownload));
		// A one-element array lets the anonymous Until hand the found intent back to the test
		// method.
		final Intent[] install = new Intent[1];
		waitFor(new Until() {
			public boolean done() {
				install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				// Started activities that are not ACTION_VIEW are skipped, so each check stops on
				// the first install intent or when the queue is empty.
				while (install[0] != null && !Intent.ACTION_VIEW.equals(install[0].getAction())) {
					install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				}
				return install[0] != null;
			}
		});
		// 51200 bytes is the size the 1.1 file is served with; by the time the install starts, the
		// notification has been cancelled and none remain.
		assertInstalls(install[0], 51200);
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void forcedUpdateDownloadsWithAProgressDialogFromTheStartAndFromSettings() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Adds a forced version with code 3 and a 30000-byte file; the finally block sets its code
		// to 0 so it no longer counts as newer once the test ends.
		JsonObject v = version("3", "Y", "ydswj_2.0.apk", 30000);
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// On start-up the newer forced version is offered, and forcedDownload takes that offer
			// through to the install intent.
			forcedDownload(main);
			// the installer declined, Settings' check update offers it again and downloads anew
			Activity setting = main.getLocalActivityManager().getActivity("4");
			setting.findViewById(R.id.rlCheckUpdate).performClick();
			forcedDownload(main);
		} finally {
			v.addProperty("version_code", "0");
		}
	}

	static void forcedDownload(Activity main) throws Exception {
		// Deleting the file from an earlier round makes each round download again, so the size
		// check proves a fresh download.
		new File(ConfigTools.getSavedFileDir(), "ydswj.apk").delete();
		Dialog offer = waitForDialog("检测到有新版本，只有升级后才可正常使用，现在就升级么？");
		// The forced offer cannot be cancelled, so back cannot dismiss it.
		assertFalse(shadowOf(offer).isCancelable());
		offer.findViewById(R.id.btnConfirm).performClick();
		// Right after confirm, the latest dialog is the progress dialog; it is kept so its end
		// state can be read once the install offer shows.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertNotNull(progress.findViewById(R.id.pbDownload));
		Dialog setup = waitForDialog("新版本已下载完成，现在就安装么?");
		// The progress bar and its text can still be read after the dialog has closed: they end at
		// 100 percent.
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.pbDownload)).getProgress());
		assertEquals("已下载100%", ((TextView) progress.findViewById(R.id.tvProcess)).getText().toString());
		assertFalse(progress.isShowing());
		setup.findViewById(R.id.btnConfirm).performClick();
		assertInstalls(shadowOf(main).getNextStartedActivity(), 30000);
	}

	@Test
	public void aDownloadThroughTheFileDownloaderOffersTheFileItSaved() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// UpdateUtil.download saves into the given directory under the URL's own file name, while
		// the update service saves to ydswj.apk.
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "apk");
		UpdateUtil.download(a, "http://127.0.0.1:18080/download/ydswj_1.1.apk", dir);
		waitForDialog("新版本已下载完成，现在就安装么?").findViewById(R.id.btnConfirm).performClick();
		// The install intent's data path names the saved file, and its length proves the full
		// 51200 bytes arrived.
		File apk = new File(shadowOf(a).getNextStartedActivity().getData().getPath());
		assertEquals(new File(dir, "ydswj_1.1.apk"), apk);
		assertEquals(51200, apk.length());
	}

	@Test
	public void settingsSaysLatestWhenTheStandInHoldsNoNewerVersion() throws Exception {
		// first returns the first versions row with version_code 2; lowering it to 1 leaves no
		// newer version, and finally puts 2 back.
		JsonObject v2 = server.data.first("versions", "version_code", "2");
		v2.addProperty("version_code", "1");
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			main.getLocalActivityManager().getActivity("4").findViewById(R.id.rlCheckUpdate).performClick();
			waitForDialog("当前已是最新版本");
		} finally {
			v2.addProperty("version_code", "2");
		}
	}

	@Test
	public void analyticsReportsClientPagesCrashesAndListedEventsOnly() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Clearing maas drops records from earlier tests, so each wait below can match only what
		// this test sends.
		server.data.maas.clear();
		Robolectric.buildActivity(MainActivity.class).setup();
		waitForMaas("\"type\":1", "zalneno-nst-android");
		// Waits until the list of operation identifiers has loaded, since the event checks below
		// depend on which identifiers it holds.
		waitFor(new Until() {
			public boolean done() {
				return !NstApp.loggedBizOperationIdentifiers.isEmpty();
			}
		});
		// a screen's stay, with its @ActivityDesc; its event 40103 is listed
		Robolectric.buildActivity(SettingHelpActivity.class).setup().pause();
		waitForMaas("\"type\":3", "40103");
		waitForMaas("\"type\":2", "设置帮助页面");
		// 10902 is not among the operation identifiers: no event
		Robolectric.buildActivity(PublicComputeSocialActivity.class).setup().pause();
		waitForMaas("\"type\":2", "PublicComputeSocialActivity");
		// This is checked only after the page record of the same screen has arrived.
		assertFalse(maas("\"type\":3", "10902"));

		// a crash is written to the log, and the next start sends it
		Thread crash = new Thread() {
			public void run() {
				throw new IllegalStateException("boom-crash");
			}
		};
		crash.start();
		crash.join();
		// The log is expected under external storage, in a folder named after the package.
		File log = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getPackageName() + "/log");
		assertTrue(log.exists());
		Robolectric.buildActivity(MainActivity.class).setup();
		waitForMaas("\"type\":5", "boom-crash");
		// Sending the crash deletes the log, so a crash is sent at most once.
		assertFalse(log.exists());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
		// isLogin is set first so the final exit can be shown to clear it.
		NstApp.isLogin = true;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// host: Robolectric's shadow answers getParent() of the embedded pages from its own field
		for (int p = 1; p <= 4; p++) {
			shadowOf(main.getLocalActivityManager().getActivity(String.valueOf(p))).setParent(main);
		}
		// Two rounds, each a lone press followed by a pause of more than two seconds: each press
		// only warns, because the earlier press's flag has reset.
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			back(main);
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			assertFalse(main.isFinishing());
			Thread.sleep(2300); // the flag resets after two seconds, every time
		}
		// Two presses less than two seconds apart: the first warns, the second finishes main and
		// sets isLogin to false.
		back(main);
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
		assertFalse(NstApp.isLogin);
	}

	@Test
	public void dataWipeClearsThePreferencesOnlyWhenTheStandInSaysSo() throws Exception {
		// a device without a wipe order keeps its data
		ConfigTools.setConfigValue("already_show_guide", true, false);
		Robolectric.buildService(DataWipeService.class).create();
		idle();
		// The sleep, with idles before and after, gives the service time to finish its check, so
		// the kept value is more than an early read.
		Thread.sleep(1500);
		idle();
		assertTrue(ConfigTools.getConfigValue("already_show_guide", false, false));

		// Setting ANDROID_ID to this id makes the device match the dataWipe row in server.data
		// that orders a wipe.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "860000000000001");
		Robolectric.buildService(DataWipeService.class).create();
		waitFor(new Until() {
			public boolean done() {
				// The wait ends when the marker is gone and the row's count reads 0, showing that
				// the order was used.
				return !ConfigTools.getConfigValue("already_show_guide", false, false)
						&& "0".equals(server.data.first("dataWipe", "device_id", "860000000000001").get("count").getAsString());
			}
		});
	}

	/** Adds a version (and its file) to the stand-in's data; the caller retires it. */
	static JsonObject version(String code, String force, String file, int size) {
		// Only the versions row is returned, so the caller can lower its code; the files row
		// stays, giving the size the named file is served with.
		JsonObject v = new JsonObject();
		v.addProperty("version_code", code);
		v.addProperty("force", force);
		v.addProperty("file_name", file);
		server.data.add("versions", v);
		JsonObject f = new JsonObject();
		f.addProperty("name", file);
		f.addProperty("size", size);
		server.data.add("files", f);
		return v;
	}

	static void assertInstalls(Intent install, long size) {
		// An install is an ACTION_VIEW of the package-archive type pointing at ydswj.apk in the
		// saved-file directory, with the expected byte count.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(ConfigTools.getSavedFileDir(), "ydswj.apk"), apk);
		assertEquals(size, apk.length());
	}

	static Intent guideOf(Activity main) {
		// Consumes the next started activity and returns it only if it targets UserGuideActivity;
		// any other intent is lost, and null is returned.
		Intent i = shadowOf(main).getNextStartedActivity();
		return i != null && i.getComponent().getClassName().equals(UserGuideActivity.class.getName()) ? i : null;
	}

	static Intent updateServiceOf(Activity a) {
		// Drains a's started services until UpdateService is found; earlier services are
		// discarded, and null means UpdateService was not among them.
		for (Intent i = shadowOf(a).getNextStartedService(); i != null; i = shadowOf(a).getNextStartedService()) {
			if (i.getComponent().getClassName().equals(UpdateService.class.getName())) {
				return i;
			}
		}
		return null;
	}

	static Dialog waitForDialog(final String msg) throws Exception {
		waitFor(new Until() {
			public boolean done() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Matches only a showing dialog whose tvDlgMsg text equals msg exactly; a dialog
				// without that view, such as a date picker, never matches.
				TextView tv = d == null ? null : (TextView) d.findViewById(R.id.tvDlgMsg);
				return tv != null && d.isShowing() && msg.equals(tv.getText().toString());
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	static boolean maas(String type, String text) {
		// Holds the list's monitor while reading it, and returns true if any record contains both
		// the type text and the given text.
		synchronized (server.data.maas) {
			for (String s : server.data.maas) {
				if (s.contains(type) && s.contains(text)) {
					return true;
				}
			}
		}
		return false;
	}

	static void waitForMaas(final String type, final String text) throws Exception {
		waitFor(new Until() {
			public boolean done() {
				return maas(type, text);
			}
		});
	}

	/** A press of the back key on the main screen. */
	static void back(Activity a) {
		// A down and an up event make one full press of the back key.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	static void idle() {
		// Runs all tasks queued on the main looper now, without moving its clock forward.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
