/*
 * Lists tax office locations, one row per PublicTaxMapInfo, with office name, address and two
 * phone numbers. Tapping a number opens the dialer with a number cleaned by PhoneListener. Tapping
 * the route control starts PublicRoutePlanActivity with the office name and scaled coordinates.
 * The route control carries its row's info as a view tag, so one shared listener serves every row.
 */
package com.zalneno.mobile.tax.nst.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.activity.PublicRoutePlanActivity;
import com.zalneno.mobile.tax.nst.model.PublicTaxMapInfo;

import java.util.List;

/**
 * 地图查询\附近网点Adapter
 */
public class PublicTaxMapAdapter extends BaseAdapter {

	private Context mContext;

	private List<PublicTaxMapInfo> mList;

	private Dialog confirmDialog;

	public PublicTaxMapAdapter(Context context, List<PublicTaxMapInfo> list) {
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

		// A recycled row is reused when one is given, so the text and listeners below are set
		// again for the new item.
		if (convertView == null) {
			view = (LinearLayout) View.inflate(mContext, R.layout.public_tax_map_listitem_layout, null);
		} else {
			view = (LinearLayout) convertView;
		}

		PublicTaxMapInfo info = mList.get(position);
		TextView tvArea = (TextView) view.findViewById(R.id.tvArea);
		View vRouteSelect = view.findViewById(R.id.vRouteSelect);
		TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);
		TextView tvAdvisoryPhone = (TextView) view.findViewById(R.id.tvAdvisoryPhone);
		TextView tvOndutyPhone = (TextView) view.findViewById(R.id.tvOndutyPhone);

		if (info != null) {
			tvArea.setText(info.getOrganization_name());
			tvAddress.setText(info.getAddress());
			String advisoryPhone = info.getConsult_tel();
			String ondutyPhone = info.getWork_tel();
			// An empty number clears both the text and the listener, so a reused row cannot dial
			// the previous row's number.
			if (!StringUtil.isEmpty(advisoryPhone)) {
				tvAdvisoryPhone.setText(advisoryPhone);
				tvAdvisoryPhone.setOnClickListener(new PhoneListener(advisoryPhone));
			} else {
				tvAdvisoryPhone.setText("");
				tvAdvisoryPhone.setOnClickListener(null);
			}
			if (!StringUtil.isEmpty(ondutyPhone)) {
				tvOndutyPhone.setText(ondutyPhone);
				tvOndutyPhone.setOnClickListener(new PhoneListener(ondutyPhone));
			} else {
				tvOndutyPhone.setText("");
				tvOndutyPhone.setOnClickListener(null);
			}

			vRouteSelect.setTag(info);
			vRouteSelect.setOnClickListener(routeSelectListener);
		}

		return view;
	}

	/**
	 * 查询路线
	 */
	private void searchRoute(PublicTaxMapInfo mapInfo) {
		if (mapInfo != null) {
			Intent intentTransit = new Intent(mContext, PublicRoutePlanActivity.class);
			intentTransit.putExtra("destination", mapInfo.getOrganization_name());
			int lat = -1;
			int lon = -1;
			// 经纬度都不为空时才转换，否则保持-1
			if (!StringUtil.isEmpty(mapInfo.getLatitude()) && !StringUtil.isEmpty(mapInfo.getLongitude())) {
				// Coordinates are scaled by one million into ints; for example, latitude 30.5
				// becomes 30500000. A non-numeric string makes Float.parseFloat throw
				// NumberFormatException.
				lat = (int) (Float.parseFloat(mapInfo.getLatitude()) * 1E6);
				lon = (int) (Float.parseFloat(mapInfo.getLongitude()) * 1E6);
			}
			intentTransit.putExtra("destination_lat", lat);
			intentTransit.putExtra("destination_lon", lon);
			mContext.startActivity(intentTransit);
		}
	}

	/**
	 * 跳起拨号界面
	 * 
	 * @param phoneNumber
	 */
	private void doPhone(String phoneNumber) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
		// FLAG_ACTIVITY_NEW_TASK lets the dialer start from a context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * 电话绑定事件
	 */
	class PhoneListener implements View.OnClickListener {

		private String phoneNumber = "";

		public PhoneListener(String phoneNumber) {

			// With a dash, text from 转 on is dropped first. For 010-12345678-9 the last dash sits
			// at index 12, so the tail is cut and 01012345678 is dialled; for 010-12345678 it sits
			// at 3 and gives the same digits. Without a dash, only the text from 转 on is removed.
			// phoneNumber must be non-null, and getView only passes non-empty strings.
			if (phoneNumber.indexOf("-") != -1) {
				// 本地号码(7 位以上)后的 "-" 引出分机号，不拨；区号后的 "-" 只去掉
				String number = phoneNumber.split("转")[0];
				int dash = number.lastIndexOf("-");
				this.phoneNumber = (dash >= 7 ? number.substring(0, dash) : number).replaceAll("-", "");
			} else if (phoneNumber.indexOf("转") != -1) {
				this.phoneNumber = phoneNumber.substring(0, phoneNumber.indexOf("转"));
			} else {
				this.phoneNumber = phoneNumber.replaceAll("-", "");
			}
			
		}

		@Override
		public void onClick(View v) {
			doPhone(this.phoneNumber);
		}
	}

	/**
	 * 线路查询点击监听
	 */
	View.OnClickListener routeSelectListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reads the info that getView stored on this row's route view.
			PublicTaxMapInfo mapInfo = (PublicTaxMapInfo) v.getTag();
			searchRoute(mapInfo);
		}
	};
}
