package com.zalneno.mobile.tax.nst.activity;

import static com.zalneno.mobile.tax.nst.activity.PublicFlowTest.fromPublicMain;
import static com.zalneno.mobile.tax.nst.activity.PublicFlowTest.open;
import static com.zalneno.mobile.tax.nst.activity.PublicFlowTest.alerted;
import static com.zalneno.mobile.tax.nst.activity.PublicFlowTest.row;
import static com.zalneno.mobile.tax.nst.activity.PublicFlowTest.rows;
import static com.zalneno.mobile.tax.nst.activity.PublicFlowTest.rowsCome;
import static com.zalneno.mobile.tax.nst.activity.PublicFlowTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.zalneno.mobile.common.app.CommonConstants;
import com.zalneno.mobile.common.model.KeyPair;
import com.zalneno.mobile.tax.nst.AppTestBase;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.widget.EditView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import taxstub.Session;

/** The person's income-tax records (after a login behind a captcha), the property-tax and consulting pages. */
public class PublicPagesTest extends AppTestBase {

	/**
	 * Logs the person 440106199001011234 in on GsLoginActivity as a user would: the captcha image
	 * that the stand-in drew is shown, and its text (kept for this cookie) is typed.
	 * With wrongFirst a wrong code goes first: it is told, spent, and a new image is fetched.
	 */
	static void personLogin(GsLoginActivity login, boolean wrongFirst) throws Exception {
		NstApp.zrrInfo = null;
		final EditView code = (EditView) login.findViewById(R.id.edvLoginCheckCode);
		waitFor(new Until() {
			public boolean done() {
				Session s = server.session(CommonConstants.userCookieStr);
				return code.getRightImageButton().getDrawable() instanceof BitmapDrawable && s != null && s.captcha != null;
			}
		});
		final Session session = server.session(CommonConstants.userCookieStr);
		((EditView) login.findViewById(R.id.edvLoginName)).setEditMiddleText("440106199001011234");
		((EditView) login.findViewById(R.id.edvLoginPaw)).setEditMiddleText("111111");
		if (wrongFirst) {
			assertEquals(80, ((BitmapDrawable) code.getRightImageButton().getDrawable()).getBitmap().getWidth());
			code.setEditMiddleText(session.captcha.equals("0000") ? "1111" : "0000");
			login.findViewById(R.id.btnLogin).performClick();
			assertEquals("验证码错误，请重新输入", alerted());
			ShadowDialog.getLatestDialog().dismiss();
			waitFor(new Until() {
				public boolean done() {
					return session.captcha != null;
				}
			});
		}
		code.setEditMiddleText(session.captcha);
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(new Until() {
			public boolean done() {
				return NstApp.zrrInfo != null;
			}
		});
	}

	static void select(Spinner sp, String dm) {
		for (int i = 0; i < sp.getCount(); i++) {
			if (((KeyPair) sp.getItemAtPosition(i)).getDM().equals(dm)) {
				sp.setSelection(i);
			}
		}
	}

	/** Picks year and month, searches, and waits for the answer's rows. */
	static ListView search(PublicGrsdsQueryActivity a, String year, String month) throws Exception {
		select((Spinner) a.findViewById(R.id.spYear), year);
		select((Spinner) a.findViewById(R.id.spMonth), month);
		a.findViewById(R.id.btnSearch).performClick();
		return rowsCome(a, R.id.lvList);
	}

	@Test
	public void personalIncomeTaxByMonth() throws Exception {
		personLogin(Robolectric.buildActivity(GsLoginActivity.class).setup().get(), true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicGrsdsQueryActivity.class);
		final PublicGrsdsQueryActivity a = open(intent);
		// declared in 2026-03: the February wages
		final ListView lv = search(a, "2026", "3");
		assertEquals(1, rows(lv));
		assertEquals("2026-02-01 至 2026-02-28", text(row(lv, 0), R.id.tvDeclareDate));
		assertEquals("210.00元", text(row(lv, 0), R.id.tvTaxPayment));

		// the person's session has ended on the server: the person's login opens, then the query
		// is sent again
		server.session(CommonConstants.userCookieStr).zrr = null;
		while (shadowOf(a).getNextStartedActivityForResult() != null) {
			// the login's own start of GsWszmCxActivity
		}
		select((Spinner) a.findViewById(R.id.spMonth), "4");
		a.findViewById(R.id.btnSearch).performClick();
		waitFor(new Until() {
			public boolean done() {
				return shadowOf(a).peekNextStartedActivityForResult() != null;
			}
		});
		ShadowActivity.IntentForResult toLogin = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(GsLoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		GsLoginActivity login = open(toLogin.intent);
		personLogin(login, false);
		shadowOf(a).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), null);
		rowsCome(a, R.id.lvList);
		assertEquals("2026-03-01 至 2026-03-31", text(row(lv, 0), R.id.tvDeclareDate));

		// a month with no record tells so
		select((Spinner) a.findViewById(R.id.spYear), "2025");
		select((Spinner) a.findViewById(R.id.spMonth), "12");
		a.findViewById(R.id.btnSearch).performClick();
		waitFor(visible(a.findViewById(R.id.tvDeclareNoData)));
	}

	@Test
	public void propertyTaxAndConsultingPages() throws Exception {
		FCSJSQActivity f = open(fromPublicMain(10));
		assertEquals(f.getString(R.string.public_fcsjsq_url), shadowOf((WebView) f.findViewById(R.id.wvNr)).getLastLoadedUrl());

		PublicAdvisoryActivity adv = open(new Intent(RuntimeEnvironment.getApplication(), PublicAdvisoryActivity.class));
		GridView grid = (GridView) adv.findViewById(R.id.publicMainGridview);
		grid.performItemClick(null, 1, 1);
		assertEquals(TaxAdvisoryActivity.class.getName(), shadowOf(adv).getNextStartedActivity().getComponent().getClassName());
		grid.performItemClick(null, 0, 0);
		final PublicAdvisoryywActivity yw = open(shadowOf(adv).getNextStartedActivity());
		// GetIpService answers the address of WX0130000 encrypted; the page loads it decrypted
		waitFor(new Until() {
			public boolean done() {
				return shadowOf((WebView) yw.findViewById(R.id.wvNr)).getLastLoadedUrl() != null;
			}
		});
		assertEquals("http://www.taxinfo.example/wap/zxzx/index.shtml", shadowOf((WebView) yw.findViewById(R.id.wvNr)).getLastLoadedUrl());
	}
}
