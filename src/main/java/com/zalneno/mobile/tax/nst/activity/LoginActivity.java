/*
 * Signs a taxpayer in: the screen loads a captcha image, checks that ID, password and captcha are
 * filled, encrypts the password with AESUtils and sends an nsrDl call to DjServiceProvider. The
 * login callback either shows the server message, usually fetching a fresh captcha, or stores the
 * taxpayer in NstApp globals. On success it also fetches the unread-notice count, starts
 * NoticeService, caches the login name and finishes, optionally opening a requested activity
 * first. Each answered attempt is reported as an analytics event built from the request parameters
 * and timed from doLogin, and a TextWatcher keeps the ID field in upper case.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.zalneno.mobile.tax.nst.model.NSRInfo;
import com.zalneno.mobile.tax.nst.model.TaxNotifyCountResult;
import com.zalneno.mobile.tax.nst.service.NoticeService;
import com.zalneno.mobile.tax.nst.utils.AESUtils;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.EditView;
import com.google.gson.Gson;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

@ActivityDesc("登录页面")
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    final String TAG = getClass().getSimpleName();
    /**
     * Config key for the last successfully logged-in ID; init reads it to prefill the name field
     * and move focus to the password, and the success branch writes it.
     */
    final String KEY = getClass().getName() + ".NAME_CACHE";
    private EditView edvLoginName; //纳税人识别号
    private EditView edvLoginPaw; //登录密码
    private EditView edvLoginCheckCode; //验证码
    private Button btnCancel;
    private Button btnLogin;
    /**
     * Created per login attempt in doLogin and completed in the callback; while it is still null,
     * no event is sent.
     */
    private EventInfo eventInfo = null;
    private Gson gson = new Gson();
    //按钮登陆前，先存储事件，成功后再关闭
    private long startMillis = 0L;
    /**
     * Optional activity from the targetActivity extra, opened after a successful login before this
     * screen finishes.
     */
    private Class targetActivity;
    private static final String SERVICE_LOGIN = "DjServiceProvider";
    private static final String METHOD_LOGIN = "nsrDl";
    private static final String SEED = "REPLACE_WITH_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        init();
    }

    private void init() {
        edvLoginName = (EditView) findViewById(R.id.edvLoginName);
        edvLoginName.setTextChangedListener(twNsrsbh);
        edvLoginPaw = (EditView) findViewById(R.id.edvLoginPaw);
        edvLoginCheckCode = (EditView) findViewById(R.id.edvLoginCheckCode);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        edvLoginName.setFocusedMiddleText();
        String cache_String=ConfigTools.getConfigValue(KEY, "", false);
        if(!TextUtils.isEmpty(cache_String)){
            edvLoginName.setEditMiddleText(cache_String);
            edvLoginPaw.setFocusedMiddleText();
        }
        btnLogin.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        edvLoginCheckCode.setRightClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            // Any Serializable extra under targetActivity is cast to Class, so callers must pass a
            // Class object.
            Serializable targetActv = intent.getSerializableExtra("targetActivity");
            if (targetActv != null) {
                targetActivity = (Class) targetActv;
            }
        }
        // A captcha is requested as soon as the screen opens, so the code field has an image to
        // match.
        requestVerifyCode();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLogin) {
            doLogin();
        } else if (v.getId() == R.id.btnCancel) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.ibEditRight) {
            //点击更换验证码服务
            requestVerifyCode();
        }
    }




    private void requestVerifyCode() {
        Map<String, Object> body = new HashMap<>();
        ParamUtil.addVerifyInfo2Param(this, body);
        // Fetched from the separate captcha URL with empty service and method names; the reply
        // bytes go to veriry_callback.
        new LogicTask(veriry_callback, this, false).execute(new Request(NstApp.url_yzm, "", "", body, true));
    }

    LogicCallback<byte[]> veriry_callback = new LogicCallback<byte[]>() {
        @Override
        public void onComplete(byte[] result) {
            // The reply is raw image bytes; a null reply shows the unavailable-code drawable
            // instead of an image.
            if (result != null) {
                Bitmap bitmap = ImageUtil.bytesToBitmap(result);
                edvLoginCheckCode.setRightBitmap(bitmap);
            } else {
                edvLoginCheckCode.setRightDrawable(getResources().getDrawable(R.drawable.verify_code_not_avalible));
            }
        }
    };

    private void doLogin() {
        String loginName = edvLoginName.getEditMiddleText();
        String loginPassword = edvLoginPaw.getEditMiddleText();
        String loginCode = edvLoginCheckCode.getEditMiddleText();
        // Nothing is sent unless validate passes, and validate has already shown a toast for the
        // first empty field.
        boolean isValidate = validate(loginName, loginPassword, loginCode);
        if (isValidate) {
            String strMd5Paw;
            try {
                // If encryption throws, the attempt ends with only a stack trace: no request and
                // no event.
                strMd5Paw = AESUtils.encrypt(SEED,loginPassword);
          } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            Map<String, Object> param = new HashMap<>();
            // The ID is upper-cased again here, matching what the TextWatcher shows, and the code
            // is re-read from its field.
            param.put("NSRSBH", edvLoginName.getEditMiddleText().toUpperCase());
            param.put("PSW", strMd5Paw);
            param.put("YZM", edvLoginCheckCode.getEditMiddleText());
            param.put("APP_VERISON_NAME", CommonUtil.getVersion(this));
            ParamUtil.addVerifyInfo2Param(this, param);
            // The event stores the JSON of the full request map, including the verify info that
            // ParamUtil just added.
            eventInfo = new EventInfo(gson.toJson(param));
            eventInfo.setStartTime(DateUtils.getCurrentTime());
            startMillis = System.currentTimeMillis();
            new LogicTask(loginCallback, this).execute(new Request(NstApp.url, SERVICE_LOGIN, METHOD_LOGIN, param));
        }
    }

    private void sendEventInfo(NSRInfo result,String rtnMsg){
        if (eventInfo != null) {
            eventInfo.setResContent(gson.toJson(result));
            eventInfo.setResult(rtnMsg);
            eventInfo.setEndTime(DateUtils.getCurrentTime());
            eventInfo.setDuration(String.valueOf(System.currentTimeMillis() - startMillis));
            EventUtil.postEvent(this, "31100", eventInfo);
        }

    }

    /**
     * Branches are checked in order. Exception or empty data, return code 2010 and return code
     * 9010 all show rtnMsg and report the event, but only the first two request a new captcha; any
     * other non-null reply counts as success.
     */
    LogicCallback<NSRInfo> loginCallback = new LogicCallback<NSRInfo>() {
        @Override
        public void onComplete(NSRInfo result) {
            if (result != null) {
                if (result.hasException()|| result.isEmptyData()) { //登录异常
                    sendEventInfo(result,result.getRtnMsg());
                    DialogUtil.alert(LoginActivity.this, result.getRtnMsg());
                    requestVerifyCode();
                } else if (!StringUtil.isEmpty(result.getRtnCode()) && result.getRtnCode().equals("2010")) {
                    sendEventInfo(result,result.getRtnMsg());
                    DialogUtil.alert(LoginActivity.this, result.getRtnMsg());
                    requestVerifyCode();
                } else if (!StringUtil.isEmpty(result.getRtnCode()) && result.getRtnCode().equals("9010")) {
                    sendEventInfo(result,result.getRtnMsg());
                    DialogUtil.alert(LoginActivity.this, result.getRtnMsg());
                } else {
                    sendEventInfo(result,"登录成功");
                    //登录完成，处理存储设置
                    NstApp.nsrInfo = result;
                    NstApp.isLogin = true;
                    NstApp.isSessionValidate = true;
                    MaasAgent.userId = result.getNSRSBH();
                    MaasAgent.userName = result.getNSRMC();
                    //查询通知未读数量并存储（新用户的）
                    queryTaxNotifyUnreadNum();
                    // 同时开启后台
                    Intent intent = new Intent(LoginActivity.this, NoticeService.class);
                    startService(intent);
                    // Caches the ID as it appears in the field, which the TextWatcher keeps in
                    // upper case.
                    ConfigTools.setConfigValue(KEY, edvLoginName.getEditMiddleText(), false);
                    setResult(Activity.RESULT_OK);
                    // RESULT_OK is set whether or not a target activity is opened, so a caller
                    // waiting for a result still gets it after finish.
                    if(targetActivity!=null){
                        startActivity(new Intent(LoginActivity.this, targetActivity));
                    }
                    finish();
                }
            } else {
                // A null result skips sendEventInfo, so this event has no end time or duration,
                // and the typed code is cleared for the new captcha.
                LogUtils.d(LoginActivity.this, TAG, "登录失败");
                if (eventInfo != null) {
                    eventInfo.setResContent(gson.toJson(result));
                    eventInfo.setResult("登录失败");
                    EventUtil.postEvent(LoginActivity.this, "31100", eventInfo);
                }
                requestVerifyCode();
                edvLoginCheckCode.setEditMiddleText("");
            }
        }
    };

    /**
     * Checks name, password and code in that order and toasts only the first empty one; returns
     * true only when all three have text.
     */
    private boolean validate(String loginName, String loginPassword, String loginCode) {
        boolean isOk = false;
        if (StringUtil.isEmpty(loginName)) {
            DialogUtil.toast(LoginActivity.this, "请输入纳税人名称");
        } else if (StringUtil.isEmpty(loginPassword)) {
            DialogUtil.toast(LoginActivity.this, "请输入密码");
        } else if (StringUtil.isEmpty(loginCode)) {
            DialogUtil.toast(LoginActivity.this, "请输入验证码");
        } else {
            isOk = true;
        }

        return isOk;
    }

    /**
     * State for twNsrsbh: 0 is idle, 1 means the field was just cleared, 2 means the upper-case
     * text was just appended back.
     */
    private int changeCase = 0;
    private TextWatcher twNsrsbh = new TextWatcher() {
        private String srString;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Rewrites the field in upper case by editing the Editable, which re-enters this method.
        // Typing "ab" runs like this: state 0 saves "AB", sets 1 and clears; the clear re-enters
        // with state 1, which sets 2 and appends "AB"; that append re-enters with state 2 and
        // resets to 0. Empty text keeps state 0, so nothing is appended back.
        @Override
        public void afterTextChanged(Editable s) {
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
            } else if (changeCase == 2) {
                changeCase = 0;
            }
        }
    };

    /**
     * Runs right after a successful login. The count from getWdtxNum is saved under
     * NoticeService.UNREAD_NOTICE_NUM; a reply with an exception or an empty total leaves the
     * stored value unchanged.
     */
    private void queryTaxNotifyUnreadNum() {
        Map<String, Object> param = new HashMap<String, Object>();
        if (NstApp.nsrInfo != null) {
            param.put("NSRSBH",NstApp.nsrInfo.getNSRSBH());
            new LogicTask(new LogicCallback<TaxNotifyCountResult>() {
                @Override
                public void onComplete(TaxNotifyCountResult result) {
                    if ((result != null) && !result.hasException()) {
                        String total = result.getTotal();
                        if (!StringUtil.isEmpty(total)) {
                            // total must be a decimal integer string; anything else makes parseInt
                            // throw NumberFormatException.
                            int unreadNum = Integer.parseInt(total);
                            ConfigTools.setConfigValue(NoticeService.UNREAD_NOTICE_NUM,unreadNum, true);
                        }
                    }
                }
            }, LoginActivity.this, false, false).execute(new Request(NstApp.url, "mobiletztx", "getWdtxNum", param));
        }
    }

    /**
     * Returns the lowercase hex MD5 of the string's UTF-8 bytes, two characters per byte.
     */
    private String md5(final String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // toHexString drops leading zeros, so bytes under 0x10 get a 0 prefix: 0x0a becomes
            // "0a" rather than "a".
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }
    final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {}

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {}
    };
}
