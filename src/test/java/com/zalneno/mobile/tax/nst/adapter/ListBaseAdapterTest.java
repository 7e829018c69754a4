/*
 * Checks that ListBaseAdapter fills a row's views from the item's fields matched by tag, then
 * passes the row to setSpecialData for its own changes. It also checks that a reused row keeps no
 * old values.
 */
package com.zalneno.mobile.tax.nst.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.zalneno.mobile.tax.nst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListBaseAdapterTest {

	// a row of the window list: field names = the row's tags
	static class Window {
		/**
		 * Shown in tvWindowName; dhrs is shown in tvWaittingCount.
		 */
		private String ckmc;
		private String dhrs;

		Window(String ckmc, String dhrs) {
			this.ckmc = ckmc;
			this.dhrs = dhrs;
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void fillsEachRowByTagThenHandsItToSetSpecialData() {
		List<Window> list = new ArrayList<Window>();
		list.add(new Window("综合窗口", "7"));
		list.add(new Window("发票窗口", null));
		ListBaseAdapter<Window> adapter = new ListBaseAdapter<Window>(RuntimeEnvironment.getApplication(), list,
				R.layout.public_flowdetail_listitem_layout) {
			@Override
			protected View setSpecialData(Window info, View view) {
				TextView count = (TextView) view.findViewById(R.id.tvWaittingCount);
				// This appends to the text already filled in, which proves that setSpecialData
				// runs after the tag fill: "7" becomes "7人".
				count.setText(count.getText() + "人");
				return view;
			}
		};

		assertEquals(2, adapter.getCount());
		View first = adapter.getView(0, null, null);
		assertEquals("综合窗口", text(first, R.id.tvWindowName));
		assertEquals("7人", text(first, R.id.tvWaittingCount));
		// a field without a value leaves nothing of the row before it
		View second = adapter.getView(1, first, null);
		assertEquals("发票窗口", text(second, R.id.tvWindowName));
		assertEquals("人", text(second, R.id.tvWaittingCount));
	}
}
