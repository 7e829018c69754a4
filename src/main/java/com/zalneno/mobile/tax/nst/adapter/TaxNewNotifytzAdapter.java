/*
 * Lists new notifications by showing only each entry's TITILE value in tvTitle, reusing
 * convertView and resetting the text on every call.
 */
package com.zalneno.mobile.tax.nst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.TaxNotifyInfo;

import java.util.List;

/**
 * 税务通知Adapter(新通知)
 */
public class TaxNewNotifytzAdapter extends BaseAdapter {

	private Context mContext;

	private List<TaxNotifyInfo> mList;

	/**
	 * The list is read directly; a null list gives zero rows.
	 */
	public TaxNewNotifytzAdapter(Context context, List<TaxNotifyInfo> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout view = null;

		if (convertView == null) {
			// The root must be a LinearLayout for this cast.
			view = (LinearLayout) View.inflate(mContext, R.layout.tax_notify_listitem_layout, null);
		} else {
			view = (LinearLayout) convertView;
		}

		TaxNotifyInfo info = mList.get(position);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);

		tvTitle.setText(info.getTITILE());

		return view;
	}

}
