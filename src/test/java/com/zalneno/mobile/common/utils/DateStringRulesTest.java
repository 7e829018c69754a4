package com.zalneno.mobile.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

/** The date windows the paged queries use and the emptiness/amount rules of the forms. */
public class DateStringRulesTest {

	@Test
	public void monthWindows() throws Exception {
		// a query window of N months before the cached date, clamped at a short month's end
		assertEquals("2015-02-28", DateUtils.getBeforeDateMonths("2015-03-31", 1));
		assertEquals("2014-12-15", DateUtils.getBeforeDateMonths("2015-03-15", 3));
		assertArrayEquals(new String[] { "2016-02-01", "2016-02-29" },
				DateUtils.getMonthMinMaxDateArray("2016", "2"));
		assertArrayEquals(new String[] { "2015-04-01", "2015-04-30" },
				DateUtils.getMonthMinMaxDateArray("2015", "04"));
	}

	@Test
	public void timeFormatting() {
		assertEquals("2015-04-01",
				DateUtils.formatTime2Normal("2015-04-01 10:20:30.0", "yyyy-MM-dd hh:mm:ss.S"));
		// a value already converted, or none, comes back unchanged
		assertEquals("2015-04-01", DateUtils.formatTime2Normal("2015-04-01", "yyyy-MM-dd hh:mm:ss.S"));
		assertNull(DateUtils.formatTime2Normal(null, "yyyy-MM-dd"));
		assertTrue(DateUtils.getTimeMills("2001-5-1", "yyyy-MM-dd") < DateUtils.getTimeMills("2001-05-02", "yyyy-MM-dd"));
		assertEquals(0, DateUtils.getTimeMills("", "yyyy-MM-dd"));
	}

	@Test
	public void emptiness() {
		assertTrue(StringUtil.isEmpty(null));
		assertTrue(StringUtil.isEmpty(""));
		assertTrue(StringUtil.isEmpty(new StringBuilder()));
		assertTrue(StringUtil.isEmpty(new ArrayList<String>()));
		assertTrue(StringUtil.isEmpty(Collections.emptyMap()));
		// no trimming, and "null" is text
		assertFalse(StringUtil.isEmpty(" "));
		assertFalse(StringUtil.isEmpty("null"));
		assertFalse(StringUtil.isEmpty(Integer.valueOf(0)));
	}

	@Test
	public void amounts() {
		assertEquals("1,200.00", StringUtil.getPrice("1200"));
		assertEquals("1,200.50", StringUtil.getPrice(StringUtil.getPrice("1200.5")));
		assertEquals("0.00", StringUtil.getPrice(""));
		assertEquals("abc", StringUtil.getPrice("abc"));
		assertEquals("12.35", StringUtil.getPrice(12.345));
		assertEquals("1234567.8", StringUtil.getNormalPrice("1,234,567.8"));
	}
}
