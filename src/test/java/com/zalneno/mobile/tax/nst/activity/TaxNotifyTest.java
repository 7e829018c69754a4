package com.zalneno.mobile.tax.nst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.tax.nst.AppTestBase;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.TaxNotifyInfo;
import com.zalneno.mobile.tax.nst.model.TaxPayInMobileSummaryInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Notifications: the list with read state, the web detail, the message hub and its three tabs. */
@Config(shadows = { AppTestBase.ActivityGroupAsIs.class, AppTestBase.TabActivityAsIs.class, AppTestBase.TabHostAsIs.class,
		AppTestBase.TabSpecAsIs.class })
public class TaxNotifyTest extends AppTestBase {

	@Before
	public void signIn() throws Exception {
		login("440100000000001", "123456");
	}

	/** Waits until the list shows rows (the header row excluded). */
	static void rows(final ListView lv, final int n) throws Exception {
		waitFor(new Until() {
			public boolean done() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() >= n;
			}
		});
	}

	static TaxNotifyInfo row(ListView lv, int i) {
		return (TaxNotifyInfo) lv.getItemAtPosition(i + lv.getHeaderViewsCount());
	}

	@Test
	public void listShowsReadStateAndOpeningMarksRead() throws Exception {
		TaxNotifyActivity a = Robolectric.buildActivity(TaxNotifyActivity.class).setup().get();
		final HeadUpdateListView lv = (HeadUpdateListView) a.findViewById(R.id.lvNotifyList);
		rows(lv, 6);
		// row 0, a risk notice (type 20), is unread: opening it asks to see the e-tax bureau and marks it read
		View v0 = lv.getAdapter().getView(1, null, lv);
		final View icon = v0.findViewById(R.id.tvNewIcon);
		assertEquals(View.VISIBLE, icon.getVisibility());
		lv.performItemClick(v0, 1, 0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(new Until() {
			public boolean done() {
				return icon.getVisibility() == View.INVISIBLE;
			}
		});
		assertEquals("20", server.data.first("tx", "message_id", "TX20261216002").get("zt").getAsString());
		// drawn again, it stays read
		assertEquals(View.INVISIBLE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.tvNewIcon).getVisibility());
		// row 1, a tax notice (type 10), opens the web detail on its page, which marks it read
		assertEquals("10", row(lv, 1).getZt());
		lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 0);
		Intent in = shadowOf(a).getNextStartedActivityForResult().intent;
		final TaxNotifyDetailWebActivity web = Robolectric.buildActivity(TaxNotifyDetailWebActivity.class, in).setup().get();
		assertEquals("http://www.taxinfo.example/wap/tzgg/TZ202612010001.shtml",
				shadowOf((WebView) web.findViewById(R.id.notifyWebview)).getLastLoadedUrl());
		waitFor(new Until() {
			public boolean done() {
				web.finish();
				return shadowOf(web).getResultIntent().getBooleanExtra("IS_SUECCESS", false);
			}
		});
		shadowOf(a).receiveResult(in, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		assertEquals("20", row(lv, 1).getZt());
		assertEquals("20", server.data.first("tx", "message_id", "TX20261201001").get("zt").getAsString());
	}

	@Test
	public void hubTabsListNoticesUndeclaredAndUnpaid() throws Exception {
		// the hub, which nothing starts: tax notices (type 10), opened in the detail with their HTML
		TaxNewNotifyActivity hub = Robolectric.buildActivity(TaxNewNotifyActivity.class).setup().get();
		Activity tz = TaxEnterpriseTest.tab(hub, R.id.tabNewnotifytz, "tab_tag_tz");
		HeadUpdateListView lv = (HeadUpdateListView) tz.findViewById(R.id.lvAdvisoryList);
		rows(lv, 2);
		assertEquals("TZ202612010001", row(lv, 0).getTZLSH());
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
		final TaxNewNtfDetailActivity d = Robolectric.buildActivity(TaxNewNtfDetailActivity.class,
				shadowOf(tz).getNextStartedActivity()).setup().get();
		waitFor(new Until() {
			public boolean done() {
				return ((TextView) d.findViewById(R.id.evQuestionContent1)).getText().toString().contains("汇算清缴申报，并结清");
			}
		});
		// undeclared levies and unpaid vouchers of the taxpayer
		Activity wsb = TaxEnterpriseTest.tab(hub, R.id.tabNewnotifysstz, "tab_tag_sstz");
		ListView l2 = (ListView) wsb.findViewById(R.id.lvList);
		rows(l2, 5);
		Activity wjk = TaxEnterpriseTest.tab(hub, R.id.tabNewnotifysstz1, "tab_tag_fc");
		ListView l3 = (ListView) wjk.findViewById(R.id.lvList);
		rows(l3, 2);
		// a voucher opens its lines
		l3.performItemClick(l3.getAdapter().getView(1, null, l3), 1, 0);
		Intent items = shadowOf(wjk).getNextStartedActivity();
		assertEquals(TaxArrearsItemListActivity.class.getName(), items.getComponent().getClassName());
		assertEquals(((TaxPayInMobileSummaryInfo) l3.getItemAtPosition(1)).getYZPZXH(), items.getStringExtra("YZPZXH"));
		// the notices' list is cached under its own key, not under the advisory list's
		assertEquals("", ConfigTools.getConfigValue(TaxAdvisoryActivity.class.getName() + ".ADVISORY_LIST", "",
				NstApp.nsrInfo.getPK(), true));
	}

	@Test
	public void theUnpaidTabOfATaxpayerWithNothingUnpaidTellsSo() throws Exception {
		login("440100000000002", "654321");
		TaxNewNotifyActivity hub = Robolectric.buildActivity(TaxNewNotifyActivity.class).setup().get();
		final View none = TaxEnterpriseTest.tab(hub, R.id.tabNewnotifysstz1, "tab_tag_fc").findViewById(R.id.tvArrearsNull);
		waitFor(visible(none));
	}
}
