/*
 * Stand-in for tess-two's TessBaseAPI (the Tesseract OCR engine). The app's custom model asset
 * fp.traineddata can't be had, so this engine recognises nothing: getUTF8Text() returns "".
 * Only the members that com.zalneno.mobile.common.ocr.OcrHelper calls. Not the real library.
 */
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

public class TessBaseAPI {

	private Bitmap image;

	/** Without the language model nothing can be loaded: always false. */
	public boolean init(String datapath, String language) {
		return false;
	}

	public void setImage(Bitmap bmp) {
		image = bmp;
	}

	/** No model, no text. */
	public String getUTF8Text() {
		return "";
	}

	public void clear() {
		image = null;
	}

	public void end() {
		image = null;
	}
}
