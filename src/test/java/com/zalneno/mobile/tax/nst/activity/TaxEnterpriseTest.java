/*
 * Exercises the enterprise-information screens inside their tabbed host, where the @Config shadows
 * let the platform's ActivityGroup and TabHost code start each tab's screen. tab clicks a radio
 * and fetches that tab's activity by tag; rows and waitField poll until a list or a tagged
 * TextView shows what is expected; open clicks a row, checks which screen its intent names and
 * builds it. The last test clears the session's taxpayer, so the screen starts the login for a
 * result, and after a fresh login the result is fed back and the data appears.
 */
package com.zalneno.mobile.tax.nst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.mobile.tax.nst.AppTestBase;
import com.zalneno.mobile.tax.nst.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Enterprise information: registration, investors, properties, projects, land use, tax categories. */
@Config(shadows = { AppTestBase.ActivityGroupAsIs.class, AppTestBase.TabActivityAsIs.class, AppTestBase.TabHostAsIs.class,
		AppTestBase.TabSpecAsIs.class })
public class TaxEnterpriseTest extends AppTestBase {

	/** The screen a tab of a TabActivity shows, after its radio button is clicked. */
	static Activity tab(ActivityGroup host, int radio, String tag) {
		// The click switches tabs first; getActivity then looks the screen up by the tab's tag and
		// returns null for a tag that does not match.
		host.findViewById(radio).performClick();
		return host.getLocalActivityManager().getActivity(tag);
	}

	@Before
	public void signIn() throws Exception {
		// Every test starts signed in; the session test later clears the taxpayer from that
		// session.
		login("440100000000001", "123456");
	}

	/** The text of the leaf TextView tagged with a field name, or null. */
	static String field(View v, String tag) {
		// Depth-first: children are searched in order and the first match wins, and a ViewGroup
		// never matches itself, so only leaves count.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = field(((ViewGroup) v).getChildAt(i), tag);
				if (t != null) {
					return t;
				}
			}
			return null;
		}
		// tag.equals lets a view with a null tag simply fail the match.
		return v instanceof TextView && tag.equals(v.getTag()) ? ((TextView) v).getText().toString() : null;
	}

	static void waitField(final Activity a, final String tag, final String text) throws Exception {
		waitFor(new Until() {
			public boolean done() {
				// Searching from the decor view finds the field anywhere in the window;
				// text.equals copes with a null result while the field is not there yet.
				return text.equals(field(a.getWindow().getDecorView(), tag));
			}
		});
	}

	/** Waits for n rows in the list, clicks row i and builds the screen it starts. */
	static <T extends Activity> T open(Activity a, int listId, int n, int i, Class<T> detail) throws Exception {
		final ListView lv = (ListView) a.findViewById(listId);
		rows(lv, n);
		// i is a zero-based data-row index and i + 1 skips one header, so i = 1 clicks adapter
		// position 2.
		lv.performItemClick(null, i + 1, 0);
		Intent in = shadowOf(a).getNextStartedActivity();
		// Fails early if the click started a different screen than expected.
		assertEquals(detail.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(detail, in).setup().get();
	}

	static void rows(final ListView lv, final int n) throws Exception {
		waitFor(new Until() {
			public boolean done() {
				// Header and footer counts are subtracted as the list reports them, and the match
				// is exact.
				return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == n;
			}
		});
	}

	static <T extends Activity> T screen(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	@Test
	public void registrationInvestorsPropertiesAndLandUse() throws Exception {
		TaxEnterpriseMainActivity m = screen(TaxEnterpriseMainActivity.class);
		Activity dj = tab(m, R.id.tabEnterpriseDJ, "tab_tag_dj");
		// The registration fields are awaited first; once the name is shown, the next field is
		// read directly.
		waitField(dj, "NSRMC", "广州示例贸易有限公司");
		assertEquals("陈建国", field(dj.getWindow().getDecorView(), "FDDBR_MC"));

		Activity tzf = tab(m, R.id.tabEnterpriseTZF, "tab_tag_tzf");
		ListView lv = (ListView) tzf.findViewById(R.id.lvTaxEtprsTZFList);
		rows(lv, 2);
		// the detail, which nothing starts, launched with a row of the list
		Intent in = new Intent(tzf, TaxEnterpriseTZFDetailActivity.class).putExtra("info", (java.io.Serializable) lv.getItemAtPosition(1));
		// The item is cast to Serializable so putExtra stores it under the key the detail reads.
		View d = Robolectric.buildActivity(TaxEnterpriseTZFDetailActivity.class, in).setup().get().getWindow().getDecorView();
		assertEquals("3,000,000.00元", field(d, "TZJE"));
		assertEquals("60.00%", field(d, "TZBL"));

		// Index 1 opens the second property of the two.
		View fc = open(tab(m, R.id.tabEnterpriseFC, "tab_tag_fc"), R.id.lvTaxEtprsFCList, 2, 1, TaxEnterpriseFCDetailActivity.class).getWindow().getDecorView();
		assertEquals("黄埔仓库", field(fc, "FCMC"));

		View td = open(tab(m, R.id.tabEnterpriseTDSY, "tab_tag_tdsy"), R.id.lvTaxEtprsTDSYList, 2, 0, TaxEnterpriseTDSYDetailActivity.class).getWindow().getDecorView();
		assertEquals("12,000.00元", field(td, "NSE"));
		assertEquals("6.00", field(td, "TDDJ"));
	}

	@Test
	public void projectsComeIn12MonthPages() throws Exception {
		Activity a = tab(screen(TaxEnterpriseMainActivity.class), R.id.tabEnterpriseTDZZ, "tab_tag_tdzz");
		ListView lv = (ListView) a.findViewById(R.id.lvTaxEtprsFDCXMList);
		// The first page holds one project; load more adds a second.
		rows(lv, 1);
		assertEquals("示例花园一期", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tvTaxEtprsFDCXMMc)).getText().toString());
		// The load-more button is looked up among the list's own views.
		lv.findViewById(R.id.btnLoadMore).performClick();
		rows(lv, 2);
		// Only the caption's end is fixed: it must end with today's date.
		assertTrue(((TextView) a.findViewById(R.id.tvFdcxmDate)).getText().toString().endsWith(" 至 "
				+ new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + " 的数据"));
		TaxEnterpriseFDCXMDetailActivity d = open(a, R.id.lvTaxEtprsFDCXMList, 2, 1, TaxEnterpriseFDCXMDetailActivity.class);
		waitField(d, "XMMC", "示例商业广场");
		assertEquals("18,200.00", field(d.getWindow().getDecorView(), "KSMJ"));
	}

	@Test
	public void taxCategoriesByIntent() throws Exception {
		// Eight categories are expected; index 0 opens the first.
		View d = open(screen(TaxEnterpriseSFZXXActivity.class), R.id.lvTaxEtprsSFZList, 8, 0, TaxEnterpriseSFZDetailActivity.class).getWindow().getDecorView();
		assertEquals("商业（3%）", field(d, "zspmMc"));
	}

	@Test
	public void aSessionThatExpiredOpensTheLoginAndTheRequestIsRepeated() throws Exception {
		// Clearing the taxpayer of the server session held under the app's cookie makes the
		// screen's first request come back as expired.
		server.session(com.zalneno.mobile.common.app.CommonConstants.userCookieStr).nsr = null;
		final TaxEnterpriseDJActivity dj = screen(TaxEnterpriseDJActivity.class);
		waitFor(new Until() {
			public boolean done() {
				// peek leaves the intent in place; the next line takes it.
				return shadowOf(dj).peekNextStartedActivityForResult() != null;
			}
		});
		Intent in = shadowOf(dj).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), in.getComponent().getClassName());
		login("440100000000001", "123456");
		// Feeding back the login's OK result to the screen that asked must make it repeat its
		// request for the name to appear.
		shadowOf(dj).receiveResult(in, Activity.RESULT_OK, new Intent());
		waitField(dj, "NSRMC", "广州示例贸易有限公司");
	}
}
