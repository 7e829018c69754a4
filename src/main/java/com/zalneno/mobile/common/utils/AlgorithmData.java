/*
 * Mutable holder passed to Algorithm3DES, which reads plaintext or ciphertext plus the key and
 * fills in the other side.
 */
package com.zalneno.mobile.common.utils;

/**
 * 加解密数据：明文、密文、密钥
 */
public class AlgorithmData {
	/** 明文 */
	private String dataMing;
	/** 密文 */
	private String dataMi;
	/**
	 * Only its first 24 UTF-8 bytes take part in the cipher.
	 */
	private String key;
	private boolean doDisplay;

	public String getDataMing() {
		return dataMing;
	}

	public void setDataMing(String dataMing) {
		this.dataMing = dataMing;
	}

	public String getDataMi() {
		return dataMi;
	}

	public void setDataMi(String dataMi) {
		this.dataMi = dataMi;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setDoDisplay(boolean doDisplay) {
		this.doDisplay = doDisplay;
	}
}
