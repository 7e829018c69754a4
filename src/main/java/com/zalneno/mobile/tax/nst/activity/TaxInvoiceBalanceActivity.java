/*
 * Shows a paged, pull-to-refresh list of invoice balance records fetched from a remote service,
 * and caches the JSON of a successful page-1 reply so rows can appear before the network answers.
 * onCreate wires the list and adapter, then initData shows the cache and asks for page 1. The
 * shared callback shows an alert, opens login, or merges the reply into listData, which the
 * adapter reads and which item clicks pass to the detail screen. The reload and isFistLoad flags
 * decide whether a reply replaces the rows and rewrites the cache, and a login that ends with
 * RESULT_OK re-queries page 1.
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
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.TaxInvoiceBalanceResult;
import com.zalneno.mobile.tax.nst.model.TaxInvoiceBalanceResult.TaxInvoiceBalanceInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发票结存
 */
@ActivityDesc(value = "发票结存")
public class TaxInvoiceBalanceActivity extends BaseActivity implements AdapterView.OnItemClickListener,HeadUpdateListView.OnRefreshListener{
	/**
	 * Login from a session timeout uses this code; onActivityResult re-queries page 1 for it and
	 * for code 800, and only on RESULT_OK.
	 */
	private static final int REQUEST_CODE_BALANCE_LOGIN      = 801;
	/**
	 * Built from the runtime class name, so this screen's cache entry and its last-updated date
	 * are kept apart from other classes' entries.
	 */
	private final String CACHE_KEY= getClass().getName()+".CACHE";
	private TextView tvInvoiceNoData;
	private HeadUpdateListView lvList;
	private MyAdapter adapter;
	private List<TaxInvoiceBalanceInfo> listData = new ArrayList<TaxInvoiceBalanceInfo>();
	/**
	 * Set by each onRefresh and kept until the next; onRefresh() sets it, as it asks for page 1.
	 */
	private boolean reload;
	/**
	 * True until the first successful reply. That reply clears listData, dropping rows that came
	 * from the cache, rewrites the cache and sets this false.
	 */
	private boolean isFistLoad=true;
	/**
	 * Set on every successful reply. onResume reloads the cache only while this is true and
	 * isFistLoad is still true.
	 */
	private boolean hadLoadRemoteData=false;
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_invoice_info_list);
		EventUtil.postEvent(this, "30307");
		init();
	}

	private void init(){
		tvInvoiceNoData = (TextView) findViewById(R.id.tvInvoiceNoData);
		lvList = (HeadUpdateListView) findViewById(R.id.lvList);
		adapter = new MyAdapter();
		lvList.setAdapter(adapter);
		// The header's last-updated label is read from the config cache for CACHE_KEY and
		// formatted with the given pattern.
		lvList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(CACHE_KEY, System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm", true));
		lvList.setOnItemClickListener(this);
		lvList.setOnRefreshListener(this);
		// Runs last because loadCache may call updateList, which needs adapter and lvList already
		// set.
		initData();
	}

	private void initData(){
		// Cached rows show at once. Passing false forces the stored total to "0" before it reaches
		// refreshLoadMoreState, so stale data does not drive paging.
		loadCache(false);
		query(1, app.pageSize);

	}

	private void loadCache(boolean canShowLoadMore){
		// Like query, this path checks NstApp.nsrInfo for null.
		if(NstApp.nsrInfo == null){
			return;
		}
		// Reads the JSON that the callback saved under CACHE_KEY with the current PK. An empty
		// string means nothing is cached and the list is left unchanged.
		String json = ConfigTools.getConfigValue(CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
		if(!StringUtil.isEmpty(json)) {
			TaxInvoiceBalanceResult result = new Gson().fromJson(json, TaxInvoiceBalanceResult.class);
			if (result != null) {
				// Clearing first makes cached rows replace the list rather than append to it.
				listData.clear();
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
        if(hadLoadRemoteData && isFistLoad){
    		loadCache(true);
        }
    }
	/**
	 * Appends and never replaces, so callers clear listData first when they need a replacement. A
	 * null result or null list changes nothing, and the reply's total goes to the list for its
	 * load-more state.
	 */
	private void updateList(TaxInvoiceBalanceResult result){
		if (result != null && result.getList() != null) {
			listData.addAll(result.getList());
			adapter.notifyDataSetChanged();
			lvList.refreshLoadMoreState(result.getTotal());
		}
	}
	/**
	 * Runs when the LogicTask finishes and ignores a null result. The checks run in order:
	 * exception alert, then the session-timeout login, then success.
	 */
	LogicCallback<TaxInvoiceBalanceResult> callback = new LogicCallback<TaxInvoiceBalanceResult>() {
		@Override
		public void onComplete(TaxInvoiceBalanceResult result) {
			if (result != null) {
				if (result.hasException()) {
					DialogUtil.alert(TaxInvoiceBalanceActivity.this, result.getRtnMsg());
				} else if (result.hasSessionTimeout()){
					Intent in = new Intent(TaxInvoiceBalanceActivity.this, LoginActivity.class);
					startActivityForResult(in, REQUEST_CODE_BALANCE_LOGIN);
				}else{
					hadLoadRemoteData=true;
					// With reload true, rows are replaced and this reply becomes the cache; with
					// false they are appended. For example, 40 rows from pages 1–2 plus page 3
					// with reload false gives 60 rows, and a pull-down then leaves 20. A re-query
					// after login keeps the flag from the last refresh call.
					if(reload) {
						listData.clear();
						ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result), NstApp.nsrInfo.getPK(), true);
					}
					// The first reply replaces the rows shown from the cache instead of
					// duplicating them.
					if(isFistLoad){
						listData.clear();
						isFistLoad=false;
						ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result), NstApp.nsrInfo.getPK(), true);
					}
					// A successful reply must carry a non-null list. An empty list adds no rows and
					// shows the no-data text only if listData is empty.
					if(result.getList().size()>0) {
						tvInvoiceNoData.setVisibility(View.GONE);
						updateList(result);
					}else {
						adapter.notifyDataSetChanged();
						tvInvoiceNoData.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
					}
				}
			}
		}
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		Intent intent = new Intent(this, TaxInvoiceBalanceDetailActivity.class);
		// List positions are one ahead of listData, so position 1 opens listData[0]. The record
		// travels as the Serializable extra "info" that the detail screen reads.
		intent.putExtra("info", listData.get(position-1));
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Always asks for page 1, which replaces the rows shown.
		this.reload = true;
		query(1, app.pageSize);
	}

	@Override
	public void onRefresh(int currentPage, int pageSize,boolean reload) {
		this.reload= reload;
		query(currentPage, pageSize);
	}

	/** 发送查询请求*/
	private void query(int pageNum, int pageSize){
		// The no-data text stays hidden while a request runs; the callback shows it again if
		// nothing comes back.
		tvInvoiceNoData.setVisibility(View.GONE);
		//判断要不要登陆
		if(NstApp.isLogin && NstApp.isSessionValidate) {
			//构建参数项集合
			Map<String, Object> param = new HashMap<String, Object>();
			// When nsrInfo is null, the request goes out without NSRSBH.
			if(NstApp.nsrInfo != null){
				param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
			}
			// Page values are sent as strings, e.g. page 2 of size 20 becomes "2" and "20".
			param.put("pageNo", pageNum + "");
			param.put("pageSize", pageSize + "");
			//发起请求
			new LogicTask<TaxInvoiceBalanceResult>(callback, this, lvList).execute(new Request<TaxInvoiceBalanceResult>(NstApp.url, "DzswjFpService", "getJcxx", param));
		}else{
			Intent in = new Intent(this, LoginActivity.class);
			// Code 800 is handled in onActivityResult, so page 1 is queried after this login.
			startActivityForResult(in, 800);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled login leaves the list as it is; only RESULT_OK from either login path
		// reloads page 1.
		if((requestCode == REQUEST_CODE_BALANCE_LOGIN || requestCode == 800) && resultCode == RESULT_OK){
			query(1,app.pageSize);
		}
	}

	/** 自定义Adapter*/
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
			ViewHolder holder;
			// A row view is inflated only when no recycled view is offered; otherwise the holder
			// tagged on it is reused, which avoids repeated findViewById calls.
			if(convertView==null){
				convertView = View.inflate(TaxInvoiceBalanceActivity.this, R.layout.tax_invoice_balance_list_item, null);
				holder = new ViewHolder();
				holder.tvInvoiceName   = (TextView) convertView.findViewById(R.id.tvInvoiceName);
				holder.tvBeginEnd  = (TextView) convertView.findViewById(R.id.tvBeginEnd);
				holder.tvNumber     = (TextView) convertView.findViewById(R.id.tvNumber);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvInvoiceName.setText(listData.get(position).getFP_MC());
			// Shows the range as start and end joined by a dash, e.g. "001" and "050" become
			// "001-050".
			holder.tvBeginEnd.setText(listData.get(position).getFPQH() + "-" + listData.get(position).getFPZH());

			holder.tvNumber.setText(listData.get(position).getFPBS());
			return convertView;
		}

	}
	/** 控件表·*/
	private class ViewHolder{
		TextView tvInvoiceName;
		TextView tvBeginEnd;
		TextView tvNumber;
	}
}
