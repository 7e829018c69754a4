/*
 * Builds its layout in code: a SurfaceView for the camera preview, a green frame drawn over the
 * area that strip() computes from the window size, and a bottom bar with a message and the shutter
 * button. The camera is opened in onResume and released in onPause, and the preview starts from
 * whichever of onResume or surfaceCreated finds both a camera and a surface. A picture is decoded,
 * rotated, scaled to the window and cropped to that same area on a worker thread. The text then
 * comes back through a main-looper Handler to onRecognized.
 */
package com.zalneno.mobile.common.ocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.common.utils.DialogUtil;

/**
 * Invoice OCR: a camera preview with a framed strip; "拍照" takes a picture, crops the strip,
 * runs OcrHelper on it off the UI thread and returns the text as extra "text" with RESULT_OK.
 * When nothing is recognised the user is told so and may take another picture.
 */
public class OcrActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * Key of the result Intent's extra; callers read it in onActivityResult when the result is
	 * RESULT_OK.
	 */
	public static final String EXTRA_TEXT = "text";

	/**
	 * Bound to the main looper so that the recognition thread can hand its text back to the UI
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Camera camera;
	private SurfaceHolder holder;
	private Button btnTakePhoto;
	private TextView tvMessage;
	/**
	 * Window size in pixels, taken in onCreate; the frame, the scaling in recognize and the crop
	 * all use it, which keeps the cropped area under the drawn frame.
	 */
	private int winWidth;
	private int winHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		winWidth = dm.widthPixels;
		winHeight = dm.heightPixels;
		int[] strip = strip(winWidth, winHeight);

		FrameLayout root = new FrameLayout(this);
		SurfaceView sv = new SurfaceView(this);
		root.addView(sv);
		// 取景框：与裁剪区域相同
		View ivRect = new View(this);
		GradientDrawable frame = new GradientDrawable();
		frame.setColor(Color.TRANSPARENT);
		frame.setStroke(4, Color.GREEN);
		ivRect.setBackgroundDrawable(frame);
		// The size comes from the strip, and the left/top margins under LEFT|TOP gravity place the
		// frame at the strip's x and y.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(strip[2], strip[3]);
		lp.leftMargin = strip[0];
		lp.topMargin = strip[1];
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		root.addView(ivRect, lp);

		LinearLayout bottom = new LinearLayout(this);
		bottom.setOrientation(LinearLayout.VERTICAL);
		bottom.setBackgroundColor(0x99000000);
		tvMessage = new TextView(this);
		tvMessage.setText("请将发票代码、号码放入框内后拍照");
		tvMessage.setTextColor(Color.WHITE);
		tvMessage.setGravity(Gravity.CENTER);
		bottom.addView(tvMessage);
		btnTakePhoto = new Button(this);
		btnTakePhoto.setText("拍照");
		btnTakePhoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				takePhoto();
			}
		});
		bottom.addView(btnTakePhoto);
		root.addView(bottom, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(root);
		holder = sv.getHolder();
		// surfaceCreated starts the preview when the surface appears after onResume has already
		// run.
		holder.addCallback(this);
	}

	/** 识别区域 {x, y, 宽, 高}：居中、宽为窗口的4/5、高为窗口的1/8 */
	static int[] strip(int w, int h) {
		// For a 1080x1920 window, 4*w/5 is 864, x = (1080 - 864) / 2 = 108, and y = 960 - 120 - 20
		// = 820, giving {108, 820, 874, 290}. y is floored at 0, and x is never negative.
		int x = (w - 4 * w / 5) / 2;
		int y = h / 2 - h / 16 - 20;
		return new int[] { x, Math.max(0, y), 4 * w / 5 + 10, h / 8 + 50 };
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open throws when the camera is busy and returns null when there is no
			// back-facing camera; either way the activity ends.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			DialogUtil.toast(this, "无法打开摄像头");
			finish();
			return;
		}
		// Turns only the on-screen preview for portrait; the JPEG keeps the sensor's orientation,
		// which is why recognize rotates it by 90 degrees.
		camera.setDisplayOrientation(90);
		// If the surface survived the pause, surfaceCreated will not run again, so the preview is
		// started here.
		if (holder.getSurface() != null && holder.getSurface().isValid()) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			camera.stopPreview();
			// Released so other apps can open the camera; nulling it makes startPreview and
			// takePhoto do nothing until the next onResume.
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	public void surfaceCreated(SurfaceHolder h) {
		startPreview();
	}

	public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder h) {
		if (camera != null) {
			// The camera stays open here; onPause releases it.
			camera.stopPreview();
		}
	}

	private void startPreview() {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			// 没有预览画面也能拍照
		}
		// takePicture needs a running preview and stops it, which is why onRecognized calls
		// startPreview again after a failed recognition.
		camera.startPreview();
	}

	private void takePhoto() {
		if (camera == null) {
			return;
		}
		// Stays disabled until onRecognized, so a second tap cannot start another takePicture
		// while one is in progress.
		btnTakePhoto.setEnabled(false);
		tvMessage.setText("正在识别...");
		camera.takePicture(null, null, new Camera.PictureCallback() {
			public void onPictureTaken(final byte[] data, Camera cam) {
				// Decoding, rotating and OCR run on a new thread, so the UI thread stays
				// responsive.
				new Thread() {
					public void run() {
						final String text = recognize(data);
						handler.post(new Runnable() {
							public void run() {
								onRecognized(text);
							}
						});
					}
				}.start();
			}
		});
	}

	/** 照片转90度、缩放到窗口大小，裁出识别区域后识别 */
	private String recognize(byte[] jpeg) {
		if (jpeg == null) {
			return "";
		}
		Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		if (photo == null) {
			return "";
		}
		Matrix m = new Matrix();
		m.postRotate(90);
		// Rotating swaps width and height, so a landscape JPEG becomes portrait like the window.
		Bitmap rotated = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), m, true);
		// Scaled to exactly the window size, without keeping the aspect ratio, so the strip's
		// screen coordinates address the same spot in the photo.
		Bitmap scaled = Bitmap.createScaledBitmap(rotated, winWidth, winHeight, true);
		int[] s = strip(winWidth, winHeight);
		// Clamped so that the crop stays inside the bitmap, since createBitmap throws past its
		// edge; for 1080x1920, w = min(874, 972) = 874 and h = min(290, 1100) = 290.
		int w = Math.min(s[2], winWidth - s[0]);
		int h = Math.min(s[3], winHeight - s[1]);
		Bitmap crop = Bitmap.createBitmap(scaled, s[0], s[1], w, h);
		OcrHelper ocr = new OcrHelper();
		try {
			String text = ocr.getUTF8Text(crop);
			return text == null ? "" : text;
		} finally {
			// free runs whether getUTF8Text returns or throws.
			ocr.free();
		}
	}

	private void onRecognized(String text) {
		// Whitespace-only text counts as a failure: the message, button and preview are reset for
		// another try instead of finishing.
		if (text.trim().length() == 0) {
			DialogUtil.toast(this, "未能识别，请对准后重新拍照");
			tvMessage.setText("请将发票代码、号码放入框内后拍照");
			btnTakePhoto.setEnabled(true);
			startPreview();
			return;
		}
		Intent data = new Intent();
		data.putExtra(EXTRA_TEXT, text);
		setResult(RESULT_OK, data);
		finish();
	}
}
