/*
 * Drives MaasAgent through a page's resume and pause plus one event, then checks that a local
 * TaxServer received the visit first and the event second. Static MaasAgent and MaasConstants
 * fields are set here and reset afterwards, so other tests start clean.
 */
package com.zalneno.mobile.common.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.analysis.objects.EventInfo;
import com.zalneno.mobile.common.analysis.utils.MaasConstants;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import taxstub.TaxServer;

/** Page visits and business events reach the analytics address, off the caller's thread. */
@RunWith(RobolectricTestRunner.class)
public class MaasAgentTest {

	/**
	 * The annotation's text is what the visit record must contain, so it names the page in the
	 * posted data.
	 */
	@ActivityDesc("测试页")
	static class Page extends ContextWrapper {
		Page(Context base) {
			super(base);
		}
	}

	private TaxServer server;

	@After
	public void stop() {
		server.stop();
		MaasConstants.preUrl = "";
	}

	@Test
	public void pageVisitAndEventArePosted() throws Exception {
		// Opening port 0 yields a free port number; the socket is then closed so TaxServer can
		// bind that number.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		server = new TaxServer().start(port);
		MaasAgent.setBaseURL("http://127.0.0.1:" + port + "/maas/");
		MaasAgent.userId = "91330000X";

		Page page = new Page(RuntimeEnvironment.getApplication());
		MaasAgent.onResume(page);
		MaasAgent.onPause(page);
		EventInfo info = new EventInfo("{\"NSRSBH\":\"91330000X\"}");
		info.setResult("2000");
		MaasAgent.onEvent(page, "31100", info);

		// Polls up to 300 times at 10 ms, about three seconds, and stops early once two records
		// are there.
		for (int i = 0; i < 300 && server.data.maas.size() < 2; i++) {
			Thread.sleep(10);
		}
		assertEquals(2, server.data.maas.size());
		String visit = server.data.maas.get(0);
		assertTrue(visit, visit.startsWith("/maas/") && visit.contains("测试页") && visit.contains("91330000X"));
		assertTrue(server.data.maas.get(1).contains("31100"));
		MaasAgent.userId = null;
	}
}
