/*
 * Lets the user pick a birth date on three wheels, shows the matching zodiac sign name and icon,
 * and on a button press fetches an article for that sign and opens it in AllCeShiDetail. getAstro
 * both returns the sign name and stores the sign's class id in xingzuoClassId, which sendMessage
 * later posts from a background thread. The reply is parsed into the shared json field and handed
 * to the main-thread handler through a message with what 1. Scrolling any wheel rebuilds the day
 * wheel for the chosen month and recomputes the sign. calculateDatePoor is a standalone static
 * helper that turns a yyyy-MM-dd string into whole years.
 */
package com.syvivan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.zalnodor.kanmingba.R;
import com.umeng.analytics.MobclickAgent;
import com.syvivan.utils.GetIpAddress;
import com.syvivan.utils.StringUrl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TibierensuanActivity extends Activity implements View.OnClickListener{
	private TextView tv_top_title;
	private ImageView iv_goback;
	private WheelView my_year;//表示年
	private WheelView my_month;//表示月 
	private WheelView my_day;//表示日
	LinearLayout ll;
	
	//[摩羯,水瓶,双鱼,白羊， 金牛,双子,巨蟹,狮子,处女,天秤,天蝎,射手]
	private int[] xingzuoicon ={R.drawable.moxiezuo,R.drawable.shuipingzuo,
			R.drawable.shuangyuzuo, R.drawable.baiyangzuo,R.drawable.jinniuzuo,
			R.drawable.shuangzizuo, R.drawable.juxiezuo, R.drawable.shizizuo,
			R.drawable.chunvzuo, R.drawable.tianpingzuo, R.drawable.tianxianzuo,
			R.drawable.sheshouzuo,R.drawable.moxiezuo};
	/**
	 * Assigned in onCreate before getDataPick runs, since getDataPick inflates the picker with it.
	 */
	private LayoutInflater inflater = null;
	
	//初始化出生日
	private int mYear = 1996, mMonth = 0, mDay = 1;
	//初始化星座Id
	private int xingzuoClassId = 309;
	//初始化星座Idid星座id[摩羯,水瓶,双鱼,白羊， 金牛,双子,巨蟹,狮子,处女,天秤,天蝎,射手]
	private int[] xingzuoId = {309, 310, 311, 312, 313, 314, 315, 316, 317, 318, 319, 320,309};
	private ImageView gaodignxingzuo;
	private TextView gaodingmystar;
	private Button gaodingbutton;
	private TextView gaodingneirong;
	private WebView gaodingjingqi;
	/**
	 * Written by the network thread in sendMessage and read by handler after the message arrives,
	 * so each reply replaces the previous one.
	 */
	private JSONObject json;
	
	View view = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_constellation);
		
		// A null local address only produces a warning toast; setup continues.
		String ipaddress = GetIpAddress.getLocalIpAddress();
		if(ipaddress==null){
			Toast.makeText(getApplicationContext(), "网络异常，请检查你的网络", Toast.LENGTH_LONG).show();
		}
		
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("替别人算");
		inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ll = (LinearLayout) findViewById(R.id.ll);

		view = this.getDataPick();
		ll.addView(view);
		
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);
		
		gaodingbutton = (Button) findViewById(R.id.gaodingbutton);
		gaodingbutton.setOnClickListener(this);
		
		// Must be bound before getAstro is called below, because getAstro sets this image.
		gaodignxingzuo = (ImageView) findViewById(R.id.gaodignxingzuo);
		gaodingmystar = (TextView) findViewById(R.id.gaodingmystar);
		// The initial sign comes from the month and day stored in StringUrl, not from the wheel
		// positions.
		gaodingmystar.setText(getAstro(StringUrl.borthMonth, StringUrl.borthDay));//默认当前用户星座
		getAstro(StringUrl.borthMonth, StringUrl.borthDay);
		
	}

	@SuppressLint("CutPasteId")
	private View getDataPick() {
		Calendar c = Calendar.getInstance();
		int norYear = c.get(Calendar.YEAR);
		
		int curYear = mYear;
	    int curMonth = mMonth+1;
	    
	    view = inflater.inflate(R.layout.constellntion_data_picker, null);
	    LinearLayout wexingzuobeijing = (LinearLayout) view.findViewById(R.id.wexingzuobeijing);
		wexingzuobeijing.setBackgroundResource(R.drawable.youbirthday);
		
	    my_year = (WheelView) view.findViewById(R.id.my_year);
	    NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, 1950, norYear);
	    numericWheelAdapter1.setLabel("年");
	    my_year.setViewAdapter(numericWheelAdapter1);
	    my_year.setCyclic(true);
	    my_year.addScrollingListener(my_scrollListener);
	    
	    my_month = (WheelView) view.findViewById(R.id.my_month);
	    NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
	    numericWheelAdapter2.setLabel("月");
	    my_month.setViewAdapter(numericWheelAdapter2);
	    my_month.setCyclic(true);
	    my_month.addScrollingListener(my_scrollListener);
	    
	    my_day = (WheelView) view.findViewById(R.id.my_day);
		my_day.addScrollingListener(my_scrollListener);
		// The first day range uses mYear and mMonth+1, that is 1996 and 1, giving 31 days until
		// the user scrolls.
		initDay(curYear,curMonth);
		my_day.setCyclic(true);
	    
		
		my_year.setVisibleItems(3);
		my_month.setVisibleItems(3);
		my_day.setVisibleItems(3);
		
	    // Month and day from StringUrl are made zero-based by subtracting 1; the year value is
	    // used as an index directly.
	    my_year.setCurrentItem(StringUrl.borthYear);
	    my_month.setCurrentItem(StringUrl.borthMonth - 1);
	    my_day.setCurrentItem(StringUrl.borthDay - 1);
	   
	    return view;
	}
	
	boolean isMonthSetted = false;
	boolean isDaySetted = false;

    OnWheelScrollListener my_scrollListener = new OnWheelScrollListener() {
		
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}
		
		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Converts wheel indexes back to values: item 46 on the year wheel is 1996, item 1 on
			// the month wheel is February.
			int n_year = my_year.getCurrentItem() + 1950;//年
			int n_month = my_month.getCurrentItem() + 1;//月
			// Rebuilding the day adapter keeps the day range in step with the month, e.g.
			// switching to February 1996 gives 29 days.
			initDay(n_year,n_month);
			appendYMD(my_year, my_month, my_day);
			// Uses the wheel positions plus one; the call also updates the icon and
			// xingzuoClassId.
			gaodingmystar.setText(getAstro(my_month.getCurrentItem()+1, my_day.getCurrentItem()+1));
		}
	};
	/**
	 * 设置出生日
	 * @param my_year
	 * @param my_month
	 * @param my_day
	 * @return
	 */
	private String appendYMD(WheelView my_year,WheelView my_month,WheelView my_day){
		// Pads month and day below 10 with a leading zero: a month index of 2 becomes "03", a day
		// index of 11 becomes "12".
		String birthday = ((my_year.getCurrentItem()+1950) + "-" + 
				((my_month.getCurrentItem()+1) < 10 ? "0"+(my_month.getCurrentItem()+1):(my_month.getCurrentItem()+1))+"-" + 
				((my_day.getCurrentItem()+1) < 10 ? "0"+(my_day.getCurrentItem()+1):(my_day.getCurrentItem()+1)));
		return birthday;
	}
   
	
	/**
	 * Every year divisible by 4 gets a 29-day February, so getDay(2000, 2) is 29 and getDay(1999,
	 * 2) is 28; months outside the listed cases, including values beyond 1 to 12, fall to 30.
	 */
	private int getDay(int year, int month)
	{
		int day = 30;
		boolean flag = false;
		switch (year % 4)
		{
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (month)
		{
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29:28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	private void initDay(int  arg1, int arg2) {
		// Replaces the day wheel's adapter on each call, so its range 1 to getDay follows the
		// chosen year and month.
		NumericWheelAdapter numericWheelAdapter =  new NumericWheelAdapter(this, 1, getDay(arg1, arg2), "%02d");
		numericWheelAdapter.setLabel("日");
	    my_day.setViewAdapter(numericWheelAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	
    /** 
     * 算出年龄 
     *  
     * @param birthday 
     *            2010-01-01，2012-02-02 ... ... 
     * @return 
     */  
    public static final String calculateDatePoor(String birthday) {
		// Stays "0" for empty input, a birthday after today, or an unparsable string.
		String age = "0";  
		  
		try {  
		    if (TextUtils.isEmpty(birthday)) {  
		        // 如果日期为空，返回值为0  
		        age = "0";  
		    } else {  
		    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  

		        Date birthdayDate = sdf.parse(birthday);  
		  
		        // Formatting today and parsing it back drops the time of day, so both values sit
		        // at midnight and the difference is whole days.
		        String currTimeStr = sdf.format(new Date());  
		        Date currDate = sdf.parse(currTimeStr);  
		  
		        if (birthdayDate.getTime() > currDate.getTime()) {  
		            // 出生日期晚于当前时间，无法计算  
		        	age = "0";  
		        } else {  
		            // 当前日期毫秒数  
		            long currTimeLong = currDate.getTime();  
		            // 生日毫秒数  
		            long birthTimeLong = birthdayDate.getTime();  
		  
		            // The day count includes both ends: 3650 days apart gives 3651, divided by 365
		            // is 10.0027, formatted "10.00" and truncated to "10".
		            long diffDay = (currTimeLong - birthTimeLong) / (1000 * 60 * 60 * 24) + 1;  
		              
		            // US symbols keep the decimal point a dot so new Double can parse the
		            // formatted string.
		            DecimalFormat decimalFormat=new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));  
		            String ageStr = decimalFormat.format((float) diffDay / 365);  
		              
		            if (TextUtils.isEmpty(ageStr)) {  
		            	age = "0";  
		            } else {  
		                Double ageDouble = new Double(ageStr);  
		                age = String.valueOf(ageDouble.intValue());  
		            }  
		        }  
		    }  
  
		} catch (ParseException e) {  
		    e.printStackTrace();  
		    age = "0";  
		}  
		
		return age;  
    }  
    /**
     * 输入 月份 ， 日期，返回星座名称； 
     * @param month
     * @param day
     * @return
     */
	public String getAstro(int month, int day) {
		String[] astro = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
				"狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
		// 判断12星座日期分界点
		int[] arr = { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 };
		// A day before the month's boundary in arr steps back one sign: month 1 day 10 gives index
		// 0 (摩羯座), while month 12 day 25 stays at 12, the repeated 摩羯座 entry, which is why astro,
		// xingzuoicon and xingzuoId each hold 13 entries; month must be 1 to 12.
		int index = month;

		// 小于分界点上个星座 , 得到 数组 arr 的下标
		if (day < arr[month - 1]) {
			index -= 1;
		}
		// Besides returning the name, this sets the icon and the class id used by sendMessage, so
		// every call changes what the button will fetch.
		gaodignxingzuo.setImageResource(xingzuoicon[index]);
		xingzuoClassId = xingzuoId[index];
		// 返回星座所在数组contellation
		return astro[index];
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback:
			finish();
			break;
		case R.id.gaodingbutton:
			sendMessage();
			break;
		default:
			break;
		}
	}
	
/**
 * Runs the POST on a new thread because the call blocks; only class_id is sent, taken from the
 * latest getAstro result.
 */
public void sendMessage(){
		
		new Thread(){

			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost("http://shop.example/mobile/?act=xingzuo&op=getwenzhang");
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				BasicNameValuePair valuePair =new BasicNameValuePair("class_id", new StringBuilder().append(xingzuoClassId).toString());
				list.add(valuePair);
				try {
					UrlEncodedFormEntity contenEntity = new UrlEncodedFormEntity(list, "UTF-8");
					httpPost.setEntity(contenEntity);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity httpEntity = httpResponse.getEntity();
					BufferedReader buffer =new BufferedReader(new InputStreamReader(httpEntity.getContent()));
					// Only the first line of the body is read and parsed as the JSON reply.
					String readLine = buffer.readLine();
					// A new client is created on each press, so this one is shut down once the
					// line is read.
					httpClient.getConnectionManager().shutdown();
					// An empty line sends no message; any exception, including a null line or bad
					// JSON, is printed and nothing opens.
					if(!readLine.equals("")){
						json = new JSONObject(readLine);
						Message msg = new Message();
						// what 1 is the only case the handler acts on.
						msg.what=1;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}.start();
		
	}


	/**
	 * Created at field initialization on the main thread, so handleMessage runs there and may
	 * start an activity.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					// Only code "0" opens the detail screen, with the article content passed as
					// the "detail" extra.
					if(json.getString("code").equals("0")){
						json.getJSONObject("datas").getString("article_title");
						String detail = json.getJSONObject("datas").getString("article_content");
						Intent intent = new Intent(TibierensuanActivity.this, AllCeShiDetail.class);
						intent.putExtra("detail", detail);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		};
	};
	/* 友盟分析统计 */
	@Override
	public void onResume(){
		// Paired with the onPause call below so the analytics library can track the time this
		// screen is in front.
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
