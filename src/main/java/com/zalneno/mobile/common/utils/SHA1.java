/*
 * Hashes bytes with SHA-1 and returns the digest as lowercase hex text.
 */
package com.zalneno.mobile.common.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1摘要
 */
public class SHA1 {

	/** 十六进制(小写)的SHA-1摘要 */
	public static String getDigestOfString(byte[] data) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-1").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				// Masking with 0xff avoids sign extension, so each byte gives exactly two digits
				// and the result is 40 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform provides SHA-1, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
