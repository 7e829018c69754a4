/*
 * Shows a paged list of notices from the mobiletztx service, first filling it from a JSON copy
 * cached per taxpayer PK and then letting the first network page replace those rows. Each list
 * response also starts a separate getWdtxNum request, whose total is stored under
 * NoticeService.UNREAD_NOTICE_NUM. Tapping a row either opens the detail web screen, whose result
 * marks the row read through updateNew, or shows an alert and, for rows with zt "10", calls
 * setTxState; readCallback then updates the cache, the row's icon and the stored unread count. A
 * session timeout opens login, and a successful login reloads page one.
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
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.adapter.TaxNotifyAdapter;
import com.zalneno.mobile.tax.nst.model.TaxNotifyCountResult;
import com.zalneno.mobile.tax.nst.model.TaxNotifyInfo;
import com.zalneno.mobile.tax.nst.model.TaxNotifyResult;
import com.zalneno.mobile.tax.nst.service.NoticeService;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 即时通知界面
 * @category class TaxNotifyActivity
 */
@ActivityDesc(value="通知提醒列表界面")
public class TaxNotifyActivity extends BaseActivity implements AdapterView.OnItemClickListener,HeadUpdateListView.OnRefreshListener {
	protected static final String TAG = TaxNotifyActivity.class.getSimpleName();
	/** 即时通知列表请求服务 */
	public static final String SERVICE = "mobiletztx";
	
	/** 即时通知列表请求方法 */
	public static final String METHOD_LIST = "getTxList";
	
	/** 即时通知阅读状态变更方法 */
	public static final String METHOD_READ = "setTxState";
	
	/**详情URL值定义*/
	public static final String DETAIL_URL = "detailUrl";
	
	/** 消息ID */
	public static final String MESSAGE_ID = "message_id";
	
	public static final String SELECT_INFO = "select_info";
	
	/**
	 * Request code for the detail web screen; its result goes to updateNew to mark the row read.
	 */
	public static final int DETAIL_NOTIFY_REQUEST_CODE = 0x102;
	/**
	 * Results carrying this code are ignored by onActivityResult.
	 */
	public static final int DETAIL_REQUEST_CODE = 0x10;
	
	/**
	 * Cache key, e.g. "com.zalneno.mobile.tax.nst.activity.TaxNotifyActivity.NOTIFY_LIST". It
	 * is always read and written together with app.nsrInfo.getPK().
	 */
	private static final String CACHE_KEY = TaxNotifyActivity.class.getName()+".NOTIFY_LIST";
	/**
	 * Request code for the login screen opened on session timeout; a RESULT_OK return reloads page
	 * one.
	 */
	private static final int REQUEST_CODE_NOTICE_LOGIN = 0x65;
	
	/**标题*/
	private TitleView ttlNotify;
	/**通知提醒列表*/
	private HeadUpdateListView lvNotifyList;
	/**通知提醒没有数据展示*/
	private TextView tvNotifyNoData;

	/**
	 * The adapter holds this same instance, so it is only cleared and appended, never reassigned.
	 */
	private List<TaxNotifyInfo> list = new ArrayList<TaxNotifyInfo>();
	private BaseAdapter adapter;
	
	/**
	 * Last reload flag passed to onRefresh; while true, each list response clears the rows and
	 * overwrites the cache before appending.
	 */
	private boolean reload=false;
	/**
	 * True until the first usable list response, which clears the rows restored by initData so the
	 * network page replaces them instead of following them, and is then cached.
	 */
	private boolean isFistLoad				= true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_notify_activity);
		EventUtil.postEvent(this, "30101");
		init();
	}

	protected void init() {
		ttlNotify = (TitleView) findViewById(R.id.ttlNotify);
		lvNotifyList = (HeadUpdateListView) findViewById(R.id.lvNotifyList);
		tvNotifyNoData = (TextView) findViewById(R.id.tvNotifyNoData);
		ttlNotify.setLeftClickListener(this);

		adapter = new TaxNotifyAdapter(this,list);
		lvNotifyList.setAdapter(adapter);
		//设置上次缓存时间
		lvNotifyList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(CACHE_KEY
				,System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm", true));
		
		lvNotifyList.setOnItemClickListener(this);
		lvNotifyList.setOnRefreshListener(this);
		// Cached rows are shown before the request, so the list has content while page one loads.
		initData();
		query(1, app.pageSize);//查询第一页数据
	}

	private void initData() {
		// Without a logged-in taxpayer there is no PK to key the cache, so nothing is restored.
		if(app.nsrInfo == null){
			return;
		}
		String json = ConfigTools.getConfigValue(CACHE_KEY, "", app.nsrInfo.getPK(), true);
		if(!StringUtil.isEmpty(json)){
			TaxNotifyResult result = new Gson().fromJson(json, TaxNotifyResult.class);
			if (result != null) {
				List<TaxNotifyInfo> list = result.getList();
				if (list != null) {
					updateList(list,result);
				}
			}
		}
	}

	/**
	 * 查询用户设置的提醒数据（从网络获取）
	 * @param pageNumber 当前页码
	 */
	private void query(int pageNumber,int pageSize) {
		
		// The callback shows the empty-state text again only if the list ends up empty.
		tvNotifyNoData.setVisibility(View.GONE);
		
		Map<String, Object> param = new HashMap<String, Object>();
		if(app.nsrInfo != null){
			param.put("NSRSBH", app.nsrInfo.getNSRSBH());
		}
		
		// Paging values are sent as strings, e.g. pageNo "1" and pageSize from app.pageSize.
		param.put("pageNo", pageNumber+"");
		param.put("pageSize", pageSize+"");
		
		LogicTask task = new LogicTask(callback, this,lvNotifyList);
		task.execute(new Request(app.url, SERVICE, METHOD_LIST,param));
	}

	//服务请求回调方法
	LogicCallback<TaxNotifyResult> callback = new LogicCallback<TaxNotifyResult>() {
		@Override
		public void onComplete(TaxNotifyResult result) {
			if(result!=null){
				// Errors and timeouts leave the rows untouched; a timeout opens login, and its
				// RESULT_OK reruns page one in onActivityResult.
				if(result.hasException()){
					DialogUtil.alert(TaxNotifyActivity.this, result.getRtnMsg());
				}else if(result.hasSessionTimeout()){
					Intent in = new Intent(TaxNotifyActivity.this,LoginActivity.class);
					TaxNotifyActivity.this.startActivityForResult(in, REQUEST_CODE_NOTICE_LOGIN);
				}else{
					List<TaxNotifyInfo> resultList = result.getList();
					if(resultList!=null){
						
						// The unread count is refetched on every usable list response, even an
						// empty page.
						queryTaxNotifyUnreadNum();
						
						//下拉使用刷新时需要清空数据
						if(reload){
							list.clear();
							// The cache stores this single response, so it holds one page of rows,
							// not everything appended so far.
							ConfigTools.setConfigValue(CACHE_KEY, new Gson().toJson(result)
													, app.nsrInfo.getPK(), true);
						}
						//缓存数据
						if(isFistLoad){
							list.clear();
							ConfigTools.setConfigValue(CACHE_KEY, new Gson().toJson(result)
													, app.nsrInfo.getPK(), true);
							isFistLoad = false;
						}
										
						
						// An empty page keeps the existing rows and load-more state; the
						// empty-state text shows only when no rows exist at all, e.g. an empty
						// first page.
						if(resultList.size()>0){
							tvNotifyNoData.setVisibility(View.GONE);
							updateList(resultList,result);
						}else{
							tvNotifyNoData.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	};

	/**
	 * Appends rather than replaces; callers clear list first when a page must replace the rows.
	 * The response total is handed to the list view's load-more state.
	 */
	private void updateList(List<TaxNotifyInfo> resultList,TaxNotifyResult result) {
		list.addAll(resultList);
		adapter.notifyDataSetChanged();
		lvNotifyList.refreshLoadMoreState(result.getTotal());
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onRefresh(int currentPage, int pageSize, boolean reload) {
		LogUtils.d(this, TAG, "下拉刷新分页获取操作:currentPage="+currentPage+"pageSize="+pageSize);
		// Stored so the callback knows whether this response replaces the rows.
		this.reload = reload;
		query(currentPage, pageSize);
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list view's positions run one ahead of list, so position 1 maps to list.get(0).
		TaxNotifyInfo info = list.get(position - 1);
		String type = info.getType();
		if (type.equals("10")) {
			Intent intent = new Intent(this, TaxNotifyDetailWebActivity.class);
			// Despite the key name, this extra holds the whole TaxNotifyInfo, not a URL.
			intent.putExtra(DETAIL_URL,info);
			intent.putExtra(MESSAGE_ID,info.getMessage_id());
			// Rows opened here get their read state on return, in updateNew, not through
			// changeReaded.
			startActivityForResult(intent, DETAIL_NOTIFY_REQUEST_CODE);
		} else {
			DialogUtil.alert(this, "请到电子税务局查看详细信息");
		}
		// Only rows not opened in the web screen and with zt "10" are marked read here; the row
		// view and entry are kept for readCallback.
		if(info.getZt().equals("10") && !type.equals("10")){
			this.clickItem = view;
			this.clickTaxNotifyInfo = info;
			changeReaded(info);
		}
	}

	/**
	 * @category changeReaded 修改通知阅读状态
	 * @param info void 
	 */
	private void changeReaded(TaxNotifyInfo info) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(MESSAGE_ID, info.getMessage_id());
		LogicTask task = new LogicTask(readCallback, this,false);
		task.execute(new Request(app.url, SERVICE, METHOD_READ,param));
	}
	/**
	 * Row view and entry of the last tapped row awaiting setTxState; set in onItemClick and reset
	 * once readCallback gets a non-null result.
	 */
	private View clickItem;
	private TaxNotifyInfo clickTaxNotifyInfo;
	LogicCallback<TaxNotifyResult> readCallback = new LogicCallback<TaxNotifyResult>() {

		@Override
		public void onComplete(TaxNotifyResult result) {
			if (result != null) {
				// Only return code "2000" changes anything; any other non-null result still clears
				// the pending row below.
				if (result.getRtnCode().equals("2000")) {
					String cacheResultStr = ConfigTools.getConfigValue(CACHE_KEY, "", app.nsrInfo.getPK(), true);
					if(!StringUtil.isEmpty(cacheResultStr)){
						Gson gson = new Gson();
						TaxNotifyResult cacheResult = gson.fromJson(cacheResultStr,TaxNotifyResult.class);
						if(cacheResult!=null && cacheResult.getList()!=null && clickTaxNotifyInfo!=null){
							// Patches the cached copy too, so rows restored by initData on the
							// next start keep the read state; only the first entry with the same
							// message_id is changed.
							for(TaxNotifyInfo info:cacheResult.getList()){
								if(clickTaxNotifyInfo.getMessage_id().equals(info.getMessage_id())){
									info.setZt("20");
									break;
								}
							}
							
							ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(cacheResult), app.nsrInfo.getPK(), true);
						}
						
					}
					// 当选中通知的时候，更新未读状态
					if (clickItem!=null){
						// Hides the row's new mark and lowers the stored unread count by one, e.g.
						// 3 becomes 2; a later getWdtxNum response overwrites it with the server
						// total.
						clickTaxNotifyInfo.setZt("20");
						((TextView)clickItem.findViewById(R.id.tvNewIcon)).setVisibility(View.INVISIBLE);
							
						// 计算未读消息
						int old = ConfigTools.getConfigValue(NoticeService.UNREAD_NOTICE_NUM, 0, true);
						ConfigTools.setConfigValue(NoticeService.UNREAD_NOTICE_NUM, old-1, true);
					}
				}
				// A null result skips this and leaves both fields set.
				clickItem = null;
				clickTaxNotifyInfo = null;
			}
		}

	};

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	  //当从web界面返回的时候
	    if (requestCode !=DETAIL_REQUEST_CODE) {
	    	// Login returning RESULT_OK reruns page one; isFistLoad or reload then decide whether
	    	// it replaces the rows.
	    	if (requestCode ==REQUEST_CODE_NOTICE_LOGIN) {
				if(resultCode == RESULT_OK){
					query(1, app.pageSize);
				}
			}else if (requestCode == DETAIL_NOTIFY_REQUEST_CODE) {
				// data must carry the message_id and IS_SUECCESS extras that updateNew reads.
				updateNew(data);
			}
	    }

	    
	}
	
	/**
	 * A false or missing IS_SUECCESS, or an empty message_id, changes nothing; otherwise every row
	 * with that message_id gets zt "20", not only the first. The unread count is then refetched
	 * from the server rather than decremented.
	 */
	public void updateNew(Intent intent){
		Bundle bundle = intent.getExtras();
		if(bundle!=null){
			final String messge_id = bundle.getString(MESSAGE_ID);
			final boolean is_success = bundle.getBoolean("IS_SUECCESS");
			if (is_success && !StringUtil.isEmpty(messge_id)) {
				for (int i = 0; i < list.size(); i++) {
					TaxNotifyInfo info = list.get(i);
					if (!StringUtil.isEmpty(info.getMessage_id()) && info.getMessage_id().equals(messge_id)) {
						info.setZt("20");
					}
				}
				adapter.notifyDataSetChanged();
				
				queryTaxNotifyUnreadNum();
			}
		}
	}
	
	/**
	 * Skipped when no taxpayer is logged in; otherwise a non-empty total string, e.g. "5", is
	 * parsed and stored as the unread count, while exceptions and empty totals leave the stored
	 * value as is.
	 */
	private void queryTaxNotifyUnreadNum() {
		Map<String, Object> param = new HashMap<String, Object>();
		if(app.nsrInfo!=null){
			param.put("NSRSBH", app.nsrInfo.getNSRSBH());
			
			LogicTask task = new LogicTask(new LogicCallback<TaxNotifyCountResult>(){
				@Override
				public void onComplete(TaxNotifyCountResult result) {
					if(result!=null && !result.hasException()){
						String total = result.getTotal();
						if(!StringUtil.isEmpty(total)){
							int unreadNum = Integer.parseInt(total);
							ConfigTools.setConfigValue(NoticeService.UNREAD_NOTICE_NUM
								, unreadNum, true);
						}
					}
				}
			},this,false,false); 
			task.execute(new Request(app.url, SERVICE, "getWdtxNum",param));
		}
	}
}
