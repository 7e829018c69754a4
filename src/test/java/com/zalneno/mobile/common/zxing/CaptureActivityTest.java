/*
 * Feeds CaptureActivity's camera one synthetic NV21 preview frame drawn from a ZXing QR BitMatrix.
 * It then checks that the activity finishes with RESULT_OK and the decoded text under "id",
 * sleeping and idling the main looper until it is finishing.
 */
package com.zalneno.mobile.common.zxing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** A camera frame holding a QR code comes back as the result's "id". */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	@Test
	public void decodedFrameIsReturned() throws Exception {
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// The camera is read by reflection from the activity's camera field, and its preview size
		// is then set to match the frame.
		Camera camera = ReflectionHelpers.getField(activity, "camera");
		int size = 240;
		Camera.Parameters p = camera.getParameters();
		p.setPreviewSize(size, size);
		camera.setParameters(p);

		// a preview frame (NV21): the QR code in the luminance plane, grey chroma
		BitMatrix m = new QRCodeWriter().encode("2015330100001234", BarcodeFormat.QR_CODE, size, size);
		// NV21 uses 1.5 bytes per pixel: 240 × 240 = 57600 luminance bytes plus 28800 chroma,
		// 86400 in all.
		byte[] frame = new byte[size * size * 3 / 2];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// Dark modules become 0 and light ones 255, indexed row by row as y * size + x.
				frame[y * size + x] = (byte) (m.get(x, y) ? 0 : 255);
			}
		}
		for (int i = size * size; i < frame.length; i++) {
			// 128 is the neutral midpoint for the chroma bytes.
			frame[i] = (byte) 128;
		}
		shadowOf(camera).invokePreviewCallback(frame);

		ShadowActivity shadow = shadowOf(activity);
		for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("2015330100001234", shadow.getResultIntent().getStringExtra("id"));
	}
}
