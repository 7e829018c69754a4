/*
 * Drives SMS code verification for the current taxpayer and hands a pass or fail flag back to the
 * calling activity. On creation it asks the server whether a mobile number is bound, and that
 * callback is the only place mobileNum is filled. Tapping the get-code button sends a code request
 * and starts a background countdown thread that posts button updates through the handler.
 * Submitting sends the typed code for checking. The yzminfo record is created by the get-code step
 * and is then written by each callback and cached as JSON. Both exits finish the activity with
 * RESULT_OK and the boolean extra "yzmyztg".
 */
package com.zalneno.mobile.tax.nst.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.MobileValidInfo;
import com.zalneno.mobile.tax.nst.model.MobileValidResult;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.EditView;
import com.zalneno.mobile.tax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

@ActivityDesc(value="短信验证码服务")
public class MobileValidActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Key under which yzminfo is stored as JSON by setCacheinfo, scoped further by the taxpayer
	 * PK.
	 */
	public static final String CACHE_KEY = MobileValidActivity.class.getName()
			+ ".MOBILEVALID_CACHE";

	public static final String SERVICE_SENDDX = "SJSBInitService";

	/**
	 * Sending and checking use the same service name and differ only by method.
	 */
	public static final String SERVICE_VALID = "SJSBInitService";

	public static final String SERVICE_MOBILE_VALID = "mobilesbjkservice";

	public static final String METHOD_MOBILE_VALID = "getNsrsfbdsj";

	public static final String METHOD_SENDDX = "sendDXYZM";

	public static final String METHOD_VALID = "validDXYZM";

	private Handler handler;
	private TitleView validtitle;
	private Button hqyzmbtn;
	private Button btntj;
	private EditView validtext;

	private String mobileNum;
	private TextView tsxx;

	private String title;
	Intent intent;

	/**
	 * Countdown length in ticks, with one tick per second.
	 */
	int count = 60;
	/**
	 * Volatile because hqyzm resets it on the UI thread while the countdown thread increments it
	 * and reads it.
	 */
	volatile int index = 0;
	private Thread countdownThread;
	private MobileValidInfo yzminfo;

	/**
	 * True only after the bind lookup returns SFBD "Y".
	 */
	private boolean hasbanding;
	Dialog confirmsubmitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mobilevalid_activity);
		EventUtil.postEvent(this, "31210");
		intent = getIntent();
		handler = new Handler();
		init();

	}

	@Override
	protected void onDestroy() {
		// Interrupting wakes the countdown thread from sleep so its loop breaks. Clearing the
		// handler drops pending runners so none touch views after destroy.
		if (countdownThread != null)
			countdownThread.interrupt();
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void init() {
		title = intent.getStringExtra("title");
		validtitle = (TitleView) findViewById(R.id.validmobiletitle);
		validtitle.setLeftClickListener(this);
		validtext = (EditView) findViewById(R.id.validmobile);
		hqyzmbtn = (Button) findViewById(R.id.btnHQYZM);
		btntj = (Button) findViewById(R.id.btnTJ);
		hqyzmbtn.setOnClickListener(this);
		btntj.setOnClickListener(this);
		tsxx = (TextView) findViewById(R.id.yzmtsxx);
		// Starts the asynchronous bind lookup whose callback sets mobileNum, so a send before it
		// answers has no number.
		initMobile();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnHQYZM: {
			hqyzm();
			break;
		}
		case R.id.btnTJ: {
			submit();
			break;
		}
		case R.id.ibTitleLeft: {
			failValid();
			break;
		}
		default:
			break;
		}
	}

	private void submit() {
		validYzm();
	
	}

	/**
	 * The dialog is dismissed before finishing. Both exits return RESULT_OK, so the caller must
	 * read the "yzmyztg" extra.
	 */
	private void successValid() {
		if (confirmsubmitDialog != null)
			confirmsubmitDialog.dismiss();
		Intent inten = new Intent();
		inten.putExtra("yzmyztg", true);
		setResult(Activity.RESULT_OK, inten);
		this.finish();

	}

	private void failValid() {
		if (confirmsubmitDialog != null)
			confirmsubmitDialog.dismiss();
		Intent inten = new Intent();
		inten.putExtra("yzmyztg", false);
		setResult(Activity.RESULT_OK, inten);
		this.finish();

	}

	/**
	 * A fresh yzminfo replaces any earlier one, and the send callback writes the returned code and
	 * time into it.
	 */
	private void hqyzm() {

		sendDXYZM();

		yzminfo = new MobileValidInfo();
		index = 0;
		count = 60;

		// Countdown on the "get code" button, one tick per second
		countdownThread = new Thread() {
			public void run() {

				// Each pass posts a runner for the current index, then increments it and sleeps.
				// With count 60, runners carry values 0 through 60, which is 61 posts over about a
				// minute.
				do {

					handler.post(new yzmhqrunner());
					index++;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				} while (index <= count);
			}
		};
		countdownThread.start();
	}

	class yzmhqrunner implements Runnable {

		/**
		 * Captured at construction, before index++, so each runner shows its own tick even if the
		 * UI runs it late.
		 */
		private final int value = index;

		public void run() {

			// For example, value 5 shows the button as disabled with "(5)". Only value 60, the
			// last post, restores the text, style and clickability.
			if (value < count) {
				hqyzmbtn.setText("获取中(" + value + ")");
				hqyzmbtn.setBackgroundResource(R.drawable.login_cancle_btn_selector);
				hqyzmbtn.setClickable(false);

			} else {
				hqyzmbtn.setText(getString(R.string.hqyzm));
				hqyzmbtn.setBackgroundResource(R.drawable.login_btn_selector);
				hqyzmbtn.setClickable(true);

			}

		}

	}

	private void setCacheinfo() {

		String jsonInfo = new Gson().toJson(yzminfo);
		// The cache entry is per taxpayer, keyed by the PK, and the final true flag is passed
		// through to ConfigTools.
		ConfigTools.setConfigValue(CACHE_KEY, jsonInfo, NstApp.nsrInfo.getPK(),
				true);

	}

	private void sendDXYZM() {

		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("MOBILENUM", mobileNum);
		body.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
		LogicTask task = new LogicTask(SENDYZ_callback, this);
		task.execute(new Object[] { new Request(this.app.url,
				SERVICE_SENDDX, METHOD_SENDDX, body) });
	}

	private void validYzm() {

		// yzminfo stays null until hqyzm runs, so this blocks checking before any code was
		// requested.
		if (yzminfo == null) {
			DialogUtil.alert(this, "先获取短信验证码");
			return;
		}
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("DXYZM", validtext.getEditMiddleText());
		body.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
		body.put("MOBILENUM", mobileNum);

		// The typed code replaces the one stored by the send callback before the server answers.
		yzminfo.setYZM(validtext.getEditMiddleText());

		LogicTask task = new LogicTask(VALIDYZM_callback, this);
		task.execute(new Object[] { new Request(this.app.url,
				SERVICE_VALID, METHOD_VALID, body) });
	}

	private void initMobile() {
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
		LogicTask task = new LogicTask(this.bindmobile_callback, this);
		task.execute(new Object[] { new Request(this.app.url,
				SERVICE_MOBILE_VALID, METHOD_MOBILE_VALID, body) });
	}

	LogicCallback<MobileValidSendDXResult> SENDYZ_callback = new LogicCallback<MobileValidSendDXResult>() {

		@Override
		public void onComplete(MobileValidSendDXResult result) {

			if (result != null) {
				String rtncode = result.getRtnCode();
				String rtnMsg = result.getRtnMsg();

				// Only a return code of "2000", after trimming, takes this path. Any other code
				// shows the server's message and leaves yzminfo unchanged.
				if (rtncode != null && "2000".equals(rtncode.trim())) {

					String yzmintstr = result.getYZM();
					yzminfo.setLastupdatetime(System.currentTimeMillis());
					yzminfo.setYZM(yzmintstr);
					String msg = "短信验证码将发送到手机" + formatMobile(mobileNum)
							+ ",验证通过后30分钟有效.";
					DialogUtil.alert(MobileValidActivity.this, msg);
					setCacheinfo();
				} else {
					DialogUtil.alert(MobileValidActivity.this, rtnMsg);
				}

			}

		}

	};
	LogicCallback<MobileValidResult> VALIDYZM_callback = new LogicCallback<MobileValidResult>() {

		@Override
		public void onComplete(MobileValidResult result) {

			if (result != null) {

				String rtncode = result.getRtnCode();
				String rtnMsg = result.getRtnMsg();

				String sfyztg = result.getSFYZTG();

				if (rtncode != null && "2000".equals(rtncode.trim())) {
					// Only an SFYZTG of exactly "Y" counts as passed. Every answered outcome
					// caches yzminfo with its hasvalid flag.
					if ("Y".equals(sfyztg)) {
						yzminfo.setLastupdatetime(System.currentTimeMillis());
						yzminfo.setHasvalid(true);
						setCacheinfo();
						successValid();

					} else {
						yzminfo.setHasvalid(false);
						setCacheinfo();
						DialogUtil.alert(MobileValidActivity.this, "短信验证码校验失败，请输入正确的校验码");
					}
				} else {

					yzminfo.setHasvalid(false);
					setCacheinfo();
					DialogUtil.alert(MobileValidActivity.this, rtnMsg);
				}

			}

		}

	};

	LogicCallback<MobileBindResultinfo> bindmobile_callback = new LogicCallback<MobileBindResultinfo>() {

		@Override
		public void onComplete(MobileBindResultinfo result) {

			if (result != null) {

				// Reset first, so a repeat lookup that no longer reports "Y" clears an earlier
				// true.
				hasbanding = false;
				String sfbd = result.getSFBD();
				if (sfbd != null && "Y".equals(sfbd)) {
					hasbanding = true;
					mobileNum = result.getSJHM();
					tsxx.setText("温馨提示：必须通过手机动态码验证后，才能申报成功。");
				}

				// With no bound number, the dialog's button ends the activity as a failure.
				if (!hasbanding) {
					confirmsubmitDialog = DialogUtil.alert(
							MobileValidActivity.this,
							getString(R.string.bingmobiletsxx),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									failValid();
								}

							});

				}

			}

		}

	};

	// Masks the four digits after the prefix
	private String formatMobile(String mobileNum) {
		// Expects at least seven characters, since substring throws on shorter input. For example,
		// "12345678901" becomes "123XXXX8901".
		return mobileNum.substring(0, 3) + "XXXX" + mobileNum.substring(7);

	}

}
