/*
 * Drives the advisory screens under Robolectric against the server the base class runs: a
 * logged-in taxpayer's question list, its keyword search, opening a question's reply, and posting
 * a new question. Each screen is built from the intent the previous one started, and each result
 * is handed back with receiveResult, because Robolectric does not chain activities by itself. The
 * rows helper polls through waitFor until the list holds a given count of data rows, because the
 * lists fill asynchronously.
 */
package com.zalneno.mobile.tax.nst.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.mobile.tax.nst.AppTestBase;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.TaxAdvisoryInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Advisory questions: the list, the keyword search, a new question, a question's reply. */
public class TaxAdvisoryTest extends AppTestBase {

	/** Waits until the list holds exactly n rows and returns the first one's question. */
	static String rows(final ListView lv, final int n) throws Exception {
		// The adapter count includes header and footer views, so they are subtracted to leave only
		// data rows; for example, with one header and one footer the adapter must report 5 when n
		// is 3.
		waitFor(new Until() {
			public boolean done() {
				return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == n;
			}
		});
		// Position 1 is taken as the first data row, with the header at 0; the item is cast to
		// TaxAdvisoryInfo, so a non-question item there would fail the cast.
		return ((TaxAdvisoryInfo) lv.getItemAtPosition(1)).getQuestion();
	}

	@Test
	public void listSearchAndReply() throws Exception {
		login("440100000000001", "123456");
		TaxAdvisoryActivity a = Robolectric.buildActivity(TaxAdvisoryActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lvAdvisoryList);
		// This taxpayer has three questions, and the first row's question pins down the order the
		// server data gives.
		assertEquals("房产税按季还是按半年申报？", rows(lv, 3));
		((EditText) a.findViewById(R.id.etSearchText)).setText("印花税");
		a.findViewById(R.id.btnSearch).performClick();
		assertEquals("手机申报印花税后如何缴款？", rows(lv, 1));
		((EditText) a.findViewById(R.id.etSearchText)).setText("");
		// Searching with an empty keyword restores the full list of three.
		a.findViewById(R.id.btnSearch).performClick();
		rows(lv, 3);
		// the question with a new reply (row 1) shows it
		assertEquals("1", ((TaxAdvisoryInfo) lv.getItemAtPosition(2)).getFkzt());
		// Position 2 is the second data row. The click starts the detail screen for a result, and
		// that screen is then built from the captured intent.
		lv.performItemClick(null, 2, 0);
		Intent in = shadowOf(a).getNextStartedActivityForResult().intent;
		final TaxAdvisoryDetailActivity d = Robolectric.buildActivity(TaxAdvisoryDetailActivity.class, in).setup().get();
		waitFor(new Until() {
			public boolean done() {
				return ((TextView) d.findViewById(R.id.tvAnswer)).getText().toString().contains("免征增值税");
			}
		});
		assertEquals("小规模纳税人季度销售额未超过30万元是否免征增值税？", ((TextView) d.findViewById(R.id.tvTitle)).getText().toString());
		// back on the list the question's new-reply mark is gone
		d.findViewById(R.id.ibTitleLeft).performClick();
		// Handing the detail screen's result back makes the list reset that row's reply flag from
		// 1 to 0 on the same item.
		shadowOf(a).receiveResult(in, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertEquals("0", ((TaxAdvisoryInfo) lv.getItemAtPosition(2)).getFkzt());
	}

	@Test
	public void aNewQuestionIsKeptAndEmptyFieldsAreRefused() throws Exception {
		login("440100000000002", "654321");
		TaxAdvisoryActivity a = Robolectric.buildActivity(TaxAdvisoryActivity.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.lvAdvisoryList);
		final TextView none = (TextView) a.findViewById(R.id.tvAdvisoryNoData);
		// This taxpayer has no questions, so the empty-state text becomes visible once loading
		// ends.
		waitFor(visible(none));
		a.findViewById(R.id.ibTitleRight).performClick();
		Intent in = shadowOf(a).getNextStartedActivityForResult().intent;
		final TaxAdvisoryAddActivity add = Robolectric.buildActivity(TaxAdvisoryAddActivity.class, in).setup().get();
		// With nothing typed, the title check refuses first. With a title but no content and no
		// phone, the phone message is the one shown next.
		add.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请输入咨询问题标题", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.evQuestionTitle)).setText("残疾人就业保障金如何申报？");
		add.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.evQuestionContent)).setText("我公司今年首次申报。");
		((EditText) add.findViewById(R.id.evQuestionPhone)).setText("13900139000");
		add.findViewById(R.id.btnSubmit).performClick();
		// Submission is asynchronous, so the test polls until the add screen finishes, and then
		// expects RESULT_OK.
		waitFor(new Until() {
			public boolean done() {
				return add.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// Handing RESULT_OK to the list makes it reload, now with the new question as its only
		// row.
		shadowOf(a).receiveResult(in, Activity.RESULT_OK, null);
		assertEquals("残疾人就业保障金如何申报？", rows(lv, 1));
	}
}
