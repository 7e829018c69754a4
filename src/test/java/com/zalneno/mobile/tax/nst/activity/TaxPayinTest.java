/*
 * Checks the paid-tax screens against rows put straight into the test server's jkxx data. The list
 * starts with the last three months, and each load-more adds three more. A row opens its detail,
 * and the search screen finds payments by year and month. Each test restarts the server first, so
 * the only payments are the ones the test adds.
 */
package com.zalneno.mobile.tax.nst.activity;

import static com.zalneno.mobile.tax.nst.activity.TaxArrearsPayTest.row;
import static com.zalneno.mobile.tax.nst.activity.TaxArrearsPayTest.rows;
import static com.zalneno.mobile.tax.nst.activity.TaxArrearsPayTest.tagged;
import static com.zalneno.mobile.tax.nst.activity.TaxArrearsPayTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.tax.nst.AppTestBase;
import com.zalneno.mobile.tax.nst.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Paid taxes: the list in three-month windows, the search by year and month, a payment's detail. */
public class TaxPayinTest extends AppTestBase {

	@Before
	public void fresh() throws Exception {
		restartServer();
	}

	/** A payment of the taxpayer with little data, made the given months ago. */
	static Calendar paid(String yzpzxh, String se, int monthsAgo) {
		// The payment date is today moved back the given number of months; the returned Calendar
		// lets the search pick that date's year and month.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -monthsAgo);
		JsonObject r = new JsonObject();
		r.addProperty("NSRSBH", "440100000000002");
		r.addProperty("YZPZXH", yzpzxh);
		r.addProperty("YZPZZL_MC", "印花税纳税申报表");
		r.addProperty("JKFS_MC", "微信支付");
		r.addProperty("JKRQ", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
		r.addProperty("SE", se);
		server.data.add("jkxx", r);
		return c;
	}

	@Test
	public void paidTaxesInThreeMonthWindowsAndByMonth() throws Exception {
		paid("P1", "120.50", 1);
		Calendar older = paid("P2", "88", 4);
		login("440100000000002", "654321");
		TaxPayinActivity payin = Robolectric.buildActivity(TaxPayinActivity.class).setup().get();
		ListView lv = (ListView) payin.findViewById(R.id.lvList);
		waitFor(rows(lv, 1));
		// Only the payment one month back falls in the first three-month window; its amount is
		// shown with two decimals and the 元 sign.
		assertEquals("120.50元", text(row(lv, 1), R.id.tvTaxPayment));
		String today = DateUtils.getCurrentTime("yyyy-MM-dd");
		assertEquals(DateUtils.getBeforeMonths(3) + " 至 " + today + " 的缴款数据", text(payin.getWindow().getDecorView(), R.id.tvPayinDate));

		// "更早缴款数据" adds the next three months back
		payin.findViewById(R.id.btnLoadMore).performClick();
		// After load-more the window reaches six months back, so the payment four months back
		// appears as the second row, with "88" shown as "88.00元".
		waitFor(rows(lv, 2));
		assertEquals("88.00元", text(row(lv, 2), R.id.tvTaxPayment));
		assertEquals(DateUtils.getBeforeMonths(6) + " 至 " + today + " 的缴款数据", text(payin.getWindow().getDecorView(), R.id.tvPayinDate));

		// a payment's detail
		lv.performItemClick(row(lv, 2), 2, 2);
		// The detail activity is built from the intent the list started, as the system would
		// launch it.
		TaxPayinDetailActivity detail = Robolectric.buildActivity(TaxPayinDetailActivity.class,
				shadowOf(payin).getNextStartedActivity()).setup().get();
		assertEquals("P2", tagged(detail, "YZPZXH"));
		assertEquals("88.00元", tagged(detail, "SE"));
		// turned, the screen shows the same sum
		assertEquals("88.00元", tagged(Robolectric.buildActivity(TaxPayinDetailActivity.class, detail.getIntent()).setup().get(), "SE"));

		// the search by the older payment's year and month finds it alone
		payin.findViewById(R.id.ibTitleRight).performClick();
		TaxPayinSearchActivity search = Robolectric.buildActivity(TaxPayinSearchActivity.class,
				shadowOf(payin).getNextStartedActivity()).setup().get();
		((Spinner) search.findViewById(R.id.spYear)).setSelection(Calendar.getInstance().get(Calendar.YEAR) - older.get(Calendar.YEAR));
		((Spinner) search.findViewById(R.id.spMonth)).setSelection(older.get(Calendar.MONTH));
		// The year position is the number of years back from the current year, and the month
		// position is Calendar.MONTH, where 0 is January. A payment four months back that fell in
		// the previous year therefore selects year position 1 and its own month's index.
		search.findViewById(R.id.btnSearch).performClick();
		ListView found = (ListView) search.findViewById(R.id.lvList);
		waitFor(rows(found, 1));
		assertEquals("88.00元", text(row(found, 1), R.id.tvTaxPayment));
		found.performItemClick(row(found, 1), 1, 1);
		detail = Robolectric.buildActivity(TaxPayinDetailActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
		assertEquals("P2", tagged(detail, "YZPZXH"));

		// a month without payments tells so
		Calendar none = Calendar.getInstance();
		// Two months back lies between the two payments' months (one and four months back), so
		// that month has no payment.
		none.add(Calendar.MONTH, -2);
		((Spinner) search.findViewById(R.id.spYear)).setSelection(Calendar.getInstance().get(Calendar.YEAR) - none.get(Calendar.YEAR));
		((Spinner) search.findViewById(R.id.spMonth)).setSelection(none.get(Calendar.MONTH));
		search.findViewById(R.id.btnSearch).performClick();
		// A search for an empty month is answered through the no-data view.
		waitFor(visible(search.findViewById(R.id.tvPayinNoData)));
	}
}
