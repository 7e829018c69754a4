package com.zalneno.mobile.tax.nst.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.mobile.tax.nst.AppTestBase;
import com.zalneno.mobile.tax.nst.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Service-hall traffic: the region map, a district's offices (KS "N"), an office's windows (KS "Y"). */
public class PublicFlowTest extends AppTestBase {

	/** Taps a cell of the public-services grid and returns the screen it opens. */
	static Intent fromPublicMain(int position) {
		PublicMainActivity main = Robolectric.buildActivity(PublicMainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.publicMainGridview);
		grid.performItemClick(null, position, position);
		return shadowOf(main).getNextStartedActivity();
	}

	/** Builds the activity that an intent names. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The row view of a list entry (position 0 of a HeadUpdateListView is its header). */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Waits for the list's rows to come. */
	static ListView rowsCome(Activity a, int id) throws Exception {
		final ListView lv = (ListView) a.findViewById(id);
		waitFor(new Until() {
			public boolean done() {
				return rows(lv) > 0;
			}
		});
		return lv;
	}

	/** Waits for an alert and returns its text. */
	static String alerted() throws Exception {
		waitFor(new Until() {
			public boolean done() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvDlgMsg) != null;
			}
		});
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDlgMsg)).getText().toString();
	}

	/** Pulls a list down from its top and lets go, as a finger would. */
	static void pull(ListView lv) {
		long t = SystemClock.uptimeMillis();
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 50; y <= 450; y += 40) {
			lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
			lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			lv.layout(0, 0, 480, 800);
		}
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 450, 0));
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	@Test
	public void regionToOfficesToWindows() throws Exception {
		PublicFlowAreaActivity area = open(fromPublicMain(7));
		// 龙岗区 (mov3, dm 440307) has one office
		area.findViewById(R.id.mov3).findViewById(R.id.tvCircle).performClick();
		Intent toOffices = shadowOf(area).getNextStartedActivity();
		assertEquals("440307", toOffices.getStringExtra(PublicFlowAreaActivity.SWJG_DM));
		// every region takes a tap, e.g. mov7 (440303)
		area.findViewById(R.id.mov7).findViewById(R.id.tvCircle).performClick();
		assertEquals("440303", shadowOf(area).getNextStartedActivity().getStringExtra(PublicFlowAreaActivity.SWJG_DM));
		final PublicFlowActivity offices = open(toOffices);
		assertEquals("龙岗区地方税务局", text(offices, R.id.tvTitleText));
		ListView lvList = rowsCome(offices, R.id.lvList);
		assertEquals(1, rows(lvList));
		assertEquals("更新于：2026-12-17 09:45", text(offices, R.id.tvFlowUpdateDate));
		View office = row(lvList, 0);
		assertEquals("龙岗区税务局办税服务厅", text(office, R.id.tvOrgName));
		// the office's windows summed: 8 + 6 waiting at 5 + 2 windows
		assertEquals("14", text(office, R.id.tvNum));
		assertEquals("7", text(office, R.id.tvWindowCount));

		// the map icon plans the route to the office
		office.findViewById(R.id.ivMap).performClick();
		Intent route = shadowOf(offices).getNextStartedActivity();
		assertEquals(PublicRoutePlanActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("龙岗区税务局办税服务厅", route.getStringExtra("destination"));
		assertEquals(22720900, route.getIntExtra("destination_lat", 0), 1);

		office.findViewById(R.id.rlNameLayout).performClick();
		Intent toWindows = shadowOf(offices).getNextStartedActivity();
		assertEquals("14403070100", toWindows.getStringExtra(PublicFlowActivity.SWJG_DM_TEXT));
		PublicFlowWindowActivity windows = open(toWindows);
		assertEquals("龙岗区税务局办税服务厅", text(windows, R.id.tvTitleText));
		ListView lvWindows = rowsCome(windows, R.id.lvWindowList);
		View w = row(lvWindows, 1);
		assertEquals("发票领用窗口", text(w, R.id.tvWindowType));
		assertEquals("6", text(w, R.id.tvWindowPersons));
		assertEquals("2", text(w, R.id.tvWindowCount));

		// pulled down, the list is fetched again and replaces the rows
		pull(lvWindows);
		assertEquals(2, rows(rowsCome(windows, R.id.lvWindowList)));

		// a code that is no office answers KS "N": the window list tells of a failure
		open(new Intent(toWindows).putExtra(PublicFlowActivity.SWJG_DM_TEXT, "440308"));
		assertEquals("请求失败，请稍后再试", alerted());
	}

	@Test
	public void flowDetailByIntent() throws Exception {
		login("440100000000001", "123456");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PublicFlowDetailActivity.class);
		PublicFlowDetailActivity d = open(i.putExtra(PublicFlowActivity.ORGNAME, "罗湖区税务局第一税务所办税服务厅"));
		assertEquals("罗湖区税务局第一税务所办税服务厅", text(d, R.id.tvTitleText));
		// it sends QlskkpService.getYzskxx with the taxpayer's keys and lists the rows answered
		rowsCome(d, R.id.lvList);
	}
}
