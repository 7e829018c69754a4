/*
 * Pins how BaseInfo reads a return code: which codes count as an exception, and which replace the
 * message with fixed text. It checks that 9001 marks a session timeout and clears
 * NstApp.isSessionValidate. It also checks that Gson reads a TaxNotifyResult and its list from the
 * server's JSON, and reads back what it writes.
 */
package com.zalneno.mobile.tax.nst.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zalneno.mobile.tax.nst.NstApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseInfoTest {

	@Test
	public void successNoDataAndSessionCodesAreNoException() {
		// A missing or empty code counts as no exception, the same as success 2000, no data 2005
		// and session timeout 9001.
		for (String code : new String[] { "2000", "2005", "9001", "2010", null, "" }) {
			assertFalse(code, new BaseInfo(code, "m").hasException());
		}
	}

	@Test
	public void errorCodesAreExceptionsWithAMessage() {
		BaseInfo notNumeric = new BaseInfo("ERR", "");
		assertTrue(notNumeric.hasException());
		// A code that isn't a number gives the network message, even when the server's message is
		// empty.
		assertEquals("网络或服务出现异常，请稍后再试", notNumeric.getRtnMsg());

		BaseInfo serviceError = new BaseInfo("9000", "x");
		assertTrue(serviceError.hasException());
		assertEquals("调用服务出现异常，请稍后再试", serviceError.getRtnMsg());

		BaseInfo unknown = new BaseInfo("3001", null);
		assertTrue(unknown.hasException());
		// A numeric code outside the known ones, with no message, gets the code itself as its
		// message.
		assertEquals("3001", unknown.getRtnMsg());
	}

	@Test
	public void onlyCode2005IsEmptyDataAndItSetsTheNoDataText() {
		BaseInfo empty = new BaseInfo("2005", "server text");
		assertTrue(empty.isEmptyData());
		// The server's own text is replaced by the fixed no-data text.
		assertEquals("没有符合条件的查询结果", empty.getRtnMsg());
		assertFalse(new BaseInfo("2000", "").isEmptyData());
	}

	@Test
	public void code9001IsASessionTimeoutAndEndsTheSession() {
		// NstApp.isSessionValidate is static and shared by all tests, so it is set first to make
		// the change by 9001 visible.
		NstApp.isSessionValidate = true;
		assertFalse(new BaseInfo("2000", "").hasSessionTimeout());
		assertTrue(NstApp.isSessionValidate);
		assertTrue(new BaseInfo("9001", "").hasSessionTimeout());
		assertFalse(NstApp.isSessionValidate);
	}

	@Test
	public void taxNotifyResultComesBackFromTheServersJson() {
		String json = "{\"rtnCode\":\"2000\",\"rtnMsg\":\"\",\"total\":\"2\",\"list\":["
				+ "{\"ywid\":\"1\",\"title\":\"申报提醒\",\"zt\":\"10\",\"type\":\"10\"},"
				+ "{\"ywid\":\"2\",\"title\":\"调查问卷\",\"zt\":\"20\",\"type\":\"40\"}]}";
		Gson gson = new Gson();
		TaxNotifyResult result = gson.fromJson(json, TaxNotifyResult.class);
		assertEquals("2000", result.getRtnCode());
		assertFalse(result.hasException());
		assertEquals("2", result.getTotal());
		assertEquals("调查问卷", result.getList().get(1).getTitle());
		// the cache writes it back and reads it again
		TaxNotifyResult again = gson.fromJson(gson.toJson(result), TaxNotifyResult.class);
		assertEquals("1", again.getList().get(0).getYwid());

		TaxNotifyResult timeout = gson.fromJson("{\"rtnCode\":\"9001\",\"rtnMsg\":\"会话过期\"}", TaxNotifyResult.class);
		assertTrue(timeout.hasSessionTimeout());
	}
}
