/*
 * Lists the unpaid items of the voucher number YZPZXH received from the caller and shows their
 * summed amount. On start it empties its cache and fetches the whole list in one request. Each
 * response replaces the rows and recomputes the total. Late-fee rows show an alert; other rows
 * open TaxArrearsItemDetailActivity. The pay button opens TaxPayActivity. When either screen
 * returns with TAXPAYFINISH true, this screen finishes with result code -1 and SXQJHZXX set to
 * true.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.zalneno.mobile.tax.nst.adapter.AdapterFactory;
import com.zalneno.mobile.tax.nst.adapter.ListBaseAdapter;
import com.zalneno.mobile.tax.nst.model.TaxArrearsItemDetailInfo;
import com.zalneno.mobile.tax.nst.model.TaxArrearsItemListInfo;
import com.zalneno.mobile.tax.nst.model.TaxPayInMobileSummaryInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 欠税信息列表界面
 */
@ActivityDesc("未缴费明细列表页面")
public class TaxArrearsItemListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    /**
     * Intent extra key for the tapped item; TaxArrearsItemDetailActivity reads the item back with
     * this key.
     */
    public static final String SELECT_OBJ = "tax_arrears_item_info";

    public static final String SERVICE_WJKXX = "mobilesbjkservice";

    public static final String METHOD_WJKXX = "queryWjkxx";
  

    protected static final String TAG = TaxArrearsItemListActivity.class.getSimpleName();

    /**
     * Cache key stored per taxpayer, as in TaxArrearsActivity, except that this screen empties it
     * on every start.
     */
    private static final String CACHE_KEY = TaxArrearsItemListActivity.class.getName() + ".ARREARS_LIST";

    public static final String CACHE_KEY_NUM = TaxArrearsItemListActivity.class.getName() + ".ARREARS_NUM";

    private TitleView ttlArrears;

    private TextView tvArrearsNull;

    private HeadUpdateListView lvList;

    private ListBaseAdapter<TaxArrearsItemDetailInfo> adapter;

    /**
     * Backing list given to the adapter; updateList replaces its contents as a whole on every
     * call.
     */
    private List<TaxArrearsItemDetailInfo> listData = new ArrayList<TaxArrearsItemDetailInfo>();

    private boolean reload = false;

    private boolean isFistLoad = true;

    private boolean hadLoadRemoteData = false;
    
    private Button taxarrearsitempay;

    private String yzpzxh;

    private TaxPayInMobileSummaryInfo selectedinfo;
    
    /**
     * Shows the sum of SE over all returned items, formatted with "元".
     */
    private TextView hztjtv;// 汇总金额
    /**
     * 序列化对象
     */
    private Gson gson = new Gson();
    
    Intent intent;
    /** 请求码 **/
    private static final int REQUEST_CODE = 1;
    /**
     * Same login code value as TaxArrearsActivity. REQUEST_CODE is shared by the detail and
     * payment screens, so both of their results go through the TAXPAYFINISH check.
     */
    private static final int REQUEST_CODE_ARREAR_LOGIN = 0x36;
    
    /**
     * Held in a field so the alert's own click listener can dismiss the dialog it belongs to.
     */
    Dialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tax_arrears_item_list_activity);
        
        EventUtil.postEvent(this, "31213");

        // Stored before init, because init reads YZPZXH and tax_arrears_new_info from it.
        intent = getIntent();

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hadLoadRemoteData) {
            if (isFistLoad) {
                loadCache(true);
            }
        }
    }

    private void init() {
        // Clearing first makes loadCache in initData find an empty value and skip it, so rows
        // cached for an earlier voucher never appear.
        clearchache();
        yzpzxh = intent.getStringExtra("YZPZXH");
        selectedinfo=(TaxPayInMobileSummaryInfo) intent.getSerializableExtra("tax_arrears_new_info");
        ttlArrears = (TitleView) findViewById(R.id.ttlArrears);
        tvArrearsNull = (TextView) findViewById(R.id.tvArrearsNull);
        lvList = (HeadUpdateListView) findViewById(R.id.lvList);
        hztjtv=(TextView) findViewById(R.id.taxjnjehz);
        taxarrearsitempay=(Button)findViewById(R.id.taxarrearsitempay);
        taxarrearsitempay.setOnClickListener(this);
        ttlArrears.setLeftClickListener(this);
        adapter = AdapterFactory.getInstance().getTaxArrearsItemListAdapter(this, listData);
        lvList.setAdapter(adapter);
        lvList.setOnItemClickListener(this);
        initData();
    }

    private void clearchache(){
        ConfigTools.setConfigValue(CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
    }
    private void initData() {
        // Also rerun from onActivityResult when detail or payment returns without TAXPAYFINISH; by
        // then the cache holds the last response, which is shown again before the new query.
        loadCache(false);
        query();
    }

    private void loadCache(boolean canShowLoadMore) {

        String json = ConfigTools.getConfigValue(CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
        if (!StringUtil.isEmpty(json)) {

            TaxArrearsItemListInfo result = new Gson().fromJson(json, TaxArrearsItemListInfo.class);
            if (result != null) {

                listData.clear();
                updateList(result);
            }

        }

    }

    /**
     * 请求数据
     */
    private void query() {
        tvArrearsNull.setVisibility(View.GONE);
        Map<String, Object> param = new HashMap<String, Object>();
        if (NstApp.nsrInfo != null) {
            param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
            // The whole item list for the voucher comes back in one request; no paging parameters
            // are sent, and SFJSZNJ is always "Y".
            param.put("PZXH", yzpzxh);
            param.put("SFJSZNJ","Y");    
        }

        LogicTask task = new LogicTask(callback, this, lvList);

        task.execute(new Request(NstApp.url, SERVICE_WJKXX, METHOD_WJKXX, param));
    }

    /**
     * 请求回调方法（处理返回的结果）
     */
    LogicCallback<TaxArrearsItemListInfo> callback = new LogicCallback<TaxArrearsItemListInfo>() {
        @Override
        public void onComplete(TaxArrearsItemListInfo result) {
            if (result != null) {
                if (result.hasException()) {
                    DialogUtil.alert(TaxArrearsItemListActivity.this, result.getRtnMsg());
                } else if(result.hasSessionTimeout()){
                    Intent in = new Intent(TaxArrearsItemListActivity.this, LoginActivity.class);
                    startActivityForResult(in, REQUEST_CODE_ARREAR_LOGIN);
                }else {
                    // An empty-data response still goes on to the list handling below, so the
                    // empty-state text can show while any returned list is processed.
                    if(result.isEmptyData()){
                        tvArrearsNull.setVisibility(View.VISIBLE);
                    }
                    // 获取缴款信息
                    List<TaxArrearsItemDetailInfo> resultList = result.getZSXX();
                    if (resultList != null) {

                        // 下拉刷新
                        if (reload) {
                            listData.clear();
                            ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result), NstApp.nsrInfo.getPK(), true);
                        }

                        if (isFistLoad) {
                            listData.clear();
                            isFistLoad = false;
                            ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result), NstApp.nsrInfo.getPK(), true);
                        }
                        updateList(result);
                    }
                }
            }
        }
    };

    private void updateList(TaxArrearsItemListInfo result) {
        // The SE amounts are summed with BigDecimal to keep decimals exact; for example, "10.00"
        // and "20.00" give 30.00.
        BigDecimal hzje=BigDecimal.ZERO;
        for (TaxArrearsItemDetailInfo o : result.getZSXX()) {//合计金额
            hzje=hzje.add(new BigDecimal(o.getSE()));
        }
        // stripTrailingZeros turns 30.00 into 3E+1, and toPlainString writes that as "30" rather
        // than in exponent form before StringUtil.getPrice and "元" are applied.
        hztjtv.setText(StringUtil.getPrice(hzje.stripTrailingZeros().toPlainString())+"元");
        if (result != null && result.getZSXX() != null) {
            listData.clear();
            listData.addAll(result.getZSXX());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions run one ahead of listData. Rows with SFZNJ "Y" only get an alert saying late
        // fees have no detail.
        String isznj=listData.get(position - 1).getSFZNJ();
        if("Y".equals(isznj)){
            confirmDialog = DialogUtil.alert(this, "滞纳金无法查看明细！", new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Only the confirm button dismisses the alert.
                    if (R.id.btnConfirm == v.getId()) {
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                    } 
                }
            });
        }else{
            Intent intent = new Intent(this, TaxArrearsItemDetailActivity.class);
            intent.putExtra(SELECT_OBJ, listData.get(position - 1));
            // Started for a result with REQUEST_CODE, the same code payment uses, so a finished
            // payment reported from there also closes this list.
            startActivityForResult(intent, REQUEST_CODE);
        }
       
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login the single list request is simply repeated.
        if (requestCode == REQUEST_CODE_ARREAR_LOGIN && resultCode == Activity.RESULT_OK) {
            query();
        }
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // When TAXPAYFINISH is true this list closes and reports back; otherwise the cached
            // rows are shown again and the query reruns.
            boolean taxpayfinish=data.getBooleanExtra("TAXPAYFINISH", false);
            if(taxpayfinish){
            	finishActivity();
            }else{
            	initData();
            }
        } 
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ibTitleLeft://返回
        	finishActivity();
            break;
        case R.id.taxarrearsitempay://缴款
        	pay();
            break;
        default:
            break;
        }
    }
    private void pay(){
    	Intent intent = new Intent(this, TaxPayActivity.class);
    	// TaxPayActivity receives under "JKPZXH" the same voucher number this list was queried
    	// with.
    	intent.putExtra("JKPZXH", yzpzxh);
        startActivityForResult(intent, REQUEST_CODE);
    }
    private void finishActivity(){
    	Intent inten=new Intent();
    	inten.putExtra("SXQJHZXX", true);
    	// -1 equals Activity.RESULT_OK; the caller gets SXQJHZXX true both on the back button and
    	// after a finished payment.
    	setResult(-1, inten);
    	TaxArrearsItemListActivity.this.finish();
    }
}
