/*
 * Drives the main screen's tax tab under Robolectric. It opens the tab and reads the grid shown by
 * the tab's hosted activity. It checks that an entry clicked while logged out goes to the login
 * first, and to its own screen after a successful result. Badge texts on cells 0, 4 and 6 are
 * compared with what the test server holds for each taxpayer. NstApp's static login fields are
 * reset first so that no earlier login carries in.
 */
package com.zalneno.mobile.tax.nst.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalneno.mobile.tax.nst.AppTestBase;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The tax-affairs page: its grid, the login before an entry, the badges. */
public class TaxPageTest extends AppTestBase {

	/** The badge text of a grid cell, "" when the badge is hidden. */
	static String badge(GridView grid, int pos) {
		// A fresh row view is built with no convert view, so the badge state read here is the
		// adapter's current one, not a recycled view's.
		View v = grid.getAdapter().getView(pos, null, grid);
		return v.findViewById(R.id.flNumber).getVisibility() == View.VISIBLE
				? ((TextView) v.findViewById(R.id.tvNumber)).getText().toString() : "";
	}

	static void badges(final GridView grid, final String unread, final String undeclared, final String arrears) throws Exception {
		waitFor(new Until() {
			public boolean done() {
				// Cells 0, 4 and 6 carry the unread, undeclared and arrears counts; the wait ends
				// only when all three match at the same time.
				return badge(grid, 0).equals(unread) && badge(grid, 4).equals(undeclared) && badge(grid, 6).equals(arrears);
			}
		});
	}

	static MainActivity taxPage() {
		// setup() takes the activity through create, start and resume before the tax radio button
		// is clicked.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.radioTax)).performClick();
		return main;
	}

	@Test
	public void anEntryAsksForTheLoginThenOpensAndTheBadgesShow() throws Exception {
		NstApp.isLogin = false;
		NstApp.nsrInfo = null;
		MainActivity main = taxPage();
		// The tax tab's page is hosted in the local activity manager under the id "3".
		TaxMainActivity page = (TaxMainActivity) main.getLocalActivityManager().getActivity("3");
		GridView grid = (GridView) page.findViewById(R.id.taxMainGridview);
		assertEquals(9, grid.getAdapter().getCount());
		badges(grid, "", "", "");
		grid.performItemClick(null, 1, 1);
		Intent in = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), in.getComponent().getClassName());
		// Starting for a result also queues the login intent among the started activities; taking
		// it here lets the later check see only the screen opened after the login.
		shadowOf(page).getNextStartedActivity();
		login("440100000000001", "123456");
		// A RESULT_OK from the login makes the page go on to the entry that was clicked, position
		// 1, which is the advisory screen.
		shadowOf(page).receiveResult(in, Activity.RESULT_OK, new Intent());
		assertEquals(TaxAdvisoryActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		badges(grid, "3", "5", "2");
		// once logged in, each entry opens its screen at once
		Class<?>[] screens = { TaxNotifyActivity.class, TaxAdvisoryActivity.class, TaxEnterpriseMainActivity.class,
				TaxDeclarationActivity.class, TaxNotDeclareCollectActivity.class, TaxDeclareCollectActivity.class,
				TaxArrearsNewActivity.class, TaxPayinActivity.class, TaxDZFActivity.class };
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void mainActivityRefreshesTheBadges() throws Exception {
		// This taxpayer has no counts on the server, so the refresh must leave every badge hidden;
		// after switching to the other login, the next refresh shows 3, 5 and 2.
		login("440100000000002", "654321");
		MainActivity main = taxPage();
		GridView grid = (GridView) main.getLocalActivityManager().getActivity("3").findViewById(R.id.taxMainGridview);
		main.refreshNum();
		badges(grid, "", "", "");
		login("440100000000001", "123456");
		main.refreshNum();
		badges(grid, "3", "5", "2");
	}
}
