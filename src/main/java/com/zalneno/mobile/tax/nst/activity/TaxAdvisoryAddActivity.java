/*
 * Screen where a user writes a consultation question, picks its type and gives a mobile number,
 * then sends it to the remote service. A click on the submit button runs the checks in isValidate.
 * It then builds a parameter map from the taxpayer id and the edit area's fields and sends it
 * through LogicTask. callBackSubmit then shows the server message, sends the user to log in, or
 * closes the screen with RESULT_OK. After a successful login, onActivityResult runs the same
 * submit again. The type spinner shows whatever is in the list field backing its adapter.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.KeyPair;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.RegexUtils;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.KeyPairList;
import com.zalneno.mobile.tax.nst.model.TaxAdvisoryAddResult;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.SpinnerView;
import com.zalneno.mobile.tax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问题咨询添加界面
 */
@ActivityDesc("问题咨询添加界面")
public class TaxAdvisoryAddActivity extends BaseActivity {
	
	protected static final String TAG = TaxAdvisoryAddActivity.class.getSimpleName();
	/**
	 * Request code for the login screen opened on session timeout; onActivityResult matches it to
	 * decide whether to resubmit.
	 */
	private static final int REQUEST_CODE_ADVISORY_ADD_LOGIN = 0x391;
	/**
	 * 查询提交服务的名称
	 */
	private static final String SERVICE_SUBMIT = "MobileSqzs";
	/**
	 * 查询Spinner控件服务的名称
	 */
	
	private static final String SERVICE_SPINNER_LIST = "publicDmService";
	/**
	 * 提交查询的方法名称
	 */
	private static final String METHOD_SUBMIT = "saveYwjhdyd";
	/**
	 * 获取Spinner控件列表的方法名称
	 */
	private static final String METHOD_SPINNER_LIST = "getDmListTemp";
	
	/**
	 * Config key, prefixed with this class's full name, under which callBackSpinner stores the
	 * fetched type list as JSON.
	 */
	private static final String CACHE_KEY = TaxAdvisoryAddActivity.class.getName() + ".ADVISORY_ADD_SPINNER";
	
	private TitleView ttlAdvisoryAdd;
	//咨询问题标题
	private EditText evQuestionTitle;
	//咨询问题内容
	private EditText evQuestionContent;
	//需要输入文本的内容区域
	private ViewGroup llEditArea;
	//咨询问题的类型
	private SpinnerView spvQuestionType;
	//咨询问题的电话号码
	private EditText evQuestionPhone;
	//提交按钮
	private Button btnSubmit;
	//适配器
	private ArrayAdapter<KeyPair> adapter;
	/**
	 * Backing list of the spinner adapter; the adapter is built on this same instance, so items
	 * added here appear once notifyDataSetChanged is called.
	 */
	private List<KeyPair> list = new ArrayList<KeyPair>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_advisory_add_activity);
		init();
		EventUtil.postEvent(this, "31003");
	}
	
	/**
	 * 初始化
	 */
	protected void init(){
		ttlAdvisoryAdd = (TitleView) findViewById(R.id.ttlAdvisoryAdd);
		evQuestionTitle = (EditText)findViewById(R.id.evQuestionTitle);
		evQuestionContent = (EditText)findViewById(R.id.evQuestionContent);
		llEditArea = (ViewGroup)findViewById(R.id.llEditArea);
		spvQuestionType = (SpinnerView)findViewById(R.id.spvQuestionType);
		evQuestionPhone = (EditText)findViewById(R.id.evQuestionPhone);
		// Limits the phone field to 11 characters, the same length isValidate requires.
		editLength(evQuestionPhone, 11);
		btnSubmit = (Button)findViewById(R.id.btnSubmit);
		
		ttlAdvisoryAdd.setLeftClickListener(this);
		btnSubmit.setOnClickListener(this);
		initSpvQuestionData();
	}
	/**
	 * 初始化数据选择控件
	 */
	private void initSpvQuestionData(){
		adapter = new ArrayAdapter<KeyPair>(this, R.layout.spinner_view_item_left_align, list);
		adapter.setDropDownViewResource(R.layout.spinner_view_select_item);
		spvQuestionType.setSpinnerAdapter(adapter);
		// The two fixed types are added after the adapter is attached, so the notify call below is
		// what makes the spinner show them.
		list.add(new KeyPair("税收业务问题", "01"));
		list.add(new KeyPair("系统操作问题", "02"));
		adapter.notifyDataSetChanged();
	}
	/**
	 * 获取数据的回调
	 */
	LogicCallback<KeyPairList> callBackSpinner = new LogicCallback<KeyPairList>() {
		@Override
		public void onComplete(KeyPairList result) {
			// Only a non-null result with a non-null list is cached and appended; appended items
			// follow the two fixed entries rather than replacing them.
			if(result != null && result.getList() != null){
				String json = new Gson().toJson(result);
				ConfigTools.setConfigValue(CACHE_KEY, json);
				list.addAll(result.getList());
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Other clicks, such as the title's left button, are handled only by the base class.
		if(v.getId() == R.id.btnSubmit){
			submit();
		}
	}
	
	/**
	 * 提交数据
	 */
	private void submit(){
		boolean isValidate = isValidate();
		if(isValidate){
			Map<String, Object> params = new HashMap<String, Object>();
			// The taxpayer id is sent only when taxpayer info is loaded; the form fields from the
			// edit area are then merged into the same map.
			if(NstApp.nsrInfo != null){
				params.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
			}
			UIUtil.setUI2Map(llEditArea, params);
			LogicTask task = new LogicTask(callBackSubmit, this);
			task.execute(new Request(app.url, SERVICE_SUBMIT, METHOD_SUBMIT, params));
		}
	}
	
	/**
	 * 提交数据的回调
	 */
	LogicCallback<TaxAdvisoryAddResult> callBackSubmit = new LogicCallback<TaxAdvisoryAddResult>() {
		
		@Override
		public void onComplete(TaxAdvisoryAddResult result) {
			// Checks run in order: exception, session timeout, empty data, then success; a null
			// result does nothing and leaves the screen open.
			if(result != null){
				if(result.hasException()){
					DialogUtil.alert(TaxAdvisoryAddActivity.this, result.getRtnMsg());
				}else if(result.hasSessionTimeout()){//登录时效过了
					Intent in = new Intent(TaxAdvisoryAddActivity.this, LoginActivity.class);
					startActivityForResult(in, REQUEST_CODE_ADVISORY_ADD_LOGIN);
				}else if(result.isEmptyData()){
					DialogUtil.alert(TaxAdvisoryAddActivity.this , result.getRtnMsg());
				}else{
					// On success, a non-empty message first shows a fixed notice and closes the
					// screen only when the user taps it; without a message the screen closes at
					// once. Either way the caller gets RESULT_OK.
					if (!StringUtil.isEmpty(result.getMsg())) {
						DialogUtil.alert(TaxAdvisoryAddActivity.this,
								"暂时只处理龙岗区纳税人提交的咨询",
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										setResult(RESULT_OK);
										finish();
									}
								});
					} else {
						setResult(RESULT_OK);
						finish();
					}
				}
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login resubmits, and isValidate runs again on the current field
		// values.
		if(requestCode == REQUEST_CODE_ADVISORY_ADD_LOGIN && resultCode == RESULT_OK){
			submit();
		}
	}
	
	/**
	 * 验证
	 * @return
	 */
	private boolean isValidate(){
		// Stays false unless every check passes; each failing check shows one toast, moves focus
		// to that field and skips the later checks. Example: the title "abc" has 3 characters
		// after trimming, which is below 5, so the title toast shows and content and phone are not
		// checked.
		boolean isValidate = false;
		String questionTitle = evQuestionTitle.getText().toString().trim();
		if(!StringUtil.isEmpty(questionTitle)){
			if(questionTitle.length()>50 || questionTitle.length()<5){
				DialogUtil.toast(this, "标题长度不小于5，不大于50");
				evQuestionTitle.requestFocus();
			}else{
				
				String questionContent = evQuestionContent.getText().toString().trim();
				// Content is optional: empty content passes, and only more than 2000 characters
				// fails.
				if(!StringUtil.isEmpty(questionContent) && questionContent.length() > 2000){
					DialogUtil.toast(this, "内容太长，最多2000字");
					evQuestionContent.requestFocus();
				}else{
					String questionPhone = evQuestionPhone.getText().toString().trim();
					// Phone is required, must be exactly 11 characters and must pass
					// RegexUtils.isMobileNO; a 10-digit entry gets the format toast without
					// reaching the regex.
					if(!StringUtil.isEmpty(questionPhone) && questionPhone.length() > 0){
						if(questionPhone.length() == 11){
							if(RegexUtils.isMobileNO(questionPhone)){
								isValidate = true;
							}else{
								DialogUtil.toast(this, "请输入正确格式的手机号码");
								evQuestionPhone.requestFocus();
							}
						}else{
							DialogUtil.toast(this, "请输入正确格式的手机号码");
							evQuestionPhone.requestFocus();
						}
					}else{
						DialogUtil.toast(this, "请输入手机号码");
						evQuestionPhone.requestFocus();
					}
				}
			}
		}else{
			DialogUtil.toast(this, "请输入咨询问题标题");
			evQuestionTitle.requestFocus();
		}
		return isValidate;
	}
	
	/**
	 * 设置EditView长度
	 * @param view
	 * @param length
	 */
	private void editLength(EditText view,int length){
		// The first filter returns null, which Android treats as keeping the typed text, so only
		// the LengthFilter alters input, cutting off anything beyond the given length.
		view.setFilters(new InputFilter[]{new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// 不修改输入内容
				return null;
			}
		}, new InputFilter.LengthFilter(length) });
	}
	
	
}
