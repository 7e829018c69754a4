/*
 * Shows a month calendar of tax filing deadlines that the user moves through with buttons or
 * horizontal swipes. On creation it fills a tax id-to-name map, either parsed from stored config
 * text or fetched by a remote "getTaxCategoryInfos" request, and then loads the deadline map for
 * the current month, from a cached copy or a "getCalendarByMonth" request. Both maps are stored as
 * Map.toString text and parsed back by splitting on commas and equals signs. Moving months updates
 * curMonth, curYear and calStartDate and starts a ViewFlipper animation; the animation's start
 * rebuilds the grids and its end reloads deadlines. Tapping a day that has a deadline builds a
 * message from endDateMap and taxMap.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.adapter.CalendarAdapter;
import com.zalneno.mobile.tax.nst.model.PublicCalendarResult;
import com.zalneno.mobile.tax.nst.model.TaxInfoResult;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.CalendarGridView;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@ActivityDesc("征期日历")
public class PublicCalendarActivity extends BaseActivity implements View.OnTouchListener{
	/**
	 * Prefix for the per-month deadline cache keys, which take the form PREFIX + "." + two-digit
	 * month, such as ".03" for March.
	 */
	private final String PREFIX = getClass().getName();
	/**
	 * Config key holding taxMap's toString text; queryTaxes reads it with the default "null" to
	 * mean nothing is stored yet.
	 */
	private final String TAX_TYPE_MAP = getClass().getName() + ".TAX_TYPE_MAP";

	/**
	 * 30 days in milliseconds, 2,592,000,000; the long literals keep the product from overflowing
	 * int, whose maximum is about 2.1 billion.
	 */
	private final long expriedMills = 30L * 24L * 60L * 60L * 1000L;  //配置失效时间
	/******************上面3张日历********************/
	private GridView gView1;
	/**
	 * gView1 shows the month before calStartDate, gView2 (with adapter gAdapter) the month itself
	 * and gView3 the month after.
	 */
	private GridView gView2;
	private GridView gView3;

	/******************上面3张日历对应的adapter********************/
	private CalendarAdapter gAdapter, gAdapter1, gAdapter3;    

	/******************当前年月标题********************/
	private TextView tvDateTitle;

	/******************征期信息********************/
	private TextView tvCalendarInfo;

	/******************日期切换按钮********************/
	private Button btnPreMonth,btnNextMonth;
	// 当前的年月 
	private int curMonth = 0;
	/**
	 * Zero-based, matching Calendar.MONTH.
	 */
	private int curYear = 0;

	/******************日历切换容器********************/
	private ViewFlipper vfContainer;
	/**
	 * Fed by onTouch for all three grids.
	 */
	private GestureDetector gestureDetector;

	/******************全局动画效果********************/
	private Animation slideLeftIn, slideLeftOut, slideRightIn, slideRightOut;

	/**
	 * Month currently shown; the month setters move it to day 1.
	 */
	private Calendar calStartDate = Calendar.getInstance();
	/**
	 * Last tapped day that has a deadline, passed to gAdapter for highlighting.
	 */
	private Calendar calSelected  = Calendar.getInstance();

	private SimpleDateFormat dateTitleFormat = new SimpleDateFormat("MM月  yyyy年");
	/**
	 * Parses each deadline's date_end string from the server.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Tax id to tax name, used to name items in the tap message.
	 */
	private Map<String,String> taxMap = new HashMap<String,String>();
	/**
	 * Keys are "" + zero-based month + unpadded day, so month index 2 with day 15 gives "215";
	 * values are the server's item strings.
	 */
	private Map<String,String> endDateMap = new HashMap<String,String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_calendar_activity);
		curMonth = calStartDate.get(Calendar.MONTH);
		curYear = calStartDate.get(Calendar.YEAR);
		EventUtil.postEvent(this, "10201");
		
		// init must run first because queryEndDate can call gAdapter.update right away on a cache
		// hit, and gAdapter is created in createGirdView.
		init();
		queryTaxes();//查询税种信息
	}

	private void init(){
		TitleView tvTitle = (TitleView)findViewById(R.id.tvTitle);
		tvTitle.setLeftClickListener(this);
		vfContainer = (ViewFlipper)findViewById(R.id.vfContainer);
		tvDateTitle = (TextView)findViewById(R.id.tvDateTitle);
		tvCalendarInfo = (TextView)findViewById(R.id.tvCalendarInfo);
		btnPreMonth = (Button)findViewById(R.id.btnPreMonth);
		btnNextMonth = (Button)findViewById(R.id.btnNextMonth);

		btnPreMonth.setOnClickListener(this);
		btnNextMonth.setOnClickListener(this);

		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);

		slideLeftIn.setAnimationListener(animationListener);
		slideLeftOut.setAnimationListener(animationListener);
		slideRightIn.setAnimationListener(animationListener);
		slideRightOut.setAnimationListener(animationListener);

		gestureDetector = new GestureDetector(this, new GestureListener());
		// Creates gAdapter and the other grids for calStartDate's month.
		createGirdView();
	}

	private void queryTaxes(){
		LogicCallback<TaxInfoResult> taxCallback = new LogicCallback<TaxInfoResult>() {
			@Override
			public void onComplete(TaxInfoResult infos) {
				if(infos != null){
					ArrayList<TaxInfoResult.TaxInfo> infoList = infos.getList();
					// On a server error the message is shown, taxMap is left as it was and no
					// deadlines are loaded.
					if(infos.hasException()){
						DialogUtil.alert(PublicCalendarActivity.this, infos.getRtnMsg());
					}else{
						taxMap.clear();
						for(TaxInfoResult.TaxInfo info : infoList){
							taxMap.put(info.getId(), info.getName());
						}
						// Deadlines are requested only once tax names are in place.
						queryEndDate(Calendar.getInstance());
						ConfigTools.setConfigValue(TAX_TYPE_MAP, taxMap.toString(), false);
					}
				}
			}
		};
		
		String taxesStr = ConfigTools.getConfigValue(TAX_TYPE_MAP, "null");
		
		if("null".equals(taxesStr)){			
			HashMap<String,Object> body = new HashMap<String,Object>();
			new LogicTask(taxCallback, this, false).execute(new Request(NstApp.url, "publicCalendarService", "getTaxCategoryInfos", body));
		} else {
			// Removes the braces of the toString text and splits entries; for example "{01=A,
			// 02=B}" gives "01=A" and " 02=B", which are trimmed below.
			String[] entrys = taxesStr.substring(1, taxesStr.length()-1).split(",");
			for(String s : entrys){
				String[] taxStr = s.split("=");
				// Pieces without "=" are skipped, such as the single empty string left by an empty
				// map "{}".
				if(taxStr.length > 1)
					taxMap.put(taxStr[0].trim(), taxStr[1].trim());
			}
			queryEndDate(Calendar.getInstance());
		}
	}

	LogicCallback<PublicCalendarResult> callback = new LogicCallback<PublicCalendarResult>(){
		@Override
		public void onComplete(PublicCalendarResult infos) {
			// Goes on only when there is either an error to show or a list to read.
			if(infos != null && (infos.hasException() || infos.getList() != null)){
				if(infos.hasException()){
					DialogUtil.alert(PublicCalendarActivity.this, infos.getRtnMsg());
				} else {
					String mon = null;
					ArrayList<PublicCalendarResult.PublicCalendarInfo> list = infos.getList();
					endDateMap.clear();
					for(PublicCalendarResult.PublicCalendarInfo info : list){
						Date dateEnd = null;
						try {
							dateEnd = dateFormat.parse(info.getDate_end());
						} catch (ParseException e) {
							e.printStackTrace();
						}

						String month = info.getMonth();
						// Date.getMonth is zero-based, so one is added to compare against the
						// two-digit month text.
						int monthEnd = dateEnd.getMonth() + 1;

						// Keeps only entries whose end date lies in the entry's own month; month
						// "03" with a March date_end gives monthEnd 3, which becomes "03" and
						// matches.
						if(month.equals(monthEnd < 10 ? "0" + monthEnd : "" + monthEnd)){
							mon = month;
							endDateMap.put("" + dateEnd.getMonth() + dateEnd.getDate(), info.getItem());
						}
					}
					
					// The cache is written only if at least one entry matched, and it is keyed by
					// that entry's month.
					if(mon != null){
						ConfigTools.setConfigValue(PREFIX + "." + mon, endDateMap.toString(), expriedMills);
					}

					gAdapter.update(endDateMap);
				}
			}
		}
	};

	private void queryEndDate(Calendar c){
		int month = c.get(Calendar.MONTH) + 1; //注意月份从0开始
		
		String mon;
		if(month < 10)
			mon = "0" + month;
		else 
			mon = "" + month;
		
		
		String endDates = ConfigTools.getConfigValue(PREFIX + "." + mon, "");
		int monthToday = Calendar.getInstance().get(Calendar.MONTH) + 1;
		
		// The cache is used only for today's month; any other month, such as June when today is in
		// May, always goes to the server.
		if(month == monthToday && !TextUtils.isEmpty(endDates)){
			String[] entrys = endDates.substring(1, endDates.length()-1).split(",");
			endDateMap.clear();
			for(String s : entrys){
				String[] endDate = s.split("=");
				if(endDate.length > 1)
					endDateMap.put(endDate[0].trim(), endDate[1].trim());
			}
			
			gAdapter.update(endDateMap);
		} else {
			HashMap<String,Object> body = new HashMap<String,Object>();
	        body.put("year", c.get(Calendar.YEAR));
	        body.put("month", mon);
	        // The response is handled by callback, which replaces endDateMap and refreshes
	        // gAdapter.
	        new LogicTask(callback, this).execute(new Request(NstApp.url, "publicCalendarService", "getCalendarByMonth", body));
		}
	}

	/**
	 * Rebuilds all three grids around calStartDate. They are added in the order gView2, gView3,
	 * gView1, so showNext from the first child reveals the next month and showPrevious wraps
	 * around to the last child, the previous month.
	 */
	private void createGirdView(){
		Calendar tempSelected1 = Calendar.getInstance();
		Calendar tempSelected2 = Calendar.getInstance();
		Calendar tempSelected3 = Calendar.getInstance();
		tempSelected1.setTime(calStartDate.getTime());
		tempSelected2.setTime(calStartDate.getTime());
		tempSelected3.setTime(calStartDate.getTime());
		gView1 = new CalendarGridView(this);
		tempSelected1.add(Calendar.MONTH, -1);
		gAdapter1 = new CalendarAdapter(this, tempSelected1);
		gView1.setAdapter(gAdapter1);

		gView2 = new CalendarGridView(this);
		gAdapter = new CalendarAdapter(this, tempSelected2);
		gView2.setAdapter(gAdapter);

		gView3 = new CalendarGridView(this);
		tempSelected3.add(Calendar.MONTH, 1);
		gAdapter3 = new CalendarAdapter(this, tempSelected3);
		gView3.setAdapter(gAdapter3);

		gView2.setOnTouchListener(this);
		gView1.setOnTouchListener(this);
		gView3.setOnTouchListener(this);
		// Clearing first keeps the flipper at exactly these three children on every rebuild.
		vfContainer.removeAllViews();
		vfContainer.addView(gView2);
		vfContainer.addView(gView3);
		vfContainer.addView(gView1);

		tvDateTitle.setText(formatDate(calStartDate));
	}

	/**
	 * Attached to all four slide animations. The setters change calStartDate in the same call that
	 * starts the flip, so the grids are rebuilt for the new month.
	 */
	Animation.AnimationListener animationListener = new Animation.AnimationListener(){
		@Override
		public void onAnimationStart(Animation animation) {
			createGirdView();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {}

		@Override
		public void onAnimationEnd(Animation animation) {
			// On a cache hit this update repeats the one inside queryEndDate; on a request it
			// pushes the current map, and callback updates again when the response arrives.
			queryEndDate(calStartDate);
			gAdapter.update(endDateMap);
		}
	};

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnPreMonth:
			setPrevViewItem();
			break;
		case R.id.btnNextMonth:
			setNextViewItem();
			break;
		default: break;
		}
		// Runs for every click, including the two month buttons.
		super.onClick(v);
	}

	private String formatDate(Calendar calendar){

		return dateTitleFormat.format(calendar.getTime());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Distances are in pixels and the velocity is in pixels per second.
		 */
		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_MAX_OFF_PATH = 250;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean result = true;
			// A fling that drifts more than 250 pixels vertically is not treated as a month swipe.
			if(Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				result = false;
			else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

				// A right-to-left swipe moves forward; for example x going from 400 to 250 covers
				// 150 > 120 and, with a speed above 200, shows the next month.
				setNextViewItem();
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

				setPrevViewItem();
			} else {
				result = super.onFling(e1, e2, velocityX, velocityY);
			}
			return result;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Only gView2, the grid for the month being shown, is hit-tested.
			int pos = gView2.pointToPosition((int) e.getX(), (int) e.getY());
			// Cells are found by id pos + 5000; a Date tag marks a cell that holds a real day.
			LinearLayout txtDay = (LinearLayout)gView2.findViewById(pos + 5000);
			if(txtDay == null || txtDay.getTag() == null) //null 该位置空白，没有具体日期
				return false;
			
			Date date = (Date) txtDay.getTag();
			calSelected.setTime(date);
			
			// Built the same way as the endDateMap keys.
			String key = "" + date.getMonth() + date.getDate();
			if(endDateMap.containsKey(key)){
				// Items are joined by "-", and each is either "id" or "id:text". For example
				// "01-02:X" sorts to "01", "02:X" and prints the name for 01, then "X" followed by
				// the name for 02.
				String[] items = endDateMap.get(key).split("-");
				Arrays.sort(items);// 排序
				StringBuilder sb = new StringBuilder("　　截止当前日期需申报：");
				int len = items.length;
				for(int i=0; i<len; i++){
					String[] ss = items[i].split(":");
					if(ss.length == 1)
						sb.append(taxMap.get(items[i]));
					else if(ss.length == 2)
						sb.append(ss[1]).append(taxMap.get(ss[0]));
					
					if(i != len -1)
						sb.append("、");
				}
				sb.append("，逾期申报缴款会产生罚款和滞纳金。");
				
				tvCalendarInfo.setText(sb.toString());
				// Days are highlighted only when they have a deadline.
				gAdapter.setSelectedDate(calSelected);
				gAdapter.notifyDataSetChanged();
			}

			return false;
		}
	}

	/**
	 * 设置上一个ViewItem
	 */
	private void setPrevViewItem() {
		// Going back stops at January (month 0), and setNextViewItem stops at December (11), so
		// navigation stays within curYear.
		if (curMonth != 0) {
			curMonth--;

			if(curMonth == -1){
				curMonth = 11;
				curYear--;
			}
			vfContainer.setInAnimation(slideRightIn);
			vfContainer.setOutAnimation(slideRightOut);
			vfContainer.showPrevious();
			// The day is set to 1 before the month changes, so a calendar on the 31st does not
			// roll over into the following month when it is moved to a 30-day month.
			calStartDate.set(Calendar.DATE, 1);
			calStartDate.set(Calendar.MONTH, curMonth);
			calStartDate.set(Calendar.YEAR, curYear);

			// Clears the previous month's deadline message.
			tvCalendarInfo.setText("");
		}
	}

	/**
	 * 设置下一个ViewItem
	 */
	private void setNextViewItem() {
		if (curMonth != 11) {
			curMonth++;
			if(curMonth == 12){
				curMonth = 0;
				curYear = curYear + 1;
			}

			vfContainer.setInAnimation(slideLeftIn);
			vfContainer.setOutAnimation(slideLeftOut);
			vfContainer.showNext();
			calStartDate.set(Calendar.DATE, 1);
			calStartDate.set(Calendar.MONTH, curMonth);
			calStartDate.set(Calendar.YEAR, curYear);

			tvCalendarInfo.setText("");
		}
	}
}
