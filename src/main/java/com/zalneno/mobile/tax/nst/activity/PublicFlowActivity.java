/*
 * Shows a refreshable list of offices for the region code passed in the "swjg_dm" extra, with each
 * office's address, queue count and window count. initData first shows the JSON cached for that
 * region, then query calls the GTFW28/getPdrs service. The callback caches a successful reply
 * under the same key and rebuilds the list through updateList. Tapping an office name opens its
 * window list, and tapping the map icon opens route planning to that office. Pull-to-refresh
 * repeats query.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.PublicFlowResult;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ActivityDesc("大厅流量科所或分局列表")
public class PublicFlowActivity extends BaseActivity implements HeadUpdateListView.OnRefreshListener {
	private final String KEY = getClass().getName() + ".CACHE";
	/**
	 * This field is static, so it keeps the region key from whichever instance last set it. init
	 * reads it for the list's last-updated time even when no region code arrived.
	 */
	private static String KEY_REGION;
	public static final String SWJG_DM_TEXT = "SWJG_DM";
	public static final String SWJG_MC_TEXT = "SWJG_MC";
	public static final String ORGNAME = "orgName";
	private HeadUpdateListView lvList;
	private MyAdapter adapter;
	private TextView tvFlowUpdateDate;
	
	/**
	 * Service and method names sent with every query; the region code is the only parameter.
	 */
	private final String SERVICE_KS_LIST = "GTFW28";
	private final String METHOD_KS_LIST = "getPdrs";
	/**
	 * Rows backing MyAdapter; onClick indexes this list by the position stored in each row view's
	 * tag.
	 */
	private List<PublicFlowResult.PublicFlowInfo> mList = new ArrayList<PublicFlowResult.PublicFlowInfo>();
	String swjg_dm;
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_flow_activity);
		EventUtil.postEvent(this, "10802");
		init();
	}

	private void init() {
		TitleView tvTitle = (TitleView) findViewById(R.id.tvTitle);
		tvTitle.setTitleText(getIntent().getStringExtra("title"));
		tvTitle.setLeftClickListener(this);
		tvFlowUpdateDate = (TextView) findViewById(R.id.tvFlowUpdateDate);
		lvList = (HeadUpdateListView) findViewById(R.id.lvList);
		adapter = new MyAdapter();
		lvList.setAdapter(adapter);
		lvList.setOnRefreshListener(this);
		initData();
		// Runs after initData, so KEY_REGION already holds this region's cache key.
		lvList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(KEY_REGION, System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm"));
	}

	private void initData() {
		swjg_dm = getIntent().getStringExtra("swjg_dm");
		if(!StringUtil.isEmpty(swjg_dm)) {
			KEY_REGION = KEY + swjg_dm;
			// 加载缓存
			String info = ConfigTools.getConfigValue(KEY_REGION, "null");
			// Both the "null" default and an empty stored string mean nothing is cached, so no
			// rows show until the query answers.
			if (!"null".equals(info) && !StringUtil.isEmpty(info)) {
				PublicFlowResult result = gson.fromJson(info, PublicFlowResult.class);
				if (result != null) {
					updateList(result);
				}
			}

			query();
		}
	}

	private void query() {
		Map<String, Object> params = new HashMap<String, Object>();
		if (!StringUtil.isEmpty(swjg_dm)) {
			params.put(SWJG_DM_TEXT, swjg_dm);
		}
		// The update time stays hidden until updateList finds rows in a reply.
		tvFlowUpdateDate.setVisibility(View.GONE);
		new LogicTask(callback, this, lvList).execute(new Request(NstApp.url, SERVICE_KS_LIST, METHOD_KS_LIST, params));
	}

	LogicCallback<PublicFlowResult> callback = new LogicCallback<PublicFlowResult>() {
		public void onComplete(PublicFlowResult result) {
			// Successful responses with a null list are dropped, and the cache is left as it was.
			if (result != null && (result.hasException() || result.getList() != null)) {
				if (result.hasException()) {
					DialogUtil.alert(PublicFlowActivity.this, result.getRtnMsg());
				} else {
					String json = gson.toJson(result, PublicFlowResult.class);
					ConfigTools.setConfigValue(KEY + swjg_dm, json);
					mList.clear();
					adapter.notifyDataSetChanged();
					// A KS value other than "N" shows the no-results notice. The list then stays
					// empty, because updateList only fills rows when KS is "N".
					if (!result.getKS().equals("N")) {
						DialogUtil.alert(PublicFlowActivity.this, "无查询结果");
					}
					updateList(result);
				}
			}
		}
	};

	private void updateList(PublicFlowResult result) {
		// Rows are shown only when KS is "N" and the list is non-empty; the update time is taken
		// from the first row's XGSJ.
		if (result != null && result.getKS().equals("N")) {
			mList.clear();
			if(result.getList() != null && result.getList().size()>0) {
				tvFlowUpdateDate.setText("更新于："+((PublicFlowResult.PublicFlowInfo) result.getList().get(0)).getXGSJ());
				tvFlowUpdateDate.setVisibility(View.VISIBLE);
				mList.addAll(result.getList());
				adapter.notifyDataSetChanged();
			}
		} 
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PublicFlowResult.PublicFlowInfo info = mList.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(PublicFlowActivity.this, R.layout.public_flow_list_item, null);
				holder.rlNameLayout = (RelativeLayout) convertView.findViewById(R.id.rlNameLayout);
				holder.tvOrgName = (TextView) convertView.findViewById(R.id.tvOrgName);
				holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
				holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
				holder.tvWindowCount = (TextView) convertView.findViewById(R.id.tvWindowCount);
				holder.ivMap = (ImageView) convertView.findViewById(R.id.ivMap);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvOrgName.setText(info.getSWJG_MC());
			holder.tvAddress.setText(info.getADDR());
			holder.tvNum.setText(info.getPDRS());
			holder.tvWindowCount.setText(info.getCKSL());
			// Each clickable view carries its row position as a tag and shares the activity's
			// onClick, which routes by view id.
			holder.tvOrgName.setOnClickListener(PublicFlowActivity.this);
			holder.tvOrgName.setTag(position);
			holder.ivMap.setOnClickListener(PublicFlowActivity.this);
			holder.ivMap.setTag(position);
			holder.rlNameLayout.setOnClickListener(PublicFlowActivity.this);
			holder.rlNameLayout.setTag(position);
			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvOrgName:
		case R.id.rlNameLayout:
			int pos_lay = (Integer) v.getTag();
			Intent in=new Intent(this,PublicFlowWindowActivity.class);
			in.putExtra(SWJG_DM_TEXT, mList.get(pos_lay).getSWJG_DM());
			in.putExtra(SWJG_MC_TEXT, mList.get(pos_lay).getSWJG_MC());
			startActivity(in);
			break;
		case R.id.ivMap:
			int pos = (Integer) v.getTag();
			PublicFlowResult.PublicFlowInfo info = mList.get(pos);
			Intent intent = new Intent(this, PublicRoutePlanActivity.class);
			intent.putExtra("destination", info.getSWJG_MC());
			// Coordinates are sent as integers in millionths of a degree: a longitude of "116.5"
			// becomes 116500000. A missing coordinate leaves that extra off.
			if (!StringUtil.isEmpty(info.getLNG())) {
				intent.putExtra("destination_lon", (int) (Float.parseFloat(info.getLNG()) * 1E6));
			}
			if (!StringUtil.isEmpty(info.getLAT())) {
				intent.putExtra("destination_lat", (int) (Float.parseFloat(info.getLAT()) * 1E6));
			}
			startActivity(intent);
			break;
		default:

			break;
		}
		// The base class still receives every click after the switch, including the title's left
		// button, which has no case here.
		super.onClick(v);
	}

	@Override
	public void onRefresh() {
		query();
	}

	/**
	 * Both refresh callbacks ignore the paging arguments and reload the whole list.
	 */
	@Override
	public void onRefresh(int currentPage, int pageSize, boolean reload) {
		query();
	}

	/**
	 * Holds the row views found on first inflation, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		RelativeLayout rlNameLayout;
		TextView tvOrgName;
		TextView tvAddress;
		TextView tvNum;
		TextView tvWindowCount;
		ImageView ivMap;
	}
}
