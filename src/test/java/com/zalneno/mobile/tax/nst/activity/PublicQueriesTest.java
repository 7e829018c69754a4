/*
 * Drives the captcha-gated query screens that PublicMainActivity's grid opens at positions 3 to 6:
 * invoice check, vehicle and vessel tax, document and seal check, and approval progress.
 * openWithCaptcha opens a screen and waits for its captcha image. submit then types the captcha
 * that server holds in the app cookie's session, or a digit-shifted wrong one, clicks, and waits
 * for either a started screen or a new alert. The static image field is written by submit and
 * tapCaptcha, so newCaptcha can wait for a different drawable; one of them must run before
 * newCaptcha. The field-check tests click with incomplete input and read the latest toast after
 * each click.
 */
package com.zalneno.mobile.tax.nst.activity;

import static com.zalneno.mobile.tax.nst.activity.PublicServicesTest.openFromGrid;
import static com.zalneno.mobile.tax.nst.activity.PublicServicesTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.common.app.CommonConstants;
import com.zalneno.mobile.common.ocr.OcrActivity;
import com.zalneno.mobile.common.zxing.CaptureActivity;
import com.zalneno.mobile.tax.nst.AppTestBase;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.widget.EditView;
import com.zalneno.mobile.tax.nst.widget.SpinnerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The checks behind a captcha: invoice, vehicle and vessel tax, document/seal, approval progress. */
public class PublicQueriesTest extends AppTestBase {

	/** Opens a grid service once its captcha image shows. */
	static Activity openWithCaptcha(int pos, int captchaField) throws Exception {
		// openFromGrid builds PublicMainActivity, taps the grid cell and builds the screen that
		// the tap started.
		final Activity a = openFromGrid(pos);
		final EditView ev = (EditView) a.findViewById(captchaField);
		waitFor(new Until() {
			public boolean done() {
				Drawable d = ev.getRightImageButton().getDrawable();
				// Only a bitmap exactly 80 pixels wide ends the wait; any other drawable, or a
				// bitmap of another width, keeps it waiting.
				return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 80;
			}
		});
		return a;
	}

	/** The captcha that the stand-in issued to this app. */
	static String captcha() {
		// Reads the session that server keeps for CommonConstants.userCookieStr; if that session
		// is null, the dereference throws a NullPointerException.
		return server.session(CommonConstants.userCookieStr).captcha;
	}

	static void type(Activity a, int id, String text) {
		((EditView) a.findViewById(id)).setEditMiddleText(text);
	}

	/**
	 * Types the captcha (or a wrong one), clicks and waits for the answer: a new screen (returned),
	 * or an alert.
	 */
	static Intent submit(final Activity a, int button, int captchaField, boolean right) throws Exception {
		final EditView ev = (EditView) a.findViewById(captchaField);
		// Builds a wrong captcha by shifting each digit up by one, with 9 wrapping to 0: "0429"
		// becomes "1530". Each character changes, so the wrong code never equals the right one.
		StringBuilder wrong = new StringBuilder();
		for (char c : captcha().toCharArray()) {
			wrong.append((char) ('0' + (c - '0' + 1) % 10));
		}
		ev.setEditMiddleText(right ? captcha() : wrong.toString());
		// Records the captcha drawable shown before the click, so newCaptcha can tell when the
		// screen has fetched a new one.
		image = ev.getRightImageButton().getDrawable();
		// Records the latest dialog before the click, so an alert left over from an earlier submit
		// does not count as the answer.
		final Dialog before = ShadowDialog.getLatestDialog();
		a.findViewById(button).performClick();
		// A one-element array lets the anonymous Until hand the started intent back, because the
		// anonymous class cannot assign to a local variable.
		final Intent[] next = new Intent[1];
		waitFor(new Until() {
			public boolean done() {
				// getNextStartedActivity consumes the intent, so it is kept here to be returned.
				next[0] = shadowOf(a).getNextStartedActivity();
				// && binds tighter than ||, so the wait ends when a screen has started, or when a
				// showing alert comes from a dialog other than the one recorded before the click.
				return next[0] != null || alert() != null && ShadowDialog.getLatestDialog() != before;
			}
		});
		// Null when the server answered with an alert instead of opening a screen.
		return next[0];
	}

	/** The captcha image shown when the last submit was made. */
	static Drawable image;

	/** Waits for the new captcha image that a screen fetches after an answer. */
	static void newCaptcha(Activity a, int captchaField) throws Exception {
		final EditView ev = (EditView) a.findViewById(captchaField);
		waitFor(new Until() {
			public boolean done() {
				// Compares by identity, so any new Drawable object ends the wait; if image already
				// differs from the current drawable, the wait ends at once.
				return ev.getRightImageButton().getDrawable() != image;
			}
		});
	}

	/** The text of the alert that shows, or null. */
	static String alert() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dismissed dialog can still be the latest one, so a dialog that is not showing counts
		// as no alert.
		if (d == null || !d.isShowing()) {
			return null;
		}
		// The message view is found by the common library's id; a dialog without that view yields
		// null.
		TextView msg = (TextView) d.findViewById(com.zalneno.mobile.common.R.id.tvDlgMsg);
		return msg == null ? null : msg.getText().toString();
	}

	static Activity open(Intent i) {
		// classOf resolves the activity class from the intent's component; a null intent (an
		// answer by alert) would throw here, so only intents returned by a successful submit are
		// passed.
		return Robolectric.buildActivity(PublicServicesTest.classOf(i), i).setup().get();
	}

	@Test
	public void invoiceCheckHitMissAndWrongCaptcha() throws Exception {
		// Grid position 3 is the invoice check; its captcha field is edvValidateVrf.
		Activity a = openWithCaptcha(3, R.id.edvValidateVrf);
		type(a, R.id.edvValidateTaxCode, "144011900111");
		type(a, R.id.edvValidateTaxNum, "00012345");
		Intent detail = submit(a, R.id.btnValidateSearch, R.id.edvValidateVrf, true);
		// shown joins the detail screen's visible, non-empty texts with "|", so labels and values
		// alternate in the expected string.
		assertEquals("发票验真结果|发票代码|144011900111|发票号码|00012345|开票单位|广州示例贸易有限公司|发票状态|正常|领购日期|2026-03-12|有效日期|2027-03-11|查询次数|1|",
				shown(open(detail).getWindow().getDecorView()));
		// a miss is told and a new captcha comes; a wrong captcha is told
		tapCaptcha(a, R.id.edvValidateVrf);
		// Only the invoice number changes; the invoice code typed for the first query stays in its
		// field.
		type(a, R.id.edvValidateTaxNum, "00099999");
		// A query with no match is answered by an alert, so submit returns null.
		assertEquals(null, submit(a, R.id.btnValidateSearch, R.id.edvValidateVrf, true));
		assertEquals("没有符合条件的查询结果", alert());
		// After the alert the screen shows a new captcha; waiting for it makes the next submit
		// read the captcha that server now holds.
		newCaptcha(a, R.id.edvValidateVrf);
		assertEquals(null, submit(a, R.id.btnValidateSearch, R.id.edvValidateVrf, false));
		assertEquals("验证码错误，请重新输入", alert());
	}

	@Test
	public void invoiceFieldChecksInTheirOrderAndTheScanButton() throws Exception {
		Activity a = openFromGrid(3);
		// Each step fills one more field, and the toast is read after each click. This fixes the
		// order of checks: code empty, code not 12 digits, number empty, number not 8 digits,
		// captcha empty.
		String[][] steps = {
				{ "", "", "", "请输入发票代码" },
				{ "14401190011", "", "", "发票代码必须为12位" },
				{ "144011900111", "", "", "请输入发票号码" },
				{ "144011900111", "0001234", "", "发票号码必须为8位" },
				{ "144011900111", "00012345", "", "请输入验证码" } };
		for (String[] s : steps) {
			type(a, R.id.edvValidateTaxCode, s[0]);
			type(a, R.id.edvValidateTaxNum, s[1]);
			type(a, R.id.edvValidateVrf, s[2]);
			a.findViewById(R.id.btnValidateSearch).performClick();
			assertEquals(s[3], ShadowToast.getTextOfLatestToast());
		}
		// the code's scan button opens the OCR screen (with a card in the device)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		((EditView) a.findViewById(R.id.edvValidateTaxCode)).getRightImageButton().performClick();
		// Tapping the code field's right button opens OcrActivity once external storage reads as
		// mounted.
		assertEquals(OcrActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Taps the captcha image for a new one and waits for it. */
	static void tapCaptcha(Activity a, int captchaField) throws Exception {
		// Records the current drawable before the tap, so newCaptcha waits for a different one.
		image = ((EditView) a.findViewById(captchaField)).getRightImageButton().getDrawable();
		((EditView) a.findViewById(captchaField)).getRightImageButton().performClick();
		newCaptcha(a, captchaField);
	}

	@Test
	public void vehicleTaxByFrameNumberTailOrByOwnerBeforeTheYear2013() throws Exception {
		// Grid position 4 is the vehicle and vessel tax query; its captcha field is
		// evCheckingCode.
		final Activity a = openWithCaptcha(4, R.id.evCheckingCode);
		final SpinnerView type = (SpinnerView) a.findViewById(R.id.spvType);
		SpinnerView year = (SpinnerView) a.findViewById(R.id.spvYear);
		// The type spinner must have its "小型汽车" item selected before the form is filled.
		waitFor(new Until() {
			public boolean done() {
				return type.getSelectedItem() != null && "小型汽车".equals(type.getSelectedItem().toString());
			}
		});
		// Year spinner position p stands for year now − p, as the asserted periods show: in 2027,
		// position 1 selects 2026, and now − 2012 selects 2012.
		int now = Calendar.getInstance().get(Calendar.YEAR);
		year.setSelection(now - 2026);
		// Runs the main looper's queued work, so the selection's effects on the form land before
		// typing.
		shadowOf(Looper.getMainLooper()).idle();
		// Typed with a lower-case letter; the asserted result shows "粤A12345", so the plate
		// reaches the result upper-cased.
		type(a, R.id.evNumber, "粤a12345");
		type(a, R.id.evEnd4Number, "3456");
		assertEquals("车船税查询结果|下拉刷新|车牌号码：|粤A12345|所属期：|2026-01-01 至 2026-12-31|应纳税额：|480.00元|是否缴纳：|已缴|",
				shown(open(submit(a, R.id.btnQuery, R.id.evCheckingCode, true)).getWindow().getDecorView()));
		// before 2013 the owner's name is asked for instead
		year.setSelection(now - 2012);
		// The year switch to 2012 is processed here: the frame-number tail field is hidden and the
		// owner-name field appears.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, a.findViewById(R.id.evEnd4Number).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.evUsername).getVisibility());
		// The first query used up the captcha, so a new one is fetched before the second query.
		tapCaptcha(a, R.id.evCheckingCode);
		type(a, R.id.evNumber, "粤B66666");
		type(a, R.id.evUsername, "李娜");
		assertEquals("车船税查询结果|下拉刷新|车牌号码：|粤B66666|所属期：|2012-01-01 至 2012-12-31|应纳税额：|420.00元|是否缴纳：|已缴|",
				shown(open(submit(a, R.id.btnQuery, R.id.evCheckingCode, true)).getWindow().getDecorView()));
	}

	@Test
	public void vehicleTaxChecksInTheirOrder() throws Exception {
		Activity a = openFromGrid(4);
		final SpinnerView type = (SpinnerView) a.findViewById(R.id.spvType);
		SpinnerView year = (SpinnerView) a.findViewById(R.id.spvYear);
		waitFor(new Until() {
			public boolean done() {
				return type.getSelectedItem() != null;
			}
		});
		// The plate "粤A" is treated as missing; the steps fix the order of checks: plate,
		// frame-number tail, then captcha.
		String[][] steps = { { "粤A", "", "请输入车牌号码" }, { "粤A12345", "", "请输入车架号后四位" }, { "粤A12345", "3456", "验证码不能为空" } };
		for (String[] s : steps) {
			type(a, R.id.evNumber, s[0]);
			type(a, R.id.evEnd4Number, s[1]);
			a.findViewById(R.id.btnQuery).performClick();
			assertEquals(s[2], ShadowToast.getTextOfLatestToast());
		}
		// With 2012 selected, the owner-name check comes before the still-empty captcha check.
		year.setSelection(Calendar.getInstance().get(Calendar.YEAR) - 2012);
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.btnQuery).performClick();
		assertEquals("请输入车主名称", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void documentCheckScannedOrTypedShowsTheGroupedRecord() throws Exception {
		// Grid position 5 is the document and seal check; its captcha field is evYzm.
		Activity a = openWithCaptcha(5, R.id.evYzm);
		// scanned: the first line of the code's text
		((EditView) a.findViewById(R.id.evQzlsh)).getRightImageButton().performClick();
		Intent scan = shadowOf(a).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The scan result's "id" extra holds two lines; only the first line is put into the
		// serial-number field.
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("id", "440100202603150001\n国家税务总局"));
		assertEquals("440100202603150001", ((EditView) a.findViewById(R.id.evQzlsh)).getEditMiddleText());
		Activity d = open(submit(a, R.id.btnQuery, R.id.evYzm, true));
		// the record's rows in cards, a nested group in a card of its own, amounts as money
		LinearLayout cards = (LinearLayout) d.findViewById(R.id.llContainer);
		// The record fills three cards: the top-level fields, the nested tax-detail group, and the
		// signing office.
		assertEquals(3, cards.getChildCount());
		assertEquals("文书名称 : |税务事项通知书|文书字号 : |穗税通〔2026〕1234号|纳税人名称 : |广州示例贸易有限公司|签章日期 : |2026-03-15|", shown(cards.getChildAt(0)));
		// The amount is shown with a thousands separator and two decimals, followed by 元.
		assertEquals("税款明细|税种 : |增值税|应纳税额 : |12,500.00元|", shown(cards.getChildAt(1)));
		assertEquals("签章机关 : |国家税务总局广州市天河区税务局|", shown(cards.getChildAt(2)));
		// typed: an unknown number, then a wrong captcha, each told
		tapCaptcha(a, R.id.evYzm);
		// An unknown serial number gets its own alert text, unlike the generic no-result message
		// of the other queries.
		type(a, R.id.evQzlsh, "440100209999999999");
		assertEquals(null, submit(a, R.id.btnQuery, R.id.evYzm, true));
		assertEquals("未查询到该文书信息，请核对签章流水号", alert());
		newCaptcha(a, R.id.evYzm);
		assertEquals(null, submit(a, R.id.btnQuery, R.id.evYzm, false));
		assertEquals("验证码错误，请重新输入", alert());
	}

	@Test
	public void approvalProgressShowsTheRecordAndTellsAMissAndAWrongCaptcha() throws Exception {
		// Grid position 6 is the approval-progress query, again with evYzm as its captcha field.
		Activity a = openWithCaptcha(6, R.id.evYzm);
		type(a, R.id.evWspzxh, "SP2026110001");
		assertEquals("审批进度详情|纳税人识别号|440100000000001|纳税人名称|广州示例贸易有限公司|文书号|SP2026110001|事项名称|增值税专用发票最高开票限额审批|受理日期|2026-11-20|办理状态|审核通过|",
				shown(open(submit(a, R.id.btnQuery, R.id.evYzm, true)).getWindow().getDecorView()));
		tapCaptcha(a, R.id.evYzm);
		type(a, R.id.evWspzxh, "SP2026999999");
		assertEquals(null, submit(a, R.id.btnQuery, R.id.evYzm, true));
		assertEquals("没有符合条件的查询结果", alert());
		newCaptcha(a, R.id.evYzm);
		assertEquals(null, submit(a, R.id.btnQuery, R.id.evYzm, false));
		assertEquals("验证码错误，请重新输入", alert());
	}

	@Test
	public void approvalProgressChecksInTheirOrder() throws Exception {
		Activity a = openFromGrid(6);
		// The third step shows that a captcha of other than 4 characters is refused before
		// anything is sent.
		String[][] steps = { { "", "", "请输入文书凭证序号" }, { "SP2026110001", "", "请输入验证码" }, { "SP2026110001", "123", "验证码必须为4位" } };
		for (String[] s : steps) {
			type(a, R.id.evWspzxh, s[0]);
			type(a, R.id.evYzm, s[1]);
			a.findViewById(R.id.btnQuery).performClick();
			assertEquals(s[2], ShadowToast.getTextOfLatestToast());
		}
	}
}
