/*
 * Drives the arrears and payment screens with Robolectric: the unpaid-voucher list, a voucher's
 * lines and their detail, the pay screen and the SMS check it starts, and the paid-tax list. Every
 * screen is built from the intent its caller started, and its result is returned through back or
 * receiveResult so the caller reacts as it would on a device. The pay helper stores the pay
 * screen's intent in the shared static toPay, which later back calls read, so pay must run before
 * backing out of a pay screen. The list and dialog helpers return Until conditions for waitFor,
 * because lists and dialogs fill asynchronously.
 */
package com.zalneno.mobile.tax.nst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.mobile.common.app.CommonConstants;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.tax.nst.AppTestBase;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.widget.EditView;
import com.zalneno.mobile.tax.nst.widget.ItemView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


import java.math.BigDecimal;

/** Arrears and payment: unpaid vouchers, a voucher's lines, a line's detail, payment after the SMS check. */
public class TaxArrearsPayTest extends AppTestBase {

	/** Payments change the data: each test starts from the data file. */
	@Before
	public void fresh() throws Exception {
		// The server is restarted from its data file, so a voucher paid in one test is unpaid
		// again in the next.
		restartServer();
	}

	@Test
	public void aVoucherPaidByWechatLeavesTheArrearsAndShowsAmongPaidTaxes() throws Exception {
		login("440100000000001", "123456");
		TaxArrearsNewActivity arrears = Robolectric.buildActivity(TaxArrearsNewActivity.class).setup().get();
		ListView lv = (ListView) arrears.findViewById(R.id.lvList);
		// This taxpayer has two unpaid vouchers; row 1 is read as the first data row.
		waitFor(rows(lv, 2));
		View row = row(lv, 1);
		assertEquals("增值税纳税申报表（小规模纳税人适用）", text(row, R.id.tvPzzl));
		assertEquals("3,000.00元", text(row, R.id.tvPayment));
		assertEquals("是", text(row, R.id.tvSFYQ));

		// the voucher's lines: the tax and, past the deadline (2026-11-16), its late fee; their total
		lv.performItemClick(row, 1, 1);
		// The click starts the lines screen for a result. The same intent is kept so the result
		// can be handed back later.
		Intent toItems = shadowOf(arrears).getNextStartedActivityForResult().intent;
		TaxArrearsItemListActivity items = Robolectric.buildActivity(TaxArrearsItemListActivity.class, toItems).setup().get();
		ListView lines = (ListView) items.findViewById(R.id.lvList);
		waitFor(rows(lines, 2));
		// The late fee is read from the second line rather than written as a constant, and the
		// expected sum is built from it through total.
		String fee = text(row(lines, 2), R.id.tvynse);
		assertEquals("3,000.00元", text(row(lines, 1), R.id.tvynse));
		// The total field sits outside the list, so it is searched from the window's decor view.
		assertEquals(total("3000", fee), text(items.getWindow().getDecorView(), R.id.taxjnjehz));

		// a line's detail; a late fee line has none
		lines.performItemClick(row(lines, 1), 1, 1);
		TaxArrearsItemDetailActivity detail = Robolectric.buildActivity(TaxArrearsItemDetailActivity.class,
				shadowOf(items).getNextStartedActivityForResult().intent).setup().get();
		// tagged finds detail fields by their tag, the server field name, not by view id.
		assertEquals("商业（3%）", tagged(detail, "ZSPM_MC"));
		assertEquals("3,000.00元", tagged(detail, "SE"));
		// Clicking the late-fee line shows a dialog instead of starting a screen, so no started
		// intent is queued.
		lines.performItemClick(row(lines, 2), 2, 2);
		assertEquals("滞纳金无法查看明细！", dialogText());
		assertNull(shadowOf(items).getNextStartedActivityForResult());
		dialogClick(R.id.btnConfirm);

		TaxPayActivity pay = pay(items);
		assertEquals(total("3000", fee), ((EditView) pay.findViewById(R.id.kjje)).getEditMiddleText());
		assertEquals("2", ((EditView) pay.findViewById(R.id.gxzjls)).getEditMiddleText());
		// Choosing WeChat and saving starts the SMS check; smsCheck with null types the code held
		// in the server session.
		pay.findViewById(R.id.wxzfkk).performClick();
		pay.findViewById(R.id.btnPaySave).performClick();
		smsCheck(pay, null);
		waitFor(dialogShows("微信支付缴款成功"));
		dialogClick(R.id.btnConfirm);

		// back through the lines to the arrears, which reload without the paid voucher
		back(pay, items, toPay);
		// Results are returned in order, pay to lines and then lines to arrears, which makes the
		// arrears list reload without the paid voucher.
		back(items, arrears, toItems);
		waitFor(rows(lv, 1));
		assertEquals("房产税纳税申报表", text(row(lv, 1), R.id.tvPzzl));

		// The paid-tax list shows the voucher with the same total the pay screen charged.
		TaxPayinActivity payin = Robolectric.buildActivity(TaxPayinActivity.class).setup().get();
		ListView paid = (ListView) payin.findViewById(R.id.lvList);
		waitFor(some(paid));
		assertEquals("增值税纳税申报表（小规模纳税人适用）", text(row(paid, 1), R.id.tvProof));
		assertEquals(total("3000", fee), text(row(paid, 1), R.id.tvTaxPayment));
	}

	@Test
	public void bankAgreementPaymentsKeepTheSmsCheckForHalfAnHourAndEmptyTheArrears() throws Exception {
		login("440100000000001", "123456");
		TaxArrearsNewActivity arrears = Robolectric.buildActivity(TaxArrearsNewActivity.class).setup().get();
		ListView lv = (ListView) arrears.findViewById(R.id.lvList);
		waitFor(rows(lv, 2));
		// Each pass pays the first remaining voucher. Pass 0 starts with two rows and leaves one;
		// pass 1 starts with one and leaves none, which rows(lv, 1 - paid) checks.
		for (int paid = 0; paid < 2; paid++) {
			lv.performItemClick(row(lv, 1), 1, 1);
			Intent toItems = shadowOf(arrears).getNextStartedActivityForResult().intent;
			TaxArrearsItemListActivity items = Robolectric.buildActivity(TaxArrearsItemListActivity.class, toItems).setup().get();
			TaxPayActivity pay = pay(items);
			pay.findViewById(R.id.ysxykk).performClick();
			assertEquals("银行账号：36XXXXXXXXXXX6", text(pay.getWindow().getDecorView(), R.id.yhzh));
			pay.findViewById(R.id.btnPaySave).performClick();
			// Only the first payment starts the check screen; the second, made right after, starts
			// none.
			if (paid == 0) {
				smsCheck(pay, null);
			} else {
				// the code checked a moment ago still holds
				assertNull(shadowOf(pay).getNextStartedActivityForResult());
			}
			// dialogShows matches only the start of the message, so any text after it is not
			// checked.
			waitFor(dialogShows("缴款成功：3440"));
			dialogClick(R.id.btnConfirm);
			back(pay, items, toPay);
			back(items, arrears, toItems);
			waitFor(rows(lv, 1 - paid));
		}
		// With no vouchers left, the empty-arrears text is visible.
		assertEquals(View.VISIBLE, arrears.findViewById(R.id.tvArrearsNull).getVisibility());
		// and the list drops the last voucher's row once it is laid out again
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		assertNull(lv.findViewById(R.id.tvPzzl));
	}

	@Test
	public void aCancelledPaymentPaysNothing() throws Exception {
		login("440100000000001", "123456");
		// a taxpayer with no bank account on record may still pay by WeChat
		server.data.first("yhzh", "NSRSBH", "440100000000001").addProperty("NSRSBH", "");
		// The lines screen is opened directly from an intent carrying only the voucher number,
		// skipping the arrears list.
		Intent toItems = new Intent().putExtra("YZPZXH", "10014401202612050002");
		TaxArrearsItemListActivity items = Robolectric.buildActivity(TaxArrearsItemListActivity.class, toItems).setup().get();
		TaxPayActivity pay = pay(items);
		// no way of payment chosen
		pay.findViewById(R.id.btnPaySave).performClick();
		// dialogText returns null when no dialog is showing, so this also checks that one is on
		// screen.
		assertEquals("请选择缴费方式", dialogText());
		dialogClick(R.id.btnConfirm);
		// a wrong SMS code is refused, and the check gives up
		pay.findViewById(R.id.wxzfkk).performClick();
		pay.findViewById(R.id.btnPaySave).performClick();
		// A wrong code leaves the check screen open, so smsCheck returns it without handing any
		// result back.
		MobileValidActivity valid = smsCheck(pay, "000000");
		waitFor(dialogShows("短信验证码校验失败"));
		dialogClick(R.id.btnConfirm);
		valid.findViewById(R.id.ibTitleLeft).performClick();
		assertTrue(valid.isFinishing());
		// The check screen's result after its back button is handed to the pay screen, which then
		// shows no dialog and pays nothing.
		shadowOf(pay).receiveResult(new Intent(pay, MobileValidActivity.class), shadowOf(valid).getResultCode(), shadowOf(valid).getResultIntent());
		assertNull(dialogText());
		// Cancel finishes the pay screen, and handing its result back finishes the lines screen.
		pay.findViewById(R.id.btnpaycancle).performClick();
		back(pay, items, toPay);
		assertTrue(items.isFinishing());

		// the voucher is still unpaid
		TaxArrearsNewActivity arrears = Robolectric.buildActivity(TaxArrearsNewActivity.class).setup().get();
		// A newly built arrears screen still lists both vouchers.
		waitFor(rows((ListView) arrears.findViewById(R.id.lvList), 2));
	}

	@Test
	public void anExpiredSessionLogsInAgainAndTheVouchersCome() throws Exception {
		login("440100000000001", "123456");
		// Clearing the session's taxpayer leaves the cookie's session without a taxpayer. The
		// arrears screen then starts another screen for a result, which the test treats as the
		// login.
		server.session(CommonConstants.userCookieStr).nsr = null;
		final TaxArrearsNewActivity arrears = Robolectric.buildActivity(TaxArrearsNewActivity.class).setup().get();
		// That start follows an asynchronous request, so the test polls with peek, which leaves
		// the intent queued for the get that follows.
		waitFor(new Until() {
			public boolean done() {
				return shadowOf(arrears).peekNextStartedActivityForResult() != null;
			}
		});
		Intent in = shadowOf(arrears).getNextStartedActivityForResult().intent;
		// The login is repeated, then RESULT_OK with an empty intent is handed back, after which
		// the two vouchers arrive.
		login("440100000000001", "123456");
		shadowOf(arrears).receiveResult(in, Activity.RESULT_OK, new Intent());
		waitFor(rows((ListView) arrears.findViewById(R.id.lvList), 2));
	}

	/** TaxArrearsActivity (by intent): the unpaid lines, a line's detail, and its pay button to the voucher's lines. */
	@Test
	public void arrearsLinesAndTheirDetail() throws Exception {
		login("440100000000001", "123456");
		TaxArrearsActivity arrears = Robolectric.buildActivity(TaxArrearsActivity.class).setup().get();
		ListView lv = (ListView) arrears.findViewById(R.id.lvList);
		waitFor(rows(lv, 2));
		View row = row(lv, 2);
		assertEquals("房产税纳税申报表", text(row, R.id.tvPzzl));
		assertEquals("2026-07-01 至 2026-12-31", text(row, R.id.tvArrearDate));
		assertEquals("11,760.00元", text(row, R.id.tvPayment));
		// This list starts its detail with a plain start, not for a result, so
		// getNextStartedActivity is read.
		lv.performItemClick(row, 2, 2);
		TaxArrearsDetailActivity detail = Robolectric.buildActivity(TaxArrearsDetailActivity.class,
				shadowOf(arrears).getNextStartedActivity()).setup().get();
		assertEquals("房产税", tagged(detail, "ZSXM_MC"));
		assertEquals("11,760.00元", tagged(detail, "SE"));
		assertEquals("2026-12-31", tagged(detail, "JKQX"));
		detail.findViewById(R.id.btnPay).performClick();
		// The detail's pay button also uses a plain start, here to the voucher's lines screen.
		Intent toItems = shadowOf(detail).getNextStartedActivity();
		TaxArrearsItemListActivity items = Robolectric.buildActivity(TaxArrearsItemListActivity.class, toItems).setup().get();
		ListView lines = (ListView) items.findViewById(R.id.lvList);
		waitFor(some(lines));
		assertEquals("11,760.00元", text(row(lines, 1), R.id.tvynse));
	}

	/** The voucher's tax plus the late fee shown, as the screens show amounts. */
	static String total(String tax, String fee) {
		// Removes the yuan sign and grouping commas from the fee, adds it to the tax exactly in
		// BigDecimal, then formats the sum with getPrice and appends the unit. For example, tax
		// 3000 and fee "12.00元" give getPrice("3012.00") followed by 元.
		return StringUtil.getPrice(new BigDecimal(tax).add(new BigDecimal(fee.replaceAll("[元,]", ""))).toPlainString()) + "元";
	}

	/** The intent that started the last pay screen. */
	static Intent toPay;

	/** The pay button of the lines screen opens the pay screen, which shows the voucher's sums. */
	static TaxPayActivity pay(TaxArrearsItemListActivity items) throws Exception {
		// The pay button starts the pay screen for a result, and its intent is saved in toPay for
		// the later back call.
		items.findViewById(R.id.taxarrearsitempay).performClick();
		toPay = shadowOf(items).getNextStartedActivityForResult().intent;
		final TaxPayActivity pay = Robolectric.buildActivity(TaxPayActivity.class, toPay).setup().get();
		// The pay screen loads the voucher's sums asynchronously; a non-empty gxzjls field signals
		// that they have arrived.
		waitFor(new Until() {
			public boolean done() {
				return ((EditView) pay.findViewById(R.id.gxzjls)).getEditMiddleText().length() > 0;
			}
		});
		return pay;
	}

	/** The SMS check that the pay screen starts: get a code, type it (or the given wrong one), submit. */
	static MobileValidActivity smsCheck(TaxPayActivity pay, String wrong) throws Exception {
		// The started-for-result intent is taken without checking its class, so the pay screen
		// must have just started the check.
		Intent toValid = shadowOf(pay).getNextStartedActivityForResult().intent;
		final MobileValidActivity valid = Robolectric.buildActivity(MobileValidActivity.class, toValid).setup().get();
		waitFor(new Until() {
			public boolean done() {
				return ((TextView) valid.findViewById(R.id.yzmtsxx)).getText().length() > 0;
			}
		});
		// Asking for a code shows a dialog, which is awaited and dismissed before the session's
		// code is read.
		valid.findViewById(R.id.btnHQYZM).performClick();
		waitFor(dialogShows("短信验证码将发送到手机138XXXX8000"));
		dialogClick(R.id.btnConfirm);
		// The correct code is taken from the server session tied to the login cookie, so no real
		// SMS is needed.
		String code = server.session(CommonConstants.userCookieStr).smsCode;
		((EditView) valid.findViewById(R.id.validmobile)).setEditMiddleText(wrong != null ? wrong : code);
		valid.findViewById(R.id.btnTJ).performClick();
		// With a wrong code the screen does not finish, so waiting for that would not end; the
		// caller deals with the failure dialog instead.
		if (wrong == null) {
			waitFor(new Until() {
				public boolean done() {
					return valid.isFinishing();
				}
			});
			shadowOf(pay).receiveResult(toValid, shadowOf(valid).getResultCode(), shadowOf(valid).getResultIntent());
		}
		return valid;
	}

	/** Hands a finished screen's result back to the screen that started it. */
	static void back(Activity done, Activity caller, Intent intent) {
		// The done screen must already be finishing, so results are only handed back from screens
		// that closed.
		assertTrue(done.isFinishing());
		shadowOf(caller).receiveResult(intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	static Until rows(final ListView lv, final int n) {
		return new Until() {
			public boolean done() {
				// Counts only data rows by subtracting header and footer views from the adapter
				// count.
				return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == n;
			}
		};
	}

	static Until some(final ListView lv) {
		return new Until() {
			public boolean done() {
				// True once at least one data row exists beyond the headers and footers.
				return lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount();
			}
		};
	}

	static Until dialogShows(final String start) {
		return new Until() {
			public boolean done() {
				// dialogText is checked for null first, so startsWith never runs on null.
				return dialogText() != null && dialogText().startsWith(start);
			}
		};
	}

	static View row(ListView lv, int position) {
		// A fresh row view is built from the adapter instead of reading an on-screen child, so
		// rows that are not laid out can still be read.
		return lv.getAdapter().getView(position, null, lv);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The text of a detail field: the ItemView tagged with the field name. */
	static String tagged(Activity a, String tag) {
		return ((ItemView) a.getWindow().getDecorView().findViewWithTag(tag)).getText();
	}

	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dismissed dialog can still be the latest one, so isShowing keeps its text from
		// counting as current.
		if (d == null || !d.isShowing()) {
			return null;
		}
		TextView t = (TextView) d.findViewById(R.id.tvDlgMsg);
		return t == null ? null : t.getText().toString();
	}

	static void dialogClick(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}
}
