/*
 * Shows a paged, pull-to-refresh list of the taxpayer's not-yet-declared items. The list is first
 * filled from a JSON cache kept per taxpayer `PK`, with load-more disabled, and page 1 of
 * `getWsbxx` is requested at the same time. The shared `callback` replaces the list and rewrites
 * the cache on the first successful response or on a reload; other pages are appended through
 * `updateList`. A session timeout opens `LoginActivity`, and a successful login re-requests page 1
 * or the last page. Tapping a row passes that item to `TaxNotDeclareDetailActivity`.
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
 * 未申报征收Activity
 * 
 * 
 */
@ActivityDesc(value = "未申报征收列表界面")
public class TaxNotDeclareCollectActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, HeadUpdateListView.OnRefreshListener {

	// 日志标识
	protected static final String TAG =
			TaxNotDeclareCollectActivity.class.getSimpleName();
	// 常量
	public static final String SERVICE_LIST = "SbzsService";
	public static final String METHOD_LIST = "getWsbxx";
	public static final String SELECT_OBJ = "select_obj";
	/**
	 * Holds the JSON of the last first-load or reload response, stored per taxpayer `PK`.
	 * `CACHE_KEY_NOTDECLE_NUM` is written by `TaxMainActivity.updatePage`.
	 */
	private static final String CACHE_KEY =
			TaxNotDeclareCollectActivity.class.getName() + ".NOT_DECLARE_LIST";
	public static final String CACHE_KEY_NOTDECLE_NUM =
			TaxNotDeclareCollectActivity.class.getName() + ".NOT_DECLARE_NUM";
	private static final int REQUEST_CODE_NO_DECLR_LOGIN = 52;
	// Title
	private TitleView ttlNotDeclare;
	// UI和变量
	private TextView tvNotDeclareNull;
	private HeadUpdateListView lvList;
	private BaseAdapter adapter;
	private List<TaxNotDeclareInfo> list = new ArrayList<TaxNotDeclareInfo>();
	// 是否重新加载
	private boolean reload = false;
	/**
	 * `isFistLoad` stays true until the first successful response, which sets `hadLoadRemoteData`
	 * in the same pass. `reload` is set by each `onRefresh` call.
	 */
	private boolean isFistLoad = true;
	private boolean hadLoadRemoteData = false;
	private int currentPageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tax_not_declare_collect_activity);
		
		EventUtil.postEvent(this, "30501");
		init();
	}

	/**
	 * 界面初始化操作
	 */
	protected void init() {
		// 初始化资源对象
		ttlNotDeclare = (TitleView) this.findViewById(R.id.ttlNotDeclare);
		tvNotDeclareNull = (TextView) this.findViewById(R.id.tvNotDeclareNull);
		lvList = (HeadUpdateListView) this.findViewById(R.id.lvList);
		// 设置Title事件
		ttlNotDeclare.setLeftClickListener(this);
		// 初始化Adpter
		adapter = new TaxNotDeclareAdapter(this, list);
		lvList.setAdapter(adapter);

		// The "last updated" label comes from the cache date of `CACHE_KEY`, with the current time
		// as the default.
		lvList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(CACHE_KEY,
				System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm", true));

		// 设置Item的事件
		lvList.setOnItemClickListener(this);
		lvList.setOnRefreshListener(this);
		// 首次加载界面数据
		initData();
	}

	/**
	 * 页面首次初始化数据
	 */
	private void initData() {
		// Cache is shown before the request so the list has content while waiting. `false` forces
		// the cached total to "0", which turns off load-more for the cached rows.
		loadCache(false);
		query(1, NstApp.pageSize);
	}

	/**
	 * Requires a non-null `NstApp.nsrInfo` because `getPK` is called on it; an empty stored string
	 * leaves the list as it is. The list is cleared before the cached items are added.
	 */
	private void loadCache(boolean canShowLoadMore) {
		String json =
				ConfigTools.getConfigValue(CACHE_KEY, "", NstApp.nsrInfo
						.getPK(), true);
		if (!StringUtil.isEmpty(json)) {
			TaxNotDeclareResult result =
					new Gson().fromJson(json, TaxNotDeclareResult.class);

			if (result != null) {
				list.clear();
				if (!canShowLoadMore) {
					result.setTotal("0");
				}
				updateList(result);
			}
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// 恢复时重新加载缓存
		if (hadLoadRemoteData && isFistLoad) {
			// 来自Cache的Item列表超过1页时，才能加载更多
			loadCache(true);
		}
	}

	/**
	 * 查询未申报征收的业务方法
	 */
	private void query(int pageNum, int pageSize) {
		// 将提示界面先隐藏
		tvNotDeclareNull.setVisibility(View.GONE);

		// Recorded before sending so a login after a session timeout can retry this page.
		currentPageNum = pageNum;

		Map<String, Object> param = new HashMap<String, Object>();
		// Without taxpayer info only the paging parameters are sent.
		if (NstApp.nsrInfo != null) {
			param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
			param.put("QX_SWJG_DM", NstApp.nsrInfo.getNSR_SWJG_DM());
			param.put("IS_GS_BH", NstApp.nsrInfo.getIS_GS_BH());
		}

		// Paging values are sent as strings, for example page 2 with size 10 gives "2" and "10".
		param.put("pageNo", "" + pageNum);
		param.put("pageSize", "" + pageSize);

		LogicTask task = new LogicTask(callback, this, lvList);
		task.execute(new Request(NstApp.url, SERVICE_LIST, METHOD_LIST, param)); // 通用请求方法
	}

	/**
	 * 网络查询异步回调逻辑
	 */
	LogicCallback<TaxNotDeclareResult> callback =
			new LogicCallback<TaxNotDeclareResult>() {

				@Override
				public void onComplete(TaxNotDeclareResult result) {
					// 如果成功才刷新填充数据
					if (result != null) {
						// Checks run in order: an exception shows `getRtnMsg` and leaves the list
						// unchanged, a timeout opens login, and anything else is treated as data.
						if (result.hasException()) {
							// 提示错误
							DialogUtil.alert(TaxNotDeclareCollectActivity.this,
									result.getRtnMsg());
						} else if (result.hasSessionTimeout()) {
							// session超时
							Intent in =
									new Intent(TaxNotDeclareCollectActivity.this,
											LoginActivity.class);
							startActivityForResult(in,
									REQUEST_CODE_NO_DECLR_LOGIN);
						} else {

							// This early hint can be hidden again below once the list contents are
							// known.
							if (result.isEmptyData()) {
								tvNotDeclareNull.setVisibility(View.VISIBLE);
							}

							hadLoadRemoteData = true;
							// 如果是刷新
							if (reload) {
								list.clear();

							}

							if (reload) {
								ConfigTools.setConfigValue(CACHE_KEY, new Gson()
										.toJson(result), NstApp.nsrInfo.getPK(),
										true);
							}
							// 首次加载还没有过数据时更新Cache
							if (isFistLoad) {
								// 如果是首次加载，要清空从本地加载到list中的数据
								list.clear();

								isFistLoad = false;
								ConfigTools.setConfigValue(CACHE_KEY, new Gson()
										.toJson(result), NstApp.nsrInfo.getPK(),
										true);
							}

							// A non-empty page is appended. For an empty page the hint shows only
							// when no rows remain, so an empty page 3 after two full pages keeps
							// it hidden.
							if (result.getList().size() > 0) {
								tvNotDeclareNull.setVisibility(View.GONE);
								updateList(result);
							} else {
								tvNotDeclareNull.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_NO_DECLR_LOGIN
				&& resultCode == RESULT_OK) {
			// After login, a reload restarts at page 1; otherwise the page that timed out is
			// requested again.
			if (reload) {
				query(1, NstApp.pageSize);
			} else {
				query(currentPageNum, NstApp.pageSize);
			}
		}
	}

	/**
	 * 加载完数据后处理事件
	 * 
	 * @param result
	 */
	private void updateList(TaxNotDeclareResult result) {
		// Appends, never replaces; callers clear `list` first when they need a replacement. The
		// total string drives `lvList`'s load-more state.
		if (result != null && result.getList() != null) {
			list.addAll(result.getList());
			adapter.notifyDataSetChanged();
			lvList.refreshLoadMoreState(result.getTotal());
		}
	}

	/**
	 * This no-argument form does nothing; refreshes arrive through the overload with page
	 * arguments.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onRefresh(int currentPage, int pageSize, boolean reload) {
		this.reload = reload;
		this.query(currentPage, pageSize);
	}

	// 选择项目事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 打开Activity
		Intent intent =
				new Intent(this, TaxNotDeclareDetailActivity.class);

		// Items are read at `position - 1`, so clicked row 1 maps to list item 0.
		intent.putExtra(TaxNotDeclareCollectActivity.SELECT_OBJ, list
				.get(position - 1));
		this.startActivity(intent);
	}
}
