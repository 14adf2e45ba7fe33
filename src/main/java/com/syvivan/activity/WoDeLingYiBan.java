/*
 * Runs a star-sign screen built around a three-wheel birthday picker for year (1950 to the current
 * year), month and day. The chosen month and day are mapped to a sign name, an icon and a numeric
 * class id. The wheels start from the birth date held in StringUrl, and when any wheel stops
 * scrolling the day wheel is rebuilt for the chosen year and month and the sign is recomputed. The
 * button posts xingzuoClassId from a worker thread, which stores the reply in the shared json
 * field and signals handler. The handler then opens AllCeShiDetail with the article content.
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

public class WoDeLingYiBan extends Activity implements View.OnClickListener {

	private TextView tv_top_title;
	private ImageView iv_goback;
	private WebView gaodingjingqi;
	private Button gaodingbutton;
	private ImageView gaodignxingzuo;
	LinearLayout ll;
	private WheelView my_day;
	private WheelView my_month;
	private WheelView my_year;
	private TextView gaodingmystar;
	private TextView gaodingneirong;
	/**
	 * Indexed in step with the astro names in getAstro and with xingzuoId; slots 0 and 12 both
	 * hold the same sign, so a late-December date can use index 12.
	 */
	private int[] xingzuoicon = new int[] { R.drawable.moxiezuo,
			R.drawable.shuipingzuo, R.drawable.shuangyuzuo, R.drawable.baiyangzuo,
			R.drawable.jinniuzuo, R.drawable.shuangzizuo, R.drawable.juxiezuo,
			R.drawable.shizizuo, R.drawable.chunvzuo, R.drawable.tianpingzuo,
			R.drawable.tianxianzuo, R.drawable.sheshouzuo, R.drawable.moxiezuo, };
	private LayoutInflater inflater = null;

	private int mYear = 1996;
	private int mMonth = 0;
	private int mDay = 1;
	/**
	 * Starts at the first xingzuoId entry and is overwritten by each getAstro call; sendMessage
	 * posts whatever value it holds at that moment.
	 */
	private int xingzuoClassId = 253;// 默认摩羯座
	private int[] xingzuoId = new int[] { 253, 254, 255, 256, 257, 258, 259,
			260, 261, 262, 263, 264, 253, };
	View view = null;
	boolean isMonthSetted = false;
	boolean isDaySetted = false;
	/**
	 * Written by the worker thread in sendMessage and read by handler on the main thread once
	 * message 1 arrives.
	 */
	private JSONObject json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_constellation);
		String localIpAddress = GetIpAddress.getLocalIpAddress();
		if (localIpAddress == null) {
			Toast.makeText(this.getApplicationContext(), "网络异常，请检查你的网络", Toast.LENGTH_LONG).show();
		}
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("我的另一半在哪儿");
		// Must be set before getDataPick, which inflates the picker layout with it.
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ll = (LinearLayout) findViewById(R.id.ll);

		ll.addView(getDataPick());

		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);
		gaodingbutton = (Button) findViewById(R.id.gaodingbutton);
		gaodingbutton.setOnClickListener(this);
		gaodignxingzuo = (ImageView) findViewById(R.id.gaodignxingzuo);
		gaodingmystar = (TextView) findViewById(R.id.gaodingmystar);
		// Runs only after gaodignxingzuo is assigned above, because getAstro sets that view's
		// image.
		gaodingmystar.setText(getAstro(StringUrl.borthMonth,
				StringUrl.borthDay));

		// Calling it again reapplies the same icon and class id without changing the text.
		getAstro(StringUrl.borthMonth, StringUrl.borthDay);

	}

	// 生日选择框
	@SuppressLint("CutPasteId")
	private View getDataPick() {
		Calendar c = Calendar.getInstance();
		int norYear = c.get(Calendar.YEAR);
		// Taken from the defaults mYear 1996 and mMonth 0, so the day wheel first gets 31 entries;
		// the selection below then comes from StringUrl.
		int curYear = mYear;
		int curMonth = mMonth + 1;

		view = inflater.inflate(R.layout.constellntion_data_picker, null);

		my_year = (WheelView) view.findViewById(R.id.my_year);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this,
				1950, norYear);
		numericWheelAdapter1.setLabel("年");
		my_year.setViewAdapter(numericWheelAdapter1);
		my_year.setCyclic(true);// 是否可循环滑动
		my_year.addScrollingListener(my_scrollListener);

		my_month = (WheelView) view.findViewById(R.id.my_month);
		// 设置"月"的显示数据
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this,
				1, 12, "%02d");
		numericWheelAdapter2.setLabel("月");
		my_month.setViewAdapter(numericWheelAdapter2);
		my_month.setCyclic(true);
		my_month.addScrollingListener(my_scrollListener);

		my_day = (WheelView) view.findViewById(R.id.my_day);
		// 设置"日"的显示数据
		my_day.addScrollingListener(my_scrollListener);
		initDay(curYear, curMonth);
		my_day.setCyclic(true);

		// 设置可见条目数量
		my_year.setVisibleItems(3);
		my_month.setVisibleItems(3);
		my_day.setVisibleItems(3);
		// Wheel positions are zero-based indices: month 3 sits at index 2, and day 5 at index 4.
		my_year.setCurrentItem(StringUrl.borthYear);
		my_month.setCurrentItem(StringUrl.borthMonth-1);
		my_day.setCurrentItem(StringUrl.borthDay-1);
		return view;
	}

	// 获得选择的时间
	private String appendYMD(WheelView year, WheelView month, WheelView day) {
		// Converts indices back into a date string: year index 46, month index 2 and day index 4
		// give "1996-03-05", with month and day zero-padded below 10.
		String birthday = (year.getCurrentItem() + 1950)
				+ "-"
				+ (month.getCurrentItem() + 1 < 10 ? ("0" + (month
						.getCurrentItem() + 1)) : (month.getCurrentItem() + 1))
				+ "-"
				+ (day.getCurrentItem() + 1 < 10 ? ("0" + (day.getCurrentItem() + 1))
						: (day.getCurrentItem() + 1));
		return birthday;
	}

	/**
	 * Treats any year divisible by 4 as a leap year. For example, (1996, 2) gives 29, (1997, 2)
	 * gives 28, and month 4 falls through to 30.
	 */
	private int getDay(int year, int month) {
		boolean flag = false;
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		int day = 30;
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
		}
		return day;
	}

	// 重新设置"日"的显示数据
	private void initDay(int year, int month) {
		// Replaces the whole day adapter, so the day wheel always shows 1 up to the day count for
		// that month.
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
	 * 根据时间得到年龄
	 */
	public static final String calculateDatePoor(String birthday) {
		// Returns "0" for empty input, an unparseable date or a birthday after today.
		String age = "0";
		try {
			if (TextUtils.isEmpty(birthday)) {
				return age;
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date birthdayDate = sdf.parse(birthday);

			String selYMD = sdf.format(new Date());
			Date seldate = sdf.parse(selYMD);
			if (birthdayDate.getTime() > seldate.getTime()) {
				return age;
			}
			long datePoor = seldate.getTime() - birthdayDate.getTime();
			// Counts whole days and adds one, then divides by 365 and drops the fraction. For
			// example, 2000 days gives 2001 / 365 = 5.48, which formats to "5.48" and returns "5".
			long day = datePoor / (24 * 60 * 60 * 1000) + 1;
			// Locale.US keeps the decimal point as "." so that new Double can parse the formatted
			// text.
			DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
			age = decimalFormat.format(day / 365f);
			if (TextUtils.isEmpty(age)) {
				return "0";
			} else {
				double temp = new Double(age);
				return String.valueOf(((int) temp));
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return age;
		}
	}

	public String getAstro(int month, int day) {
		String[] astro = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
				"狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
		// 两个星座分割日
		int[] arr = { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 };
		// Expects month in 1..12. A day before that month's cutoff belongs to the previous sign:
		// (1, 10) gives index 0, (1, 25) gives 1, and (12, 25) gives 12.
		int index = month;
		/*
		 * 所查询日期在分割日之前，索引-1，否则不变
		 */
		if (day < arr[month - 1]) {
			index = index - 1;
		}
		gaodignxingzuo.setImageResource(xingzuoicon[index]);
		// Also stores the class id that sendMessage posts, so the request always matches the sign
		// last shown.
		this.xingzuoClassId = xingzuoId[index];
		return astro[index];
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gaodingbutton:
			sendMessage();
			break;
		case R.id.iv_goback:
			finish();
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					// Only code "0" opens the detail screen; any other code, or a missing field,
					// leaves the screen unchanged.
					if (json.getString("code").equals("0")) {
						json.getJSONObject("datas")
								.getString("article_title");
						String article_content = json.getJSONObject("datas")
								.getString("article_content");

						Intent intent = new Intent(WoDeLingYiBan.this,
								AllCeShiDetail.class);
						intent.putExtra("detail", article_content);
						startActivity(intent);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
	};

	public void sendMessage() {

		// The request runs off the main thread, and its result comes back through handler.
		new Thread() {
			public void run() {
				// 把网络访问的代码放在这里
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(
						"http://backend.example/mobile/?act=xingzuo&op=getwenzhang");
				List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
				BasicNameValuePair basicNameValuePair = new BasicNameValuePair(
						"class_id", "" + xingzuoClassId);
				paramsList.add(basicNameValuePair);

				try {
					UrlEncodedFormEntity contenEntity = new UrlEncodedFormEntity(
							paramsList, "UTF-8");
					httpPost.setEntity(contenEntity);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity httpEntity = httpResponse.getEntity();
					BufferedReader buffer = new BufferedReader(
							new InputStreamReader(httpEntity.getContent()));
					// Only the first line of the response body is parsed as JSON.
					String result = buffer.readLine();
					httpClient.getConnectionManager().shutdown();
					// If the body has no line at all, result is null and the exception is caught
					// below, so no message is sent.
					if (!result.equals("")) {
						json = new JSONObject(result);
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}

				} catch (Exception e) {
					// Any network or JSON failure is only printed, and the user sees no message.
					e.printStackTrace();
				}
			}
		}.start();

	}

	OnWheelScrollListener my_scrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// The year index is converted back to a calendar year so that getDay can apply its
			// divisible-by-4 rule.
			int n_year = my_year.getCurrentItem() + 1950; // 年
			int n_month = my_month.getCurrentItem() + 1;// 月
			// Rebuilding the day wheel here makes switching to a shorter month limit the range,
			// for example to 1..30 for month 4.
			initDay(n_year, n_month);
			appendYMD(my_year, my_month, my_day);
			// Uses the month and day indices plus one, the same 1-based values that getAstro
			// expects.
			gaodingmystar.setText(getAstro(my_month.getCurrentItem() + 1,
					my_day.getCurrentItem() + 1));
		}
	};

	public void onResume() {
		super.onResume();
		// Paired with onPause, so the analytics SDK records this page's foreground time.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
