/*
 * Lists the personal income tax payment records of the taxpayer held in NstApp.zrrInfo, querying
 * queryGrsdsMxxx on SbzsService one three-month window at a time. The first load and each "load
 * more" step further back in time: each window ends where the previous one began. Results are
 * appended to listData and shown through PublicGrsdsAdapter. With no logged-in taxpayer or an
 * expired session, GsLoginActivity is started for a result, and the pending query is rerun on
 * RESULT_OK. The static instance lets GsLoginActivity finish this screen when a login result
 * arrives.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.zalneno.mobile.tax.nst.adapter.PublicGrsdsAdapter;
import com.zalneno.mobile.tax.nst.model.PublicGrsdsInfo;
import com.zalneno.mobile.tax.nst.model.PublicGrsdsResult;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 完税信息查询
 */
@ActivityDesc("个税完税信息列表界面")
public class GsWszmCxActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		HeadUpdateListView.OnRefreshListener {
	protected static final String TAG = GsWszmCxActivity.class.getSimpleName();
	private static final String CACHE_KEY = GsWszmCxActivity.class.getName() + ".DECLARE_LIST";// 完税信息界面缓存Key
	private static final int DECLARE_CYCLE_MONTHS = 3;// 申报查询周期,单位：月

	private HeadUpdateListView lvList;// 税种列表
	private TitleView ttlDeclare;// 申报信息头部
	private BaseAdapter adapter;
	private TextView tvDeclareDate;// 查询日期 日期格式：XXXX-XX-XX至XXXX-XX-XX

	/**
	 * Static, so the page to retry after a login survives across instances; query sets it on every
	 * call.
	 */
	private static int currentQueryPageNum = 1;
	private List<PublicGrsdsInfo> listData = new ArrayList<PublicGrsdsInfo>();

	/**
	 * Last reload flag from onRefresh. It decides whether the callback clears the list and which
	 * query onActivityResult reruns.
	 */
	private boolean reload = false;

	private boolean isFistLoad = true;

	private boolean hadLoadRemoteData = false;

	private Gson gson = new Gson();

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance, so
	 * destroying an older screen cannot clear a newer one.
	 */
	public static Activity instance;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_gswscx_activity);
		EventUtil.postEvent(this, "30601");
		instance = this;
		init();
	}

	/**
	 * 完税查询服务名
	 */
	public static final String SERVICE_LIST = "SbzsService";
	/**
	 * 完税查询方法名
	 */
	public static final String METHOD_LIST = "queryGrsdsMxxx";

	/**
	 * 查询申报信息的Key
	 */
	public static final String SELECT_OBJ = "select_obj";

	private static final int REQUEST_CODE_DECLR_LOGIN = 0x35;// 纳税申报跳转登录界面

	/**
	 * cacheDate is the end and beforeCacheDate the start of the current query window; query moves
	 * both.
	 */
	String cacheDate = "";
	String beforeCacheDate = "";

	protected void init() {
		tvDeclareDate = (TextView) findViewById(R.id.tvDeclareDateByGs);
		ttlDeclare = (TitleView) findViewById(R.id.ttlDeclareByGs);
		lvList = (HeadUpdateListView) findViewById(R.id.lvListByGs);

		lvList.setButtonText("更早缴税数据");
		ttlDeclare.setLeftClickListener(this);
		ttlDeclare.setRightClickListener(this);
		adapter = new PublicGrsdsAdapter(this, listData);
		lvList.setAdapter(adapter);
		lvList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(CACHE_KEY, System.currentTimeMillis(),
				"yyyy年MM月dd日 HH:mm", true));
		// Tapping the date line opens the login screen without waiting for a result, which is how
		// the user is switched.
		tvDeclareDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(GsWszmCxActivity.this, GsLoginActivity.class);
				startActivity(in);
			}
		});

		lvList.setOnRefreshListener(this);

		initData();
	}

	private void initData() {
		query(1, false);
	}

	// 读取缓存
	private void loadCache(boolean canShowLoadMore) {
		// Cached JSON is keyed by the taxpayer's PK, so NstApp.zrrInfo must be non-null here.
		String json = ConfigTools.getConfigValue(CACHE_KEY, "", NstApp.zrrInfo.getPK(), true);

		if (!StringUtil.isEmpty(json)) {
			PublicGrsdsResult result = new Gson().fromJson(json, PublicGrsdsResult.class);

			if (result != null) {
				listData.clear();
				// With canShowLoadMore false, refreshLoadMoreState receives a total of "0" instead
				// of the cached total.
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

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void setTimeViewText() {
		try {
			// These locals shadow the fields, so the label is rebuilt without moving the query
			// window.
			String cacheDate = ConfigTools.getConfigCacheDate(CACHE_KEY, System.currentTimeMillis(), true);
			String beforeCacheDate = DateUtils.getBeforeDateMonths(cacheDate, DECLARE_CYCLE_MONTHS);

			tvDeclareDate.setText(beforeCacheDate + " 至 " + cacheDate + " 【"+ NstApp.zrrInfo.getNSRMC() +"】的个人所得税数据\n(点击此处切换用户)");

		} catch (ParseException e) {
			LogUtils.e(this, TAG, e.getMessage(), e);
		}
	}

	/**
	 * 查询对应时间内纳税申报信息
	 * @param pageNum 当前页
	 * @param bz 是否为下拉刷新
	 */
	private void query(int pageNum, boolean bz) {
		// The page is stored before the request so onActivityResult can repeat it after a login.
		currentQueryPageNum = pageNum;

		Map<String, Object> param = new HashMap<String, Object>();

		if (NstApp.zrrInfo != null) {

			try {
				if (!bz) {
					// 计算查询申报日期为三个月
					if(queryCount == 0) {
						cacheDate = ConfigTools.getConfigCacheDate(CACHE_KEY, System.currentTimeMillis(), true);
						queryCount++;
					}else{
						cacheDate = beforeCacheDate;
					}
					beforeCacheDate = DateUtils.getBeforeDateMonths(cacheDate, DECLARE_CYCLE_MONTHS);
				} else {
					// A refresh resets only the end to D. beforeCacheDate keeps the oldest start
					// reached so far, so the refreshed range covers every window already loaded.
					cacheDate = ConfigTools.getConfigCacheDate(CACHE_KEY, System.currentTimeMillis(), true);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			Log.v("个税查询日期","日期起："+ beforeCacheDate + " , 日期止："+ cacheDate);

			param.put("NSRSBH", NstApp.zrrInfo.getNSRSBH());
			param.put("NSRDZDAH", NstApp.zrrInfo.getNSRDZDAH());
			param.put("NSRMC", NstApp.zrrInfo.getNSRMC());
			param.put("ZJLX", NstApp.zrrInfo.getZJLXDM());
			param.put("ZJHM", NstApp.zrrInfo.getFDDBRSFZJHM());
			param.put("SBRQ_Q", beforeCacheDate);
			param.put("SBRQ_Z", cacheDate);
            param.put("pageNo", "" + pageNum);

			LogicTask<PublicGrsdsResult> task = new LogicTask<PublicGrsdsResult>(callback, this, lvList);
			task.execute(new Request(NstApp.url, SERVICE_LIST, METHOD_LIST, param));
		} else {
			// Without a logged-in taxpayer no request is made; onActivityResult runs the query
			// again after a successful login.
			Intent in = new Intent(this, GsLoginActivity.class);
			startActivityForResult(in, REQUEST_CODE_DECLR_LOGIN);
		}

	}

	/**
	 * Zero until the first non-refresh query, which is the only query that reads the cache date as
	 * its window end.
	 */
	int queryCount = 0;

	LogicCallback<PublicGrsdsResult> callback = new LogicCallback<PublicGrsdsResult>() {

		@Override
		public void onComplete(PublicGrsdsResult result) {
			if (result != null) {
				if (result.hasException()) {
					DialogUtil.alert(GsWszmCxActivity.this, result.getRtnMsg());
				} else if (result.hasSessionTimeout()) {
					Intent in = new Intent(GsWszmCxActivity.this, GsLoginActivity.class);
					startActivityForResult(in, REQUEST_CODE_DECLR_LOGIN);
				} else {
					// The label ends at today's date, not at cacheDate.
					String currentDate = DateUtils.getCurrentTime("yyyy-MM-dd");
					String lastDate = beforeCacheDate;

					tvDeclareDate.setText(lastDate + " 至 " + currentDate + " 【"+ NstApp.zrrInfo.getNSRMC() +"】的个人所得税数据\n(点击此处切换用户)");

					// 加载数据成功,不需要自动加载缓存数据
					hadLoadRemoteData = true;

					// 是否重新加载,清空列表,重新加载
					if (reload) {
						listData.clear();
					}

					// 是否是第一次加载，控制缓存是否需要覆盖列表
					if (isFistLoad) {
						listData.clear();
						isFistLoad = false;
					}

					// The total is fixed at "1000" before updateList, so refreshLoadMoreState
					// never sees the server's own total.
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
			Intent intent = new Intent(this, PublicGrsdsQueryActivity.class);
			startActivity(intent);
			break;
		}

		// Every click, ibTitleRight included, is also passed to BaseActivity.onClick.
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_DECLR_LOGIN && resultCode == RESULT_OK) {// 纳税申报登录成功，重新查询
			// After a login, a pull-to-refresh restarts at page 1; otherwise the stored page is
			// queried again as a further step back.
			if (reload) {// 下拉刷新，查询第一页数据
				query(1, true);
			} else {// 更多查询，查询当前页数据
				query(GsWszmCxActivity.currentQueryPageNum, false);
			}
		}
	}

	private void updateList(PublicGrsdsResult result) {
		// A null result or a null list leaves the list and the load-more state unchanged.
		if (result != null && result.getList() != null) {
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
		LogUtils.d(this, TAG, "下拉刷新,按时间获取数据，每次获取3个月:currentPage="+currentPage);

		// The flag is saved before querying so the callback and onActivityResult see the same
		// value.
		this.reload = reload;
		query(currentPage, reload);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent(this, TaxDeclareDetailActivity.class);
		// The position is shifted down by one before indexing listData, so position 1 opens the
		// first record.
		intent.putExtra(SELECT_OBJ, listData.get(position - 1));
		startActivity(intent);
	}
}
