/*
 * Lists records fetched page by page from SbzsService's getJmzgxx method, showing two names and a
 * validity range per row, and opens TaxOffDetailActivity for a tapped row. Startup shows the
 * cached JSON keyed by the taxpayer PK with its total forced to "0", then requests page one; the
 * first response with a list clears those rows and replaces the cache. Pull-down and load-more
 * both go through onRefresh and query, whose callback appends rows through updateList. On session
 * timeout login is opened, and its RESULT_OK retries page one or the last requested page.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.TaxOffResult;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ActivityDesc("税收优惠列表")
public class TaxOffActivity extends BaseActivity implements AdapterView.OnItemClickListener,HeadUpdateListView.OnRefreshListener{
	
	/**
	 * Built from the runtime class, e.g.
	 * "com.zalneno.mobile.tax.nst.activity.TaxOffActivity.CACHE", so a subclass caches under
	 * its own key. Values are stored together with app.nsrInfo.getPK().
	 */
	private final String KEY	= getClass().getName()+".CACHE";
	
	/**
	 * Request code for the login screen opened on session timeout; onActivityResult retries the
	 * query when it returns RESULT_OK.
	 */
	private static final int REQUEST_CODE_OFF_LOGIN = 0x38;
	
	private HeadUpdateListView lvPreferentList;//税收优惠列表
	private MyAdapter adapter;
	/**
	 * Last reload flag from onRefresh; when true a list response clears lists and rewrites the
	 * cache, and a retry after login asks for page one instead of currentPageNum.
	 */
	private boolean reload;
	private int pageNum = 1;
	/**
	 * Rows read by MyAdapter; only cleared and appended, so the adapter always reads this same
	 * instance.
	 */
	private List<TaxOffResult.TaxOffInfo> lists = new ArrayList<TaxOffResult.TaxOffInfo>();
	private Gson gson = new Gson();
	/**
	 * True until a response with a non-null list arrives; that response replaces the cached rows
	 * and is cached.
	 */
	private boolean isFistLoad				= true;
	private TextView tvOffNoData;//没有数据显示（默认隐藏不可见）
	
	/**
	 * Set by any response that is neither an exception nor a timeout, even one whose list is null.
	 */
	private boolean hadLoadRemoteData	= false;
	/**
	 * Page of the most recent query, retried after a successful login.
	 */
	private int currentPageNum = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_off_activity);
		EventUtil.postEvent(this, "30901");
		init();
	}

	private void init() {
		
		tvOffNoData = (TextView) findViewById(R.id.tvOffNoData);
		TitleView tvTitle = (TitleView) findViewById(R.id.tvTitle);
		tvTitle.setLeftClickListener(this);
		lvPreferentList = (HeadUpdateListView) findViewById(R.id.lvPreferentList);
		adapter = new MyAdapter();
		lvPreferentList.setAdapter(adapter);
		//设置上次缓存时间
		lvPreferentList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(KEY
				,System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm", true));
		lvPreferentList.setOnItemClickListener(this);
		lvPreferentList.setOnRefreshListener(this);
		initData();
	}
	
	private void initData(){
		loadCache(false);
		query(1,app.pageSize);
		
	}

	private void loadCache(boolean canShowLoadMore){
		String json = ConfigTools.getConfigValue(KEY, "", app.nsrInfo.getPK(), true);
		if(!StringUtil.isEmpty(json)){
			TaxOffResult result = new Gson().fromJson(json, TaxOffResult.class);
			if (result != null) {
				lists.clear();
				// With canShowLoadMore false, refreshLoadMoreState receives "0" instead of the
				// cached total.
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
		// Both hold only after a response whose list was null, since isFistLoad is cleared only
		// for a non-null list; the cache is then reloaded with its real total.
		if(hadLoadRemoteData && isFistLoad){
			loadCache(true);
		}
	}
	
	
	private void query(int pageNo,int pageSize) {
		
		// Remembered before the request so a login after a timeout can retry this same page.
		this.currentPageNum = pageNo;
		
		tvOffNoData.setVisibility(View.GONE);
		
		Map<String, Object> param = new HashMap<String, Object>();
		// NSRSBH and QX_SWJG_DM go only when a taxpayer is logged in; paging values are always
		// sent as strings.
		if(app.nsrInfo != null){
			param.put("NSRSBH", app.nsrInfo.getNSRSBH());
			param.put("QX_SWJG_DM",app.nsrInfo.getNSR_SWJG_DM());
		}
		
		param.put("pageNo", pageNo+"");
		param.put("pageSize", pageSize+"");
		LogicTask task = new LogicTask(callback, this, lvPreferentList);
		task.execute(new Request(app.url, "SbzsService", "getJmzgxx",param));
	}
	//服务请求回调方法
		LogicCallback<TaxOffResult> callback = new LogicCallback<TaxOffResult>() {
			@Override
			public void onComplete(TaxOffResult result) {
				if(result!=null){
					if(result.hasException()){
						DialogUtil.alert(TaxOffActivity.this, result.getRtnMsg());
					}else if(result.hasSessionTimeout()){
						Intent in = new Intent(TaxOffActivity.this,LoginActivity.class);
						TaxOffActivity.this.startActivityForResult(in, REQUEST_CODE_OFF_LOGIN);
					}else{
						// Set before the null-list check, which is what lets onResume see a
						// response while isFistLoad is still true.
						hadLoadRemoteData = true;
						List<TaxOffResult.TaxOffInfo> resultList = result.getList();
						if(resultList!=null){
							//下拉使用刷新时需要清空数据
							if(reload){
								lists.clear();
								ConfigTools.setConfigValue(KEY, gson.toJson(result), app.nsrInfo.getPK(), true);
							}
							//缓存数据
							if(isFistLoad){
								lists.clear();
								isFistLoad = false;
								ConfigTools.setConfigValue(KEY, gson.toJson(result), app.nsrInfo.getPK(), true);
							}
						
							// An empty page keeps current rows; the empty-state text shows only
							// when lists is empty.
							if(resultList.size()>0){
								tvOffNoData.setVisibility(View.GONE);
								updateList(result);
							}else{
								tvOffNoData.setVisibility(lists.isEmpty() ? View.VISIBLE : View.GONE);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
		};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	  //当从登录界面返回时
	    if (requestCode ==REQUEST_CODE_OFF_LOGIN) {
			if(resultCode == RESULT_OK){
				// After login a reload starts again at page one; otherwise the page that timed
				// out, currentPageNum, is requested again.
				if(reload){
					query(1,app.pageSize);
				}else{
					query(currentPageNum,app.pageSize);
				}
			}
		}
	}
	
	/**
	 * Appends only; callers clear lists first when rows must be replaced. A null result or null
	 * list changes nothing.
	 */
	private void updateList(TaxOffResult result){
		if(result!=null){
			if(result.getList()!=null){
				lists.addAll(result.getList());
				adapter.notifyDataSetChanged();
				lvPreferentList.refreshLoadMoreState(result.getTotal());
			}
		}
	}
	
	
	private void genMockData(){
		for(int i=0;i<3;i++){
			TaxOffResult.TaxOffInfo info = new TaxOffResult.TaxOffInfo();
			info.setZSXM_DM("企业所得税");
			info.setZSPM_DM("高新技术企业");
			info.setJMYXQ_Q("2010-01-01");
			info.setJMYXQ_Z("2012-12-31");
			lists.add(info);
		}
	}

	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold v;
			// Inflates a row only when no recycled view is given; the holder stored in the tag
			// avoids repeated findViewById calls.
			if(convertView==null){
				convertView = View.inflate(TaxOffActivity.this, R.layout.tax_off_list_item, null);
				v = new ViewHold();
				v.tvZsxm = (TextView) convertView.findViewById(R.id.tvZsxm);
				v.tvZspm = (TextView) convertView.findViewById(R.id.tvZspm);
				v.tvIndate = (TextView) convertView.findViewById(R.id.tvIndate);
				convertView.setTag(v);
			}else{
				v = (ViewHold) convertView.getTag();
			}
			TaxOffResult.TaxOffInfo info = lists.get(position);
			v.tvZsxm.setText(info.getZSXM_MC());
			v.tvZspm.setText(info.getZSPM_MC());

			String format = "yyyy-MM-dd";
			// Both bounds are formatted with yyyy-MM-dd and shown as one range string.
			String begin = DateUtils.formatTime2Normal(info.getJMYXQ_Q(),format);
			String end = DateUtils.formatTime2Normal(info.getJMYXQ_Z(),format);
			v.tvIndate.setText(begin + " 至 "+end);
			return convertView;
		}
		
	}
	
	private class ViewHold{
		TextView tvZsxm;
		TextView tvZspm;
		TextView tvIndate;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, TaxOffDetailActivity.class);
		// Positions run one ahead of lists, so position 1 is lists.get(0); the entry goes as the
		// "info" extra that TaxOffDetailActivity reads.
		intent.putExtra("info", lists.get(position-1));
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Requests page 1 as a reload, so its rows replace those shown.
		reload = true;
		query(1,app.pageSize);
	}

	@Override
	public void onRefresh(int currentPage, int pageSize, boolean reload) {
		this.pageNum = currentPage;
		// Stored for the callback and for the retry after login.
		this.reload = reload;
		query(currentPage, pageSize);
	}
}
