/*
 * Works out the monthly social insurance and housing fund deductions for an income passed in by
 * the caller, and returns their total. initData clamps the income into a social insurance base and
 * a housing fund base, restores the percentage rates cached on the previous visit, and computes
 * each amount as base times rate over 100. MyTextWatcher instances on every rate field and base
 * field recompute the affected amounts on each edit. Leaving through the title's back button or
 * the back key runs updateData, which caches the rates, sums the four amounts and returns the
 * total through the activity result.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.tax.nst.NstConstants;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.PercentInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.EditView;
import com.zalneno.mobile.tax.nst.widget.TableItemView;
import com.zalneno.mobile.tax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.util.Map;

@ActivityDesc("社保详情")
public class PublicComputeSocialActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = PublicComputeSocialActivity.class.getSimpleName();
	/**
	 * Config key under which updateData stores the four rates as PercentInfo JSON and initPercents
	 * reads them back, so rates carry over between visits.
	 */
	public static final String CACHE_KEY = PublicComputeSocialActivity.class.getName()+".GESHUI_PERCENT";
	private TitleView ttlSocialTitle;
	private TableItemView ttvSocialPension;
	private TableItemView ttvSocialMedical;
	private TableItemView ttvSocialUnemploy;
	private TableItemView ttvSocialFund;
	private EditView llSocialBaseLabel;
	private EditView llSocialBaseFund;
	Map<String, Object> paramsMap = null;
	/**
	 * Income read from the launching intent's "sqysr" extra, 0 when the extra is missing.
	 */
	float sqysr = 0;//个税代缴的收入
	/**
	 * Sum of the four displayed amounts, computed in updateData and returned to the caller as the
	 * "sbgjj" extra.
	 */
	float sbgjj = 0;//得到的代扣社保
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_compute_social_activity);
		EventUtil.postEvent(this, "10902");
		init();
	}
	private void init() {
		ttlSocialTitle = (TitleView) findViewById(R.id.ttlSocialTitle);
		ttvSocialPension = (TableItemView) findViewById(R.id.ttvSocialPension);
		ttvSocialMedical = (TableItemView) findViewById(R.id.ttvSocialMedical);
		ttvSocialUnemploy = (TableItemView) findViewById(R.id.ttvSocialUnemploy);
		ttvSocialFund = (TableItemView) findViewById(R.id.ttvSocialFund);
		llSocialBaseLabel = (EditView) findViewById(R.id.llSocialBaseLabel);
		llSocialBaseFund = (EditView) findViewById(R.id.llSocialBaseFund);
		ttlSocialTitle.setLeftClickListener(this);
		ttvSocialPension.setTextChangedListener(new MyTextWatcher(R.id.ttvSocialPension));
		ttvSocialPension.setFocusChangeListenner();
		ttvSocialMedical.setTextChangedListener(new MyTextWatcher(R.id.ttvSocialMedical));
		ttvSocialMedical.setFocusChangeListenner();
		ttvSocialUnemploy.setTextChangedListener(new MyTextWatcher(R.id.ttvSocialUnemploy));
		ttvSocialUnemploy.setFocusChangeListenner();
		ttvSocialFund.setTextChangedListener(new MyTextWatcher(R.id.ttvSocialFund));
		ttvSocialFund.setFocusChangeListenner();
		
		llSocialBaseLabel.setTextChangedListener(new MyTextWatcher(R.id.llSocialBaseLabel));
		llSocialBaseFund.setTextChangedListener(new MyTextWatcher(R.id.llSocialBaseFund));
		initData();
	}
	
	private void initData() {
		// The two bases are clamped differently. For an income above default_max_base both bases
		// become default_max_base. For an income below default_shebao_base, only the social
		// insurance base is raised to that minimum, and the housing fund base keeps the income.
		sqysr = getIntent().getFloatExtra("sqysr", 0);
		// 初始化公积金基数
		float gjj_base = getGongjijinBase(sqysr);
		llSocialBaseFund.setEditMiddleText(StringUtil.getPrice(gjj_base));
		// 初始化社保项的基数
		float sb_base = getShebaoBase(sqysr);
		llSocialBaseLabel.setEditMiddleText(StringUtil.getPrice(sb_base));
		// Rates must be restored before calculate runs, because calculate parses whatever rate
		// text the fields hold at that moment.
		initPercents();
		//先算一遍
		calculate(sb_base, gjj_base);
	}
	
	private void changeCursorEnd(CharSequence text) {
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	@Override
	public void onClick(View v) {
		
		// Only the title's left button saves and returns a result; updateData finishes the
		// activity before the base class handles the click.
		if(v.getId() == R.id.ibTitleLeft){
			updateData();//点击返回更新缓存和默认值
		}
		super.onClick(v);
	}
	/**
	 * 更新数据缓存
	 */
	private void updateData() {
		// Rates are cached as the trimmed field texts, so exactly what was typed is restored next
		// time; an empty rate is shown as "0" when it is read back.
		PercentInfo info = new PercentInfo();
		info.setYanglao(ttvSocialPension.getRateRightText().toString().trim());
		info.setYiliao(ttvSocialMedical.getRateRightText().toString().trim());
		info.setShiye(ttvSocialUnemploy.getRateRightText().toString().trim());
		info.setGongjijin(ttvSocialFund.getRateRightText().toString().trim());
		ConfigTools.setConfigValue(CACHE_KEY,(new Gson()).toJson(info));
		// Example: amounts 400.00, 100.00, 25.00 and 600.00 sum to 1125, which is sent back
		// formatted by StringUtil.getPrice under "sbgjj" with RESULT_OK.
		sbgjj = Float.parseFloat(ttvSocialPension.getMoneyModdleText())+
				Float.parseFloat(ttvSocialMedical.getMoneyModdleText())+
				Float.parseFloat(ttvSocialUnemploy.getMoneyModdleText())+
				Float.parseFloat(ttvSocialFund.getMoneyModdleText());
		Intent intent = new Intent();
		intent.putExtra("sbgjj", StringUtil.getPrice(sbgjj));
		this.setResult(Activity.RESULT_OK, intent);
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown = false;
		// When embedded in a parent activity, the parent decides how keys are handled, and nothing
		// is saved here. When standalone, back saves, returns the result and consumes the event.
		if(getParent() != null){
			onKeyDown = getParent().onKeyDown(keyCode, event);
		}else if(keyCode == KeyEvent.KEYCODE_BACK){
			updateData();
			onKeyDown = true;
		}else{
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}
	//初始化默认缴纳百分比
	private void initPercents() {
		//默认为上次缓存值
		PercentInfo info = (new Gson()).fromJson(ConfigTools.getConfigValue(CACHE_KEY, ""), PercentInfo.class);
		// Gson returns null for the empty default when nothing is cached, which leaves the rates
		// the layout supplies. An empty cached rate is shown as "0", so calculate still has a
		// number to parse.
		if(info!=null){//有缓存值
			ttvSocialPension.setRateRightText(StringUtil.isEmpty(info.getYanglao()) ? "0" : info.getYanglao());
			ttvSocialMedical.setRateRightText(StringUtil.isEmpty(info.getYiliao()) ? "0" : info.getYiliao());
			ttvSocialUnemploy.setRateRightText(StringUtil.isEmpty(info.getShiye()) ? "0" : info.getShiye());
			ttvSocialFund.setRateRightText(StringUtil.isEmpty(info.getGongjijin()) ? "0" : info.getGongjijin());
		}
		//设置编辑框中Text的光标位置，注意要放在最后
		EditText editPension = ttvSocialPension.getRateEditView();
		// Setting text places an edit box's cursor at the start, so each rate box's cursor is
		// moved to the end afterwards.
		editPension.setSelection(editPension.length());
		EditText editMedical = ttvSocialMedical.getRateEditView();
		editMedical.setSelection(editMedical.length());
		EditText editUnemploy = ttvSocialUnemploy.getRateEditView();
		editUnemploy.setSelection(editUnemploy.length());
		EditText editFund = ttvSocialFund.getRateEditView();
		editFund.setSelection(editFund.length());
	}

	/**
	 * The rate fields hold percentages: with a social insurance base of 5000 and a pension rate of
	 * 8, 5000 × 0.08 gives 400.00. The three social insurance items share sb_jishu, and only the
	 * housing fund uses gjj_jishu.
	 */
	private void calculate(float sb_jishu,float gjj_jishu) {
		float yanglaoRate = Float.parseFloat(ttvSocialPension.getRateRightText()) / 100f;
		float yiliaoRate = Float.parseFloat(ttvSocialMedical.getRateRightText()) / 100f;
		float shiyeRate = Float.parseFloat(ttvSocialUnemploy.getRateRightText()) / 100f;
		float gjjRate = Float.parseFloat(ttvSocialFund.getRateRightText()) / 100f;

		float yanglaoMoney = sb_jishu * yanglaoRate;
		ttvSocialPension.setMoneyMiddleText(StringUtil.getPrice(yanglaoMoney));
		float yiliaoMoney = sb_jishu * yiliaoRate;
		ttvSocialMedical.setMoneyMiddleText(StringUtil.getPrice(yiliaoMoney));
		float shiyeMoney = sb_jishu * shiyeRate;
		ttvSocialUnemploy.setMoneyMiddleText(StringUtil.getPrice(shiyeMoney));
		float gjjMoney = gjj_jishu * gjjRate;
		ttvSocialFund.setMoneyMiddleText(StringUtil.getPrice(gjjMoney));
	}

	/**
	 * Handles an edit of the social insurance base. An empty box or a value of 1 or less only
	 * shows a notice and leaves the amounts as they were. Otherwise the value is clamped by
	 * getShebaoBase and the pension, medical and unemployment amounts are recomputed, while the
	 * housing fund amount is untouched. An item whose rate box is empty keeps its old amount.
	 */
	void changeShebao(String newValue) {
		if (!StringUtil.isEmpty(newValue)) {
			float shebao_Base = Float.parseFloat(newValue);
			if (shebao_Base > 1) {
				float base = getShebaoBase(shebao_Base);
				if (!StringUtil.isEmpty(ttvSocialPension.getRateRightText())) {
					float ylPer = Float.parseFloat(ttvSocialPension.getRateRightText());
					ttvSocialPension.setMoneyMiddleText(StringUtil.getPrice((base * ylPer / 100)));
				}
				if (!StringUtil.isEmpty(ttvSocialMedical.getRateRightText())) {
					float yiliaoPer = Float.parseFloat(ttvSocialMedical.getRateRightText());
					ttvSocialMedical.setMoneyMiddleText(StringUtil.getPrice((base * yiliaoPer / 100)));
				}
				if (!StringUtil.isEmpty(ttvSocialUnemploy.getRateRightText())) {
					float syPer = Float.parseFloat(ttvSocialUnemploy.getRateRightText());
					ttvSocialUnemploy.setMoneyMiddleText(StringUtil.getPrice((base * syPer / 100)));
				}
			} else {
				DialogUtil.toast(this, R.string.public_social_sb_base_notice);
			}
		} else {
			DialogUtil.toast(this, R.string.public_social_sb_base_notice);
		}
	}

	/**
	 * Follows the same pattern for the housing fund base, which is only capped at default_max_base
	 * and feeds only the housing fund amount.
	 */
	void changeGongjijin(String newValue) {
		if (!StringUtil.isEmpty(newValue)) {
			float gjj_base = Float.parseFloat(newValue);
			if (gjj_base > 1) {
				float base = getGongjijinBase(gjj_base);
				
				if (!StringUtil.isEmpty(ttvSocialFund.getRateRightText())) {
					float gjjPer = Float.parseFloat(ttvSocialFund.getRateRightText());
					ttvSocialFund.setMoneyMiddleText(StringUtil.getPrice((base * gjjPer / 100)));
				}
			} else {
				DialogUtil.toast(this, R.string.public_social_gjj_base_notice);
			}
		} else {
			DialogUtil.toast(this, R.string.public_social_gjj_base_notice);
		}
	}
	
	
	/**
	 * 获取社保基数
	 * @param shebao  根据当前基数，重新定义有效基数
	 */
	private float getShebaoBase(float shebao) {
		// Clamps into the range from default_shebao_base to default_max_base inclusive. A value
		// below the minimum is raised, a value above the maximum is lowered, and anything in
		// between is kept.
		if (shebao < NstConstants.default_shebao_base) {// 低于默认基数,使用默认基数
			shebao = NstConstants.default_shebao_base;
		} else if (shebao >= NstConstants.default_shebao_base && shebao <= NstConstants.default_max_base) {// 高于默认基数，低于最大基数
			shebao = shebao;
		} else {// 大于最大基数，按默认最大基数
			shebao = NstConstants.default_max_base;
		}
		return shebao;//可能是用户输入的有效值
	}
	/**
	 * 获取公积金基数
	 */
	private float getGongjijinBase(float gjj) {
		// Only an upper bound applies: any value under default_max_base, however small, is used
		// unchanged.
		return (gjj < NstConstants.default_max_base) ? gjj : NstConstants.default_max_base;
	}
	
	/**
	 * 输入框监听
	 *
	 */
	class MyTextWatcher implements TextWatcher{
		/**
		 * Layout id of the widget this watcher belongs to; onTextChanged switches on it to decide
		 * which amount to update.
		 */
		private int id;
		private int flag = 0;
		
		public MyTextWatcher(int id){
			this.id = id;
		}
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			float base_shebao = 0;
			float base_gjj = 0;
			// The new text is normalised by StringUtil.getNormalPrice before parsing. For a rate
			// field it is the new rate, and for a base field it is the new base.
			CharSequence normalPrice = StringUtil.getNormalPrice(s.toString());
			// Both bases are read again from their boxes on every edit and clamped as in initData.
			// An empty box leaves its base at 0, which makes the dependent amounts 0.00.
			if(llSocialBaseLabel.getEditMiddleText().length()>0) {
				base_shebao = getShebaoBase(Float.parseFloat(llSocialBaseLabel.getEditMiddleText()));
			}
			if(llSocialBaseFund.getEditMiddleText().length()>0) {
				base_gjj = getGongjijinBase(Float.parseFloat(llSocialBaseFund.getEditMiddleText()));
			}
			switch (id) {
			case R.id.ttvSocialPension:
				if(!TextUtils.isEmpty(ttvSocialPension.getRateRightText())){
					// Example: rate text 8 with a clamped base of 5000 gives 8 × 5000 / 100 =
					// 400.00.
					ttvSocialPension.setMoneyMiddleText(StringUtil.getPrice(Double.parseDouble(normalPrice.toString())*base_shebao/100));
				}else{
					ttvSocialPension.setMoneyMiddleText("0.00");
				}
				break;
			case R.id.ttvSocialMedical:
				if(!TextUtils.isEmpty(ttvSocialMedical.getRateRightText())){
					ttvSocialMedical.setMoneyMiddleText(StringUtil.getPrice(Double.parseDouble(normalPrice.toString())*base_shebao/100));
				}else{
					ttvSocialMedical.setMoneyMiddleText("0.00");
				}
				break;
			case R.id.ttvSocialUnemploy:
				if(!TextUtils.isEmpty(ttvSocialUnemploy.getRateRightText())){
					ttvSocialUnemploy.setMoneyMiddleText(StringUtil.getPrice(Double.parseDouble(normalPrice.toString())*base_shebao/100));
				}else{
					ttvSocialUnemploy.setMoneyMiddleText("0.00");
				}
				break;
			// The housing fund item is the only rate field that multiplies by base_gjj rather than
			// base_shebao.
			case R.id.ttvSocialFund:
				if(!TextUtils.isEmpty(ttvSocialFund.getRateRightText())){
					ttvSocialFund.setMoneyMiddleText(StringUtil.getPrice(Double.parseDouble(normalPrice.toString())*base_gjj/100));
				}else{
					ttvSocialFund.setMoneyMiddleText("0.00");
				}
				break;
			case R.id.llSocialBaseLabel://社保基数改变
				changeShebao(normalPrice.toString());
				break;
			case R.id.llSocialBaseFund://公积金基数改变
				changeGongjijin(normalPrice.toString());
				break;
			default:
				break;
			}
		}
		
		public void afterTextChanged(Editable s) {
           
		}
	}
}
