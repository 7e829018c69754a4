/*
 * Lays out one month as a 42-cell grid. getItem maps a position to a date by offsetting from the
 * weekday of the 1st, and getView draws the day number, choosing the selected background first and
 * the deadline background otherwise. The calendar screen supplies deadlines through update and the
 * chosen day through setSelectedDate; in-month cells carry their Date as tag and position plus
 * ID_BASE as id.
 */
package com.zalneno.mobile.tax.nst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.tax.nst.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 办税日历一个月的格子：7列6行，从该月1日所在的星期日开始；月外的格子留空
 */
public class CalendarAdapter extends BaseAdapter {

	// 格子的id = 位置 + ID_BASE，日历页面按此找到所点的日期
	private static final int ID_BASE = 5000;
	private static final int CELLS = 7 * 6;

	private Context mContext;

	// 本月1日
	private Calendar monthStart;

	// 选中的日期
	private Calendar selectedDate;

	// 申报截止日："" + 月(从0起) + 日 -> 事项
	private Map<String, String> endDateMap = new HashMap<String, String>();

	public CalendarAdapter(Context context, Calendar month) {
		mContext = context;
		monthStart = Calendar.getInstance();
		monthStart.setTime(month.getTime());
		// Pinning to the 1st lets getItem read the weekday offset and the month length straight
		// from monthStart.
		monthStart.set(Calendar.DAY_OF_MONTH, 1);
	}

	public void update(Map<String, String> endDateMap) {
		this.endDateMap = endDateMap;
		notifyDataSetChanged();
	}

	public void setSelectedDate(Calendar selectedDate) {
		// Does not call notifyDataSetChanged, so the new highlight appears only on the next
		// redraw.
		this.selectedDate = selectedDate;
	}

	@Override
	public int getCount() {
		return CELLS;
	}

	/**
	 * 该位置的日期；月外的位置为null
	 */
	@Override
	public Object getItem(int position) {
		// Example: if the 1st is a Wednesday, DAY_OF_WEEK is 4 and the offset is 3, so position 3
		// is day 1 and positions 0 to 2 fall below 1 and return null.
		int day = position - (monthStart.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY) + 1;
		if (day < 1 || day > monthStart.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return null;
		}
		// Cloning keeps monthStart on the 1st for later calls.
		Calendar c = (Calendar) monthStart.clone();
		c.set(Calendar.DAY_OF_MONTH, day);
		return c.getTime();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout view = (LinearLayout) View.inflate(mContext, R.layout.public_calendar_date_item, null);
		TextView tvDay = (TextView) view.findViewById(R.id.textView1);
		Date date = (Date) getItem(position);
		if (date == null) {
			return view;
		}
		view.setId(position + ID_BASE);
		view.setTag(date);
		tvDay.setText(String.valueOf(date.getDate()));

		// The key is the month counted from 0 followed by the day, so the 5th of March becomes
		// "25"; it must match the keys the caller puts into endDateMap.
		String key = "" + date.getMonth() + date.getDate();
		if (selectedDate != null && isSameDay(selectedDate.getTime(), date)) {
			view.setBackgroundResource(R.drawable.bg_calendar_date_selected);
		} else if (endDateMap != null && endDateMap.containsKey(key)) {
			view.setBackgroundResource(R.drawable.bg_calendar_date_end);
		}
		return view;
	}

	private boolean isSameDay(Date d1, Date d2) {
		return d1.getYear() == d2.getYear() && d1.getMonth() == d2.getMonth() && d1.getDate() == d2.getDate();
	}
}
