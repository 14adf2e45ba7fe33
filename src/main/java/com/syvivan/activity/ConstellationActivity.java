/*
 * Lets the user pick a birth date on three wheels, works out the star sign from the month and day,
 * and fetches an article for that sign from a server. onCreate builds the date picker. It then
 * calls getAstro on the stored birth month and day, which fills in the sign text, the icon and
 * xingzuoClassId. Each time a wheel stops, the day range and the sign are recomputed. Pressing
 * gaodingbutton runs sendMessage on a background thread, which stores the parsed reply in json and
 * posts message 1. The main-thread handler then reads json and opens AllCeShiDetail with the
 * article content.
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

public class ConstellationActivity extends Activity implements View.OnClickListener {

	private TextView tv_top_title;
	private ImageView iv_goback;
	private Button gaodingbutton;
	private ImageView gaodignxingzuo;
	private TextView gaodingmystar;
	private WebView gaodingjingqi;
	private TextView gaodingneirong;
	/**
	 * Sign icons share their indexes with the astro array in getAstro. Index 0 and index 12 hold
	 * the same image, so a date before the January cutoff and one after the December cutoff show
	 * the same sign.
	 */
	private int[] xingzuoicon = { R.drawable.moxiezuo, R.drawable.shuipingzuo,
			R.drawable.shuangyuzuo, R.drawable.baiyangzuo, R.drawable.jinniuzuo,
			R.drawable.shuangzizuo, R.drawable.juxiezuo, R.drawable.shizizuo,
			R.drawable.chunvzuo, R.drawable.tianpingzuo, R.drawable.tianxianzuo,
			R.drawable.sheshouzuo, R.drawable.moxiezuo };
	private LayoutInflater inflater = null;
	private WheelView my_year;
	private WheelView my_month;
	private WheelView my_day;
	/**
	 * These set the initial day wheel range. mMonth is zero-based, so getDataPick adds 1 before
	 * calling initDay: 0 becomes January, giving 31 days.
	 */
	private int mYear = 1996;// 默认初始化时，我们要显示的年月日
	private int mMonth = 0;
	private int mDay = 1;

	/**
	 * This is sent as class_id by sendMessage. getAstro overwrites it with the xingzuoId entry at
	 * the sign index, and 227 fills both end slots of that array.
	 */
	private int xingzuoClassId = 227;
	private int[] xingzuoId = { 227, 228, 229, 230, 231, 232, 233, 234, 235,
			236, 237, 238, 227 };
	private JSONObject json;

	View view = null;
	boolean isMonthSetted = false;
	boolean isDaySetted = false;

	/**
	 * The handler is created as an activity field, so it is bound to the main thread's looper and
	 * handleMessage runs there, which lets it call startActivity after the background request
	 * finishes. Message 1 means json has just been set by that thread. A code of "0" opens the
	 * detail screen; any other code does nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					if (json.getString(("code")).equals("0")) {
						try {
							json.getJSONObject(("datas")).getString(
									("article_title"));
							String article_content = json.getJSONObject(
									("datas")).getString(
									("article_content"));

							Intent intent = new Intent(
									ConstellationActivity.this,
									AllCeShiDetail.class);
							// The article body travels as the detail extra. JSON errors inside
							// datas are only logged, and then no screen opens.
							intent.putExtra("detail", article_content);
							startActivity(intent);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_constellation);

		// A null local address only raises a warning toast; setup continues either way.
		String ip = GetIpAddress.getLocalIpAddress();
		if (ip == null) {
			Toast.makeText(getApplicationContext(), "网络异常，请检查你的网络",
					Toast.LENGTH_LONG).show();
		}
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("搞定十二星座");
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// ll is the container declared below the scroll listener, and the inflated picker is added
		// to it once here.
		ll = (LinearLayout) findViewById(R.id.ll);
		ll.addView(getDataPick());

		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);

		gaodingbutton = (Button) findViewById(R.id.gaodingbutton);
		gaodingbutton.setOnClickListener(this);

		gaodignxingzuo = (ImageView) findViewById(R.id.gaodignxingzuo);
		gaodingmystar = (TextView) findViewById(R.id.gaodingmystar);

		// getAstro sets the image on gaodignxingzuo and updates xingzuoClassId, so that view must
		// be looked up before this call.
		gaodingmystar.setText(getAstro(StringUrl.borthMonth, StringUrl.borthDay));
		getAstro(StringUrl.borthMonth, StringUrl.borthDay);

	}

	@SuppressLint("CutPasteId")
	private View getDataPick() {
		// norYear caps the year wheel at the current year. Items start at 1950, so item n stands
		// for year 1950 + n, which is the offset that onScrollingFinished and appendYMD add back.
		Calendar c = Calendar.getInstance();
		int norYear = c.get(Calendar.YEAR);
		int curYear = mYear;
		int curMonth = mMonth + 1;

		view = inflater.inflate(R.layout.constellntion_data_picker, null);
		LinearLayout wexingzuobeijing = (LinearLayout) view
				.findViewById(R.id.wexingzuobeijing);
		wexingzuobeijing.setBackgroundResource(R.drawable.youbirthday);

		// 年
		my_year = (WheelView) view.findViewById(R.id.my_year);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				this, 1950, norYear);
		numericWheelAdapter1.setLabel("年");
		my_year.setViewAdapter(numericWheelAdapter1);
		my_year.setCyclic(true);// 是否可循环滑动
		my_year.addScrollingListener(my_scrollListener);
		// 月
		my_month = (WheelView) view.findViewById(R.id.my_month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
				this, 1, 12, "%02d");
		numericWheelAdapter2.setLabel("月");
		my_month.setViewAdapter(numericWheelAdapter2);
		my_month.setCyclic(true);
		my_month.addScrollingListener(my_scrollListener);

		// 日
		my_day = (WheelView) view.findViewById(R.id.my_day);

		// The day wheel gets its adapter from initDay rather than here, because its range depends
		// on the month and is rebuilt after each scroll.
		my_day.addScrollingListener(my_scrollListener);

		// 根据当前月，动态显示天数
		initDay(curYear, curMonth);

		my_day.setCyclic(true);

		my_year.setVisibleItems(3);
		my_month.setVisibleItems(3);
		my_day.setVisibleItems(3);

		my_year.setCurrentItem(StringUrl.borthYear);
		my_month.setCurrentItem(StringUrl.borthMonth - 1);
		my_day.setCurrentItem(StringUrl.borthDay - 1);
		return view;
	}

	OnWheelScrollListener my_scrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		// Runs whenever any wheel stops. First the day range is rebuilt for the chosen year and
		// month: year item 46 and month item 1 give 1996 and February, so 29 days. Then getAstro
		// refreshes the sign label, the icon and the class id from the one-based month and day.
		@Override
		public void onScrollingFinished(WheelView wheel) {
			int n_year = my_year.getCurrentItem() + 1950;// 当前选中的年份
			int n_month = my_month.getCurrentItem() + 1; // 当前选中的月份
			initDay(n_year, n_month);
			appendYMD(my_year, my_month, my_day);
			gaodingmystar.setText(getAstro(my_month.getCurrentItem() + 1,

			my_day.getCurrentItem() + 1));
		}
	};

	// 日历布局
	LinearLayout ll;

	/**
	 * Builds a yyyy-MM-dd string from the wheel positions, padding a month or day below 10 with a
	 * leading zero. For example, year item 46, month item 2 and day item 4 give "1996-03-05".
	 */
	private String appendYMD(WheelView year, WheelView month, WheelView day) {
		String mYear = (year.getCurrentItem() + 1950) + "";
		String mMonth = null;
		String mDay = null;
		if (month.getCurrentItem() + 1 < 10) {
			mMonth = "0" + (month.getCurrentItem() + 1);
		} else {
			mMonth = (month.getCurrentItem() + 1) + "";
		}
		if (day.getCurrentItem() + 1 < 10) {
			mDay = "0" + (day.getCurrentItem() + 1) + "";
		} else {
			mDay = (day.getCurrentItem() + 1) + "";
		}
		String birthday = mYear + "-" + mMonth + "-" + mDay;
		return birthday;
	}

	/**
	 * 根据年月计算一个月包含的天数
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	private int getDay(int year, int month) {
		// Any year divisible by 4 counts as leap here, so getDay(2000, 2) is 29 and getDay(1999,
		// 2) is 28. Months 1, 3, 5, 7, 8, 10 and 12 give 31, and the rest give 30.
		int day = 30;
		boolean flag = false;
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (month) {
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
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	/**
	 * Swaps in a new day adapter listing 1 up to the month's length as two-digit numbers. my_day
	 * must already be looked up, which is why getDataPick calls this after findViewById.
	 */
	private void initDay(int year, int month) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
				1, getDay(year, month), "%02d");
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
	 * 根据【日期】计算与现在相隔时间
	 * 
	 * @param date
	 * @return
	 */
	public static final String calculateDatePoor(String date) {
		// Returns the whole years between date (yyyy-MM-dd) and today as a string. Empty input, a
		// future date or an unparsable string all give "0".
		try {
			if (TextUtils.isEmpty(date)) {
				return "0";
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date d1 = sdf.parse(date);
			// Today is formatted and parsed again so that both dates sit at midnight and the
			// difference counts whole days.
			Date d2 = sdf.parse(sdf.format(new Date()));
			if (d1.getTime() > d2.getTime()) {
				return "0";
			}
			// 毫秒ms
			long diff = d2.getTime() - d1.getTime();
			// One day is added, then days/365 is formatted to two decimals and truncated. For
			// example, a gap of 3653 days becomes 3654, and 3654/365 ≈ 10.011 is formatted as
			// "10.01" and returned as "10".
			long diffDays = diff / (24 * 60 * 60 * 1000) + 1;

			// US symbols keep the decimal separator a dot, so the Double constructor can parse the
			// formatted text whatever the default locale is.
			DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
			String age = df.format(((float) diffDays) / 365f);
			if (TextUtils.isEmpty(age)) {
				return "0";
			}
			return String.valueOf(new Double(age).intValue());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "0";
	}

	/**
	 * index starts at the month number and drops by one when day falls before that month's cutoff
	 * in arr. Month 1 day 10 is before 20, giving index 0; month 12 day 25 is not before 22,
	 * giving index 12, the second Capricorn slot. month must be 1 to 12. Each call also sets the
	 * icon and xingzuoClassId from the same index, so a later request uses the last sign shown.
	 */
	public String getAstro(int month, int day) {
		String[] astro = new String[] { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座",
				"双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
		int[] arr = new int[] { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 };// 两个星座分割日
		int index = month;
		// 所查询日期在分割日之前，索引-1，否则不变
		if (day < arr[month - 1]) {
			index = index - 1;
			gaodignxingzuo.setImageResource(xingzuoicon[index]);
			xingzuoClassId = xingzuoId[index];
		} else {
			gaodignxingzuo.setImageResource(xingzuoicon[index]);
			xingzuoClassId = xingzuoId[index];
		}

		// 返回索引指向的星座string
		return astro[index];
	}

	@Override
	public void onClick(View v) {
		// The back icon finishes the screen, and gaodingbutton starts the article request for the
		// current xingzuoClassId.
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

	public void sendMessage() {
		// The request runs on a new thread because Android forbids network calls on the main
		// thread. Results go back through handler rather than touching views from here.
		new Thread() {
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(
						"http://shop.example/mobile/?act=xingzuo&op=getwenzhang");
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				NameValuePair nameValuePair = new BasicNameValuePair("class_id",
						xingzuoClassId + "");
				list.add(nameValuePair);
				try {
					UrlEncodedFormEntity contenEntity = new UrlEncodedFormEntity(
							list, "UTF-8");
					httpPost.setEntity(contenEntity);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity httpEntity = httpResponse.getEntity();
					BufferedReader buffer = new BufferedReader(
							new InputStreamReader(httpEntity.getContent()));
					// Only the first line of the reply is read and parsed as JSON. An empty first
					// line posts nothing, and any exception is only printed.
					String result = buffer.readLine();
					httpClient.getConnectionManager().shutdown();

					if (!result.equals("")) {
						// json is assigned before the message is sent, so handleMessage reads the
						// new object.
						json = new JSONObject(result);
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lifecycle events are reported to the analytics agent, with onResume and onPause calls
		// kept in pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
