/*
 * Runs LogicTask requests against a local TaxServer on a fresh free port for each test and checks
 * what reaches the callback. The cases are raw bytes by POST and GET, a JSONObject or a model, a
 * retry through RemoteTaskService's dialog that ends in a MessageManager command, and null on
 * failure. Each callback fills a Got holder, and await polls it while idling the main looper.
 */
package com.zalneno.mobile.common.remoteservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.zalneno.mobile.common.R;
import com.zalneno.mobile.common.messagequeue.Command;
import com.zalneno.mobile.common.messagequeue.MessageClient;
import com.zalneno.mobile.common.messagequeue.MessageManager;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.widget.IRefresh;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import taxstub.TaxServer;

/** LogicTask's round trip through HttpUtils against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LogicTaskTest {

	/**
	 * Compared with the first four bytes of each captcha answer.
	 */
	private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G' };

	/** A model as the app's are: gson fills the fields by name. */
	static class Answer {
		String rtnCode;
		String rtnMsg;
	}

	/** Keeps what a callback got. */
	static class Got<T> {
		/**
		 * Plain fields are enough, because the callback runs while await idles the main looper on
		 * the test thread.
		 */
		boolean called;
		/**
		 * Tests preset this to a non-null value when they expect null, so a null here proves the
		 * callback wrote it.
		 */
		T result;
	}

	private TaxServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		server = new TaxServer().start(port);
		base = "http://127.0.0.1:" + port + "/";
	}

	@After
	public void stopServer() {
		// In the failure test the server has already been stopped, so stop runs twice there.
		server.stop();
	}

	/** Waits for the background request, running the main looper where the callback lands. */
	private static void await(Got<?> got) throws InterruptedException {
		// 500 rounds of 10 ms give about five seconds; each round idles the main looper so a
		// posted callback can run.
		for (int i = 0; i < 500 && !got.called; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("callback not called", got.called);
	}

	@Test
	public void captchaBytesByPostAndByGet() throws Exception {
		final Got<byte[]> post = new Got<byte[]>();
		new LogicTask<byte[]>(new LogicCallback<byte[]>() {
			public void onComplete(byte[] result) {
				post.called = true;
				post.result = result;
			}
		}, RuntimeEnvironment.getApplication(), false).execute(
				new Request<byte[]>(base + "nst/yzm", "", "", new HashMap<String, Object>(), true));
		await(post);
		// Only four bytes are compared; Arrays.copyOf pads a shorter answer with zeros, which then
		// fails the match.
		assertArrayEquals(PNG, Arrays.copyOf(post.result, 4));

		// by GET, built and run on a plain thread as the services do; the answer comes on the main one
		final Got<byte[]> get = new Got<byte[]>();
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("DEVICE_ID", "x1");
		// join only waits for execute to return, not for the answer, so await still has to poll
		// afterwards.
		Thread t = new Thread() {
			public void run() {
				new LogicTask<byte[]>(new LogicCallback<byte[]>() {
					public void onComplete(byte[] result) {
						// called turns true only when the callback ran on the main looper; on any
						// other thread it stays false and await fails.
						get.called = Looper.myLooper() == Looper.getMainLooper();
						get.result = result;
					}
				}, RuntimeEnvironment.getApplication(), false).execute(
						new Request<byte[]>(base + "nst/yzmget", "", "", params, true, true));
			}
		};
		t.start();
		t.join();
		await(get);
		assertArrayEquals(PNG, Arrays.copyOf(get.result, 4));
	}

	@Test
	public void answerBecomesTheCallbacksType() throws Exception {
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("NSRSBH", "1");
		final Got<JSONObject> json = new Got<JSONObject>();
		new LogicTask<JSONObject>(new LogicCallback<JSONObject>() {
			public void onComplete(JSONObject result) {
				json.called = true;
				json.result = result;
			}
		}, RuntimeEnvironment.getApplication(), false, false).execute(
				new Request<JSONObject>(base + "nst/service", "noSuchService", "noSuchMethod", body));
		await(json);
		// The unknown service name gets an answer whose rtnCode is "9000", read straight from the
		// JSONObject.
		assertEquals("9000", json.result.getString("rtnCode"));

		// a model, sent the raw way MobileValidActivity does
		final Got<Answer> model = new Got<Answer>();
		// Raw types mean execute takes an Object[]; the answer still arrives as an Answer,
		// following the callback's type.
		LogicTask task = new LogicTask(new LogicCallback<Answer>() {
			public void onComplete(Answer result) {
				model.called = true;
				model.result = result;
			}
		}, RuntimeEnvironment.getApplication());
		task.execute(new Object[] { new Request(base + "nst/service", "noSuchService", "m", body) });
		await(model);
		assertEquals("9000", model.result.rtnCode);
		// The message must name the requested service.
		assertTrue(model.result.rtnMsg.contains("noSuchService"));
	}

	@Test
	public void theRetryOfferedByAPostTaskSendsTheRequestAgainAndPostsTheAnswer() throws Exception {
		final Got<Command> got = new Got<Command>();
		MessageClient client = new MessageClient() {
			public int getClientType() {
				// Matches the third RemoteTaskService argument below; 9, the second argument,
				// comes back as the command id.
				return 5;
			}

			public int postMessage(Command command) {
				got.called = true;
				got.result = command;
				return MessageManager.COMMAND_SUCESS;
			}

			public int revocationMessage(Command command) {
				return 0;
			}
		};
		// Registration is static, so the finally block removes the client even when an assertion
		// fails.
		MessageManager.registerClient(client);
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			PostTask task = new RemoteTaskService(activity, 9, 5, false);
			// Message 1 carries the service name, two JSON strings and the URL; idling the looper
			// lets the handler run and show the dialog used next.
			task.handler.obtainMessage(1, new Object[] { "noSuchService", "{}", "{\"NSRSBH\":\"1\"}",
					base + "nst/service" }).sendToTarget();
			shadowOf(Looper.getMainLooper()).idle();
			// Clicking btnConfirm in the latest dialog sends the request again, and its answer
			// reaches postMessage.
			ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
			await(got);
			assertEquals(9, got.result.getCommandId());
			// The command data's text is parsed as JSON to read the repeated answer's rtnCode.
			assertEquals("9000", new JSONObject(got.result.getCommandData().toString()).getString("rtnCode"));
		} finally {
			MessageManager.removeClient(client);
		}
	}

	@Test
	public void failureGivesNullAndEndsTheListState() throws Exception {
		final List<String> states = new ArrayList<String>();
		IRefresh list = new IRefresh() {
			public void showLoading() {
				states.add("loading");
			}

			public void loadError() {
				states.add("error");
			}

			public void loadComplete() {
				states.add("complete");
			}
		};
		final Got<Answer> notFound = new Got<Answer>();
		notFound.result = new Answer();
		new LogicTask<Answer>(new LogicCallback<Answer>() {
			public void onComplete(Answer result) {
				notFound.called = true;
				notFound.result = result;
			}
		}, RuntimeEnvironment.getApplication(), list).execute(
				new Request<Answer>(base + "no/such/path", "s", "m", new HashMap<String, Object>()));
		await(notFound);
		assertNull(notFound.result);
		// loadComplete is never called on failure; the list goes from loading straight to error.
		assertEquals(Arrays.asList("loading", "error"), states);

		// server gone: the error is shown on the activity and the callback still gets null
		server.stop();
		// With the server stopped the connection fails, and a task built on an Activity shows its
		// error there.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final Got<Answer> down = new Got<Answer>();
		down.result = new Answer();
		new LogicTask<Answer>(new LogicCallback<Answer>() {
			public void onComplete(Answer result) {
				down.called = true;
				down.result = result;
			}
		}, activity).execute(new Request<Answer>(base + "nst/service", "s", "m", new HashMap<String, Object>()));
		await(down);
		assertNull(down.result);
		Dialog alert = ShadowDialog.getLatestDialog();
		assertNotNull(alert);
		assertTrue(alert.isShowing());
		assertEquals("网络不稳定，请稍侯再试",
				((TextView) alert.findViewById(R.id.tvDlgMsg)).getText().toString());
	}
}
