/*
 * Generic row adapter. getView inflates the row layout, lets UIUtil.setObject2UI fill it from the
 * item, then passes it through setSpecialData, and the view that method returns is what the list
 * shows.
 */
package com.zalneno.mobile.tax.nst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalneno.mobile.common.utils.UIUtil;

import java.util.List;

/**
 * 列表的通用Adapter：按行布局中控件的android:tag(=字段名)把数据填到行里，
 * 子类在setSpecialData中做其余的处理
 */
public class ListBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;

	protected List<T> mList;

	// 行布局
	private int layoutResId;

	public ListBaseAdapter(Context context, List<T> list, int layoutResId) {
		mContext = context;
		mList = list;
		this.layoutResId = layoutResId;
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
		// 每次重新生成行，免得复用的行留有上一条数据
		View view = View.inflate(mContext, layoutResId, null);
		// There is no null check here because getCount returns 0 for a null list, so getView is
		// not reached.
		T info = mList.get(position);
		UIUtil.setObject2UI((ViewGroup) view, info);
		return setSpecialData(info, view);
	}

	/**
	 * 按字段名填充之后的特殊处理，默认不做
	 */
	protected View setSpecialData(T info, View view) {
		// Subclasses may return a different view; whatever comes back is what the list displays.
		return view;
	}
}
