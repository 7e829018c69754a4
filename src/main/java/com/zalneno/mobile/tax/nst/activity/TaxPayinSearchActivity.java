/*
 * Searches payment records by a date range. SearchView hands the dates to doSearch, which clears
 * the list and asks for page 1 with reload set. Further pages come through onRefresh, which reads
 * the current dates back from svPayin each time. The callback appends results to the list shared
 * with the adapter, and on a reload it replaces the rows and shows the no-data label when none
 * came back. A session timeout opens the login screen, and its return re-sends the query with the
 * current dates.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.app.Activity;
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
import com.zalneno.mobile.tax.nst.adapter.AdapterFactory;
import com.zalneno.mobile.tax.nst.adapter.ListBaseAdapter;
import com.zalneno.mobile.tax.nst.model.TaxPayinInfo;
import com.zalneno.mobile.tax.nst.model.TaxPayinResult;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.SearchView;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ActivityDesc("缴款信息查询界面")
public class TaxPayinSearchActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, SearchView.SearchListener, HeadUpdateListView.OnRefreshListener {
    /**
     * Lets onActivityResult tell the login return apart from other results.
     */
    private static final int REQUEST_CODE_PAYIN_SEARCH_LOGIN = 881;

    protected static final String TAG = TaxPayinSearchActivity.class.getSimpleName();

    private HeadUpdateListView lvList;

    private TitleView ttlPayin;

    private ListBaseAdapter<TaxPayinInfo> adapter;

    private TextView tvPayinNoData;
    private SearchView svPayin;
    /**
     * Shared with the adapter, so it is changed in place and then notified.
     */
    private List<TaxPayinInfo> list = new ArrayList<TaxPayinInfo>();

    public static final String SERVICE_LIST = "QlskkpService";

    public static final String METHOD_LIST = "queryYjkxxFordzswjByDate";
    /**
     * Same value as TaxPayinActivity.SELECT_OBJ, which is the key the detail screen reads.
     */
    public static final String SELECT_OBJ = "select_obj";

    /**
     * When true, the callback clears the rows and sets the no-data label before appending.
     */
    private boolean reload = false;

    /**
     * Remembered so the retry after login can repeat the page that timed out.
     */
    private int currentPageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tax_payin_search_activity);
        EventUtil.postEvent(this, "30803");
        init();
    }

    protected void init() {
        tvPayinNoData = (TextView) findViewById(R.id.tvPayinNoData);
        ttlPayin = (TitleView) findViewById(R.id.ttlPayin);
        lvList = (HeadUpdateListView) findViewById(R.id.lvList);
        svPayin = (SearchView) findViewById(R.id.svPayin);
        ttlPayin.setLeftClickListener(this);
        svPayin.setSearchListener(this);

        adapter = AdapterFactory.getInstance().getTaxPayinAdapter(this, list, false);
        lvList.setAdapter(adapter);
        lvList.setOnItemClickListener(this);
        lvList.setOnRefreshListener(this);
    }

    @Override
    public void doSearch(String startDate, String endDate) {
        // The old results are cleared even when no query follows.
        list.clear();
        adapter.notifyDataSetChanged();
        // A start date of "-1" sends no request, leaving the list empty.
        if (!startDate.equals("-1")) {
            // a new search starts the list afresh, as a reload does
            reload = true;
            query(1, NstApp.pageSize, startDate, endDate);
        }

    }

    private void query(final int pageNum, int pageSize, final String startDate, final String endDate) {
        currentPageNum = pageNum;
        // The no-data label stays hidden while a request runs; only a reload that returns no rows
        // shows it again.
        tvPayinNoData.setVisibility(View.GONE);
        Map<String, Object> param = new HashMap<String, Object>();
        if (NstApp.nsrInfo != null) {
            param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
            param.put("QX_SWJG_DM", NstApp.nsrInfo.getNSR_SWJG_DM());
            param.put("NSRDZDAH", NstApp.nsrInfo.getNSRDZDAH());
            param.put("IS_GS_BH", NstApp.nsrInfo.getIS_GS_BH());
        }
        param.put("JKRQ_Q", startDate);
        param.put("JKRQ_Z", endDate);
        param.put("pageNo", pageNum + "");
        // Unlike the main list, this query also sends the page size, taken from NstApp.pageSize by
        // every caller.
        param.put("pageSize", pageSize + "");

        LogicTask task = new LogicTask(callback, this, lvList);
        task.execute(new Request(NstApp.url, SERVICE_LIST, METHOD_LIST, param));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PAYIN_SEARCH_LOGIN && resultCode == Activity.RESULT_OK) {
            // Dates are read again from svPayin, so the retry uses the range currently shown.
            String[] dates = svPayin.getDates();
            if (reload) {
                query(1, NstApp.pageSize, dates[0], dates[1]);
            } else {
                query(currentPageNum, NstApp.pageSize, dates[0], dates[1]);
            }
        }
    }

    LogicCallback<TaxPayinResult> callback = new LogicCallback<TaxPayinResult>() {
        @Override
        public void onComplete(TaxPayinResult result) {
            if (result != null) {
                if (result.hasException()) {
                    DialogUtil.alert(TaxPayinSearchActivity.this, result.getRtnMsg());
                } else if (result.hasSessionTimeout()) {
                    // 跳转到登录界面
                    Intent intent = new Intent(TaxPayinSearchActivity.this, LoginActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_PAYIN_SEARCH_LOGIN);
                } else {
                    List<TaxPayinInfo> list1 = result.getList();
                    // A missing list leaves the current rows untouched.
                    if (list1 != null) {
                        if (reload) {
                            list.clear();
                            // For example, a new search returning 0 rows clears the list and shows
                            // the no-data label.
                            if (list1.size() > 0) {
                                tvPayinNoData.setVisibility(View.GONE);
                            } else {
                                tvPayinNoData.setVisibility(View.VISIBLE);
                            }
                        }
                        updateList(result);
                    }
                }
            }
        }
    };

    private void updateList(TaxPayinResult result) {
        if (result != null && result.getList() != null) {
            list.addAll(result.getList());

            adapter.notifyDataSetChanged();
            // Called without a total, unlike the main list.
            lvList.refreshLoadMoreState();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, TaxPayinDetailActivity.class);
        // The offset of one maps list positions onto the list, as position 0 is not a data row.
        intent.putExtra(SELECT_OBJ, list.get(position - 1));
        startActivity(intent);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefresh(int currentPage, int pageSize, boolean reload) {
        this.reload = reload;
        // Each page request reuses whatever dates svPayin holds now.
        String[] dates = svPayin.getDates();
        query(currentPage, NstApp.pageSize, dates[0], dates[1]);
    }

}
