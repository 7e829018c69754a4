/*
 * Computes the late fee on an overdue tax amount from a deadline date, a payment date and an
 * entered amount. Both dates start as yesterday and today, or as the last picked values kept in
 * ConfigTools for thirty days. Their parsed year, month and day seed the date pickers. Each click
 * first reformats the amount, then either opens a picker or runs doCalculate, which picks a daily
 * rate by where the dates fall relative to 2001-5-1 and shows days, fee and total.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.EditView;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.util.Calendar;

/**
 *滞纳金计算界面
 */
@ActivityDesc("滞纳金计算界面")
public class PublicOverdueFineActivity extends BaseActivity
implements View.OnClickListener {

	private static final String TAG = PublicOverdueFineActivity.class.getSimpleName();

	private EditView edvOverdueDeadline,edvOverdueDate,edvOverdueMoney;

	private Button btnCompute;

	private int nowYear,nowMonth,nowDay;
	private int yesterdayYear,yesterdayMonth,yesterday;
	
	private int thisDeadYear,thisDeadMonth,thisDeadDay;
	
	private int thisJNYear,thisJNMonth,thisJNDay;


	private LinearLayout llComputeResult;


	private TextView tvOverdueExtraMoney,tvOverdueDays,tvWholeMoney;
	private static final int DIALOG_DATE_DEADLINE=1;
	private static final int DIALOG_DATE_PAYMENT=2;
	
	private static final int DAY_MILLS = 1000*60*60*24;//一天的毫秒数

	/**
	 * The 30L keeps the product long: 30 × 86,400,000 = 2,592,000,000 would overflow int, whose
	 * limit is 2,147,483,647.
	 */
	private final long expriedMills = 30L * DAY_MILLS;//缓存过期时间  一个月
	
	private TitleView ttlOverduetitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_overdue_fine_activity);
		EventUtil.postEvent(this, "11001");
		this.init();


	}

	private void init(){
		this.ttlOverduetitle = (TitleView) findViewById(R.id.ttlOverduetitle);
		
		edvOverdueDeadline=(EditView) findViewById(R.id.edvOverdueDeadline);
		
		
		
		edvOverdueDate=(EditView) findViewById(R.id.edvOverdueDate);
		edvOverdueMoney=(EditView) findViewById(R.id.edvOverdueMoney);
		btnCompute =(Button) findViewById(R.id.btnCompute);
		
		ttlOverduetitle.setLeftClickListener(this);
		btnCompute.setOnClickListener(this);
		edvOverdueDeadline.setDateClickListenner(this);
		edvOverdueDate.setDateClickListenner(this);

		llComputeResult =(LinearLayout) findViewById(R.id.llComputeResult);
		tvOverdueDays =(TextView) findViewById(R.id.tvOverdueDays);
		tvOverdueExtraMoney =(TextView) findViewById(R.id.tvOverdueExtraMoney);
		tvWholeMoney =(TextView) findViewById(R.id.tvWholeMoney);
		
		Calendar c = Calendar.getInstance();
		
		//今天年月日
		nowYear = c.get(Calendar.YEAR);
		nowMonth = c.get(Calendar.MONTH);
		nowDay = c.get(Calendar.DAY_OF_MONTH);
		
		//前推一天
		c.add(Calendar.DAY_OF_MONTH, -1);//前推一天
		yesterdayYear = c.get(Calendar.YEAR);
		yesterdayMonth = c.get(Calendar.MONTH);
		yesterday = c.get(Calendar.DAY_OF_MONTH);
		
		//--start--获取缓存并设置默认值
		//滞纳缴税截止日期
		String deadline = ConfigTools.getConfigValue(TAG + ".edvOverdueDeadline", "");
		if(TextUtils.isEmpty(deadline)) {
			// Calendar months run from 0, so one is added for the year-month-day text, which has
			// no zero padding.
			edvOverdueDeadline.setEditMiddleText(yesterdayYear+"-"+((yesterdayMonth+1))+"-"+yesterday);
		} else {
			edvOverdueDeadline.setEditMiddleText(deadline);
		}
		//滞纳金设置默认值
		this.initThisDeadline(true);
		
		
		
		//滞纳缴税日期
		String payDate = ConfigTools.getConfigValue(TAG + ".edvOverdueDate", "");
		if(TextUtils.isEmpty(payDate)) {
			edvOverdueDate.setEditMiddleText(nowYear+"-"+((nowMonth+1))+"-"+nowDay);
		} else {
			edvOverdueDate.setEditMiddleText(payDate);
		}
		//滞纳金设置默认值
		this.initThisJNline(true);
		//--end--获取缓存并设置默认值
		
	}
	
	
	/**
	 * Splits the field's year-month-day text; with isfirst true the month is shifted back to the
	 * 0-based form DatePickerDialog expects, with false it is kept as parsed. Integer.parseInt
	 * throws on text without three numeric parts.
	 */
	private void initThisDeadline(boolean isfirst){
		String[] deadlinestr= edvOverdueDeadline.getEditMiddleText().split("-");
		thisDeadYear=Integer.parseInt(deadlinestr[0]);
		if(isfirst){
			thisDeadMonth=Integer.parseInt(deadlinestr[1])-1;
		}else{
			thisDeadMonth=Integer.parseInt(deadlinestr[1]);
		}
		thisDeadDay=Integer.parseInt(deadlinestr[2]);
	}
	
	private void initThisJNline(boolean isfirst){
		String[] jnlinestr= edvOverdueDate.getEditMiddleText().split("-");
		thisJNYear=Integer.parseInt(jnlinestr[0]);
		if(isfirst){
			thisJNMonth=Integer.parseInt(jnlinestr[1])-1;
		}else{
			thisJNMonth=Integer.parseInt(jnlinestr[1]);
		}
		
		thisJNDay=Integer.parseInt(jnlinestr[2]);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Runs on every click, before the switch, so the amount field is reformatted even when a
		// date field or the title is tapped.
		this.getThousandSeperation();		//  今后调用super.onClick(v)的时候,记得调用getThousandSeperation()
		
		switch (v.getId()) {
		case R.id.etEditMiddle:
			// Both date fields report the id etEditMiddle, so the view tag on each field decides
			// which picker opens.
			if(v.getTag().equals("deadline")) {
				this.showDialog(DIALOG_DATE_DEADLINE);
			} else if(v.getTag().equals("payment_date")) {
				this.showDialog(DIALOG_DATE_PAYMENT);
			}
			break;
		case R.id.btnCompute:
			this.doCalculate();
			break;
		default:
			break;
		}
	}

	/**
	 * An empty amount is written back unchanged; otherwise the trimmed text is replaced by
	 * StringUtil.getPrice's formatted form.
	 */
	private void getThousandSeperation(){
		String sMoney = this.edvOverdueMoney.getEditMiddleText().toString();
		//按千位分隔
		if (!StringUtil.isEmpty(sMoney)) {
			sMoney = StringUtil.getPrice(sMoney.trim());
		}
		this.edvOverdueMoney.setEditMiddleText(sMoney);
	}


	private void doCalculate(){
		String deadlineDate = edvOverdueDeadline.getEditMiddleText().toString();
		String paymentDate = edvOverdueDate.getEditMiddleText().toString();
		//截至日期
		long lDeadline = DateUtils.getTimeMills(deadlineDate, "yyyy-MM-dd");
		//缴纳日期
		long lPayment= DateUtils.getTimeMills(paymentDate, "yyyy-MM-dd");
		//2001-5-1日
		long lDate2001 = DateUtils.getTimeMills("2001-5-1","yyyy-MM-dd");
		String money =null;
		if(this.edvOverdueMoney.getEditMiddleText()!=null){
			 money = this.edvOverdueMoney.getEditMiddleText().toString();
		}else{
			money="";
		}
		
		if(this.isValidate(lDeadline,lPayment,money)){
			//需要滞纳的天数
			long days = (lPayment - lDeadline)/DAY_MILLS;
			// Whole days by integer division, with negatives clamped to 0: a payment ten days
			// after the deadline gives 10, one before it gives 0.
			if(days <= 0) {
				days = 0;//不需要滞纳
			}
			// A deadline strictly after 2001-5-1 uses 0.0005 per day, a payment before it uses
			// 0.002, and any other pair straddles or touches that date. For 1000 paid ten days
			// late after that date, the fee is 1000 × 0.0005 × 10 = 5 and the total 1005.
			float extraPay = 0;
			//1:截至日期在2001-5-1之后,滞纳金计算：滞纳的税款×0.0005×天数；
			if((lDeadline-lDate2001)>0){
				extraPay = Float.parseFloat(money) * 0.0005f * days;
			}
			//2:缴纳日期在2001-5-1之前，滞纳金的计算：滞纳的税款×0.2%×天数；
			else if((lPayment - lDate2001)<0){
				extraPay = Float.parseFloat(money) * 0.002f * days;
			}
			//3:跨越2001-5-1情况的滞纳金计算，分段计算
			else{
				// Here the deadline is on or before 2001-5-1 and the payment on or after it, so
				// both parts are non-negative; with ten days each side and 1000 owed, the fee is
				// 1000 × 0.002 × 10 + 1000 × 0.0005 × 10 = 25, while the shown day count is 20.
				long days1 = (lDate2001 - lDeadline)/DAY_MILLS;
				long days2 = (lPayment - lDate2001)/DAY_MILLS;
				extraPay = (Float.parseFloat(money) * 0.002f * days1)+(Float.parseFloat(money) * 0.0005f * days2);
			}
			
			tvOverdueExtraMoney.setText(StringUtil.getPrice(extraPay));
			tvOverdueDays.setText(days+"");
			Float wholeMoney =Float.parseFloat(money) + extraPay;
			tvWholeMoney.setText(StringUtil.getPrice(wholeMoney));
			llComputeResult.setVisibility(View.VISIBLE);
		}else {
			llComputeResult.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Activity-managed dialogs are built once per id and reused by later showDialog calls, so each
	 * picker's starting date comes from the fields as they were when it was first opened.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if(id == DIALOG_DATE_DEADLINE) {
			return new DatePickerDialog(this, dialogDeadlineClickListener,
					thisDeadYear, thisDeadMonth, thisDeadDay);
		} else if(id == DIALOG_DATE_PAYMENT) {
			return new DatePickerDialog(this, dialogDateClickListener,
					thisJNYear, thisJNMonth,thisJNDay);
		}
		return super.onCreateDialog(id);
	}

	DatePickerDialog.OnDateSetListener dialogDeadlineClickListener = new DatePickerDialog.OnDateSetListener(){
		@Override
		public void onDateSet(DatePicker view, int year, int month,int day) {
			// The picker month is 0-based, so the field text and the value kept for thirty days
			// under this key use the 1-based month.
			month = month+1;

			edvOverdueDeadline.setEditMiddleText(year+"-"+month+"-"+day);
			initThisDeadline(false);
			ConfigTools.setConfigValue(TAG + ".edvOverdueDeadline", year+"-"+month+"-"+day,expriedMills);
		}
	};

	DatePickerDialog.OnDateSetListener dialogDateClickListener = new DatePickerDialog.OnDateSetListener(){
		@Override
		public void onDateSet(DatePicker view, int year, int month,int day) {
			month = month+1;

			edvOverdueDate.setEditMiddleText(year+"-"+month+"-"+day);
			initThisJNline(false);
			ConfigTools.setConfigValue(TAG + ".edvOverdueDate", year+"-"+month+"-"+day,expriedMills);
		}
	};

	/**
	 * Returns false, with a toast and focus on the amount field, only when the amount text is
	 * empty.
	 */
	public boolean isValidate(long deadlineDate, long paymentDate,String money) {
		if(StringUtil.isEmpty(money)) {
			DialogUtil.toast(this, "请输入滞纳税款金额");
			edvOverdueMoney.setFocusedMiddleText();
			return false;
		}

		return true;
	}
}
