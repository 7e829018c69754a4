/*
 * Drives LoginActivity and MobileValidActivity against the TaxServer that AppTestBase starts. The
 * tests read the server's session for the captcha and SMS code it issued, so each one types
 * exactly what a user would. The helpers chain: open builds the screen and blocks in waitCaptcha
 * until the session holds a captcha. loginAlert and nextAlertAfter note the latest dialog before a
 * click, so that nextAlert waits for a different one. The helpers are static so that
 * PersonalTaxTest and SettingsTest can reuse them.
 */
package com.zalneno.mobile.tax.nst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zalneno.mobile.common.analysis.MaasAgent;
import com.zalneno.mobile.common.app.CommonConstants;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.tax.nst.activity.LoginActivity;
import com.zalneno.mobile.tax.nst.activity.MobileValidActivity;
import com.zalneno.mobile.tax.nst.model.MobileValidInfo;
import com.zalneno.mobile.tax.nst.activity.TaxNotifyActivity;
import com.zalneno.mobile.tax.nst.service.NoticeService;
import com.zalneno.mobile.tax.nst.widget.EditView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

import taxstub.Session;

/** LoginActivity's own rules (and the SMS check that a logged-in taxpayer passes before paying): empty fields, wrong password or captcha, the captcha's refresh, the session. */
public class LoginTest extends AppTestBase {

	/**
	 * NstApp and MaasAgent keep the login state in static fields, so a login left by an earlier
	 * test would otherwise carry into this one.
	 */
	@Before
	public void loggedOut() {
		NstApp.isLogin = false;
		NstApp.nsrInfo = null;
		MaasAgent.userId = "";
	}

	/**
	 * The session is keyed by the cookie string in CommonConstants.userCookieStr, and it is null
	 * until the app's first request reaches the server.
	 */
	static Session session() {
		return server.session(CommonConstants.userCookieStr);
	}

	/** Opens the screen and waits for its captcha. */
	static LoginActivity open(Intent intent) throws Exception {
		// setup runs create, start and resume, and that is when this screen asks for its captcha;
		// the intent may be null for a plain open.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		waitCaptcha();
		return a;
	}

	/**
	 * Polls through AppTestBase.waitFor, which idles the main looper between checks so the captcha
	 * request's callback can run; it fails after 15 seconds.
	 */
	static void waitCaptcha() throws Exception {
		waitFor(new Until() {
			public boolean done() {
				return session() != null && session().captcha != null;
			}
		});
	}

	/**
	 * Writes the middle text of the app's EditView, which is the text the screen reads on submit.
	 */
	static void type(Activity a, int id, String text) {
		((EditView) a.findViewById(id)).setEditMiddleText(text);
	}

	/** Clicks login and waits for the alert it answers with. */
	static String loginAlert(LoginActivity a) throws Exception {
		return nextAlertAfter(a.findViewById(R.id.btnLogin));
	}

	/** Clicks the view and waits for the alert that follows. */
	static String nextAlertAfter(android.view.View v) throws Exception {
		// Noting the current dialog first lets nextAlert ignore an alert that is already showing,
		// such as one from an earlier failed login.
		Dialog before = ShadowDialog.getLatestDialog();
		v.performClick();
		return nextAlert(before);
	}

	@Test
	public void emptyFieldsAreRefusedOneByOneWithoutARequest() throws Exception {
		LoginActivity a = open(null);
		// Kept for the final comparison, which shows that no login request changed the session.
		String captcha = session().captcha;
		// Each click with a field still empty gets a toast, checked in field order: name, then
		// password, then captcha.
		a.findViewById(R.id.btnLogin).performClick();
		assertEquals("请输入纳税人名称", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edvLoginName, "440100000000001");
		a.findViewById(R.id.btnLogin).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edvLoginPaw, "123456");
		a.findViewById(R.id.btnLogin).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// nothing reached the server: the captcha is still unused
		assertEquals(captcha, session().captcha);
		assertFalse(NstApp.isLogin);
	}

	@Test
	public void aWrongPasswordOrCaptchaIsShownAndTheCaptchaRefreshes() throws Exception {
		LoginActivity a = open(null);
		type(a, R.id.edvLoginName, "440100000000001");
		type(a, R.id.edvLoginPaw, "000000");
		type(a, R.id.edvLoginCheckCode, session().captcha);
		// The captcha here is the one issued, so this alert can only be about the id and password.
		assertEquals("纳税人识别号或密码错误", loginAlert(a));
		// the failure fetched a new captcha; a wrong one is refused as well
		waitCaptcha();
		type(a, R.id.edvLoginPaw, "123456");
		type(a, R.id.edvLoginCheckCode, "abcd");
		// With the right password back in place, only the typed captcha differs from a good login.
		assertEquals("验证码错误，请重新输入", loginAlert(a));
		assertFalse(NstApp.isLogin);
		assertFalse(a.isFinishing());

		// tapping the image asks for a new one
		waitCaptcha();
		// Clearing the stored captcha makes the next waitCaptcha wait for a new one instead of
		// passing on the old value.
		session().captcha = null;
		((EditView) a.findViewById(R.id.edvLoginCheckCode)).getRightImageButton().performClick();
		waitCaptcha();
	}

	@Test
	public void theRightLoginSetsTheSessionAndOpensTheScreenThatAsked() throws Exception {
		// The targetActivity extra names the screen that LoginActivity starts after a successful
		// login.
		Intent in = new Intent().putExtra("targetActivity", TaxNotifyActivity.class);
		final LoginActivity a = open(in);
		type(a, R.id.edvLoginName, "440100000000001");
		type(a, R.id.edvLoginPaw, "123456");
		type(a, R.id.edvLoginCheckCode, session().captcha);
		a.findViewById(R.id.btnLogin).performClick();
		waitFor(new Until() {
			public boolean done() {
				return a.isFinishing();
			}
		});
		assertTrue(NstApp.isLogin);
		assertTrue(NstApp.isSessionValidate);
		assertEquals("广州示例贸易有限公司", NstApp.nsrInfo.getNSRMC());
		assertEquals("440100000000001", MaasAgent.userId);
		// getNextStartedActivity and getNextStartedService each pop the earliest recorded intent,
		// so these read what the success path started.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(TaxNotifyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(NoticeService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		// the new user's unread notices are counted under the new user's key
		waitFor(new Until() {
			public boolean done() {
				// -1 is the default while the key is absent; 3 is this user's unread count on the
				// test server.
				return ConfigTools.getConfigValue(NoticeService.UNREAD_NOTICE_NUM, -1, true) == 3;
			}
		});
	}

	/** Waits for an alert other than the one given and returns its text. */
	static String nextAlert(final Dialog before) throws Exception {
		waitFor(new Until() {
			public boolean done() {
				Dialog d = ShadowDialog.getLatestDialog();
				// The dialog must differ from before, be showing and have the tvDlgMsg view; any
				// dialog without that view is skipped.
				return d != before && d != null && d.isShowing() && d.findViewById(R.id.tvDlgMsg) != null;
			}
		});
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDlgMsg)).getText().toString();
	}

	@Test
	public void theSmsCheckSendsACodeToTheBoundMobileAndTakesOnlyThatCode() throws Exception {
		// login leaves NstApp.nsrInfo set, and the cache read at the end uses its PK.
		login("440100000000001", "123456");
		final MobileValidActivity a = Robolectric.buildActivity(MobileValidActivity.class).setup().get();
		waitFor(new Until() {
			public boolean done() {
				// The hint text is filled in only after the screen's first request returns, so a
				// non-empty hint means the screen is ready.
				return ((TextView) a.findViewById(R.id.yzmtsxx)).getText().length() > 0;
			}
		});
		// the stand-in, as the SMS gateway, shows the code it sends on its console
		java.io.PrintStream console = System.out;
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		// System.out is swapped to capture what the server prints, and the finally block restores
		// it even if the alert check fails.
		System.setOut(new java.io.PrintStream(printed, true));
		try {
			a.findViewById(R.id.btnHQYZM).performClick();
			assertEquals("短信验证码将发送到手机138XXXX8000,验证通过后30分钟有效.", nextAlert(null));
		} finally {
			System.setOut(console);
		}
		String code = session().smsCode;
		assertTrue(printed.toString().contains("SMS code " + code + " sent to 138XXXX8000"));

		// Picks a code that cannot be the real one: if the real code is 123456 it types 654321,
		// otherwise 123456.
		type(a, R.id.validmobile, code.equals("123456") ? "654321" : "123456");
		// Noted so that the failure alert is not mistaken for the alert about the sent code.
		Dialog sent = ShadowDialog.getLatestDialog();
		a.findViewById(R.id.btnTJ).performClick();
		assertEquals("短信验证码校验失败，请输入正确的校验码", nextAlert(sent));
		assertFalse(a.isFinishing());

		type(a, R.id.validmobile, code);
		a.findViewById(R.id.btnTJ).performClick();
		waitFor(new Until() {
			public boolean done() {
				return a.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("yzmyztg", false));
		// the callers (TaxPayActivity ...) read the pass from the cache
		MobileValidInfo pass = new Gson().fromJson(ConfigTools.getConfigValue(MobileValidActivity.CACHE_KEY, "",
				NstApp.nsrInfo.getPK(), true), MobileValidInfo.class);
		// The pass was read as JSON under CACHE_KEY for this taxpayer's PK and parsed with Gson; a
		// pass that was just issued must not have expired.
		assertFalse(pass.hasExpired());
	}

	@Test
	public void aTaxpayerWithoutABoundMobileIsSentBack() throws Exception {
		// This account has no bound mobile, so the screen shows the binding message from
		// R.string.bingmobiletsxx.
		login("440100000000002", "654321");
		MobileValidActivity a = Robolectric.buildActivity(MobileValidActivity.class).setup().get();
		assertEquals(a.getString(R.string.bingmobiletsxx), nextAlert(null));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
		assertTrue(a.isFinishing());
		// The default of true means this check fails unless the extra was actually set to false.
		assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("yzmyztg", true));
	}
}
