/*
 * Binds a list of TaxNotifyInfo records to rows of an Android list view. The list widget asks
 * getCount for the number of rows, then calls getView for each visible position. getView reuses a
 * recycled row when one is offered, fills in the title and date, shows or hides a new marker based
 * on the status code, and picks an icon from the type code. The constructor keeps the caller's
 * list reference rather than a copy, so later changes to that list are read on the next getCount
 * or getView call.
 */
package com.zalneno.mobile.tax.nst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.TaxNotifyInfo;

import java.util.List;

public class TaxNotifyAdapter extends BaseAdapter {
	private Context mContext;
	private List<TaxNotifyInfo> mList;
	
	public TaxNotifyAdapter(Context context, List<TaxNotifyInfo> list) {
		this.mContext = context;
		this.mList = list;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view shows nothing instead of failing.
		return (mList != null ? mList.size() : 0);
	}
	
	@Override
	public Object getItem(int position) {
		return (mList != null ? mList.get(position) : null);
	}
	
	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids change if the list is reordered.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout itemView = null;
		
		// Reusing the recycled row avoids inflating the layout on every scroll; the cast relies on
		// recycled rows coming from this adapter's own layout, whose root is a LinearLayout.
		if (convertView == null) {
			itemView = (LinearLayout) View.inflate(mContext,
					R.layout.tax_notify_listitem_layout, null);
		} else {
			itemView = (LinearLayout) convertView;
		}
		
		TaxNotifyInfo item = mList.get(position);
		if (item != null) {
			TextView tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
			TextView tvNewIcon = (TextView) itemView.findViewById(R.id.tvNewIcon);
			TextView tvDate = (TextView) itemView.findViewById(R.id.tvDate);
			ImageView ivTypeIcon = (ImageView) itemView.findViewById(R.id.ivTypeIcon);
			
			tvTitle.setText(item.getTitle());
			tvDate.setText(item.getFsrq());
			
			// 消息状态为10时显示新消息标记
			if (item.getZt().equals("10")) {
				tvNewIcon.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the marker's space reserved, so the row layout
				// is the same whether or not the item is new.
				tvNewIcon.setVisibility(View.INVISIBLE);
			}
			
			// 按消息类型显示对应图标
			String itemType = item.getType();
			// Any type other than these four shows no image.
			if (itemType.equals("40")) {
				ivTypeIcon.setImageResource(R.drawable.icon_dcwj);
			} else if (itemType.equals("20")) {
				ivTypeIcon.setImageResource(R.drawable.icon_fxjh);
			} else if (itemType.equals("30")) {
				ivTypeIcon.setImageResource(R.drawable.icon_lscj);
			} else if (itemType.equals("10")) {
				ivTypeIcon.setImageResource(R.drawable.icon_sstz);
			} else {
				// Clearing the image matters because a recycled row would otherwise keep the icon
				// of the item it showed before.
				ivTypeIcon.setImageDrawable(null);
			}
		}
		return itemView;
	}
}
