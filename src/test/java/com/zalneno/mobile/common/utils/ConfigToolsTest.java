/*
 * Checks that ConfigTools values set under one MaasAgent.userId are invisible to another user. It
 * also checks that an expired entry falls back to the default, and that an encrypted value reads
 * back only with the same key. Each test starts from a cleaned preference file named "test", and
 * the static userId is cleared afterwards.
 */
package com.zalneno.mobile.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;


import com.zalneno.mobile.common.analysis.MaasAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ConfigTools' per-user, expiring and encrypted cache. */
@RunWith(RobolectricTestRunner.class)
public class ConfigToolsTest {

	@Before
	public void init() {
		ConfigTools.initSharedPreferences(RuntimeEnvironment.getApplication(), "test");
		ConfigTools.cleanSharedPreferences();
	}

	@After
	public void noUser() {
		MaasAgent.userId = null;
	}

	@Test
	public void cacheIsPerUserAndExpires() {
		MaasAgent.userId = "A";
		ConfigTools.setConfigValue("list", "rows of A", 60000L, true);
		// An expiry of -1 is already past, so the next read returns the default "none".
		ConfigTools.setConfigValue("old", "stale", -1L, true);
		assertEquals("rows of A", ConfigTools.getConfigValue("list", "none", true));
		assertEquals("none", ConfigTools.getConfigValue("old", "none", true));

		MaasAgent.userId = "B";
		// Only the user changed, yet A's value is gone, so storage is keyed per userId.
		assertEquals("none", ConfigTools.getConfigValue("list", "none", true));
	}

	@Test
	public void encryptedValueNeedsItsKey() {
		MaasAgent.userId = "A";
		ConfigTools.setConfigValue("sms", "{\"YZM\":\"1234\"}", "PK-1", true);
		assertEquals("{\"YZM\":\"1234\"}", ConfigTools.getConfigValue("sms", "", "PK-1", true));
		assertNotEquals("{\"YZM\":\"1234\"}", ConfigTools.getConfigValue("smsA", "", false));
		assertNotEquals("{\"YZM\":\"1234\"}", ConfigTools.getConfigValue("sms", "", "PK-2", true));
	}
}
