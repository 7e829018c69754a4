package com.zalneno.mobile.tax.nst.activity;

import static com.zalneno.mobile.tax.nst.activity.PublicFlowTest.fromPublicMain;
import static com.zalneno.mobile.tax.nst.activity.PublicFlowTest.open;
import static com.zalneno.mobile.tax.nst.activity.PublicFlowTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The income-tax calculator with its social-insurance screen, and the late-fee calculator. Each
 * expected figure is worked out by hand from the code's rules (NstConstants: social 8+2+1 %,
 * fund 5 %, bases 2336..12615; the 2011 seven-band table; 0.05 %/day after 2001-05-01, 0.2 % before).
 */
public class PublicComputeTest extends AppTestBase {

	@Before
	public void noRatesKept() {
		ConfigTools.setConfigValue(PublicComputeSocialActivity.CACHE_KEY, "");
		ConfigTools.setConfigValue("PublicOverdueFineActivity.edvOverdueDeadline", "");
		ConfigTools.setConfigValue("PublicOverdueFineActivity.edvOverdueDate", "");
	}

	static EditView edit(Activity a, int id) {
		return (EditView) a.findViewById(id);
	}

	static void compute(PublicComputeActivity a, String income) {
		edit(a, R.id.edvComputePayMonth).setEditMiddleText(income);
		a.findViewById(R.id.btnCompute).performClick();
	}

	@Test
	public void taxWithSocialDetailScreen() throws Exception {
		PublicComputeActivity a = open(fromPublicMain(8));
		// 10000: social 10000×11% = 1100, fund 10000×5% = 500; 10000−1600−3500 = 4900 → 20%: 980−555
		compute(a, "10000");
		assertEquals("1600.00", edit(a, R.id.edvComputePaySocial).getEditMiddleText());
		assertEquals("425.00", text(a, R.id.tvComputePersonMoney));
		assertEquals("7,975.00", text(a, R.id.tvComputeAfterMoney));

		// the social screen: both bases 10000 (within 2336..12615), amounts at 8/2/1/5 %
		edit(a, R.id.edvComputePaySocial).getRightImageButton().performClick();
		Intent toSocial = shadowOf(a).getNextStartedActivityForResult().intent;
		PublicComputeSocialActivity s = open(toSocial);
		assertEquals("10000.00", edit(s, R.id.llSocialBaseLabel).getEditMiddleText());
		assertEquals("10000.00", edit(s, R.id.llSocialBaseFund).getEditMiddleText());
		TableItemView pension = (TableItemView) s.findViewById(R.id.ttvSocialPension);
		assertEquals("800.00", pension.getMoneyModdleText());
		assertEquals("500.00", ((TableItemView) s.findViewById(R.id.ttvSocialFund)).getMoneyModdleText());
		// pension at 10 %: 1000; the total 1000+200+100+500 goes back, the rates are kept
		pension.getRateEditView().setText("10");
		assertEquals("1000.00", pension.getMoneyModdleText());
		s.findViewById(R.id.ibTitleLeft).performClick();
		assertTrue(s.isFinishing());
		Intent back = shadowOf(s).getResultIntent();
		assertEquals("1,800.00", back.getStringExtra("sbgjj"));
		shadowOf(a).receiveResult(toSocial, Activity.RESULT_OK, back);
		// 10000−1800−3500 = 4700 → 940−555 = 385
		a.findViewById(R.id.btnCompute).performClick();
		assertEquals("385.00", text(a, R.id.tvComputePersonMoney));
		assertEquals("7,815.00", text(a, R.id.tvComputeAfterMoney));

		// a new income clears the amount; the kept rates (10+2+1 %, 5 %) now apply: 1300+500
		compute(a, "10000");
		assertEquals("1800.00", edit(a, R.id.edvComputePaySocial).getEditMiddleText());
	}

	@Test
	public void taxBandsBasesAndChecks() throws Exception {
		PublicComputeActivity a = open(fromPublicMain(8));
		// income below the social base: social on 2336 (256.96), fund on the income (50);
		// 1000−306.96−3500 < 0: no tax
		compute(a, "1000");
		assertEquals("306.96", edit(a, R.id.edvComputePaySocial).getEditMiddleText());
		assertEquals("0.00", text(a, R.id.tvComputePersonMoney));
		assertEquals("693.04", text(a, R.id.tvComputeAfterMoney));
		// above the cap both are on 12615: 1387.65 + 630.75; 14481.6 → 25%: 3620.40−1005
		compute(a, "20000");
		assertEquals("2018.40", edit(a, R.id.edvComputePaySocial).getEditMiddleText());
		assertEquals("2,615.40", text(a, R.id.tvComputePersonMoney));
		assertEquals("15,366.20", text(a, R.id.tvComputeAfterMoney));

		// a typed amount is used as it is: taxable = income − 1000 − 3500
		String[][] bands = { { "5000", "15.00" }, { "9000", "345.00" }, { "45000", "9,395.00" }, { "100000", "29,470.00" } };
		for (String[] b : bands) {
			edit(a, R.id.edvComputePayMonth).setEditMiddleText(b[0]);
			edit(a, R.id.edvComputePaySocial).setEditMiddleText("1000");
			a.findViewById(R.id.btnCompute).performClick();
			assertEquals(b[0], b[1], text(a, R.id.tvComputePersonMoney));
		}
		// an amount of 1 or less is told and counts as 0: 9000−3500 = 5500 → 1100−555
		edit(a, R.id.edvComputePayMonth).setEditMiddleText("9000");
		edit(a, R.id.edvComputePaySocial).setEditMiddleText("0.5");
		a.findViewById(R.id.btnCompute).performClick();
		assertEquals(a.getString(R.string.public_compute_sbgjj_notice), ShadowToast.getTextOfLatestToast());
		assertEquals("545.00", text(a, R.id.tvComputePersonMoney));

		// a foreigner: threshold 4800, no social amount; 10000−4800 = 5200 → 1040−555
		edit(a, R.id.edvComputePayMonth).setEditMiddleText("10000");
		a.findViewById(R.id.rlSource).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.llSourceOut).performClick();
		assertFalse(pop.isShowing());
		assertEquals("是", text(a, R.id.tvSource));
		assertEquals("4800", edit(a, R.id.edvComputePayStart).getEditMiddleText());
		a.findViewById(R.id.btnCompute).performClick();
		assertEquals("485.00", text(a, R.id.tvComputePersonMoney));
		assertEquals("9,515.00", text(a, R.id.tvComputeAfterMoney));

		// the checks, in the code's order
		edit(a, R.id.edvComputePayMonth).setEditMiddleText("299");
		a.findViewById(R.id.btnCompute).performClick();
		assertEquals(a.getString(R.string.public_compute_sqysr_not_notice), ShadowToast.getTextOfLatestToast());
		edit(a, R.id.edvComputePayMonth).setEditMiddleText("0");
		a.findViewById(R.id.btnCompute).performClick();
		assertEquals(a.getString(R.string.public_compute_sqysr_notice), ShadowToast.getTextOfLatestToast());
		edit(a, R.id.edvComputePayStart).setEditMiddleText("0");
		a.findViewById(R.id.btnCompute).performClick();
		assertEquals("请输入正确的个税起征点", ShadowToast.getTextOfLatestToast());
		edit(a, R.id.edvComputePayStart).setEditMiddleText("");
		a.findViewById(R.id.btnCompute).performClick();
		assertEquals("请输入个税起征点", ShadowToast.getTextOfLatestToast());
		edit(a, R.id.edvComputePayMonth).setEditMiddleText("");
		a.findViewById(R.id.btnCompute).performClick();
		assertEquals("请输入税前月收入", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void socialBasesAreClamped() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PublicComputeSocialActivity.class);
		PublicComputeSocialActivity s = open(i.putExtra("sqysr", 20000f));
		// both capped at 12615: pension 8% = 1009.20, fund 5% = 630.75
		assertEquals("12615.00", edit(s, R.id.llSocialBaseLabel).getEditMiddleText());
		assertEquals("1009.20", ((TableItemView) s.findViewById(R.id.ttvSocialPension)).getMoneyModdleText());
		assertEquals("630.75", ((TableItemView) s.findViewById(R.id.ttvSocialFund)).getMoneyModdleText());
		s = open(i.putExtra("sqysr", 1000f));
		// the social base has a floor of 2336 (medical 2% = 46.72), the fund base none (5% of 1000)
		assertEquals("2336.00", edit(s, R.id.llSocialBaseLabel).getEditMiddleText());
		assertEquals("46.72", ((TableItemView) s.findViewById(R.id.ttvSocialMedical)).getMoneyModdleText());
		assertEquals("50.00", ((TableItemView) s.findViewById(R.id.ttvSocialFund)).getMoneyModdleText());
		// a typed base is clamped too: 20000 → 12615 × 1% unemployment
		edit(s, R.id.llSocialBaseLabel).setEditMiddleText("20000");
		assertEquals("126.15", ((TableItemView) s.findViewById(R.id.ttvSocialUnemploy)).getMoneyModdleText());
		edit(s, R.id.llSocialBaseFund).setEditMiddleText("1");
		assertEquals(s.getString(R.string.public_social_gjj_base_notice), ShadowToast.getTextOfLatestToast());
	}

	/** Picks a date in the date field's picker, as a user would. */
	static void pick(PublicOverdueFineActivity a, int field, int y, int m, int d) {
		edit(a, field).findViewById(R.id.etEditMiddle).performClick();
		DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dlg.updateDate(y, m - 1, d);
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void lateFee() throws Exception {
		PublicOverdueFineActivity a = open(fromPublicMain(9));
		a.findViewById(R.id.btnCompute).performClick();
		assertEquals("请输入滞纳税款金额", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.llComputeResult).getVisibility());

		edit(a, R.id.edvOverdueMoney).setEditMiddleText("10000");
		// after 2001-05-01: 30 days × 0.05% × 10000 = 150
		pick(a, R.id.edvOverdueDeadline, 2026, 6, 1);
		pick(a, R.id.edvOverdueDate, 2026, 7, 1);
		assertEquals("2026-6-1", edit(a, R.id.edvOverdueDeadline).getEditMiddleText());
		a.findViewById(R.id.btnCompute).performClick();
		assertEquals("30", text(a, R.id.tvOverdueDays));
		assertEquals("150.00", text(a, R.id.tvOverdueExtraMoney));
		assertEquals("10,150.00", text(a, R.id.tvWholeMoney));
		// the picked dates are kept for the next visit
		assertEquals("2026-7-1", edit(open(fromPublicMain(9)), R.id.edvOverdueDate).getEditMiddleText());

		// all before: 30 days × 0.2% = 600
		edit(a, R.id.edvOverdueDeadline).setEditMiddleText("2000-1-1");
		edit(a, R.id.edvOverdueDate).setEditMiddleText("2000-1-31");
		a.findViewById(R.id.btnCompute).performClick();
		assertEquals("600.00", text(a, R.id.tvOverdueExtraMoney));
		// across: 10 days × 0.2% + 10 days × 0.05% = 200 + 50
		edit(a, R.id.edvOverdueDeadline).setEditMiddleText("2001-4-21");
		edit(a, R.id.edvOverdueDate).setEditMiddleText("2001-5-11");
		a.findViewById(R.id.btnCompute).performClick();
		assertEquals("20", text(a, R.id.tvOverdueDays));
		assertEquals("250.00", text(a, R.id.tvOverdueExtraMoney));
		// paid in time: no fee
		edit(a, R.id.edvOverdueDeadline).setEditMiddleText("2026-7-1");
		edit(a, R.id.edvOverdueDate).setEditMiddleText("2026-6-1");
		a.findViewById(R.id.btnCompute).performClick();
		assertEquals("0", text(a, R.id.tvOverdueDays));
		assertEquals("0.00", text(a, R.id.tvOverdueExtraMoney));
	}
}
