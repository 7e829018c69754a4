/*
 * Lists the current taxpayer's land-use records in a pull-to-refresh, paged list and opens a
 * detail screen for a tapped row. At startup the cached JSON of the last first page is shown at
 * once, then page 1 is requested from the server. The shared callback clears and re-caches the
 * list on a first load or a refresh, and otherwise appends the page. A session timeout opens the
 * login screen, and a successful login repeats the pending request.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.adapter.TaxEnterpriseTDSYAdapter;
import com.zalneno.mobile.tax.nst.model.TuDiShiYongInfo;
import com.zalneno.mobile.tax.nst.model.TuDiShiYongList;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 企业信息土地使用
 */
@ActivityDesc("企业信息土地使用")
public class TaxEnterpriseTDSYActivity extends BaseActivity implements AdapterView.OnItemClickListener,HeadUpdateListView.OnRefreshListener{
	
	public final String TAG = getClass().getSimpleName();
	
	private static final String SERVICE = "SbzsService";
	private static final String METHOD = "getTdsysdjxx";
	/**
	 * Request code for the login screen; onActivityResult re-requests data only when it returns
	 * with this code and RESULT_OK.
	 */
	private static final int REQUEST_CODE_TDSY_LOGIN = 820;
	private HeadUpdateListView lvTaxEtprsTDSYList;
	private BaseAdapter adapter;
	/**
	 * Cache key built from the class name; ConfigTools also scopes the stored value by the
	 * taxpayer PK, and the list's last-updated time is read under the same key.
	 */
	private final String CACHE_KEY = getClass().getName()+".ENTERPRISE_TDSY_LIST";
	private TextView tvTdsyNoData;
	private List<TuDiShiYongInfo> dataList = new ArrayList<TuDiShiYongInfo>();
	private boolean reload = false;// 是否是刷新操作
	private boolean isFistLoad = true;// 是否是第一次加载
	private boolean hadLoadRemoteData = false;// 是否已经成功的加载远程数据
	/**
	 * Set by every requestServer call, so after a session timeout it still holds the page whose
	 * request was rejected.
	 */
	private int currentPageNum = 1;//记录当前刷新过后的页面,配合重新登录后的数据加载
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tax_enterprise_tdsy_activity);
		EventUtil.postEvent(this, "30408");
		
		init();
	}
	
	protected void init(){
			
		tvTdsyNoData = (TextView) findViewById(R.id.tvTdsyNoData);
		lvTaxEtprsTDSYList = (HeadUpdateListView) findViewById(R.id.lvTaxEtprsTDSYList);
		adapter = new TaxEnterpriseTDSYAdapter(this,dataList);
		lvTaxEtprsTDSYList.setAdapter(adapter);
		lvTaxEtprsTDSYList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(
				CACHE_KEY, System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm",true));
		
		lvTaxEtprsTDSYList.setOnItemClickListener(this);
		lvTaxEtprsTDSYList.setOnRefreshListener(this);
		initData();
		
	}
	
	private void initData(){
		//先加载缓存
		loadCache(false);
		//再请求远程数据
		requestServer(1,NstApp.pageSize);
	}
	
	/**
	 * Rows are cleared first because the cache holds a whole first page, not an increment. Passing
	 * false sends total "0" instead of the cached total to refreshLoadMoreState; onResume passes
	 * true to keep the cached total.
	 */
	private void loadCache(boolean canShowLoadMore){
		String json = ConfigTools.getConfigValue(CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
		if(!StringUtil.isEmpty(json)){
			TuDiShiYongList result = new Gson().fromJson(json, TuDiShiYongList.class);
			if(result!=null){
				dataList.clear();
				if(!canShowLoadMore){
					result.setTotal("0");
				}
				updateList(result);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-shows the cache with load-more allowed only while both flags hold; the success
		// callback sets isFistLoad to false once a remote result arrives.
		if(hadLoadRemoteData && isFistLoad){
			loadCache(true);
		}
	}
	
	private void requestServer(int pageNum,int pageSize){
		
		tvTdsyNoData.setVisibility(View.GONE);
		this.currentPageNum = pageNum;
		
		Map<String, Object> param = new HashMap<String, Object>();
		// NSRSBH is sent only when taxpayer info exists; page number and page size are always sent
		// as strings.
		if(NstApp.nsrInfo != null){
			param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
		}
		
		param.put("pageNo", ""+pageNum);
		param.put("pageSize", ""+pageSize);
		
		// The list view is handed to LogicTask together with the callback, which receives the
		// parsed TuDiShiYongList.
		LogicTask task = new LogicTask(callback, this,lvTaxEtprsTDSYList);
		task.execute(new Request(NstApp.url, SERVICE, METHOD, param));
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQUEST_CODE_TDSY_LOGIN && resultCode == RESULT_OK){
			// 重新登录后,判断是否是重新刷新
			if (reload) {
				requestServer(1, NstApp.pageSize);
			} else {
				requestServer(this.currentPageNum, NstApp.pageSize);
			}
		
		}
	}
	
	LogicCallback<TuDiShiYongList> callback = new LogicCallback<TuDiShiYongList>() {

		@Override
		public void onComplete(TuDiShiYongList result) {
			if (result != null) {
				if (result.hasException()) {
					DialogUtil.alert(TaxEnterpriseTDSYActivity.this,result.getRtnMsg());
				} else if(result.hasSessionTimeout()){
					Intent in = new Intent(TaxEnterpriseTDSYActivity.this,LoginActivity.class);
					startActivityForResult(in,REQUEST_CODE_TDSY_LOGIN);
				} else {
					
					// 刷新情况下的缓存加载
					if(reload){
						dataList.clear();
						ConfigTools.setConfigValue(CACHE_KEY, new Gson().toJson(result), NstApp.nsrInfo.getPK(), true);
						
					}
					// 第一次加载和刷新都要缓存
					if (isFistLoad) {
						dataList.clear();
						ConfigTools.setConfigValue(CACHE_KEY, new Gson().toJson(result), NstApp.nsrInfo.getPK(), true);
						isFistLoad = false;
					}
					
					// 当返回的list 有数据时，TvNoData设置为GONE，反之在dataList为空时设置为VISIABLE
					if (result.getList().size() > 0) {
						tvTdsyNoData.setVisibility(View.GONE);
						updateList(result);
					} else {
						// An empty page keeps the earlier rows on screen; the no-data text appears
						// only when nothing at all is listed.
						tvTdsyNoData.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
						adapter.notifyDataSetChanged();
					}
				}
              
			}
		}
	};
	
	private void updateList(TuDiShiYongList result) {
		
		if(result.getList()!=null){
			dataList.addAll(result.getList());
			adapter.notifyDataSetChanged();
			// The server's total is passed on so that the list can set its load-more state.
			lvTaxEtprsTDSYList.refreshLoadMoreState(result.getTotal());
		}
		
	}
	
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onRefresh(int currentPage, int pageSize,boolean reload) {
		LogUtils.d(this, TAG,"下拉刷新分页获取操作:currentPage="+currentPage+"pageSize="+pageSize);
		this.reload = reload;
		requestServer(currentPage, pageSize);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		// 跳转界面
		Intent intent = new Intent(this,TaxEnterpriseTDSYDetailActivity.class);
		// The position is reduced by one before indexing, so list position 1 maps to dataList
		// index 0. The record is passed as the Serializable extra "info", which the detail screen
		// reads.
		intent.putExtra("info",dataList.get(position-1));
		startActivity(intent);
	}
}
