/*
 * Lists notices with title and publish date. A row is reused from convertView, and both texts are
 * reset on each call so a recycled row shows only the current notice.
 */
package com.zalneno.mobile.tax.nst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.PublicNoticeInfo;

import java.util.List;

/**
 * 通知公告Adapter
 */
public class PublicNoticeAdapter extends BaseAdapter {

	private Context mContext;

	private List<PublicNoticeInfo> mList;

	/**
	 * The list is read directly and may be null, in which case getCount reports an empty list.
	 */
	public PublicNoticeAdapter(Context context, List<PublicNoticeInfo> list) {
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
			// Inflated without a parent; the root must be a LinearLayout for this cast.
			view = (LinearLayout) View.inflate(mContext, R.layout.public_notice_listitem_layout, null);
		} else {
			view = (LinearLayout) convertView;
		}

		PublicNoticeInfo info = mList.get(position);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		TextView tvDate = (TextView) view.findViewById(R.id.tvDate);

		tvTitle.setText(info.getTiltile());
		tvDate.setText(info.getPublishDate());

		return view;
	}

}
