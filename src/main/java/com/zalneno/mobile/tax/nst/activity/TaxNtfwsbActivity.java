/*
 * Lists undeclared collection items from a paged remote service, using the same cache-then-query,
 * pull-to-refresh and load-more pattern. initData shows the cached reply with load-more suppressed
 * and then requests page 1. Every successful reply marks remote data as loaded, and on a first
 * load or refresh it replaces the rows and overwrites the cache, even when it is empty. After a
 * successful login that followed a session timeout, either page 1 or the last requested page is
 * queried again without rereading the cache. Tapping a row opens the detail screen without waiting
 * for a result.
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
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.adapter.TaxNotDeclareAdapter;
import com.zalneno.mobile.tax.nst.model.TaxNotDeclareInfo;
import com.zalneno.mobile.tax.nst.model.TaxNotDeclareResult;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *功能描述：未申报征收列表
 */
@ActivityDesc(value="未申报征收列表界面")
public class TaxNtfwsbActivity extends BaseActivity implements AdapterView.OnItemClickListener, HeadUpdateListView.OnRefreshListener {
	/** 未申报征收列表 */
	public static final String METHOD_LIST = "getTzWsbxx";
	/** 服务名称 */
	public static final String SERVICE_LIST = "SbzsService";
	/** 未申报征收实体 */
	public static final String SELECT_OBJ = "select_obj";
	/** 打印输出的目标 */
	protected static final String TAG = TaxNotDeclareCollectActivity.class
			.getSimpleName();
	/** 跳转未申报征收的登录界面所用的代号 */
	private static final int REQUEST_CODE_NO_DECLR_LOGIN = 52;
	/** 使用sharedpreferences存储的key值，以TaxNotDeclareCollectActivity类全名为前缀,避免重复*/
	private static final String CACHE_KEY = TaxNotDeclareCollectActivity.class
			.getName() + ".NOT_DECLARE_LIST";
	/** 未申报征收数量*/
	public static final String CACHE_KEY_NOTDECLE_NUM = TaxNotDeclareCollectActivity.class.getName()
			+ ".NOT_DECLARE_NUM";
	/** 下拉刷新列表 */
	private HeadUpdateListView lvList;
	/** 列表数据 **/
	private List<TaxNotDeclareInfo> list = new ArrayList<TaxNotDeclareInfo>();
	/** 适配未申报征收  **/
	private BaseAdapter adapter;
	/*** 下拉刷新:true; 加载更多:false; */
	private boolean reload = false;
	/** 是否第一次刷新*/
	private boolean isFistLoad = true;
	/***是否已经加载过远程数据，如果没有加载，则不加载本地缓存*/
	private boolean hadLoadRemoteData = false;
	/** 界面头部标题组件 */
	private TitleView ttlNotDeclare;
	/** 没有未申报征收界面 */
	private TextView tvNotDeclareNull;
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
		setContentView(R.layout.tax_ntf_wsb);
		EventUtil.postEvent(this, "30501");
		init();
	}

	/**
	 * 界面组件与数据初始化与列表适配
	 * @see #adapter
	 * @see #lvList
	 */
	protected void init() {
		tvNotDeclareNull = (TextView) findViewById(R.id.tvNotDeclareNull);

		lvList = (HeadUpdateListView) findViewById(R.id.lvList);
		adapter = new TaxNotDeclareAdapter(this, list);
		lvList.setAdapter(adapter);
		// The last-updated label comes from the date ConfigTools holds for CACHE_KEY, formatted
		// with the pattern shown.
		lvList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(CACHE_KEY,
				System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm", true));
		lvList.setOnItemClickListener(this);
		lvList.setOnRefreshListener(this);
		// 加载数据
		this.initData();
	}
	/**
	 * 初始化加载数据操作
	 * @see #loadCache(boolean)
	 * @see #query(int, int)
	 */
	private void initData() {
		// 加载缓存数据
		loadCache(false);
		// 执行查询操作
		query(1, NstApp.pageSize);

	}
	/**
	 * 用于初始化在回调数据数据
	 * @see #loadCache(boolean)
	 * @see #hadLoadRemoteData
	 * @see #isFistLoad
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// The callback sets hadLoadRemoteData to true and isFistLoad to false in the same
		// successful reply, and only onResume reads the two together.
		if(hadLoadRemoteData && isFistLoad)
		{
			loadCache(true);
		}
	}
	/**
	 * 加载本地缓存 Sharedpreferences中缓存
	 * @param canShowLoadMore true:显示查看更多
	 * @see ConfigTools#getConfigValue
	 * @see #CACHE_KEY
	 * @see #list
	 */
	private void loadCache(boolean canShowLoadMore) {
		// The cache entry is stored per user PK, so NstApp.nsrInfo must already be set.
		String json = ConfigTools.getConfigValue(CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
		if (!StringUtil.isEmpty(json)) {
			Gson gson = new Gson();
			TaxNotDeclareResult result = gson.fromJson(json,
					TaxNotDeclareResult.class);
			if (result != null) {
				// The list is cleared because updateList appends. Otherwise cached rows would be
				// added again on top of the ones already shown.
				list.clear();

				// 缓存不显示加载更多
				if (!canShowLoadMore) {
					result.setTotal("0");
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
		// 默认没有未征收信息
		tvNotDeclareNull.setVisibility(View.GONE);
		// 记录当前执行到第几页
		this.currentPageNum = pageNum;
		// 参数
		Map<String, Object> param = new HashMap<String, Object>();
		// With no taxpayer info set, the request carries only the paging values. DLRQ is sent as
		// the date string ConfigTools holds for CACHE_KEY.
		if (NstApp.nsrInfo != null) {
			// 增加未申报征收筛选参数
			String cacheDate = ConfigTools.getConfigCacheDate(CACHE_KEY,
					System.currentTimeMillis(), true);
			param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
			param.put("NSRDZDAH", NstApp.nsrInfo.getNSRDZDAH());
			param.put("DLRQ", cacheDate);
			param.put("QX_SWJG_DM", NstApp.nsrInfo.getNSR_SWJG_DM());
			param.put("IS_GS_BH", NstApp.nsrInfo.getIS_GS_BH());
		}

		// 增加分页获取操作
		param.put("pageNo", String.valueOf(pageNum));
		// The paging keys here are pageNo and pageSize, and both are sent as strings.
		param.put("pageSize", String.valueOf(pageSize));
		new LogicTask<TaxNotDeclareResult>(callback, this, lvList).execute(new Request(
				NstApp.url, SERVICE_LIST, METHOD_LIST, param));
	}

	/**
	 * 登录界面返回成功后重新获取数据
	 * @see #reload
	 * @see #query(int, int)
	 * @see #currentPageNum
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// reload keeps whatever value the timed-out request had. If it was a refresh, page 1 is
		// fetched again. Otherwise currentPageNum, the page query last recorded, is fetched. For
		// example, a timed-out load of page 3 re-requests page 3, and its rows are appended.
		if (requestCode == REQUEST_CODE_NO_DECLR_LOGIN && resultCode == RESULT_OK) 
		{
			if (reload) {
				query(1, NstApp.pageSize); // 从第一页开始获取数据
			} else {
				query(currentPageNum, NstApp.pageSize); // 获取当前页数据
			}
		}
	}

	/**
	 * 网络执行返回结果对象
	 * @see #updateList(TaxNotDeclareResult)
	 * @see #list
	 * @see #adapter
	 */
	LogicCallback<TaxNotDeclareResult> callback = new LogicCallback<TaxNotDeclareResult>() {

		@Override
		public void onComplete(TaxNotDeclareResult result) {
			if (result != null) {
				// On an exception only the message is shown, and hadLoadRemoteData stays false.
				if (result.hasException()) {
					DialogUtil.alert(TaxNtfwsbActivity.this,
							result.getRtnMsg());
				} else if (result.hasSessionTimeout()) {
					Intent in = new Intent(TaxNtfwsbActivity.this,
							LoginActivity.class);
					startActivityForResult(in, REQUEST_CODE_NO_DECLR_LOGIN);
				} else {
					// The no-data text shown here is set again further down, once the list size is
					// known.
					if (result.isEmptyData()) {
						tvNotDeclareNull.setVisibility(View.VISIBLE);
					}
					// This is set for any reply that is neither an exception nor a timeout,
					// including an empty one.
					hadLoadRemoteData = true;
					// 下拉刷新，清除数据及缓存
					if (reload) {
						// On a refresh or first load the rows are cleared and the cache is
						// overwritten even when the reply holds no items. Both blocks can run on
						// the same reply.
						list.clear();

						// 缓存到本地
						ConfigTools.setConfigValue(CACHE_KEY,
								new Gson().toJson(result), NstApp.nsrInfo.getPK(), true);

					}
					// 第一次刷新，清除数据及缓存
					if (isFistLoad) {
						list.clear();
						isFistLoad = false;
						// 缓存到本地
						ConfigTools.setConfigValue(CACHE_KEY,
								new Gson().toJson(result), NstApp.nsrInfo.getPK(), true);
					}

					// getList() must not be null at this point, because size() is called on it
					// before updateList's own null check.
					if (result.getList().size() > 0) {
						tvNotDeclareNull.setVisibility(View.GONE);
						updateList(result);
					} else {
						// An empty page keeps the existing rows. For example, an empty load-more
						// page leaves the rows and hides the text, while an empty refresh has
						// already cleared them, so the text shows.
						tvNotDeclareNull.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
						adapter.notifyDataSetChanged();
					}

				}
			}
		}
	};

	/**
	 * 刷新List征收内容
	 * @param result 查询结果
	 * @see #list
	 * @see #adapter
	 */
	private void updateList(TaxNotDeclareResult result) {
		// Rows are appended, and getTotal() is passed to refreshLoadMoreState to set the load-more
		// footer.
		if (result == null || result.getList() == null) {
			return;
		}
		list.addAll(result.getList());
		adapter.notifyDataSetChanged();

		// 更新加载更多
		lvList.refreshLoadMoreState(result.getTotal());
	}

	/**
	 * Left empty. Refreshing uses the three-argument overload.
	 */
	@Override
	public void onRefresh() {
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
		// The flag is kept for the callback and for a login retry in onActivityResult.
		this.reload = reload;
		this.query(currentPage, pageSize);
	}

	/**
	 * 列表点击时间
	 * @see TaxNotDeclareDetailActivity
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(TaxNtfwsbActivity.this, TaxNotDeclareDetailActivity.class);
		// The position is reduced by one before indexing. The detail screen is opened with
		// startActivity, so returning from it does not reload the list.
		intent.putExtra(SELECT_OBJ, list.get(position - 1));
		startActivity(intent);
	}

}
