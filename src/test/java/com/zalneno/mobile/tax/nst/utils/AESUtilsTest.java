/*
 * Checks that AESUtils.encrypt gives uppercase hex with the same output each time for the same
 * seed and text, that decrypt returns the text with that seed, and that another seed changes the
 * output.
 */
package com.zalneno.mobile.tax.nst.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AESUtilsTest {

	@Test
	public void encryptsToHexAndDecryptsBackWithTheSameSeed() throws Exception {
		String cipher = AESUtils.encrypt("REPLACE_WITH_KEY", "密码Abc123");
		assertTrue(cipher.matches("[0-9A-F]+"));
		// Equal outputs for equal input show that the encryption has no random part.
		assertEquals(cipher, AESUtils.encrypt("REPLACE_WITH_KEY", "密码Abc123"));
		assertEquals("密码Abc123", AESUtils.decrypt("REPLACE_WITH_KEY", cipher));
	}

	@Test
	public void anotherSeedGivesAnotherCipherText() throws Exception {
		assertNotEquals(AESUtils.encrypt("YOUR_AES_SEED", "http://a/b"), AESUtils.encrypt("AES_KEY_PLACEHOLDER", "http://a/b"));
	}
}
