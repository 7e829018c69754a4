/*
 * Checks that the personal tax grid routes the certificate query through the personal login while
 * NstApp.zrrInfo is null, and straight to the query once it is set. The static field is shared
 * with the app, so the test clears it at the start and the end and sets it between the two clicks
 * to switch the branch.
 */
package com.zalneno.mobile.tax.nst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.zalneno.mobile.tax.nst.AppTestBase;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.ZRRInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The personal tax grid (started by nothing: launched by intent): its one item asks for the personal login first. */
public class TaxGrbsTest extends AppTestBase {

	@Test
	public void theCertificateQueryNeedsThePersonalLogin() throws Exception {
		// Cleared first, since a static value left by another test would skip the login.
		NstApp.zrrInfo = null;
		TaxGrbsActivity a = Robolectric.buildActivity(TaxGrbsActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.taxMainGridviewByGrbs);
		assertEquals("个税完税查询", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.public_main_griditem_text)).getText());
		grid.performItemClick(null, 0, 0);
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(GsLoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen built from that intent must stay open.
		assertFalse(Robolectric.buildActivity(GsLoginActivity.class, login).setup().get().isFinishing());
		// An empty ZRRInfo is enough to count as signed in.
		NstApp.zrrInfo = new ZRRInfo();
		grid.performItemClick(null, 0, 0);
		assertEquals(GsWszmCxActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		NstApp.zrrInfo = null;
	}
}
