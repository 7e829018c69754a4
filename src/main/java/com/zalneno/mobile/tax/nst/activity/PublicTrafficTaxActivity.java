/*
 * Lets a user look up vehicle and vessel tax payment records. Two spinners are filled: plate types
 * come from a local cache or, failing that, from the server, and years run from the current year
 * down to startYear. A verification-code image is fetched, and a query sends the chosen codes and
 * typed values to the search service. The selected year sets the static isNewData flag, which
 * decides whether the form asks for the last four frame digits or the owner name. Both query and
 * verifyCommon read that flag. A successful search passes the whole result to
 * PublicTrafficTaxDetailActivity, and failures show a message and fetch a fresh code image.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.KeyPair;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.ImageUtil;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.common.utils.ParamUtil;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.KeyPairList;
import com.zalneno.mobile.tax.nst.model.PublicTrafficTaxInfo;
import com.zalneno.mobile.tax.nst.model.PublicTrafficTaxResult;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.EditView;
import com.zalneno.mobile.tax.nst.widget.SpinnerView;
import com.zalneno.mobile.tax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ActivityDesc("车船税缴纳列表")
public class PublicTrafficTaxActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
	protected static final String TAG = PublicTrafficTaxActivity.class.getSimpleName();
    /**
     * Config key for the plate-type list stored as Gson JSON. initSpvTypeData reads it and
     * callBackHpzlSpinner writes it, so later launches can skip the network request.
     */
    private static final String CACHE_KEY = PublicTrafficTaxActivity.class.getName() + ".CCHPZL_LIST";
	private static final String METHOD_TYPE = "getDmList";
	private static final String SERVICE_TYPE = "publicDmService";
	private static final String METHOD_VERIRY = "";
	private static final String SERVICE_VERIRY = "";
    private static final String METHOD_LIST = "getCcsNsxx";
    private static final String SERVICE_SEARCH = "CcFcTdService";
    /**
     * Static, so one value is shared by every instance of this activity and outlives it.
     * onItemSelected sets it, query and verifyCommon branch on it, and it starts in frame-number
     * mode.
     */
    private static boolean isNewData = true;
    private static final int startYear=2008; 
    private EditView evCheckingCode, evNumber, evEnd4Number, evUsername;
    private TitleView ttlTrafficTax;
    private SpinnerView spvType, spvYear;
    private Button btnQuery;
    private LinearLayout llEditArea;
    
	private static final int REQUEST_CODE_DETAIL = 17;
	public static final String RESULT = "result";
	/**
	 * Step of twTrafficNumber's rewrite cycle: 0 is idle, 1 means the text was just cleared, and 2
	 * means it was just written back. srString holds the text between those steps.
	 */
	private int changeCase = 0;
	private String srString;//保存旧的字符串
	
      
	/**
     * 页面创建方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_traffic_tax_activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        EventUtil.postEvent(this, "10501");
        init();
    }

    /**
     * 初始化方法
     */
    protected void init() {
    	ttlTrafficTax = (TitleView) findViewById(R.id.ttlTrafficTax);
		spvType = (SpinnerView) findViewById(R.id.spvType);
		spvYear = (SpinnerView) findViewById(R.id.spvYear);
		evCheckingCode = (EditView) findViewById(R.id.evCheckingCode);
		evNumber = (EditView) findViewById(R.id.evNumber);
		evEnd4Number= (EditView) findViewById(R.id.evEnd4Number);
		evUsername= (EditView) findViewById(R.id.evUsername);
		btnQuery = (Button) findViewById(R.id.btnQuery);
		llEditArea= (LinearLayout) findViewById(R.id.llEditArea);
		
		/**标题监听器*/
		ttlTrafficTax.setLeftClickListener(this);
		/**查询按钮监听器*/
		btnQuery.setOnClickListener(this);
		/**验证码监听器*/
		evCheckingCode.setRightClickListener(this);
		/**车牌号码内容监听器*/
		evNumber.setTextChangedListener(twTrafficNumber);
		/**牌照号码获取焦点*/
		evNumber.setClickEditTextFocusEnd();
		/**车牌号码，下一步操作*/
		evNumber.setActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	evEnd4Number.setEditorFocus();
            	return false;
            }
		});
		/**车架号后4位，下一步操作*/
		evEnd4Number.setActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	evCheckingCode.setEditorFocus();
            	return false;
            }
		});
		/**初始化号牌种类信息*/
		initSpvTypeData();
		/**初始化查询年度*/
		initSpvYearData();
		/**选择年度*/
		spvYear.setOnSpinnerItemSelectedListener(this);
    } 
    
    /**
     * 页面自动刷新验证码
     */
    @Override
    protected void onResume() {
    	// Runs on every resume, including the first one after onCreate, so the code field and
    	// image are reset each time the screen becomes visible.
    	getVerify();
        super.onResume();	
    }

    /**管理List中的展示数据*/
    private List<KeyPair> list = new ArrayList<KeyPair>();
    private ArrayAdapter<KeyPair> adapter;
    /**初始化号牌种类Spinner中的数据，优先使用缓存*/
    @SuppressWarnings("unchecked")
    private void initSpvTypeData() {
        /**显示选择的号牌种类信息*/
        this.adapter = new ArrayAdapter<KeyPair>(this, R.layout.spinner_view_item_left_align, list);
        this.adapter.setDropDownViewResource(R.layout.spinner_view_select_item);
        spvType.setSpinnerAdapter(this.adapter);

		// Three cases fall back to the same server request with DMLB set to CCHPZL: no cached
		// JSON, JSON that parses to null, or a parsed list that is null or empty. Otherwise the
		// cached entries fill the spinner directly, before the default selection is applied.
		String json = ConfigTools.getConfigValue(CACHE_KEY, "");
		if (StringUtil.isEmpty(json)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("DMLB", "CCHPZL");
			LogicTask task = new LogicTask(callBackHpzlSpinner, PublicTrafficTaxActivity.this);
			task.execute(new Request(NstApp.url, SERVICE_TYPE, METHOD_TYPE, params));
		} else {
			KeyPairList keyPairList = new Gson().fromJson(json, KeyPairList.class);
			if (keyPairList != null) {
				List<KeyPair> dataList = keyPairList.getList();
				if (dataList != null && dataList.size() > 0) {
					list.addAll(dataList);
				
					setSpinnerSelected();
			        this.adapter.notifyDataSetChanged();
				} else {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("DMLB", "CCHPZL");
					LogicTask task = new LogicTask(callBackHpzlSpinner, PublicTrafficTaxActivity.this);
					task.execute(new Request(NstApp.url, SERVICE_TYPE, METHOD_TYPE, params));
				}
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("DMLB", "CCHPZL");
				LogicTask task = new LogicTask(callBackHpzlSpinner, PublicTrafficTaxActivity.this);
				task.execute(new Request(NstApp.url, SERVICE_TYPE, METHOD_TYPE, params));
			}
		}
    }
    
    /**
     * Selects the first entry whose SELECTED equals "Y" and stops there. Entries with a null
     * SELECTED are skipped, and if none match the current selection stays.
     */
    public void setSpinnerSelected() {
		for (int i = 0; i < list.size(); i++) {
			KeyPair reuslt  = list.get(i);
			if (reuslt.getSELECTED()!= null) {
				if (reuslt.getSELECTED().equals("Y")) {
					spvType.setSelection(i);
					break;
				} 
			}
		}
    }
    
  //年度下拉列表
	private void initSpvYearData() {
		int startSpinYear = startYear; 
		@SuppressWarnings("deprecation")
		int currentYear=Calendar.getInstance().get(Calendar.YEAR); 
		// One entry per year from the current year down to startYear, newest first, with the year
		// string as both key and label. With a current year two past startYear there are three
		// entries, and index 0 is the current year. onItemSelected indexes this array by spinner
		// position, so its order must match the adapter.
		keyPairsYears = new KeyPair[currentYear-startSpinYear+1];
		for(int i=0;i<keyPairsYears.length;i++){
			keyPairsYears[i] = new KeyPair(currentYear-i +"",currentYear-i +"");
		}  
		@SuppressWarnings("unchecked")
		ArrayAdapter<KeyPair> adapter = new ArrayAdapter<KeyPair>(this, R.layout.spinner_view_item_left_align,keyPairsYears);
		adapter.setDropDownViewResource(R.layout.spinner_view_select_item);
		spvYear.setSpinnerAdapter(adapter);
	}
    
    
    /**
     * 执行点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // btnQuery runs query, and a click with the ibEditRight id requests a new code image.
        // Other ids are left to super.onClick.
        switch (v.getId()) {
        case R.id.btnQuery:
            query();
            break;
        case R.id.ibEditRight:
        	getVerify();
        	break;
        default:
            break;
        }
    }
    
    /**
     * 处理业务逻辑，查询该车辆车船税缴纳信息。
     */
    private void query() {
		Bundle bundleTaxInfo = new Bundle();
		Map<String, Object> param = ParamUtil.getParamMap(bundleTaxInfo);
		
		// getSpinnerValue returns an empty string when nothing is selected, so verifyCommon can
		// test these values with StringUtil.isEmpty. The plate number is upper-cased before
		// sending.
		param.put("CCHPZL_DM", getSpinnerValue(spvType));
		param.put("ND", getSpinnerValue(spvYear));
		param.put("YZM", evCheckingCode.getEditMiddleText());
		param.put("CCPHM", evNumber.getEditMiddleText().toUpperCase());
        // Only one of CJH and CCZMC goes into the map, chosen by isNewData. verifyCommon reads the
        // same key under the same flag, so the two must agree.
        if (isNewData) {
			param.put("CJH", evEnd4Number.getEditMiddleText());
		} else {
			param.put("CCZMC", evUsername.getEditMiddleText());
		}
	
		/** 添加额外的身份验证信息 */
		ParamUtil.addVerifyInfo2Param(PublicTrafficTaxActivity.this, param);

		// Nothing is sent unless verifyCommon passes; on failure it has already shown a toast and,
		// for most fields, focused the one at fault.
		if (verifyCommon(param)) {
			LogicTask task = new LogicTask(searchCallback, this);
			task.execute(new Request(NstApp.url, SERVICE_SEARCH, METHOD_LIST, param));
		}
    }
    

	/**
	 * 获取Spinner的值
	 * @param spinner
	 * @return
	 */
	private String getSpinnerValue(SpinnerView spinner) {
		KeyPair keyPair = (KeyPair) spinner.getSelectedItem();
		if (keyPair != null && !StringUtil.isEmpty(keyPair.getDM())) {
			return keyPair.getDM();
		} else {
			return "";
		}
	}
    
	/**
     * 获取验证码图片信息
     */
    private void getVerify() {
		evCheckingCode.setEditMiddleText("");
        Map<String, Object> body = new HashMap<String, Object>();
        /** 添加额外的身份验证信息 */
        ParamUtil.addVerifyInfo2Param(PublicTrafficTaxActivity.this, body);
        LogicTask task = new LogicTask(veriryCallback, PublicTrafficTaxActivity.this, false);
        task.execute(new Request(NstApp.url_yzm, SERVICE_VERIRY, METHOD_VERIRY, body, true));
    }
    
    /**
	 * 请求号牌种类列表回调方法
	 */
	LogicCallback<KeyPairList> callBackHpzlSpinner = new LogicCallback<KeyPairList>() {

		@SuppressWarnings("unchecked")
		@Override
		public void onComplete(KeyPairList result) {
			// Checks run in order: missing result or list, then a server exception (shown with
			// rtnMsg), then empty data. Each alerts and returns before the cache write, so a
			// failed response is never stored.
			if (result == null || result.getList() == null) {
				DialogUtil.alert(PublicTrafficTaxActivity.this, "获取号牌种类出现错误，请检查网络");
				return;
			} else if (result.hasException()) {
				DialogUtil.alert(PublicTrafficTaxActivity.this, result.getRtnMsg());
				return;
			} else if (result.isEmptyData()) {
				// 数据为空
				DialogUtil.alert(PublicTrafficTaxActivity.this, "获取号牌种类出现错误，请检查网络");
				LogUtils.e(PublicTrafficTaxActivity.this, TAG, "服务器中号牌种类数据为空");
				return;
			} else {
				
				// 缓存号牌种类列表
				Gson gson = new Gson();
				String json = gson.toJson(result);
				ConfigTools.setConfigValue(CACHE_KEY, json);

				list.addAll(result.getList());
				setSpinnerSelected();
		        adapter.notifyDataSetChanged();
			}
		}
	};
    
    KeyPair[] keyPairsYears=null;
	/**
     * 车船税查询回调方法
     */
    LogicCallback<PublicTrafficTaxResult> searchCallback = new LogicCallback<PublicTrafficTaxResult>() {


        @Override
        public void onComplete(PublicTrafficTaxResult result) {
            // A null result only refreshes the code image and focuses its field, with no alert.
            if (result == null) {
            	getVerify();
            	evCheckingCode.setFocusedMiddleText();
                return;
            } 
            List<PublicTrafficTaxInfo> resultList = result.getList();
			// An exception or empty data is reported with the server's rtnMsg. Each failure path
			// calls getVerify so the next attempt starts with a new code image.
			if (result.hasException() || result.isEmptyData()) {
				DialogUtil.alert(PublicTrafficTaxActivity.this, result.getRtnMsg());
				getVerify();
            } else if (resultList != null) {	
				Intent intentResult = new Intent(PublicTrafficTaxActivity.this,
						PublicTrafficTaxDetailActivity.class);
				Bundle bundleInfo = new Bundle();
				// RESULT is "result", the same key PublicTrafficTaxDetailActivity passes to
				// getSerializableExtra, so the two must stay equal.
				bundleInfo.putSerializable(RESULT, result);
				intentResult.putExtras(bundleInfo);
				PublicTrafficTaxActivity.this.startActivity(intentResult);
			}else{
				getVerify();
				DialogUtil.alert(PublicTrafficTaxActivity.this, "没有查询到符合条件的结果");
			}
        }
    };
    
    /**
     * 普通用户验证码图
     */
    LogicCallback<byte[]> veriryCallback = new LogicCallback<byte[]>() {
        @Override
        public void onComplete(byte[] result) {
            if (result != null) {
            	Bitmap bitmap = ImageUtil.bytesToBitmap(result);
				evCheckingCode.setRightBitmap(bitmap);
            } else {
            	evCheckingCode.setRightDrawable(PublicTrafficTaxActivity.this
						.getResources().getDrawable(R.drawable.verify_code_not_avalible));
            }
        }
    };

    /**
     * 对页面数据内容的判断
     * true代表验证成功，false代表验证失败
     * @param param
     * @return
     */
    private boolean verifyCommon(Map<String, Object> param) {
    	
    	/**车牌号码*/
		String ccphm =  param.get("CCPHM").toString();
		/**号牌种类*/
		String hpzlDm =  param.get("CCHPZL_DM").toString();
		if(StringUtil.isEmpty(hpzlDm)){
			DialogUtil.toast(PublicTrafficTaxActivity.this, "请选择号牌种类");
		}else if(StringUtil.isEmpty(ccphm)||ccphm.trim().length()<3){
			DialogUtil.toast(PublicTrafficTaxActivity.this, "请输入车牌号码");
			evNumber.setFocusedOnTextEnd();
        } else {
        	// After the type and plate checks, isNewData selects the frame-number or owner-name
        	// check, followed by the code check. true comes only from the innermost success
        	// branches, and every other path reaches the final false.
        	if(isNewData) {
        		String cjh =  param.get("CJH").toString();
                if (StringUtil.isEmpty(cjh)) {
                    DialogUtil.toast(PublicTrafficTaxActivity.this, "请输入车架号后四位");
                    evEnd4Number.setFocusedMiddleText();
                } else {
                    /**验证码不能为空*/
                	if (StringUtil.isEmpty(param.get("YZM"))) {
            			DialogUtil.toast(PublicTrafficTaxActivity.this, "验证码不能为空");
            			evCheckingCode.setFocusedMiddleText();
            		} else {
                        return true;
                    }
                }
			} else {
				String cczmc =  param.get("CCZMC").toString();
				if(StringUtil.isEmpty(cczmc)) {
					DialogUtil.toast(PublicTrafficTaxActivity.this, "请输入车主名称");
					evUsername.setFocusedMiddleText();
				} else {
					/**验证码不能为空*/
	            	if (StringUtil.isEmpty(param.get("YZM"))) {
	        			DialogUtil.toast(PublicTrafficTaxActivity.this, "验证码不能为空");
	        			evCheckingCode.setFocusedMiddleText();
	        		} else {
	                    return true;
	                }
				}
			}
        }
		return false;
    }
    
    
    /**
     * 车牌号码内容变化监听：先清空再重新写入原字符串
     */ 
    private TextWatcher twTrafficNumber = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each edit starts a three-pass cycle. With changeCase 0 the text is saved in srString
			// and cleared. s.clear() re-enters this method with changeCase 1, which appends
			// srString back, and that append re-enters with changeCase 2, which resets to 0.
			// Typing "AB" thus ends with "AB" written again in place.
			if(changeCase==0){
				//保存原来的字符串
				srString = s.toString();
				if(s.toString().equals("")){
					changeCase = 0;
				}else{
					changeCase = 1;
				}
				s.clear();  //清除字符串
			}else if(changeCase==1){
				changeCase = 2;
				s.append(srString);
			}else{
				changeCase = 0;
			}
		 }
	};

	/**
	 * 年度选择
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// A year below 2013, parsed from the entry's DM, shows the owner-name field, hides the
		// frame-number field and sets isNewData false; 2013 and later do the reverse. Hidden
		// fields keep their text, but query reads only the field matching the flag.
		if(keyPairsYears.length>0){
			KeyPair key=keyPairsYears[position];
			if(Integer.parseInt(key.getDM())<2013){
				evUsername.setVisibility(View.VISIBLE);
				evEnd4Number.setVisibility(View.GONE);
				isNewData=false;
			}else{
				evUsername.setVisibility(View.GONE);
				evEnd4Number.setVisibility(View.VISIBLE);
				isNewData=true;
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
