/*
 * Queries a person's individual income tax records for a chosen date range and shows them in a
 * paged, pull-to-refresh list. A search from the SearchView or a refresh from the list both go
 * through query, which sends the identity fields of NstApp.zrrInfo, the dates and the page to a
 * remote service. The callback then either shows an alert on an exception, opens the login screen
 * on session timeout, or appends the returned rows to the list shared with the adapter. The reload
 * flag, set before a request, decides whether the callback first clears that list. After a
 * successful login the query is sent again, from page 1 when reloading or from the last page
 * otherwise.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.adapter.PublicGrsdsAdapter;
import com.zalneno.mobile.tax.nst.model.PublicGrsdsInfo;
import com.zalneno.mobile.tax.nst.model.PublicGrsdsResult;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.SearchView;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公共个人所得税查询
 */
@ActivityDesc("个人所得税信息查询")
public class PublicGrsdsQueryActivity extends BaseActivity implements AdapterView.OnItemClickListener,
    SearchView.SearchListener, HeadUpdateListView.OnRefreshListener {

  protected static final String TAG = PublicGrsdsQueryActivity.class.getSimpleName();

  /** 查询服务 */
  public static final String QUERY_SERVICE = "SbzsService";
  /** 查询方法 */
  public static final String QUERY_METHOD = "getGsdsxxByDate";
  /** 查询参数:申报信息 */
  public static final String SELECT_OBJ = "select_obj";

  private TitleView ttlDeclare;
  /** 申报时间选择控件 */
  private SearchView svTime;
  /** 申报信息列表 */
  private HeadUpdateListView lvList;
  /** 申报信息适配器 */
  private PublicGrsdsAdapter adapter;
  /** 申报信息集合 */
  private List<PublicGrsdsInfo> list = new ArrayList<PublicGrsdsInfo>();
  /** 重新刷新列表 */
  private boolean reload = false;

  /** 申报信息未查询到提示 */
  private TextView tvDeclareNoData;

  /**
   * Page of the last request; query stores it so that a re-login can resend the same page when the
   * list was loading more rather than reloading.
   */
  private int currentPageNum = 1;

  /** 登录跳转界面请求码 */
  private static final int REQUEST_CODE_DECLR_QUERY_LOGIN = 849;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.public_grsds_query_activity);
    EventUtil.postEvent(this, "30603");
    init();
  }

  protected void init() {

    tvDeclareNoData = (TextView) findViewById(R.id.tvDeclareNoData);

    ttlDeclare = (TitleView) findViewById(R.id.ttlDeclare);
    svTime = (SearchView) findViewById(R.id.svTime);
    lvList = (HeadUpdateListView) findViewById(R.id.lvList);
    ttlDeclare.setLeftClickListener(this);

    svTime.setSearchListener(this);
    // The adapter holds the same list instance that the callback clears and appends to, so every
    // change to it must be followed by notifyDataSetChanged.
    adapter = new PublicGrsdsAdapter(this, list);
    adapter.hideLine(true);
    lvList.setAdapter(adapter);
    lvList.setOnRefreshListener(this);
  }

  private void query(int pageNum, int pageSize, String startDate, String endDate) {
    
    currentPageNum = pageNum;
    
    //默认隐藏无数据提示
    tvDeclareNoData.setVisibility(View.GONE);
    
    Map<String, Object> param = new HashMap<String, Object>();

    // Identity fields are added only when NstApp.zrrInfo is set; without it the request carries
    // just the dates and paging values.
    if (NstApp.zrrInfo != null) {
      param.put("NSRSBH", NstApp.zrrInfo.getNSRSBH());// 纳税人识别号
      param.put("NSRDZDAH", NstApp.zrrInfo.getNSRDZDAH());// 登记序号
      param.put("NSRMC", NstApp.zrrInfo.getNSRMC());// 纳税人名称

      param.put("ZJLX", NstApp.zrrInfo.getZJLXDM());// 证件类型
      param.put("ZJHM", NstApp.zrrInfo.getFDDBRSFZJHM());// 证件号码
    }

    param.put("SBRQ_Q", startDate);//查询起始日期
    param.put("SBRQ_Z", endDate);  //查询结束日期

    param.put("pageNo", currentPageNum + "");
    param.put("pageSize", pageSize + "");
    LogicTask datask = new LogicTask(callback, this, lvList);
    Request datareq = new Request(NstApp.url, QUERY_SERVICE, QUERY_METHOD, param);
    datask.execute(datareq);
  }

  private void updateList(PublicGrsdsResult result) {
    if (result != null && result.getList() != null) {
      // Rows are only appended here; clearing for a fresh query happens in the callback before
      // this runs.
      list.addAll(result.getList());
      adapter.notifyDataSetChanged();
      lvList.refreshLoadMoreState();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == REQUEST_CODE_DECLR_QUERY_LOGIN && resultCode == RESULT_OK) {
      // Dates are read again from the SearchView, so the resent request uses the range currently
      // shown there.
      String[] dates = svTime.getDates();
      // 重新登录后按刷新状态或当前页码重新查询
      if (reload) {
        query(1, NstApp.pageSize, dates[0], dates[1]);
      } else {
        query(currentPageNum, NstApp.pageSize, dates[0], dates[1]);
      }
    }
  }

  LogicCallback<PublicGrsdsResult> callback = new LogicCallback<PublicGrsdsResult>() {

    @Override
    public void onComplete(PublicGrsdsResult result) {
      // A null result is ignored, and the branches below exclude each other, with an exception
      // taking priority over a session timeout.
      if (result != null) {
        if (result.hasException()) {
          DialogUtil.alert(PublicGrsdsQueryActivity.this, result.getRtnMsg());
        } else if (result.hasSessionTimeout()) {
          Intent in = new Intent(PublicGrsdsQueryActivity.this, GsLoginActivity.class);
          // The login screen's RESULT_OK comes back in onActivityResult, which resends the query.
          startActivityForResult(in, REQUEST_CODE_DECLR_QUERY_LOGIN);
        } else {
          List<PublicGrsdsInfo> resultList = result.getList();
          if (null != resultList) {
            // Only a reload clears the list and decides the no-data text; for a later page the
            // text stays hidden as query left it and the rows are appended.
            if (reload) {
              list.clear();

              if (resultList.size() > 0) {
                tvDeclareNoData.setVisibility(View.GONE);
              } else {
                tvDeclareNoData.setVisibility(View.VISIBLE);
              }
            }
            updateList(result);
          }
        }
      }
    }
  };

  @Override
  public void onRefresh() {
  }

  @Override
  public void onRefresh(int currentPage, int pageSize, boolean reload) {
    this.reload = reload;
    String[] dates = svTime.getDates();
    // The page size comes from NstApp.pageSize; the pageSize argument is not used.
    query(currentPage, NstApp.pageSize, dates[0], dates[1]);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent intent = new Intent(this, TaxDeclareDetailActivity.class);
    // Position 1 maps to list index 0, so the tapped record is sent to the detail screen as the
    // SELECT_OBJ extra.
    intent.putExtra(SELECT_OBJ, list.get(position - 1));
    startActivity(intent);
  }

  @Override
  public void doSearch(String startDate, String endDate) {
    list.clear();
    adapter.notifyDataSetChanged();
    // A start date of "-1" leaves the list empty and sends no request.
    if (!startDate.equals("-1")) {
      // a new search starts the list afresh, as a reload does
      reload = true;
      query(1, NstApp.pageSize, startDate, endDate);
    }
  }
}
