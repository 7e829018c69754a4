/*
 * Lists the current taxpayer's investor records in a pull-to-refresh, paged list; tapping a row
 * does nothing. At startup the cached first page is shown, then page 1 is requested with the
 * taxpayer number and the tax office code. The shared callback caches and replaces the list on a
 * first load or a refresh, and appends later pages. Ratio fields arrive as fractions and become
 * percent strings only as rows are added to the list, after caching. A session timeout opens the
 * login screen, and a successful login repeats the pending request.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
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
import com.zalneno.mobile.tax.nst.adapter.TaxEnterpriseTZFAdapter;
import com.zalneno.mobile.tax.nst.model.TouZiFangInfo;
import com.zalneno.mobile.tax.nst.model.TouZiFangList;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ActivityDesc("企业信息投资方")
public class TaxEnterpriseTZFActivity extends BaseActivity implements
		HeadUpdateListView.OnRefreshListener {

	private HeadUpdateListView lvTaxEtprsTZFList;
	private BaseAdapter adapter;
	private TextView tvTzfNoData;
	private List<TouZiFangInfo> dataList = new ArrayList<TouZiFangInfo>();

	private boolean reload = false;// 是否是刷新操作
	private boolean isFistLoad = true;// 是否是第一次加载
	/**
	 * Request code for the login screen launched on a session timeout; onActivityResult reacts
	 * only to this code with RESULT_OK.
	 */
	private static final int REQUEST_CODE_TZF_LOGIN = 820;
	public static final String TAG = TaxEnterpriseTZFActivity.class.getSimpleName();
	/**
	 * Static key derived from the class name; stored values are also scoped by the taxpayer PK,
	 * and the list's last-updated time is read under this key.
	 */
	private static final String CACHE_KEY = TaxEnterpriseTZFActivity.class.getName()
			+ ".ENTERPRISE_TZF_LIST";

	private static final String SERVICE = "DjServiceProvider";
	private static final String METHOD = "getTzfxxFordzsj";
	private boolean hadLoadRemoteData = false;// 是否已经成功的加载远程数据
	private int currentPageNum = 1;// 记录当前刷新过后的页面,配合重新登录后的数据加载

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_enterprise_tzf_activity);
		EventUtil.postEvent(this, "30402");
		
		init();

	}

	protected void init() {
		
		tvTzfNoData = (TextView) findViewById(R.id.tvTzfNoData);
		lvTaxEtprsTZFList = (HeadUpdateListView) findViewById(R.id.lvTaxEtprsTZFList);
		adapter = new TaxEnterpriseTZFAdapter(this, dataList);
		lvTaxEtprsTZFList.setAdapter(adapter);
		lvTaxEtprsTZFList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(
				CACHE_KEY, System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm",true));

		lvTaxEtprsTZFList.setOnRefreshListener(this);
		initData();
	}

	private void initData() {
		// 先加载缓存
		loadCache(false);
		// 再请求远程数据
		requestServer(1,NstApp.pageSize);
	}

	/**
	 * Passing false sends total "0" instead of the cached total to refreshLoadMoreState. The
	 * cached JSON holds raw ratios, so updateList converts them again each time the cache is
	 * loaded.
	 */
	private void loadCache(boolean canShowLoadMore) {
		
		String json = ConfigTools.getConfigValue(CACHE_KEY, "",NstApp.nsrInfo.getPK(), true);
		if (!StringUtil.isEmpty(json)) {
			TouZiFangList result = new Gson().fromJson(json,TouZiFangList.class);
			if (result != null) {
				dataList.clear();
				if(!canShowLoadMore){
					result.setTotal("0");
				}
				updateList(result);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the cache with load-more allowed only while both flags hold at resume time.
		if (hadLoadRemoteData && isFistLoad) {
			loadCache(true);
		}
	}

	private void requestServer(int pageNum, int pageSize) {
		
		tvTzfNoData.setVisibility(View.GONE);
		this.currentPageNum = pageNum;
		
		Map<String, Object> param = new HashMap<String, Object>();
		// NSRSBH and QX_SWJG_DM are sent only when taxpayer info exists; the paging values always
		// go as strings.
		if(NstApp.nsrInfo != null){
			param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
			param.put("QX_SWJG_DM", NstApp.nsrInfo.getNSR_SWJG_DM());
		}
		
		param.put("pageNo", "" + pageNum);
		param.put("pageSize", "" + pageSize);

		LogicTask task = new LogicTask(callback, this,lvTaxEtprsTZFList);
		task.execute(new Request(NstApp.url, SERVICE, METHOD, param));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_TZF_LOGIN && resultCode == RESULT_OK) {
			// 重新登录后,判断是否是重新刷新
			if (reload) {
				requestServer(1, NstApp.pageSize);
			} else {
				requestServer(this.currentPageNum, NstApp.pageSize);
			}
		}
	}

	LogicCallback<TouZiFangList> callback = new LogicCallback<TouZiFangList>() {

		@Override
		public void onComplete(TouZiFangList result) {
			if (result != null) {
				if (result.hasException()) {
					DialogUtil.alert(TaxEnterpriseTZFActivity.this,
							result.getRtnMsg());
				} else if (result.hasSessionTimeout()) {
					Intent in = new Intent(TaxEnterpriseTZFActivity.this,
							LoginActivity.class);
					startActivityForResult(in, REQUEST_CODE_TZF_LOGIN);
				} else {
					// Set on every successful response, before the list is changed.
					hadLoadRemoteData = true;
					// 刷新情况下的缓存加载
					if (reload) {
						dataList.clear();
						ConfigTools.setConfigValue(CACHE_KEY,new Gson().toJson(result), NstApp.nsrInfo.getPK(), true);
					}
					// 第一次加载和刷新都要缓存
					if (isFistLoad) {
						ConfigTools.setConfigValue(CACHE_KEY,new Gson().toJson(result), NstApp.nsrInfo.getPK(), true);
						isFistLoad = false;
						dataList.clear();
					}
					// 当返回的list 有数据时，TvNoData设置为GONE，反之在dataList为空时设置为VISIABLE
					if (result.getList().size() > 0) {
						tvTzfNoData.setVisibility(View.GONE);
						updateList(result);
					} else {
						// An empty page keeps earlier rows on screen; the no-data text appears
						// only when the whole list is empty.
						tvTzfNoData.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	private void updateList(TouZiFangList result) {

		if (result != null) {
			List<TouZiFangInfo> resultList = result.getList();
			if(resultList != null)
			{
				// Converts each ratio in place before the rows are appended. For example, TZBL
				// "0.25" is parsed as a float, multiplied by 100 to give 25.0, formatted by
				// StringUtil.getPrice and suffixed with "%". Empty values are left unchanged. A
				// non-numeric string makes Float.parseFloat throw NumberFormatException.
				for(int i = 0; i < resultList.size(); i++){
					TouZiFangInfo info = resultList.get(i);
					if(!StringUtil.isEmpty(info.getTZBL()))
					{
						double dTzbl = Float.parseFloat(info.getTZBL()) * 100;
						info.setTZBL(StringUtil.getPrice(dTzbl) + "%");
					}
					if(!StringUtil.isEmpty(info.getFPBL()))
					{
						double dFpbl = Float.parseFloat(info.getFPBL()) * 100;
						info.setFPBL(StringUtil.getPrice(dFpbl) + "%");
					}
				}
				
				dataList.addAll(resultList);
				adapter.notifyDataSetChanged();
				// The server's total goes to the list so that it can set its load-more state.
				lvTaxEtprsTZFList.refreshLoadMoreState(result.getTotal());
			}
		}

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onRefresh(int currentPage, int pageSize, boolean reload) {
		LogUtils.d(this, TAG, "下拉刷新分页获取操作:currentPage=" + currentPage
				+ "pageSize=" + pageSize);
		this.reload = reload;
		requestServer(currentPage, pageSize);
	}

}
