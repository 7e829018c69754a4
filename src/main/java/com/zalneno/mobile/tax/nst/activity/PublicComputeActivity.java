/*
 * Computes monthly personal income tax and after-tax income from a pre-tax monthly income, a
 * threshold and a social insurance plus housing fund deduction entered on one screen. A dropdown
 * popup switches the source between "否" and "是", which presets the threshold to 3,500 or 4,800 and
 * either unlocks the deduction field or fixes it at 0. Clicks go through onClick, which validates
 * the fields with isValidate. It then either opens PublicComputeSocialActivity, whose deduction
 * comes back through onActivityResult, or runs calculateDefault, which fills the deduction with
 * calculateSbgjj before calculateGeShui shows the results. Editing the income clears the
 * deduction, so the next computation derives it again.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.tax.nst.NstConstants;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.PercentInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.EditView;
import com.zalneno.mobile.tax.nst.widget.TitleView;
import com.google.gson.Gson;

@ActivityDesc("个税计算器")
public class PublicComputeActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = PublicComputeActivity.class.getSimpleName();
    /**
     * Matched in onActivityResult so that only the deduction screen started from onClick writes
     * into the deduction field.
     */
    private static final int REQUEST_CODE = 1;
    private EditView edvComputePayMonth;
    private EditView edvComputePayStart;
    private EditView edvComputePaySocial;
    private Button btnCompute;
    private RadioButton rbIn;
    private RadioButton rbOut;
    private TitleView ttlComputetitle;
    private TextView tvComputeAfterMoney;
    private TextView tvComputePersonMoney;
    private RelativeLayout rlSource;
    /**
     * Created on the first click of rlSource and reused afterwards; rbIn and rbOut are only
     * assigned at that point.
     */
    private PopupWindow pop;
    private TextView tvSource;
    private ImageView ivArrow;

    private LinearLayout llComputeResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_compute_activity);
        EventUtil.postEvent(this, "10901");
        init();
    }
    
    /**
     * Binds views and listeners; it must run after setContentView, since every lookup depends on
     * the inflated layout.
     */
    private void init() {
        ttlComputetitle = (TitleView) findViewById(R.id.ttlComputetitle);
        tvSource = (TextView) findViewById(R.id.tvSource);
        ivArrow = (ImageView) findViewById(R.id.ivArrow);
        rlSource = (RelativeLayout) findViewById(R.id.rlSource);
        rlSource.setOnClickListener(this);
        edvComputePayMonth = (EditView) findViewById(R.id.edvComputePayMonth);
        edvComputePayStart = (EditView) findViewById(R.id.edvComputePayStart);
        edvComputePaySocial = (EditView) findViewById(R.id.edvComputePaySocial);
        btnCompute = (Button) findViewById(R.id.btnCompute);
        
        ttlComputetitle.setLeftClickListener(this);
        // The right-hand icon of the deduction field reaches onClick, which recognises it by the
        // id ibEditRight.
        edvComputePaySocial.setRightClickListener(this);
        btnCompute.setOnClickListener(this);
        // Any change to the monthly income empties the deduction field through PayTextWatcher.
        edvComputePayMonth.setTextChangedListener(new PayTextWatcher());
        
        llComputeResult = (LinearLayout) findViewById(R.id.llComputeResult);
        tvComputeAfterMoney = (TextView) findViewById(R.id.tvComputeAfterMoney);
        tvComputePersonMoney = (TextView) findViewById(R.id.tvComputePersonMoney);
    }
    
    @Override
    public void onClick(View v) {
        // The title's back button closes the screen without any validation.
        if(v.getId() == R.id.ibTitleLeft) {
            finish();
        } else {
            if(v.getId() == R.id.rlSource) {//点击来源显示框，弹出选择列表
                // The popup is built once; its width is copied from rlSource at the first click,
                // when the layout has already been measured.
                if (pop == null) {
                    View view = View.inflate(PublicComputeActivity.this, R.layout.public_compute_source_list, null);
                    LinearLayout llSourceIn = ((LinearLayout)view.findViewById(R.id.llSourceIn));
                    LinearLayout llSourceOut = ((LinearLayout)view.findViewById(R.id.llSourceOut));
                    rbIn = ((RadioButton)view.findViewById(R.id.rbIn));
                    rbOut= ((RadioButton)view.findViewById(R.id.rbOut));

                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.llSourceIn:
                                    rbIn.setChecked(true);
                                    rbOut.setChecked(false);
                                    tvSource.setText("否");
                                    // Choosing "否" sets the threshold to 3,500 and clears and
                                    // unlocks the deduction, so calculateSbgjj derives it or the
                                    // user types one.
                                    edvComputePayStart.setEditMiddleText("3,500");
                                    pop.dismiss();
                                    ivArrow.setImageResource(R.drawable.traffic_tax_arrows);
                                    edvComputePaySocial.setEditMiddleText("");
                                    edvComputePaySocial.setEnabledMiddle(true);
                                    break;
                                case R.id.llSourceOut:
                                    rbOut.setChecked(true);
                                    rbIn.setChecked(false);
                                    tvSource.setText("是");
                                    // Choosing "是" sets the threshold to 4,800 and locks the
                                    // deduction at 0; calculateDefault then leaves it at 0,
                                    // because only "否" triggers calculateSbgjj.
                                    edvComputePayStart.setEditMiddleText("4,800");
                                    pop.dismiss();
                                    ivArrow.setImageResource(R.drawable.traffic_tax_arrows);
                                    edvComputePaySocial.setEditMiddleText("0");
                                    edvComputePaySocial.setEnabledMiddle(false);
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                    llSourceIn.setOnClickListener(listener);
                    llSourceOut.setOnClickListener(listener);

                    pop = new PopupWindow(view, rlSource.getWidth(), LayoutParams.WRAP_CONTENT);
                    pop.setOutsideTouchable(true);
                }
                // A second click on rlSource closes an open popup; the arrow icon tracks whether
                // the list is shown.
                if(pop.isShowing()){
                    pop.dismiss();
                    ivArrow.setImageResource(R.drawable.traffic_tax_arrows);
                }else{
                    rbIn.setChecked(rbIn.isChecked());
                    rbOut.setChecked(rbOut.isChecked());
                    pop.showAsDropDown(rlSource);
                    ivArrow.setImageResource(R.drawable.icon_arrow_down);
                }
            }
            // Validation runs on every click except the back button, including clicks that only
            // open or close the source popup.
            String strSqysr = edvComputePayMonth.getEditMiddleText();
            String strGsqzd = edvComputePayStart.getEditMiddleText();

            if (isValidate(strSqysr, strGsqzd)){
                float sqysr = Float.parseFloat(strSqysr);
                // Incomes of 300 or more proceed, incomes above 0 and below 300 get one notice,
                // and zero or negative incomes get another.
                if (sqysr >= 300f) {
                    if(v.getId() == R.id.ibEditRight) {//计算社保公积金参数
                        Intent intent=new Intent(PublicComputeActivity.this, PublicComputeSocialActivity.class);
                        // The income is passed as a float extra named "sqysr" for the deduction
                        // screen to work from.
                        intent.putExtra("sqysr", sqysr);
                        startActivityForResult(intent,REQUEST_CODE);
                    } else if(v.getId() == R.id.btnCompute) {//计算
                        calculateDefault(sqysr);
                    }
                } else if (sqysr > 0 && sqysr < 300f) {
                    DialogUtil.toast(PublicComputeActivity.this, R.string.public_compute_sqysr_not_notice);
                } else {
                    DialogUtil.toast(PublicComputeActivity.this, R.string.public_compute_sqysr_notice);
                }
            }
        }

    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request is used; its "sbgjj" string replaces the deduction
        // field as it is.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            String sbgjj = data.getExtras().getString("sbgjj");
            edvComputePaySocial.setEditMiddleText(sbgjj);
        }
    }
    
    /**
     * 默认点后计算
     */
    private void calculateDefault(float sqysr) {
        // The threshold is read again from its field, so a value the user typed over the preset is
        // the one used.
        float gsqzd = Float.parseFloat(edvComputePayStart.getEditMiddleText());
        float sbgjj = 0;
        // 默认否，需要计算社保公积金
        if ("否".equals(tvSource.getText().toString())) {
            sbgjj = calculateSbgjj(sqysr);
        }
        edvComputePaySocial.setEditMiddleText(StringUtil.getPrice(sbgjj));
        calculateGeShui(sqysr, gsqzd, sbgjj);
    }
    
    /**
     * 计算社保公积金
     */
    private float calculateSbgjj(float sqysr){
        float sbgjj = 0;
        String strSbgjj = edvComputePaySocial.getEditMiddleText();
        // An empty or non-positive field means the deduction is derived from percentages. A typed
        // value above 1 is used as is. A value above 0 but no more than 1 shows a notice, and the
        // method returns 0.
        if (StringUtil.isEmpty(strSbgjj) || !(Float.parseFloat(strSbgjj) > 0)) {
            Gson gson = new Gson();
            // Percentages come from JSON saved under PublicComputeSocialActivity.CACHE_KEY; when
            // nothing parses to a PercentInfo, the getters fall back to the default rates.
            PercentInfo info = gson.fromJson(ConfigTools.getConfigValue(PublicComputeSocialActivity.CACHE_KEY, ""), PercentInfo.class);
            float sb_percent = getSbPercent(info);
            float gjj_percent = getGjjPercent(info);
            float sb = 0;
            float gjj = 0;
            // Below the minimum base, social insurance is charged on that minimum but the housing
            // fund on the real income. Inside the range, both use the income. Above the maximum,
            // both are capped at the maximum base.
            if (sqysr < NstConstants.default_shebao_base) {
                sb = NstConstants.default_shebao_base * sb_percent;
                gjj = sqysr * gjj_percent;
            } else if (sqysr >= NstConstants.default_shebao_base && sqysr <= NstConstants.default_max_base) {
                sb = sqysr * sb_percent;
                gjj = sqysr * gjj_percent;
            } else {
                sb = NstConstants.default_max_base * sb_percent;
                gjj = NstConstants.default_max_base * gjj_percent;
            }
            sbgjj = sb + gjj;
        } else {
            Float temp = Float.parseFloat(strSbgjj);
            if (temp > 1) {
                sbgjj = temp;
            } else {
                DialogUtil.toast(PublicComputeActivity.this, R.string.public_compute_sbgjj_notice);
            }
        }
        return sbgjj;
    }
    
    /**
     * 计算社保百分比
     */
    private float getSbPercent(PercentInfo info){
        float temp;
        if (info != null) {
            // The three percentage strings are summed and turned into a fraction, for example "8"
            // + "2" + "0.5" gives 10.5, which becomes 0.105.
            temp = (Float.parseFloat(info.getShiye())+Float.parseFloat(info.getYanglao())+Float.parseFloat(info.getYiliao()))/100;
        } else {
            temp = NstConstants.default_shebao_percent;
        }
        return temp;
    }
    
    /**
     * 计算公积金百分比
     */
    private float getGjjPercent(PercentInfo info){
        float temp;
        if (info != null) {
            // A single percentage string becomes a fraction, for example "12" gives 0.12.
            temp = Float.parseFloat(info.getGongjijin())/100;
        } else {
            temp = NstConstants.default_gongjijin_percent;
        }
        return temp;
    }
    
    /**
     * 计算个税相关
     */
    private void calculateGeShui(float sqysr, float gsqzd, float sbgjj) {
        //个税前=税前月收入-社保公积金-个税起征点
        float geshuiqian = sqysr - sbgjj - gsqzd;
        // Taxable amount is income minus deduction minus threshold. Each bracket pairs a rate with
        // a quick deduction kcs. For example, income 10000, deduction 1000 and threshold 3500 give
        // 5500, which falls in the 20% bracket, so tax is 5500 × 0.2 − 555 = 545.
        float rate = 0f;
        float kcs = 0f;
        // Rate and kcs stay 0 here, so yjgs works out to 0 for a zero or negative taxable amount.
        if (geshuiqian <= 0) {//为0和负数时，个税应计为0
            
        } else if (geshuiqian <= 1500) {
            rate = 0.03f;
            kcs = 0f;
        } else if (geshuiqian <= 4500) {
            rate = 0.1f;
            kcs = 105f;
        } else if (geshuiqian <= 9000) {
            rate = 0.2f;
            kcs = 555f;
        } else if (geshuiqian <= 35000) {
            rate = 0.25f;
            kcs = 1005f;
        } else if (geshuiqian <= 55000) {
            rate = 0.3f;
            kcs = 2755f;
        } else if (geshuiqian <= 80000) {
            rate = 0.35f;
            kcs = 5505f;
        } else {
            rate = 0.45f;
            kcs = 13505f;            
        }
        float yjgs = geshuiqian * rate - kcs;
        // A non-positive tax is shown as 0.00 rather than as a negative amount.
        if (yjgs > 0){
            tvComputePersonMoney.setText(StringUtil.getPrice(yjgs));
        } else {
            tvComputePersonMoney.setText(StringUtil.getPrice(0.0));
        }
        
        // Continuing the example above: 10000 − 1000 − 545 = 8455 after tax.
        float shysr = sqysr - sbgjj - yjgs;//税后月收入
        if (shysr > 0) {
            tvComputeAfterMoney.setText(StringUtil.getPrice(shysr));
        } else {
            tvComputeAfterMoney.setText(StringUtil.getPrice(0.0));
        }
        // The result panel stays hidden until a computation has filled both values.
        llComputeResult.setVisibility(View.VISIBLE);
    }
    
    /**
     * Returns true only when the income is non-empty and the threshold is non-empty and positive;
     * on failure it shows a notice and focuses the field at fault. The sign of the income is
     * checked by the caller.
     */
    public boolean isValidate(String sqysr, String gsqzd) {
        boolean pass = false;
        if (StringUtil.isEmpty(sqysr)) {
            DialogUtil.toast(PublicComputeActivity.this, "请输入税前月收入");
            edvComputePayMonth.setFocusedMiddleText();
        } else if (StringUtil.isEmpty(gsqzd)) {
            DialogUtil.toast(PublicComputeActivity.this, "请输入个税起征点");
            edvComputePayStart.setFocusedMiddleText();
        } else if (Float.parseFloat(gsqzd) <= 0) {
            DialogUtil.toast(PublicComputeActivity.this, "请输入正确的个税起征点");
            edvComputePayStart.setFocusedMiddleText();
        } else {
            pass = true;
        }
        return pass;
    }
    
    class PayTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * 月收入变化时清空社保公积金
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Emptying the field makes the next calculateSbgjj call derive the deduction afresh
            // instead of reusing one based on the old income.
            edvComputePaySocial.setEditMiddleText("");
        }

        @Override
        public void afterTextChanged(Editable s) {
            
        }
    }
    
}
