/*
 * Personal income tax login screen. On creation it prefills the taxpayer identifier cached after
 * the last successful login, reads an optional "targetActivity" class from the intent and fetches
 * a captcha image. Login validates the three fields, encrypts the password with AESUtils using
 * SEED, and sends the fields through LogicTask to zrrDl on DjServiceProvider. loginCallback then
 * publishes the result to NstApp and opens GsWszmCxActivity, or shows the server message.
 * eventInfo and startMillis are set just before each login request and feed the 31100 tracking
 * event that each outcome posts.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.zalneno.mobile.common.analysis.MaasAgent;
import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.analysis.objects.EventInfo;
import com.zalneno.mobile.common.analysis.utils.CommonUtil;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.ImageUtil;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.common.utils.ParamUtil;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.MobileValidInfo;
import com.zalneno.mobile.tax.nst.model.ZRRInfo;
import com.zalneno.mobile.tax.nst.utils.AESUtils;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.EditView;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@ActivityDesc("个人所得税查询登录页面")
public class GsLoginActivity extends BaseActivity implements View.OnClickListener {
	final String TAG = GsLoginActivity.this.getClass().getSimpleName();
	// 缓存纳税人识别号的Key
	final String KEY = GsLoginActivity.this.getClass().getName() + ".NAME_CACHE";

	public static final String CACHE_KEY = GsLoginActivity.class.getName() + "." + "MOBILEVALID_CACHE";

	private static final String SERVICE_LOGIN = "DjServiceProvider";
	private static final String METHOD_LOGIN = "zrrDl";
	/**
	 * Key handed to AESUtils.encrypt for the password; the same value is used on every login.
	 */
	private static final String SEED = "SEED_PLACEHOLDER";

	private EditView edvLoginName;
	private EditView edvLoginPaw;
	private EditView edvLoginCheckCode;
	private Button btnLogin;
	private Button btnCancel;
	/**
	 * Set only when the launching intent carries a "targetActivity" extra; otherwise it stays
	 * null.
	 */
	private Class targetActivity;

	private Handler handler;
	Dialog confirmsubmitDialog;

	private EditView validtext;
	private MobileValidInfo yzminfo;

	int count = 60;

	int index = 0;

	// 事件追踪
	private EventInfo eventInfo = null;
	private Gson gson = new Gson();
	private long startMillis = 0L;// 开始时间

	// 纳税人识别号转大写的状态
	private int changeCase = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gs_login_activity);
		init();
	}

	private void init() {
		edvLoginName = (EditView) findViewById(R.id.edvLoginName);
		edvLoginName.setTextChangedListener(twNsrsbh);
		edvLoginPaw = (EditView) findViewById(R.id.edvLoginPaw);
		edvLoginCheckCode = (EditView) findViewById(R.id.edvLoginCheckCode);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		handler = new Handler();

		edvLoginName.setFocusedMiddleText();

		// With a cached identifier, the name is filled in and focus moves straight to the password
		// field.
		String name = ConfigTools.getConfigValue(KEY, "", false);
		if (!TextUtils.isEmpty(name)) {
			edvLoginName.setEditMiddleText(name);
			edvLoginPaw.setFocusedMiddleText();
		}

		btnLogin.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		// The refresh icon on the captcha field reports R.id.ibEditRight to onClick, which fetches
		// a new image.
		edvLoginCheckCode.setRightClickListener(this);

		Intent intent = getIntent();
		if (intent != null) {
			Serializable obj = intent
					.getSerializableExtra("targetActivity");
			if (obj != null) {
				targetActivity = (Class) obj;
			}
		}

		// The captcha is requested at once so an image is ready before the first login attempt.
		requestVerifyCode();
		
	}

	@Override
	public void onClick(View v) {
		// 登录
		if (v.getId() == R.id.btnLogin) {
			doLogin();
		} else if (v.getId() == R.id.btnCancel) { // 取消
			setResult(RESULT_CANCELED);
			finish();
		}else if(v.getId() == R.id.ibEditRight){
			requestVerifyCode();
		}
	}

	private void requestVerifyCode() {
		Map<String, Object> body = new HashMap<String, Object>();
		ParamUtil.addVerifyInfo2Param(GsLoginActivity.this, body);
		// The body carries only the verification info added by ParamUtil; the callback receives
		// the captcha as raw image bytes.
		new LogicTask<byte[]>(veriry_callback, this, false).execute(new Request(NstApp.url_yzm, "", "", body, true));
	}
	
	LogicCallback<byte[]> veriry_callback = new LogicCallback<byte[]>() {

		@Override
		public void onComplete(byte[] result) {
			// A null result means no image arrived, so a fixed "not available" drawable is shown
			// instead.
			if (result != null) {
				Bitmap bitmap = ImageUtil.bytesToBitmap(result);
				edvLoginCheckCode.setRightBitmap(bitmap);
			} else {
				edvLoginCheckCode.setRightDrawable(getResources().getDrawable(R.drawable.verify_code_not_avalible));
			}
		}
	};

	/**
	 * Nothing is sent when validate fails. If encryption throws, the stack trace is printed and
	 * the method returns silently, leaving no message for the user.
	 */
	public void loginNow() {
			String loginName = edvLoginName.getEditMiddleText();
			String loginPassword = edvLoginPaw.getEditMiddleText();
			String loginCode = edvLoginCheckCode.getEditMiddleText();
			boolean isValidate = validate(loginName, loginPassword, loginCode);
			if (isValidate) {

				String strMd5Paw = "";
				try {
					strMd5Paw = AESUtils.encrypt(SEED, loginPassword);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}


				Map<String, Object> param = new HashMap<String, Object>();
				// The identifier is upper-cased again here, while the value cached on success is
				// the raw field text.
				param.put("NSRSBH", edvLoginName.getEditMiddleText().toUpperCase());
				param.put("PSW", strMd5Paw);
				param.put("YZM", edvLoginCheckCode.getEditMiddleText());
				param.put("APP_VERISON_NAME", CommonUtil.getVersion(GsLoginActivity.this));

				ParamUtil.addVerifyInfo2Param(this, param);

				// The request parameters are recorded as JSON, and startMillis marks the start
				// used for the duration in sendEventInfo.
				eventInfo = new EventInfo(gson.toJson(param));
				eventInfo.setStartTime(DateUtils.getCurrentTime());
				startMillis = System.currentTimeMillis();
				new LogicTask<ZRRInfo>(loginCallback, this).execute(new Request(NstApp.url,
						SERVICE_LOGIN, METHOD_LOGIN, param));

			}
	}


	LogicCallback<ZRRInfo> loginCallback = new LogicCallback<ZRRInfo>() {

		@Override
		public void onComplete(ZRRInfo result) {
			// For any non-null result, an open GsWszmCxActivity is finished first, so only a
			// successful login leaves a list screen open, and that screen is a fresh one.
			if (result != null) {
				// 关闭已打开的个税完税信息页面
				if(GsWszmCxActivity.instance != null)
					GsWszmCxActivity.instance.finish();
				if (result.hasException() || result.isEmptyData()) {
					sendEventInfo(result, result.getRtnMsg());

					DialogUtil.alert(GsLoginActivity.this, result.getRtnMsg());
					requestVerifyCode();
				} else {
					// Return code 2010 is handled like a failure and reloads the captcha. Code
					// 9010 only shows the message and keeps the current captcha.
					if (!StringUtil.isEmpty(result.getRtnCode()) && result.getRtnCode().equals("2010")) {
						sendEventInfo(result, result.getRtnMsg());
						DialogUtil.alert(GsLoginActivity.this, result.getRtnMsg());
						requestVerifyCode();
					}
					else if(!StringUtil.isEmpty(result.getRtnCode()) && result.getRtnCode().equals("9010")){
						sendEventInfo(result, result.getRtnMsg());
						DialogUtil.alert(GsLoginActivity.this, result.getRtnMsg());
					} else {
						sendEventInfo(result, "登录成功");

						// These statics are the shared session; GsWszmCxActivity builds every
						// query from NstApp.zrrInfo.
						NstApp.zrrInfo = result;
						NstApp.isLoginByGs = true;
						NstApp.isSessionValidateByGs = true;

						MaasAgent.userId = result.getNSRSBH();
						MaasAgent.userName = result.getNSRMC();

						ConfigTools.setConfigValue(KEY, edvLoginName.getEditMiddleText(), false);

						// RESULT_OK is what GsWszmCxActivity.onActivityResult checks before
						// rerunning its pending query.
						setResult(RESULT_OK);
						startActivity(new Intent(GsLoginActivity.this, GsWszmCxActivity.class));
						finish();
					}
				}
			} else {
				// A null result posts the event without end time or duration, unlike
				// sendEventInfo. The captcha is then reloaded and its input cleared.
				LogUtils.d(GsLoginActivity.this, TAG, "登录失败");
				if (eventInfo != null) {
					eventInfo.setResContent(gson.toJson(result));
					eventInfo.setResult("登录失败");
					EventUtil.postEvent(GsLoginActivity.this, "31100", eventInfo);
				}
				requestVerifyCode();
				edvLoginCheckCode.setEditMiddleText("");
			}
		}
	};

	final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}
	};


	private TextWatcher twNsrsbh = new TextWatcher() {
		private String srString;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Upper-cases by re-entering itself. Typing "a" in state 0 saves "A", sets state 1 and
			// clears the text. That re-entry appends "A" and sets state 2, and the last re-entry
			// resets the state to 0. An empty text leaves the state at 0.
			if (changeCase == 0) {
				srString = s.toString().toUpperCase();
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

	private void doLogin() {
		loginNow();
	}

	/**
	 * Does nothing before the first login request, while eventInfo is still null. The duration is
	 * the time in milliseconds since startMillis.
	 */
	private void sendEventInfo(ZRRInfo result, String msg) {
		if (eventInfo != null) {
			eventInfo.setResContent(gson.toJson(result));
			eventInfo.setResult(msg);
			eventInfo.setEndTime(DateUtils.getCurrentTime());
			eventInfo.setDuration(String.valueOf(System.currentTimeMillis() - startMillis));
			EventUtil.postEvent(GsLoginActivity.this, "31100", eventInfo);
		}
	}

	/**
	 * Checks the name, then the password, then the code, and toasts only the first empty one. It
	 * returns true only when all three are non-empty.
	 */
	private boolean validate(String loginName, String loginPassword, String loginCode) {
		boolean result = false;
		if (StringUtil.isEmpty(loginName)) {
			DialogUtil.toast(GsLoginActivity.this, "请输入纳税人名称");
		} else if (StringUtil.isEmpty(loginPassword)) {
			DialogUtil.toast(GsLoginActivity.this, "请输入密码");
		} else if (StringUtil.isEmpty(loginCode)) {
			DialogUtil.toast(GsLoginActivity.this, "请输入验证码");
		} else {
			result = true;
		}
		return result;
	}

}
