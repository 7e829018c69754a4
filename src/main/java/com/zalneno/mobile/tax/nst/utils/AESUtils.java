package com.zalneno.mobile.tax.nst.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding over UTF-8 text. The key is the first 16 bytes of the SHA-256 of the
 * seed, so the same seed gives the same key on every platform (the server does the same);
 * the cipher text is upper-case hex.
 */
public class AESUtils {

	private static final String HEX = "0123456789ABCDEF";

	public static String encrypt(String seed, String clearText) throws Exception {
		byte[] result = cipher(Cipher.ENCRYPT_MODE, seed).doFinal(clearText.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder(result.length * 2);
		for (byte b : result) {
			sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
		}
		return sb.toString();
	}

	public static String decrypt(String seed, String cipherText) throws Exception {
		byte[] enc = new byte[cipherText.length() / 2];
		for (int i = 0; i < enc.length; i++) {
			enc[i] = (byte) Integer.parseInt(cipherText.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(cipher(Cipher.DECRYPT_MODE, seed).doFinal(enc), "UTF-8");
	}

	private static Cipher cipher(int mode, String seed) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
		byte[] key = new byte[16];
		System.arraycopy(digest, 0, key, 0, 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher;
	}
}
