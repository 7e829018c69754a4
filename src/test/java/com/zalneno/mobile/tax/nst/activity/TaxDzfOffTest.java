/*
 * Checks fees collected for other bodies, with a query screen filtered by radio buttons, and tax
 * relief with its detail. Each test restarts the server, logs in, builds the screen, waits on the
 * row helpers from TaxArrearsPayTest, and builds the next screen from the intent the click
 * started.
 */
package com.zalneno.mobile.tax.nst.activity;

import static com.zalneno.mobile.tax.nst.activity.TaxArrearsPayTest.row;
import static com.zalneno.mobile.tax.nst.activity.TaxArrearsPayTest.rows;
import static com.zalneno.mobile.tax.nst.activity.TaxArrearsPayTest.tagged;
import static com.zalneno.mobile.tax.nst.activity.TaxArrearsPayTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.zalneno.mobile.tax.nst.AppTestBase;
import com.zalneno.mobile.tax.nst.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Fees collected for other bodies, their query by item, and tax relief (by intent). */
public class TaxDzfOffTest extends AppTestBase {

	@Before
	public void fresh() throws Exception {
		// Runs before each test, so no test sees the server as another one left it.
		restartServer();
	}

	@Test
	public void feesCollectedForOtherBodiesAndTheirQueryByItem() throws Exception {
		login("440100000000001", "123456");
		TaxDZFActivity dzf = Robolectric.buildActivity(TaxDZFActivity.class).setup().get();
		ListView lv = (ListView) dzf.findViewById(R.id.lvList);
		// rows returns an Until that waitFor polls; the list must reach four rows.
		waitFor(rows(lv, 4));
		View first = row(lv, 1);
		assertEquals("工会经费", text(first, R.id.tvDzfXm));
		assertEquals("2026-10-31", text(first, R.id.tvDzfSsrqz));
		// Amounts show a thousands separator and two decimals.
		assertEquals("1,200.00", text(first, R.id.tvDzfSkje));

		dzf.findViewById(R.id.ibTitleRight).performClick();
		TaxDZFQueryActivity query = Robolectric.buildActivity(TaxDZFQueryActivity.class,
				shadowOf(dzf).getNextStartedActivity()).setup().get();
		ListView found = (ListView) query.findViewById(R.id.lvList);
		// The query screen lists rows before any radio is picked.
		waitFor(rows(found, 2));
		assertEquals("工会经费", text(row(found, 2), R.id.tvDzfXm));
		// The count is two both before and after the switch, so the item name checked next is what
		// shows the new filter took effect.
		query.findViewById(R.id.radioTwfhf).performClick();
		waitFor(rows(found, 2));
		assertEquals("堤围防护费", text(row(found, 1), R.id.tvDzfXm));
		assertEquals("380.50", text(row(found, 1), R.id.tvDzfSkje));
	}

	@Test
	public void taxReliefAndItsDetail() throws Exception {
		login("440100000000001", "123456");
		TaxOffActivity off = Robolectric.buildActivity(TaxOffActivity.class).setup().get();
		ListView lv = (ListView) off.findViewById(R.id.lvPreferentList);
		waitFor(rows(lv, 2));
		assertEquals("城镇土地使用税", text(row(lv, 2), R.id.tvZsxm));
		assertEquals("2026-01-01 至 2026-12-31", text(row(lv, 2), R.id.tvIndate));
		// Position 2 is passed as both position and id, matching the row clicked.
		lv.performItemClick(row(lv, 2), 2, 2);
		TaxOffDetailActivity detail = Robolectric.buildActivity(TaxOffDetailActivity.class,
				shadowOf(off).getNextStartedActivity()).setup().get();
		assertEquals("穗天税减免备〔2026〕0123号", tagged(detail, "WSJMXH"));
		assertEquals("6,000.00", tagged(detail, "JMSE"));
		assertEquals("困难性减免", tagged(detail, "JMYY_MC"));
	}
}
