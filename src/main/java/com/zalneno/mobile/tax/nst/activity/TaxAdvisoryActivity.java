/*
 * Shows the taxpayer's advisory questions in a paged, pull-to-refresh list, with keyword search
 * and screens to add or view a question. On start it shows the cached last result, then requests
 * page 1. Both query overloads run a LogicTask that reports to the shared callback. The callback
 * shows an alert, sends the user to login on session timeout, or merges the returned rows into
 * listData. The flags isSearch, reload, isFistLoad and isFistSearch decide whether listData is
 * cleared and the cache rewritten. After a login, onActivityResult repeats the interrupted query.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.zalneno.mobile.tax.nst.adapter.TaxAdvisoryAdapter;
import com.zalneno.mobile.tax.nst.model.TaxAdvisoryInfo;
import com.zalneno.mobile.tax.nst.model.TaxAdvisoryResult;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 问题咨询列表
 */
@ActivityDesc("问题咨询列表界面")
public class TaxAdvisoryActivity extends BaseActivity implements AdapterView.OnItemClickListener, HeadUpdateListView.OnRefreshListener{

	/** Log tag. */
	protected static final String TAG = TaxAdvisoryActivity.class.getSimpleName();
	
	/**
	 * Read and written together with the taxpayer's PK, so each taxpayer has a separate cached
	 * list.
	 */
	private static final String CACHE_KEY = TaxAdvisoryActivity.class.getName() + ".ADVISORY_LIST";
	
	private HeadUpdateListView lvAdvisoryList;
	private List<TaxAdvisoryInfo> listData = new ArrayList<TaxAdvisoryInfo>();
	private BaseAdapter adapter;
	private TitleView ttlAdvisory;
	private EditText etSearchText;
	private Button btnSearch;
	private TextView tvAdvisoryNoData; //无数据提示
	private String searchContent = "";
	/**
	 * Chooses between the search branch and the plain-list branch in the callback, so it must be
	 * set before the request that uses it.
	 */
	private boolean isSearch = false;
	private boolean isLoadMore = false;
	/**
	 * When true, a plain-list response replaces listData and rewrites the cache instead of being
	 * appended.
	 */
	private boolean reload = false;
	private boolean isFistLoad = true;
	/**
	 * Set again on each non-empty search, so that search's first response resets the list's paging
	 * state.
	 */
	private boolean isFistSearch = true;
	private boolean hadLoadRemoteData = false;
	
	private Gson gson = new Gson();
	
	/**
	 * The last page requested, reused when a login result repeats a query without reload.
	 */
	private int currentPageNum = 1;
	
	/**
	 * Request code for the login screen opened on session timeout.
	 */
	private static final int REQUEST_CODE_ADVISORY_LIST = 0x39; // 登录
	
	public static final String SELECT_ADVISORY = "select_advisory";
	public static final int ADD_ADVISROY_REQUEST_CODE = 1;
	public static final int DETAIL_ADVISROY_REQUEST_CODE = 2;

	private static final String SERVICE_LIST = "MobileSqzs";
	private static final String METHOD_LIST = "queryYwjhdsq";
	
	private static final String METHOD_SEARCH_LIST = "queryYwjhdByKeywordyd";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_advisory_activity);
		
		//用户行为分析-利用事件计数器
		EventUtil.postEvent(this, "31001");
		init();
	}

	protected void init() {
		tvAdvisoryNoData = (TextView) findViewById(R.id.tvAdvisoryNoData);
		ttlAdvisory = (TitleView) findViewById(R.id.ttlAdvisory);
		lvAdvisoryList = (HeadUpdateListView) findViewById(R.id.lvAdvisoryList);
		etSearchText = (EditText) findViewById(R.id.etSearchText);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		
		ttlAdvisory.setLeftClickListener(this);
		ttlAdvisory.setRightClickListener(this);
		btnSearch.setOnClickListener(this);
		
		adapter = new TaxAdvisoryAdapter(this, listData);
		lvAdvisoryList.setAdapter(adapter);
		
		lvAdvisoryList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(CACHE_KEY, System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm", true));
		
		lvAdvisoryList.setOnItemClickListener(this);
		
		lvAdvisoryList.setOnRefreshListener(this);
		
		initData();
	}

	// 加载初始数据
	private void initData() {
		// Cached rows appear first with their total forced to "0", so no load-more option shows
		// until the live page-1 response arrives.
		loadCache(false);
		
		query(1, NstApp.pageSize);
	}
	
	private void loadCache(boolean canShowLoadMore) {
		// Uses NstApp.nsrInfo without a null check, so a taxpayer must already be set when the
		// screen opens.
		String json = ConfigTools.getConfigValue(CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
		if (!StringUtil.isEmpty(json)) {
			TaxAdvisoryResult result = new Gson().fromJson(json, TaxAdvisoryResult.class);
			if (result!=null) {
				// Cleared only when a parsed result exists, so a missing or empty cache leaves the
				// current rows in place.
				listData.clear();
				if (!canShowLoadMore){
					result.setTotal("0");
				}
				updateList(result);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if(hadLoadRemoteData && isFistLoad){
		 loadCache(true);
		}
	}

	// 查询问题咨询
	private void query(int pageNum, int pageSize) {
		// Hidden before each request; the callback shows it again if no rows are left to list.
		tvAdvisoryNoData.setVisibility(View.GONE);
		
		Map<String, Object> param = new HashMap<String, Object>();
		
		if (NstApp.nsrInfo != null) {
			param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH()); //纳税人识别号
		}
		
		// Recorded so a login result can request the same page again.
		currentPageNum = pageNum;
		param.put("pageNo", "" + pageNum); //当前页
		param.put("pageSize", "" + pageSize); //每页多少条
		
		LogicTask task = new LogicTask(callback, this, lvAdvisoryList);
		task.execute(new Request(NstApp.url, SERVICE_LIST, METHOD_LIST, param));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		int id = v.getId();
		// The add screen's OK result triggers a page-1 reload in onActivityResult.
		if (id == ttlAdvisory.getRightId()) { // 问题咨询新增入口
			Intent editIntent = new Intent(TaxAdvisoryActivity.this, TaxAdvisoryAddActivity.class);
			startActivityForResult(editIntent, ADD_ADVISROY_REQUEST_CODE);
		} else if (id == R.id.btnSearch) { // 搜索
			searchContent = etSearchText.getText().toString();
			// isSearch is set even when the box is empty, so that plain-list response is handled
			// by the search branch: listData is cleared and the cache is left unchanged.
			isSearch = true;
			if (!StringUtil.isEmpty(searchContent)) {
				isFistSearch = true;
				query(1, NstApp.pageSize, searchContent);
			} else {
				query(1, NstApp.pageSize);
			}
		}
	}
	
	// 按关键字查询问题查询查询
	private void query(int pageNum, int pageSize, String searchContent) {
		// This keyword query records the page, which onActivityResult reuses after a new
		// login.
		currentPageNum = pageNum;
		Map<String, Object> param = new HashMap<String, Object>();
		if (NstApp.nsrInfo != null) {
			param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
		}
		param.put("keyWords", searchContent);
		param.put("jhly", "02"); //提问渠道
		param.put("pageNo", "" + pageNum);
		param.put("pageSize", "" + pageSize);
		
		LogicTask task = new LogicTask(callback, this, lvAdvisoryList);
		task.execute(new Request(NstApp.url, SERVICE_LIST, METHOD_SEARCH_LIST, param));
	}

	@Override
	public void onRefresh() {
		// Pull-down refresh requests page 1 of whichever query the search box implies. Only the
		// plain path sets reload.
		searchContent = etSearchText.getText().toString();
		if (StringUtil.isEmpty(searchContent)) {
			reload = true;
			query(1, NstApp.pageSize);
		} else {
			query(1, NstApp.pageSize, searchContent);
		}
	}

	@Override
	public void onRefresh(int currentPage, int pageSize, boolean reload) {
		// Paging request from the list. It always returns to the plain list and clears the search
		// box. The page is appended unless reload is passed as true.
		this.reload = reload;
		isSearch = false;
		etSearchText.setText("");
		query(currentPage, pageSize);
	}
	
	private void updateList( TaxAdvisoryResult result) {
		// Appends rather than replaces; callers clear listData first when a page should replace
		// the list.
		if (result != null && result.getList() != null) {
			listData.addAll(result.getList());
			adapter.notifyDataSetChanged();
			
			// The total decides whether the list offers to load more rows; loadCache passes "0"
			// here.
			lvAdvisoryList.refreshLoadMoreState(result.getTotal());
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, TaxAdvisoryDetailActivity.class);
		// The position is shifted down by one to map the list view's row to listData, whose first
		// item is at index 0.
		intent.putExtra(SELECT_ADVISORY, listData.get(position - 1));
		startActivityForResult(intent, DETAIL_ADVISROY_REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ADD_ADVISROY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				reload = true;
				query(1, NstApp.pageSize);
			}
		} else if (requestCode == DETAIL_ADVISROY_REQUEST_CODE) {
				updateNew(data);
		} else if (requestCode == REQUEST_CODE_ADVISORY_LIST) {
			if (resultCode == RESULT_OK) {
				// After a login, a pending reload starts again from page 1; otherwise the
				// interrupted page currentPageNum is requested again. Either way the query stays
				// in search mode if it was in it.
				if (reload) {
					if(isSearch) {
						String content = etSearchText.getText().toString();
						query(1, NstApp.pageSize, content);
					} else {
						query(1, NstApp.pageSize);
					}
				} else {
					if(isSearch) {
						String content = etSearchText.getText().toString();
						query(currentPageNum, NstApp.pageSize, content);
					} else {
						query(currentPageNum, NstApp.pageSize);
					}
				}
			}
		}
	}
	
	public void updateNew(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// The detail screen returns the question's jhd_dm and a success flag; rows change only
			// when both are present.
			String jhd_dm = bundle.getString("jhd_dm");
			boolean is_success = bundle.getBoolean("IS_SUECCESS");
			if (is_success && !StringUtil.isEmpty(jhd_dm)) {
				for (int i = 0; i < listData.size(); i++) {
					TaxAdvisoryInfo info = listData.get(i);
					// Every row with a matching jhd_dm is marked read (fkzt "0"), then the adapter
					// redraws once after the loop.
					if (!StringUtil.isEmpty(info.getJhd_dm()) && info.getJhd_dm().equals(jhd_dm)) {
						// 已读
						info.setFkzt("0");
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	//问题列表回调函数
	LogicCallback<TaxAdvisoryResult> callback = new LogicCallback<TaxAdvisoryResult>() {
		@Override
		public void onComplete(TaxAdvisoryResult result) {
			// A null result is ignored, so the no-data hint stays hidden as query left it.
			if (result != null) {
				if (result.hasException()) {
					DialogUtil.alert(TaxAdvisoryActivity.this, result.getRtnMsg());
				} else if (result.hasSessionTimeout()) {
						Intent in = new Intent(TaxAdvisoryActivity.this, LoginActivity.class);
			        	startActivityForResult(in, REQUEST_CODE_ADVISORY_LIST);
				} else {
					if(!isSearch){ //完成查询
						hadLoadRemoteData = true;
						// A reload or first load makes this response replace listData and become
						// the new cache, which loadCache shows on the next start. Search results
						// are never cached.
						if (reload) {
							listData.clear();
							ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result), NstApp.nsrInfo.getPK(), true);
					   }
						if(isFistLoad){
							listData.clear();
							isFistLoad = false;
							ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result), NstApp.nsrInfo.getPK(), true);
						}
						isSearch = false;
					}else{//按关键字查询
						// Search responses always replace the list, so a later search page is
						// shown in place of earlier pages, not below them.
						isSearch = true;
						listData.clear();
						if(isFistSearch){
							isFistSearch = false;
							lvAdvisoryList.resetPageState();
						}
						
						if (result.isEmptyData()) { //搜索无结果返回，搜索返回结果为空
							DialogUtil.alert(TaxAdvisoryActivity.this, result.getRtnMsg());
						}
					}
					
					// Rows are appended to whatever listData still holds after the clears above.
					// With no rows, the hint shows only if listData is empty, so an empty later
					// page keeps earlier rows visible.
					if (result.getList().size() > 0) {
						tvAdvisoryNoData.setVisibility(View.GONE); //有结果 隐藏无返回记录
						updateList(result);
					} else {
						tvAdvisoryNoData.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE); //无结果且列表为空时，显示无返回记录
						adapter.notifyDataSetChanged();
					}
				
			
				}
			}
		}
	};
}
