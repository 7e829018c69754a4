/*
 * Checks how OcrUtil.dealResult picks the 12-digit code and the 8-digit number out of recognised
 * text, returned as a two-element array.
 */
package com.zalneno.mobile.tax.nst.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class OcrUtilTest {

	@Test
	public void takesTheTwelveDigitCodeAndEightDigitNumberFromSpacedWords() {
		String text = "发票代码 144031500110 \n 发票号码 02345678\n金额 12.00";
		assertArrayEquals(new String[] { "144031500110", "02345678" }, OcrUtil.dealResult(text));
	}

	@Test
	public void takesThemAfterTheKeywordsAndSkipsTheTaxControlDigit() {
		String text = "dm144031500110\nhm702345678";
		// After "hm", the nine digits 702345678 lose their first digit, which leaves 02345678.
		assertArrayEquals(new String[] { "144031500110", "02345678" }, OcrUtil.dealResult(text));
		// without the tax-control digit the number starts right after the keyword
		assertArrayEquals(new String[] { "144031500110", "02345678" }, OcrUtil.dealResult("dm144031500110\nhm02345678"));
	}

	@Test
	public void givesEmptyStringsWhenNothingIsRecognised() {
		// Text that holds neither value gives two empty strings, not null.
		assertArrayEquals(new String[] { "", "" }, OcrUtil.dealResult("无法识别"));
	}
}
