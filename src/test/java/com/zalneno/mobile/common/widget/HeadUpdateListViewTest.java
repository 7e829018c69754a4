/*
 * Pages a HeadUpdateListView with a page size of 10 against a total of 25 and records each
 * onRefresh call. Clicking load-more asks for the next page, and refreshLoadMoreState with the
 * total decides whether the footer stays. resetPageState, showLoading and loadError then show a
 * failed page being requested again.
 */
package com.zalneno.mobile.common.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;

import com.zalneno.mobile.common.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "load more" footer pages through the total the server gave. */
@RunWith(RobolectricTestRunner.class)
public class HeadUpdateListViewTest {

	@Test
	public void loadMorePagesUntilTheTotal() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HeadUpdateListView list = new HeadUpdateListView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.page_size, "10").build());
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a" }));
		final List<String> calls = new ArrayList<String>();
		list.setOnRefreshListener(new HeadUpdateListView.OnRefreshListener() {
			public void onRefresh() {
				calls.add("refresh");
			}

			public void onRefresh(int currentPage, int pageSize, boolean reload) {
				calls.add(currentPage + "/" + pageSize + "/" + reload);
			}
		});
		View more = list.findViewById(R.id.btnLoadMore);
		View footer = list.findViewById(R.id.llLoadMore);

		// After page 1, 10 of 25 rows are covered, so the footer stays.
		list.refreshLoadMoreState("25");
		assertEquals(View.VISIBLE, footer.getVisibility());
		more.performClick();
		list.refreshLoadMoreState("25");
		assertEquals(View.VISIBLE, footer.getVisibility());
		more.performClick();
		list.refreshLoadMoreState("25");
		// Three pages of 10 cover 30, which is at least 25, so the footer hides.
		assertEquals(View.GONE, footer.getVisibility());
		assertEquals("[2/10/false, 3/10/false]", calls.toString());

		// a failed page is asked for again; a total of "0" hides the footer
		list.resetPageState();
		list.refreshLoadMoreState("25");
		more.performClick();
		list.showLoading();
		// The failed request leaves the page unchanged, so the next click asks for page 2 again.
		list.loadError();
		more.performClick();
		assertEquals("[2/10/false, 3/10/false, 2/10/false, 2/10/false]", calls.toString());
		// With zero rows there is nothing more to load.
		list.refreshLoadMoreState("0");
		assertEquals(View.GONE, footer.getVisibility());
	}
}
