/*
 * Turns raw image bytes into a Bitmap with BitmapFactory; null or empty input returns null before
 * any decode.
 */
package com.zalneno.mobile.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class ImageUtil {

	/** 字节转图片，空或无法解码时返回null */
	public static Bitmap bytesToBitmap(byte[] b) {
		if (b == null || b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}
}
