/*
 * Encrypts and decrypts text with Triple DES (ECB, PKCS5 padding), reading plaintext, ciphertext
 * and key from an AlgorithmData and writing the result back into it. Ciphertext is unwrapped
 * Base64. Both directions build the key the same way, so decryption only succeeds with a key whose
 * first 24 UTF-8 bytes match the ones used to encrypt.
 */
package com.zalneno.mobile.common.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES(DESede)加解密，密钥取UTF-8字节补零或截断到24字节，密文为Base64文本
 */
public class Algorithm3DES {

	private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";

	/** 明文 -> 密文；明文为null时密文也为null */
	public static void encryptMode(AlgorithmData ad) throws Exception {
		if (ad.getDataMing() == null) {
			ad.setDataMi(null);
			return;
		}
		Cipher c = Cipher.getInstance(ALGORITHM);
		c.init(Cipher.ENCRYPT_MODE, key(ad.getKey()));
		byte[] mi = c.doFinal(ad.getDataMing().getBytes("UTF-8"));
		ad.setDataMi(Base64.encodeToString(mi, Base64.NO_WRAP));
	}

	/** 密文 -> 明文；解不开(密钥不对、密文有误)时明文为null */
	public static void decryptMode(AlgorithmData ad) {
		try {
			Cipher c = Cipher.getInstance(ALGORITHM);
			c.init(Cipher.DECRYPT_MODE, key(ad.getKey()));
			byte[] ming = c.doFinal(Base64.decode(ad.getDataMi(), Base64.NO_WRAP));
			ad.setDataMing(new String(ming, "UTF-8"));
		} catch (Exception e) {
			ad.setDataMing(null);
		}
	}

	/**
	 * Key text longer than 24 UTF-8 bytes is cut at 24; a shorter one is padded with zero bytes.
	 */
	private static SecretKeySpec key(String key) throws Exception {
		byte[] k = new byte[24];
		if (key != null) {
			byte[] b = key.getBytes("UTF-8");
			System.arraycopy(b, 0, k, 0, Math.min(b.length, k.length));
		}
		return new SecretKeySpec(k, "DESede");
	}
}
