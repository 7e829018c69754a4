/*
 * Shows the unpaid tax items of one payment voucher and submits payment for it, either by
 * bank-agreement deduction or by WeChat. onCreate reads the voucher number from the launching
 * intent, and init binds the views and starts an asynchronous query whose callback sums the item
 * amounts into the display fields and records whether bank-agreement deduction is allowed. The
 * radio-group listener sets hascheck and isysxy. paysave needs a valid payment choice and a
 * cached, unexpired verification code; otherwise it starts MobileValidActivity and resumes through
 * onActivityResult. realpay and wxzfpay send the same request with different JKFS_DM codes to
 * separate callbacks, and a successful payment finishes with a TAXPAYFINISH result.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.MobileValidInfo;
import com.zalneno.mobile.tax.nst.model.TaxArrearsItemDetailInfo;
import com.zalneno.mobile.tax.nst.model.TaxArrearsItemListInfo;
import com.zalneno.mobile.tax.nst.model.TaxPayResultInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.EditView;
import com.zalneno.mobile.tax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缴款-缴款时查看缴款种类信息
 *
 */
@ActivityDesc("缴费页面")
public class TaxPayActivity extends BaseActivity implements View.OnClickListener {
    Intent intent;
    private TextView taxpaytsxx, yhzl, yh, yhzh;
    private TitleView taxpaytitle;
    private EditView sssq, epzzl, ekjje, eqsje, eznjje, egxzjls;
    /**
     * Display values filled by the query callback; jkpzxh is the voucher number from the "JKPZXH"
     * extra and is sent as PZXH in every request.
     */
    private String sssqstr, jkpzxh, pzzl, kjje, gxzjls, yhzlstr, yhstr,
            yhzhstr;
    private RadioButton wxzfjk;
    private RadioGroup jfxygp;
    private Button btnjk, btnqx;
    public static final String METHOD_JK = "submitJkxx";
    public static final String METHOD_WJKXX = "queryWjkxx";
    public static final String SERVICE_JK = "mobilesbjkservice";
    public static final String SERVICE_WJKXX = "mobilesbjkservice";


    /**
     * Used when the query reports a session timeout; onActivityResult reloads the items when login
     * returns RESULT_OK.
     */
    private static final int REQUEST_CODE_ARREAR_LOGIN = 54;
    /**
     * Becomes true only when a successful query returns YSXYKKZG "Y"; nothing here sets it back to
     * false.
     */
    private boolean sfysxykkzg = false;
    /**
     * True means bank-agreement deduction is chosen. It starts true and hascheck starts false, so
     * paysave rejects a submit until a radio button has been selected.
     */
    private boolean isysxy = true;
    /**
     * Set by the radio listener on the first selection and never reset.
     */
    private boolean hascheck = false;
    /**
     * Refilled from the config cache on each paysave; if the cache is empty, the value from an
     * earlier call is kept.
     */
    private MobileValidInfo yzminfo;
    /**
     * Kept in a field so the alert's own click listener can dismiss it.
     */
    private Dialog alterdialog;
    private static final int REQUEST_CODE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.taxpay_activity);
        EventUtil.postEvent(this, "31211");
        // Stored before init, because init reads the voucher number from it.
        intent = this.getIntent();
        init();
        // Keeps the soft keyboard closed when the screen opens.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void init() {
        jkpzxh = intent.getStringExtra("JKPZXH");
        taxpaytitle = (TitleView) this.findViewById(R.id.taxpaytitle);
        taxpaytitle.setLeftClickListener(this);
        taxpaytsxx = (TextView) this.findViewById(R.id.taxpaytsxx);
        taxpaytsxx.setText("已选择缴款信息如下：");
        yhzl = (TextView) this.findViewById(R.id.yhzl);
        yh = (TextView) this.findViewById(R.id.yh);
        yhzh = (TextView) this.findViewById(R.id.yhzh);
        sssq = (EditView) this.findViewById(R.id.sssq);
        epzzl = (EditView) this.findViewById(R.id.pzzl);
        // Shows the raw voucher number in the pzzl field; it is null if the extra is missing.
        epzzl.setEditMiddleText(jkpzxh);
        ekjje = (EditView) this.findViewById(R.id.kjje);
        eqsje = (EditView) this.findViewById(R.id.qsje);
        eznjje = (EditView) this.findViewById(R.id.znjje);
        egxzjls = (EditView) this.findViewById(R.id.gxzjls);
        jfxygp = (RadioGroup) this.findViewById(R.id.jfxy);
        jfxygp.setOnCheckedChangeListener(new Onchekedchange());
        btnjk = (Button) this.findViewById(R.id.btnPaySave);
        btnqx = (Button) this.findViewById(R.id.btnpaycancle);
        btnjk.setOnClickListener(this);
        btnqx.setOnClickListener(this);
        // Runs last so that every view the callback writes to is already bound.
        initData(jkpzxh);
    }

    // 加载明细数据
    private boolean initData(String jkpzxh) {
        Map<String, Object> param = new HashMap<String, Object>();
        // Without taxpayer info the map stays empty and the request is still sent.
        if (NstApp.nsrInfo != null) {
            param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
            param.put("PZXH", jkpzxh);
            param.put("SFJSZNJ", "Y");
        }
        LogicTask task = new LogicTask(callback, this);
        // Asynchronous; results arrive in callback. The boolean return is always true and callers
        // ignore it.
        task.execute(new Request(app.url, SERVICE_WJKXX, METHOD_WJKXX, param));
        return true;
    }

    LogicCallback<TaxArrearsItemListInfo> callback = new LogicCallback<TaxArrearsItemListInfo>() {

        @Override
        public void onComplete(TaxArrearsItemListInfo result) {
            // Totals start at zero and are only written to the fields when the item list is
            // non-empty.
            BigDecimal zkjje = new BigDecimal(0);
            BigDecimal znjje = new BigDecimal(0);
            BigDecimal qsje = new BigDecimal(0);
            int count = 0;
            BigDecimal yjnse = null;
            String qsjestr, znjjestr;
            // A null result shows nothing; exceptions, timeouts and data are handled as three
            // exclusive cases.
            if (result != null) {
                if (result.hasException()) {
                    DialogUtil.alert(TaxPayActivity.this, result.getRtnMsg());
                } else if (result.hasSessionTimeout()) {
                    Intent in = new Intent(TaxPayActivity.this, LoginActivity.class);
                    startActivityForResult(in, REQUEST_CODE_ARREAR_LOGIN);
                } else {
                    List<TaxArrearsItemDetailInfo> resultList = result.getZSXX();
                    if (resultList != null && resultList.size() > 0) {
                        // Every item adds to the total, then to late fees if SFZNJ is "Y",
                        // otherwise to arrears. Example: items 100.00 (N) and 5.50 (Y) give total
                        // 105.50, arrears 100.00, late fee 5.50, count 2.
                        for (TaxArrearsItemDetailInfo o : resultList) {
                            yjnse = new BigDecimal(o.getSE());
                            zkjje = zkjje.add(yjnse);
                            count++;
                            if ("Y".equals(o.getSFZNJ())) {
                                znjje = znjje.add(yjnse);
                            } else {
                                qsje = qsje.add(yjnse);
                            }
                        }
                        // The tax period and the voucher type title come from the first item only.
                        sssqstr = resultList.get(0).getSSSQ_Q() + "至"
                                + resultList.get(0).getSSSQ_Z();
                        kjje = zkjje.toPlainString();
                        qsjestr = qsje.toPlainString();
                        znjjestr = znjje.toPlainString();
                        gxzjls = String.valueOf(count);
                        ekjje.setEditMiddleText(StringUtil.getPrice(kjje) + "元");
                        eqsje
                                .setEditMiddleText(StringUtil.getPrice(qsjestr)
                                        + "元");
                        eznjje.setEditMiddleText(StringUtil.getPrice(znjjestr)
                                + "元");
                        egxzjls.setEditMiddleText(gxzjls);
                        yhzlstr = result.getYHZL();
                        yhstr = result.getYH();
                        // The account is masked only when it is non-empty, and shown as ""
                        // otherwise.
                        yhzhstr = StringUtil.isEmpty(result.getYHZH()) ? "" : formatyhzh(result.getYHZH());
                        taxpaytsxx.setText(resultList.get(0).getPZZL_MC()
                                + "缴款信息如下：");
                        sssq.setEditMiddleText(sssqstr);
                        // Eligibility is recorded only here, so a failed or empty query leaves
                        // bank-agreement deduction disallowed.
                        if ("Y".equals(result.getYSXYKKZG())) {
                            sfysxykkzg = true;
                        }
                    }else{
                       DialogUtil.alert(TaxPayActivity.this,"数据异常，不存在明细记录数");
                    }

                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and cancel both go through activityfinish, so the caller gets the same result
            // as after a payment.
            case R.id.ibTitleLeft:// 上一页
                paycancle();
                break;
            case R.id.btnPaySave:// 保存

                paysave();
                break;
            case R.id.btnpaycancle:// 取消
                paycancle();
                break;
        }

    }

    // 保存
    private void paysave() {
        // Rejects when nothing has been chosen, or when bank-agreement deduction is chosen without
        // eligibility.
        if(!hascheck || (isysxy && !sfysxykkzg)){//缴款方式填入
           DialogUtil.alert(TaxPayActivity.this,"请选择缴费方式");
        }else {
            //读取缓存验证码数据
            String infojson = ConfigTools.getConfigValue(MobileValidActivity.CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
            if (!StringUtil.isEmpty(infojson)) {
                yzminfo = new Gson().fromJson(infojson, MobileValidInfo.class);
            }
            // A missing, blank or expired code sends the user to MobileValidActivity; when it
            // returns with yzmyztg true, onActivityResult calls paysave again, which re-reads the
            // cache.
            if (yzminfo == null || yzminfo.getYZM() == null || "".equals(yzminfo.getYZM().trim()) || yzminfo.hasExpired()) {
                Intent yzmintent = new Intent(TaxPayActivity.this,MobileValidActivity.class);
                startActivityForResult(yzmintent,REQUEST_CODE);
            }else{//通过验证码验证，缴款成功后finish当前界面
                // isysxy reflects the last radio selection, or a confirmed ineligibility alert.
                if(isysxy){//银税协议扣款
                    realpay();
                }else{//微信支付
                    wxzfpay();
                }
            }
        }
    }

    //实时缴款接口
    private void realpay(){

        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
        body.put("PZXH", jkpzxh);
        // The two payment paths differ only in this JKFS_DM code and in the callback that handles
        // the reply.
        body.put("JKFS_DM", "51");

        LogicTask task = new LogicTask(jk_callback, TaxPayActivity.this);
        task.execute(new Request(app.url, SERVICE_JK, METHOD_JK, body));
    }
    //微信支付
    private void wxzfpay(){
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
        body.put("PZXH", jkpzxh);
        body.put("JKFS_DM", "53");

        LogicTask task = new LogicTask(jk_callback_wx, TaxPayActivity.this);
        task.execute(new Request(app.url, SERVICE_JK, METHOD_JK, body));
    }

    //银税支付回调
    LogicCallback<TaxPayResultInfo> jk_callback = new LogicCallback<TaxPayResultInfo>() {

        @Override
        public void onComplete(TaxPayResultInfo result) {
            if (result != null) {
                // Success needs both rtnCode "2000" and SFCG "Y". The returned MSG is then placed
                // in the jkcgtsxx template, and closing the alert finishes the screen.
                if ("2000".equals(result.getRtnCode())) {
                    if("Y".equals(result.getSFCG())){
                        String xtsphmsg = result.getMSG();
                        String message = MessageFormat.format(getString(R.string.jkcgtsxx),xtsphmsg);
                        DialogUtil.alert(TaxPayActivity.this,message,new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                activityfinish();
                            }
                        });
                    }else{
                        // Failure text prefers MSG and falls back to RtnMsg when MSG is null,
                        // placed in the jksbtsxx template.
                        String msg = result.getMSG() ==null?result.getRtnMsg():result.getMSG();
                        String message = MessageFormat.format(getString(R.string.jksbtsxx),msg);
                        DialogUtil.alert(TaxPayActivity.this,message);
                    }
                }else{
                    String msg = result.getMSG() ==null?result.getRtnMsg():result.getMSG();
                    String message = MessageFormat.format(getString(R.string.jksbtsxx),msg);
                    DialogUtil.alert(TaxPayActivity.this,message);
                }
            }
        }
    };

    //微信支付回调
    LogicCallback<TaxPayResultInfo> jk_callback_wx = new LogicCallback<TaxPayResultInfo>() {

        @Override
        public void onComplete(final TaxPayResultInfo result) {
            if (result != null) {
                if ("2000".equals(result.getRtnCode())) {
                    if("Y".equals(result.getSFCG())){
                        String xtsphmsg = result.getMSG();
                        // Unlike the bank path, a WeChat success shows MSG as it is, without the
                        // template.
                        String message =xtsphmsg;
                        DialogUtil.alert(TaxPayActivity.this,message,new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                activityfinish();
                            }
                        });
                    }else{
                        String msg = result.getMSG() ==null?result.getRtnMsg():result.getMSG();
                        String message = MessageFormat.format(getString(R.string.jksbtsxx),msg);
                        DialogUtil.alert(TaxPayActivity.this,message);
                    }
                }else{
                    String msg = result.getMSG() ==null?result.getRtnMsg():result.getMSG();
                    String message = MessageFormat.format(getString(R.string.jksbtsxx),msg);
                    DialogUtil.alert(TaxPayActivity.this,message);
                }
            }
        }
    };

    // 取消
    private void paycancle() {
        activityfinish();
    }

    private void activityfinish() {// 回传缴款完成状态
        Intent inten = new Intent();
        // Sent with RESULT_OK on cancel as well as on success, so the caller cannot tell the two
        // apart from this result.
        inten.putExtra("TAXPAYFINISH", true);
        this.setResult(RESULT_OK, inten);
        this.finish();
    }


    class Onchekedchange implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Log.d("单选点击了", checkedId + "");
            // Reads the group's current selection rather than checkedId; -1 means nothing is
            // selected and the listener does nothing.
            int select = jfxygp.getCheckedRadioButtonId();
            if (select != -1) {
                RadioButton radiobtn = (RadioButton) findViewById(select);
                hascheck = true;
                // The WeChat option is recognised by comparing the button text with the wxzfkk
                // string resource, not by view id.
                if (getString(R.string.wxzfkk).equals(radiobtn.getText())) {//微信转账
                    isysxy = false;
                    yhzl.setVisibility(View.GONE);
                    yh.setVisibility(View.GONE);
                    yhzh.setVisibility(View.GONE);
                } else {//银税扣款
                    isysxy = true;
                    // When the user is ineligible, the confirm button of this alert dismisses it,
                    // switches to the WeChat flag and closes the screen through paycancle.
                    if (!sfysxykkzg) {
                        alterdialog = DialogUtil.alert(TaxPayActivity.this, "您不具备银税协议扣款资格!", new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                if (R.id.btnConfirm == view.getId()) {
                                    alterdialog.dismiss();
                                    isysxy = false;
                                    paycancle();
                                }
                            }
                        });
                    } else {
                        yhzl.setVisibility(View.VISIBLE);
                        yh.setVisibility(View.VISIBLE);
                        yhzh.setVisibility(View.VISIBLE);
                        // Bank details come from the last query; they read "null" if the query has
                        // not filled them.
                        yhzl.setText("银行种类：" + yhzlstr);
                        yh.setText("银行：" + yhstr);
                        yhzh.setText("银行账号：" + yhzhstr);
                    }
                }
                // Without bank-agreement eligibility, every selection is cleared again, the WeChat
                // one included. hascheck stays true and isysxy keeps the value set above, so
                // paysave still goes ahead for the WeChat option.
                if (!sfysxykkzg)
                    radiobtn.setChecked(false);
            }
        }

    }

    // 银行帐号格式化
    private String formatyhzh(String yhzh) {
        String newstr = "";
        // Keeps the first two characters and the last one and puts a fixed eleven X in place of
        // the middle. Example: "6222001234" has middle "2200123" and becomes "62XXXXXXXXXXX4".
        // Input shorter than three characters makes substring throw.
        String hzxs = yhzh.substring(2, yhzh.length() - 1);
        newstr = yhzh.replace(hzxs, "XXXXXXXXXXX");
        return newstr;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 手机验证码验证通过后继续缴款
        if (requestCode == REQUEST_CODE  && resultCode == RESULT_OK) {
            // Payment resumes only when the verification screen reports yzmyztg true; data is read
            // without a null check.
            boolean yztg = data.getBooleanExtra("yzmyztg",false);
            if(yztg){
                paysave();
            }
        } else if (requestCode == REQUEST_CODE_ARREAR_LOGIN && resultCode == RESULT_OK) {
            // After a successful re-login the item query is repeated with the same voucher number.
            initData(jkpzxh);
        }
    }
}
