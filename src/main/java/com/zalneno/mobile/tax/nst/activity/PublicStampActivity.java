/*
 * Screen for checking a stamped document by a QZLSH number and an image code (YZM). The number is
 * typed or filled by scanning with CaptureActivity. The code image is fetched from NstApp.url_yzm
 * into evYzm on every resume and again after most failed answers. query checks both fields, then
 * posts them to YzcxService.getYzcx. The JSON reply either opens PublicStampDetailActivity or
 * shows a message and fetches a new image.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.ImageUtil;
import com.zalneno.mobile.common.utils.ParamUtil;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.zxing.CaptureActivity;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.EditView;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ActivityDesc(value="文书查验")
public class PublicStampActivity extends BaseActivity{
	public static final String TAG = PublicStampActivity.class.getSimpleName();
	private EditView evQzlsh;
	private EditView evYzm;
	private Button btnQuery;
	/**
	 * Window size in pixels, captured in onCreate and read only by parseData2Bitmap to scale and
	 * crop an image to the screen.
	 */
	private int winWidth;    
	private int winHeight;  
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_stamp_activity);
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);  
	    Display display = windowManager.getDefaultDisplay();  
	    winWidth = display.getWidth();    
	    winHeight = display.getHeight();  
		
	    EventUtil.postEvent(this, "10601");
		// init runs here, before the first onResume, because getYzm writes to evYzm and would fail
		// if the field were still null.
		init();
	}
	
	@Override
	protected void onResume() {
	    // Fetching on every resume means coming back from the scanner or the detail screen always
	    // brings a new image and clears the typed code.
	    getYzm();
		super.onResume();
	}
	
	private void init() {
		TitleView tvTitle = (TitleView) findViewById(R.id.tvTitle);
		tvTitle.setLeftClickListener(this);
		evQzlsh = (EditView) findViewById(R.id.evQzlsh);
		evYzm = (EditView) findViewById(R.id.evYzm);
		btnQuery = (Button) findViewById(R.id.btnQuery);
		btnQuery.setOnClickListener(this);
		// The number field's right icon opens the scanner, while the code field's right icon comes
		// back to onClick and fetches a new image there.
		evQzlsh.setRightClickListener(new ZxingListener());
		evYzm.setRightClickListener(this);
	}
	
	private void getYzm() {
		// The typed code is cleared so old characters never pair with the new image.
		evYzm.setEditMiddleText("");
		HashMap<String,Object> body = new HashMap<String, Object>();
		ParamUtil.addVerifyInfo2Param(this, body);
		// The reply arrives in yzmCallBack as raw image bytes rather than JSON.
		new LogicTask(yzmCallBack,PublicStampActivity.this,false).execute(new Request(NstApp.url_yzm,"","",body,true));
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btnQuery:
				query();
				break;
			case R.id.ibEditRight:
				getYzm();
				break;
		}
		// Every click, including the two handled above, is also passed on to BaseActivity, which
		// is the title's left click listener.
		super.onClick(v);
	}
	
	private void query() {
		// On failure vilidate has already shown a toast and focused the bad field, so nothing more
		// is done here.
		if (vilidate()) {
			HashMap<String,Object> body = new HashMap<String, Object>();
			body.put("QZLSH", evQzlsh.getEditMiddleText());
			body.put("YZM", evYzm.getEditMiddleText());
			ParamUtil.addVerifyInfo2Param(this, body);
			// The reply is handled by callback below.
			new LogicTask(callback,PublicStampActivity.this).execute(new Request(NstApp.url,"YzcxService","getYzcx",body));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one ZxingListener uses when it starts the scanner.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				String id = data.getStringExtra("id");
				// Only the first line of the scanned text is kept: "AB12\nxyz" gives "AB12", and
				// text with no newline is kept whole.
				String s[] = id.split("\n");
				evQzlsh.setEditMiddleText(s[0]);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * A null byte array shows a placeholder drawable in place of the code image, so the user can
	 * tap to try again.
	 */
	LogicCallback<byte[]> yzmCallBack = new LogicCallback<byte[]>() {
		public void onComplete(byte[] result){
			if (result != null) {
				Bitmap map = ImageUtil.bytesToBitmap(result);
				evYzm.setRightBitmap(map);
			}else{
				evYzm.setRightDrawable(PublicStampActivity.this.getResources().getDrawable(
						R.drawable.verify_code_not_avalible));
			}
		}
	};
	
	/**
	 * Result handling: a blank CLJG shows CLJG_SM (or "无查询结果") and reloads the YZM. "00" with a
	 * non-empty YWSJ opens the detail screen with the whole JSON as a string. "02", "03", "06" and
	 * "07" alert and reload only when CLJG_SM is non-empty. Other codes do nothing. A missing CLJG
	 * or CLJG_SM ends in the catch with no message.
	 */
	LogicCallback<JSONObject> callback = new LogicCallback<JSONObject>() {
		public void onComplete(JSONObject info){
			if (info != null) {
				try {
					String cljg = info.getString("CLJG");
					String cljgSm = info.getString("CLJG_SM");
					// optJSONArray gives null when YWSJ is absent, so only CLJG and CLJG_SM are
					// required keys.
					JSONArray joYwsj = info.optJSONArray("YWSJ");
					if (StringUtil.isEmpty(cljg)) {
						if (!StringUtil.isEmpty(cljgSm)) {
							DialogUtil.alert(PublicStampActivity.this, cljgSm);
						}else{
							DialogUtil.alert(PublicStampActivity.this, "无查询结果");
						}
						getYzm();
					}else{
						if (cljg.equals("00")) {
							if (joYwsj != null && joYwsj.length()>0) {
								Intent intent = new Intent(PublicStampActivity.this,PublicStampDetailActivity.class);
								// The whole reply is passed as a string, and the detail screen
								// parses it again to read YWSJ.
								intent.putExtra("info", info.toString());
								startActivity(intent);
							}
						}else if(cljg.equals("02") ||
								cljg.equals("03") ||
								cljg.equals("06")){
							if (!StringUtil.isEmpty(cljgSm)) {
								getYzm();
								DialogUtil.alert(PublicStampActivity.this, cljgSm);
							}
						}else if(cljg.equals("07")){
							if (!StringUtil.isEmpty(cljgSm)) {
								getYzm();
								DialogUtil.alert(PublicStampActivity.this, cljgSm);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// With no JSON at all, the code field is focused and a new image is fetched, since
				// the old code can't be reused.
				evYzm.setFocusedMiddleText();
				getYzm();
			}
		}
	};
	
	private class ZxingListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent openCameraIntent = new Intent(PublicStampActivity.this, CaptureActivity.class);
			startActivityForResult(openCameraIntent, 1);
		}
	}
	
	@SuppressWarnings("unused")
	private Bitmap parseData2Bitmap(byte[] data) {
		// The image is decoded and turned 90 degrees, then stretched to the window size and
		// cropped to a band around the middle of the screen.
		Bitmap dBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

		Matrix m = new Matrix();
		m.postRotate(90);
		dBitmap = Bitmap.createBitmap(dBitmap, 0, 0, dBitmap.getWidth(), dBitmap.getHeight(), m, false);
		
		int x;  
		int y;  
		int width = dBitmap.getWidth();  
		int height = dBitmap.getHeight(); 
        // 取得想要缩放的matrix参数  
        Matrix matrix = new Matrix();  
        // Each axis is scaled separately, so the aspect ratio isn't kept, and the result is
        // winWidth by winHeight.
        float sy = (float) winHeight / height;
        float scaleW = (float)winWidth / width;
        matrix.postScale(scaleW, sy);   
        // 得到新的图片    
        dBitmap = Bitmap.createBitmap(dBitmap, 0, 0, width, height, matrix, false);   
        
        // For a 1080x1920 window: x = (1080 - 864) / 2 = 108, y = 960 - 120 - 20 = 820, and the
        // crop is 874 wide and 290 high.
        x = (winWidth - winWidth * 4 / 5) / 2;
    	y = winHeight / 2 - winHeight / 16 - 20;
        
        if (sy == 1.0f) {
        	dBitmap = Bitmap.createBitmap(dBitmap, x, y, winWidth * 4 / 5 + 10, winHeight / 8 + 50);
		}else{
			dBitmap = Bitmap.createBitmap(dBitmap, x, y, winWidth * 4 / 5 + 10, winHeight / 8 + 50);
		}
		// The copy returns a mutable ARGB_8888 bitmap.
		return dBitmap.copy(Bitmap.Config.ARGB_8888, true);
	}
	
	/**
	 * Fields are checked in order and stop at the first failure: the number must be non-empty, and
	 * the code non-empty and exactly 4 characters.
	 */
	private boolean vilidate(){
		boolean result = false;
		if (TextUtils.isEmpty(evQzlsh.getEditMiddleText())) {
			DialogUtil.toast(this, R.string.public_stamp_notice_qzlsh);
			evQzlsh.setFocusedMiddleText();
		}else{
			String yzm = evYzm.getEditMiddleText();
			if (TextUtils.isEmpty(yzm)) {
				DialogUtil.toast(this, R.string.public_stamp_notice_yzm2);
				evYzm.setFocusedMiddleText();
			}else{
				if (yzm.length() != 4) {
					DialogUtil.toast(this, R.string.public_stamp_notice_yzm3);
					evYzm.setFocusedMiddleText();
				}else{
					result = true;
				}
			}
		}
		return result;
	}
}
