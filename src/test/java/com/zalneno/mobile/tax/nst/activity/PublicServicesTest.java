/*
 * Drives the first three services of PublicMainActivity's grid: the paged notice list with its
 * refresh and detail page, the tax-deadline calendar, and the tax-office map with route planning.
 * openFromGrid and classOf open a service the way a tap does. shown and collect flatten a view
 * tree's visible texts into one "|"-joined string for assertions. touch sends synthetic motion
 * events. The calendar helpers find the flipper's visible child, a GridView, and pick day cells by
 * the Date in their tag. Test data is added to server.data ("notices", "taxCalendar") before a
 * screen is opened, so the screen's first request returns it.
 */
package com.zalneno.mobile.tax.nst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKRoute;
import com.google.gson.JsonObject;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.tax.nst.AppTestBase;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.PublicNoticeInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

/** The public-services page: notices, the deadline calendar, the tax-office map and its route. */
public class PublicServicesTest extends AppTestBase {

	/** Opens the service at a position of PublicMainActivity's grid, as a tap does. */
	static Activity openFromGrid(int pos) {
		// A fresh PublicMainActivity is built on each call, so each service opened this way starts
		// from its own main screen.
		PublicMainActivity main = Robolectric.buildActivity(PublicMainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.publicMainGridview);
		grid.performItemClick(null, pos, pos);
		// The tap only records a started intent; the target screen is built from it on the next
		// line.
		Intent next = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(classOf(next), next).setup().get();
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> classOf(Intent i) {
		try {
			// ClassNotFoundException is rethrown as an AssertionError, so callers need no throws
			// clause and a bad component fails the test.
			return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts a view shows, joined by "|". */
	static String shown(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped, so blank labels add no empty "|" fields.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			// The view's own text comes before its children's, giving a depth-first, pre-order
			// string.
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same; metaState 0 means no modifier keys.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		// The event is recycled after dispatch, since obtain takes it from the platform's pool.
		e.recycle();
	}

	/** The rows' titles of a notice list. */
	static String titles(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			// Null items are skipped; every other item is cast to PublicNoticeInfo.
			if (o != null) {
				sb.append(((PublicNoticeInfo) o).getTiltile()).append('|');
			}
		}
		return sb.toString();
	}

	@Test
	public void noticesPageLoadMoreRefreshAndDetail() throws Exception {
		// Clears the taxpayer and login state, so the notice list is fetched as a logged-out user.
		NstApp.nsrInfo = null;
		NstApp.isLogin = false;
		// 12 more public notices: two pages of ten
		for (int i = 0; i < 12; i++) {
			JsonObject n = new JsonObject();
			n.addProperty("ywid", "T" + i);
			n.addProperty("Tiltile", "测试公告" + i);
			// Month and day cycle with a leading 0: i = 0 gives "2026-01-01", i = 11 gives
			// "2026-04-03".
			n.addProperty("PublishDate", "2026-0" + (1 + i % 8) + "-0" + (1 + i % 9));
			n.addProperty("ContentType", "text/plain");
			n.addProperty("Content", "内容" + i);
			server.data.add("notices", n);
		}
		final PublicNoticeActivity a = (PublicNoticeActivity) openFromGrid(0);
		final HeadUpdateListView lv = (HeadUpdateListView) a.findViewById(R.id.lvNoticeList);
		waitFor(new Until() {
			public boolean done() {
				return lv.getAdapter().getCount() > 2;
			}
		});
		// The adapter count minus 2 is the number of notice rows; the first page holds 10.
		assertEquals(10, lv.getAdapter().getCount() - 2);
		View more = lv.findViewById(com.zalneno.mobile.common.R.id.llLoadMore);
		assertEquals(View.VISIBLE, more.getVisibility());
		// load more: page 2 is appended and the footer goes
		lv.findViewById(com.zalneno.mobile.common.R.id.btnLoadMore).performClick();
		waitFor(new Until() {
			public boolean done() {
				// After the load-more click the row count must reach 17.
				return lv.getAdapter().getCount() - 2 == 17;
			}
		});
		assertEquals(View.GONE, more.getVisibility());
		// The three titles at the end show the order in which the loaded notices are listed.
		assertTrue(titles(lv).endsWith("测试公告9|测试公告8|测试公告0|"));
		// pull to refresh: page 1 again replaces the list
		touch(lv, MotionEvent.ACTION_DOWN, 100, 10);
		touch(lv, MotionEvent.ACTION_MOVE, 100, 20);
		touch(lv, MotionEvent.ACTION_MOVE, 100, 900);
		touch(lv, MotionEvent.ACTION_UP, 100, 900);
		waitFor(new Until() {
			public boolean done() {
				// Waits for any change from 17 rows, then checks that the reload shows one page of
				// 10 and the load-more footer again.
				return lv.getAdapter().getCount() - 2 != 17;
			}
		});
		assertEquals(10, lv.getAdapter().getCount() - 2);
		assertEquals(View.VISIBLE, more.getVisibility());
		// a notice opens its page: title and content
		lv.performItemClick(null, 1, 1);
		Intent detail = shadowOf(a).getNextStartedActivity();
		Activity d = Robolectric.buildActivity(classOf(detail), detail).setup().get();
		assertTrue(shown(d.getWindow().getDecorView()).contains("关于2026年12月纳税申报期限的通告"));
		// The page content is read from the last loadDataWithBaseURL call, which holds the data
		// and its MIME type.
		ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
		assertTrue(page.data.startsWith("2026年12月份纳税申报期限为12月1日至12月15日"));
		assertEquals("text/plain", page.mimeType);
	}

	/**
	 * The host's ViewAnimator shows the next child without the flipper's animations, and the
	 * calendar turns its month when they run: start them as the platform's ViewAnimator does.
	 */
	static void animateFlip(ViewFlipper vf, int from) {
		// The outgoing child gets the out-animation and the now-visible child the in-animation;
		// idling one second lets them finish, and the calendar turns its month when they run.
		vf.getChildAt(from).startAnimation(vf.getOutAnimation());
		current(vf).startAnimation(vf.getInAnimation());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The child of a flipper that shows. */
	static View current(ViewFlipper vf) {
		// Returns the first VISIBLE child, or null if none shows.
		for (int i = 0; i < vf.getChildCount(); i++) {
			if (vf.getChildAt(i).getVisibility() == View.VISIBLE) {
				return vf.getChildAt(i);
			}
		}
		return null;
	}

	/** The days of the month shown whose cell has the given background. */
	static String days(ViewFlipper vf, int background) {
		GridView g = (GridView) current(vf);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			// A cell counts only if it has a Date tag and its background was created from the
			// given drawable resource id.
			if (c.getTag() != null && c.getBackground() != null
					&& shadowOf(c.getBackground()).getCreatedFromResId() == background) {
				// Date.getDate is the day of the month; each day is followed by a space.
				sb.append(((Date) c.getTag()).getDate()).append(' ');
			}
		}
		return sb.toString();
	}

	/** Taps the day of the month shown. */
	static void tapDay(ViewFlipper vf, int day) {
		GridView g = (GridView) current(vf);
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			if (c.getTag() != null && ((Date) c.getTag()).getDate() == day) {
				// Down and up are sent to the grid at the cell's centre, in the grid's
				// coordinates, so the grid itself resolves which cell was tapped.
				touch(g, MotionEvent.ACTION_DOWN, c.getLeft() + c.getWidth() / 2, c.getTop() + c.getHeight() / 2);
				touch(g, MotionEvent.ACTION_UP, c.getLeft() + c.getWidth() / 2, c.getTop() + c.getHeight() / 2);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// The month shown has no cell for that day.
		throw new AssertionError("no day " + day);
	}

	/** A deadline of the stand-in's calendar. */
	static void deadline(Calendar c, int day, String item) {
		JsonObject r = new JsonObject();
		// Calendar months start at 0, hence + 1: day 3 in March 2026 gives "2026-03-03".
		r.addProperty("date_end", String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, day));
		r.addProperty("item", item);
		server.data.add("taxCalendar", r);
	}

	@Test
	public void calendarMarksDeadlinesListsTheTaxesOfADayAndTurnsMonths() throws Exception {
		// this month's 28th and the 3rd of the month next to it (the turns stay in this year)
		Calendar now = Calendar.getInstance();
		Calendar other = (Calendar) now.clone();
		// In January the other month is February, otherwise the month before (July gives June), so
		// both turns stay inside the current year.
		other.add(Calendar.MONTH, now.get(Calendar.MONTH) == 0 ? 1 : -1);
		deadline(now, 28, "06");
		// Two deadlines on the same 28th; tapping that day lists both in one info sentence.
		deadline(now, 28, "03:按季预缴");
		deadline(other, 3, "08");
		final PublicCalendarActivity a = (PublicCalendarActivity) openFromGrid(1);
		final ViewFlipper vf = (ViewFlipper) a.findViewById(R.id.vfContainer);
		TextView title = (TextView) a.findViewById(R.id.tvDateTitle);
		TextView info = (TextView) a.findViewById(R.id.tvCalendarInfo);
		waitFor(new Until() {
			public boolean done() {
				// Waits until the 28th has the deadline background, which shows the calendar data
				// has arrived.
				return days(vf, R.drawable.bg_calendar_date_end).contains("28 ");
			}
		});
		assertEquals(new SimpleDateFormat("MM月  yyyy年").format(now.getTime()), title.getText().toString());
		tapDay(vf, 28);
		assertEquals("　　截止当前日期需申报：按季预缴企业所得税、印花税，逾期申报缴款会产生罚款和滞纳金。", info.getText().toString());
		assertEquals("28 ", days(vf, R.drawable.bg_calendar_date_selected));

		// to the month beside and back
		int[] buttons = now.get(Calendar.MONTH) == 0 ? new int[] { R.id.btnNextMonth, R.id.btnPreMonth }
				: new int[] { R.id.btnPreMonth, R.id.btnNextMonth };
		// The child shown before the click is recorded, so animateFlip can animate it out.
		int from = vf.getDisplayedChild();
		a.findViewById(buttons[0]).performClick();
		animateFlip(vf, from);
		waitFor(new Until() {
			public boolean done() {
				return days(vf, R.drawable.bg_calendar_date_end).contains("3 ");
			}
		});
		assertEquals(new SimpleDateFormat("MM月  yyyy年").format(other.getTime()), title.getText().toString());
		// Turning the month clears the info text until a day is tapped.
		assertEquals("", info.getText().toString());
		tapDay(vf, 3);
		assertEquals("　　截止当前日期需申报：城镇土地使用税，逾期申报缴款会产生罚款和滞纳金。", info.getText().toString());
		from = vf.getDisplayedChild();
		a.findViewById(buttons[1]).performClick();
		animateFlip(vf, from);
		waitFor(new Until() {
			public boolean done() {
				return days(vf, R.drawable.bg_calendar_date_end).contains("28 ");
			}
		});
		assertEquals(new SimpleDateFormat("MM月  yyyy年").format(now.getTime()), title.getText().toString());

		// an empty category answer, once cached, still lets the calendar open and mark its deadlines
		ConfigTools.setConfigValue(PublicCalendarActivity.class.getName() + ".TAX_TYPE_MAP", "{}", false);
		final ViewFlipper again = (ViewFlipper) openFromGrid(1).findViewById(R.id.vfContainer);
		waitFor(new Until() {
			public boolean done() {
				return days(again, R.drawable.bg_calendar_date_end).contains("28 ");
			}
		});
	}

	@Test
	public void taxMapRegionOfficesDialAndRouteFromWhereIAm() throws Exception {
		Activity area = openFromGrid(2);
		// The mov7 region leads to the region named 罗湖区.
		area.findViewById(R.id.mov7).findViewById(R.id.tvCircle).performClick();
		Intent next = shadowOf(area).getNextStartedActivity();
		assertEquals("罗湖区", next.getStringExtra("region_name"));
		final PublicTaxMapActivity map = Robolectric.buildActivity(PublicTaxMapActivity.class, next).setup().get();
		final ListView lv = (ListView) map.findViewById(R.id.lvTaxMap);
		waitFor(new Until() {
			public boolean done() {
				return lv.getAdapter().getCount() > 0;
			}
		});
		// Idling lets the list lay out its rows, so lv.getChildAt(0) below returns a row view.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue(shown(map.getWindow().getDecorView()).startsWith("罗湖区|国家税务总局深圳市罗湖区税务局第一税务所|路线|地址：|深圳市罗湖区嘉宾路2018号|"));
		// the phones dial: "12366转1" and "82101001-8001" without their extensions
		View row = lv.getChildAt(0);
		row.findViewById(R.id.tvAdvisoryPhone).performClick();
		// The advisory phone "12366转1" dials only 12366, without the extension.
		assertEquals("tel:12366", shadowOf(map).getNextStartedActivity().getDataString());
		row.findViewById(R.id.tvOndutyPhone).performClick();
		Intent dial = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:82101001", dial.getDataString());
		// the route: from where I am to the office
		row.findViewById(R.id.vRouteSelect).performClick();
		Intent route = shadowOf(map).getNextStartedActivity();
		assertEquals(22543100, route.getIntExtra("destination_lat", 0));
		PublicRoutePlanActivity plan = Robolectric.buildActivity(PublicRoutePlanActivity.class, route).setup().get();
		MapView mapView = (MapView) plan.findViewById(R.id.bmapView);
		plan.findViewById(R.id.drive).performClick();
		// Without a known location, the drive button only shows the no-route toast.
		assertEquals("未找到路线，请确认已开启定位", ShadowToast.getTextOfLatestToast());
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.5431);
		here.setLongitude(114.1046);
		// Once a GPS fix is simulated, the transit request finds a route whose end is the office.
		shadowOf((LocationManager) plan.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		plan.findViewById(R.id.transit).performClick();
		assertEquals("全程约1.4公里", ShadowToast.getTextOfLatestToast());
		assertEquals(MKRoute.ROUTE_TYPE_TRANSIT, mapView.getRoute().getRouteType());
		assertEquals("国家税务总局深圳市罗湖区税务局第一税务所", mapView.getRoute().getEnd().name);
	}
}
