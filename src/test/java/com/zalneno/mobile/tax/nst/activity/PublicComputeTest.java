/*
 * Robolectric tests check the income-tax calculator, its social-insurance detail screen and the
 * late-fee calculator by typing into EditView fields and reading the formatted results. The
 * screens are opened through PublicFlowTest's fromPublicMain and open, and the grid position picks
 * the screen: 8 for tax and 9 for the late fee. Before each test, the two stored ConfigTools
 * values are emptied so that rates or a date kept from an earlier run cannot change the figures.
 * compute and fee are the shared entry points: compute fills the income and social amount when
 * given and presses compute, and fee picks both dates through their DatePickerDialogs.
 */
package com.zalneno.mobile.tax.nst.activity;

import static com.zalneno.mobile.tax.nst.activity.PublicFlowTest.fromPublicMain;
import static com.zalneno.mobile.tax.nst.activity.PublicFlowTest.open;
import static com.zalneno.mobile.tax.nst.activity.PublicFlowTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.tax.nst.AppTestBase;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.widget.EditView;
import com.zalneno.mobile.tax.nst.widget.TableItemView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The income-tax calculator with its social-insurance screen, and the late-fee calculator. Each
 * figure is worked out by hand from the code's rules (NstConstants: social 8+2+1 %, fund 5 %, bases
 * 2336..12615; the seven-band table; 0.05 %/day after 2001-05-01, 0.2 %/day before).
 */
public class PublicComputeTest extends AppTestBase {

	@Before
	public void noneKept() {
		ConfigTools.setConfigValue(PublicComputeSocialActivity.CACHE_KEY, "");
		ConfigTools.setConfigValue("PublicOverdueFineActivity.edvOverdueDate", "");
	}

	static EditView edit(Activity a, int id) {
		return (EditView) a.findViewById(id);
	}

	/**
	 * Reads a table row's amount as shown, with two decimals and no grouping, for example 800.00.
	 */
	static String amount(Activity a, int id) {
		return ((TableItemView) a.findViewById(id)).getMoneyModdleText();
	}

	/**
	 * A null argument leaves that field as it is, so a later compute reuses the typed income or an
	 * amount returned from the detail screen.
	 */
	static void compute(Activity a, String income, String social) {
		if (income != null) {
			edit(a, R.id.edvComputePayMonth).setEditMiddleText(income);
		}
		if (social != null) {
			edit(a, R.id.edvComputePaySocial).setEditMiddleText(social);
		}
		a.findViewById(R.id.btnCompute).performClick();
	}

	@Test
	public void taxWithSocialDetailScreen() throws Exception {
		PublicComputeActivity a = open(fromPublicMain(8));
		// social 10000×11% + fund 10000×5% = 1600; 10000−1600−3500 = 4900 → 20%: 980−555
		compute(a, "10000", null);
		assertEquals("1600.00", edit(a, R.id.edvComputePaySocial).getEditMiddleText());
		assertEquals("425.00", text(a, R.id.tvComputePersonMoney));
		// After-tax pay is income minus social amount minus tax: 10000 − 1600 − 425 = 7975, shown
		// with grouping.
		assertEquals("7,975.00", text(a, R.id.tvComputeAfterMoney));

		// the detail screen: both bases 10000, amounts at 8/2/1/5 %
		edit(a, R.id.edvComputePaySocial).getRightImageButton().performClick();
		Intent toSocial = shadowOf(a).getNextStartedActivityForResult().intent;
		PublicComputeSocialActivity s = open(toSocial);
		// The income, 10000, lies inside the base range, so both bases take it unchanged.
		assertEquals("10000.00", edit(s, R.id.llSocialBaseFund).getEditMiddleText());
		assertEquals("800.00", amount(s, R.id.ttvSocialPension));
		assertEquals("500.00", amount(s, R.id.ttvSocialFund));
		// pension at 10 %: 1000; back returns 1000+200+100+500 and keeps the rates
		((TableItemView) s.findViewById(R.id.ttvSocialPension)).getRateEditView().setText("10");
		assertEquals("1000.00", amount(s, R.id.ttvSocialPension));
		s.findViewById(R.id.ibTitleLeft).performClick();
		assertTrue(s.isFinishing());
		Intent back = shadowOf(s).getResultIntent();
		assertEquals("1,800.00", back.getStringExtra("sbgjj"));
		shadowOf(a).receiveResult(toSocial, Activity.RESULT_OK, back);
		// 10000−1800−3500 = 4700 → 940−555
		compute(a, null, null);
		assertEquals("385.00", text(a, R.id.tvComputePersonMoney));
		// 10000 − 1800 − 385 = 7815.
		assertEquals("7,815.00", text(a, R.id.tvComputeAfterMoney));
		// a new income clears the amount; the kept rates (13 %, 5 %) apply: 1300+500
		compute(a, "10000", null);
		assertEquals("1800.00", edit(a, R.id.edvComputePaySocial).getEditMiddleText());
	}

	@Test
	public void taxBandsBasesAndChecks() throws Exception {
		PublicComputeActivity a = open(fromPublicMain(8));
		// below the base: social on 2336 (256.96), fund on 1000 (50); nothing taxable
		compute(a, "1000", null);
		assertEquals("306.96", edit(a, R.id.edvComputePaySocial).getEditMiddleText());
		assertEquals("0.00", text(a, R.id.tvComputePersonMoney));
		// 256.96 + 50 = 306.96 social amount, and 1000 − 306.96 = 693.04 after tax.
		assertEquals("693.04", text(a, R.id.tvComputeAfterMoney));
		// above the cap both on 12615: 1387.65+630.75; 14481.60 → 25%: 3620.40−1005
		compute(a, "20000", null);
		assertEquals("2018.40", edit(a, R.id.edvComputePaySocial).getEditMiddleText());
		assertEquals("2,615.40", text(a, R.id.tvComputePersonMoney));
		// 12615 × 11% + 12615 × 5% = 2018.40; after tax: 20000 − 2018.40 − 2615.40 = 15366.20.
		assertEquals("15,366.20", text(a, R.id.tvComputeAfterMoney));
		// a typed amount is used as it is: taxable = income − 1000 − 3500 (3 %, 30 %, 45 % bands)
		String[][] bands = { { "5000", "15.00" }, { "45000", "9,395.00" }, { "100000", "29,470.00" } };
		// 5000 − 4500 = 500 at 3% gives 15; 40500 at 30% gives 12150 − 2755 = 9395; 95500 at 45%
		// gives 42975 − 13505 = 29470.
		for (String[] b : bands) {
			compute(a, b[0], "1000");
			assertEquals(b[0], b[1], text(a, R.id.tvComputePersonMoney));
		}
		// an amount of 1 or less is told and counts as 0: 9000−3500 = 5500 → 1100−555
		compute(a, "9000", "0.5");
		assertEquals(a.getString(R.string.public_compute_sbgjj_notice), ShadowToast.getTextOfLatestToast());
		// 9000 − 0 − 3500 = 5500 at 20%: 1100 − 555 = 545.
		assertEquals("545.00", text(a, R.id.tvComputePersonMoney));

		// a foreigner: threshold 4800, no social amount; 10000−4800 = 5200 → 1040−555
		edit(a, R.id.edvComputePayMonth).setEditMiddleText("10000");
		// The source row opens a popup; choosing its outside option switches the calculator to the
		// foreigner threshold.
		a.findViewById(R.id.rlSource).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.llSourceOut).performClick();
		assertEquals("是", text(a, R.id.tvSource));
		compute(a, null, null);
		assertEquals("485.00", text(a, R.id.tvComputePersonMoney));
		// 10000 − 485 = 9515, since no social amount is taken off.
		assertEquals("9,515.00", text(a, R.id.tvComputeAfterMoney));

		// An income of 299 is refused with the income notice.
		compute(a, "299", null);
		assertEquals(a.getString(R.string.public_compute_sqysr_not_notice), ShadowToast.getTextOfLatestToast());
		// A threshold of 0 is refused once compute is pressed.
		edit(a, R.id.edvComputePayStart).setEditMiddleText("0");
		compute(a, "5000", null);
		assertEquals("请输入正确的个税起征点", ShadowToast.getTextOfLatestToast());
		compute(a, "", null);
		assertEquals("请输入税前月收入", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void socialBases() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PublicComputeSocialActivity.class);
		// The income arrives as a float extra named sqysr, so the screen opens with amounts
		// already worked out.
		PublicComputeSocialActivity s = open(i.putExtra("sqysr", 1000f));
		// the social base has a floor (2336 × 2% = 46.72), the fund base none (1000 × 5%)
		assertEquals("2336.00", edit(s, R.id.llSocialBaseLabel).getEditMiddleText());
		assertEquals("46.72", amount(s, R.id.ttvSocialMedical));
		assertEquals("50.00", amount(s, R.id.ttvSocialFund));
		// a typed base is capped: 20000 → 12615 × 1%
		edit(s, R.id.llSocialBaseLabel).setEditMiddleText("20000");
		assertEquals("126.15", amount(s, R.id.ttvSocialUnemploy));
		// A fund base of 1 brings the fund-base notice toast.
		edit(s, R.id.llSocialBaseFund).setEditMiddleText("1");
		assertEquals(s.getString(R.string.public_social_gjj_base_notice), ShadowToast.getTextOfLatestToast());
	}

	/** Picks both dates in their pickers, as a user would, and computes. */
	static void fee(PublicOverdueFineActivity a, int[] deadline, int[] paid) {
		int[][] dates = { deadline, paid };
		int[] fields = { R.id.edvOverdueDeadline, R.id.edvOverdueDate };
		for (int k = 0; k < 2; k++) {
			// A click on the inner edit text opens the date picker, which then becomes the latest
			// dialog.
			edit(a, fields[k]).findViewById(R.id.etEditMiddle).performClick();
			DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// updateDate takes a zero-based month, hence the −1.
			dlg.updateDate(dates[k][0], dates[k][1] - 1, dates[k][2]);
			dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// idle lets the positive button's callback write the date before the next field is
			// picked.
			shadowOf(Looper.getMainLooper()).idle();
		}
		a.findViewById(R.id.btnCompute).performClick();
	}

	@Test
	public void lateFee() throws Exception {
		PublicOverdueFineActivity a = open(fromPublicMain(9));
		// With no amount, compute warns and the result block stays invisible.
		a.findViewById(R.id.btnCompute).performClick();
		assertEquals("请输入滞纳税款金额", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.llComputeResult).getVisibility());

		edit(a, R.id.edvOverdueMoney).setEditMiddleText("10000");
		// after 2001-05-01: 30 days × 0.05% × 10000
		fee(a, new int[] { 2026, 6, 1 }, new int[] { 2026, 7, 1 });
		assertEquals("30", text(a, R.id.tvOverdueDays));
		assertEquals("150.00", text(a, R.id.tvOverdueExtraMoney));
		// 10000 + 150 = 10150, shown with grouping.
		assertEquals("10,150.00", text(a, R.id.tvWholeMoney));
		// the picked dates are kept for the next visit
		assertEquals("2026-7-1", edit(open(fromPublicMain(9)), R.id.edvOverdueDate).getEditMiddleText());
		// all before: 30 days × 0.2%
		fee(a, new int[] { 2000, 1, 1 }, new int[] { 2000, 1, 31 });
		// 30 × 0.002 × 10000 = 600.
		assertEquals("600.00", text(a, R.id.tvOverdueExtraMoney));
		// across: 10 days × 0.2% + 10 days × 0.05%
		fee(a, new int[] { 2001, 4, 21 }, new int[] { 2001, 5, 11 });
		assertEquals("20", text(a, R.id.tvOverdueDays));
		// 10 × 0.002 × 10000 = 200 plus 10 × 0.0005 × 10000 = 50, giving 250.
		assertEquals("250.00", text(a, R.id.tvOverdueExtraMoney));
		// paid in time: no fee
		fee(a, new int[] { 2026, 7, 1 }, new int[] { 2026, 6, 1 });
		// A paid date before the deadline gives 0 days, not a negative count.
		assertEquals("0", text(a, R.id.tvOverdueDays));
		assertEquals("0.00", text(a, R.id.tvOverdueExtraMoney));
	}
}
