/*
 * Shows a paged list of records from the "getDzsfcx" method of "SbzsService", with the last first
 * page cached under the current taxpayer's key. At start, initData first shows the cached rows
 * with load-more disabled and then asks for page 1. The callback appends each page to listData,
 * which the adapter shares. The flags reload and isFistLoad decide whether the existing rows are
 * cleared and the cache is overwritten first. Pull-down refresh and load-more arrive through the
 * two onRefresh overloads, and a session timeout goes through LoginActivity before page 1 is
 * requested again.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.zalneno.mobile.tax.nst.adapter.TaxDzfAdapter;
import com.zalneno.mobile.tax.nst.model.TaxDZFResult;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ActivityDesc("代征费")
public class TaxDZFActivity extends BaseActivity implements 
		HeadUpdateListView.OnRefreshListener{
	
	/** 缓存内容 */
	private final String CACHE_KEY = getClass().getName() + ".DZF_CACHE";
	private TitleView ttlDzf;
	private HeadUpdateListView lvList;
	private TextView tvDzfNoData;
	/**
	 * The adapter holds this same list, so every change is made in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<TaxDZFResult.TaxDZFInfo> listData = new ArrayList<TaxDZFResult.TaxDZFInfo>();
	private TaxDzfAdapter adapter;
	private static final int REQUEST_CODE_DZF_LOGIN = 200961; // 登录成功请求代码
	/**
	 * When true, the next successful response clears the rows and rewrites the cache. It keeps its
	 * value until an onRefresh overload or a login result sets it again.
	 */
	private boolean reload = false;
	/**
	 * True until the first successful response. That response replaces the cached rows shown by
	 * initData instead of being appended to them.
	 */
	private boolean isFistLoad = true;
	private boolean hadLoadRemoteData = false;
	private Gson gson = new Gson();
	
	LogicCallback<TaxDZFResult> callback = new LogicCallback<TaxDZFResult>() {
		@Override
		public void onComplete(TaxDZFResult result) {
			if (result != null) {
				if (result.hasException()) {
					DialogUtil.alert(TaxDZFActivity.this, result.getRtnMsg());
				} else if (result.hasSessionTimeout()) {
					Intent in = new Intent(TaxDZFActivity.this,LoginActivity.class);
					startActivityForResult(in, REQUEST_CODE_DZF_LOGIN);
				} else {
					// Clearing before appending makes a fresh first page replace the rows. For
					// example, 10 cached rows plus a first page of 10 gives 10 rows, not 20.
					hadLoadRemoteData = true;
					if(reload){
						listData.clear();
						ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result), NstApp.nsrInfo.getPK(), true);
					}
					if(isFistLoad) {
						listData.clear();
						isFistLoad = false;
						ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result), NstApp.nsrInfo.getPK(), true);
					}
					// With an empty page, the list is refreshed in case rows were just cleared,
					// and the no-data text shows only if nothing remains.
					if(result.getList().size() > 0) {
						tvDzfNoData.setVisibility(View.GONE);
						updateList(result);
					} else {
						// An empty page refreshes the adapter for any cleared rows and shows the no-data text if none remain.
						tvDzfNoData.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_dzf_activity);
		EventUtil.postEvent(this, "301101");
		init();	
	}
	
	private void init() {
		tvDzfNoData = (TextView) findViewById(R.id.tvDzfNoData);
		ttlDzf = (TitleView) findViewById(R.id.ttlDzf);
		ttlDzf.setLeftClickListener(this);
		ttlDzf.setRightClickListener(this);
		lvList = (HeadUpdateListView)findViewById(R.id.lvList);	
		adapter = new TaxDzfAdapter(this, listData);
		lvList.setAdapter(adapter);		
		// The header's last-updated time comes from the cache entry's date and defaults to the
		// current time.
		lvList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(CACHE_KEY,
				System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm", true));

		lvList.setOnRefreshListener(this);//设置刷新监听		
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(this.hadLoadRemoteData && this.isFistLoad){
			loadCache(true);
		}
	}
	
	private void initData() {
		// The cached rows are shown first with their total forced to "0", so load-more stays off
		// until real data arrives from page 1.
		loadCache(false);
		query(1, NstApp.pageSize);
	}

	/**
	 * An empty cached string does nothing. Otherwise the cached rows replace the current ones, and
	 * when canShowLoadMore is false the total is set to "0" before refreshLoadMoreState sees it.
	 */
	private void loadCache(boolean canShowLoadMore){
		String json = ConfigTools.getConfigValue(CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
		if(!StringUtil.isEmpty(json)){
			TaxDZFResult result = new Gson().fromJson(json, TaxDZFResult.class);
			if(result != null){
				listData.clear();
				//不允许加载更多时,总数置为0
				if(!canShowLoadMore){
					result.setTotal("0");	
				}
				updateList(result);
			}			
		}
	}
	
	/**
	 * The no-data text is hidden while a request runs. The taxpayer is identified by NSRDZDAH when
	 * it is non-empty, and otherwise by NSRSBH together with QX_SWJG_DM. Page number and size are
	 * sent as strings, and lvList is handed to the task.
	 */
	private void query(int pageNum, int pageSize){
		tvDzfNoData.setVisibility(View.GONE);
		Map<String, Object> param = new HashMap<String, Object>();
		if(NstApp.nsrInfo != null){
			if(!StringUtil.isEmpty(NstApp.nsrInfo.getNSRDZDAH())) {
				param.put("NSRDZDAH", NstApp.nsrInfo.getNSRDZDAH());
			} else {
				param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
				param.put("QX_SWJG_DM", NstApp.nsrInfo.getSWJG_DM());
			}
		}
		param.put("pageNo", pageNum + "");  //显示页号
		param.put("pageSize", pageSize + "");  //显示记录数
		
		new LogicTask(callback, TaxDZFActivity.this, lvList).execute(new Request(NstApp.url,"SbzsService", "getDzsfcx", param));
	}
	
	/**
	 * Only appends. Callers clear listData first when a page must replace the rows, and the total
	 * lets the list decide whether to offer more.
	 */
	private void updateList(TaxDZFResult result) {
		if(result != null && result.getList() != null) {		
			listData.addAll(result.getList());
			adapter.notifyDataSetChanged();
			lvList.refreshLoadMoreState(result.getTotal());
		} 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful login, page 1 is requested again and replaces the rows, as a
		// pull-down refresh would.
		if(requestCode == REQUEST_CODE_DZF_LOGIN && resultCode == RESULT_OK) {
			this.reload = true;
			query(1, NstApp.pageSize);
		}
	}
	
	public void onClick(View paramView) {
		Intent intent = null;
		switch (paramView.getId()) {
		// The title's right button opens the filtered query screen; every click, including this
		// one, then reaches the base class handler.
		case R.id.ibTitleRight:
			intent = new Intent(this, TaxDZFQueryActivity.class);
			startActivity(intent);
			break;
		default:			
			break;
		}
		super.onClick(paramView);
	}

	/**
	 * A pull-down refresh always requests page 1 and replaces both the rows and the cache.
	 */
	@Override
	public void onRefresh() {
		this.reload = true;
		query(1, NstApp.pageSize);
	}

	/**
	 * Load-more and refresh requests from the list pass their own page, size and reload flag; with
	 * reload false, the page is appended and the cache is left alone.
	 */
	@Override
	public void onRefresh(int currentPage, int pageSize, boolean reload) {
		this.reload = reload;
		query(currentPage, pageSize);
	}
}
