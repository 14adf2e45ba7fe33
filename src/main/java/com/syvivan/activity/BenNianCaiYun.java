/*
 * Shows a birth-date wheel picker and derives the zodiac sign from the chosen month and day. On
 * button press it fetches an article for that sign and opens it in AllCeShiDetail. getDataPick
 * builds the year, month and day wheels; their shared scroll listener resizes the day wheel and
 * calls getAstro, which updates the sign label, its icon and xingzuoClassId together. sendMessage
 * posts xingzuoClassId from a worker thread, stores the parsed reply in json and signals the
 * handler with what 1. The handler then extracts the article content on the main thread.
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

public class BenNianCaiYun extends Activity implements View.OnClickListener {

	private TextView tv_top_title;
	private Button gaodingbutton;
	private ImageView iv_goback;
	private JSONObject json;
	private ImageView gaodignxingzuo;
	/**
	 * Indexed like the sign names in getAstro; positions 0 and 12 hold the same drawable, so dates
	 * on either side of the year boundary resolve to the same picture.
	 */
	private int[] xingzuoicon = new int[] { R.drawable.moxiezuo, R.drawable.shuipingzuo, R.drawable.shuangyuzuo,
			R.drawable.baiyangzuo, R.drawable.jinniuzuo, R.drawable.shuangzizuo, R.drawable.juxiezuo,
			R.drawable.shizizuo, R.drawable.chunvzuo, R.drawable.tianpingzuo, R.drawable.tianxianzuo,
			R.drawable.sheshouzuo, R.drawable.moxiezuo };
	private WheelView my_day;
	private WheelView my_month;
	private WheelView my_year;
	private WebView gaodingjingqi;
	private TextView gaodingneirong;
	private TextView gaodingmystar;
	LinearLayout ll;
	private LayoutInflater inflater = null;
	private int mYear = 1996;
	private int mMonth = 0;
	private int mDay = 1;
	private int xingzuoClassId = 266;
	/**
	 * Class ids sent to the server, one per sign in getAstro's index order; the first and last are
	 * equal for the same reason as the icons.
	 */
	private int[] xingzuoId = new int[] { 266, 267, 268, 269, 270, 271, 272, 273, 274, 275, 276, 277, 266 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_constellation);
		String lipName = GetIpAddress.getLocalIpAddress();
		// Only warns; the screen is still built and requests can still be attempted.
		if (lipName == null) {
			Toast.makeText(getApplicationContext(), "网络异常，请检查你的网络", Toast.LENGTH_LONG).show();
		}

		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("本年财运 ");
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ll = (LinearLayout) findViewById(R.id.ll);
		ll.addView(getDataPick());
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);
		gaodingbutton = (Button) findViewById(R.id.gaodingbutton);
		gaodingbutton.setOnClickListener(this);
		gaodignxingzuo = (ImageView) findViewById(R.id.gaodignxingzuo);
		gaodingmystar = (TextView) findViewById(R.id.gaodingmystar);
		// Must run after gaodignxingzuo is found, because getAstro sets that view's image. It also
		// seeds xingzuoClassId from the stored birth month and day before any scrolling.
		gaodingmystar.setText(getAstro(StringUrl.borthMonth, StringUrl.borthDay));
		getAstro(StringUrl.borthMonth, StringUrl.borthDay);
	}

	View view = null;
	boolean isMonthSetted = false, isDaySetted = false;
	OnWheelScrollListener my_scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Wheel items are zero-based offsets: year item 46 is 1996, month item 0 is January.
			int n_year = my_year.getCurrentItem() + 1950;// 年
			int n_month = my_month.getCurrentItem() + 1;// 月
			// Rebuilding the day adapter keeps the day count in step with the month, e.g. month 2
			// of 1997 gives 28 days.
			initDay(n_year, n_month);
			appendYMD(my_year, my_month, my_day);
			gaodingmystar.setText(getAstro(my_month.getCurrentItem() + 1, my_day.getCurrentItem() + 1));

		}
	};

	// 获取日期控件
	@SuppressLint("CutPasteId")
	private View getDataPick() {
		Calendar c = Calendar.getInstance();
		int norYear = c.get(Calendar.YEAR);
		int curYear = mYear;
		int curMonth = mMonth + 1;
		view = inflater.inflate(R.layout.constellntion_data_picker, null);
		my_year = (WheelView) view.findViewById(R.id.my_year);
		// The year wheel spans 1950 through the current calendar year; cyclic wheels wrap from the
		// last item back to the first.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, 1950, norYear);
		numericWheelAdapter1.setLabel("年");
		my_year.setViewAdapter(numericWheelAdapter1);
		my_year.setCyclic(true);// 可循环
		my_year.addScrollingListener(my_scrollListener);

		my_month = (WheelView) view.findViewById(R.id.my_month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
		numericWheelAdapter2.setLabel("月");
		my_month.setViewAdapter(numericWheelAdapter2);
		my_month.setCyclic(true);// 可循环
		my_month.addScrollingListener(my_scrollListener);

		my_day = (WheelView) view.findViewById(R.id.my_day);
		my_day.addScrollingListener(my_scrollListener);
		// The day wheel needs an adapter before setCurrentItem below; its initial size comes from
		// mYear and mMonth, 1996 and January, so 31 days.
		initDay(curYear, curMonth);
		my_day.setCyclic(true);// 可循环
		// 设置滚轮显示的个数（最好奇数）
		my_year.setVisibleItems(3);
		my_month.setVisibleItems(3);
		my_day.setVisibleItems(3);
		// 设置滚轮起始时间
		my_year.setCurrentItem(StringUrl.borthYear);
		// Stored month and day are 1-based while wheel items are 0-based, hence the minus one.
		my_month.setCurrentItem(StringUrl.borthMonth - 1);
		my_day.setCurrentItem(StringUrl.borthDay - 1);

		return view;
	}

	// 其他 年月 日
	private String appendYMD(WheelView my_year, WheelView my_month, WheelView my_day) {
		// Builds yyyy-MM-dd with zero padding: year item 46, month item 0 and day item 4 give
		// "1996-01-05".
		String birthday = (my_year.getCurrentItem() + 1950) + "-"
				+ (my_month.getCurrentItem() + 1 < 10 ? "0" + (my_month.getCurrentItem() + 1)
						: (my_month.getCurrentItem() + 1))
				+ "-"
				+ (my_day.getCurrentItem() + 1 < 10 ? "0" + (my_day.getCurrentItem() + 1)
						: (my_day.getCurrentItem() + 1));
		return birthday;
	}

	private int getDay(int norYear2, int n_month) {
		boolean flag = false;
		int day = 30;
		// Only divisibility by 4 decides February: 1996 gives 29 days, 1997 gives 28.
		switch (norYear2 % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (n_month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:// 2月，闰年 29 天
			if (flag)
				day = 29;
			else
				day = 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	// 获取日 数
	private void initDay(int norYear2, int n_month) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, getDay(norYear2, n_month), "%02d");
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
	 * Returns the whole number of years between a yyyy-MM-dd date and today, as a string. Today is
	 * formatted and parsed again so both times start at midnight. Example: 400 days apart counts
	 * as 401, and 401/365 = 1.0986 formats as "1.10", which truncates to "1". Empty input, a
	 * future date or an unparsable string all yield "0". Locale.US symbols keep the decimal point
	 * readable by Double.
	 */
	public static final String calculateDatePoor(String startTime) {
		String resultStr = "0";
		try {
			if (TextUtils.isEmpty(startTime)) {
				resultStr = "0";
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date birthdayDate = sdf.parse(startTime);
				String currTimeStr = sdf.format(new Date());
				Date currDate = sdf.parse(currTimeStr);
				if (birthdayDate.getTime() > currDate.getTime()) {
					resultStr = "0";
				} else {
					long datePoor = (currDate.getTime() - birthdayDate.getTime()) / (1000 * 60 * 60 * 24) + 1;
					DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
					String ageStr = df.format((float) datePoor / 365);
					resultStr = TextUtils.isEmpty(ageStr) ? "0" : String.valueOf(new Double(ageStr).intValue());
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
			resultStr = "0";
		}

		return resultStr;
	}

	public String getAstro(int month, int day) // 根据生日查询星座
	{

		String[] astro = new String[] { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
				"天秤座", "天蝎座", "射手座", "摩羯座" };

		// Starts at the sign whose range begins in this month and steps back one if the day is
		// before that month's cutoff in arr. Month 1 day 10 is before 20, giving index 0; month 12
		// day 25 is not before 22, giving index 12; both give 摩羯座. month must be 1 to 12, or
		// arr[month - 1] is out of range.
		int index = month;

		int[] arr = new int[] { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 };

		if (day < arr[month - 1]) {
			index -= 1;
		}
		// Updates the icon and the class id that sendMessage later posts, so label, icon and
		// request stay consistent.
		gaodignxingzuo.setImageResource(xingzuoicon[index]);
		xingzuoClassId = xingzuoId[index];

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

	public void sendMessage() {
		new Thread() {

			public void run() {

				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost("http://api.example/mobile/?act=xingzuo&op=getwenzhang");

				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// Reads xingzuoClassId at send time, the value left by the last getAstro call.
				NameValuePair namePassword = new BasicNameValuePair("class_id", xingzuoClassId + "");
				list.add(namePassword);
				try {
					UrlEncodedFormEntity contenEntity = new UrlEncodedFormEntity(list, "UTF-8");
					httpPost.setEntity(contenEntity);

					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity httpEntity = httpResponse.getEntity();
					BufferedReader buffer = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
					// Only the first line is read; empty, null or unparsable replies either skip
					// the message or end in the catch, and nothing opens.
					String result = buffer.readLine();
					if (!result.equals("")) {
						json = new JSONObject(result);
						Message msg = new Message();
						msg.what = 1;
						// what 1 is the only case the handler acts on.
						handler.sendMessage(msg);
					}

				} catch (Exception e) {

					e.printStackTrace();
				}

			};
		}.start();

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					// Only code "0" opens the detail screen; other codes do nothing.
					String code = json.getString("code");
					if (code.equals("0")) {

						json.getJSONObject("datas").getString("article_title");
						// The article content travels to AllCeShiDetail as the "detail" extra.
						String detail = json.getJSONObject("datas").getString("article_content");
						Intent intent = new Intent(BenNianCaiYun.this, AllCeShiDetail.class);
						intent.putExtra("detail", detail);
						startActivity(intent);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			}
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPause so the analytics library can time the session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
