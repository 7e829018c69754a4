/*
 * Screen where a user checks an invoice by entering its code, its number and an image verification
 * code, then sends them to a remote query service. A captcha image is fetched on every resume and
 * on each tap of the image, and each fetch clears the typed code. The invoice code and number can
 * instead be filled from an OCR screen, whose answer comes back under request code 1. The search
 * button runs input checks first, then builds a request body whose JSON, start time and start
 * millis are kept so the result callback can post a timed analytics event. Depending on the
 * returned code, the callback shows an alert, refreshes the captcha, or opens the detail screen
 * with the result.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.analysis.objects.EventInfo;
import com.zalneno.mobile.common.model.KeyPair;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.ocr.OcrActivity;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.ImageUtil;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.common.utils.ParamUtil;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.InvoiceInfo;
import com.zalneno.mobile.tax.nst.model.KeyPairList;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.utils.OcrUtil;
import com.zalneno.mobile.tax.nst.widget.EditView;
import com.zalneno.mobile.tax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发票验真Activity
 */
@ActivityDesc("发票验真")
public class PublicValidateActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = PublicValidateActivity.class.getName();
	/* 服务名 */
	private static final String SERVICE_SEARCH = "DzswjFpService";
	/* 方法名 */
	private static final String METHOD_SEARCH = "nsrFpCx";


	private TitleView ttlValidatetitle;// 标题

	private LinearLayout llInputLayout ; 
	
	private EditView edvValidateTaxCode;// 发票代码

	private EditView edvValidateTaxNum;// 发票号码

	private EditView edvValidateVrf;// 验证码

	private Button btnValidateSearch; // 查询
	
	public Bitmap bitmap;
	
	String isAward = "";
	public static final String IS_YJFP = "is_yjfp";


	public ArrayAdapter<KeyPair> adapter = null;

	List<KeyPair> dataList = new ArrayList<KeyPair>();

	/**
	 * Lower-cased copy of the last user entry, held between the clear pass and the append pass of
	 * the watcher below.
	 */
	private String srString;

	/**
	 * State of the lower-casing watcher: 0 waits for a user edit, 1 means the text was just
	 * cleared and the lower-cased copy must be appended, 2 means the append just happened and its
	 * callback must be ignored.
	 */
	int changeCase = 0;

	/**
	 * 验证码输入监听：先清空输入，再以小写形式重新写入
	 */
	private TextWatcher yzmTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each user edit causes three passes, because clear() and append() fire this callback
			// again. Typing "AB" gives a first pass that stores "ab" and clears (state 1), a
			// second that appends "ab" (state 2), and a third that sees the appended text and
			// resets to 0. An edit that leaves the field empty keeps state 0.
			if (changeCase == 0) {
				srString = s.toString().toLowerCase();
				if (s.toString().equals("")) {
					changeCase = 0;
				} else {
					changeCase = 1;
				}
				s.clear();
			} else if (changeCase == 1) {
				changeCase = 2;
				s.append(srString);
			} else {
				changeCase = 0;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_validate_activity);
		EventUtil.postEvent(this, "10401");
		init();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Fetching here gives a fresh captcha on first show and again whenever the user returns,
		// for example from the OCR or detail screen.
		gerVerify();
	}

	private void init() {
		
		ttlValidatetitle = (TitleView) findViewById(R.id.ttlValidatetitle);
		
		llInputLayout = (LinearLayout) findViewById(R.id.llInputLayout);

		edvValidateTaxCode = (EditView) findViewById(R.id.edvValidateTaxCode);

		edvValidateTaxNum = (EditView) findViewById(R.id.edvValidateTaxNum);

		edvValidateVrf = (EditView) findViewById(R.id.edvValidateVrf);
		//设置验证码图片大小
		ImageButton ibImage = edvValidateVrf.getRightImageButton();
		// The captcha image button is sized to 115 x 35 dp and pinned to the right of its parent,
		// and FIT_XY stretches the returned image to fill that box.
		int pxHeight = UIUtil.dip2px(this, 35);
		int pxWidth = UIUtil.dip2px(this, 115);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(pxWidth, pxHeight);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ibImage.setLayoutParams(lp);
		ibImage.setScaleType(ImageView.ScaleType.FIT_XY);
		
		btnValidateSearch = (Button) findViewById(R.id.btnValidateSearch);
		
		// The title's left button, the captcha image and the search button all go to this
		// activity's onClick; the code field's scan icon has its own listener.
		ttlValidatetitle.setLeftClickListener(this);
		edvValidateVrf.setRightClickListener(this);
		btnValidateSearch.setOnClickListener(this);
		//发票代码扫描图标监听
		edvValidateTaxCode.setRightClickListener(new OcrListener());
		
	}
	
	private class OcrListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The OCR screen is opened only when external storage reports the mounted state;
			// request code 1 ties its answer to onActivityResult.
			if (Environment.getExternalStorageState().equals("mounted")) {
				Intent cameraIntent = new Intent(PublicValidateActivity.this, OcrActivity.class);
				startActivityForResult(cameraIntent, 1);
			} else {
				DialogUtil.toast(PublicValidateActivity.this, "SD卡不存在");
			}
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful answer to request 1 is used. OcrUtil splits the recognised text so
		// that element 0 fills the invoice code and element 1 the invoice number, and the user is
		// asked to check both. The base class is called in every case.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// 获取传递的数据
			String text = data.getStringExtra("text");
			String[] ss = OcrUtil.dealResult(text);
			LogUtils.i(this, TAG, "识别结果：\n" + text + "\n发票代码：" + ss[0] + "\n发票号码：" + ss[1]);
			edvValidateTaxCode.setEditMiddleText(ss[0]);
			edvValidateTaxNum.setEditMiddleText(ss[1]);
			DialogUtil.toastLong(this, "请核对扫描结果是否正确");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 把预览数据转换成图片
	 */
	private Bitmap parseData2Bitmap(byte[] data) {
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display defaultDisplay = windowManager.getDefaultDisplay();
		int winWidth = defaultDisplay.getWidth();
		int winHeight = defaultDisplay.getHeight();
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		//向右旋转90度
		Matrix matrix1 = new Matrix();
		matrix1.postRotate(90);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix1, false);
		//根据预览图的宽高对图片进行缩放
		int Width = bitmap.getWidth();
		int Height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float sy = (float)winHeight / Height;
		matrix.postScale((float)winWidth / Width, sy);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, Width, Height, matrix, false);
		//对图片进行裁剪
		int left = (winWidth - winWidth * 4 / 5) / 2;
		int top = (int) (winHeight / 2 - winHeight / 16 - 20);
		if (sy == 1) {
			bitmap = Bitmap.createBitmap(bitmap, left, top, winWidth * 4
					/ 5 + 10, winHeight / 8 + 50);
		} else {
			bitmap = Bitmap.createBitmap(bitmap, left, top, winWidth
					* 4 / 5 + 10, winHeight / 8 + 50);
		}
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnValidateSearch:// 查询按钮
			// A search is sent only when every input check passes, and a tap on the captcha image
			// (the edit view's right button) fetches a new one. Every click, including the title's
			// left button, which has no case here, is then passed to the base class.
			boolean flag = isValidate();
			if (flag) {
				search();
			}
			break;
		case R.id.ibEditRight: //验证码
			gerVerify();
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * 获取验证码
	 */
	private void gerVerify() {
		// The request body carries only the common verification parameters added by ParamUtil; the
		// image bytes come back to veriry_callback.
		Map<String, Object> body = new HashMap<String, Object>();
		ParamUtil.addVerifyInfo2Param(this, body);
		new LogicTask<byte[]>(veriry_callback, this, false).execute(new Request(NstApp.url_yzm_doget, "", "", body, true, true));
	}

	/**
	 * 获取验证码返回数据
	 */
	LogicCallback<byte[]> veriry_callback = new LogicCallback<byte[]>() {
		@Override
		public void onComplete(byte[] result) {
			// Any typed code is cleared because it belonged to the previous image; a null response
			// shows the unavailable-image drawable instead.
			edvValidateVrf.setEditMiddleText("");
			if(result != null){
				Bitmap bitmap = ImageUtil.bytesToBitmap(result);
				edvValidateVrf.setRightBitmap(bitmap);
			}else{
				edvValidateVrf.setRightDrawable(getResources().getDrawable(R.drawable.verify_code_not_avalible));
			}
		}
	};
	
	/**
	 * 查询
	 */
	private void search() {
		// FP_DM, FPHM and YZM carry the invoice code, number and captcha text, and the common
		// verification parameters are added after them.
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("FP_DM", edvValidateTaxCode.getEditMiddleText());
		body.put("FPHM", edvValidateTaxNum.getEditMiddleText());
		body.put("YZM", edvValidateVrf.getEditMiddleText());
		ParamUtil.addVerifyInfo2Param(this, body);
		// The request JSON, start time and startMillis must be set before the task starts, because
		// sendEventInfo reads them when the callback fires; a second search overwrites them.
		eventInfo = new EventInfo(gson.toJson(body));
		eventInfo.setStartTime(DateUtils.getCurrentTime());
		startMillis = System.currentTimeMillis();
		new LogicTask<InvoiceInfo>(searchCallback, this).execute(new Request(NstApp.url, SERVICE_SEARCH, METHOD_SEARCH, body));
	}
	
	/**
	 * Holds the analytics record of the latest search; it stays null until the first search, so
	 * sendEventInfo posts nothing before that.
	 */
	private EventInfo eventInfo = null;
	private Gson gson = new Gson();
	private long startMillis = 0;
	/**
	 * Completes the pending record with the response as JSON, an outcome label, the end time and
	 * the elapsed milliseconds, then posts it. For example, a search started at 5000 ms and
	 * finished at 5420 ms records a duration of "420". A null result is serialised by Gson as JSON
	 * null.
	 */
	private void sendEventInfo(InvoiceInfo result, String string){
		if(eventInfo != null){
			eventInfo.setResContent(gson.toJson(result));
			eventInfo.setResult(string);
			eventInfo.setEndTime(DateUtils.getCurrentTime());
			eventInfo.setDuration(String.valueOf(System.currentTimeMillis()-startMillis));
			EventUtil.postEvent(this, "10403", eventInfo);
		}
	}
	
	/**
	 * 查询回调
	 */
	LogicCallback<InvoiceInfo> searchCallback = new LogicCallback<InvoiceInfo>() {
		@Override
		public void onComplete(InvoiceInfo result) {
			// Checks run in order. A null result, or one with an exception or empty-data flag,
			// refreshes the captcha. Code "2050" means an expired captcha, so a new one is fetched
			// and the field is cleared and focused. An empty code only alerts and posts no event.
			// Code "2010" alerts the server message. Otherwise the data counts as found when
			// either NSRMC or LGRQ is non-empty.
			if (result != null) {
				if (result.hasException() || result.isEmptyData()) { 
					DialogUtil.alert(PublicValidateActivity.this, result.getRtnMsg());
					gerVerify();
					sendEventInfo(result, result.getRtnMsg());
					return;
				} else {
					if (!"2050".equals(result.getRtnCode())) {
						if (!StringUtil.isEmpty(result.getRtnCode())) {
							if (result.getRtnCode().equals("2010")) {
								DialogUtil.alert(PublicValidateActivity.this, result.getRtnMsg());
								sendEventInfo(result, result.getRtnMsg());
								return;
							}
							if (StringUtil.isEmpty(result.getNSRMC()) && StringUtil.isEmpty(result.getLGRQ())) {
								sendEventInfo(result, result.getRtnMsg());
								DialogUtil.alert(PublicValidateActivity.this, "查询的数据不存在");
							} else {
								sendEventInfo(result, "查询成功");
								// The detail screen receives the whole result as a Serializable
								// under "result", plus the code and number as typed under "fpdm"
								// and "fphm".
								Intent intent = new Intent(PublicValidateActivity.this,PublicValidateDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("result", result);
								intent.putExtras(bundle);
								intent.putExtra("fpdm",edvValidateTaxCode.getEditMiddleText());
								intent.putExtra("fphm",edvValidateTaxNum.getEditMiddleText());
								startActivity(intent);
							}
						} else {
							DialogUtil.alert(PublicValidateActivity.this,"无查询结果");
						}
					} else {
						// 验证码失效，重新获取
						gerVerify();
						edvValidateVrf.setEditMiddleText("");
						edvValidateVrf.setFocusedMiddleText();
						sendEventInfo(result, "验证码失效");
					}
				}
			} else {
				gerVerify();
				edvValidateVrf.setEditMiddleText("");
				edvValidateVrf.setFocusedMiddleText();
				sendEventInfo(result, "查询失败");
			}

		}
	};
	
	/**
	 * 设置型号列表
	 * 
	 * @param result
	 */
	public void setTypeView(KeyPairList result) {
	
		List<KeyPair> resultList = result.getList();
		if (resultList != null) {
			for (KeyPair pair : resultList) {
				dataList.add(pair);
			}
		}
	}

	
	/**
	 * 验证输入
	 * 
	 * @return 验证是否成功
	 */
	private boolean isValidate() {
		boolean flag = false;
		// Checks stop at the first failure, which shows a toast and focuses that field. The empty
		// checks for code and number apply only when the field reports it is required, but the
		// length checks always apply: a code of "1234" fails with the 12-character notice, and a
		// number of "123456789" fails with the 8-character notice. The captcha only has to be
		// non-empty.
		if (edvValidateTaxCode.getRequireWritable()
				&& StringUtil.isEmpty(edvValidateTaxCode.getEditMiddleText())) { // 发票代码
			DialogUtil.toast(this, R.string.public_validate_notice_code);
			edvValidateTaxCode.setFocusedMiddleText();
		} else if(edvValidateTaxCode.getEditMiddleText().length() != 12){//发票代码长度必须为12
			DialogUtil.toast(this, R.string.public_validate_notice_code_length);
			edvValidateTaxCode.setFocusedMiddleText();
		} else if (edvValidateTaxNum.getRequireWritable()
				&& StringUtil.isEmpty(edvValidateTaxNum.getEditMiddleText())) {
			DialogUtil.toast(this, R.string.public_validate_notice_num);
			edvValidateTaxNum.setFocusedMiddleText();
		} else if(edvValidateTaxNum.getEditMiddleText().length() != 8){//发票号码长度必须为8
			DialogUtil.toast(this, R.string.public_validate_notice_num_length);
			edvValidateTaxNum.setFocusedMiddleText();
		} else if (StringUtil.isEmpty(edvValidateVrf.getEditMiddleText())) {
			DialogUtil.toast(this, R.string.public_stamp_notice_yzm2);
			edvValidateVrf.setFocusedMiddleText();
		} else {
			flag = true;
		}
		return flag;
	}

}
