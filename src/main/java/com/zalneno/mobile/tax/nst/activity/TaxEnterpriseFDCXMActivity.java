/*
 * Shows a paged list of real-estate project records for the current taxpayer. Startup first shows
 * the cached JSON, then requests page 1 from the remote service. Pull-to-refresh and load-more
 * request further pages through onRefresh. Each page spans FDCXM_CYCLE_MONTHS months, so the
 * header range reaches back page times twelve months from today. Replies are appended to dataList,
 * and on the first load or a reload they replace both the list and the cache, which is keyed by
 * CACHE_KEY and the taxpayer PK. A session timeout opens the login screen and retries on return,
 * and tapping a row opens the detail screen with that row's XMBM.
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
import com.zalneno.mobile.tax.nst.adapter.TaxEnterpriseFDCXMAdapter;
import com.zalneno.mobile.tax.nst.model.FangDiChanXMInfo;
import com.zalneno.mobile.tax.nst.model.FangDiChanXMList;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 纳税人信息服务-房地产信息
 */
@ActivityDesc("企业信息房地产项目")
public class TaxEnterpriseFDCXMActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, HeadUpdateListView.OnRefreshListener {

	private final String TAG = getClass().getSimpleName();

	/**
	 * The key comes from the full class name, so every instance of this activity shares one cache
	 * entry, and the stored value is further scoped by the taxpayer PK.
	 */
	private final String CACHE_KEY = this.getClass().getName()
			+ ".ENTERPRISE_FDCXM_LIST";

	private TextView tvFdcxmDate; // 头部时间
	private HeadUpdateListView lvTaxEtprsFDCXMList; // 房地产项目列表数据

	private List<FangDiChanXMInfo> dataList = new ArrayList<FangDiChanXMInfo>();
	private BaseAdapter adapter;
	private static final int FDCXM_CYCLE_MONTHS = 12; // 每页查询的月数
	private boolean reload = false; // 是否重新加载
	private boolean isFistLoad = true; // 判断是否是第一次进入,或者是否需要更新顶部时间
	private boolean hadLoadRemoteData = false; // 是否已经调用过远程服务
	/**
	 * Because this is static, it is shared by all instances and keeps its value after the activity
	 * ends; onComplete and onActivityResult read it to know which page a reply or a retry belongs
	 * to.
	 */
	private static int currentQueryPageNum = 1; // 当前查询的页数

	/**
	 * session过期后跳转登录的请求码
	 */
	private static final int REQUEST_CODE_FDC_LOGIN = 819;

	private static final String SERVICE = "SbzsService";
	private static final String METHOD = "queryFdcxm";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tax_enterprise_fdcxm_activity);

		EventUtil.postEvent(this, "30406");

		init();

	}

	private void init() {
		tvFdcxmDate = (TextView) findViewById(R.id.tvFdcxmDate);
		
		lvTaxEtprsFDCXMList = (HeadUpdateListView)findViewById(R.id.lvTaxEtprsFDCXMList);
		
		adapter = new TaxEnterpriseFDCXMAdapter(this, dataList);
		lvTaxEtprsFDCXMList.setAdapter(adapter);
		lvTaxEtprsFDCXMList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(CACHE_KEY, System.currentTimeMillis(),"yyyy年MM月dd日 HH:mm", true));
		lvTaxEtprsFDCXMList.setOnItemClickListener(this);
		lvTaxEtprsFDCXMList.setOnRefreshListener(this);
		lvTaxEtprsFDCXMList.setButtonText(getString(R.string.tax_etprs_dj_fdxxm_load_more));

		initData();
	}

	/**
	 * 初始化数据，先读缓存再请求远程
	 */
	private void initData() {
		// Cache is shown first so rows appear before the remote reply arrives; passing false hides
		// load-more for cached data.
		loadCache(false); // 第一次加载缓存
		requestServer(1); // 从远程刷新数据
	}

	private void loadCache(boolean canShowLoadMore) {
		String json = ConfigTools.getConfigValue(CACHE_KEY, "",
				NstApp.nsrInfo.getPK(), true);
		if (!StringUtil.isEmpty(json)) {
			FangDiChanXMList result = new Gson().fromJson(json,
					FangDiChanXMList.class);
			if (result != null) {
				dataList.clear(); // 清除数据
				if (!canShowLoadMore) {
					// The total is overwritten before updateList passes it to
					// refreshLoadMoreState, so at startup the cache alone offers no further pages,
					// while onResume passes true and keeps the stored total.
					result.setTotal("0"); // 是否显示“加载更多”
				}
				setTimeViewText(); // 显示顶部时间

				updateList(result); // 在UI中更新数据
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hadLoadRemoteData && isFistLoad) {
			loadCache(true); // 加载缓存,并且允许显示"加载更多"
		}

	}

	/**
	 * 
	 * 方法描述:设置头部时间显示内容
	 * 
	 */
	private void setTimeViewText() {
		try {
			String cacheDate = ConfigTools.getConfigCacheDate(CACHE_KEY,
					System.currentTimeMillis(), true);
			// The range start is twelve months before the cache date, matching one page of data.
			String beforeCacheDate = DateUtils.getBeforeDateMonths(cacheDate,
					FDCXM_CYCLE_MONTHS);
			tvFdcxmDate.setText(beforeCacheDate + " 至 " + cacheDate + " 的数据");
		} catch (ParseException e) {
			LogUtils.e(this, TAG, e.getMessage(), e);
		}
	}

	/**
	 * 请求指定页的房地产项目数据
	 */
	private void requestServer(int pageNum) {
		currentQueryPageNum = pageNum;
		Map<String, Object> param = new HashMap<String, Object>();
		// When nsrInfo is null, the request is sent without NSRSBH.
		if(NstApp.nsrInfo != null){
			param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
		}
		param.put("pageNo", "" + pageNum);
		LogicTask task = new LogicTask(callback, this, lvTaxEtprsFDCXMList);
		task.execute(new Request(NstApp.url, SERVICE, METHOD, param));
	}

	LogicCallback<FangDiChanXMList> callback = new LogicCallback<FangDiChanXMList>() {

		@Override
		public void onComplete(FangDiChanXMList result) {

			if (result != null) {
				if (result.hasException()) {
					DialogUtil.alert(TaxEnterpriseFDCXMActivity.this,
							result.getRtnMsg());
				} else if (result.hasSessionTimeout()) {
					Intent in = new Intent(TaxEnterpriseFDCXMActivity.this,
							LoginActivity.class);
					startActivityForResult(in, REQUEST_CODE_FDC_LOGIN);
				} else {
					String currentDate = DateUtils.getCurrentTime("yyyy-MM-dd");
					// The range widens with each page, so page 2 gives getBeforeMonths(24) and
					// page 3 gives getBeforeMonths(36), each shown up to today.
					String lastDate = DateUtils
							.getBeforeMonths(currentQueryPageNum
									* FDCXM_CYCLE_MONTHS);
					tvFdcxmDate.setText(lastDate + " 至 " + currentDate + " 的数据");
					hadLoadRemoteData = true;
					
					// A pull-down reload drops the old rows and overwrites the cache, so the list
					// holds only this reply.
					if (reload) {
						dataList.clear();

						// 写缓存
						ConfigTools.setConfigValue(CACHE_KEY, new Gson()
								.toJson(result), NstApp.nsrInfo.getPK(), true);
					}

					// 第一次加数据，数据放在第一条
					if (isFistLoad) {
						// The first successful reply replaces the cached rows shown by initData
						// and becomes the new cache.
						dataList.clear();
						isFistLoad = false;
						// 写缓存
						ConfigTools.setConfigValue(CACHE_KEY, new Gson()
								.toJson(result), NstApp.nsrInfo.getPK(), true);
					}

					// The server total is replaced with a large value so load-more stays offered
					// whatever the server reports.
					result.setTotal("1000"); // 设置为始终显示“加载更多”
					updateList(result);
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful login, a reload restarts from page 1; otherwise the page that timed
		// out is requested again.
		if (requestCode == REQUEST_CODE_FDC_LOGIN
				&& resultCode == RESULT_OK) {
			// 登录重新获取数据
			if(reload){
				requestServer(1);
			}else{
				requestServer(currentQueryPageNum);
			}
		}

	}

	/**
	 * 更新列表
	 * 
	 * @param result
	 */
	private void updateList(FangDiChanXMList result) {
		// A null result or null list leaves the existing rows and the load-more state untouched.
		if (result != null && result.getList() != null) { // 存在数据
			dataList.addAll(result.getList());
			adapter.notifyDataSetChanged();
			lvTaxEtprsFDCXMList.refreshLoadMoreState(result.getTotal()); // 更新刷新状态
		}
	}

	/**
	 * Only the three-argument onRefresh loads data; this overload does nothing.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onRefresh(int currentPage, int pageSize, boolean reload) { //下拉去刷新回调
		LogUtils.d(
				this,
				TAG,
				"下拉刷新,按时间获取数据，每次获取1年数据:currentPage="
						+ currentPage);
		// The flag stays set until the next refresh call, and onComplete and onActivityResult use
		// it to decide between clearing and appending.
		this.reload = reload;
		requestServer(currentPage); // 从远程刷新数据
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this,
				TaxEnterpriseFDCXMDetailActivity.class);
		// The list position is offset by one against dataList, so position 1 maps to dataList
		// index 0.
		intent.putExtra(TaxEnterpriseFDCXMDetailActivity.DATA_XMBM,
				dataList.get(position-1).getXMBM());
		startActivity(intent);
	}
}
