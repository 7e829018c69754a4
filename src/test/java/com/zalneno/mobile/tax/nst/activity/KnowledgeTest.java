/*
 * Robolectric tests check the tax-knowledge screens: KnowledgeMainActivity's grid, the three entry
 * libraries (flow, law and problem) with their category and entry lists, the entry detail screens,
 * and seven pages that load an address given by the server. Each test builds an activity, uses
 * waitFor to wait until the server's data reaches a list, view or dialog, then checks list rows,
 * titles and what a WebView was asked to load. The helpers at the end read and tap list rows by
 * adapter position with headers skipped, act out a pull-down drag, and read a title bar or the
 * text of the showing alert. Library screens show either the category list or the entry list, and
 * the tests check which one is visible after each step.
 */
package com.zalneno.mobile.tax.nst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.mobile.tax.nst.AppTestBase;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.utils.TaxknowledgeConstantsURL;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The tax-knowledge page: its grid, the three libraries, the entry details and the seven server-addressed pages. */
public class KnowledgeTest extends AppTestBase {

	@Test
	public void gridOpensTheLibrariesAndTheColumnPages() throws Exception {
		KnowledgeMainActivity main = Robolectric.buildActivity(KnowledgeMainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.knowledgeMainGridview);
		// 15 cells: positions 0 to 2 open the libraries, 3 to 13 open KnowledgeZlDetailActivity,
		// and 14 is blank.
		assertEquals(15, grid.getAdapter().getCount());
		Class<?>[] lists = {KnowledgeFlowActivity.class, KnowledgeLawActivity.class, KnowledgeProblemActivity.class};
		for (int pos = 0; pos < 15; pos++) {
			// performItemClick with a freshly made cell view calls the grid's click listener
			// without needing a layout pass.
			grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
			Intent next = shadowOf(main).getNextStartedActivity();
			if (pos < 3) {
				assertEquals(lists[pos].getName(), next.getComponent().getClassName());
			} else if (pos < 14) {
				// the column page loads the address its cell names, under the cell's label
				String label = ((TextView) grid.getAdapter().getView(pos, null, grid).findViewById(R.id.public_main_griditem_text)).getText().toString();
				KnowledgeZlDetailActivity zl = Robolectric.buildActivity(KnowledgeZlDetailActivity.class, next).setup().get();
				assertEquals(label, title(zl, R.id.tvTitle));
				// The cell's page is passed as a TaxknowledgeConstantsURL extra; its index selects
				// the address, and the detail page loads what the static getValue gives for that
				// index.
				TaxknowledgeConstantsURL url = (TaxknowledgeConstantsURL) next.getExtras().get("url");
				assertTrue(url.getValue(url.getIndex()).startsWith("http://www.taxinfo.example/wap/"));
				assertEquals(TaxknowledgeConstantsURL.getValue(url.getIndex()), shadowOf((WebView) zl.findViewById(R.id.wvNr)).getLastLoadedUrl());
			} else {
				assertNull(next);	// the blank cell
			}
		}
	}

	@Test
	public void flowBrowsesACategorySearchesAndOpensAnEntry() throws Exception {
		final KnowledgeFlowActivity flow = Robolectric.buildActivity(KnowledgeFlowActivity.class).setup().get();
		final ListView cats = (ListView) flow.findViewById(R.id.lvCategoryList);
		final ListView items = (ListView) flow.findViewById(R.id.lvItemList);
		waitFor(new Until() {
			public boolean done() {
				// The category list fills in after the server replies, so the rows are polled
				// until one appears.
				return rows(cats, R.id.tvType).size() > 0;
			}
		});
		assertEquals("[税务登记, 发票办理, 申报纳税]", rows(cats, R.id.tvType).toString());
		// Tapping a category swaps in the entry list and uses the category name as the title.
		tap(cats, 0);
		waitFor(visible(items));
		assertEquals("税务登记", title(flow, R.id.tvTitle));
		assertEquals("[注销税务登记办理流程, 变更税务登记办理流程, 设立税务登记办理流程]", rows(items, R.id.tvName).toString());
		assertEquals("2026-05-18", rows(items, R.id.tvDate).get(0));

		// an entry opens its detail: the server's title and text
		tap(items, 2);
		Intent next = shadowOf(flow).getNextStartedActivity();
		final KnowledgeDetailActivity detail = Robolectric.buildActivity(KnowledgeDetailActivity.class, next).setup().get();
		waitFor(new Until() {
			public boolean done() {
				return ((TextView) detail.findViewById(R.id.tvArticleTitle)).getText().length() > 0;
			}
		});
		assertEquals("税务登记", title(detail, R.id.tvTitle));
		assertEquals("设立税务登记办理流程", ((TextView) detail.findViewById(R.id.tvArticleTitle)).getText().toString());
		// The article body is loaded as data with a base URL, so getLastLoadDataWithBaseURL holds
		// its text.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.wvNr)).getLastLoadDataWithBaseURL().data.contains("领取营业执照之日起30日内"));

		// Back returns to the categories; a search covers the whole library
		flow.findViewById(R.id.tvTitle).findViewById(R.id.ibTitleLeft).performClick();
		assertEquals(View.VISIBLE, cats.getVisibility());
		assertEquals("办税流程", title(flow, R.id.tvTitle));
		EditText box = (EditText) flow.findViewById(R.id.etSearchText);
		// A box holding only spaces counts as empty and brings a toast.
		box.setText("  ");
		flow.findViewById(R.id.btnSearch).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		box.setText("发票");
		flow.findViewById(R.id.btnSearch).performClick();
		waitFor(visible(items));
		assertEquals("[发票代开办理流程, 发票领用办理流程]", rows(items, R.id.tvName).toString());
		// A search with no hits shows the no-results alert and leaves the entry list empty.
		box.setText("车船税");
		flow.findViewById(R.id.btnSearch).performClick();
		waitFor(new Until() {
			public boolean done() {
				return alertText() != null;
			}
		});
		assertEquals("没有符合条件的查询结果", alertText());
		assertEquals(0, rows(items, R.id.tvName).size());
	}

	@Test
	public void pullingDownAnEntryListBringsBackCategoriesThatOpen() throws Exception {
		// Each of the three library screens is checked the same way, with the screen's class as
		// the assertion message.
		Class<?>[] screens = {KnowledgeFlowActivity.class, KnowledgeLawActivity.class, KnowledgeProblemActivity.class};
		for (Class<?> c : screens) {
			@SuppressWarnings("unchecked")
			Activity a = Robolectric.buildActivity((Class<Activity>) c).setup().get();
			final ListView cats = (ListView) a.findViewById(R.id.lvCategoryList);
			final ListView items = (ListView) a.findViewById(R.id.lvItemList);
			waitFor(new Until() {
				public boolean done() {
					return rows(cats, R.id.tvType).size() > 0;
				}
			});
			String libraryTitle = title(a, R.id.tvTitle);
			tap(cats, 0);
			waitFor(visible(items));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));	// the rows are laid out
			// pullDown starts near the top of the list, so the drag counts as a pull and not as a
			// tap on a row.
			pullDown(items);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			waitFor(visible(cats));
			assertNull("the pull opens no entry", shadowOf(a).getNextStartedActivity());
			assertEquals(View.GONE, items.getVisibility());
			// the categories shown are the screen's own state again: a tap opens the category
			String second = rows(cats, R.id.tvType).get(1);
			tap(cats, 1);
			assertNull(c.getName(), shadowOf(a).getNextStartedActivity());
			waitFor(visible(items));
			assertEquals(second, title(a, R.id.tvTitle));
			assertFalse(rows(items, R.id.tvName).isEmpty());
		}
	}

	@Test
	public void lawPagesACategoryAndMarksExpiredEntries() throws Exception {
		final KnowledgeLawActivity law = Robolectric.buildActivity(KnowledgeLawActivity.class).setup().get();
		final ListView cats = (ListView) law.findViewById(R.id.lvCategoryList);
		final ListView items = (ListView) law.findViewById(R.id.lvItemList);
		waitFor(new Until() {
			public boolean done() {
				return rows(cats, R.id.tvType).size() > 0;
			}
		});
		// Two rounds show that paging starts again from page one each time the category is
		// reopened.
		for (int round = 0; round < 2; round++) {
			tap(cats, 0);	// 增值税: 12 entries, 10 a page
			waitFor(visible(items));
			assertEquals(10, rows(items, R.id.tvName).size());
			// The load-more footer's ids come from the common module's R class, not this app's.
			final View more = items.findViewById(com.zalneno.mobile.common.R.id.btnLoadMore);
			assertEquals("round " + round, View.VISIBLE, items.findViewById(com.zalneno.mobile.common.R.id.llLoadMore).getVisibility());
			more.performClick();
			waitFor(new Until() {
				public boolean done() {
					return rows(items, R.id.tvName).size() == 12;
				}
			});
			// With all 12 entries shown, the footer is hidden.
			assertEquals(View.GONE, items.findViewById(com.zalneno.mobile.common.R.id.llLoadMore).getVisibility());
			int expired = 0;
			// tvSfyx holds each entry's validity text, and three of the twelve are expected to be
			// marked expired.
			for (String s : rows(items, R.id.tvSfyx)) {
				expired += "失效".equals(s) ? 1 : 0;
			}
			assertEquals(3, expired);
			// Back leaves the entry list, so the next round's tap loads the category again.
			law.onKeyDown(KeyEvent.KEYCODE_BACK, null);	// the next round opens the category afresh
		}
	}

	@Test
	public void entryDetailsByIntentAndAnUnknownEntry() throws Exception {
		// Each screen gets zljm and zskz extras; the third asks KnowledgeDetailActivity for an id
		// from another library and expects the no-results alert.
		Class<?>[] screens = {KnowledgeLawDetailActivity.class, KnowledgeProblemDetailActivity.class, KnowledgeDetailActivity.class};
		String[][] asked = {{"ZL10201", "0000000001", "中华人民共和国企业所得税法"}, {"ZL20201", "0000000002", "逾期申报会有什么后果？"}, {"ZL20201", "0000000001", null}};
		for (int i = 0; i < screens.length; i++) {
			Intent in = new Intent().putExtra("title", "详情").putExtra("zljm", asked[i][0]).putExtra("zskz", asked[i][1]);
			@SuppressWarnings("unchecked")
			final Activity a = Robolectric.buildActivity((Class<Activity>) screens[i], in).setup().get();
			waitFor(new Until() {
				public boolean done() {
					// The wait ends on either outcome: an article title appears or an alert shows.
					return ((TextView) a.findViewById(R.id.tvArticleTitle)).getText().length() > 0 || alertText() != null;
				}
			});
			assertEquals("详情", title(a, R.id.tvTitle));
			if (asked[i][2] != null) {
				assertEquals(asked[i][2], ((TextView) a.findViewById(R.id.tvArticleTitle)).getText().toString());
				assertTrue(shadowOf((WebView) a.findViewById(R.id.wvNr)).getLastLoadDataWithBaseURL().data.startsWith("<p>"));
			} else {
				// an entry of another library is not found there
				assertEquals("没有符合条件的查询结果", alertText());
			}
		}
	}

	@Test
	public void theSevenPagesLoadTheAddressTheServerGivesEncrypted() throws Exception {
		// Each page is expected to load the base address plus its path plus index.shtml; the last
		// page has an empty path.
		Class<?>[] pages = {KnowledgeBsznDetailActivity.class, KnowledgeXbnsrfdDetailActivity.class, KnownsrxtDetailActivity.class,
				KnowrdwtDetailActivity.class, KnowssyhDetailActivity.class, KnowsszlDetailActivity.class, KnowxbnsrfdDetailActivity.class};
		String[] urls = {"wap/bszn/", "wap/xbnsrfd/", "wap/nsrxt/", "wap/rdwt/", "wap/ssyh/", "wap/sszl/", ""};
		for (int i = 0; i < pages.length; i++) {
			Intent in = new Intent().putExtra("title", "专题");
			@SuppressWarnings("unchecked")
			final Activity a = Robolectric.buildActivity((Class<Activity>) pages[i], in).setup().get();
			waitFor(new Until() {
				public boolean done() {
					return shadowOf((WebView) a.findViewById(R.id.wvNr)).getLastLoadedUrl() != null;
				}
			});
			// These pages use computetvTitle as their title view rather than tvTitle.
			assertEquals("专题", title(a, R.id.computetvTitle));
			assertEquals("http://www.taxinfo.example/" + urls[i] + "index.shtml", shadowOf((WebView) a.findViewById(R.id.wvNr)).getLastLoadedUrl());
		}
	}

	/** Drags the list down from its top and lets go, as a finger pulls to refresh. */
	static void pullDown(ListView lv) {
		// All events share one timestamp; y climbs from 10 to 900 in steps, so the list sees a
		// long downward drag and not a tap.
		long t = SystemClock.uptimeMillis();
		int[] ys = {10, 100, 300, 600, 900};
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
		for (int y : ys) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
	}

	/** The views' texts of the list's rows (the adapter's own rows, without header and footer). */
	static List<String> rows(ListView lv, int id) {
		List<String> out = new ArrayList<String>();
		// getAdapter includes header and footer positions, so the loop starts after the headers
		// and stops before the footers.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			// getView with no view to reuse builds a fresh row, so rows that are off screen can be
			// read too.
			out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString());
		}
		return out;
	}

	/** Taps the row-th row of the list (below its header). */
	static void tap(ListView lv, int row) {
		// pos moves the row past the headers, and the item id is taken from the list so listeners
		// get the same id a real tap would pass.
		int pos = row + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getItemIdAtPosition(pos));
	}

	static String title(Activity a, int id) {
		// Title views keep their text in tvTitleText, which is looked up inside the given title
		// view.
		return ((TextView) a.findViewById(id).findViewById(R.id.tvTitleText)).getText().toString();
	}

	static String alertText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns null when no dialog is showing or it has no tvDlgMsg, so a waitFor condition can
		// poll until an alert appears.
		if (d == null || !d.isShowing()) {
			return null;
		}
		TextView tv = (TextView) d.findViewById(com.zalneno.mobile.common.R.id.tvDlgMsg);
		return tv == null ? null : tv.getText().toString();
	}
}
