/*
 * Shows the same remote records as the unfiltered list, but filters them by a ZSXM_DM code and
 * keeps no cache. The code is taken from the tag of the checked radio button and stored as
 * radioGroup's tag, which every query reads. currentPageNum records the page most recently
 * requested, and reload decides whether the next response replaces the rows or is appended to
 * them. Changing the radio choice clears the list and starts again at page 1. A session timeout
 * sends the user to LoginActivity and then repeats either page 1 or the page that was interrupted.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.adapter.TaxDzfAdapter;
import com.zalneno.mobile.tax.nst.model.TaxDZFResult;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 代征费查询
 */
public class TaxDZFQueryActivity extends BaseActivity implements 
		HeadUpdateListView.OnRefreshListener, RadioGroup.OnCheckedChangeListener {
	private TaxDzfAdapter adapter;
	private HeadUpdateListView lvList;
	private List<TaxDZFResult.TaxDZFInfo> listData = new ArrayList<TaxDZFResult.TaxDZFInfo>();
	private TextView tvDzfQueryNoData;
	private RadioGroup radioGroup;
	private RadioButton radioGhjf, radioTwfhf;
	private static final int REQUEST_CODE_DZF_QUERY_LOGIN = 200962; // 登录成功请求代码
	/**
	 * Set only by the onRefresh overloads. When true, the next non-null page replaces the rows and
	 * a login retry restarts at page 1.
	 */
	private boolean reload = false;
	private TitleView ttlDzfQuery;
	/**
	 * Set by every query to the page it requests, and read by updateList, the login retry and
	 * load-more.
	 */
	private int currentPageNum = 1;
	
	
	LogicCallback<TaxDZFResult> callback = new LogicCallback<TaxDZFResult>() {
		@Override
		public void onComplete(TaxDZFResult result) {
			if (result != null) {
				if (result.hasException()) {
					DialogUtil.alert(TaxDZFQueryActivity.this, result.getRtnMsg());
				} else if (result.hasSessionTimeout()) {
					Intent in = new Intent(TaxDZFQueryActivity.this,LoginActivity.class);
					startActivityForResult(in, REQUEST_CODE_DZF_QUERY_LOGIN);
				} else {
					// A null list leaves the rows and the no-data text unchanged.
					List<TaxDZFResult.TaxDZFInfo> resultList = result.getList();
					if(resultList != null){
						if(reload){
							listData.clear();
						}
						if(resultList.size() > 0) {
							tvDzfQueryNoData.setVisibility(View.GONE);
							updateList(result);
						} else {
							// An empty page reports a total of "0" so no more pages are offered.
							// The no-data text appears only when no rows remain, for example after
							// a refresh cleared them.
							tvDzfQueryNoData.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
							adapter.notifyDataSetChanged();
							lvList.refreshLoadMoreState("0");
						}
					}
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_dzf_query_activity);
		init();
	}
	
	private void init() {
		ttlDzfQuery = (TitleView) findViewById(R.id.ttlDzfQuery);
		ttlDzfQuery.setLeftClickListener(this);
		tvDzfQueryNoData = (TextView) findViewById(R.id.tvDzfQueryNoData);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGhjf = (RadioButton) findViewById(R.id.radioGhjf);
		radioTwfhf = (RadioButton) findViewById(R.id.radioTwfhf);
		radioGroup.setOnCheckedChangeListener(this);
		lvList = (HeadUpdateListView)findViewById(R.id.lvList);	
		adapter = new TaxDzfAdapter(this, listData);
		lvList.setAdapter(adapter);			

		lvList.setOnRefreshListener(this);
		
		// Copies the first button's tag onto the group, so the first query uses that code before
		// any selection change.
		radioGroup.setTag(radioGhjf.getTag());
		initData();
	}
	
	private void initData() {
		String zsxm_dm = (String) radioGroup.getTag();
		query(zsxm_dm, 1, NstApp.pageSize);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(listData != null) {
			listData.clear();
			adapter.notifyDataSetChanged();
		}
		currentPageNum = 1;
		if (group.getCheckedRadioButtonId() == R.id.radioTwfhf) {
			group.setTag(radioTwfhf.getTag());
		} else {
			group.setTag(radioGhjf.getTag());
		}
		query((String) group.getTag(), 1, NstApp.pageSize);
	}
	
	private void query(String zsxm_dm, int pageNum, int pageSize){
		// Records the requested page before sending, so the login retry can repeat it. The
		// taxpayer keys follow the same choice as in the unfiltered list, plus the filter code.
		this.currentPageNum = pageNum;
		tvDzfQueryNoData.setVisibility(View.GONE);
		Map<String, Object> param = new HashMap<String, Object>();
		if(NstApp.nsrInfo != null){
			if(!StringUtil.isEmpty(NstApp.nsrInfo.getNSRDZDAH())) {
				param.put("NSRDZDAH", NstApp.nsrInfo.getNSRDZDAH());
			} else {
				param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
				param.put("QX_SWJG_DM", NstApp.nsrInfo.getSWJG_DM());
			}
		}
		param.put("ZSXM_DM", zsxm_dm);
		param.put("pageNo", pageNum + "");  //显示页号
		param.put("pageSize", pageSize + "");  //显示记录数
		
		new LogicTask(callback, TaxDZFQueryActivity.this, lvList).execute(new Request(NstApp.url,"SbzsService", "getDzsfcx", param));
	}
	
	private void updateList(TaxDZFResult result) {
		if(result != null && result.getList() != null) {		
			listData.addAll(result.getList());
			adapter.notifyDataSetChanged();
			lvList.refreshLoadMoreState(result.getTotal());
		} 
		// After a first page with rows, the list scrolls back to the top, which matters after a
		// filter change or a refresh.
		if(currentPageNum == 1 && listData.size() > 0){
			lvList.setSelection(0);
		}
	}
	
	public void onClick(View paramView) {//点击事件
		switch (paramView.getId()) {
		// The back button closes the screen before the base class handles the same click.
		case R.id.ibTitleLeft:
			this.finish();
			break;
		default:			
			break;
		}
		super.onClick(paramView);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the last request came from a refresh, page 1 is retried. Otherwise the interrupted
		// page is retried: a load-more that asked for page 3 and timed out requests page 3 again.
		if(requestCode == REQUEST_CODE_DZF_QUERY_LOGIN && resultCode == RESULT_OK) {
			String zsxm_dm = (String) radioGroup.getTag();
			if(reload){
				query(zsxm_dm, 1, NstApp.pageSize);
			}else{
				query(zsxm_dm, currentPageNum, NstApp.pageSize);
			}			
		}
	}
	
	@Override
	public void onRefresh() {
		this.reload = true;
		String zsxm_dm = (String) radioGroup.getTag();
		query(zsxm_dm, 1, NstApp.pageSize);
	}
	
	@Override
	public void onRefresh(int currentPage, int pageSize, boolean reload) {
		this.reload = reload;
		if(this.reload){
			this.currentPageNum = 0;
		}
		String zsxm_dm = (String) radioGroup.getTag();
		query(zsxm_dm, this.currentPageNum + 1, NstApp.pageSize);
	}
}
