/*
 * Drives the zero-declaration screens: the levy list, a levy's detail filled from the tapped row,
 * and its submission, which finishes both screens and starts a fresh list. The dialog, click and
 * intent helpers come from TaxDeclarationTest and the field reader from TaxDeclareQueryTest. A
 * second submission of the same levy checks that a refused answer keeps the detail open.
 */
package com.zalneno.mobile.tax.nst.activity;

import static com.zalneno.mobile.tax.nst.activity.TaxDeclarationTest.click;
import static com.zalneno.mobile.tax.nst.activity.TaxDeclarationTest.dialogText;
import static com.zalneno.mobile.tax.nst.activity.TaxDeclarationTest.started;
import static com.zalneno.mobile.tax.nst.activity.TaxDeclarationTest.text;
import static com.zalneno.mobile.tax.nst.activity.TaxDeclarationTest.waitForDialog;
import static com.zalneno.mobile.tax.nst.activity.TaxDeclareQueryTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.tax.nst.AppTestBase;
import com.zalneno.mobile.tax.nst.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Zero declaration (started by nothing: launched by intent): the levies open to it, one's detail, the submission. */
public class TaxDeclarationLsbTest extends AppTestBase {

	@Test
	public void aZeroDeclarationFilesTheLevyWhichThenLeavesTheList() throws Exception {
		login("440100000000001", "123456");
		TaxDeclarationLsbActivity list = Robolectric.buildActivity(TaxDeclarationLsbActivity.class).setup().get();
		// Five levies for this taxpayer; position 1 is the first data row, and its title is kept
		// to compare later.
		HeadUpdateListView rows = rows(list, 5);
		String levy = text(rows.getAdapter().getView(1, null, rows), R.id.tvFcItemTitle);
		rows.performItemClick(null, 1, 1);
		// started discards other queued intents until it finds one for the detail class.
		Intent item = started(list, TaxEnterpriseLSBDetailActivity.class);
		TaxEnterpriseLSBDetailActivity detail = Robolectric.buildActivity(TaxEnterpriseLSBDetailActivity.class, item).setup().get();
		View shown = detail.findViewById(R.id.llTaxEtprsLSBDetail);
		assertEquals("440100000000001", value(shown, "NSRSBH"));
		assertEquals(levy, value(shown, "ZSXM_MC"));

		detail.findViewById(R.id.btnCommitSb).performClick();
		assertEquals("是否确认申报?", dialogText());
		click(R.id.btnConfirm);
		// the stand-in answers "00" on success
		waitForDialog("零申报成功");
		click(R.id.btnConfirm);
		// Success finishes both the detail and the list, and the detail starts a new list screen,
		// which is built here from that intent.
		assertTrue(list.isFinishing() && detail.isFinishing());
		TaxDeclarationLsbActivity fresh = Robolectric.buildActivity(TaxDeclarationLsbActivity.class,
				started(detail, TaxDeclarationLsbActivity.class)).setup().get();
		// The new list has four levies, and the loop checks each data position 1 to 4 against the
		// filed title.
		rows = rows(fresh, 4);
		for (int i = 1; i <= 4; i++) {
			assertFalse(levy.equals(text(rows.getAdapter().getView(i, null, rows), R.id.tvFcItemTitle)));
		}

		// the same levy once more: any answer but "00" is shown and the screen stays
		TaxEnterpriseLSBDetailActivity again = Robolectric.buildActivity(TaxEnterpriseLSBDetailActivity.class, item).setup().get();
		// The intent kept from the first tap opens the same levy again.
		again.findViewById(R.id.btnCommitSb).performClick();
		click(R.id.btnConfirm);
		waitForDialog("已申报");
		click(R.id.btnConfirm);
		assertFalse(again.isFinishing());
	}

	private static HeadUpdateListView rows(TaxDeclarationLsbActivity a, final int count) throws Exception {
		final HeadUpdateListView list = (HeadUpdateListView) a.findViewById(R.id.lvTaxEtprsLSBList);
		waitFor(new Until() {
			public boolean done() {
				// The adapter holds two entries that are not levies, so the data count is the
				// adapter count minus 2.
				return list.getAdapter().getCount() - 2 == count;
			}
		});
		return list;
	}
}
