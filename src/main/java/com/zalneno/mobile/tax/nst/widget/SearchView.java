/*
 * Offers a year and month picker with a search button that reports the chosen month's date range
 * to a SearchListener. The constructor reads a label and a search type from XML. Only the date
 * type wires up the button and fills the spinners: ten years back from the current one, and months
 * 1 to 12. On click, the selected pair goes to DateUtils for the first and last dates of the
 * month. Those dates are passed to the listener and kept for getDates.
 */
package com.zalneno.mobile.tax.nst.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalneno.mobile.common.model.KeyPair;
import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.tax.nst.R;

import java.text.ParseException;
import java.util.Calendar;

public class SearchView extends LinearLayout {

	private static final String TAG = SearchView.class.getSimpleName();

	/**
	 * Number of years offered, counting back from the current year.
	 */
	private static final int LENGTH = 10;
	private static final int DATE = 0;

	private TextView tvLable;
	private Spinner spYear;
	private Spinner spMonth;
	private Button btnSearch;
	private Context context;
	private SearchListener searchListener;
	/**
	 * Last range from a successful search, first and last date; stays null until then and is not
	 * reset when parsing fails.
	 */
	String[] dates;
	String[] searchDates;


	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		View view = LayoutInflater.from(context).inflate(R.layout.widget_search_view, null);

		tvLable = (TextView)view.findViewById(R.id.tvLable);
		spYear = (Spinner)view.findViewById(R.id.spYear);
		spMonth = (Spinner)view.findViewById(R.id.spMonth);
		btnSearch = (Button)view.findViewById(R.id.btnSearch);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchView);
		String labelText = a.getString(0);
		// Any type other than DATE leaves the button without a listener and both spinners without
		// adapters.
		int serchType = a.getInt(1, DATE);

		tvLable.setText(labelText);

		if (serchType == DATE) {
			doDateType();			
		}

		a.recycle();
		
		this.addView(view);
	}

	public void setSearchListener(SearchListener searchListener) {
		this.searchListener = searchListener;
	}

	private void doDateType() {

		btnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener registered, clicks do nothing at all.
				if (searchListener != null) {
					KeyPair kpYear = (KeyPair)spYear.getSelectedItem();
					KeyPair kpMonth = (KeyPair)spMonth.getSelectedItem();
					String year = kpYear.getDM();
					String month = kpMonth.getDM();
					
					// "-1" marks no selection; the spinners filled in this class hold no "-1"
					// entry. In that case the user is toasted and the listener still receives "-1"
					// for both ends.
					if(!year.equals("-1") && !month.equals("-1")){
						try {
							dates = DateUtils.getMonthMinMaxDateArray(year, month);
							searchListener.doSearch(dates[0], dates[1]);
						} catch (ParseException e) {
							LogUtils.e(context, TAG, e.getMessage(), e);
						}
					}else{
						DialogUtil.toast(context, R.string.tax_payin_notify_info);
						searchListener.doSearch("-1", "-1");
					}
				}
			}
		});
		initSpYearData();
		initSpMonthData();
	}

	/**
	 * Derives the month's last day itself: 31 or 30 from the month, otherwise 29 when the year is
	 * divisible by 4 but not by 400, else 28. For month 2 of such a year the result is
	 * "<year>-2-1" and "<year>-2-29"; the month is not zero-padded.
	 */
	private String[] getDates(String year, String month) {
		
		String[] dates = new String[2];
		int iyear = Integer.parseInt(year);
		int imonth = Integer.parseInt(month);
		int day;
		if (imonth == 1 || imonth == 3 || imonth == 5 || imonth == 7
				|| imonth == 8 || imonth == 10 || imonth == 12) {
			day = 31;
		} else if (imonth == 4 || imonth == 6 || imonth == 9 || imonth == 11) {
			day = 30;
		} else if ((iyear % 4 == 0 && iyear % 400 != 0)) {
			day = 29;
		} else {
			day = 28;
		}
		dates[0] = year + "-" + month + "-1";
		dates[1] = year + "-" + month + "-" + day;
		return dates;
	}

	/**
	 * Entry i shows the year minus i followed by 年, with the bare year as its code, so the list
	 * runs from the current year down to nine years earlier.
	 */
	private void initSpYearData() {
		Calendar cal = Calendar.getInstance();
		int currentYear = cal.get(Calendar.YEAR);
		KeyPair[] keyPairsYears = new KeyPair[LENGTH];

		for (int i = 0; i < LENGTH; i++) {
			int year = currentYear - i;
			keyPairsYears[i] = new KeyPair(year + "年", year + "");
		}
		ArrayAdapter<KeyPair> adapter = new ArrayAdapter<KeyPair>(context,
				R.layout.spinner_view_item_left_align, keyPairsYears);
		adapter.setDropDownViewResource(R.layout.spinner_view_select_item);//设置下拉列表的风格
		spYear.setAdapter(adapter);
	}

	/**
	 * Month codes are "1" to "12" with no leading zero, and their labels add 月.
	 */
	private void initSpMonthData() {
		KeyPair[] keyPairsMonth = new KeyPair[12];
		for (int i = 0; i < 12; i++) {
			keyPairsMonth[i] = new KeyPair((i + 1) + "月", (i + 1) + "");
		}
		ArrayAdapter<KeyPair> adapter = new ArrayAdapter<KeyPair>(context,
				R.layout.spinner_view_item_left_align, keyPairsMonth);
		adapter.setDropDownViewResource(R.layout.spinner_view_select_item);//设置下拉列表的风格
		spMonth.setAdapter(adapter);
	}

	public interface SearchListener {
		public void doSearch(String firstSearch, String endSearch);
	}

	/**
	 * Returns the shared array itself, or null before the first successful search.
	 */
	public String[] getDates() {
		return dates;
	}

}
