/*
 * Exercises the settings page hosted inside MainActivity. openSettings builds MainActivity and
 * turns its ViewPager to index 3. It then takes the embedded SettingMainActivity from the
 * LocalActivityManager under id "4". Finally it drains the starts from MainActivity's creation, so
 * later checks see only what a row click starts. The main and settings fields are filled by
 * openSettings and read by click. The other screens are built directly, and logins go through
 * AppTestBase.login and LoginTest's helpers.
 */
package com.zalneno.mobile.tax.nst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalneno.mobile.common.analysis.MaasAgent;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.tax.nst.activity.LoginActivity;
import com.zalneno.mobile.tax.nst.activity.MainActivity;
import com.zalneno.mobile.tax.nst.activity.SettingAboutActivity;
import com.zalneno.mobile.tax.nst.activity.SettingFeedbackActivtiy;
import com.zalneno.mobile.tax.nst.activity.SettingHelpActivity;
import com.zalneno.mobile.tax.nst.activity.SettingMainActivity;
import com.zalneno.mobile.tax.nst.activity.SettingUserInfoActivity;
import com.zalneno.mobile.tax.nst.activity.UserGuideActivity;
import com.zalneno.mobile.tax.nst.service.UpdateService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The settings page (MainActivity's fourth page) and the screens its rows open. */
public class SettingsTest extends AppTestBase {

	/**
	 * Set by openSettings; starts made from the embedded page are recorded on main, which is where
	 * click reads them.
	 */
	MainActivity main;
	SettingMainActivity settings;

	@Before
	public void loggedOut() {
		NstApp.isLogin = false;
		NstApp.nsrInfo = null;
		MaasAgent.userId = "";
	}

	/** MainActivity turned to its settings page. */
	void openSettings() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.vPager)).setCurrentItem(3);
		// ViewPager index 3 corresponds to the embedded activity registered under the id "4".
		settings = (SettingMainActivity) main.getLocalActivityManager().getActivity("4");
		// The loop has an empty body and pops recorded activities and services. Because of the ||,
		// a service is popped only when no activity is left, so the loop repeats until one pass
		// finds neither.
		while (shadowOf(main).getNextStartedActivity() != null || shadowOf(main).getNextStartedService() != null) {
			// the first start's user guide and services
		}
	}

	/**
	 * Clicks a row and returns the class of the activity it started; it throws
	 * NullPointerException if the row started nothing.
	 */
	String click(int id) {
		settings.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	@Test
	public void eachRowOpensItsScreen() throws Exception {
		openSettings();
		assertEquals(SettingFeedbackActivtiy.class.getName(), click(R.id.rlFeedback));
		assertEquals(SettingAboutActivity.class.getName(), click(R.id.rlAbout));
		assertEquals(SettingHelpActivity.class.getName(), click(R.id.rlHelp));
		settings.findViewById(R.id.rlWelcome).performClick();
		Intent guide = shadowOf(main).getNextStartedActivity();
		assertEquals(UserGuideActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(guide.getBooleanExtra("hideButton", false));
		// logged out, the user row turns to the tax page and asks for the login
		assertEquals(LoginActivity.class.getName(), click(R.id.rlUserInfo));
		assertEquals(2, ((ViewPager) main.findViewById(R.id.vPager)).getCurrentItem());
	}

	@Test
	public void userInfoShowsTheStateAndChangesTheUser() throws Exception {
		// Built while logged out (the @Before step cleared NstApp.isLogin), so this screen shows
		// the logged-out labels.
		SettingUserInfoActivity out = Robolectric.buildActivity(SettingUserInfoActivity.class).setup().get();
		assertEquals("未登录", ((TextView) out.findViewById(R.id.tvYhzt)).getText().toString());
		assertEquals("登录", ((TextView) out.findViewById(R.id.btnChangeUser)).getText().toString());

		login("440100000000001", "123456");
		openSettings();
		assertEquals(SettingUserInfoActivity.class.getName(), click(R.id.rlUserInfo));
		// A fresh instance built after the login, so it reads the logged-in state; the instance
		// that the row click started is not driven.
		SettingUserInfoActivity info = Robolectric.buildActivity(SettingUserInfoActivity.class).setup().get();
		assertEquals("已登录", ((TextView) info.findViewById(R.id.tvYhzt)).getText().toString());
		assertEquals("U10000001", ((TextView) info.findViewById(R.id.tvYhbh)).getText().toString());
		info.findViewById(R.id.btnChangeUser).performClick();
		// The same intent is handed back to receiveResult below, which matches it to this request.
		Intent ask = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), ask.getComponent().getClassName());
		final LoginActivity other = LoginTest.open(ask);
		LoginTest.type(other, R.id.edvLoginName, "440100000000002");
		LoginTest.type(other, R.id.edvLoginPaw, "654321");
		LoginTest.type(other, R.id.edvLoginCheckCode, LoginTest.session().captcha);
		other.findViewById(R.id.btnLogin).performClick();
		waitFor(new Until() {
			public boolean done() {
				return other.isFinishing();
			}
		});
		// Nothing links the two separately built activities, so this feeds LoginActivity's result
		// code back to info by hand. info then finishes with RESULT_OK, and NstApp now holds the
		// second taxpayer.
		shadowOf(info).receiveResult(ask, shadowOf(other).getResultCode(), null);
		assertTrue(info.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		assertEquals("440100000000002", NstApp.nsrInfo.getNSRSBH());
	}

	@Test
	public void feedbackIsKeptAndAnEmptyOneRefused() throws Exception {
		login("440100000000001", "123456");
		final SettingFeedbackActivtiy a = Robolectric.buildActivity(SettingFeedbackActivtiy.class).setup().get();
		// Empty content is refused with a toast, without any request.
		a.findViewById(R.id.btnCommit).performClick();
		assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.etContent)).setText("申报页面能否增加暂存功能");
		a.findViewById(R.id.btnCommit).performClick();
		waitFor(new Until() {
			public boolean done() {
				return a.isFinishing();
			}
		});
		assertEquals("提交成功，感谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
		List<JsonObject> kept = server.data.where("feedback", "NSRSBH", "440100000000001");
		// The last kept record is checked, so feedback left by earlier submits does not affect the
		// result.
		assertEquals("申报页面能否增加暂存功能", kept.get(kept.size() - 1).get("CONTENT").getAsString());
	}

	@Test
	public void aboutShowsTheVersionAndSharesAndHelpLoadsItsPage() throws Exception {
		SettingAboutActivity about = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
		assertEquals("1.0", ((TextView) about.findViewById(R.id.tvSettingAboutVersion)).getText().toString());
		about.findViewById(R.id.ibTitleRight).performClick();
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share goes through a chooser, whose EXTRA_INTENT holds the actual send intent and
		// its text.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(about.getString(R.string.share_url)));
		// the shared links are served
		for (int link : new int[] { R.string.share_url, R.string.share_url_wx }) {
			// Each link is fetched with a plain HttpURLConnection and must answer 200.
			assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(about.getString(link)).openConnection()).getResponseCode());
		}

		SettingHelpActivity help = Robolectric.buildActivity(SettingHelpActivity.class).setup().get();
		assertEquals("http://127.0.0.1:18080/help.html", shadowOf((WebView) help.findViewById(R.id.wvHelp)).getLastLoadedUrl());
	}

	@Test
	public void checkUpdateOffersTheNewerVersion() throws Exception {
		openSettings();
		settings.findViewById(R.id.rlCheckUpdate).performClick();
		waitFor(new Until() {
			public boolean done() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Only a showing dialog that has a tvDlgTitle view ends the wait.
				return d != null && d.isShowing() && d.findViewById(R.id.tvDlgTitle) != null;
			}
		});
		assertEquals("检测到新版本，现在就升级么？", dialogText(R.id.tvDlgMsg));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
		// Confirming starts UpdateService through main, with the newer version's download URL in
		// DOWNLOAD_URL.
		Intent update = shadowOf(main).getNextStartedService();
		assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/download/ydswj_1.1.apk", update.getStringExtra(UpdateService.DOWNLOAD_URL));
	}

	@Test
	public void cleaningTheCacheAndExitingAskFirst() throws Exception {
		openSettings();
		// Setting a flag first shows whether cleaning the cache really clears stored preferences.
		ConfigTools.setConfigValue("already_show_guide", true);
		settings.findViewById(R.id.rlCleanCache).performClick();
		assertEquals("您确定要清除缓存吗？", dialogText(R.id.tvDlgMsg));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
		assertFalse(ConfigTools.getConfigValue("already_show_guide", false));

		// Set directly so that exiting has a login to clear.
		NstApp.isLogin = true;
		settings.findViewById(R.id.btnExit).performClick();
		assertEquals("您确定要退出系统吗？", dialogText(R.id.tvDlgMsg));
		// Cancel leaves the page open; only the confirmed exit clears the login.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		assertFalse(settings.isFinishing());
		settings.findViewById(R.id.btnExit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
		assertFalse(NstApp.isLogin);
		// the page finishes, and with it (a real host's finishFromChild) the main screen
		assertTrue(settings.isFinishing());
	}
}
