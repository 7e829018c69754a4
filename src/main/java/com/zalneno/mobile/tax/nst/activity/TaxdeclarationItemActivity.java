/*
 * Starts a mobile tax declaration for the tax type named by the launching intent's title. It asks
 * the server for its current date and derives the filing period from it, monthly or quarterly as
 * chosen in the radio group; stamp duty is fixed to monthly. Each change of choice fetches the
 * date again, and the date callback writes the period bounds SSSQ_Q and SSSQ_Z into the shared
 * param map. Submit proceeds only once those bounds exist. The init callback may warn about an
 * existing declaration or a high accumulated amount before opening the report screen, and a filing
 * reported back as successful closes this screen.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.TaxDeclarationResultInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/*
 * 手机申报grid项启动页
 */
@ActivityDesc("手机申报初始化")
public class TaxdeclarationItemActivity extends BaseActivity implements OnClickListener{
	private TitleView taxDeclarationItemTitle;
	private RadioGroup sssqbtgp;
	private RadioButton btnajsb;
	private RadioButton btnaysb;
	private Button btnsubmit;
	private TextView sssqtv;
	/**
	 * Service and method pair for the declaration-initialisation request sent on submit.
	 */
	private static final String SERVICE_NAME = "mobilesbjkservice";
	private static final String METHOD_NAME = "initSbxx";	
	/**
	 * Method and service pair for the parameterless request that returns the server's current
	 * date, from which the filing period is derived.
	 */
	private static final String METHOD_DATE_NAME = "queryDateFromServer";	
	private static final String SERVICE_DATE_NAME = "SJSBInitService";
	/**
	 * Request code for the report screen; onActivityResult only reacts to results carrying it.
	 */
	private static final int REQUEST_CODE = 1;

	Intent intent;
	private String title;
	private String ksblx_dm;
	/**
	 * Shared between the date callback, which stores the period bounds SSSQ_Q and SSSQ_Z, and the
	 * submit request, which adds taxpayer, declaration-type and filing-mode entries and sends the
	 * whole map.
	 */
	private HashMap<String, Object> param=new HashMap<String,Object>();
	/**
	 * True when the monthly period is selected; decides whether the date callback derives a month
	 * or a quarter.
	 */
	private boolean monthlybtnchecked=false;
	
	/**
	 * Filing mode sent as SBFS and passed to the report screen: "1" for monthly, "0" for
	 * quarterly, and null until a choice is made.
	 */
	private String monthlystr;
	/**
	 * Kept so the confirm button's listener can dismiss the amount warning it belongs to.
	 */
	private Dialog alterdialog;

	private String datefromserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxdeclarationitem_layout);
		// The title selects the tax type in every branch below; ksblx_dm is only forwarded to the
		// server and to the report screen.
		intent = getIntent();
		title = intent.getStringExtra("title");
		ksblx_dm=intent.getStringExtra("ksblx_dm");
		initLog();
		init();
	}

	/**
	 * Posts a usage event whose code depends on which of the three tax types the title names; any
	 * other title posts nothing.
	 */
	private void initLog() {
		if(getString(R.string.businessTax_declaration).equals(title)){
			EventUtil.postEvent(TaxdeclarationItemActivity.this, "31201");
		}else if(getString(R.string.valueAddedTax).equals(title)){
			EventUtil.postEvent(TaxdeclarationItemActivity.this, "31202");
		}else if(getString(R.string.stampDuty).equals(title)){
			EventUtil.postEvent(TaxdeclarationItemActivity.this, "31203");
		}
	}

	private void init() {
		taxDeclarationItemTitle = (TitleView) findViewById(R.id.taxDeclarationItemTitle);
		taxDeclarationItemTitle.setLeftClickListener(this);
		taxDeclarationItemTitle.setTitleText(title);
		
		sssqtv=(TextView)findViewById(R.id.sssqtv);
		sssqtv.setText("请选择属期类型");
		
        sssqbtgp=(RadioGroup)findViewById(R.id.sssqbtgp);
        // The listener must be attached before changesssqbtgp runs, because checking the monthly
        // button there is what fires it and starts the first date fetch for business tax and
        // value-added tax.
        addListenerRadioGroup();
        btnsubmit=(Button)findViewById(R.id.btnSubmit);
        btnsubmit.setOnClickListener(this);
        
        changesssqbtgp();
        
        inittsxx();
        
	}

	/**
	 * Shows the period hint text that matches the tax type.
	 */
	private void inittsxx() {
		if(getString(R.string.businessTax_declaration).equals(title)){
			((TextView)findViewById(R.id.szts)).setText(getString(R.string.sssqts));
		}else if(getString(R.string.valueAddedTax).equals(title)){
			((TextView)findViewById(R.id.szts)).setText(getString(R.string.sssqtszzsfj));
		}else if(getString(R.string.stampDuty).equals(title)){
			((TextView)findViewById(R.id.szts)).setText(getString(R.string.sssqtsyhs));
		}
	}

	/**
	 * Presets the period type. Business tax and value-added tax get the monthly button checked.
	 * Stamp duty hides both buttons, forces monthly mode and fetches the date directly, because no
	 * check change will occur for it.
	 */
	private void changesssqbtgp() {
		btnajsb=(RadioButton)findViewById(R.id.quarterly);
        btnaysb=(RadioButton)findViewById(R.id.monthly);
		if(getString(R.string.businessTax_declaration).equals(title)){
			btnaysb.setChecked(true);
		}else if(getString(R.string.valueAddedTax).equals(title)){
			btnaysb.setChecked(true);
		}else if(getString(R.string.stampDuty).equals(title)){
			btnajsb.setVisibility(View.GONE);
			btnaysb.setVisibility(View.GONE);
			monthlybtnchecked=true;
			monthlystr="1";
			//代表月申报
			getDateFromServer();
		}
	}
	/**
	 * Runs on every check change: it reads the checked button's label to set monthly or quarterly
	 * mode, then fetches the server date again so the displayed period and its bounds follow the
	 * choice.
	 */
	class Onchekedchange implements RadioGroup.OnCheckedChangeListener{
            //点击单选按钮，将会触发此事件
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {           
                    Log.d("单选点击了", ""+checkedId);
                    int select = sssqbtgp.getCheckedRadioButtonId();
                    // -1 means no button is checked, in which case the mode and period are left
                    // unchanged.
                    if(select != -1 ){
                    	RadioButton radiobtn = (RadioButton)findViewById(select);
                    	// Monthly is recognised by comparing the button label with the monthlystr
                    	// resource rather than by view id, so any other label counts as quarterly.
                    	if(getString(R.string.monthlystr).equals(radiobtn.getText())){
                    		monthlybtnchecked=true;
                    		monthlystr="1";
                    	}else{
                    		monthlybtnchecked=false;
                    		monthlystr="0";
                    	}
                    	getDateFromServer();
                    }
            }
    }
	//设置监听器
    private void addListenerRadioGroup(){
        sssqbtgp.setOnCheckedChangeListener(new Onchekedchange());
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibTitleLeft:
			// The back arrow in the title bar is handled like the hardware back key.
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
			break;
		case R.id.btnSubmit:
			initTaxDeclarationData();
			break;
		default:
			break;
		}
	}
	/**
	 * Handles the init response; a null result is ignored without any message.
	 */
	LogicCallback<TaxDeclarationResultInfo> taxDeclarationInitCallback=new LogicCallback<TaxDeclarationResultInfo>(){
		@Override
		public void onComplete(TaxDeclarationResultInfo result){
			if(result!=null){
				// Proceeds only when SFYXSB is not "N" and the return code is "2000"; otherwise
				// the else branch shows the server's message.
				if(!"N".equals(result.getSFYXSB())&&"2000".equals(result.getRtnCode())){
					boolean hasdeclaration=false;
					// A non-empty PZXH together with a non-empty SBXX list means a declaration
					// already exists for the period. Business tax and value-added tax stop with an
					// alert, while stamp duty clears both fields and continues as if none existed.
					if(!(result.getPZXH()==null)&&!"".equals(result.getPZXH())&&
							!(result.getSBXX()==null)&&result.getSBXX().size()>0){
						//判断是在哪里申报的
						if(getString(R.string.businessTax_declaration).equals(title)){
							DialogUtil.alert(TaxdeclarationItemActivity.this,getString(R.string.tax_sb_init_yysts));
							hasdeclaration=true;
						}else if(getString(R.string.valueAddedTax).equals(title)){
							DialogUtil.alert(TaxdeclarationItemActivity.this,getString(R.string.tax_sb_init_zzsfjts));
							hasdeclaration=true;
						}else if(getString(R.string.stampDuty).equals(title)){
							result.setPZXH("");
							result.setSBXX(null);
							hasdeclaration=false;
						}
					}
					if(!hasdeclaration){
						//处理累计应缴金额是否超过重点规则
						String ljyye=result.getLJYYE();
						String ysqzd=result.getYSQZD();
						boolean alert=false;
						BigDecimal ljyyenum=BigDecimal.ZERO;
						BigDecimal ysqzdnum=BigDecimal.ZERO;
						if(ljyye!=null&&!"".equals(ljyye.trim())
								&&ysqzd!=null&&!"".equals(ysqzd.trim())){
							try{
								ljyyenum=new BigDecimal(ljyye);
								ysqzdnum=new BigDecimal(ysqzd);
								if(ljyyenum.compareTo(ysqzdnum)>0){
									alert=true;
								}
							}catch(Exception e){
								
							}
						}
						// Final copy so the dialog's click listener can reach the result.
						final TaxDeclarationResultInfo sbinfo=result;
						if(alert){
							// The message template receives both amounts formatted by
							// StringUtil.getPrice. Only the confirm button dismisses the dialog
							// and opens the report; clicks with any other id do nothing here.
							String message=MessageFormat.format(getString(R.string.ljyyetsxx),StringUtil.getPrice(ljyyenum.toPlainString()),StringUtil.getPrice(ysqzdnum.toPlainString()));
							alterdialog = DialogUtil.alert(TaxdeclarationItemActivity.this, message,new OnClickListener(){
	
								@Override
								public void onClick(View v) {
									if(R.id.btnConfirm == v.getId()){
										alterdialog.dismiss();
										openDeclarationReport(sbinfo);
									}
								}
							});
						}else{
							openDeclarationReport(sbinfo);
						}
					}
				}else{
					String message;
					// Prefers MSG and falls back to RtnMsg when MSG is null.
					if(result.getMSG()==null){
						message=result.getRtnMsg();
					}else{
						message=result.getMSG();
					}
					DialogUtil.alert(TaxdeclarationItemActivity.this,message);
				}
			}
		}
	};
	
	/**
	 * Stores the server date and shows the period label. getMonth or getQuarter is evaluated
	 * before the param.get calls in the same expression, so the bounds printed in brackets are the
	 * ones just computed.
	 */
	LogicCallback<ServerDateInfo> dateFromServerCallback=new LogicCallback<ServerDateInfo>(){
		@Override
		public void  onComplete(ServerDateInfo result){
			if(!(result==null)){
				datefromserver=result.getDATE();
				if(monthlybtnchecked){
					sssqtv.setText(getString(R.string.taxdeclarationsssq)+getMonth(datefromserver)
							+"("+param.get("SSSQ_Q")+"至"+param.get("SSSQ_Z")+")");
				}else{
					sssqtv.setText(getString(R.string.taxdeclarationsssq)+getQuarter(datefromserver)
							+"("+param.get("SSSQ_Q")+"至"+param.get("SSSQ_Z")+")");
				}
			}
		}
	};
	
	
	/**
	 * Requires both period bounds, which exist only after a date response has arrived. It then
	 * adds taxpayer id, declaration type and filing mode to the same map and sends it.
	 */
	private void initTaxDeclarationData() {
		if(!(param.get("SSSQ_Q")==null)&&!"".equals(param.get("SSSQ_Q"))
				&&!(param.get("SSSQ_Z")==null)&&!"".equals(param.get("SSSQ_Z"))){
			param.put("NSRSBH",NstApp.nsrInfo.getNSRSBH());
			param.put("KSBLX_DM", ksblx_dm);
			param.put("SBFS", monthlystr);
			new LogicTask<TaxDeclarationResultInfo>(taxDeclarationInitCallback,this).execute(new Request(NstApp.url, SERVICE_NAME, METHOD_NAME, param));
		}else{
			DialogUtil.alert(TaxdeclarationItemActivity.this,"请选择申报类型");
		}
	}
	
	/**
	 * Fills a blank or missing SSSQ_Q or SSSQ_Z in the response from the locally computed bounds.
	 * It then opens the report for a result, passing the response, title, type code and filing
	 * mode.
	 */
	private void openDeclarationReport(TaxDeclarationResultInfo result){
		Intent notifyIntent = new Intent(TaxdeclarationItemActivity.this, TaxDeclarationBusinessTaxReportActivity.class);
		Bundle bundle=new Bundle();
		if(result.getSSSQ_Q()==null||"".equals(result.getSSSQ_Q().trim())){
			result.setSSSQ_Q((String) param.get("SSSQ_Q"));
		}
		if(result.getSSSQ_Z()==null||"".equals(result.getSSSQ_Z().trim())){
			result.setSSSQ_Z((String) param.get("SSSQ_Z"));
		}
		bundle.putSerializable("result", result);
		notifyIntent.putExtras(bundle);
		notifyIntent.putExtra("title", title);
		notifyIntent.putExtra("ksblx_dm", ksblx_dm);
		notifyIntent.putExtra("sbfs",monthlystr);
		startActivityForResult(notifyIntent, REQUEST_CODE);
	}
	
	/**
	 * Sends an empty parameter map; dateFromServerCallback handles the response.
	 */
	private void getDateFromServer(){
		HashMap<String, Object> dateparam= new HashMap<String,Object>();
		new LogicTask<ServerDateInfo>(dateFromServerCallback,this).execute(new Request(NstApp.url, SERVICE_DATE_NAME, METHOD_DATE_NAME, dateparam));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The report screen signals a completed filing with the sbcg extra. Only then does this
		// screen close; otherwise the user stays and can choose again.
		if(requestCode==REQUEST_CODE&&resultCode==RESULT_OK){
			boolean sbcg=data.getBooleanExtra("sbcg", false);
			if(sbcg){
				finish();
			}
		}
	}
	/**
	 * 获得月份
	 * @param strdate
	 * @return所属期月份
	 */
	private String getMonth(String strdate){
		// Takes the month before the server date: its first day becomes SSSQ_Q, its last day
		// SSSQ_Z, and its yyyy-MM form is returned. A date in March yields the first and last days
		// of February and the February label.
		SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM");		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");		
		
		Date date=strToDate(strdate);
		java.util.Calendar lastdate=java.util.Calendar.getInstance();  
		lastdate.setTime(date);
		lastdate.add(java.util.Calendar.MONTH,-1);
		lastdate.set(java.util.Calendar.DATE,1);
		param.put("SSSQ_Q", df.format(lastdate.getTime()));
		// roll on DATE wraps within the month without changing the month, which is why stepping
		// back from day 1 reaches that month's end instead of the previous month.
		lastdate.roll(java.util.Calendar.DATE, -1);  //日期回滚一天，也就是本月最后一天 
		param.put("SSSQ_Z", df.format(lastdate.getTime()));
		return df2.format(lastdate.getTime());
	}
	
	/**
	 * 获得季度
	 * @param strdate
	 * @return
	 */
	private String getQuarter(String strdate){
		// Works out the quarter before the one holding the server date. Date.getMonth is
		// zero-based, so months 0 to 2 are season 1, 3 to 5 season 2, and so on.
		int[][] array = { {1,2,3},{4,5,6},{7,8,9},{10,11,12}};
		int season = 1;
		Date date = strToDate(strdate);
		if(date.getMonth()>=0&&date.getMonth()<3){
			season = 1 ;
		}else if(date.getMonth()>=3&&date.getMonth()<6){
			season = 2 ;
		}else if(date.getMonth()>=6&&date.getMonth()<9){
			season = 3 ;
		}else if(date.getMonth()>=9&&date.getMonth()<12){
			season = 4 ;
		}
		int year ; // 年
		int start_month;
	    int end_month;
	    String str_season;
	    java.util.Calendar lastdate=java.util.Calendar.getInstance();  
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");		
		lastdate.setTime(date);
		//当前季度为第一季度，则返回上一年第四季度
	    if (season == 1) {
	    	lastdate.add(java.util.Calendar.YEAR, -1);
	    	year = lastdate.get(java.util.Calendar.YEAR);
	    	start_month = array[3][0];
	    	end_month = array[3][2];
	    } else {
	    	year = lastdate.get(java.util.Calendar.YEAR);
	    	start_month = array[season -1 -1][0];
	    	end_month = array[season -1 -1][2];
	    }
	    // The label names the previous quarter; when season-1 is 0 it falls to the else branch and
	    // names the fourth quarter.
	    if ((season-1) == 1) {
   	    	str_season = "第一季度";
   	    } else if((season-1) == 2) {
   	    	str_season = "第二季度";
   	    } else if((season-1) == 3) {
   	    	str_season = "第三季度";
   	    } else {
   	    	str_season = "第四季度";
   	    }
	    // The start is the first day of start_month in the chosen year. The end is set to the
	    // first of end_month and then rolled back a day within that month to reach its last day.
	    java.util.Calendar startdate=java.util.Calendar.getInstance();
	    startdate.set(java.util.Calendar.YEAR, year);
	    startdate.set(java.util.Calendar.MONTH, start_month-1);
	    startdate.set(java.util.Calendar.DATE,1);
	    String datestr=df.format(startdate.getTime());
	    param.put("SSSQ_Q", datestr);
	    java.util.Calendar enddate=java.util.Calendar.getInstance();
	    enddate.set(java.util.Calendar.YEAR, year);
	    enddate.set(java.util.Calendar.MONTH, end_month-1);
	    enddate.set(java.util.Calendar.DATE, 1);
	    enddate.roll(java.util.Calendar.DATE, -1);
	    String endatestr=df.format(enddate.getTime());
	    param.put("SSSQ_Z", endatestr);
	    return str_season;
	}
	
	/**
	 * 将字符串转化为Date
	 * @param stdate
	 * @return
	 */
	private Date strToDate(String stdate){
		// The ParsePosition overload returns null instead of throwing when the text does not begin
		// with a yyyy-MM-dd date.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");		
		ParsePosition pos = new ParsePosition(0);   
	    Date date= df.parse(stdate, pos); 
	    return date;
	}
}
