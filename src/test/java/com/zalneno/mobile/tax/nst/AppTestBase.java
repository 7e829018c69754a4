package com.zalneno.mobile.tax.nst;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import com.zalneno.mobile.common.app.CommonConstants;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.tax.nst.activity.LoginActivity;
import com.zalneno.mobile.tax.nst.widget.EditView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import taxstub.TaxServer;

/**
 * The host's part of a test: the stand-in server on the port that server_base_url names, and the
 * platform flag that lets LocalActivityManager start the embedded screens under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static TaxServer server;

	/**
	 * Robolectric's own shadows of ActivityGroup, TabActivity, TabHost and TabSpec stand in for them (a TabHost
	 * apart from the layout's, tabs that start no screen); a test of a tab screen names these in its
	 * @Config(shadows) so that the platform's code runs as it is.
	 */
	@Implements(ActivityGroup.class)
	public static class ActivityGroupAsIs extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class TabActivityAsIs extends ActivityGroupAsIs {
	}

	@Implements(TabHost.class)
	public static class TabHostAsIs extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecAsIs {
	}

	@BeforeClass
	public static void startServer() throws Exception {
		server = new TaxServer().start(TaxServer.PORT);
	}

	/** A stand-in with its data as the data file has it, for a test whose saves change what the next one sees. */
	public static void restartServer() throws Exception {
		server.stop();
		server = new TaxServer().start(TaxServer.PORT);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void host() {
		FakeFeatureFlagsImpl f = new FakeFeatureFlagsImpl();
		f.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", f);
		// each test is a fresh process: ConfigTools keeps the first process's preferences otherwise
		ReflectionHelpers.setStaticField(ConfigTools.class, "sharedPreferences", null);
		ConfigTools.initSharedPreferences(RuntimeEnvironment.getApplication(), NstConstants.SHARED_PREFERENCE_NAME);
	}

	/** Logs in on LoginActivity as a user would: id, password and the captcha the stand-in issued. */
	public static LoginActivity login(String nsrsbh, String password) throws Exception {
		NstApp.isLogin = false;
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitFor(new Until() {
			public boolean done() {
				return server.session(CommonConstants.userCookieStr) != null
						&& server.session(CommonConstants.userCookieStr).captcha != null;
			}
		});
		((EditView) login.findViewById(R.id.edvLoginName)).setEditMiddleText(nsrsbh);
		((EditView) login.findViewById(R.id.edvLoginPaw)).setEditMiddleText(password);
		((EditView) login.findViewById(R.id.edvLoginCheckCode)).setEditMiddleText(server.session(CommonConstants.userCookieStr).captcha);
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(new Until() {
			public boolean done() {
				return login.isFinishing() || NstApp.isLogin;
			}
		});
		return login;
	}

	/** A condition to wait for. */
	public interface Until {
		boolean done() throws Exception;
	}

	/** Until the view is shown. */
	public static Until visible(final View v) {
		return new Until() {
			public boolean done() {
				return v.getVisibility() == View.VISIBLE;
			}
		};
	}

	/** Runs the main looper until the condition holds (background requests finish meanwhile). */
	public static void waitFor(Until until) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (until.done()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
