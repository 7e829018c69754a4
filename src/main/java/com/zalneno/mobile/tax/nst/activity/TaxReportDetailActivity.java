/*
 * Edits the line items of a cached tax declaration in one of three modes, picked by the "title"
 * extra: business tax, value-added tax or stamp duty. The declaration is read from and written
 * back to ConfigTools under TaxDeclarationBusinessTaxReportActivity.CACHE_KEY for the current
 * taxpayer's PK. The selectable items and their rates come from a remote call, whose callback
 * fills zspmtosl and the spinner list. In business-tax and stamp-duty mode the user picks one
 * item, the amount is recomputed from rate and income as the text changes, and save updates or
 * adds that item. In value-added-tax mode every returned item is written with the same amount.
 * Each cache write first recomputes stored amounts against the threshold QZD, and leaving returns
 * RESULT_OK with a boolean "detail" extra.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.KeyPair;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.TYPETOZSPMResultInfo;
import com.zalneno.mobile.tax.nst.model.TaxDeclarationInfo;
import com.zalneno.mobile.tax.nst.model.TaxDeclarationResultInfo;
import com.zalneno.mobile.tax.nst.model.ZSPMKeyPairList;
import com.zalneno.mobile.tax.nst.model.ZspmToSlInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.EditView;
import com.zalneno.mobile.tax.nst.widget.SpinnerView;
import com.zalneno.mobile.tax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Also listens for spinner selection, but only outside value-added-tax mode does the spinner get
 * this listener.
 */
@ActivityDesc("手机申报明细申报")
public class TaxReportDetailActivity extends BaseActivity implements AdapterView.OnItemSelectedListener
{
	/**
	 * Service and method names sent with NstApp.url in initzspminfo to fetch the item list.
	 */
	public static final String SERVICE_ZSPMXX = "mobilesbjkservice";
	public static final String METHOD_ZSPMXX = "getZspmdm";

	private TitleView taxdetailtitle;
	/**
	 * Kept as fields so the anonymous click listeners can dismiss the dialog they belong to.
	 */
	Dialog confirmsubmitDialog;
	Dialog confirmDialog;

	/**
	 * zspm picks the item, sl shows its rate text, ynse the computed amount and sssq the period
	 * from the cache. yssr is rebound per mode: the income field, the base field in stamp-duty
	 * mode, or the VAT amount field in value-added-tax mode. zzsxse is used only in
	 * value-added-tax mode.
	 */
	private SpinnerView zspm;
	private EditView sl;
	private EditView ynse;
	private EditView sssq;
	private EditView yssr;
	private EditView zzsxse;
	private Button save;
	private Button del;

	Intent intent;
	private String title;
	/**
	 * ksblx_dm is sent in the item request. sbfs chooses the sales check in valid: "1" needs more
	 * than 100,000 and "0" more than 300,000. zspmupdate, when present, is the item code to
	 * preselect.
	 */
	private String ksblx_dm;
	private String sbfs;
	private String zspmupdate;
	/**
	 * Declaration parsed from the cache. It stays null until the cache holds JSON, and each save
	 * or delete parses it again from the cache before changing it.
	 */
	TaxDeclarationResultInfo resultinfo = null;
	/**
	 * Backs the spinner adapter. initzspmtosl refills it in place and appends a placeholder, so
	 * its indices match spinner positions.
	 */
	private List<KeyPair> list = new ArrayList<KeyPair>();
	private ArrayAdapter<KeyPair> adapter;
	/**
	 * Rate and name records for the items offered in the current mode, rebuilt by initzspmtosl and
	 * scanned by the lookup helpers.
	 */
	private List<ZspmToSlInfo> zspmtosl = new ArrayList<ZspmToSlInfo>();
	/**
	 * Server result wrapped by the callback, also cached under CACHE_KEY_ZSPM.
	 */
	ZSPMKeyPairList zspminfo;

	/**
	 * True only while onCreate runs init, so setYnse does nothing and shows no toast while the
	 * form is first filled.
	 */
	boolean isfirstinit;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android rejects feature
		// requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.taxreportdetail_activity);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		intent = getIntent();
		title = intent.getStringExtra("title");
		ksblx_dm = intent.getStringExtra("ksblx_dm");
		sbfs = intent.getStringExtra("sbfs");
		zspmupdate = intent.getStringExtra("ZSPM_DM");
		isfirstinit = true;
		initLog();
		init();
		isfirstinit = false;
	}

	private void initLog()
	{
		// Posts one EventUtil event per known mode; any other title posts nothing.
		if (getString(R.string.businessTax_declaration).equals(title))
			EventUtil.postEvent(this, "31207");
		else if (getString(R.string.valueAddedTax).equals(title))
			EventUtil.postEvent(this, "31208");
		else if (getString(R.string.stampDuty).equals(title))
			EventUtil.postEvent(this, "31209");
	}

	/**
	 * Binds views per mode. The value-added-tax branch attaches no text watcher and no spinner
	 * adapter, so amounts there are not computed live; the adapter arrives later through
	 * onResume's initzspmData.
	 */
	protected void init()
	{
		if (getString(R.string.valueAddedTax).equals(title))
		{
			taxdetailtitle = (TitleView) findViewById(R.id.taxdetailtitle);
			taxdetailtitle.setTitleText(title);
			taxdetailtitle.setLeftClickListener(this);
			((EditView)findViewById(R.id.yssr)).setVisibility(View.GONE);
			yssr = (EditView) findViewById(R.id.zzsfjzzsje);
			yssr.setVisibility(View.VISIBLE);
			sssq = (EditView) findViewById(R.id.sssq);
			zzsxse = (EditView) findViewById(R.id.zzsxse);
			zzsxse.setVisibility(View.VISIBLE);
			save = (Button) findViewById(R.id.btnSave);
			save.setOnClickListener(this);
			del = (Button) findViewById(R.id.btndel);
			del.setOnClickListener(this);
			zspm = (SpinnerView) findViewById(R.id.zspm);
			zspm.setVisibility(View.GONE);
			sl = (EditView) findViewById(R.id.sl);
			sl.setVisibility(View.GONE);
			ynse = (EditView) findViewById(R.id.ynse);
			ynse.setVisibility(View.GONE);
			resetUI();
			initresultinfo();
			initzspminfo();
		}
		else
		{
			taxdetailtitle = (TitleView) findViewById(R.id.taxdetailtitle);
			taxdetailtitle.setTitleText(title);
			zspm = (SpinnerView) findViewById(R.id.zspm);
			sl = (EditView) findViewById(R.id.sl);
			ynse = (EditView) findViewById(R.id.ynse);
			sssq = (EditView) findViewById(R.id.sssq);
			save = (Button) findViewById(R.id.btnSave);
			del = (Button) findViewById(R.id.btndel);
			save.setOnClickListener(this);
			del.setOnClickListener(this);
			taxdetailtitle.setLeftClickListener(this);
			zspm.setOnSpinnerItemSelectedListener(this);
			yssr = (EditView) findViewById(R.id.yssr);
			// Stamp duty swaps in the tax-base field before the watcher is attached, so the
			// watcher sits on the visible field.
			if (getString(R.string.stampDuty).equals(title))
			{
				((EditView) findViewById(R.id.yssr)).setVisibility(View.GONE);
				yssr = (EditView) findViewById(R.id.yssrjsyj);
				yssr.setVisibility(View.VISIBLE);
			}
			yssr.setTextChangedListener(textWatcher);

			resetUI();
			initzspmData();
		}
	}

	/**
	 * Recomputes ynse from the selected item's rate and the typed income, and returns true only
	 * when a value was written. A missing item, missing rate, or empty or unparsable income each
	 * ends with a toast and false.
	 */
	private boolean setYnse()
	{
		if (!isfirstinit)
		{
			String zspm_dm = getSpinnerValue(zspm);
			if (zspm_dm != null && !"".equals(zspm_dm.trim()))
			{
				String slnum = getRealSL(zspm_dm);
				if (slnum != null && !"".equals(slnum.trim()))
				{
					String yssrnum = yssr.getEditMiddleText();
					if (yssrnum == null || "".equals(yssrnum.trim()))
					{
						if (getString(R.string.stampDuty).equals(title))
							DialogUtil.toast(this, "计税依据不能为空");
						else
							DialogUtil.toast(this, "应税收入不能为空");
						return false;
					}
					try
					{
						// Parsed only to reject bad input; the value is parsed again below.
						new BigDecimal(yssrnum);
					}
					catch (Exception e)
					{
						Log.e("数字转换出错", e.getMessage());
						if (getString(R.string.stampDuty).equals(title))
							DialogUtil.toast(this, "输入计税依据格式不正确！");
						else
							DialogUtil.toast(this, "输入应税收入格式不正确！");
						return false;
					}
					// 进行最低征税点判断
					// 下面等于都是走大于的逻辑
					// 已存的应税收入总和 + 当前输入的应税收入 >= 起征点时按当前输入计算税额，否则税额为0
					BigDecimal qzd = new BigDecimal("0");;
					// Saved income is summed over items with other codes, because the typed value
					// replaces the entry for the selected code. In business-tax mode, items marked
					// SFZS "N" are also left out. With no cached declaration the threshold stays
					// 0, so any non-negative input is taxed.
					BigDecimal yssrsum = new BigDecimal("0");;
					if (resultinfo != null)
					{
						qzd = new BigDecimal(resultinfo.getQZD());
						if (resultinfo.getSBXX() != null && resultinfo.getSBXX().size() > 0)
						{
							for (TaxDeclarationInfo sbinfo : resultinfo.getSBXX())
							{
								if (!zspm_dm.equals(sbinfo.getZSPM_DM()))
								{

									if (!"N".equals(sbinfo.getSFZS()) || !getString(R.string.businessTax_declaration).equals(title))
									{
										yssrsum = yssrsum.add(new BigDecimal(sbinfo.getYSSR()));
									}
								}
							}
						}
					}
					BigDecimal decimal = new BigDecimal("0");
					BigDecimal realyssrNum = decimal;
					// Example: QZD 5000, other items 3000, typed 2500 and rate 0.05 give 5500 >=
					// 5000, so the amount is 0.05 × 2500 = 125, shown as "125.00". Typed 1000
					// gives 4000 < 5000, so the amount is 0. A sum equal to QZD is taxed.
					if (yssrsum.add(new BigDecimal(yssrnum)).compareTo(qzd) >= 0)
					{
						realyssrNum = new BigDecimal(yssrnum);
					}
					// "#.00" forces two decimals but no integer digit, so zero shows as ".00".
					// Rounding is DecimalFormat's default half-even.
					DecimalFormat df = new DecimalFormat("#.00");
					BigDecimal realynseNum = new BigDecimal(slnum).multiply(realyssrNum);
					ynse.setEditMiddleText(df.format(realynseNum));
					return true;
				}
				else
				{
					DialogUtil.toast(this, "请选择具体的征收品目");
					return false;
				}
			}
			else
				DialogUtil.toast(this, "请选择征收品目");
			return false;
		}
		else
			return false;
	}

	/**
	 * Shows the cached period as start 至 end. An empty cache leaves resultinfo and the period
	 * field as they were.
	 */
	private void initresultinfo()
	{
		String infojson = ConfigTools.getConfigValue(TaxDeclarationBusinessTaxReportActivity.CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
		if (!StringUtil.isEmpty(infojson))
		{
			Gson gson = new Gson();
			resultinfo = gson.fromJson(infojson, TaxDeclarationResultInfo.class);
			sssq.setEditMiddleText(resultinfo.getSSSQ_Q() + "至" + resultinfo.getSSSQ_Z());
		}
	}

	/**
	 * Reloads the cache, wraps the shared list in a new adapter and requests the item list again.
	 * Runs from init and from every onResume.
	 */
	private void initzspmData()
	{
		initresultinfo();
		adapter = new ArrayAdapter<KeyPair>(this, R.layout.spinner_view_item_left_align, list);
		adapter.setDropDownViewResource(R.layout.spinner_view_select_item);
		zspm.setSpinnerAdapter(adapter);
		initzspminfo();
	}

	/**
	 * The body carries the channel code resource and ksblx_dm. The reply goes to
	 * zspminfo_callback, which fills the spinner.
	 */
	private void initzspminfo()
	{
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("QD_DM", getString(R.string.qd_dm));
		body.put("KSBLX_DM", ksblx_dm);
		LogicTask task = new LogicTask(zspminfo_callback, this);
		task.execute(new Request(NstApp.url, SERVICE_ZSPMXX, METHOD_ZSPMXX, body));
	}

	/**
	 * Only return code "2000" is accepted: the result is wrapped, cached and turned into item
	 * data. Another code shows the server's message, and a null result is ignored.
	 */
	LogicCallback<TYPETOZSPMResultInfo> zspminfo_callback = new LogicCallback<TYPETOZSPMResultInfo>()
	{

		@Override
		public void onComplete(TYPETOZSPMResultInfo result)
		{
			if (result != null && "2000".equals(result.getRtnCode()))
			{
				zspminfo = new ZSPMKeyPairList(result);
				setCacheinfo();
				initzspmtosl();
			}
			else if (result != null)
				DialogUtil.alert(TaxReportDetailActivity.this, result.getRtnMsg());
		}

	};

	/**
	 * Collects the item groups for the mode in a fixed order: four groups for business tax and one
	 * for each other mode, skipping groups the server did not return. The local list shadows the
	 * field, so the adapter's list changes only when something was collected.
	 */
	private void initzspmtosl()
	{
		List<KeyPair> list = new ArrayList<KeyPair>();
		zspmtosl.clear();
		if (getString(R.string.businessTax_declaration).equals(title))
		{
			if (zspminfo.getList(getString(R.string.typeyyszb)) != null)
			{
				list.addAll(zspminfo.getList(getString(R.string.typeyyszb)));
				zspmtosl.addAll(zspminfo.getZspmtosl(getString(R.string.typeyyszb)));
			}
			if (zspminfo.getList(getString(R.string.typefwy)) != null)
			{
				list.addAll(zspminfo.getList(getString(R.string.typefwy)));
				zspmtosl.addAll(zspminfo.getZspmtosl(getString(R.string.typefwy)));
			}
			if (zspminfo.getList(getString(R.string.typejtysy)) != null)
			{
				list.addAll(zspminfo.getList(getString(R.string.typejtysy)));
				zspmtosl.addAll(zspminfo.getZspmtosl(getString(R.string.typejtysy)));
			}
			if (zspminfo.getList(getString(R.string.typeyly)) != null)
			{
				list.addAll(zspminfo.getList(getString(R.string.typeyly)));
				zspmtosl.addAll(zspminfo.getZspmtosl(getString(R.string.typeyly)));
			}
		}
		else if (getString(R.string.valueAddedTax).equals(title))
		{
			if (zspminfo.getList(getString(R.string.typezzsfj)) != null)
			{
				list.addAll(zspminfo.getList(getString(R.string.typezzsfj)));
				zspmtosl.addAll(zspminfo.getZspmtosl(getString(R.string.typezzsfj)));
			}
		}
		else if (getString(R.string.stampDuty).equals(title))
		{
			if (zspminfo.getList(getString(R.string.typeyhs)) != null)
			{
				list.addAll(zspminfo.getList(getString(R.string.typeyhs)));
				zspmtosl.addAll(zspminfo.getZspmtosl(getString(R.string.typeyhs)));
			}
		}
		// Value-added-tax mode has no spinner. The form is filled from the first saved item, or
		// left blank when nothing is saved.
		if (getString(R.string.valueAddedTax).equals(title))
		{
			String zzsje = "";
			String zzsxseje = "";
			if (resultinfo != null && resultinfo.getSBXX() != null && resultinfo.getSBXX().size() > 0)
			{
				zzsje = resultinfo.getSBXX().get(0).getYSSR();
				zzsxseje = resultinfo.getSBXX().get(0).getZZSXSE();
			}
			yssr.setEditMiddleText(zzsje);
			zzsxse.setEditMiddleText(zzsxseje);
		}
		else if (list != null && list.size() > 0)
		{
			TaxReportDetailActivity.this.list.clear();
			TaxReportDetailActivity.this.list.addAll(list);
			// The placeholder has an empty code and SELECTED "Y" and goes last. setSpinnerSelected
			// takes the first "Y" entry, so the placeholder is chosen only when no server entry is
			// marked "Y". Its empty code makes getSpinnerValue return "", which save, delete and
			// setYnse treat as no selection.
			TaxReportDetailActivity.this.list.add(new KeyPair("请选择征收品目", "", "Y"));
			// When editing, the caller's code is selected instead. If no entry has that code, the
			// selection does not change.
			if (zspmupdate != null)
			{
				updatezspmselected(zspmupdate);
			}
			else
				setSpinnerSelected();
			adapter.notifyDataSetChanged();
		}
	}

	private void setCacheinfo()
	{
		if (zspminfo != null)
		{
			ConfigTools.setConfigValue(TaxDeclarationBusinessTaxReportActivity.CACHE_KEY_ZSPM, new Gson().toJson(zspminfo), NstApp.nsrInfo.getPK(), true);
		}
	}

	/**
	 * When the declaration already holds the chosen item, its saved income and amount are shown.
	 * Otherwise income is cleared and the amount shows "0". The rate text is set in both cases.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		boolean haschange = false;
		KeyPair kp = TaxReportDetailActivity.this.list.get(position);
		if (resultinfo != null && resultinfo.getSBXX() != null)
			for (TaxDeclarationInfo o : resultinfo.getSBXX())
				if (o.getZSPM_DM() != null && o.getZSPM_DM().equals(kp.getDM()))
				{
					setSlText(kp.getDM());
					ynse.setEditMiddleText(o.getSE());
					yssr.setEditMiddleText(o.getYSSR());
					haschange = true;
				}
		if (!haschange)
		{
			setSlText(kp.getDM());
			yssr.setEditMiddleText("");
			ynse.setEditMiddleText("0");
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{
	}

	/**
	 * Selects the first entry whose code equals the given one.
	 */
	private void updatezspmselected(String zspmupdate)
	{
		KeyPair temp;
		for (int i = 0; i < list.size(); i++)
		{
			temp = list.get(i);
			if (temp.getDM().equals(zspmupdate))
			{
				zspm.setSelection(i);
				break;
			}
		}
	}

	public void setSpinnerSelected()
	{
		KeyPair temp;
		for (int i = 0; i < list.size(); i++)
		{
			temp = list.get(i);
			if (temp.getSELECTED() != null && temp.getSELECTED().equals("Y"))
			{
				zspm.setSelection(i);
				break;
			}
		}
	}

	/**
	 * Never returns null: "" stands for no selection or the placeholder.
	 */
	private String getSpinnerValue(SpinnerView spinner)
	{
		KeyPair kp = (KeyPair) spinner.getSelectedItem();
		if (kp != null && !StringUtil.isEmpty(kp.getDM()))
			return kp.getDM();
		else
			return "";
	}

	/**
	 * Refreshes the cache and item list each time the activity resumes. On a fresh start this
	 * follows init, which has already sent one request.
	 */
	@Override
	protected void onResume()
	{
		initzspmData();
		super.onResume();
	}

	/**
	 * The title's left button leaves, Save validates and stores, and Delete removes.
	 */
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.ibTitleLeft)
			finishout();
		if (v.getId() == R.id.btnSave)
			save();
		if (v.getId() == R.id.btndel)
			del();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key takes the same exit as the title's left button and is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finishout();
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stores and closes only when valid passes. Otherwise the alert from valid stays up and the
	 * form is kept.
	 */
	private void save()
	{
		if (valid())
		{
			updateData();
			finishDetail();
		}
	}

	/**
	 * Checks input per mode and shows the first problem in an alert whose button dismisses it;
	 * titles outside the three modes pass. Business-tax and stamp-duty mode need a parsable income
	 * or base, then a selected item, checked in that order.
	 */
	private boolean valid()
	{
		boolean rtn = true;
		if (getString(R.string.businessTax_declaration).equals(title))
		{
			String msg = null;
			String yssrnum = yssr.getEditMiddleText();
			if (yssrnum == null || "".equals(yssrnum.trim()))
			{
				msg = "应税收入不能为空！";
				sl.setFocusedMiddleText();
			}
			else
				try
				{
					new BigDecimal(yssr.getEditMiddleText());
				}
				catch (Exception e)
				{
					Log.e("数字转换出错", e.getMessage());
					msg = "应税收入格式不正确！";
				}
			String zspm_dm = getSpinnerValue(zspm);
			if (msg == null && (zspm_dm == null || "".equals(zspm_dm.trim())))
			{
				sl.setFocusedMiddleText();
				msg = "请选择征收品目！";
			}
			if (msg != null)
			{
				rtn = false;
				confirmsubmitDialog = DialogUtil.alert(this, msg, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						confirmsubmitDialog.dismiss();
					}
				});
			}
		}
		else if (getString(R.string.valueAddedTax).equals(title))
		{
			String msg = null;
			String yssrnum = yssr.getEditMiddleText();
			if (yssrnum == null || "".equals(yssrnum.trim()))
			{
				msg = getString(R.string.zzsfjzzsje) + "不能为空！";
			}
			else
			{
				String zzsxsenum = zzsxse.getEditMiddleText();
				if (zzsxsenum == null || "".equals(zzsxsenum.trim()))
				{
					msg = getString(R.string.zzsxse) + "不能为空！";
				}
				else
				{
					// Holds whenever zzsxse was bound in init's value-added-tax branch, since it
					// was looked up by this id.
					if (R.id.zzsxse == zzsxse.getId())
					{
						yssrnum = zzsxse.getEditMiddleText();
						try
						{

							Double d = new BigDecimal(yssrnum).doubleValue();
							// 增加满足起征点判断
							if ("1".equals(sbfs))
							{
								// The bound is exclusive: monthly sales of exactly 100000 are
								// rejected and 100000.01 passes. An sbfs other than "1" or "0"
								// skips this check.
								if (d <= 100000)
								{
									msg = "按月申报的营业额需要大于100,000.00元";
								}
							}
							else if ("0".equals(sbfs))
							{
								if (d <= 300000)
								{
									msg = "按季申报的营业额需要大于300,000.00元";
								}
							}
						}
						catch (Exception e)
						{
							Log.e("数字转换出错", e.getMessage());
							msg = getString(R.string.zzsxse) + "格式不正确！";
						}
					}
					// The VAT amount field is parsed only after the sales figure has passed.
					if (msg == null)
						try
						{
							new BigDecimal(yssr.getEditMiddleText());
						}
						catch (Exception e)
						{
							Log.e("数字转换出错", e.getMessage());
							msg = getString(R.string.zzsfjzzsje) + "格式不正确！";
						}
				}
			}
			if (msg != null)
			{
				rtn = false;
				confirmsubmitDialog = DialogUtil.alert(this, msg, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						confirmsubmitDialog.dismiss();
					}
				});
			}
		}
		else if (getString(R.string.stampDuty).equals(title))
		{
			String msg = null;
			String yssrnum = yssr.getEditMiddleText();
			if (yssrnum == null || "".equals(yssrnum.trim()))
			{
				msg = "计税依据不能为空！";
				sl.setFocusedMiddleText();
			}
			else
				try
				{
					new BigDecimal(yssr.getEditMiddleText());
				}
				catch (Exception e)
				{
					Log.e("数字转换出错", e.getMessage());
					msg = "计税依据格式不正确！";
				}
			String zspm_dm = getSpinnerValue(zspm);
			if (msg == null && (zspm_dm == null || "".equals(zspm_dm.trim())))
			{
				sl.setFocusedMiddleText();
				msg = "请选择征收品目！";
			}
			if (msg != null)
			{
				rtn = false;
				confirmsubmitDialog = DialogUtil.alert(this, msg, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						confirmsubmitDialog.dismiss();
					}
				});
			}
		}
		return rtn;
	}

	/**
	 * Asks before leaving only when the cached declaration has items. The listener finishes the
	 * activity for whatever view calls it, and only the confirm button dismisses the dialog first.
	 * Both paths return "detail" true.
	 */
	private void finishout()
	{
		if (resultinfo != null && resultinfo.getSBXX() != null && resultinfo.getSBXX().size() > 0)
			confirmDialog = DialogUtil.confirm(this, "确认要放弃已填报数据，返回到纳税申报界面吗？", "温馨提示", new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (R.id.btnConfirm == v.getId() && confirmDialog != null)
						confirmDialog.dismiss();
					Intent inten = new Intent();
					inten.putExtra("detail", true);
					setResult(RESULT_OK, inten);
					TaxReportDetailActivity.this.finish();
				}
			});
		else
		{
			Intent inten = new Intent();
			inten.putExtra("detail", true);
			setResult(RESULT_OK, inten);
			finish();
		}
	}

	/**
	 * "detail" is false when the cached declaration holds at least one item, and true otherwise.
	 */
	private void finishDetail()
	{
		Intent inten = new Intent();
		if (resultinfo != null && resultinfo.getSBXX() != null && resultinfo.getSBXX().size() > 0)
			inten.putExtra("detail", false);
		else
			inten.putExtra("detail", true);
		setResult(RESULT_OK, inten);
		finish();
	}

	/**
	 * In value-added-tax mode every saved item is removed, since updateData writes them all
	 * together. In other modes only the first saved item with the selected code is removed, and
	 * with no selection a toast asks for one.
	 */
	private void del()
	{
		if (getString(R.string.valueAddedTax).equals(title))
		{
			String json = ConfigTools.getConfigValue(TaxDeclarationBusinessTaxReportActivity.CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
			if (!StringUtil.isEmpty(json))
			{
				Gson gson = new Gson();
				resultinfo = gson.fromJson(json, TaxDeclarationResultInfo.class);
				if (resultinfo.getSBXX() != null)
					resultinfo.getSBXX().clear();
				else
				{
					ArrayList<TaxDeclarationInfo> sbxx = new ArrayList<TaxDeclarationInfo>();
					resultinfo.setSBXX(sbxx);
				}
			}
			// With an empty cache, resultinfo keeps its earlier value and is written as it is.
			updatecacheinfo();
			resetUI();
		}
		else
		{
			boolean hasdel = false;
			TaxDeclarationInfo delinfo = null;
			String zspm_dm = getSpinnerValue(zspm);
			if (zspm_dm == null || "".equals(zspm_dm.trim()))
			{
				DialogUtil.toast(this, "请选择具体征收品目进行删除");
				sl.setFocusedMiddleText();
			}
			else
			{
				String json = ConfigTools.getConfigValue(TaxDeclarationBusinessTaxReportActivity.CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
				if (!StringUtil.isEmpty(json))
				{
					Gson gson = new Gson();
					resultinfo = gson.fromJson(json, TaxDeclarationResultInfo.class);
					if (resultinfo.getSBXX() != null)
					{
						for (TaxDeclarationInfo o : resultinfo.getSBXX())
						{
							if (o == null || o.getZSPM_DM() == null)
								continue;
							else
							{
								if (o.getZSPM_DM().equals(zspm_dm))
								{
									delinfo = o;
									break;
								}
							}
						}
					}
					if (delinfo != null)
					{
						resultinfo.getSBXX().remove(delinfo);
						hasdel = true;
					}
				}
				// hasdel is true exactly when delinfo is set, so whenever a declaration is loaded
				// the cache is rewritten and the form reset.
				if (resultinfo != null && (delinfo == null || hasdel))
				{
					// Rewriting also recomputes the remaining amounts, because removing an item
					// can drop the total below QZD.
					updatecacheinfo();
					resetUI();
				}
			}
		}
	}

	/**
	 * Writes the form into the cached declaration. Value-added-tax mode replaces all items, and
	 * does nothing when the cache is empty. Other modes update or add the selected item.
	 */
	private void updateData()
	{
		if (getString(R.string.valueAddedTax).equals(title))
		{
			String yssrnum = yssr.getEditMiddleText();
			String zzsxsenum = zzsxse.getEditMiddleText();
			String json = ConfigTools.getConfigValue(TaxDeclarationBusinessTaxReportActivity.CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
			if (!StringUtil.isEmpty(json))
			{
				Gson gson = new Gson();
				resultinfo = gson.fromJson(json, TaxDeclarationResultInfo.class);
				if (resultinfo.getSBXX() != null)
					resultinfo.getSBXX().clear();
				else
				{
					ArrayList<TaxDeclarationInfo> sbxx = new ArrayList<TaxDeclarationInfo>();
					resultinfo.setSBXX(sbxx);
				}
				// One item per offered rate, each with the same amount. Rates 0.07 and 0.03 with
				// amount 1000 give SE "70.00" and "30.00": unformatted BigDecimal products whose
				// scale is the sum of the inputs' scales.
				for (ZspmToSlInfo o : zspmtosl)
				{
					TaxDeclarationInfo info = new TaxDeclarationInfo();
					// 进行实时计算征收率的对应税费
					String se = new BigDecimal(o.getSl()).multiply(new BigDecimal(yssrnum)).toString();
					info.setYSSR(yssrnum);
					info.setSL(o.getSl());
					info.setSE(se);
					info.setZSPM_DM(o.getZspm_dm());
					info.setZSPM_MC(o.getZspm_mc());
					info.setZSXM_DM(o.getZsxm_dm());
					info.setZSXM_MC(o.getZsxm_mc());
					// 主次征税标志 N代表次要
					info.setSFZS("N");
					info.setZZSXSE(zzsxsenum);
					resultinfo.getSBXX().add(info);
				}
				updatecacheinfo();

			}
		}
		else
		{
			// Set once an item is updated or added; only then is the cache rewritten.
			boolean hassave = false;
			TaxDeclarationInfo info;
			String zspm_dm = getSpinnerValue(zspm);
			if (zspm_dm == null || "".equals(zspm_dm.trim()))
			{
				DialogUtil.toast(this, "请选择征收品目");
				sl.setFocusedMiddleText();
			}
			else
			{
				String senum = ynse.getEditMiddleText();
				String yssrnum = yssr.getEditMiddleText();
				String slnum = getRealSL(zspm_dm);
				if (slnum == null || "".equals(slnum.trim()))
				{
					DialogUtil.toast(this, "税率不能为空");
					return;
				}
				if (senum == null || "".equals(senum.trim()))
				{
					DialogUtil.toast(this, "税额不能为空");
					return;
				}
				if (yssrnum == null || "".equals(yssrnum.trim()))
				{
					DialogUtil.toast(this, "应税收入不能为空");
					return;
				}
				String json = ConfigTools.getConfigValue(TaxDeclarationBusinessTaxReportActivity.CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
				if (!StringUtil.isEmpty(json))
				{
					Gson gson = new Gson();
					resultinfo = gson.fromJson(json, TaxDeclarationResultInfo.class);
					if (resultinfo.getSBXX() != null)
						for (TaxDeclarationInfo o : resultinfo.getSBXX())
						{
							if (o.getZSPM_DM() == null)
								continue;
							else
							{
								// Every saved item with this code is updated, not just the first.
								if (o.getZSPM_DM().equals(zspm_dm))
								{
									o.setYSSR(yssrnum);
									o.setSL(slnum);
									o.setSE(senum);
									hassave = true;
								}
							}
						}

					if (!hassave)
					{
						info = new TaxDeclarationInfo();
						info.setYSSR(yssrnum);
						info.setSL(slnum);
						info.setSE(senum);
						info.setZSPM_DM(zspm_dm);
						info.setZSPM_MC(getzspmmcfromtype(zspm_dm));
						info.setZSXM_DM(getzsxmdmfromtype(zspm_dm));
						info.setZSXM_MC(getzsxmmcfromtype(zspm_dm));
						// This branch runs only outside value-added-tax mode, so a new item always
						// gets SFZS "Y".
						if (getString(R.string.valueAddedTax).equals(title))
							info.setSFZS("N");
						else
							info.setSFZS("Y");
						info.setSFJK("N");
						if (resultinfo.getSBXX() == null)
						{
							ArrayList<TaxDeclarationInfo> sbxx = new ArrayList<TaxDeclarationInfo>();
							sbxx.add(info);
							resultinfo.setSBXX(sbxx);
						}
						else
							resultinfo.getSBXX().add(info);
						hassave = true;
					}
				}
				else
				{
					// With no cached declaration, a new one is built holding just this item.
					resultinfo = new TaxDeclarationResultInfo();
					info = new TaxDeclarationInfo();
					info.setYSSR(yssrnum);
					info.setSL(slnum);
					info.setSE(senum);
					info.setZSPM_DM(zspm_dm);
					info.setZSXM_DM(getzsxmdmfromtype(zspm_dm));
					info.setZSPM_MC(getzspmmcfromtype(zspm_dm));
					info.setZSXM_MC(getzsxmmcfromtype(zspm_dm));
					if (getString(R.string.valueAddedTax).equals(title))
						info.setSFZS("N");
					else
						info.setSFZS("Y");
					info.setSFJK("N");
					ArrayList<TaxDeclarationInfo> sbxx = new ArrayList<TaxDeclarationInfo>();
					sbxx.add(info);
					resultinfo.setSBXX(sbxx);
					hassave = true;
				}
				if (hassave)
					updatecacheinfo();
			}
		}
	}

	/**
	 * Recomputes stored amounts first, so the JSON written reflects the current total and the
	 * current server rates.
	 */
	private void updatecacheinfo()
	{
		resetsbxxinfos();
		ConfigTools.setConfigValue(TaxDeclarationBusinessTaxReportActivity.CACHE_KEY, new Gson().toJson(resultinfo), NstApp.nsrInfo.getPK(), true);
	}

	/**
	 * Outside value-added-tax mode only the income field is cleared. In value-added-tax mode the
	 * selection returns to the first "Y" entry, the rate text follows it, and all amount fields
	 * are cleared.
	 */
	private void resetUI()
	{
		if (!getString(R.string.valueAddedTax).equals(title))
		{
			yssr.setEditMiddleText("");
		}
		else
		{
			setSpinnerSelected();
			setSlText(getSpinnerValue(zspm));
			ynse.setEditMiddleText("");
			yssr.setEditMiddleText("");
			zzsxse.setEditMiddleText("");
		}
	}

	/**
	 * This lookup, its two siblings and getRealSL scan zspmtosl without an early exit, so the last
	 * record with a matching code wins; "" means not found.
	 */
	private String getzsxmdmfromtype(String zspm_dm)
	{
		String str = "";
		if (zspmtosl != null)
			for (ZspmToSlInfo zinfo : zspmtosl)
			{
				if (zinfo != null && zinfo.getZspm_dm().equals(zspm_dm))
				{
					str = zinfo.getZsxm_dm();
				}
			}
		return str;
	}

	private String getzsxmmcfromtype(String zspm_dm)
	{
		String str = "";
		if (zspmtosl != null)
			for (ZspmToSlInfo zinfo : zspmtosl)
			{
				if (zinfo != null && zinfo.getZspm_dm().equals(zspm_dm))
				{
					str = zinfo.getZsxm_mc();
				}
			}
		return str;
	}

	private String getzspmmcfromtype(String zspm_dm)
	{
		String str = "";
		if (zspmtosl != null)
			for (ZspmToSlInfo zinfo : zspmtosl)
			{
				if (zinfo != null && zinfo.getZspm_dm().equals(zspm_dm))
				{
					str = zinfo.getZspm_mc();
				}
			}
		return str;
	}

	/**
	 * Returns "" for a code the mode does not offer, which setYnse and updateData treat as a
	 * missing rate.
	 */
	private String getRealSL(String zspm_dm)
	{
		String str = "";
		if (zspmtosl != null)
			for (ZspmToSlInfo zinfo : zspmtosl)
			{
				if (zinfo != null && zinfo.getZspm_dm().equals(zspm_dm))
				{
					str = zinfo.getSl();
				}
			}
		return str;
	}

	/**
	 * Looks up the rate in the server groups of the current mode, the ones initzspmtosl offers,
	 * and returns "0" when the code is not found. zspminfo must be loaded first.
	 */
	private String getRealSlFromAllTypeAndOneZSXM(String zspm_dm)
	{
		String str = "0";// 没有满足的就是税率0
		boolean found = false;
		List<ZspmToSlInfo> zspmtosllist;
		HashMap<String, List<ZspmToSlInfo>> zspmtosls = zspminfo.getZspmtosl();
		// Used as a set of allowed group keys; each key maps to itself.
		HashMap<String, String> zsxmstozspmtypes = new HashMap<String, String>();
		if (getString(R.string.businessTax_declaration).equals(title))
		{
			zsxmstozspmtypes.put(getString(R.string.typeyyszb), getString(R.string.typeyyszb));
			zsxmstozspmtypes.put(getString(R.string.typefwy), getString(R.string.typefwy));
			zsxmstozspmtypes.put(getString(R.string.typejtysy), getString(R.string.typejtysy));
			zsxmstozspmtypes.put(getString(R.string.typeyly), getString(R.string.typeyly));
		}
		else if (getString(R.string.valueAddedTax).equals(title))
		{
			zsxmstozspmtypes.put(getString(R.string.typezzsfj), getString(R.string.typezzsfj));
		}
		else if (getString(R.string.stampDuty).equals(title))
		{
			zsxmstozspmtypes.put(getString(R.string.typeyhs), getString(R.string.typeyhs));
		}
		String type;
		// Server groups are visited in HashMap order, so a code listed in two allowed groups may
		// yield either group's rate.
		for (Iterator<String> it = zspmtosls.keySet().iterator(); it.hasNext();)
		{
			type = it.next();
			if (zsxmstozspmtypes.containsKey(type))
			{
				zspmtosllist = zspmtosls.get(type);
				for (ZspmToSlInfo o : zspmtosllist)
				{
					if (o.getZspm_dm().equals(zspm_dm))
					{
						str = o.getSl();
						found = true;
						break;
					}
				}
				if (found)
				{
					return str;
				}
			}
		}
		return str;
	}

	/**
	 * Shows the sltext display form of the rate, not the numeric sl. An unmatched code, including
	 * the placeholder's empty code, shows "".
	 */
	private void setSlText(String zspm_dm)
	{
		String str = "";
		if (zspmtosl != null)
			for (ZspmToSlInfo zinfo : zspmtosl)
			{
				if (zinfo != null)
				{
					if (zinfo.getZspm_dm().equals(zspm_dm))
					{
						str = zinfo.getSltext();
					}
				}
			}
		// 以小数点开头的税率前补0
		if (str != null && !"".equals(str) && ".".equals(str.substring(0, 1)))
			str = "0" + str;
		sl.setEditMiddleText(str);
	}

	/**
	 * Only afterTextChanged acts, so each edit triggers one recomputation once the text is final;
	 * setYnse's result is ignored.
	 */
	private TextWatcher textWatcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			setYnse();
		}
	};

	/**
	 * 重制需要的数值的方法--用最新的税率进行计算 等于逻辑要加满足最低的征收点
	 */
	private void resetsbxxinfos()
	{
		// Value-added-tax mode is skipped, because its amounts are set in updateData.
		if (!getString(R.string.valueAddedTax).equals(title))
		{
			// The first pass sums income and the second rewrites SE for the same items.
			// Business-tax items marked SFZS "N" are skipped in both passes and keep their stored
			// SE.
			BigDecimal decimal = new BigDecimal("0");
			BigDecimal yssrze = decimal;
			if (resultinfo.getSBXX() != null)
			{

				for (TaxDeclarationInfo sbxx : resultinfo.getSBXX())
				{
					if (getString(R.string.businessTax_declaration).equals(title))
					{
						if ("N".equals(sbxx.getSFZS()))
						{
							// 主表次项目不参与最低征收点的计算
							continue;
						}
					}
					yssrze = yssrze.add(new BigDecimal(sbxx.getYSSR()));
				}
				BigDecimal qzd = new BigDecimal(resultinfo.getQZD());
				DecimalFormat df = new DecimalFormat("#.00");
				for (TaxDeclarationInfo sbxx : resultinfo.getSBXX())
				{
					if (getString(R.string.businessTax_declaration).equals(title))
					{
						if ("N".equals(sbxx.getSFZS()))
						{
							// 主表次项目不参与最低征收点的计算
							continue;
						}
					}
					BigDecimal yssrforeveryone = decimal;
					// The rate comes from the current server groups, not the stored SL. A code the
					// mode no longer offers gets rate 0 and so amount 0.
					BigDecimal decimalsl = new BigDecimal(getRealSlFromAllTypeAndOneZSXM(sbxx.getZSPM_DM()));
					// Example: QZD 5000 with items 3000 at 0.05 and 2500 at 0.03 sums to 5500, so
					// SE becomes "150.00" and "75.00". With only the first item the sum 3000 is
					// below QZD, and SE is ".00".
					if (yssrze.compareTo(qzd) >= 0)
					{
						yssrforeveryone = new BigDecimal(sbxx.getYSSR());

					}
					BigDecimal se = yssrforeveryone.multiply(decimalsl);
					// The product goes through doubleValue before formatting, so the stored text
					// is a two-decimal rounding of a double.
					sbxx.setSE(df.format(se.doubleValue()));
				}
			}
		}
	}
}
