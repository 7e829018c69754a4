/*
 * Shows the user's payment records as a paged list, served from a cache first and then from the
 * remote service. On create, loadCache draws the last stored result for the current taxpayer, then
 * query(1) asks the service for the first page. The shared callback appends each page to listData,
 * which the adapter draws from. On the first load or a reload it also replaces the rows and stores
 * the response as the new cache. A session timeout opens the login screen for a result, and its
 * return re-sends the page query. Tapping a row opens the detail screen, and the title's right
 * button opens the date search.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.zalneno.mobile.tax.nst.adapter.AdapterFactory;
import com.zalneno.mobile.tax.nst.adapter.ListBaseAdapter;
import com.zalneno.mobile.tax.nst.model.TaxPayinInfo;
import com.zalneno.mobile.tax.nst.model.TaxPayinResult;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缴款信息列表
 */
@ActivityDesc("缴款信息列表界面")
public class TaxPayinActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		HeadUpdateListView.OnRefreshListener {

	protected static final String TAG = TaxPayinActivity.class.getSimpleName();

	/**
	 * One key for both the cached JSON and its cache date, which feed the last-updated time and
	 * the date label.
	 */
	private static final String CACHE_KEY = TaxPayinActivity.class.getName() + ".PAYIN_LIST";

	/**
	 * Each page spans three months, so page n's label covers n*3 months back from today.
	 */
	private static final int PAYIN_CYCLE_MONTHS = 3;

	private static final int REQUEST_CODE_PAYIN_LOGIN = 55;

	private HeadUpdateListView lvList;

	private TitleView ttlPayin;

	private TextView tvPayinDate;

	/**
	 * The adapter holds this same list, so it is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<TaxPayinInfo> listData = new ArrayList<TaxPayinInfo>();

	private ListBaseAdapter<TaxPayinInfo> adapter;

	public static final String SERVICE_LIST = "QlskkpService";

	public static final String METHOD_LIST = "queryYjkxxFordzswj";

	/**
	 * Set by onRefresh; when true the callback clears the rows and rewrites the cache before
	 * appending.
	 */
	private boolean reload = false;

	/**
	 * True until the first successful remote result, which then replaces the cached rows shown at
	 * start-up.
	 */
	private boolean isFistLoad = true;

	private boolean hadLoadRemoteData = false;

	// 放在内存中的分页标记
	private static int currentQueryPageNum = 1;

	// 传递选中缴款信息所用的Intent键
	public static final String SELECT_OBJ = "select_obj";

	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_payin_activity);

		EventUtil.postEvent(this, "30801");
		init();
	}

	protected void init() {
		tvPayinDate = (TextView) findViewById(R.id.tvPayinDate);
		ttlPayin = (TitleView) findViewById(R.id.ttlPayin);
		lvList = (HeadUpdateListView) findViewById(R.id.lvList);
		lvList.setButtonText("更早缴款数据");
		ttlPayin.setLeftClickListener(this);
		ttlPayin.setRightClickListener(this);
		adapter = AdapterFactory.getInstance().getTaxPayinAdapter(this, listData, true);
		lvList.setAdapter(adapter);
		// The header's last-updated time comes from the date the cache was last written.
		lvList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(CACHE_KEY, System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm", true));
		lvList.setOnItemClickListener(this);
		lvList.setOnRefreshListener(this);

		initData();
	}

	/**
	 * 先显示缓存，再查询第一页
	 */
	private void initData() {
		// Cached rows are shown first with their total forced to "0", and query(1) then replaces
		// them once its first result arrives.
		loadCache(false);
		query(1);
	}

	/**
	 * 加载缓存数据
	 */
	private void loadCache(boolean canShowLoadMore) {
		// This needs NstApp.nsrInfo to be set. Like query(), this method checks it for
		// null.
		if (NstApp.nsrInfo == null) {
			return;
		}
		// The cache is stored per taxpayer PK, so another taxpayer's list is never read here.
		String json = ConfigTools.getConfigValue(CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
		if (!StringUtil.isEmpty(json)) {
			TaxPayinResult result = new Gson().fromJson(json, TaxPayinResult.class);
			if (result != null) {
				// updateList only appends, so the rows are cleared first for the cached result to
				// replace them.
				listData.clear();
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
		if (hadLoadRemoteData && isFistLoad) {
			loadCache(true);
		}
	}

	/**
	 * 设置时间view对应的值
	 */
	private void setTimeViewText() {
		try {
			String cacheDate = ConfigTools.getConfigCacheDate(CACHE_KEY, System.currentTimeMillis(), true);
			// The label runs from PAYIN_CYCLE_MONTHS months before the cache date up to the cache
			// date.
			String beforeCacheDate = DateUtils.getBeforeDateMonths(cacheDate, PAYIN_CYCLE_MONTHS);
			tvPayinDate.setText(beforeCacheDate + " 至 " + cacheDate + " 的缴款数据");
		} catch (ParseException e) {
			// A date that fails to parse is only logged, and the label keeps its earlier text.
			LogUtils.e(this, TAG, e.getMessage(), e);
		}
	}

	private void query(final int pageNum) {
		// Remembered so the retry after login can repeat the same page.
		currentQueryPageNum = pageNum;
		Map<String, Object> param = new HashMap<String, Object>();
		// Taxpayer fields are sent only when nsrInfo is set; pageNo is always sent, as a string.
		if (NstApp.nsrInfo != null) {
			param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
			param.put("QX_SWJG_DM", NstApp.nsrInfo.getNSR_SWJG_DM());
			param.put("NSRDZDAH", NstApp.nsrInfo.getNSRDZDAH());
			param.put("IS_GS_BH", NstApp.nsrInfo.getIS_GS_BH());
		}
		param.put("pageNo", pageNum + "");

		LogicTask task = new LogicTask(callback, this, lvList);
		task.execute(new Request(NstApp.url, SERVICE_LIST, METHOD_LIST, param));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_PAYIN_LOGIN && resultCode == Activity.RESULT_OK) {
			// A reload restarts from page 1 after login; otherwise the page that hit the timeout
			// is asked for again.
			if (reload) {
				query(1);
			} else {
				query(currentQueryPageNum);
			}
		}
	}

	LogicCallback<TaxPayinResult> callback = new LogicCallback<TaxPayinResult>() {
		@Override
		public void onComplete(TaxPayinResult result) {
			// A null result changes nothing on screen.
			if (result != null) {
				if (result.hasException()) {
					DialogUtil.alert(TaxPayinActivity.this, result.getRtnMsg());
				} else if (result.hasSessionTimeout()) {
					// 跳转到登录界面
					Intent intent = new Intent(TaxPayinActivity.this, LoginActivity.class);
					startActivityForResult(intent, REQUEST_CODE_PAYIN_LOGIN);
				} else {
					String currentDate = DateUtils.getCurrentTime("yyyy-MM-dd");
					// For example, page 2 gives a start date 6 months before today.
					String lastDate = DateUtils.getBeforeMonths(currentQueryPageNum * PAYIN_CYCLE_MONTHS);

					tvPayinDate.setText(lastDate + " 至 " + currentDate + " 的缴款数据");
					hadLoadRemoteData = true;
					// The response is cached only on a reload or the first load, so paging further
					// never overwrites the cache.
					if (reload) {
						listData.clear();
						// 设置缓存
						ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result), NstApp.nsrInfo.getPK(), true);
					}
					if (isFistLoad) {
						listData.clear();
						isFistLoad = false;
						// 设置缓存
						ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result), NstApp.nsrInfo.getPK(), true);
					}
					result.setTotal("1000");
					updateList(result);

				}
			}
		}
	};

	private void updateList(TaxPayinResult result) {
		if (result != null && result.getList() != null) {
			// Appends; callers that need a fresh list clear listData before this.
			listData.addAll(result.getList());

			adapter.notifyDataSetChanged();
			lvList.refreshLoadMoreState(result.getTotal());
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onRefresh(int currentPage, int pageSize, boolean reload) {
		LogUtils.d(this, TAG, "下拉刷新分页获取操作:" + "currentPage=" + currentPage + "pageSize=" + pageSize);
		// Stored before the query so the callback knows whether to replace or append.
		this.reload = reload;
		query(currentPage);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the title's right button is handled here; other clicks are left to the superclass.
		if (v.getId() == R.id.ibTitleRight) {
			Intent intent = new Intent(this, TaxPayinSearchActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, TaxPayinDetailActivity.class);
		// The offset of one maps list positions onto listData, as position 0 is not a data row.
		intent.putExtra(SELECT_OBJ, listData.get(position - 1));
		startActivity(intent);
	}

}
