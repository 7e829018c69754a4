/*
 * Shows a paged, pull-to-refresh list of hall-traffic details for one organisation. init sets the
 * title from the orgName extra, binds an adapter over the shared list field and requests page 1.
 * Later pages come from the list view's onRefresh(currentPage, pageSize, reload), which saves the
 * reload flag and queries that page. Each response reaches callback, which shows an alert on a
 * server exception or passes the rows to updateList, clearing the old rows first when reload is
 * set.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.os.Bundle;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.adapter.AdapterFactory;
import com.zalneno.mobile.tax.nst.adapter.ListBaseAdapter;
import com.zalneno.mobile.tax.nst.model.PublicFlowDetailInfo;
import com.zalneno.mobile.tax.nst.model.PublicFlowDetailResult;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 大厅流量详情界面
 * 
 * 
 */
@ActivityDesc("大厅流量详情界面")
public class PublicFlowDetailActivity extends BaseActivity implements HeadUpdateListView.OnRefreshListener{
	
	private TitleView ttlFlowDept;
	protected static final String TAG = PublicFlowDetailActivity.class.getSimpleName();
	private HeadUpdateListView lvList;
	
	private ListBaseAdapter<PublicFlowDetailInfo> adapter;
	/**
	 * The adapter holds this list, so rows are only ever added to it or cleared in place and the
	 * list is never swapped for a new one.
	 */
	private List<PublicFlowDetailInfo> list = new ArrayList<PublicFlowDetailInfo>();
	
	/**
	 * Set by the most recent onRefresh and read when the response arrives; it starts false, so the
	 * first page from init is appended to an empty list.
	 */
	private boolean reload =false;
	
	/**
	 * Service and method names sent with every detail request.
	 */
	public static final String SERVICE_LIST = "QlskkpService";
	public static final String METHOD_LIST = "getYzskxx";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_flow_detail_activity);
		init();
	}

	protected void init() {
		String orgName = getIntent().getStringExtra("orgName");
		
		ttlFlowDept = (TitleView) findViewById(R.id.ttlFlowDept);
		lvList = (HeadUpdateListView) findViewById(R.id.lvList);
		ttlFlowDept.setTitleText(orgName);
		ttlFlowDept.setLeftClickListener(this);
		adapter=AdapterFactory.getInstance().getFlowDetailAdapter(this, list);
		lvList.setAdapter(adapter);
		lvList.setOnRefreshListener(this);
		// The first load asks for page 1 with reload still false.
		query(1);
	}
	
	/**
	 * 实时流量详情请求
	 */
	private void query(int pageNum) {
		
		// The taxpayer fields are only sent when NstApp.nsrInfo is set; otherwise the request
		// carries only pageNo.
		Map<String, Object> param = new HashMap<String, Object>();
		if (NstApp.nsrInfo != null) {
			param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());// 纳税人识别号
			param.put("QX_SWJG_DM", NstApp.nsrInfo.getNSR_SWJG_DM());
			param.put("NSRDZDAH", NstApp.nsrInfo.getNSRDZDAH());
			param.put("IS_GS_BH", NstApp.nsrInfo.getIS_GS_BH());

		}
		// The page number goes as a string, so page 3 is sent as "3".
		param.put("pageNo", "" + pageNum);
		// The task is given the callback and the list view; its result comes back through
		// callback.onComplete.
		LogicTask task = new LogicTask(callback,this,lvList);
		task.execute(new Request(NstApp.url,SERVICE_LIST,METHOD_LIST,param));
	}
	
	
	LogicCallback<PublicFlowDetailResult> callback = new LogicCallback<PublicFlowDetailResult>(){

		@Override
		public void onComplete(PublicFlowDetailResult result) {
			// A null result is ignored, so the list and its loading state stay unchanged.
			if (result != null) {
				if (result.hasException()) {
					DialogUtil.alert(PublicFlowDetailActivity.this, result.getRtnMsg());
				} else {
					
					List<PublicFlowDetailInfo> resultList = result.getList();
					if(resultList!=null){
						// Clearing waits for the response, so old rows stay visible until the new
						// page arrives.
						if(reload){
							list.clear();
						}
						updateList(resultList);
					}
				}
			}
		}
		
	};
	
	/**
	 * 更新流量详情数据
	 */
	private void updateList(List<PublicFlowDetailInfo> resultList){
		if(resultList!=null){
			list.addAll(resultList);
			adapter.notifyDataSetChanged();
			// Runs after every appended page so the list view can update its load-more footer.
			lvList.refreshLoadMoreState();
		}
	}

	/**
	 * Left empty; all paging and reloading goes through the three-argument onRefresh.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onRefresh(int currentPage, int pageSize, boolean reload) {
		LogUtils.d(this, TAG, "下拉刷新分页获取操作:currentPage="+currentPage+"pageSize="+pageSize);
		// Saved in a field because the matching response is handled later in callback.
		this.reload = reload;
		query(currentPage);
	}
	
    
}
