/*
 * Drives the mobile declaration flow under Robolectric: the grid of declarable types, the period
 * screen, the return and its lines, the SMS check and submission, then the filed-declarations
 * list. Each step builds the next screen from the intent found by started and hands results back
 * through receiveResult, so the helpers must be called in flow order: declarations, period,
 * report, line, save, and smsCheck after the submit confirmation. The static helpers are shared
 * with other tests; dialogText returns an empty string rather than null, so contains checks never
 * meet null. Expected periods are computed from the device calendar.
 */
package com.zalneno.mobile.tax.nst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zalneno.mobile.common.app.CommonConstants;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.tax.nst.AppTestBase;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.widget.EditView;
import com.zalneno.mobile.tax.nst.widget.SpinnerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

/** Mobile declaration: the types, the bound mobile, the period, the return and its lines, the SMS check, submission. */
public class TaxDeclarationTest extends AppTestBase {

	@Test
	public void vatSurchargesAreFiledAfterTheSmsCheckAndPaymentIsOffered() throws Exception {
		TaxDeclarationActivity grid = declarations("440100000000001", "123456");
		// business tax (01) is not offered: VAT surcharges, then stamp duty
		assertEquals(2, ((GridView) grid.findViewById(R.id.taxDeclarationGridview)).getAdapter().getCount());
		TaxdeclarationItemActivity item = period(grid, 0);
		// The expected period is last month, from its first day to its actual last day. For
		// example, a run in March expects February's month, ending on day 28 or 29.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		String month = new SimpleDateFormat("yyyy-MM").format(c.getTime());
		String last = month + "-" + c.getActualMaximum(Calendar.DAY_OF_MONTH);
		assertEquals("税款所属期：" + month + "(" + month + "-01至" + last + ")", text(item, R.id.sssqtv));

		TaxDeclarationBusinessTaxReportActivity report = report(item);
		assertEquals("1", report.getIntent().getStringExtra("sbfs"));
		TaxReportDetailActivity detail = line(report);
		((EditView) detail.findViewById(R.id.zzsfjzzsje)).setEditMiddleText("5000");
		((EditView) detail.findViewById(R.id.zzsxse)).setEditMiddleText("200000");
		// The surcharges are figured from the VAT paid, 5000: the first line shows 350.00, which
		// is 5000 at 7%, and the three lines add up to 600.00.
		save(report, detail);
		// one line a surcharge item of the kind, each the VAT paid times its rate
		ListAdapter rows = ((HeadUpdateListView) report.findViewById(R.id.lvSBXXList)).getAdapter();
		// The adapter's two extra entries are subtracted, leaving the three surcharge lines.
		assertEquals(3, rows.getCount() - 2);
		View row = rows.getView(1, null, null);
		assertEquals("城市维护建设税(市区（增值税附征）)", text(row, R.id.zspmmc));
		assertEquals("350.00元", text(row, R.id.ynse));
		assertEquals("合计税额：600.00元", text(report, R.id.taxreportHZHJ));

		// Submitting asks for confirmation and then starts the SMS check; the success dialog is
		// only awaited after the check returns.
		report.findViewById(R.id.btnSB).performClick();
		click(R.id.btnConfirm);
		smsCheck(report);
		waitForDialog("申报表提交成功");
		click(R.id.btnConfirm);
		assertEquals("申报表保存成功：是否进入缴费页面?", dialogText());
		click(R.id.btnConfirm);
		// Confirming the payment offer starts the pay screen, and its voucher number is kept to
		// match against the filed return.
		String pzxh = started(report, TaxPayActivity.class).getStringExtra("JKPZXH");

		// the filed declarations show the return
		TaxDeclareCollectActivity filed = Robolectric.buildActivity(TaxDeclareCollectActivity.class).setup().get();
		final HeadUpdateListView list = (HeadUpdateListView) filed.findViewById(R.id.lvList);
		waitFor(new Until() {
			public boolean done() {
				return list.getAdapter().getCount() > 2;
			}
		});
		list.performItemClick(null, 1, 1);
		View shown = Robolectric.buildActivity(TaxDeclareDetailActivity.class, shadowOf(filed).getNextStartedActivity()).setup().get()
				.findViewById(R.id.llFillArea);
		// Detail fields are found by their server field tag, each with its value in a tvValue
		// child.
		assertEquals(pzxh, text(shown.findViewWithTag("YZPZXH"), R.id.tvValue));
		assertEquals("600.00元", text(shown.findViewWithTag("YBTSE"), R.id.tvValue));

		// the period is filed now: a second return for it is stopped
		TaxdeclarationItemActivity again = period(grid, 0);
		// A second return for the same period is refused with the surcharge message taken from
		// resources.
		again.findViewById(R.id.btnSubmit).performClick();
		waitForDialog(grid.getString(R.string.tax_sb_init_zzsfjts));
	}

	@Test
	public void stampDutyLinesTakeTheItemsRateChosenOnesAreDeletedAndNoTaxMeansNoPayment() throws Exception {
		TaxDeclarationBusinessTaxReportActivity report = report(period(declarations("440100000000001", "123456"), 1));
		TaxReportDetailActivity detail = line(report);
		SpinnerView items = (SpinnerView) detail.findViewById(R.id.zspm);
		// the kind's items, then the placeholder, which is chosen
		assertEquals("请选择征收品目", items.getSelectedItem().toString());
		// After the selection, the main looper is idled so the item's rate is filled in; 100000 at
		// 0.001 gives 100.00.
		items.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("印花税(财产租赁合同)", items.getSelectedItem().toString());
		assertEquals("0.001", ((EditView) detail.findViewById(R.id.sl)).getEditMiddleText());
		((EditView) detail.findViewById(R.id.yssrjsyj)).setEditMiddleText("100000");
		assertEquals("100.00", ((EditView) detail.findViewById(R.id.ynse)).getEditMiddleText());
		save(report, detail);

		report.findViewById(R.id.btnAdd).performClick();
		detail = line(report);
		((SpinnerView) detail.findViewById(R.id.zspm)).setSelection(0);
		// Item 0 is the purchase-and-sale contract; 20000 at its rate adds 6.00, so the total
		// becomes 106.00.
		shadowOf(Looper.getMainLooper()).idle();
		((EditView) detail.findViewById(R.id.yssrjsyj)).setEditMiddleText("20000");
		save(report, detail);
		assertEquals("合计税额：106.00元", text(report, R.id.taxreportHZHJ));

		// a long press offers the lines to delete (and opens no line); the chosen one goes
		HeadUpdateListView list = (HeadUpdateListView) report.findViewById(R.id.lvSBXXList);
		// Drains every intent already queued, so the check after the long press sees only what the
		// press itself starts.
		while (shadowOf(report).getNextStartedActivity() != null) {
		}
		longPress(list);
		assertNull(shadowOf(report).getNextStartedActivity());
		((CheckBox) list.getAdapter().getView(1, null, list).findViewWithTag("checkebox")).setChecked(true);
		// Row 1's checkbox, found by tag on a freshly built row view, marks the 100.00 line;
		// delete and confirm leave only the 6.00 line.
		report.findViewById(R.id.btnsc).performClick();
		click(R.id.btnConfirm);
		assertEquals(1, list.getAdapter().getCount() - 2);
		assertEquals("购销合同", text(list.getAdapter().getView(1, null, list), R.id.zspmmc));
		assertEquals("合计税额：6.00元", text(report, R.id.taxreportHZHJ));
		// a line ticked, then left by cancelling, is not chosen when the lines are offered again
		((CheckBox) list.getAdapter().getView(1, null, list).findViewWithTag("checkebox")).setChecked(true);
		// Cancel leaves delete mode, and the new long press must show nothing ticked, so the
		// delete is refused.
		report.findViewById(R.id.btnbsc).performClick();
		longPress(list);
		// nothing chosen since: nothing to delete
		report.findViewById(R.id.btnsc).performClick();
		click(R.id.btnConfirm);
		assertEquals("请选择要删除的记录！", dialogText());
		assertEquals(1, list.getAdapter().getCount() - 2);
		click(R.id.btnConfirm);
		// Cancel again leaves delete mode, so the next tap opens the line instead of ticking it.
		report.findViewById(R.id.btnbsc).performClick();

		// a tap opens the line with its item; a return with no tax is filed with no offer to pay
		list.performItemClick(null, 1, 1);
		// line waits for the item spinner, so the stored item is selected when the line reopens.
		detail = line(report);
		assertEquals("印花税(购销合同)", ((SpinnerView) detail.findViewById(R.id.zspm)).getSelectedItem().toString());
		((EditView) detail.findViewById(R.id.yssrjsyj)).setEditMiddleText("1");
		// An amount of 1 at the contract's rate comes to no tax, so submission finishes the report
		// with sbcg true instead of offering payment.
		save(report, detail);
		report.findViewById(R.id.btnSB).performClick();
		click(R.id.btnConfirm);
		smsCheck(report);
		waitForDialog("申报表提交成功");
		click(R.id.btnConfirm);
		assertTrue(report.isFinishing());
		assertTrue(shadowOf(report).getResultIntent().getBooleanExtra("sbcg", false));
	}

	@Test
	public void anUnboundMobileAndAPeriodTheTaxpayerMayNotUseAreRefused() throws Exception {
		TaxDeclarationActivity grid = declarations("440100000000002", "654321");
		((GridView) grid.findViewById(R.id.taxDeclarationGridview)).performItemClick(null, 0, 0);
		waitForDialog("绑定手机");
		assertEquals(grid.getString(R.string.bingmobiletsxx), dialogText());

		// VAT surcharges are declared monthly: the previous quarter is refused
		final TaxdeclarationItemActivity item = period(declarations("440100000000001", "123456"), 0);
		// Switching to quarterly reloads the period text asynchronously, so the test waits for the
		// quarter wording.
		item.findViewById(R.id.quarterly).performClick();
		waitFor(new Until() {
			public boolean done() {
				return text(item, R.id.sssqtv).contains("季度");
			}
		});
		// q is the current quarter's index from 0 to 3, and the arrays are shifted so quarters[q]
		// names the previous quarter. In January to March q is 0, giving the fourth quarter of
		// last year, October to December. In May, q is 1: the first quarter, months 01 to 03.
		int q = Calendar.getInstance().get(Calendar.MONTH) / 3;
		int year = Calendar.getInstance().get(Calendar.YEAR) - (q == 0 ? 1 : 0);
		String[] quarters = { "第四季度", "第一季度", "第二季度", "第三季度" };
		String[] ends = { "12-31", "03-31", "06-30", "09-30" };
		assertTrue(text(item, R.id.sssqtv), text(item, R.id.sssqtv).endsWith(quarters[q] + "(" + year + "-"
				+ (q == 0 ? "10" : String.format("%02d", q * 3 - 2)) + "-01至" + year + "-" + ends[q] + ")"));
		// A monthly-only type refuses a quarterly period and keeps the screen open.
		item.findViewById(R.id.btnSubmit).performClick();
		waitForDialog("请按月申报");
		assertFalse(item.isFinishing());
	}

	/** Logs in and opens the declarable types, as the tax-affairs grid's item does. */
	static TaxDeclarationActivity declarations(String nsrsbh, String password) throws Exception {
		login(nsrsbh, password);
		// a code checked in an earlier test would hold for 30 minutes
		ConfigTools.setConfigValue(MobileValidActivity.CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
		TaxDeclarationActivity a = Robolectric.buildActivity(TaxDeclarationActivity.class).setup().get();
		final GridView grid = (GridView) a.findViewById(R.id.taxDeclarationGridview);
		// The grid gets its adapter only after the types arrive.
		waitFor(new Until() {
			public boolean done() {
				return grid.getAdapter() != null;
			}
		});
		return a;
	}

	/** Taps a type (the bound-mobile check passes) and waits for its period from the server date. */
	static TaxdeclarationItemActivity period(TaxDeclarationActivity grid, int pos) throws Exception {
		((GridView) grid.findViewById(R.id.taxDeclarationGridview)).performItemClick(null, pos, pos);
		final TaxdeclarationItemActivity item = Robolectric.buildActivity(TaxdeclarationItemActivity.class,
				started(grid, TaxdeclarationItemActivity.class)).setup().get();
		waitFor(new Until() {
			public boolean done() {
				// The period text contains 至 only once both dates are filled in.
				return text(item, R.id.sssqtv).contains("至");
			}
		});
		return item;
	}

	static TaxDeclarationBusinessTaxReportActivity report(TaxdeclarationItemActivity item) throws Exception {
		item.findViewById(R.id.btnSubmit).performClick();
		return Robolectric.buildActivity(TaxDeclarationBusinessTaxReportActivity.class,
				started(item, TaxDeclarationBusinessTaxReportActivity.class)).setup().get();
	}

	/** The line entry the report opens, once the kind's items have come. */
	static TaxReportDetailActivity line(TaxDeclarationBusinessTaxReportActivity report) throws Exception {
		final TaxReportDetailActivity detail = Robolectric.buildActivity(TaxReportDetailActivity.class,
				started(report, TaxReportDetailActivity.class)).setup().get();
		// The short sleep gives the line screen's load time to start. The poll then ends when
		// either the item spinner has a selection or the VAT field is shown, whichever the kind
		// uses.
		Thread.sleep(300);
		waitFor(new Until() {
			public boolean done() {
				return ((SpinnerView) detail.findViewById(R.id.zspm)).getSelectedItem() != null
						|| ((EditView) detail.findViewById(R.id.zzsfjzzsje)).getVisibility() == View.VISIBLE;
			}
		});
		return detail;
	}

	static void save(TaxDeclarationBusinessTaxReportActivity report, TaxReportDetailActivity detail) {
		detail.findViewById(R.id.btnSave).performClick();
		// Save must finish the line screen at once, since its result is handed back synchronously.
		assertTrue(detail.isFinishing());
		shadowOf(report).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
	}

	/** Holds a finger on the list's first row past the long-press time. */
	static void longPress(HeadUpdateListView list) {
		// Idles first so the list is laid out and row 1 has a child view; getChildAt counts from
		// the first visible position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View row = list.getChildAt(1 - list.getFirstVisiblePosition());
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// the tap check, then the long-press check it posts
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		// The first idle runs the tap check, which posts the long-press check; the second lets the
		// long-press timeout pass so it fires before the up event.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
		// The up event keeps the original down time. The test expects the long press to offer
		// deletion and start no line screen.
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** MobileValidActivity: asks for a code, types what the stand-in sent, hands the answer back. */
	static void smsCheck(Activity from) throws Exception {
		Intent mv = started(from, MobileValidActivity.class);
		final MobileValidActivity valid = Robolectric.buildActivity(MobileValidActivity.class, mv).setup().get();
		waitFor(new Until() {
			public boolean done() {
				return text(valid, R.id.yzmtsxx).length() > 0;
			}
		});
		valid.findViewById(R.id.btnHQYZM).performClick();
		waitForDialog("短信验证码将发送");
		((EditView) valid.findViewById(R.id.validmobile)).setEditMiddleText(server.session(CommonConstants.userCookieStr).smsCode);
		valid.findViewById(R.id.btnTJ).performClick();
		waitFor(new Until() {
			public boolean done() {
				return valid.isFinishing();
			}
		});
		shadowOf(from).receiveResult(mv, shadowOf(valid).getResultCode(), shadowOf(valid).getResultIntent());
	}

	/** Waits for the activity to start one of the class, and gives its intent. */
	static Intent started(final Activity from, final Class<?> cls) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(new Until() {
			public boolean done() {
				Intent i;
				// Drains started intents in order until one for the class turns up, discarding any
				// before it; once found, the loop stops, so later intents stay queued.
				while (found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null) {
					if (i.getComponent().getClassName().equals(cls.getName())) {
						found[0] = i;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	static void waitForDialog(final String part) throws Exception {
		waitFor(new Until() {
			public boolean done() {
				// dialogText returns an empty string without a dialog, so contains never meets
				// null.
				return dialogText().contains(part);
			}
		});
	}

	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The message view is looked up on the latest dialog even if it was dismissed, so an old
		// message can still match.
		View t = d == null ? null : d.findViewById(R.id.tvDlgMsg);
		return t == null ? "" : ((TextView) t).getText().toString();
	}

	static void click(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
