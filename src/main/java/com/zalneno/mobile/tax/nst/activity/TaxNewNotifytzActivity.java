/*
 * Shows a paged list of tax notices for the current taxpayer, filled from a per-taxpayer JSON
 * cache and then from a remote service. On create, cached rows are shown first with load-more
 * turned off, and then page 1 is requested. Every request returns through the shared callback,
 * which does one of three things: alerts the error, sends the user to login, or appends the
 * returned rows. The flags reload, isSearch and isFistLoad decide whether rows are cleared and the
 * cache rewritten. After a successful login, onActivityResult repeats the last request, and
 * tapping a row opens the detail screen for that notice.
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
import com.zalneno.mobile.tax.nst.adapter.TaxNewNotifytzAdapter;
import com.zalneno.mobile.tax.nst.model.TaxNotifyInfo;
import com.zalneno.mobile.tax.nst.model.TaxNotifyResult;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ActivityDesc("消息提醒税收通知界面")
public class TaxNewNotifytzActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		HeadUpdateListView.OnRefreshListener {

	public static final String MESSAGE_ID = "message_id";
	public static final String SELECT_ADVISORY = "select_advisory";

	public static final int ADD_ADVISROY_REQUEST_CODE = 1;
	public static final int DETAIL_ADVISROY_REQUEST_CODE = 2;
	/**
	 * Request codes 1, 2, 258 and 57 are distinct so that onActivityResult can tell the returning
	 * screen apart.
	 */
	public static final int DETAIL_NOTIFY_REQUEST_CODE = 258;
	public static final String DETAIL_URL = "detailUrl";

	protected static final String TAG = TaxAdvisoryActivity.class.getSimpleName();
	
	private static final String SERVICE_LIST = "mobiletztx";
	private static final String METHOD_LIST = "queryTz";
	private static final String METHOD_SEARCH_LIST = "queryYwjhdByKeywordyd";
	/**
	 * Also passed to getConfigCacheDate to show when the list was last saved.
	 */
	private static final String CACHE_KEY = TaxNewNotifytzActivity.class.getName() + ".NOTIFY_TZ_LIST";
	private static final int REQUEST_CODE_ADVISORY_LIST = 57;
	private BaseAdapter adapter;
	private Button btnSearch;
	private TextView tvAdvisoryNoData;
	private HeadUpdateListView lvAdvisoryList;
	private EditText etSearchText;

	private View clickItem;
	private TaxNotifyInfo clickTaxNotifyInfo;
	private List<TaxNotifyInfo> list = new ArrayList<TaxNotifyInfo>();
	
	/**
	 * The adapter was built with this list, so rows change through clear and addAll, and each
	 * change is followed by notifyDataSetChanged.
	 */
	private List<TaxNotifyInfo> listData = new ArrayList<TaxNotifyInfo>();
	private String searchContent = "";
	/**
	 * reload means the next successful plain load clears the rows and rewrites the cache.
	 * isFistLoad does the same once, so the cached rows are replaced by page 1.
	 */
	private boolean isSearch = false, isLoadMore = false, reload = false, isFistLoad = true, isFistSearch = true,
			hadLoadRemoteData = false;
	private Gson gson = new Gson();
	private int currentPageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_newnotify_tz);
		EventUtil.postEvent(this, "31001");
		init();
	}

	protected void init() {
		tvAdvisoryNoData = (TextView) findViewById(R.id.tvAdvisoryNoData);
		lvAdvisoryList = (HeadUpdateListView) findViewById(R.id.lvAdvisoryList);
		adapter = new TaxNewNotifytzAdapter(this, listData);
		lvAdvisoryList.setAdapter(adapter);

		// Shows the date of the saved cache entry, falling back to the current time when none
		// exists.
		lvAdvisoryList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(CACHE_KEY, System.currentTimeMillis(),
				"yyyy年MM月dd日 HH:mm", true));

		lvAdvisoryList.setOnItemClickListener(this);
		lvAdvisoryList.setOnRefreshListener(this);

		initData();
	}

	private void initData() {
		// The cache is loaded first so rows appear before the network answers. The page-1 response
		// then replaces them.
		loadCache(false);
		query(1, NstApp.pageSize);
	}
	
	private void loadCache(boolean canShowLoadMore) {
		// The cache is stored per taxpayer PK, so nothing is loaded without NstApp.nsrInfo. query()
		// builds its parameters only when nsrInfo is set.
		if (NstApp.nsrInfo == null) {
			return;
		}
		String json = ConfigTools.getConfigValue(CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
		if (!StringUtil.isEmpty(json)) {
			TaxNotifyResult result = new Gson().fromJson(json, TaxNotifyResult.class);
			if (result != null) {
				listData.clear();
				if (!canShowLoadMore)
					result.setTotal("0");
				updateList(result);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hadLoadRemoteData && isFistLoad) {
			loadCache(true);
		}
	}
	
	private void query(int pageNum, int pageSize) {
		// Recording the page lets the post-login retry repeat it.
		currentPageNum = pageNum;
		tvAdvisoryNoData.setVisibility(View.GONE);
		Map<String, Object> param = new HashMap<String, Object>();
		if (NstApp.nsrInfo != null) {
			param.put("NSRDZDAH", NstApp.nsrInfo.getNSRDZDAH());
			param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
		}
		// Page numbers are sent as strings, for example page 2 of size 10 becomes "2" and "10".
		param.put("pageNo", pageNum + "");
		param.put("pageSize", pageSize + "");
		new LogicTask(callback, this, lvAdvisoryList)
				.execute(new Request(NstApp.url, SERVICE_LIST, METHOD_LIST, param));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Any click handled by BaseActivity then re-requests page 1 without setting reload, so new
		// rows are appended.
		query(1, NstApp.pageSize);
	}

	private void query(int pageNum, int pageSize, String searchContent) {
		// The search query also records its page number. The retry after login reuses
		// currentPageNum for both search and plain loads.
		currentPageNum = pageNum;
		Map<String, Object> param = new HashMap<String, Object>();
		if (NstApp.nsrInfo != null) {
			param.put("NSRDZDAH", NstApp.nsrInfo.getNSRDZDAH());
		}

		param.put("keyWords", searchContent);
		param.put("jhly", "02");
		param.put("pageNo", pageNum + "");
		param.put("pageSize", pageSize + "");
		new LogicTask(callback, this, lvAdvisoryList)
				.execute(new Request(NstApp.url, SERVICE_LIST, METHOD_SEARCH_LIST, param));
	}

	@Override
	public void onRefresh() {
		// searchContent is cleared before the test, so a pull-down always runs the plain page-1
		// query with reload set.
		searchContent = "";
		reload = true;
		if (StringUtil.isEmpty(searchContent)) {
			query(1, NstApp.pageSize);
		} else {
			query(1, NstApp.pageSize, searchContent);
		}
	}

	@Override
	public void onRefresh(int currentPage, int pageSize, boolean reload) {
		// The list passes reload itself. For a load-more it is false, so the next page is appended
		// to the existing rows.
		this.reload = reload;
		isSearch = false;
		query(currentPage, pageSize);
	}

	LogicCallback<TaxNotifyResult> callback = new LogicCallback<TaxNotifyResult>() {

		@Override
		public void onComplete(TaxNotifyResult result) {
			// A null result changes nothing on screen.
			if (result != null) {
				if (result.hasException()) {
					DialogUtil.alert(TaxNewNotifytzActivity.this, result.getRtnMsg());
				} else if (result.hasSessionTimeout()) {// Session超时，重新登录
					Intent in = new Intent(TaxNewNotifytzActivity.this, LoginActivity.class);
					startActivityForResult(in, REQUEST_CODE_ADVISORY_LIST);
				} else {
					if (!isSearch) {// 普通的加载
						hadLoadRemoteData = true;
						// A reload and the first load both clear the rows and store the whole
						// response under the taxpayer's PK. Example: 10 cached rows shown at start
						// are replaced by page 1, and that page becomes the new cache.
						if (reload) {
							listData.clear();
							ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result), NstApp.nsrInfo.getPK(), true);
						}

						if (isFistLoad) {
							listData.clear();
							isFistLoad = false;
							ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result), NstApp.nsrInfo.getPK(), true);
						}
						isSearch = false;
					} else {// 搜索后的加载

						isSearch = true;
						listData.clear();
						if (isFistSearch) {
							isFistSearch = false;
							// The list's paging state is reset only on the first search result.
							lvAdvisoryList.resetPageState();
						}
						if (result.isEmptyData()) {
							DialogUtil.alert(TaxNewNotifytzActivity.this, result.getRtnMsg());
						}
					}
					// getList() is read directly here, before updateList's null check, so a
					// successful response must carry a non-null list. An empty list keeps any rows
					// that were not cleared above and shows the no-data label only if none remain.
					if (result.getList().size() > 0) {
						tvAdvisoryNoData.setVisibility(View.GONE);
						updateList(result);
					} else {
						tvAdvisoryNoData.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	private void updateList(TaxNotifyResult result) {
		if (result == null || result.getList() == null) {
			return;
		}
		listData.addAll(result.getList());
		adapter.notifyDataSetChanged();

		// The total decides whether the list offers another page.
		lvAdvisoryList.refreshLoadMoreState(result.getTotal());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is treated as the list's header row, so row n of listData sits at position
		// n+1.
		TaxNotifyInfo info = listData.get(position - 1);
		Intent intent = new Intent(TaxNewNotifytzActivity.this, TaxNewNtfDetailActivity.class);
		intent.putExtra(MESSAGE_ID, info.getTZLSH());
		startActivityForResult(intent, DETAIL_NOTIFY_REQUEST_CODE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ADD_ADVISROY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				reload = true;
				// Page 1 is reloaded with reload set, so old rows are cleared before the new ones
				// are added.
				query(1, NstApp.pageSize);
			}
		} else if(requestCode == DETAIL_NOTIFY_REQUEST_CODE && data != null)
		{
			// The detail screen's extras are applied whatever the result code, as long as an
			// intent came back.
			updateNew(data);
		}
		else if (requestCode == REQUEST_CODE_ADVISORY_LIST && resultCode == RESULT_OK) {
			// After login, a reload starts again at page 1. Otherwise the page stored in
			// currentPageNum is repeated. Search retries send an empty keyword.
			if (reload) {
				if (isSearch) {
					String content = "";
					query(1, NstApp.pageSize, content);
				} else {
					query(1, NstApp.pageSize);
				}
			} else {
				if (isSearch) {
					String content = "";
					query(currentPageNum, NstApp.pageSize, content);
				} else {
					query(currentPageNum, NstApp.pageSize);
				}
			}
		}
	}
	
	/**
	 * Reads the extras the detail screen declares as JHD_DM and RESULT_IS_SUECCESS. Only when the
	 * request succeeded and the key is present are the rows walked and the adapter notified.
	 */
	public void updateNew(Intent intent){
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			String jhd_dm = bundle.getString("jhd_dm");
			boolean is_success = bundle.getBoolean("IS_SUECCESS");
			if(is_success && !StringUtil.isEmpty(jhd_dm)){
				
				for(int i = 0; i < listData.size(); i++){
					TaxNotifyInfo info = listData.get(i);
					if(!StringUtil.isEmpty(info.getTITILE()))
					{
						info.getTITILE().equals(jhd_dm);
					}
				}
				
				adapter.notifyDataSetChanged();
			}
		}
	}
}
