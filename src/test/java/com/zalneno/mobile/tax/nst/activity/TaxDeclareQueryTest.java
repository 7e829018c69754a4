/*
 * Drives the declaration screens under Robolectric as a signed-in taxpayer: a list screen is
 * built, its rows awaited through rows, a row clicked, and the intent it started is used to build
 * the detail screen, whose fields are read through value. The filed-declarations test checks the
 * date-range caption against dates from the device clock, pages one window further back with the
 * load-more button, then opens the query screen from the title button and searches by year and
 * month.
 */
package com.zalneno.mobile.tax.nst.activity;

import static com.zalneno.mobile.tax.nst.activity.TaxDeclarationTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import com.zalneno.mobile.common.model.KeyPair;
import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.tax.nst.AppTestBase;
import com.zalneno.mobile.tax.nst.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Undeclared levies, filed declarations in three-month windows, the query by month, and their details. */
public class TaxDeclareQueryTest extends AppTestBase {

	@Test
	public void undeclaredLeviesListAndShowOne() throws Exception {
		login("440100000000001", "123456");
		TaxNotDeclareCollectActivity a = Robolectric.buildActivity(TaxNotDeclareCollectActivity.class).setup().get();
		// Five data rows are expected; getView(1) next takes the first of them, because adapter
		// position 0 is the header.
		HeadUpdateListView list = rows(a, 5);
		View row = list.getAdapter().getView(1, null, list);
		list.performItemClick(null, 1, 1);
		// The detail is built from the intent the click started, so it gets the same extras the
		// list passed.
		View shown = Robolectric.buildActivity(TaxNotDeclareDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get()
				.findViewById(R.id.llFillArea);
		// Each value the row shows must equal the detail's ItemView tagged with the matching field
		// name.
		assertEquals(text(row, R.id.tvCollectProj), value(shown, "ZSXM_MC"));
		assertEquals(text(row, R.id.tvTaxDeadline), value(shown, "SBQX"));
		assertEquals(text(row, R.id.tvIsOverdue), value(shown, "YQBZ"));
	}

	@Test
	public void filedDeclarationsComeThreeMonthsAtATimeAndByMonth() throws Exception {
		login("440100000000001", "123456");
		TaxDeclareCollectActivity a = Robolectric.buildActivity(TaxDeclareCollectActivity.class).setup().get();
		HeadUpdateListView list = rows(a, 4);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		// Start dates of the first and second windows; Calendar.add clamps the day, so three
		// months back from the 31st lands on the last day of a shorter month.
		String[] back = { before(3), before(6) };
		assertEquals(back[0] + " 至 " + today + " 的申报数据", text(a, R.id.tvDeclareDate));
		for (int i = 1; i <= 4; i++) {
			// yyyy-MM-dd strings compare in date order, so compareTo >= 0 means on or after the
			// window start.
			assertTrue(sbrq(list, i).compareTo(back[0]) >= 0);
		}
		// "earlier" adds the three months before
		a.findViewById(R.id.btnLoadMore).performClick();
		list = rows(a, 5);
		assertEquals(back[1] + " 至 " + today + " 的申报数据", text(a, R.id.tvDeclareDate));
		// The one added row must fall only in the new window: on or after back[1] and before
		// back[0].
		assertTrue(sbrq(list, 5).compareTo(back[1]) >= 0 && sbrq(list, 5).compareTo(back[0]) < 0);

		// by year and month: two returns were filed in November 2026, none in February
		a.findViewById(R.id.ibTitleRight).performClick();
		TaxDeclareQueryActivity q = Robolectric.buildActivity(TaxDeclareQueryActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		list = search(q, 11, 2);
		list.performItemClick(null, 1, 1);
		View shown = Robolectric.buildActivity(TaxDeclareDetailActivity.class, shadowOf(q).getNextStartedActivity()).setup().get()
				.findViewById(R.id.llFillArea);
		assertEquals("2026-11-10", value(shown, "SBRQ"));
		assertEquals(text(list.getAdapter().getView(1, null, list), R.id.tvProof), value(shown, "YZPZZL_MC"));
		final View none = q.findViewById(R.id.tvDeclareNoData);
		// With a count of 0, search returns once the list holds only its header and footer.
		search(q, 2, 0);
		waitFor(visible(none));
	}

	/** Searches 2026 and the month, and waits for the rows. */
	private static HeadUpdateListView search(final TaxDeclareQueryActivity q, int month, int count) throws Exception {
		Spinner years = (Spinner) q.findViewById(R.id.spYear);
		for (int i = 0; i < years.getCount(); i++) {
			// Years are KeyPair items matched on getDM; if none matches, the selection stays as it
			// was.
			if ("2026".equals(((KeyPair) years.getItemAtPosition(i)).getDM())) {
				years.setSelection(i);
			}
		}
		((Spinner) q.findViewById(R.id.spMonth)).setSelection(month - 1);
		q.findViewById(R.id.btnSearch).performClick();
		// Without the pause, a list from an earlier search that already holds count rows would
		// satisfy rows at once.
		Thread.sleep(300);
		return rows(q, count);
	}

	/** Waits until the list shows that many rows (besides its header and footer). */
	static HeadUpdateListView rows(Activity a, final int count) throws Exception {
		final HeadUpdateListView list = (HeadUpdateListView) a.findViewById(R.id.lvList);
		waitFor(new Until() {
			public boolean done() {
				// The adapter count includes one header and one footer, hence the minus 2; the
				// check is exact, so a list with more rows never matches.
				return list.getAdapter().getCount() - 2 == count;
			}
		});
		return list;
	}

	private static String before(int months) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -months);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static String sbrq(HeadUpdateListView list, int pos) {
		// Reads the filing date the row shows, in the yyyy-MM-dd form the window checks compare as
		// strings.
		return text(list.getAdapter().getView(pos, null, list), R.id.tvDeclareDate);
	}

	/** The value an ItemView tagged with the field shows. */
	static String value(View area, String field) {
		// findViewWithTag searches the whole area for the field name, and the tagged view's
		// tvValue child holds the text.
		return text(area.findViewWithTag(field), R.id.tvValue);
	}
}
