/*
 * Shows one record passed in through the launching intent, asks the user to confirm, and then
 * sends the on-screen fields plus the taxpayer's identifiers to the "saveDefpYjx" method of
 * "DzswjFpService". init fills the layout from the record. The confirm dialog calls
 * doCheckInvoice, which builds the parameters, starts an EventInfo timing record and runs a
 * LogicTask. The shared callback reports every outcome through sendEventInfo. A session timeout
 * opens LoginActivity, and a successful login runs the same request again. A successful request
 * returns RESULT_OK to the caller.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.analysis.objects.EventInfo;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.common.utils.ParamUtil;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.CheckInvoiceInfo;
import com.zalneno.mobile.tax.nst.model.InvoiceInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.ItemView;
import com.zalneno.mobile.tax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.util.Map;

@ActivityDesc("发票验销详情")
public class TaxCheckInvoiceDetailActivity extends BaseActivity {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Created anew by each doCheckInvoice call; while it is still null, sendEventInfo posts
	 * nothing.
	 */
	private EventInfo eventInfo = null;
	private Gson gson = new Gson();
	/**
	 * Wall-clock start of the current request; sendEventInfo subtracts it from the end time, so a
	 * start of 1000 and an end of 1350 give a duration of "350".
	 */
	private long startMillis = 0;
	
	TitleView ttvTaxCheckDetailTitle;
	ItemView ivTaxCheckDetailJcsl;
	Button btnTaxCheckInvoice;
	LinearLayout llTaxCheckDetail;
	CheckInvoiceInfo info;
	/**
	 * Kept in a field so the success alert's own button listener can dismiss it; the field is
	 * assigned before the alert can be clicked.
	 */
	Dialog dialog;
	private Dialog confirmDialog;
	private ItemView ivTaxCheckDetailTkje;
	public static final String SERVICE = "DzswjFpService";
	public static final String METHOD = "saveDefpYjx";	// 定额发票验销接口
	private static final int REQUEST_CODE_DO_CHECK_LOGIN = 785; // 定额发票验销确认登录成功
	
	/**
	 * Runs when the LogicTask finishes; a null result does nothing. Each of the three branches
	 * posts the timing event before it reacts.
	 */
	LogicCallback<InvoiceInfo> callback = new LogicCallback<InvoiceInfo>() {
		@Override
		public void onComplete(InvoiceInfo result) {
			if (result != null) {
				if (result.hasException()) {
					sendEventInfo(result, result.getRtnMsg());
					DialogUtil.alert(TaxCheckInvoiceDetailActivity.this,result.getRtnMsg());
				} else if(result.hasSessionTimeout()){
					sendEventInfo(result, result.getRtnMsg());
					Intent in = new Intent(TaxCheckInvoiceDetailActivity.this,LoginActivity.class);
					startActivityForResult(in,REQUEST_CODE_DO_CHECK_LOGIN);
				} else {
					sendEventInfo(result, result.getRtnMsg());
					
					// On success the button on the alert dismisses it, tells the caller with
					// RESULT_OK and closes this screen.
					dialog = DialogUtil.alert(TaxCheckInvoiceDetailActivity.this,
						result.getRtnMsg(),new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								setResult(RESULT_OK);
								finish();
							}
						});
				}
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_check_invoice_detail_activity);
		EventUtil.postEvent(this,"30202");
		init();
	}
	
	private void init() {
		
		ttvTaxCheckDetailTitle = (TitleView) findViewById(R.id.ttvTaxCheckDetailTitle);
		ttvTaxCheckDetailTitle.setLeftClickListener(this);
		ivTaxCheckDetailJcsl = (ItemView) findViewById(R.id.ivTaxCheckDetailJcsl);
		btnTaxCheckInvoice = (Button) findViewById(R.id.btnTaxCheckInvoice);
		btnTaxCheckInvoice.setOnClickListener(this);
		llTaxCheckDetail = (LinearLayout) findViewById(R.id.llTaxCheckDetail);
		
		// The record arrives as the Serializable extra "info"; when it is absent, no field is
		// filled here.
		info = (CheckInvoiceInfo) this.getIntent().getSerializableExtra("info");
		if(info != null) {
			UIUtil.setObject2UI(llTaxCheckDetail, info);
			
			// These two fields are set after the bulk fill: the count gets a " 本" suffix, and TKJE
			// is formatted through StringUtil.getPrice only when it is non-empty, so an empty
			// amount leaves the view as the layout set it.
			ivTaxCheckDetailJcsl.setText(info.getYXSL() + " 本");
			ivTaxCheckDetailTkje = (ItemView) findViewById(R.id.ivTaxCheckDetailTkje);
			if(!StringUtil.isEmpty(info.getTKJE())) {
				String TKJE = StringUtil.getPrice(info.getTKJE());
				ivTaxCheckDetailTkje.setText(TKJE);
			}
		}
	}

	/**
	 * Handles the check button and the title's left button; any other id does nothing here.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnTaxCheckInvoice) {
			// The confirm dialog is built from an inflated layout. Only the confirm button is
			// wired here, while the cancel button's id is handed to DialogUtil.confirm. The
			// request starts before the dialog is dismissed.
			View view = getLayoutInflater().inflate(R.layout.confirm_dialog, null);
			TextView tvDlgMsg = (TextView) view.findViewById(R.id.tvDlgMsg);
			Button btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
			tvDlgMsg.setText("您确定要进行验销吗？");
			btnConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doCheckInvoice();
					confirmDialog.dismiss();
				}
			});
			confirmDialog = DialogUtil.confirm(TaxCheckInvoiceDetailActivity.this, view, R.id.btnCancel);
		} else if(v.getId() == R.id.ibTitleLeft) {
			// The title's back handling is left to the base class, and the caller then receives
			// RESULT_CANCELED.
			super.onClick(v);
			setResult(RESULT_CANCELED);
		}
	}
	
	private void doCheckInvoice() {
		// Collects the current views under llTaxCheckDetail into a bundle and turns it into the
		// request map.
		Bundle bundleCheckInfo = new Bundle();
		UIUtil.setUI2Bundle(llTaxCheckDetail, bundleCheckInfo);
		Map<String, Object> param = ParamUtil.getParamMap(bundleCheckInfo);
		if(NstApp.nsrInfo != null){
			param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());  	//纳税人识别号
			// The operator code is always sent as an empty string. All three taxpayer keys are
			// skipped when nsrInfo is null.
			param.put("CZRY_DM","");  					//操作人员代码
			param.put("SWJG_DM", NstApp.nsrInfo.getNSR_SWJG_DM()); 			//税务机关代码	
		}
		// FP_MC and ME are dropped from the request. TKJE and YXSL are replaced with the raw
		// values from info, because the views show the count with a " 本" suffix and the amount
		// after getPrice formatting.
		param.remove("FP_MC");
		param.remove("ME");
		param.remove("TKJE");
		param.remove("YXSL");
		param.put("TKJE", info.getTKJE());
		param.put("YXSL", info.getYXSL());

		LogUtils.d(this,TAG,"定额发票验销参数："+param);
		//埋点记录
		eventInfo = new EventInfo(gson.toJson(param));
		eventInfo.setStartTime(DateUtils.getCurrentTime());
		startMillis = System.currentTimeMillis();
		new LogicTask(callback, TaxCheckInvoiceDetailActivity.this)
			.execute(new Request(NstApp.url,SERVICE, METHOD, param));
	}
	
	
	/**
	 * Completes the EventInfo begun by doCheckInvoice with the response JSON, message, end time
	 * and elapsed milliseconds, and then posts it under its own event code.
	 */
	private void sendEventInfo(InvoiceInfo result,String msg){
		if (eventInfo != null) {
			eventInfo.setResContent(gson.toJson(result));
			eventInfo.setResult(msg);
			eventInfo.setEndTime(DateUtils.getCurrentTime());
			eventInfo.setDuration(String.valueOf(System.currentTimeMillis()- startMillis)); // 毫秒
			EventUtil.postEvent(this, "30203", eventInfo);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login started by the timeout branch retries the request; a cancelled
		// login leaves the screen as it is.
		if(requestCode == REQUEST_CODE_DO_CHECK_LOGIN && resultCode == RESULT_OK) {
			doCheckInvoice();
		}
	}
}
