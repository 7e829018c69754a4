/*
 * Lists the service windows of one tax office. init reads the SWJG_DM and SWJG_MC extras, shows
 * the name as the title and queries service GTFW28, method getPdrs, for that office code. callback
 * shows an alert on a server exception; otherwise updateList appends the rows, but only when the
 * result's KS value is "Y". This list has no paging: any refresh clears the rows and fetches the
 * whole list again.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.adapter.PublicFlowWindowAdapter;
import com.zalneno.mobile.tax.nst.model.PublicFlowWindowsResult;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 大厅流量窗口列表页面
 * 
 */
@ActivityDesc("大厅流量窗口列表页面")
public class PublicFlowWindowActivity extends BaseActivity implements HeadUpdateListView.OnRefreshListener {

	protected static final String TAG = PublicFlowWindowActivity.class.getSimpleName();
	private TitleView ttlWindowsTitle;
	/**
	 * Wraps listData, which is only filled or cleared in place so the adapter keeps seeing the
	 * same list.
	 */
	private BaseAdapter adapter;

	private HeadUpdateListView lvWindowList;
	// 税务机关名称
	public String swjg_mc;
	// 税务机关代码
	public String swjg_dm;

	private final String SERVICE_WINDOW_LIST = "GTFW28";
	private final String METHOD_WINDOW_LIST = "getPdrs";
	
	private List<PublicFlowWindowsResult.PublicFlowWindowInfo> listData = new ArrayList<PublicFlowWindowsResult.PublicFlowWindowInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_flow_window_activity);
		EventUtil.postEvent(this, "10803");
		init();
	}

	/**
	 * The list view and its adapter are set up before the query so that the response has somewhere
	 * to go.
	 */
	protected void init() {
		ttlWindowsTitle = (TitleView) findViewById(R.id.ttlWindowsTitle);
		ttlWindowsTitle.setLeftClickListener(this);
		lvWindowList = (HeadUpdateListView) findViewById(R.id.lvWindowList);
		adapter = new PublicFlowWindowAdapter(this, listData);
		lvWindowList.setAdapter(adapter);
		lvWindowList.setOnRefreshListener(this);
		
		Intent intent = getIntent();
		// The title and the first query depend on the intent; without one the list stays empty
		// until the user pulls to refresh.
		if(intent != null) {
			swjg_dm = intent.getStringExtra("SWJG_DM");
			swjg_mc = intent.getStringExtra("SWJG_MC");
			ttlWindowsTitle.setTitleText(swjg_mc);
			query(swjg_dm);
		}
	}
	
	private void query(String swjg_dm) {
		Map<String, Object> params = new HashMap<String, Object>();
		// A null or empty office code leaves SWJG_DM out, so the request is sent with no filter.
		if (!StringUtil.isEmpty(swjg_dm)) {
			params.put("SWJG_DM", swjg_dm);
		}
		LogicTask task=new LogicTask(callback,this,lvWindowList);
		task.execute(new Request(NstApp.url,SERVICE_WINDOW_LIST,METHOD_WINDOW_LIST,params));

	}
	
	LogicCallback<PublicFlowWindowsResult> callback =new LogicCallback<PublicFlowWindowsResult>() {

		@Override
		public void onComplete(PublicFlowWindowsResult result) {
			// A null result changes nothing on screen.
			if (result != null) {
				if (result.hasException()) {
					DialogUtil.alert(PublicFlowWindowActivity.this,result.getRtnMsg() );
				} else {
					updateList(result);
				}
			}
		}
	};
	
	private void updateList(PublicFlowWindowsResult result) {
		if (result != null) {
			// Rows are added only when KS is exactly "Y"; any other value shows a try-again alert
			// and leaves the list as it was.
			if(result.getKS().equals("Y")) {
				if(result.getList() != null){
					// New rows are appended, so a repeat query relies on onRefresh clearing the
					// list first to avoid duplicate rows.
					listData.addAll(result.getList());
					adapter.notifyDataSetChanged();
				}
			} else {
				DialogUtil.alert(this,"请求失败，请稍后再试");
			}
		}
	}

	

	@Override
	public void onRefresh() {
		// A full reload: rows are cleared and the whole list is fetched again.
		listData.clear();
		// Notifying right after the clear empties the visible list while the new request is
		// running.
		adapter.notifyDataSetChanged();
		query(swjg_dm);
	}

	@Override
	public void onRefresh(int currentPage, int pageSize, boolean reload) {
		//下拉刷新
		onRefresh();
	}


}
