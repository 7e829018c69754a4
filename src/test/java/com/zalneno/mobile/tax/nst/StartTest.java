package com.zalneno.mobile.tax.nst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalneno.mobile.tax.nst.activity.MainActivity;
import com.zalneno.mobile.tax.nst.activity.Splash;
import com.zalneno.mobile.tax.nst.activity.UserGuideActivity;
import com.zalneno.mobile.tax.nst.service.DataWipeService;
import com.zalneno.mobile.tax.nst.service.NoticeService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start: Splash, then MainActivity with its four pages, against the stand-in server. */
public class StartTest extends AppTestBase {

	@Test
	public void splashOpensTheMainScreenWithItsFourPages() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
		assertEquals(4, pager.getAdapter().getCount());
		// the first start opens the user guide over the main screen
		assertEquals(UserGuideActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// NoticeService and DataWipeService are started
		assertEquals(NoticeService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		assertEquals(DataWipeService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());

		// a radio button turns the page; a swipe checks the matching button
		((RadioButton) main.findViewById(R.id.radioTax)).performClick();
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(1);
		assertTrue(((RadioButton) main.findViewById(R.id.radioKnowledge)).isChecked());

		// the start asks the stand-in for the operation identifiers to report
		waitFor(new Until() {
			public boolean done() {
				return !NstApp.loggedBizOperationIdentifiers.isEmpty();
			}
		});
		print(main.getWindow().getDecorView(), "");
		assertFalse(main.isFinishing());
	}

	/** Prints what the screen shows: each visible text, indented by depth. */
	static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), indent + "  ");
			}
		}
	}
}
