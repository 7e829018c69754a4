/*
 * Shows a paged, pull-to-refresh list of invoice-check records for the current taxpayer, fetched
 * from the remote "DzswjFpService" / "getFphdxx" call. On create it first fills the list from a
 * JSON cache stored per taxpayer PK and then asks for page 1. The callback clears the list and
 * rewrites the cache on the first successful response or on a reload, and otherwise appends the
 * page. listData is shared by the adapter, the row click handler and the callback. A session
 * timeout opens LoginActivity, and a successful login asks for page 1 again.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.app.Activity;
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
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.TaxInvoiceCheckResult;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发票核定界面
 * 
 */
@ActivityDesc("发票核定")
public class TaxInvoiceCheckActivity extends BaseActivity implements AdapterView.OnItemClickListener,HeadUpdateListView.OnRefreshListener {

	/**
	 * Built from the runtime class name, so each list screen has its own key. The same key is used
	 * for the cached JSON, scoped by taxpayer PK, and for the header's last-updated date.
	 */
	private final String CACHE_KEY = this.getClass().getName() + ".CACHE";
	
	/**
	 * Tells onActivityResult that a result comes from the login screen this activity opened.
	 */
	private static final int REQUEST_CODE_INCHECK_LOGIN = 803;
	private HeadUpdateListView lvList;
	private MyAdapter adapter;
	private int pageNum = 1;
	private List<TaxInvoiceCheckResult.TaxInvoiceCheckInfo> listData = new ArrayList<TaxInvoiceCheckResult.TaxInvoiceCheckInfo>(); 
	private Gson gson = new Gson();
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Set only by the onRefresh methods. When true, a successful response clears listData and
	 * overwrites the cache before its rows are added.
	 */
	private boolean reload;
	/**
	 * True until the first successful remote response. That response clears the rows loaded from
	 * the cache, so cached and fresh data never show together.
	 */
	private boolean isFistLoad = true;
	private TextView tvInvoiceNoData;
	/**
	 * Becomes true on any response that is neither an error nor a session timeout.
	 */
	private boolean hadLoadRemoteData = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_invoice_info_list);
		EventUtil.postEvent(this, "30301");
		init();
	}
	
	private void init() {
		tvInvoiceNoData = (TextView) findViewById(R.id.tvInvoiceNoData);
		lvList = (HeadUpdateListView)findViewById(R.id.lvList);
		adapter = new MyAdapter();
		lvList.setAdapter(adapter);
		
		// The header's last-updated text comes from ConfigTools under the same CACHE_KEY as the
		// list cache, in a year-month-day hour:minute pattern.
		lvList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(CACHE_KEY,System.currentTimeMillis(),"yyyy年MM月dd日 HH:mm",true));
		lvList.setOnItemClickListener(this);
		lvList.setOnRefreshListener(this);
		
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(hadLoadRemoteData && isFistLoad){  //远程数据加载后，才加载缓存数据
			loadCache(true);
		}
	}

	private void initData(){
		// The cache goes in first so rows show before the network answers. Passing false stores a
		// total of "0" in the cached result before it reaches refreshLoadMoreState.
		loadCache(false);
		
		query(1, app.pageSize);
	}

	private void loadCache(boolean canShowLoadMore) {
		// The cache is kept per taxpayer PK, so like query() this checks NstApp.nsrInfo for
		// null.
		if(NstApp.nsrInfo == null){
			return;
		}
		String json = ConfigTools.getConfigValue(CACHE_KEY,"",NstApp.nsrInfo.getPK(),true);
		if(!StringUtil.isEmpty(json)){
			TaxInvoiceCheckResult result = new Gson().fromJson(json, TaxInvoiceCheckResult.class);
			if(result != null){
				// Clearing first makes the cached page replace the current rows instead of adding
				// to them.
				listData.clear();
				if(!canShowLoadMore){
					result.setTotal("0");
				}
				updateList(result);
			}
		}
	}

	
	/**
	 * Appends one page to listData, then redraws and passes the page's total string to the list's
	 * load-more control. It does nothing if the result or its list is null.
	 */
	private void updateList(TaxInvoiceCheckResult result) {
		if (result != null && result.getList()!=null) {
			listData.addAll(result.getList());
			adapter.notifyDataSetChanged();
			lvList.refreshLoadMoreState(result.getTotal());
		}
	}

	
	/**
	 * Reads listData directly. Any change to that list must be followed by notifyDataSetChanged,
	 * as updateList and the callback do.
	 */
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHold hold = null;
			
			// A row layout is inflated only when none is recycled. Its three TextViews are stored
			// in the tag so reused rows skip findViewById.
			if(convertView == null){
				convertView = View.inflate(TaxInvoiceCheckActivity.this, R.layout.tax_invoice_check_list_item, null);
				hold = new ViewHold();
				hold.tvInvoiceName = (TextView) convertView.findViewById(R.id.tvInvoiceName);
				hold.tvCheckDate = (TextView) convertView.findViewById(R.id.tvCheckDate);
				hold.tvCheckCount = (TextView) convertView.findViewById(R.id.tvCheckCount);
				convertView.setTag(hold);
			}else{
				hold = (ViewHold)convertView.getTag();
			}
			
			// The three record fields are shown as returned, with no formatting.
			hold.tvInvoiceName.setText(listData.get(position).getFPZL_MC());
			hold.tvCheckDate.setText(listData.get(position).getHDRQ());
			hold.tvCheckCount.setText(listData.get(position).getHZGPSL());
			
			return convertView;
		}
	}
	
	private class ViewHold{
		public TextView tvInvoiceName;
		public TextView tvCheckDate;
		public TextView tvCheckCount;
		
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(TaxInvoiceCheckActivity.this,TaxInvoiceCheckDetailActivity.class);
		// The click position is one ahead of listData. For example, tapping list position 1 reads
		// listData.get(0), so list position 0 is not a data row.
		intent.putExtra("info", listData.get(position-1));
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Pull-down refresh always restarts at page 1 with reload set, so the callback replaces
		// the whole list.
		reload = true;
		query(1,app.pageSize);
	}

	@Override
	public void onRefresh(int currentPage, int pageSize,boolean reload) {
		// Paged requests come from the list itself. The caller's reload flag decides whether the
		// response replaces or extends listData.
		pageNum = currentPage;
		this.reload = reload;
		query(currentPage,pageSize);
	}
	
	private void query(int pageNum,int pageSize) {
		
		// The no-data text is hidden before every request, and the callback decides again whether
		// to show it.
		tvInvoiceNoData.setVisibility(View.GONE);
		
		Map<String, Object> param = new HashMap<String, Object>();
		if(NstApp.nsrInfo != null){
			param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
		}
		// Page values are sent as strings here.
		param.put("pageSize", ""+pageSize);
		param.put("pageNo", ""+pageNum);

		// The request runs through LogicTask, and its result comes back to the callback field
		// below. lvList is handed to the task as well.
		new LogicTask<TaxInvoiceCheckResult>(callback, this, lvList).execute(
				new Request(NstApp.url, "DzswjFpService", "getFphdxx", param));
	}
	
	/**
	 * Checks run in a fixed order: an error shows its message and stops, a session timeout opens
	 * login, and only otherwise is listData changed. A null result changes nothing.
	 */
	LogicCallback<TaxInvoiceCheckResult> callback = new LogicCallback<TaxInvoiceCheckResult>() {
		
		@Override
		public void onComplete(TaxInvoiceCheckResult result) {
			if (result != null) {
				if (result.hasException()) {
					DialogUtil.alert(TaxInvoiceCheckActivity.this, result.getRtnMsg());
				} else if(result.hasSessionTimeout()){ //登录过期
					//重定向登陆
					Intent in = new Intent(TaxInvoiceCheckActivity.this,LoginActivity.class);
					startActivityForResult(in, REQUEST_CODE_INCHECK_LOGIN);
				} else {
					hadLoadRemoteData = true;
					if ( reload) {
						listData.clear();
						ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result),NstApp.nsrInfo.getPK(),true);
					}
					
					// This can run in the same response as the reload branch. Clearing twice has
					// no extra effect, and the cache gets the same JSON both times.
					if(isFistLoad){
						listData.clear();
						isFistLoad = false;
						ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result),NstApp.nsrInfo.getPK(),true);
					}
					
					// getList() must be non-null here. An empty page shows the no-data text only if
					// listData is empty, and keeps any rows still in it.
					if(result.getList().size()>0){
						tvInvoiceNoData.setVisibility(View.GONE);
						updateList(result);
					}else{
						tvInvoiceNoData.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login repeats the first-page query. A cancelled login leaves the list
		// as it was.
		if(requestCode == REQUEST_CODE_INCHECK_LOGIN && resultCode == Activity.RESULT_OK){
			query(1,app.pageSize);
		}
    }
	
}
