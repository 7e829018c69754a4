/*
 * Covers the fixed-amount invoice check-off and the invoice hub. The check-off test walks list,
 * detail, confirm dialog and success dialog, then hands the detail's result back to the list with
 * receiveResult so the list reloads; once both batches are checked off the list is empty and the
 * hub's cancellation tab shows the new entry. The hub test starts on the stock tab, shows that a
 * refresh replaces page one instead of appending, and then visits each tab and its detail through
 * list and detail.
 */
package com.zalneno.mobile.tax.nst.activity;

import static com.zalneno.mobile.tax.nst.activity.TaxArrearsPayTest.dialogClick;
import static com.zalneno.mobile.tax.nst.activity.TaxArrearsPayTest.dialogShows;
import static com.zalneno.mobile.tax.nst.activity.TaxArrearsPayTest.dialogText;
import static com.zalneno.mobile.tax.nst.activity.TaxArrearsPayTest.row;
import static com.zalneno.mobile.tax.nst.activity.TaxArrearsPayTest.rows;
import static com.zalneno.mobile.tax.nst.activity.TaxArrearsPayTest.tagged;
import static com.zalneno.mobile.tax.nst.activity.TaxArrearsPayTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zalneno.mobile.tax.nst.AppTestBase;
import com.zalneno.mobile.tax.nst.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Invoices (by intent): the check-off of fixed-amount invoices, and the hub with its four tabs. The host's part:
 * Robolectric's own TabActivity, ActivityGroup and TabHost stand-ins start no tab content, so these shadows
 * let the platform's code run, which starts each tab's screen in the LocalActivityManager.
 */
@Config(shadows = { AppTestBase.ActivityGroupAsIs.class, AppTestBase.TabActivityAsIs.class, AppTestBase.TabHostAsIs.class,
		AppTestBase.TabSpecAsIs.class })
public class TaxInvoiceTest extends AppTestBase {

	/** The check-off changes the stock that the hub shows. */
	@Before
	public void freshData() throws Exception {
		restartServer();
	}

	@Test
	public void checkOffABatchOfFixedAmountInvoices() throws Exception {
		login("440100000000001", "123456");
		TaxCheckInvoiceActivity check = Robolectric.buildActivity(TaxCheckInvoiceActivity.class).setup().get();
		ListView lv = (ListView) check.findViewById(R.id.lvTaxCheckInvoiceList);
		// Two batches are waiting to be checked off.
		waitFor(rows(lv, 2));
		assertEquals("通用定额发票（壹拾元）", text(row(lv, 1), R.id.tvTaxCheckInvoiceFpmc));
		assertEquals("10", text(row(lv, 1), R.id.tvTaxCheckInvoiceYxsl));

		lv.performItemClick(row(lv, 1), 1, 1);
		// The detail is started for a result, which the list needs to know a check-off happened.
		Intent toDetail = shadowOf(check).getNextStartedActivityForResult().intent;
		TaxCheckInvoiceDetailActivity detail = Robolectric.buildActivity(TaxCheckInvoiceDetailActivity.class, toDetail).setup().get();
		// 10 books of 100 copies at 10 yuan
		assertEquals("1000", tagged(detail, "TKFS"));
		assertEquals("10,000.00", tagged(detail, "TKJE"));
		assertEquals("10 本", tagged(detail, "YXSL"));
		detail.findViewById(R.id.btnTaxCheckInvoice).performClick();
		// dialogText reads the dialog the button opened before anything is confirmed.
		assertEquals("您确定要进行验销吗？", dialogText());
		dialogClick(R.id.btnConfirm);
		// The success text is awaited, since it only shows once the server has answered.
		waitFor(dialogShows("发票验销成功，共验销1000份，金额10000.00元"));
		dialogClick(R.id.btnConfirm);
		// Closing the success dialog finishes the detail with its result.
		assertTrue(detail.isFinishing());
		// Robolectric delivers no result between separately built activities, so the detail's
		// result code and intent are passed to the list by hand.
		shadowOf(check).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		// One batch remains after the first check-off.
		waitFor(rows(lv, 1));
		assertEquals("通用定额发票（伍拾元）", text(row(lv, 1), R.id.tvTaxCheckInvoiceFpmc));

		// the last batch checked off leaves nothing to check off
		lv.performItemClick(row(lv, 1), 1, 1);
		toDetail = shadowOf(check).getNextStartedActivityForResult().intent;
		detail = Robolectric.buildActivity(TaxCheckInvoiceDetailActivity.class, toDetail).setup().get();
		detail.findViewById(R.id.btnTaxCheckInvoice).performClick();
		dialogClick(R.id.btnConfirm);
		// 25000.00 over 500 copies is 50 each.
		waitFor(dialogShows("发票验销成功，共验销500份，金额25000.00元"));
		dialogClick(R.id.btnConfirm);
		shadowOf(check).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		waitFor(rows(lv, 0));
		assertEquals(View.VISIBLE, check.findViewById(R.id.tvCheckNoData).getVisibility());
		// Runs the main looper's work due within 500 ms, so delayed redraws happen before checking
		// that no row view remains.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull(lv.findViewById(R.id.tvTaxCheckInvoiceFpmc));

		// the check-off is the newest entry of the hub's cancellation tab
		TaxInvoiceInfoActivity hub = Robolectric.buildActivity(TaxInvoiceInfoActivity.class).setup().get();
		hub.findViewById(R.id.rbYx).performClick();
		// The cancellation tab holds three entries, the check-off as its first row.
		ListView yx = list(hub, 3);
		assertEquals("144012600101", tagged(detail(hub, yx, TaxInvoiceCancelDetailActivity.class), "FP_DM"));
	}

	@Test
	public void theInvoiceHubShowsStockFirstAndEachTabWithItsDetail() throws Exception {
		login("440100000000001", "123456");
		TaxInvoiceInfoActivity hub = Robolectric.buildActivity(TaxInvoiceInfoActivity.class).setup().get();
		// The hub opens on the stock tab.
		assertTrue(hub.getCurrentActivity() instanceof TaxInvoiceBalanceActivity);
		final ListView jc = list(hub, 3);
		assertEquals("00012001-00013000", text(row(jc, 1), R.id.tvBeginEnd));
		assertEquals("1000", tagged(detail(hub, jc, TaxInvoiceBalanceDetailActivity.class), "FPFS"));
		// page 1 asked for again replaces the rows shown
		JsonObject stock = server.data.first("fpkc", "FPQH", "00012001");
		stock.addProperty("FPZH", "00012500");
		try {
			((TaxInvoiceBalanceActivity) hub.getCurrentActivity()).onRefresh();
			waitFor(new Until() {
				public boolean done() {
					// Stops on the new end number, meaning page one was replaced, or on more than
					// five adapter entries, meaning rows were appended past three plus header and
					// footer.
					return text(row(jc, 1), R.id.tvBeginEnd).endsWith("00012500") || jc.getAdapter().getCount() > 5;
				}
			});
			// done() is checked once: the count must still be three, which fails if the rows were
			// appended.
			assertTrue(rows(jc, 3).done());
		} finally {
			// Restores the end number even if the checks fail, so later tests read the original
			// data.
			stock.addProperty("FPZH", "00013000");
		}

		hub.findViewById(R.id.rbHd).performClick();
		ListView hd = list(hub, 2);
		assertEquals("通用定额发票", text(row(hd, 1), R.id.tvInvoiceName));
		assertEquals("验旧购新", tagged(detail(hub, hd, TaxInvoiceCheckDetailActivity.class), "GPFS_MC"));

		hub.findViewById(R.id.rbLg).performClick();
		ListView lg = list(hub, 4);
		assertEquals("通用机打发票（卷式）", text(row(lg, 1), R.id.tvInvoiceName));
		assertEquals("王丽", tagged(detail(hub, lg, TaxInvoicePurchaseDetailActivity.class), "JBR_MC"));

		hub.findViewById(R.id.rbYx).performClick();
		ListView yx = list(hub, 1);
		assertEquals("2026-06-18", text(row(yx, 1), R.id.tvCancelDate));
		assertEquals("10,000.00元", tagged(detail(hub, yx, TaxInvoiceCancelDetailActivity.class), "YJXJE"));
	}

	/** The current tab's list, once it holds n rows. */
	static ListView list(TaxInvoiceInfoActivity hub, int n) throws Exception {
		// getCurrentActivity is the screen of the tab now shown, which holds the list.
		ListView lv = (ListView) hub.getCurrentActivity().findViewById(R.id.lvList);
		waitFor(rows(lv, n));
		return lv;
	}

	/** The detail screen that the list's first row opens. */
	static Activity detail(TaxInvoiceInfoActivity hub, ListView lv, Class<? extends Activity> type) {
		lv.performItemClick(row(lv, 1), 1, 1);
		// The intent is taken from the tab's screen, not the hub, because the list's activity
		// started it.
		Intent next = shadowOf(hub.getCurrentActivity()).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}
}
