/*
 * Shows a pull-to-refresh list of public notices, paged from the remote
 * publicNoticeService.getList call and mirrored in a local JSON cache. At creation the cached page
 * is shown at once, then page 1 is requested. Each successful response is added to listData. On
 * the first load, or when reload is set, the list is cleared and the cache is overwritten before
 * the new items are added. The reload and isFistLoad flags are shared by the refresh handlers and
 * the callback, and they decide whether a response replaces the list or extends it.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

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
import com.zalneno.mobile.tax.nst.adapter.PublicNoticeAdapter;
import com.zalneno.mobile.tax.nst.model.PublicNoticeInfo;
import com.zalneno.mobile.tax.nst.model.PublicNoticeResult;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 税务公告页面
 */
@ActivityDesc("税务公告页面")
public class PublicNoticeActivity extends BaseActivity 
implements AdapterView.OnItemClickListener,HeadUpdateListView.OnRefreshListener {

	protected static final String TAG = PublicNoticeActivity.class.getSimpleName();

	public static final String SELECTID = "id";

	public static final String CONTENT_URL = "contentUrl";

	/**
	 * Config key under which a replacing response is stored as JSON; its cache date also feeds the
	 * list's last-updated label.
	 */
	private static final String CACHE_KEY = PublicNoticeActivity.class.getName() + ".NOTICE_LIST";

	private TitleView ttlNotice;

	private HeadUpdateListView lvNoticeList;

	private BaseAdapter adapter;

	private List<PublicNoticeInfo> listData = new ArrayList<PublicNoticeInfo>();

	/**
	 * When true, the next successful response clears the list and overwrites the cache; it keeps
	 * its last value until a refresh handler sets it again.
	 */
	private boolean reload = false;
	
	private boolean isFistLoad = true;
	
	private boolean hadLoadRemoteData = false;

	private Gson gson = new Gson();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_notice_activity);
		EventUtil.postEvent(this, "10101");
		init();
	}

	protected void init() {
		this.ttlNotice = (TitleView) this.findViewById(R.id.ttlNotice);
		this.lvNoticeList = (HeadUpdateListView) this.findViewById(R.id.lvNoticeList);

		this.ttlNotice.setLeftClickListener(this);
		this.adapter = new PublicNoticeAdapter(this, this.listData);

		this.lvNoticeList.setAdapter(adapter);
		this.lvNoticeList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(CACHE_KEY, System.currentTimeMillis(),"yyyy年MM月dd日 HH:mm"));
		this.lvNoticeList.setOnItemClickListener(this);
		this.lvNoticeList.setOnRefreshListener(this);

		this.initData();
	}

	private void initData() {
		// 优先加载cache数据
		this.loadCache(false);
		//第一次从网络获取信息
		this.query(1, NstApp.pageSize);
	}

	private void loadCache(boolean canShowLoadMore) {
		String json = ConfigTools.getConfigValue(CACHE_KEY, "");

		if(!StringUtil.isEmpty(json)) {
			PublicNoticeResult result = new Gson().fromJson(json,PublicNoticeResult.class);
			if(result!=null) {
				this.listData.clear();
				// For the startup view the total is forced to "0" so refreshLoadMoreState hides
				// the load-more footer; onResume passes true to keep the cached total.
				if(!canShowLoadMore) {
					result.setTotal("0");//设置这样的值才能不显示底部加载更多
				}
				this.updateList(result);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(hadLoadRemoteData && isFistLoad) {
			this.loadCache(true);
		}
	}

	/**
	 * Page numbers start at 1 and are sent as strings; the NSRSBH value is added only when
	 * NstApp.nsrInfo is set.
	 */
	private void query(int pageNum, int pageSize) {
		Map<String,Object> param = new HashMap<String,Object>();

		param.put("pageNo", pageNum+"");
		param.put("pageSize", pageSize+"");
		if(null != NstApp.nsrInfo){
			param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
		}

		LogicTask task = new LogicTask(callback, this,this.lvNoticeList);
		task.execute(new Request(NstApp.url,"publicNoticeService", "getList",param));
	}

	/**
	 * Appends rather than replaces, so callers wanting a fresh list clear listData first; a null
	 * result or null list leaves the view unchanged.
	 */
	private void updateList(PublicNoticeResult result) {
		if(result!=null && result.getList()!=null) {
			this.listData.addAll(result.getList());
			this.adapter.notifyDataSetChanged();
			this.lvNoticeList.refreshLoadMoreState(result.getTotal());
		}
	}

	@Override
	public void onRefresh() {
		// 下拉刷新：第一页替换列表
		this.reload = true;
		this.query(1, NstApp.pageSize);
	}

	@Override
	public void onRefresh(int currentPage, int pageSize,boolean reload) {
		LogUtils.d(this, TAG, "下拉刷新分页获取操作:currentPage="+currentPage+"pageSize="+pageSize);
		this.reload = reload;
		this.query(currentPage, pageSize);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(this,PublicNoticeDetailWebActivity.class);
		// The list position is one higher than the listData index, so position 1 maps to
		// listData.get(0); the CONTENT_URL extra carries the whole PublicNoticeInfo object.
		intent.putExtra(CONTENT_URL, this.listData.get(position-1));
		this.startActivity(intent);
	}

	/**
	 * An exception result shows its message in an alert and leaves list and cache as they were; a
	 * null result is ignored.
	 */
	LogicCallback<PublicNoticeResult> callback = new LogicCallback<PublicNoticeResult>(){
		@Override
		public void onComplete(PublicNoticeResult result) {
			if(result!=null){
				if(result.hasException()) {
					DialogUtil.alert(PublicNoticeActivity.this, result.getRtnMsg());
				} else {
					LogUtils.d(PublicNoticeActivity.this,TAG, "============调用远程数据成功返回============");
					hadLoadRemoteData = true;
					if(reload) {
						listData.clear();
						//重置缓存数据
						ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result));
					} 
					
					// Whether reload or the first load triggers it, the list is cleared before
					// updateList so page 1 replaces the items; otherwise a later page is appended.
					if(isFistLoad) {
						// 更新界面前清空数据
						listData.clear();
						isFistLoad = false;
						//重置缓存数据
						ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result));
					} 
					updateList(result);
				}
			} 
		}
	};
}
