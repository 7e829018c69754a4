/*
 * Shows one zero-declaration item passed in the intent under DATA_XMXQ and lets the user submit
 * it. UIUtil binds the item's fields to the layout on creation. The submit button opens a confirm
 * dialog that only its own buttons can close, and confirming sends the item's code and period
 * together with the taxpayer details from NstApp.nsrInfo to the remote service. On return code
 * "00" the reply message is shown, and its OK button reopens the list screen and closes both the
 * old list screen and this one; any other code only shows the message.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.FangDiChanXMInfo;
import com.zalneno.mobile.tax.nst.model.LingSbInfo;
import com.zalneno.mobile.tax.nst.model.LsbRtnMsg;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.util.HashMap;

/**
 * 零申报项目详情页面
 */
@ActivityDesc("零申报项目详情")
public class TaxEnterpriseLSBDetailActivity extends BaseActivity {

  public static final String DATA_XMXQ = "XMXQ";
  private static final int REQUEST_CODE_FDC_DETAIL_LOGIN = 804;
  /** 提交申报接口名 */
  private static final String METHOD = "goCommitLsb";
  /** 提交申报接口名服务名 */
  private static final String SERVICE = "mobilesbjkservice";
  FangDiChanXMInfo info = new FangDiChanXMInfo();
  /**
   * Held in a field so the two button listeners, created before confirm() returns, can dismiss it.
   * The field belongs to this instance of the screen only.
   */
  private Dialog setupConfirmDialog;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.tax_enterprise_lsb_detail_activity);
    EventUtil.postEvent(this, "30407");
    // Read once here as final so the confirm listener can submit it; requestServer reads the same
    // extra again for display.
    final LingSbInfo lingSbInfo = (LingSbInfo) getIntent().getSerializableExtra(
        DATA_XMXQ);
    init();
    findViewById(R.id.btnCommitSb).setOnClickListener(
        new View.OnClickListener() {

          @Override
          public void onClick(View arg0) {
            // The dialog is stored before either listener can run, since the listeners are only
            // invoked on a later click, after confirm has returned.
            setupConfirmDialog=DialogUtil.confirm(TaxEnterpriseLSBDetailActivity.this, "是否确认申报?",
                "系统提示", new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                	setupConfirmDialog.dismiss();
                    goToCommitSbxx(lingSbInfo);
                  }
                }, new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                	  setupConfirmDialog.dismiss();
                  }
                });
            // Back presses and outside touches do not close the dialog, so it ends only through
            // one of its two buttons.
            setupConfirmDialog.setCancelable(false);
            setupConfirmDialog.setCanceledOnTouchOutside(false);
          }
        });
  }

  private void init() {
    TitleView ttvTaxEtprsLSBDetailTitle = (TitleView) findViewById(R.id.ttvTaxEtprsLSBDetailTitle);
    ttvTaxEtprsLSBDetailTitle.setLeftClickListener(this);
    requestServer();
  }

  /**
   * 显示传递过来的零申报项目信息
   */
  private void requestServer() {
    // 获取传递过来的征收项目参数
    LingSbInfo lingSbInfo = (LingSbInfo) getIntent().getSerializableExtra(DATA_XMXQ);

    // A missing extra leaves the layout as inflated; an item flagged with an exception shows a
    // load-failure alert instead of its fields.
    if (lingSbInfo != null) {
      if (lingSbInfo.hasException()) {
        DialogUtil.alert(this, "数据加载失败");
      } else {
        // 根据JasonBean进行赋值
        LinearLayout llTaxEtprsLSBDetail = (LinearLayout) findViewById(R.id.llTaxEtprsLSBDetail);
        UIUtil.setObject2UI(llTaxEtprsLSBDetail, lingSbInfo);
      }
    }
  }

  // 数据回调
  LogicCallback<FangDiChanXMInfo> callback = new LogicCallback<FangDiChanXMInfo>() {
    @Override
    public void onComplete(FangDiChanXMInfo result) {
      if (result != null) {
        if (result.hasException()) {
          DialogUtil.alert(TaxEnterpriseLSBDetailActivity.this, result.getRtnMsg());
        } else if (result.hasSessionTimeout()) {
          Intent in = new Intent(TaxEnterpriseLSBDetailActivity.this,
              LoginActivity.class);
          startActivityForResult(in, REQUEST_CODE_FDC_DETAIL_LOGIN);
        } else {
          // 前台界面赋值
          LinearLayout llTaxEtprsTDZZDetail = (LinearLayout) findViewById(R.id.llTaxEtprsTDZZDetail);
          UIUtil.setObject2UI(llTaxEtprsTDZZDetail, result.convertThousandSeperate());

        }
      }
    }
  };

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == REQUEST_CODE_FDC_DETAIL_LOGIN && resultCode == RESULT_OK) {
      requestServer();
    }
  }

LogicCallback<LsbRtnMsg> lsbCallback = new LogicCallback<LsbRtnMsg>() {

    @Override
    public void onComplete(LsbRtnMsg result) {
      if (result != null) {
    	  Log.v("零申报返回:", result.getRtnCode()+","+ result.getRtnMsg());
        // Only a return code of "00" counts as success; any other code, including null, just shows
        // the server's message.
        if ("00".equals(result.getRtnCode())) {
          DialogUtil.alert(TaxEnterpriseLSBDetailActivity.this, result.getRtnMsg(),
            new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                // The new list screen is started before the old one is finished; its onCreate runs
                // later on the main thread, so minstance still points at the old screen here, and
                // the old screen's onDestroy will not clear the new reference.
                Intent intent = new Intent(TaxEnterpriseLSBDetailActivity.this,TaxDeclarationLsbActivity.class);
                startActivity(intent);
                if (TaxDeclarationLsbActivity.minstance != null)
                  TaxDeclarationLsbActivity.minstance.finish();
                finish();
              }
            });
        } else {
          DialogUtil.alert(TaxEnterpriseLSBDetailActivity.this, result.getRtnMsg());
        }
      }
    }
  };
  private void goToCommitSbxx(LingSbInfo lingSbInfo) {
	  // lingSbInfo must not be null, since its code and period are read directly; the confirm
	  // button passes the extra read in onCreate.
	  HashMap<String, Object> dateparam = new HashMap<String, Object>();
	  	//报表标志
	  	dateparam.put("BZ", "2");
	      dateparam.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
	      dateparam.put("NSRMC", NstApp.nsrInfo.getNSRMC());
	      dateparam.put("DJXH", NstApp.nsrInfo.getNSRDZDAH());
	      dateparam.put("DJZCLX_DM", NstApp.nsrInfo.getDJZCLX_DM());
	      dateparam.put("FDDBRSFZJHM", NstApp.nsrInfo.getFDDBRSFZJHM());
	      dateparam.put("HY_DM", NstApp.nsrInfo.getHY_DM());
	      // The taxpayer's NSR_SWJG_DM value is sent under both ZGSWSKFJ_DM and SWJG_DM, and DJXH
	      // above carries its NSRDZDAH value.
	      dateparam.put("ZGSWSKFJ_DM", NstApp.nsrInfo.getNSR_SWJG_DM());
	      dateparam.put("JDXZ_DM", NstApp.nsrInfo.getJDXZ_DM());
	      dateparam.put("DWLSGX_DM", NstApp.nsrInfo.getLSGX_DM());
	      dateparam.put("FDDBRSFZJLX_DM", NstApp.nsrInfo.getFDDBRSFZJLX_DM());
	      dateparam.put("ZSXM_DM", lingSbInfo.getZSXM_DM());
	      // The item's SKSQQ and SKSQZ values are sent under the keys SSSQ_Q and SSSQ_Z.
	      dateparam.put("SSSQ_Q", lingSbInfo.getSKSQQ());
	      dateparam.put("SSSQ_Z", lingSbInfo.getSKSQZ());
	      dateparam.put("CZRY_DM", NstApp.nsrInfo.getCZRY_DM());
	      dateparam.put("SWJG_DM", NstApp.nsrInfo.getNSR_SWJG_DM());
	    // The reply is handled by lsbCallback, which chooses between the success flow and a plain
	    // alert.
	    LogicTask datask = new LogicTask(lsbCallback, this);
	    Request datareq = new Request(NstApp.url, SERVICE, METHOD, dateparam);
	    datask.execute(datareq);
		}
}
