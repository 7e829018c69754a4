/*
 * Lists the taxpayer's filed declarations in pages, where page n spans the last n×3 months up to
 * today. On start it shows the cached list stored under CACHE_KEY for the taxpayer's PK, then
 * queries page 1. Because isFistLoad is still true, that first remote result clears the cached
 * rows and overwrites the cache. A pull-to-refresh (reload true) also clears the list and caches
 * the new result, while a load-more appends. A session timeout opens the login screen, and a
 * successful login re-runs the query. Tapping a row opens TaxDeclareDetailActivity with that row's
 * TaxDeclareInfo.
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
import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.adapter.TaxDeclareAdapter;
import com.zalneno.mobile.tax.nst.model.TaxDeclareInfo;
import com.zalneno.mobile.tax.nst.model.TaxDeclareResult;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申报征收界面
 */
@ActivityDesc("申报信息列表界面")
public class TaxDeclareCollectActivity extends BaseActivity implements AdapterView.OnItemClickListener, HeadUpdateListView.OnRefreshListener {
	protected static final String TAG = TaxDeclareCollectActivity.class.getSimpleName();
	public static final String SERVICE_LIST = "SbzsService";
	public static final String METHOD_LIST = "getYsbxx";
	public static final String SELECT_OBJ = "select_obj";
	/**
	 * Identifies the login started on session timeout, so onActivityResult can retry the query.
	 */
	private static final int REQUEST_CODE_DECLR_LOGIN = 0x35;
	/**
	 * Cache entries are stored per taxpayer, keyed by this name plus NstApp.nsrInfo.getPK().
	 */
	private static final String CACHE_KEY = TaxDeclareCollectActivity.class.getName()+ ".DECLARE_LIST";
	/**
	 * Static, so the page of the last query is shared by all instances. The callback uses it for
	 * the date range and onActivityResult for the retry.
	 */
	private static int currentQueryPageNum = 1;
	private TitleView ttlDeclare;
	private HeadUpdateListView lvList;
	private TextView tvDeclareDate;
	private BaseAdapter adapter;
	private List<TaxDeclareInfo> listData = new ArrayList<TaxDeclareInfo>();
	/**
	 * Copied from the last pull or load-more. When true, the next result replaces the list and the
	 * cache.
	 */
	private boolean reload = false;
	/**
	 * True until the first successful remote result, which replaces the rows shown from the cache.
	 */
	private boolean isFistLoad = true;
	//加载数据后把标记为true，用于以本地缓存加载数据，或是以远程数据加载数据的判断标示
	private boolean hadLoadRemoteData = false;
	/**
	 * 每页显示3个月的数据
	 */
	private static final int DECLARE_CYCLE_MONTHS = 3;
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_declare_collect_activity);
		EventUtil.postEvent(this, "30601");
		init();
	}
	
	/**
	 * 1、初始化;
	 * 2、设置时间间隔UI标题;
	 * 3、加载返回数据
	 */
	protected void init(){
		tvDeclareDate = (TextView)findViewById(R.id.tvDeclareDate);
		ttlDeclare = (TitleView)findViewById(R.id.ttlDeclare);
		lvList = (HeadUpdateListView)findViewById(R.id.lvList);
		lvList.setButtonText("更早申报数据");
		ttlDeclare.setLeftClickListener(this);
		ttlDeclare.setRightClickListener(this);
		adapter = new TaxDeclareAdapter(this, listData);
		lvList.setAdapter(adapter);
		// Shows when the cache was last written, formatted as year-month-day hour:minute.
		lvList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(CACHE_KEY, System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm", true));
		lvList.setOnItemClickListener(this);
		lvList.setOnRefreshListener(this);
		//首次进入先加载本地缓存数据，再查询第1页
		initData();
	}
	
	private void initData(){
		//缓存尚未清理的数据查询
		loadCache(false);
		// Cache first for an immediate list, then page 1 from the server.
		query(1);
	}
	
	/**
	 * @param canShowLoadMore 是否可以显示加载更多，false 时总数置为0

	 * @description
	 *		缓存尚未清理的数据查询:
	 * 		loadCache调用时，默认显示为“没有更多数据”，需执行查询操作显示“加载更多”
	 */
	private void loadCache(boolean canShowLoadMore) {
		// An empty string means no cache, and the list stays empty until the query answers.
		String str = ConfigTools.getConfigValue(CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
		if (!StringUtil.isEmpty(str)) {
			TaxDeclareResult result = new Gson().fromJson(str, TaxDeclareResult.class);
			if (result != null) {
				listData.clear();
				// Total "0" shows "no more data" for cached rows; the remote callback sets "1000"
				// so load-more becomes available.
				if (!canShowLoadMore) {
					result.setTotal("0");
				}
				setTimeViewText();
				updateList(result);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//已加载过远程数据且仍为首次加载时，重新取缓存数据
		if(hadLoadRemoteData && isFistLoad){
			loadCache(true);
		}
	}
	
	private void setTimeViewText(){
		try{
			String currentDate = ConfigTools.getConfigCacheDate(CACHE_KEY, System.currentTimeMillis(), true);
			// The window starts DECLARE_CYCLE_MONTHS (3) months before the cache date.
			String beforeDate = DateUtils.getBeforeDateMonths(currentDate, DECLARE_CYCLE_MONTHS);
			tvDeclareDate.setText(beforeDate + " 至 " + currentDate + " 的申报数据");
		}catch (ParseException e){
			LogUtils.e(this, TAG, e.getMessage(), e);
		}
	}
	
	/**
	 * @param pageNum
	 * @description 
	 * 		查询申报信息:
	 * 		服务名：SbzsService
	 * 		方法名：getYsbxx
	 * 		入参：
	 * 		NSRSBH, QX_SWJG_DM, IS_GS_BH, pageNo
	 * 		返回结果：
	 * 		TaxDeclareResult
	 */
	private void query(int pageNum){
		// Stored before sending so the callback and the login retry see the same page.
		currentQueryPageNum = pageNum;
		Map<String, Object> param = new HashMap<String, Object>();
		if (NstApp.nsrInfo != null) {
			param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
			param.put("QX_SWJG_DM", NstApp.nsrInfo.getNSR_SWJG_DM());
			param.put("IS_GS_BH", NstApp.nsrInfo.getIS_GS_BH());
		}
		param.put("pageNo", "" + pageNum);
		LogicTask task = new LogicTask(callback, this, lvList);
		task.execute(new Request(app.url, SERVICE_LIST, METHOD_LIST, param));
	}
	
	LogicCallback<TaxDeclareResult> callback = new LogicCallback<TaxDeclareResult>() {

		@Override
		public void onComplete(TaxDeclareResult result) {
			if (result != null) {
				if (result.hasException()) {
					DialogUtil.alert(TaxDeclareCollectActivity.this, result.getRtnMsg());
				} else if (result.hasSessionTimeout()) {
					Intent in = new Intent(TaxDeclareCollectActivity.this, LoginActivity.class);
					startActivityForResult(in, REQUEST_CODE_DECLR_LOGIN);
				} else {
					String currentDate = DateUtils.getCurrentTime("yyyy-MM-dd");
					// Example: page 2 gives 2×3 = 6, so the range runs from six months ago to
					// today.
					String lastDate = DateUtils.getBeforeMonths( currentQueryPageNum * DECLARE_CYCLE_MONTHS );
		        	tvDeclareDate.setText(lastDate + " 至 " + currentDate + " 的申报数据");
		        	//标记已加载远程数据
					hadLoadRemoteData = true;
		        	
		        	//用于下拉刷新
		        	if (reload) {
						listData.clear();
						//写入本地缓存,缓存数据
						ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result), NstApp.nsrInfo.getPK(), true);
					}
		        	if (isFistLoad) {
		        		listData.clear();
		        		isFistLoad = false;
		        		//写入本地缓存,缓存数据
		        		ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result), NstApp.nsrInfo.getPK(), true);
					}
					// Overwrites the server's total so the load-more button stays available after
					// every remote page.
					result.setTotal("1000");
					updateList(result);
				}
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibTitleRight:
			Intent intent = new Intent(this, TaxDeclareQueryActivity.class);
			startActivity(intent);
			break;
			
		default:
			break;
		}
		// Every click, including the right title button, is also passed to BaseActivity.
		super.onClick(v);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_DECLR_LOGIN && resultCode == RESULT_OK) {
            // After login a refresh restarts at page 1, and a load-more retries the page that
            // timed out.
            if (reload) {
            	query(1);
            } else {
            	query(currentQueryPageNum);
            }
		}
	}
	
	private void updateList(TaxDeclareResult result) {
		if (result != null && result.getList() != null) {
			listData.addAll(result.getList());
			adapter.notifyDataSetChanged();
			// The total decides whether the list offers "load more".
			lvList.refreshLoadMoreState(result.getTotal());
		}
	}

	/**
	 * Left empty: refreshes are handled by the three-argument overload.
	 */
	@Override
	public void onRefresh() {
		
	}
	
	@Override
	public void onRefresh(int currentPage, int pageSize, boolean reload) {
		LogUtils.d(this, TAG, "下拉刷新,按时间获取数据，每次获取3个月:currentPage="+currentPage);
		// Saved for the callback, which decides from it whether to clear the list.
		this.reload = reload;
        query(currentPage);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, TaxDeclareDetailActivity.class);
		// Subtracts one, so position 1 maps to listData[0].
		intent.putExtra(SELECT_OBJ, listData.get(position - 1));
		startActivity(intent);
	}
}
