/*
 * Shows the lines of a tax declaration in a list, recomputes each line's tax and, for the
 * business-tax title, the derived surcharge rows, and then submits the declaration to a remote
 * service. On create it asks the server for the table of items and rates, caches the declaration
 * passed in the intent, and at once opens TaxReportDetailActivity. Each child screen returns
 * through onActivityResult, which submits, finishes or reloads. refreshCache is the central path:
 * it reads the item table and the declaration back from ConfigTools under the taxpayer's key,
 * recalculates them, and redraws the list and the total. The fields info, zspminfo and zspmtosl
 * are shared by every step, and the lookup helpers need zspmtosl to be set before they run.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.KeyPair;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.MobileValidInfo;
import com.zalneno.mobile.tax.nst.model.SBSaveResultInfo;
import com.zalneno.mobile.tax.nst.model.TYPETOZSPMResultInfo;
import com.zalneno.mobile.tax.nst.model.TaxDeclarationInfo;
import com.zalneno.mobile.tax.nst.model.TaxDeclarationResultInfo;
import com.zalneno.mobile.tax.nst.model.TaxDeclarationSaveInfo;
import com.zalneno.mobile.tax.nst.model.ZSPMKeyPairList;
import com.zalneno.mobile.tax.nst.model.ZspmToSlInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@ActivityDesc(value="申报主页面")
public class TaxDeclarationBusinessTaxReportActivity extends BaseActivity implements OnClickListener,OnItemClickListener,OnItemLongClickListener{
	/**
	 * Service and method names put into each Request; submission and the item lookup both call the
	 * same service name.
	 */
	public static final String SERVICE_SB = "mobilesbjkservice";
	public static final String METHOD_SB = "saveSbb";
	public static final String SERVICE_ZSPMXX = "mobilesbjkservice";
	public static final String METHOD_ZSPMXX = "getZspmdm";
	
	public static final String CACHE_KEY_ZSPMSL = TaxDeclarationBusinessTaxReportActivity.class.getName()+".BUSINESSTAXREPORT_ZSPM_LIST";
	/**
	 * Every child activity is started with this one code, so onActivityResult tells the children
	 * apart only by the extras they return.
	 */
	private static final int REQUEST_CODE = 1;

	/**
	 * The declaration being edited. refreshCache replaces it with the cached copy each time, so
	 * any change must be written back to the cache before a refresh or it is lost.
	 */
	private TaxDeclarationResultInfo info;
	/**
	 * After refreshCache this is the same list object as info.getSBXX(); the adapter reads rows
	 * from it by position.
	 */
	private List<TaxDeclarationInfo> datalist;
	private HeadUpdateListView lvSBXXList;
	private TextView tvSBXXNoData;
	private Button btnsb;
	private Button btnadd;
	
	private String title;
	private String ksblx_dm;
	private String sbfs;
	/**
	 * Document number from the incoming declaration. When it is non-blank, validsbxx lets a
	 * submission through even with no lines.
	 */
	private String ypzxh;
	
	private TitleView taxdeclarationreporttitle;
	Intent intent;
	
	private List<KeyPair> yysfjpmxxlists;
	private MobileValidInfo yzminfo;
	private TextView hjtj;
	private Button btnsc;
	private Button btnbsc;
	Dialog confirmecsubmitDialog;
	Dialog confirmsubmitDialog;
	Dialog confirmDialog;
	boolean ecqr;
	
	/**
	 * Cache entries are stored per taxpayer, under NstApp.nsrInfo.getPK().
	 */
	public static final String CACHE_KEY_ZSPM = TaxDeclarationBusinessTaxReportActivity.class.getName()+".BUSINESSTAXREPORT_ZSPM_LIST";
	public static final String CACHE_KEY = TaxDeclarationBusinessTaxReportActivity.class.getName()+".BUSINESSTAXREPORT_INFO_LIST";
	public static final String CACHE_KEY_SL = TaxDeclarationBusinessTaxReportActivity.class.getName()+".BUSINESSTAXREPORT_SL_LIST";
	private ZSPMKeyPairList zspminfo;
	/**
	 * Rows ticked for deletion. The checkbox listeners fill it, and del and
	 * outLongpressItemUIChange empty it.
	 */
	private ArrayList<TaxDeclarationInfo> delzspmdminfos = new ArrayList<TaxDeclarationInfo>();
	/**
	 * Maps an item type to its rows of item code, project code, rate and names. Every lookup
	 * helper walks this map, so it must be loaded before they are called.
	 */
	HashMap<String,List<ZspmToSlInfo>> zspmtosl;
	private BaseAdapter adapter;
	/**
	 * Runs when the asynchronous item request completes. A null or failed reply leaves zspminfo
	 * and zspmtosl unchanged, which is why onResume refreshes only after both are set.
	 */
	LogicCallback<TYPETOZSPMResultInfo> zspminfo_callback = new LogicCallback<TYPETOZSPMResultInfo>() {
		@Override
		public void onComplete(TYPETOZSPMResultInfo result) {
			// the items and rates of the kind, as TaxReportDetailActivity reads them
			if (result != null && "2000".equals(result.getRtnCode())) {
				zspminfo = new ZSPMKeyPairList(result);
				zspmtosl = zspminfo.getZspmtosl();
			}
		}

	};
	/**
	 * On success it shows an alert. Pressing it offers payment only when a document number came
	 * back and SFYXJK is "Y"; otherwise the screen finishes with a success result. Any other reply
	 * shows the server's message and keeps the screen open, and a null reply does nothing.
	 */
	LogicCallback<SBSaveResultInfo> sb_callback = new LogicCallback<SBSaveResultInfo>() {

		@Override
		public void onComplete(SBSaveResultInfo result) {
			if(result != null){
				final String status = result.getRtnCode();
				if("2000".equals(status)){
					String rtnpzxh = result.getPZXH();
					String sfyxjk = result.getSFYXJK();
					confirmsubmitDialog = DialogUtil.alert(TaxDeclarationBusinessTaxReportActivity.this, "申报表提交成功", new OnClickListener(){
						@Override
			        	public void onClick(View v) {
							confirmsubmitDialog.dismiss();
							if(rtnpzxh != null &&!"".equals(rtnpzxh) && "Y".equals(sfyxjk)){
								submitconfirm("是否进入缴费页面?",rtnpzxh);
							}
							else
								finishActivity();
			        	}
					});
				}else{
					DialogUtil.alert(TaxDeclarationBusinessTaxReportActivity.this,result.getRtnMsg());

				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// title, ksblx_dm and sbfs must be read before init, because init sends ksblx_dm in the
		// item request and passes all three to the detail screen.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.taxdeclarationreport_activity);
		intent = getIntent();
		title = intent.getStringExtra("title");
		ksblx_dm = intent.getStringExtra("ksblx_dm");
		sbfs = intent.getStringExtra("sbfs");
		initLog();
		init();
		setCacheinfo();
	}

	/**
	 * Posts at most one analytics event, chosen by matching the title against three resource
	 * strings. Any other title posts none.
	 */
	private void initLog() {
		if(getString(R.string.businessTax_declaration).equals(title)){
			EventUtil.postEvent(this, "31204");
		}else if(getString(R.string.valueAddedTax).equals(title)){
			EventUtil.postEvent(this, "31205");
		}else if(getString(R.string.stampDuty).equals(title)){
			EventUtil.postEvent(this, "31206");
		}
		
	}

	private void init() {
		initzspminfo();
		// The declaration must be in the intent under "result"; the next steps dereference it
		// without a check.
		info = (TaxDeclarationResultInfo)intent.getSerializableExtra("result");
		// refreshCache reads only from the cache, so the incoming declaration is stored first for
		// later refreshes to start from.
		setCacheinfo();
		ypzxh = info.getPZXH();
		taxdeclarationreporttitle = (TitleView)findViewById(R.id.taxdeclarationreporttitle);
		taxdeclarationreporttitle.setTitleText(title);
		taxdeclarationreporttitle.setLeftClickListener(this);
		
		btnsb = (Button)findViewById(R.id.btnSB);
		btnsb.setOnClickListener(this);
		btnadd = (Button)findViewById(R.id.btnAdd);
		if(getString(R.string.valueAddedTax).equals(title)){
			btnadd.setText("修改");
		}
		btnadd.setOnClickListener(this);
		tvSBXXNoData = (TextView)findViewById(R.id.tvSBXXNoData);
		hjtj = (TextView)findViewById(R.id.taxreportHZHJ);

		lvSBXXList = (HeadUpdateListView)findViewById(R.id.lvSBXXList);
		lvSBXXList.setLongClickable(true);
		lvSBXXList.setOnItemLongClickListener(this);
		lvSBXXList.setOnItemClickListener(this);
		// The detail screen opens straight away with no item code, so the first line is entered
		// before the list is ever shown.
		inDetailActivity(title, "");
	}
	
	private void initUIForType(String ksblx_dm){
		
		if(ksblx_dm.equals(getString(R.string.zzssblx))){
			
		}
		if(ksblx_dm.equals(getString(R.string.yhssblx))){
			
		}
		
	}
	/**
	 * ZSPM_DM is added only for a non-blank code, so add(), which passes null, and init, which
	 * passes "", both open the screen without a chosen item.
	 */
	private void inDetailActivity(String title,String zspm_dm){
		Intent intent = new Intent(TaxDeclarationBusinessTaxReportActivity.this,TaxReportDetailActivity.class);
		intent.putExtra("sbfs",sbfs );
		intent.putExtra("title",title );
		intent.putExtra("ksblx_dm",ksblx_dm );
		intent.putExtra("sbfs",sbfs );
		if(zspm_dm !=null &&!"".equals(zspm_dm.trim()))
			intent.putExtra("ZSPM_DM", zspm_dm);
		
		startActivityForResult(intent,REQUEST_CODE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A confirm dialog left over from submit is dismissed when the screen comes back from a
		// child activity.
		if(confirmecsubmitDialog != null )
			confirmecsubmitDialog.dismiss();
		if(zspminfo != null && zspmtosl != null){
			refreshCache();
		}
	}
	/**
	 * Rebuilds the surcharge rows for the business-tax title only. Existing rows with SFZS "N"
	 * (the rows this method creates) are removed while the tax and income of the other rows are
	 * summed, so a rebuild never doubles them. New rows are made only when the tax total is
	 * positive, lines remain and the surcharge item list exists. Each new row's tax is tax total ×
	 * rate, for example 1000 × 0.03 formatted as "30.00".
	 */
	private void refreshbusinessaddinfos(boolean jswhsyfjs){
		if(getString(R.string.businessTax_declaration).equals(title) ){
			yysfjpmxxlists = zspminfo.getList(getString(R.string.typeyysfj));
			ArrayList<TaxDeclarationInfo> businesstaxforaddinfosfordel = new ArrayList<TaxDeclarationInfo>();
			ArrayList<TaxDeclarationInfo> businesstaxforaddinfosforadd = new ArrayList<TaxDeclarationInfo>();
			BigDecimal ynsesum = new BigDecimal("0");
			BigDecimal yssrsum = new BigDecimal("0");
			for(TaxDeclarationInfo o : info.getSBXX()){
				if("N".equals(o.getSFZS())){
					businesstaxforaddinfosfordel.add(o);
					continue;
				}
				BigDecimal ynse = new BigDecimal(o.getSE());
				ynsesum = ynsesum.add(ynse);
				BigDecimal yssr = new BigDecimal(o.getYSSR());
				yssrsum = yssrsum.add(yssr);
				
			}
			info.getSBXX().removeAll(businesstaxforaddinfosfordel);
			DecimalFormat df = new DecimalFormat("#.00");
			if((ynsesum.compareTo(BigDecimal.ZERO) > 0) && (info.getSBXX().size() > 0) && (yysfjpmxxlists != null)){
				for(KeyPair kp : yysfjpmxxlists){
					// This item gets a row only when jswhsyfjs is true, that is, when some line is
					// of type typeyly. Its project code comes from a fixed resource rather than
					// from a table lookup.
					if(kp.getDM().equals(getString(R.string.whsyfjszspm_dm)) &&  kp.getMC().contains(getString(R.string.whsyfjszsxm_mc))){
						if(jswhsyfjs){
							TaxDeclarationInfo kpinfo = new TaxDeclarationInfo();
							String realsl = getRealSl(kp.getDM(),getString(R.string.whsyfjszsxm_dm));
							BigDecimal se = ynsesum.multiply(new BigDecimal(realsl));
							kpinfo.setZSXM_DM(getString(R.string.whsyfjszsxm_dm));
							kpinfo.setZSXM_MC(getString(R.string.whsyfjszsxm_mc));
							kpinfo.setZSPM_DM(kp.getDM());
							kpinfo.setZSPM_MC(getZspm_mc(kp.getDM(), getZsxm_dmFrom(kp.getDM(),getString(R.string.typeyysfj))));
							kpinfo.setSFZS("N");
							kpinfo.setSFJK("N");
							kpinfo.setSL(realsl);
							kpinfo.setYSSR(ynsesum.toString());
							kpinfo.setSE(df.format(se.doubleValue()));
							businesstaxforaddinfosforadd.add(kpinfo);
						}
					}
					else {
						// skip these surcharge items while the income total stays within the limit for the filing mode
						if(((kp.getDM().equals(getString(R.string.jyffjszspm_dm)) &&  kp.getMC().contains(getString(R.string.jyffjzsxm_mc)))
								|| (kp.getDM().equals(getString(R.string.dfjyffjszspm_dm)) &&  kp.getMC().contains(getString(R.string.dfjyffjzsxm_mc))))
									&&( ("0".equals(sbfs) && (yssrsum.compareTo(new BigDecimal("300000")) <= 0))
										  || ("1".equals(sbfs) &&(yssrsum.compareTo(new BigDecimal("100000")) <= 0))
										  )	){
							// Example: with sbfs "1" and an income total of 80000, which is at
							// most 100000, the item is skipped; at 120000 it is added.
							continue;
						}
						
						
						TaxDeclarationInfo kpinfo = new TaxDeclarationInfo();
						String realsl = getRealSl(kp.getDM(),getZsxm_dmFrom(kp.getDM(),getString(R.string.typeyysfj)));
						BigDecimal se = ynsesum.multiply(new BigDecimal(realsl));
						kpinfo.setZSXM_DM(getZsxm_dmFrom(kp.getDM(),getString(R.string.typeyysfj)));
						kpinfo.setZSXM_MC(getZsxm_mcFrom(kp.getDM(),getString(R.string.typeyysfj)));
						kpinfo.setZSPM_DM(kp.getDM());
						kpinfo.setZSPM_MC(getZspm_mc(kp.getDM(), getZsxm_dmFrom(kp.getDM(),getString(R.string.typeyysfj))));
						kpinfo.setSFZS("N");
						kpinfo.setSFJK("N");
						kpinfo.setSL(realsl);
						// A surcharge row's income field holds the tax total it was applied to,
						// not an income.
						kpinfo.setYSSR(ynsesum.toString());
						kpinfo.setSE(df.format(se.doubleValue()));
						businesstaxforaddinfosforadd.add(kpinfo);
					}
				}
				info.getSBXX().addAll(businesstaxforaddinfosforadd);
			}
			
		}

	}
	/**
	 * Sets each line's tax from its income and rate, then rebuilds the surcharge rows. The
	 * surcharge step must come last because it sums the SE values set here.
	 */
	private void refreshsbxxinfos(){
		BigDecimal decimal = BigDecimal.ZERO;
		BigDecimal yssrze = BigDecimal.ZERO;
		// Checked before the surcharge rows are rebuilt, so it looks at the lines as they are now,
		// old surcharge rows included.
		boolean jswhsyfjs = isneedaddwhsyfjs();
		
		
		if(info.getSBXX() != null && info.getSBXX().size() > 0){
			for(TaxDeclarationInfo sbxx : info.getSBXX()){
				if(getString(R.string.businessTax_declaration).equals(title) && "N".equals(sbxx.getSFZS()))
					continue;
				yssrze = yssrze.add(new BigDecimal(sbxx.getYSSR()));
			}
			// Threshold from the declaration. With QZD 5000, lines of 3000 and 1500 total 4500, so
			// every tax is zero. Lines of 3000 and 2500 total 5500, so the 3000 line at a rate of
			// 0.05 gets 150.
			BigDecimal qzd = new BigDecimal(info.getQZD());
			DecimalFormat df = new DecimalFormat("#.00");
			
			for(TaxDeclarationInfo sbxx : info.getSBXX()){
				if(getString(R.string.businessTax_declaration).equals(title) && "N".equals(sbxx.getSFZS()))
					continue;
				
				BigDecimal yssrforeveryone = BigDecimal.ZERO;
				BigDecimal realse = BigDecimal.ZERO;
				BigDecimal realsl;
				// A rate stored on the line wins; otherwise it is looked up in the table by item
				// and project code.
				if(sbxx.getSL() != null && !"".equals(sbxx.getSL().trim()))
					realsl = new BigDecimal(sbxx.getSL());
				else
					realsl = new BigDecimal(getRealSl(sbxx.getZSPM_DM(),sbxx.getZSXM_DM()));
				
				// below the threshold no tax is due
				if(yssrze.compareTo(qzd) >= 0){
					yssrforeveryone = new BigDecimal(sbxx.getYSSR());
				}
				BigDecimal se = yssrforeveryone.multiply(realsl);
				sbxx.setSE(df.format(se.doubleValue()));
			}
			
			refreshbusinessaddinfos(jswhsyfjs);
		}
	
	}
	/**
	 * Returns true as soon as any line's type in the table is typeyly. A line not found in the
	 * table gets type "" and never counts.
	 */
	private boolean isneedaddwhsyfjs() {
		boolean isneedadd = false;
		if(info != null && info.getSBXX() != null && info.getSBXX().size() >0){
			for(TaxDeclarationInfo sbxx : info.getSBXX()){
				String gettype = getType(sbxx.getZSXM_DM(),sbxx.getZSPM_DM());
				if(getString(R.string.typeyly).equals(gettype)){
					isneedadd = true;
					break;
				}
				
			}
		}
		return isneedadd;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK under REQUEST_CODE is handled. The extras are checked in a fixed order: a
		// passed verification submits, a finished payment or the detail flag closes this screen,
		// and anything else reloads from the cache.
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			boolean yztg = data.getBooleanExtra("yzmyztg", false);
			boolean detail = data.getBooleanExtra("detail", false);
			boolean taxpayfinish = data.getBooleanExtra("TAXPAYFINISH", false);
			if (yztg) {
				realSubmit();
			}
			else if (taxpayfinish) {
				finishActivity();
			}
			else {
				if(detail){
					finishActivity();
				}
				else 
					refreshCache();
			}
		}
	}

	private void refreshCache() {
		// The item table is loaded first, because refreshsbxxinfos looks up rates in zspmtosl.
		String zspmjson = ConfigTools.getConfigValue(CACHE_KEY_ZSPM, "", NstApp.nsrInfo.getPK(), true);
		if (!StringUtil.isEmpty(zspmjson)) {
			zspminfo =new Gson().fromJson(zspmjson, ZSPMKeyPairList.class);
			zspmtosl = zspminfo.getZspmtosl();
			initUIForType(ksblx_dm);
        }
		String infojson = ConfigTools.getConfigValue(CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
		if (!StringUtil.isEmpty(infojson)) {
			info = new Gson().fromJson(infojson, TaxDeclarationResultInfo.class);
			refreshsbxxinfos();
			datalist = info.getSBXX();
			if(datalist != null && datalist.size() > 0){
				tvSBXXNoData.setVisibility(View.GONE);
			}else{
				tvSBXXNoData.setVisibility(View.VISIBLE);
			}
			// The adapter is created once, on the first load that finds a cached declaration;
			// later loads only notify it.
			if(adapter == null){
				adapter = new BusinessTaxReportAdapter();
				lvSBXXList.setAdapter(adapter);
			}

			adapter.notifyDataSetChanged();
			if(info.getSBXX() != null && info.getSBXX().size() > 0)
				lvSBXXList.refreshLoadMoreState(String.valueOf(datalist.size()));
        }
		// Runs even when no declaration was cached, using whatever info currently holds.
		refreshhzhj();
	}
	/**
	 * The total adds SE over every row, surcharge rows included, and is hidden when there are no
	 * rows.
	 */
	private void refreshhzhj(){
		if(info.getSBXX() != null && info.getSBXX().size() > 0){
			hjtj.setVisibility(View.VISIBLE);
			BigDecimal hjse = BigDecimal.ZERO;
			for(TaxDeclarationInfo o : info.getSBXX()){
				BigDecimal se = new BigDecimal(o.getSE());
				hjse = hjse.add(se);
			}
			hjtj.setText(getString(R.string.tax_arrears_item_labletext) + StringUtil.getPrice(hjse.toString()) + "元");
		}
		else
			hjtj.setVisibility(View.GONE);
	}
	/**
	 * Each object is written only when it is non-null, so a null value leaves the earlier cache
	 * entry in place.
	 */
	private void setCacheinfo() {
		if (info != null) {
			ConfigTools.setConfigValue(CACHE_KEY, new Gson().toJson(info), NstApp.nsrInfo.getPK(), true);
		}	
		if (zspminfo != null) {
			ConfigTools.setConfigValue(CACHE_KEY_ZSPM, new Gson().toJson(zspminfo), NstApp.nsrInfo.getPK(), true);
        }
	}

	/**
	 * The current object's JSON is passed as the default, so a missing cache entry hands back the
	 * present value unchanged.
	 */
	private void getCacheinfo() {
		if (info != null) {
			String infojson = ConfigTools.getConfigValue(CACHE_KEY, new Gson().toJson(info), NstApp.nsrInfo.getPK(), true);
			if (!StringUtil.isEmpty(infojson)) {
				info = new Gson().fromJson(infojson, TaxDeclarationResultInfo.class);
	        }
		}
		if (zspminfo != null) {
			String infojson = ConfigTools.getConfigValue(CACHE_KEY_ZSPM, new Gson().toJson(zspminfo), NstApp.nsrInfo.getPK(), true);
			if (!StringUtil.isEmpty(infojson)) {
				zspminfo =new Gson().fromJson(infojson, ZSPMKeyPairList.class);
				zspmtosl = zspminfo.getZspmtosl();
				initUIForType(ksblx_dm);
			}
         
		}
		

	}
	/**
	 * Sends the channel code and the declaration kind. The reply arrives later in
	 * zspminfo_callback.
	 */
	private void initzspminfo() {
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("QD_DM", getString(R.string.qd_dm));
		body.put("KSBLX_DM", ksblx_dm);
		LogicTask task = new LogicTask(zspminfo_callback, this);
		task.execute(new Request(NstApp.url, SERVICE_ZSPMXX, METHOD_ZSPMXX, body));
	}
	
	private void add(){
		inDetailActivity(title, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibTitleLeft:
				// Leaving goes through onKeyDown with KEYCODE_BACK, so the back-key handling of
				// the activity runs here too. The dialog is dismissed only for btnConfirm.
				confirmDialog = DialogUtil.confirm(this, "确认要放弃已填报数据，返回到纳税申报界面吗？", "温馨提示", new OnClickListener(){
					@Override
		        	public void onClick(View v) {
						if(R.id.btnConfirm == v.getId() && confirmDialog != null){
							confirmDialog.dismiss();
						}
						onKeyDown(KeyEvent.KEYCODE_BACK, null);
		        	}
				});
			break;
		case R.id.btnAdd:
			add();	
			break;
		case R.id.btnSB:
			submit();	
			break;
		case R.id.btnsc:
			delconfirm();
			break;
		case R.id.btnbsc:
			outLongpressItemUIChange();
			break;
		default:

			break;
		}
	
	}
	private void submit(){
		if(validsbxx()){
			confirmecsubmitDialog = DialogUtil.confirm(TaxDeclarationBusinessTaxReportActivity.this, "确认提交申报表吗？", "确认提示", new OnClickListener(){
				@Override
	        	public void onClick(View v) {
					confirmecsubmitDialog.dismiss();

					// The verification info is read again on each confirm, since
					// MobileValidActivity may have cached a new code in the meantime.
					String infojson = ConfigTools.getConfigValue(MobileValidActivity.CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
					if (!StringUtil.isEmpty(infojson)) {
						yzminfo = new Gson().fromJson(infojson, MobileValidInfo.class);
					}
								
					if(confirmecsubmitDialog != null)
						confirmecsubmitDialog.dismiss();
					// without a valid verification code, ask for one first
					if(yzminfo == null || yzminfo.getYZM() == null || "".equals(yzminfo.getYZM().trim()) || yzminfo.hasExpired()){
						Intent yzmintent = new Intent(TaxDeclarationBusinessTaxReportActivity.this,MobileValidActivity.class);
						yzmintent.putExtra("title", title);
						startActivityForResult(yzmintent,REQUEST_CODE);
					}
					else{
						realSubmit();
					}
					// Uses the adapter that refreshCache created.
					adapter.notifyDataSetChanged();
					if(datalist != null && datalist.size() > 0){
						lvSBXXList.refreshLoadMoreState(String.valueOf(datalist.size()));
					}

				}
			}, new OnClickListener() {

				@Override
				public void onClick(View v) {
					confirmecsubmitDialog.dismiss();
				}
			});
		}
	}
	/**
	 * With an existing document number it always passes. Otherwise at least one line is needed,
	 * and an alert is shown when there is none.
	 */
	private boolean validsbxx(){
		boolean rtn = true;
		if(ypzxh != null && !"".equals(ypzxh.trim())){
			return rtn;
		}
		else if(info.getSBXX() == null || info.getSBXX().size() <= 0){
			DialogUtil.alert(TaxDeclarationBusinessTaxReportActivity.this,"没有可以新增的申报明细");
			rtn = false;
			return rtn;
		}
		return rtn;
	}
	/**
	 * Checks the verification code again because it is also reached from onActivityResult. With a
	 * valid code it builds the request body from info, ypzxh and ksblx_dm, and the reply goes to
	 * sb_callback.
	 */
	private void realSubmit(){
		String infojson = ConfigTools.getConfigValue(MobileValidActivity.CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
		if (!StringUtil.isEmpty(infojson)) {
			yzminfo = new Gson().fromJson(infojson, MobileValidInfo.class);
		}
		if(yzminfo == null || yzminfo.getYZM() == null || "".equals(yzminfo.getYZM().trim()) || yzminfo.hasExpired()){
			Intent yzintent = new Intent(TaxDeclarationBusinessTaxReportActivity.this,MobileValidActivity.class);
			yzintent.putExtra("title", title);
			startActivityForResult(yzintent,REQUEST_CODE);
		}
		else{
			TaxDeclarationSaveInfo sbsaveinfo = new TaxDeclarationSaveInfo(info,ypzxh,ksblx_dm);
			Map body = sbsaveinfo.getMapfromObject();
			LogicTask task = new LogicTask(sb_callback, this);
			task.execute(new Request(NstApp.url, SERVICE_SB, METHOD_SB, body));
		}
	
	}
	/**
	 * Hands RESULT_OK with sbcg set to true back to the caller, both after a successful submission
	 * and after payment.
	 */
	private void finishActivity() {
		Intent inten = new Intent();
		inten.putExtra("sbcg", true);
		setResult(Activity.RESULT_OK,inten);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HeadUpdateListView listview = (HeadUpdateListView)parent;
		// This local variable hides the info field; it is the row that was tapped.
		TaxDeclarationInfo info = (TaxDeclarationInfo)listview.getItemAtPosition(position);
		// Surcharge rows are rebuilt by refreshbusinessaddinfos, so they can't be edited by hand.
		if(getString(R.string.businessTax_declaration).equals(title) && "N".equals(info.getSFZS()))
			DialogUtil.alert(TaxDeclarationBusinessTaxReportActivity.this,"营业税附加税不允许人工修改");
		else{
			String zspm_dm = info.getZSPM_DM();
			String zsxm_dm = info.getZSXM_DM();
			String type = getType(zsxm_dm,zspm_dm);
			getTitlebytype(type);
			inDetailActivity(title, zspm_dm);
		}
	}

	/**
	 * For the business-tax kind the title depends on the line's type, falling back to the
	 * business-tax title. VAT and stamp duty have fixed titles, and a null type yields "".
	 */
	private String getTitlebytype(String type) {
		String titile = "";
		if(type != null ){						
			if(getString(R.string.yyssblx).equals(ksblx_dm)){
				titile = getString(R.string.businessTax_declaration);
				if(type.trim().equals(getString(R.string.typefwy))){
					titile = getString(R.string.serverindustry);
				}
				if(type.trim().equals(getString(R.string.typejtysy))){
					titile = getString(R.string.traffictransportationindusty);
				}
				if(type.trim().equals(getString(R.string.typeyly))){
					titile = getString(R.string.entertainment);
				}
			}
			if(getString(R.string.zzssblx).equals(ksblx_dm)){
				titile = getString(R.string.valueAddedTax);
			}
			if(getString(R.string.yhssblx).equals(ksblx_dm)){
				titile = getString(R.string.stampDuty);
			}
		}
		
		return titile;
	}
	/**
	 * Searches each type's list for the pair of item and project code, and the first match wins. A
	 * rate text starting with a dot gets a leading zero, so ".05" becomes "0.05". It returns ""
	 * when nothing matches.
	 */
	private String getSlText(String zspm_dm,String zsxm_dm){
		String sltext = "";
		Iterator<String> it = zspmtosl.keySet().iterator();
		while (it.hasNext()) {
			String type = it.next();
			List<ZspmToSlInfo> zspmtosllist = zspmtosl.get(type);

			for(ZspmToSlInfo o : zspmtosllist){
				if(o.getZspm_dm().equals(zspm_dm) && o.getZsxm_dm().equals(zsxm_dm)){
					sltext = o.getSltext();
					break;
				}
					
			}
			if(!"".equals(sltext))
				break;
		}
		if(sltext != null && !"".equals(sltext) && ".".equals(sltext.substring(0,1)))
			sltext = "0" + sltext;
		return sltext;
	}
	/**
	 * Uses the same search as getSlText but returns the item name, or "" when the pair is absent.
	 */
	private String getZspm_mc(String zspm_dm,String zsxm_dm){
		String sltext = "";
		Iterator<String> it = zspmtosl.keySet().iterator();
		while (it.hasNext()) {
			String type = it.next();
			List<ZspmToSlInfo> zspmtosllist = zspmtosl.get(type);

			for(ZspmToSlInfo o : zspmtosllist){
				if(o.getZspm_dm().equals(zspm_dm) && o.getZsxm_dm().equals(zsxm_dm)){
					sltext = o.getZspm_mc();
					break;
				}
					
			}
			if(!"".equals(sltext))
				return sltext;
		}
		return sltext;
	}
	private String getZsxm_mc(String zspm_dm,String zsxm_dm){
		String sltext = "";
		Iterator const_it = zspmtosl.keySet().iterator();
		while (const_it.hasNext()) {
			String type = const_it.next().toString();
			List<ZspmToSlInfo> zspmtosllist = zspmtosl.get(type);

			for(ZspmToSlInfo o : zspmtosllist){
				if(o.getZspm_dm().equals(zspm_dm) && o.getZsxm_dm().equals(zsxm_dm)){
					sltext = o.getZsxm_mc();
					break;
				}
					
			}
			if(!"".equals(sltext))
				return sltext;
		}
		return sltext;
	}
	/**
	 * Returns the rate text for the pair. Callers pass the result straight to new BigDecimal, so
	 * the pair must exist in the table.
	 */
	private String getRealSl(String zspm_dm,String zsxm_dm){
		String sltext = "";
		Iterator<String> it = zspmtosl.keySet().iterator();
		while (it.hasNext()) {
			String type = it.next();
			List<ZspmToSlInfo> zspmtosllist = zspmtosl.get(type);

			for(ZspmToSlInfo o : zspmtosllist){
				if(o.getZspm_dm().equals(zspm_dm) && o.getZsxm_dm().equals(zsxm_dm)){
					sltext = o.getSl();
					break;
				}
					
			}
			if(!"".equals(sltext))
				return sltext;
		}
		return sltext;
	}
	/**
	 * For the whsyfjs item under typeyysfj, the project code is a fixed resource. Otherwise it is
	 * the code of the first entry in that type's list with the same item code, or "" if there is
	 * none.
	 */
	private String getZsxm_dmFrom(String zspm_dm,String type){
		String zsxm_dm = "";
		if(getString(R.string.whsyfjszspm_dm).equals(zspm_dm) && getString(R.string.typeyysfj).equals(type)){
			zsxm_dm = getString(R.string.jyffjszsxm_dm);
			return zsxm_dm;
		}
		List<ZspmToSlInfo> zspmtosllist = zspmtosl.get(type);
		for(ZspmToSlInfo o : zspmtosllist){
			if(o.getZspm_dm().equals(zspm_dm)){
				zsxm_dm = o.getZsxm_dm();
				break;
			}
				
		}
		return zsxm_dm;
	}
	/**
	 * Returns names the same way getZsxm_dmFrom returns codes, with the same fixed case for the
	 * whsyfjs item.
	 */
	private String getZsxm_mcFrom(String zspm_dm,String type){
		String zsxm_mc = "";
		if(getString(R.string.whsyfjszspm_dm).equals(zspm_dm) && getString(R.string.typeyysfj).equals(type)){
			zsxm_mc = getString(R.string.jyffjzsxm_mc);
			return zsxm_mc;
		}
		List<ZspmToSlInfo> zspmtosllist = zspmtosl.get(type);
		for(ZspmToSlInfo o : zspmtosllist){
			if(o.getZspm_dm().equals(zspm_dm)){
				zsxm_mc = o.getZsxm_mc();
				break;
			}
				
		}
		return zsxm_mc;
	}
	
	/**
	 * Returns the map key whose list holds the pair. The reset below is needed because after a
	 * full scan with no match, type still holds the last key visited.
	 */
	private String getType(String zsxm_dm,String zspm_dm) {

		String type = "";
		boolean hasfindtype = false; 
		Iterator<String> it = zspmtosl.keySet().iterator();
		while (it.hasNext()) {
			type = it.next();
			List<ZspmToSlInfo> zspmtosllist = zspmtosl.get(type);
			for(ZspmToSlInfo o : zspmtosllist){
				if(o.getZspm_dm().equals(zspm_dm) && o.getZsxm_dm().equals(zsxm_dm)){
					hasfindtype = true;
					break;
				}
					
			}
			if(hasfindtype)
				break;
		}
		if(!hasfindtype)
			type = "";
		return type;
	}
	/**
	 * visiablecheckbox is the delete-mode flag that decides whether row checkboxes can show.
	 */
	class BusinessTaxReportAdapter extends BaseAdapter{
		boolean visiablecheckbox = false;
		@Override
		public int getCount() {
			return datalist != null ? datalist.size() : 0;
		}
		public void setVisiablecheckbox(boolean set){
			visiablecheckbox = set;
		}

		@Override
		public Object getItem(int position) {
			return datalist != null ? datalist.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated for every row and convertView is ignored, so each call
			// attaches a new checkbox listener.
			View view = View.inflate(TaxDeclarationBusinessTaxReportActivity.this, R.layout.taxdeclarationinfo_item, null);
			final TaxDeclarationInfo info = datalist.get(position);
			
			if(info != null){
				TextView yssrmc = (TextView)view.findViewById(R.id.yssrmc);
				if(getString(R.string.valueAddedTax).equals(title)){
					yssrmc.setText(getString(R.string.zzsfjzzsje));
				}
				else if (getString(R.string.stampDuty).equals(title)) {
					yssrmc.setText(getString(R.string.yhsjsyj));
				}
				TextView zspmmc = (TextView)view.findViewById(R.id.zspmmc);
				TextView yssr = (TextView)view.findViewById(R.id.yssr);
				TextView sl = (TextView)view.findViewById(R.id.sl);
				TextView ynse = (TextView)view.findViewById(R.id.ynse);
				final int p = position;
				CheckBox c = (CheckBox) view.findViewWithTag("checkebox");
				// The listener captures the row position and adds or removes that row of datalist
				// in the deletion set.
				c.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener(){
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						TaxDeclarationInfo seledelinfo = datalist.get(p);
						if (isChecked) {
							delzspmdminfos.add(seledelinfo);
						}
						else {
							delzspmdminfos.remove(seledelinfo);
						}
					}
					
				});
				
				String zspm_mctext = info.getZSPM_MC();
				if(zspm_mctext == null || "".equals(zspm_mctext.trim()))
					zspm_mctext = getZspm_mc(info.getZSPM_DM(), info.getZSXM_DM());
				// Surcharge rows are labelled with the project name and then the item name in
				// brackets.
				if("N".equals(info.getSFZS())){
					zspm_mctext = getZsxm_mc(info.getZSPM_DM(), info.getZSXM_DM()) + "(" + zspm_mctext + ")";
				}
				zspmmc.setText(zspm_mctext);
				yssr.setText(StringUtil.getPrice(info.getYSSR())+"元");
				sl.setText(getSlText(info.getZSPM_DM(),info.getZSXM_DM()));
				ynse.setText(StringUtil.getPrice(info.getSE())+"元");
				
				// In delete mode the checkbox stays hidden for business-tax surcharge rows and for
				// every VAT row.
				if(visiablecheckbox){
					if(getString(R.string.yyssblx).equals(ksblx_dm) && "N".equals(info.getSFZS())){
						c.setVisibility(View.GONE);
					}
					else if(getString(R.string.zzssblx).equals(ksblx_dm))
						c.setVisibility(View.GONE);
					else
						c.setVisibility(View.VISIBLE);
				}
				else {
					c.setVisibility(View.GONE);
				}
			}
			return view;
		}
	}



	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Long press doesn't enter delete mode for VAT. A press that enters it is consumed, so
		// that it doesn't open the line as well.
		if(!getString(R.string.valueAddedTax).equals(title))
			inLongpressItemUIChange();
		return !getString(R.string.valueAddedTax).equals(title);
	}
	/**
	 * Records are deleted only when btnConfirm is pressed.
	 */
	private void delconfirm(){
		confirmDialog = DialogUtil.confirm(this, "确认删除选中的记录吗？", "删除提示", new OnClickListener(){
			@Override
        	public void onClick(View v) {
				if(R.id.btnConfirm == v.getId()){
					del();
					if(confirmDialog != null)
						confirmDialog.dismiss();
				}
        	}
		});
	}
	/**
	 * Removes the ticked rows from the declaration, then saves and reloads. The reload recomputes
	 * the taxes and rebuilds the surcharge rows from the lines that remain. The list stays in
	 * delete mode afterwards.
	 */
	private void del(){
		if(delzspmdminfos.size() <= 0){
			DialogUtil.alert(this, "请选择要删除的记录！");
			return;
		}
		else{
			info.getSBXX().removeAll(delzspmdminfos);
			// the chosen rows are gone: forget the choice
			delzspmdminfos.clear();
			((BusinessTaxReportAdapter)adapter).setVisiablecheckbox(true);
			updatecacheinfo();
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * Confirm opens payment with the returned document number. Cancel finishes the screen with the
	 * success result.
	 */
	private void submitconfirm(String msg,final String jkpzxh){
		final String vjkpzxh = jkpzxh;
		confirmsubmitDialog = DialogUtil.confirm(this, "申报表保存成功："+msg, "申报成功提示", new OnClickListener(){
			@Override
        	public void onClick(View v) {
				if(R.id.btnConfirm == v.getId()){
					confirmsubmitDialog.dismiss();
					pay(vjkpzxh);
				}
				if(confirmsubmitDialog != null)
					confirmsubmitDialog.dismiss();
        	}
		},new OnClickListener(){
			@Override
        	public void onClick(View v) {
				if(R.id.btnCancel == v.getId()){
					if(confirmsubmitDialog != null)
						confirmsubmitDialog.dismiss();
					finishActivity();
				}
        	}
		});
	}
	/**
	 * Uses the shared request code; the TAXPAYFINISH extra it returns closes this screen in
	 * onActivityResult.
	 */
	private void pay(String jkpzxh){
		Intent intent = new Intent(this, TaxPayActivity.class);
		intent.putExtra("JKPZXH", jkpzxh);
		startActivityForResult(intent,REQUEST_CODE);
	}
	/**
	 * Reached only from btnbsc, whose listener is attached in inLongpressItemUIChange, so btnsc
	 * and btnbsc are already looked up.
	 */
	private void outLongpressItemUIChange(){
		btnsb.setVisibility(View.VISIBLE);
		btnadd.setVisibility(View.VISIBLE);
		btnbsc.setVisibility(View.GONE);
		btnsc.setVisibility(View.GONE);
		initUIForType(ksblx_dm);
		delzspmdminfos.clear();
		((BusinessTaxReportAdapter)adapter).setVisiablecheckbox(false);
		adapter.notifyDataSetChanged();
	}
	/**
	 * The delete buttons are looked up and wired here, the first time delete mode is entered, not
	 * in init.
	 */
	private void inLongpressItemUIChange(){
		btnsb.setVisibility(View.GONE);
		btnadd = (Button) findViewById(R.id.btnAdd);
		if(btnadd != null)
			btnadd.setVisibility(View.GONE);
		btnsc = (Button) findViewById(R.id.btnsc);
		btnsc.setOnClickListener(this);
		btnsc.setVisibility(View.VISIBLE);
		btnbsc = (Button) findViewById(R.id.btnbsc);
		btnbsc.setOnClickListener(this);
		btnbsc.setVisibility(View.VISIBLE);
		((BusinessTaxReportAdapter)adapter).setVisiablecheckbox(true);
		adapter.notifyDataSetChanged();
	}
	/**
	 * The write must come first, because refreshCache reads the declaration back only from the
	 * cache.
	 */
	private void updatecacheinfo() {
		ConfigTools.setConfigValue(CACHE_KEY, new Gson().toJson(info), NstApp.nsrInfo.getPK(), true);
		refreshCache();
	}
}
