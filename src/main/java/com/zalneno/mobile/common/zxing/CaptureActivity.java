/*
 * Scans barcodes and QR codes from the camera preview. The camera is opened in onResume and
 * released in onPause; preview starts from whichever comes last, onResume or surfaceCreated. Each
 * preview frame arrives on onPreviewFrame, which hands at most one frame at a time to a single
 * background thread for zxing decoding and drops the rest. A decoded text is posted back to the
 * main thread, where onDecoded returns it once as the "id" extra with RESULT_OK and finishes.
 */
package com.zalneno.mobile.common.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.zalneno.mobile.common.utils.DialogUtil;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Barcode/QR scanner: a camera preview whose frames are decoded with zxing core, one frame at a
 * time off the UI thread. On a hit the text goes back as extra "id" with RESULT_OK.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	public static final String EXTRA_ID = "id";

	/**
	 * Single thread, so decodes run one after another and the shared reader is never used
	 * concurrently.
	 */
	private final ExecutorService decoder = Executors.newSingleThreadExecutor();
	/**
	 * Brings decode results back to the main thread, where setResult and finish must run.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final MultiFormatReader reader = new MultiFormatReader();
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * Set on the main thread, cleared on the decoder thread; volatile so the preview callback sees
	 * the clear.
	 */
	private volatile boolean decoding;
	/**
	 * Once true, further frames and late results are ignored so the result is delivered only once.
	 */
	private volatile boolean done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER spends more time per frame for a better chance of finding a code.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);

		FrameLayout root = new FrameLayout(this);
		SurfaceView preview = new SurfaceView(this);
		root.addView(preview);
		TextView tvTip = new TextView(this);
		tvTip.setText("将二维码/条码放入取景框内，即可自动扫描");
		tvTip.setTextColor(Color.WHITE);
		tvTip.setBackgroundColor(0x99000000);
		tvTip.setGravity(Gravity.CENTER);
		tvTip.setPadding(16, 16, 16, 16);
		root.addView(tvTip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(root);
		holder = preview.getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Fails with a RuntimeException when the camera is busy or unavailable, and returns
			// null when there is no back-facing camera.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			DialogUtil.toast(this, "无法打开摄像头");
			finish();
			return;
		}
		// Rotates only the on-screen preview for portrait; the frame bytes passed to
		// onPreviewFrame stay in sensor orientation.
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		// If the surface already exists, surfaceCreated will not fire again, so preview must start
		// here.
		if (holder.getSurface() != null && holder.getSurface().isValid()) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		// Releasing here frees the camera for other apps; onResume opens a fresh one.
		releaseCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Interrupts a decode still running so the thread does not outlive the Activity.
		decoder.shutdownNow();
		super.onDestroy();
	}

	public void surfaceCreated(SurfaceHolder h) {
		// Does nothing if the camera is not open yet; onResume then starts preview.
		startPreview();
	}

	public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder h) {
		// Stops drawing into the surface being destroyed; the camera itself is released in
		// onPause.
		if (camera != null) {
			camera.stopPreview();
		}
	}

	private void startPreview() {
		if (camera == null) {
			return;
		}
		try {
			// Failing to attach the display is ignored because frames still arrive through the
			// preview callback.
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			// 没有预览画面也能取帧
		}
		camera.startPreview();
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** 每次只解一帧，其余帧丢弃 */
	public void onPreviewFrame(final byte[] data, Camera cam) {
		// Frames arriving while a decode is in progress or after a result are dropped rather than
		// queued.
		if (decoding || done || data == null || cam == null) {
			return;
		}
		// Read on this thread before handing off, so the worker needs no camera access.
		Camera.Size size = cam.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		// The luminance plane alone needs width × height bytes; a shorter buffer would make the
		// source read past its end.
		if (data.length < width * height) {
			return;
		}
		// Set before submitting so the next frame sees it and is skipped.
		decoding = true;
		decoder.execute(new Runnable() {
			public void run() {
				final String text = decode(data, width, height);
				// Cleared before posting so scanning resumes at once if nothing was found.
				decoding = false;
				if (text != null) {
					handler.post(new Runnable() {
						public void run() {
							onDecoded(text);
						}
					});
				}
			}
		});
	}

	/** 解码预览帧(YUV，取亮度)，没有条码时返回null */
	private String decode(byte[] data, int width, int height) {
		// Uses the full frame as the crop area and only its leading luminance bytes; false means
		// no horizontal mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
				0, 0, width, height, false);
		try {
			Result r = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return r.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// Runs on success and failure alike so no state from this frame carries into the next
			// decode.
			reader.reset();
		}
	}

	private void onDecoded(String text) {
		// A second result posted before finish completes is ignored.
		if (done) {
			return;
		}
		done = true;
		Intent data = new Intent();
		data.putExtra(EXTRA_ID, text);
		setResult(RESULT_OK, data);
		finish();
	}
}
