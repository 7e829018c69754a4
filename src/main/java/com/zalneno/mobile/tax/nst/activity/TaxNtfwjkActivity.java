/*
 * Shows a pull-to-refresh, paged list of summary rows fetched from a remote service, and keeps a
 * reply in a per-user preference cache so rows can be shown before the network answers. onCreate
 * builds the views and calls initData, which first fills the list from the cache with load-more
 * suppressed and then queries page 1. The shared callback appends each non-empty reply through
 * updateList. Pull-to-refresh and load-more both arrive through onRefresh, whose reload flag tells
 * the callback whether to clear the rows and rewrite the cache. A session timeout opens the login
 * screen, and a successful return from it or from the detail screen resets the flags and reloads.
 */
package com.zalneno.mobile.tax.nst.activity;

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
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.adapter.AdapterFactory;
import com.zalneno.mobile.tax.nst.adapter.ListBaseAdapter;
import com.zalneno.mobile.tax.nst.model.TaxPayInMobileSummaryInfo;
import com.zalneno.mobile.tax.nst.model.TaxPayInMoblieInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 界面操作实现类
 */
@ActivityDesc(value = "欠缴信息汇总列表新界面")
public class TaxNtfwjkActivity extends BaseActivity implements AdapterView.OnItemClickListener, HeadUpdateListView.OnRefreshListener {
	/** 欠缴信息汇总列表 */
	public static final String METHOD_LIST = "queryWjkhzxx";
	/** 服务名称 */
	public static final String SERVICE_LIST = "mobilesbjkservice";
	/** 欠缴信息汇总实体 */
	public static final String SELECT_OBJ = "tax_arrears_new_info";
	/** 跳转欠缴明细界面所用的代号 */
	private static final int REQUEST_CODE = 1;
	/** 跳转欠缴的登录界面所用的代号 */
	private static final int REQUEST_CODE_ARREAR_LOGIN = 54;
	/** 打印输出的目标 */
	protected static final String TAG = TaxArrearsNewActivity.class
			.getSimpleName();
	/** 使用sharedpreferences存储的key值，以TaxArrearsNewActivity类全名为前缀,避免重复*/
	private static final String CACHE_KEY = TaxArrearsNewActivity.class.getName()
			+ ".ARREARS_LIST";
	/** 使用sharedpreferences存储的key值，存储欠缴信息汇总数量*/
	public static final String CACHE_KEY_NUM = TaxArrearsNewActivity.class.getName()
			+ ".ARREARS_NUM";
	/** 下拉刷新列表 */
	private HeadUpdateListView lvList;
	/**适配的对象*/
	private ListBaseAdapter<TaxPayInMobileSummaryInfo> adapter;
	/** 列表数据 **/
	private List<TaxPayInMobileSummaryInfo> listData = new ArrayList<TaxPayInMobileSummaryInfo>();
	/** 界面头部标题组件 */
	private TitleView ttlArrears;
	/** 没有欠缴 */
	private TextView tvArrearsNull;
	/*** 下拉刷新:true; 加载更多:false; */
	private boolean reload = false;
	/**
	 * Stays true until the first non-empty remote reply, which then replaces the cached rows and
	 * is written to the cache; onActivityResult sets it back to true.
	 */
	private boolean isFistLoad = true;
	/***是否已经加载过远程数据，如果没有加载，则不加载本地缓存*/
	private boolean hadLoadRemoteData = false;
	/***json解析操作对象*/
	private Gson gson = new Gson();
	/** 当前页 */
	private int currentPageNum = 1;

	/**
	 * 用于初始化在ContentView
	 *
	 * @see BaseActivity#setContentView(int)
	 * @see #init()
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_ntf_wjk);
		EventUtil.postEvent(this, "31212");
		init();
	}
	/**
	 * 用于初始化在回调数据数据
	 *@see #loadCache(boolean)
	 *@see #hadLoadRemoteData
	 *@see #isFistLoad
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// The cache is reloaded here, with load-more allowed, only while remote data is flagged as
		// loaded and no non-empty reply has yet cleared isFistLoad.
		if(hadLoadRemoteData && isFistLoad)
		{
			loadCache(true);
		}
	}
	/**
	 * 界面组件与数据初始化
	 * @see #initData()
	 * @see #onItemClick(AdapterView, View, int, long)
	 * @see #onRefresh()
	 */
	private void init() {
		tvArrearsNull = (TextView) findViewById(R.id.tvArrearsNull);
		lvList = (HeadUpdateListView) findViewById(R.id.lvList);
		// Later code only changes listData in place and then calls notifyDataSetChanged, so the
		// field must keep pointing at the same list the adapter was built with.
		adapter = AdapterFactory.getInstance().getTaxArrearsSummaryListAdapter(this, listData);
		lvList.setAdapter(adapter);
		lvList.setOnItemClickListener(this);
		// The header's last-updated text is formatted from the date ConfigTools holds for
		// CACHE_KEY, using the pattern shown.
		lvList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(CACHE_KEY,
				System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm", true));
		lvList.setOnRefreshListener(this);

		// 加载数据
		initData();
	}
	/**
	 * 加载数据操作
	 * @see #loadCache(boolean)
	 * @see #query(int, int)
	 */
	private void initData() {
		// The cache is read first so rows appear before the reply. Passing false sets the cached
		// SUM to "0" before it reaches refreshLoadMoreState. Page 1 is then requested with the
		// app-wide page size.
		loadCache(false);
		query(1, NstApp.pageSize);
	}

	/**
	 * 加载本地缓存 Sharedpreferences中缓存
	 * @param canShowLoadMore true:显示查看更多
	 * @see ConfigTools#getConfigValue
	 * @see #CACHE_KEY
	 * @see #listData
	 */
	private void loadCache(boolean canShowLoadMore) {
		// The cache entry is stored per user PK, so NstApp.nsrInfo must already be set when this
		// runs.
		String json = ConfigTools.getConfigValue(CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
		if (!StringUtil.isEmpty(json)) {
			Gson gson = new Gson();
			TaxPayInMoblieInfo result = gson.fromJson(json,
					TaxPayInMoblieInfo.class);
			if (result != null) {
				// The list is cleared because updateList only appends. Without this, each reload
				// of the cache would duplicate the rows.
				listData.clear();

				// 缓存不显示加载更多
				if (!canShowLoadMore) {
					result.setSUM("0");
				}
				this.updateList(result);

			}
		}
	}

	/**
	 * 执行查询操作
	 * @param pageNum 当前页
	 * @param pageSize 每条显示条数
	 * @see Request
	 * @see LogicTask#execute(Request...)
	 */
	private void query(int pageNum, int pageSize) {
		// 默认隐藏没有欠缴的提示
		tvArrearsNull.setVisibility(View.GONE);
		// 记录当前执行到第几页
		this.currentPageNum = pageNum;

		// 参数
		Map<String, Object> param = new HashMap<String, Object>();
		// When no taxpayer info is set, only the paging values are added to the request.
		if (NstApp.nsrInfo != null) {
			// 增加欠缴信息筛选参数
			param.put("NSRDZDAH", NstApp.nsrInfo.getNSRDZDAH());
		}

		// 增加分页获取操作
		LogUtils.d(this, TAG, "下拉刷新分页获取操作:" + "pageNum=" + pageNum + "="
				+ "pageSize=" + pageSize + "=" + "nsrdzdah=" + NstApp.nsrInfo.getNSRDZDAH());
		// Paging values are sent as strings, and page numbers start at 1, as initData shows.
		param.put("PAGESIZE", String.valueOf(pageSize));
		param.put("PAGENUMBER", String.valueOf(pageNum));
		
		// The request runs asynchronously, and its reply is handled later in callback.onComplete.
		new LogicTask<TaxPayInMoblieInfo>(callback, this, lvList).execute(new Request(
				NstApp.url, SERVICE_LIST, METHOD_LIST, param));
	}

	/**
	 * 网络执行返回结果对象
	 * @see #updateList(TaxPayInMoblieInfo)
	 * @see #listData
	 * @see #adapter
	 */
	LogicCallback<TaxPayInMoblieInfo> callback = new LogicCallback<TaxPayInMoblieInfo>() {

		@Override
		public void onComplete(TaxPayInMoblieInfo result) {
			// A null reply changes nothing, so the rows on screen stay as they were.
			if (result != null) {
				//判断是否有异常
				if (result.hasException()) {
					// On an exception only the message is shown. The rows, the cache and the flags
					// are left untouched.
					DialogUtil.alert(TaxNtfwjkActivity.this,
							result.getRtnMsg());
				}
				//判断是否session超时,是的话跳转到登录界面
				else if (result.hasSessionTimeout()) {
					Intent in = new Intent(TaxNtfwjkActivity.this,
							LoginActivity.class);
					// REQUEST_CODE_ARREAR_LOGIN makes onActivityResult reload everything once
					// login succeeds.
					startActivityForResult(in, REQUEST_CODE_ARREAR_LOGIN);
				} else {
					List<TaxPayInMobileSummaryInfo> resultList = result.getYZXX();
					// An empty or missing list (2005, no vouchers) clears the rows but leaves the cache
					// alone, so loadCache still returns the last non-empty reply.
					if (resultList != null && resultList.size() > 0) {
						// 下拉刷新，清除数据及缓存
						if (reload) {
							// Both this block and the next can run on the same reply, for example
							// after onActivityResult sets reload and isFistLoad to true. Clearing
							// twice does no harm, and the cache is simply written twice. A
							// load-more reply, with both flags false, skips both blocks, so its
							// rows are appended.
							listData.clear();
							// 缓存到本地
							ConfigTools.setConfigValue(CACHE_KEY,
									gson.toJson(result), NstApp.nsrInfo.getPK(), true);
						
						}
						// 第一次刷新，清除数据及缓存
						if (isFistLoad) {
							listData.clear();
							isFistLoad = false;
							// 缓存到本地
							ConfigTools.setConfigValue(CACHE_KEY,
									gson.toJson(result), NstApp.nsrInfo.getPK(), true);
						}
						updateList(result);
					} else {
						// Any empty reply, including one for a later page, clears every row and
						// shows the no-data text.
						tvArrearsNull.setVisibility(View.VISIBLE);
						listData.clear();
						adapter.notifyDataSetChanged();
						lvList.refreshLoadMoreState();
					}

				}
			}
		}
	};

	/**
	 * 刷新List数据
	 * @param result 查询结果
	 * @see #listData
	 * @see #adapter
	 */
	private void updateList(TaxPayInMoblieInfo result) {
		// Rows from the reply are appended, and the reply's SUM string goes to
		// refreshLoadMoreState to set the load-more footer.
		if (result == null || result.getYZXX() == null) {
			return;
		}
		//向集合中添加数据
		listData.addAll(result.getYZXX());
		// 刷新数据
		adapter.notifyDataSetChanged();

		lvList.refreshLoadMoreState(result.getSUM());
	}

	/**
	 * 下拉刷新回调函数
	 * @param currentPage 当前页
	 * @param pageSize 每页显示条数
	 * @see #query(int, int)
	 * @see #reload
	 */
	@Override
	public void onRefresh(int currentPage, int pageSize, boolean reload) {
		
		LogUtils.d(this, TAG, "下拉刷新分页获取操作:" + "currentPage="
				+ currentPage + "pageSize=" + pageSize);
		
		// The flag is stored for the callback to read, because the reply arrives only after query
		// returns.
		this.reload = reload;
		this.query(currentPage, pageSize);
	}

	/**
	 * 列表点击时间
	 * @see TaxArrearsItemListActivity
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, TaxArrearsItemListActivity.class);

		// Positions are shifted down by one before indexing listData, so position 1 maps to the
		// first row. Position 0 would throw IndexOutOfBoundsException.
		intent.putExtra(SELECT_OBJ, listData.get(position - 1));
		intent.putExtra("YZPZXH", listData.get(position - 1).getYZPZXH());
		intent.putExtra("PZZL_DM", listData.get(position - 1).getPZZL_DM());
		startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * Left empty. Refreshing goes through the three-argument overload instead.
	 */
	@Override
	public void onRefresh() {
	}
	
	/**
	 * 欠缴明细界面或登录界面返回成功后重新加载数据
	 * @see #initData()
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Setting both flags makes the next reply clear the rows and rewrite the cache. initData
		// also shows the cache again first.
		if ((requestCode == REQUEST_CODE || requestCode == REQUEST_CODE_ARREAR_LOGIN) && resultCode == RESULT_OK) {
			reload = true;
			isFistLoad = true;
			initData();
		}
		
	}
}
