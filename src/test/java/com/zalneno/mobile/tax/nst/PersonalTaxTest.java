/*
 * Seeds the test server with personal tax records dated relative to today, then walks the personal
 * flow. The grid item on TaxGrbsActivity opens GsLoginActivity, where a wrong password and then
 * the right one log the person in. GsWszmCxActivity then lists the last three months of records,
 * and Load More widens the range to six. declared writes into the server's data, and recordsSince
 * counts that same data over the range the screen shows. The expected row counts therefore include
 * any records the server already holds for this ID.
 */
package com.zalneno.mobile.tax.nst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.tax.nst.activity.GsLoginActivity;
import com.zalneno.mobile.tax.nst.activity.GsWszmCxActivity;
import com.zalneno.mobile.tax.nst.activity.TaxGrbsActivity;
import com.zalneno.mobile.tax.nst.model.PublicGrsdsInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The personal tax entry (launched by intent), the person's login and the tax-paid records, three months at a time. */
public class PersonalTaxTest extends AppTestBase {

	/**
	 * The person's certificate number: it is the login name and also the NSRSBH of every seeded
	 * record.
	 */
	static final String ID = "440106199001011234";

	/** A record of the person declared the given number of months ago. */
	static void declared(int monthsAgo, String item) {
		JsonObject r = new JsonObject();
		r.addProperty("NSRSBH", ID);
		// Dates from DateUtils.getBeforeMonths are compared as strings in recordsSince.
		r.addProperty("SBRQ", DateUtils.getBeforeMonths(monthsAgo));
		r.addProperty("SZMC", "个人所得税");
		r.addProperty("SDXMMC", item);
		r.addProperty("SSSQQ", "2000-01-01");
		r.addProperty("SSSQZ", "2000-01-31");
		r.addProperty("SJJE", "100.00");
		// Added to the server's live data, so the records stay for the rest of the class unless
		// restartServer reloads the data file.
		server.data.add("grsds", r);
	}

	/** The person's records declared in [from, today]. */
	static int recordsSince(String from) {
		// Both bounds are inclusive. With from set to three months back, the one-month-old record
		// counts and the four-month-old one does not.
		String today = DateUtils.getBeforeMonths(0);
		int n = 0;
		for (JsonObject r : server.data.where("grsds", "NSRSBH", ID)) {
			String d = r.get("SBRQ").getAsString();
			if (d.compareTo(from) >= 0 && d.compareTo(today) <= 0) {
				n++;
			}
		}
		return n;
	}

	static boolean shows(ListAdapter a, String item) {
		for (int i = 0; i < a.getCount(); i++) {
			// Rows are PublicGrsdsInfo items, and SDXMMC holds the marker text that each seeded
			// record carries.
			if (item.equals(((PublicGrsdsInfo) a.getItem(i)).getSDXMMC())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void thePersonLogsInAndPagesBackThroughTheRecords() throws Exception {
		// Cleared so that the null check after the failed login shows the failure set nothing.
		NstApp.zrrInfo = null;
		declared(1, "一个月前");
		declared(4, "四个月前");
		TaxGrbsActivity entry = Robolectric.buildActivity(TaxGrbsActivity.class, new Intent()).setup().get();
		((GridView) entry.findViewById(R.id.taxMainGridviewByGrbs)).performItemClick(null, 0, 0);
		Intent next = shadowOf(entry).getNextStartedActivity();
		assertEquals(GsLoginActivity.class.getName(), next.getComponent().getClassName());

		final GsLoginActivity login = Robolectric.buildActivity(GsLoginActivity.class, next).setup().get();
		LoginTest.waitCaptcha();
		LoginTest.type(login, R.id.edvLoginName, ID);
		// the enterprise password of another account is no person's
		LoginTest.type(login, R.id.edvLoginPaw, "123456");
		LoginTest.type(login, R.id.edvLoginCheckCode, LoginTest.session().captcha);
		assertEquals("证件号码或密码错误", LoginTest.nextAlertAfter(login.findViewById(R.id.btnLogin)));
		assertNull(NstApp.zrrInfo);
		LoginTest.waitCaptcha();
		LoginTest.type(login, R.id.edvLoginPaw, "111111");
		LoginTest.type(login, R.id.edvLoginCheckCode, LoginTest.session().captcha);
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(new Until() {
			public boolean done() {
				return login.isFinishing();
			}
		});
		assertEquals("张伟", NstApp.zrrInfo.getNSRMC());
		assertTrue(NstApp.isLoginByGs);
		next = shadowOf(login).getNextStartedActivity();
		assertEquals(GsWszmCxActivity.class.getName(), next.getComponent().getClassName());

		// the last three months, then three more going back
		GsWszmCxActivity list = Robolectric.buildActivity(GsWszmCxActivity.class, next).setup().get();
		final TextView label = (TextView) list.findViewById(R.id.tvDeclareDateByGs);
		// The ListView wraps its adapter in a HeaderViewListAdapter, so the wrapped adapter counts
		// only the record rows, without any header or footer.
		final ListAdapter rows = ((HeaderViewListAdapter) ((ListView) list.findViewById(R.id.lvListByGs)).getAdapter()).getWrappedAdapter();
		waitFor(new Until() {
			public boolean done() {
				// The person's name in brackets appears in the label once the first query has
				// returned.
				return label.getText().toString().contains("【张伟】");
			}
		});
		String from = DateUtils.getBeforeMonths(3);
		assertTrue(label.getText().toString().startsWith(from + " 至 " + DateUtils.getBeforeMonths(0)));
		assertEquals(recordsSince(from), rows.getCount());
		assertTrue(shows(rows, "一个月前"));
		assertFalse(shows(rows, "四个月前"));

		// Load More moves the start of the range to six months back and keeps today as the end;
		// the label's new start shows the query has finished.
		list.findViewById(R.id.btnLoadMore).performClick();
		final String older = DateUtils.getBeforeMonths(6);
		waitFor(new Until() {
			public boolean done() {
				return label.getText().toString().startsWith(older);
			}
		});
		assertEquals(recordsSince(older), rows.getCount());
		assertTrue(shows(rows, "四个月前"));
	}
}
