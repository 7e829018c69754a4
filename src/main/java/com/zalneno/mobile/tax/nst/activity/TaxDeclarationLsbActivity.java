/*
 * Loads the zero-declaration items for the taxpayer held in NstApp.nsrInfo and lists them; tapping
 * one opens the detail screen with that item. The same request runs at start, on every
 * pull-to-refresh and after a successful re-login. Its callback either shows an alert, opens login
 * on session timeout, or replaces the shown rows with the returned full list while caching the
 * response as JSON. A static minstance points at the live screen so the detail screen can close it
 * after a submission.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.adapter.TaxEnterpriseLsbdapter;
import com.zalneno.mobile.tax.nst.model.LSBKSBLXMResult;
import com.zalneno.mobile.tax.nst.model.LingSbInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 零申报界面
 */
@ActivityDesc("零申报")
public class TaxDeclarationLsbActivity extends BaseActivity implements AdapterView.OnItemClickListener,
HeadUpdateListView.OnRefreshListener {
  public static final String TAG = TaxEnterpriseTZFActivity.class.getSimpleName();

  private TitleView taxDeclarationTitle;

  private BaseAdapter adapter;
  /**
   * Points at the live instance; the detail screen finishes it through this reference after a
   * successful submission, and onDestroy clears it only if it still points here, so an older
   * screen never erases a newer one's reference.
   */
  public static TaxDeclarationLsbActivity minstance=null;
  /**
   * Key for both the cached JSON response and the last-updated time shown on the list; getClass()
   * ties it to the runtime class.
   */
  private final String CACHE_KEY = getClass().getName() + ".SJSB_CACHE";
  private boolean reload = false;
  public static final String METHOD_ZSXM = "getKsblxdm";
  /** 服务名 */
  public static final String SERVICE_ZSXM = "mobilesbjkservice";
  private LSBKSBLXMResult ksblxinfo;
  private String ksblx_dm;
  /** 申报查询 */
  public static final String METHOD_LIST = "getNsrsfbdsj";
  /** 服务名 */
  public static final String SERVICE_LIST = "mobilesbjkservice";
  private int[] itemImages = {R.drawable.valuedaddtax1, R.drawable.stampduty1,
      R.drawable.businesstaxdeclaration1};
  private int[] itemNames = {R.string.valueAddedTax, R.string.stampDuty,
      R.string.businessTax_declaration};

  private Class[] classes = {TaxdeclarationItemActivity.class, TaxdeclarationItemActivity.class,
      TaxdeclarationItemActivity.class};
  int position = 0;
  private boolean isFistLoad = true;
  private List<LingSbInfo> dataList = new ArrayList<LingSbInfo>();

  private static final int REQUEST_CODE_LOGIN = 101;
  private static final int REQUEST_CODE_LSB_LOGIN = 820;
  private TextView tvLsbNoData;
  private HeadUpdateListView lvTaxEtprsLsbList;
  private boolean hasbanding=false;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    minstance = this;
    setContentView(R.layout.tax_declaration_lsb_activity);
    EventUtil.postEvent(this, "31200");
    init();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (minstance == this) {
      minstance = null;
    }
  }

  private void init() {
    tvLsbNoData = (TextView) findViewById(R.id.tvLsbNoData);
    lvTaxEtprsLsbList = (HeadUpdateListView) findViewById(R.id.lvTaxEtprsLSBList);
    adapter = new TaxEnterpriseLsbdapter(this, dataList);
    lvTaxEtprsLsbList.setAdapter(adapter);
    // The list's last-updated label is read through ConfigTools from CACHE_KEY, with the current
    // time and a year-month-day hour:minute pattern as arguments.
    lvTaxEtprsLsbList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(CACHE_KEY,
        System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm", true));
    
    lvTaxEtprsLsbList.setOnItemClickListener(this);
    lvTaxEtprsLsbList.setOnRefreshListener(this);
    taxDeclarationTitle = (TitleView) findViewById(R.id.taxDeclarationLsbTitle);
    taxDeclarationTitle.setLeftClickListener(this);
    // The first request is sent at once, before any refresh, which is why isFistLoad starts true.
    getZSXMInfos();
  }

  private void getZSXMInfos() {
    tvLsbNoData.setVisibility(View.GONE);
    HashMap<String, Object> dateparam = new HashMap<String, Object>();

    // NstApp.nsrInfo must be set before this runs, since its getters are called without a null
    // check.
    dateparam.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());// 纳税人识别码
    dateparam.put("NSRDZDAH", NstApp.nsrInfo.getNSRDZDAH());
    // No page values are sent, so every call asks for the complete list.
    LogicTask datask = new LogicTask(zsxmCallback, this);
    Request datareq = new Request(NstApp.url, SERVICE_ZSXM, METHOD_ZSXM, dateparam);
    datask.execute(datareq);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.v("REQUEST_CODE_LSB_LOGIN","820");
    if (requestCode == REQUEST_CODE_LSB_LOGIN && resultCode == RESULT_OK) {

      // Both branches resend the same request, so after re-login the list is fetched whole
      // whatever reload holds.
      if (reload) {
        getZSXMInfos();
      } else {
        getZSXMInfos();
      }

    }
  }

  /**
   * 零申报项目查询回调
   */
  LogicCallback<LSBKSBLXMResult> zsxmCallback = new LogicCallback<LSBKSBLXMResult>() {
    @Override
    public void onComplete(LSBKSBLXMResult result) {
      if (result != null) {
        if (result.hasException()) {
          DialogUtil.alert(TaxDeclarationLsbActivity.this, result.getRtnMsg());
        } else if (result.hasSessionTimeout()) {
          Intent in = new Intent(TaxDeclarationLsbActivity.this, LoginActivity.class);
          startActivityForResult(in, REQUEST_CODE_LSB_LOGIN);
        } else {
        	 // A reload and the first load each store the response as JSON under CACHE_KEY
        	 // together with NstApp.nsrInfo's PK.
        	 if (reload) {
                 dataList.clear();
                 ConfigTools.setConfigValue(CACHE_KEY, new Gson().toJson(result), NstApp.nsrInfo.getPK(), true);
               }
          // The first response is cached and clears the list once. Each non-empty response
          // replaces what is shown, since the request returns the full list.
          if (isFistLoad) {
            ConfigTools.setConfigValue(CACHE_KEY, new Gson().toJson(result), NstApp.nsrInfo.getPK(), true);
            isFistLoad = false;
            dataList.clear();
          }
          // When the list is null or empty the rows stay as the clears above left them, so without
          // a reload or first load the older rows remain on screen beside the no-data text.
          if (result.getList() != null && result.getList().size() >0) {
        	  tvLsbNoData.setVisibility(View.GONE);
        	  dataList.clear();
        	  updateList(result);
          }else {
        	  tvLsbNoData.setVisibility(View.VISIBLE);
        	  adapter.notifyDataSetChanged();
        }
        }
      }
    }
  };

  private void updateList(LSBKSBLXMResult result) {
	      
	      if (result != null) {
	      		List<LingSbInfo> resultList = result.getList();
	      		if (resultList != null) {
	      		  for (int i = 0; i < resultList.size(); i++) {
	                LingSbInfo info = resultList.get(i);
	              }
	              // The callback has already cleared dataList, so appending here replaces what was
	              // shown; the result's total then goes to the list's load-more state.
	              dataList.addAll(resultList);
	              adapter.notifyDataSetChanged();
			        lvTaxEtprsLsbList.refreshLoadMoreState(result.getTotal());
		      }
		      
	    }else{
	    	tvLsbNoData.setVisibility(View.VISIBLE);
	    }
	    
	  }

  @Override
  public void onRefresh() {

  }

  @Override
  public void onRefresh(int currentPage, int pageSize, boolean reload) {
    // The page arguments are only logged, since the request itself has no paging.
    LogUtils.d(this, TAG, "下拉刷新分页获取操作:currentPage=" + currentPage + "pageSize=" + pageSize);
    this.reload = reload;
    getZSXMInfos();
  }

  /**
   * 列表点击事件
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Log.v("当前点击行号：", String.valueOf(position));
    Intent intent = new Intent(this,
        TaxEnterpriseLSBDetailActivity.class);
    // Position 1 maps to dataList index 0; the item travels as the DATA_XMXQ extra, which the
    // detail screen reads back as a serializable LingSbInfo.
    intent.putExtra(TaxEnterpriseLSBDetailActivity.DATA_XMXQ, dataList.get(position-1));
    startActivity(intent);
  }


}
