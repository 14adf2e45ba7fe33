/*
 * Lets the user pick a birth date on three wheels, shows the zodiac sign for the chosen month and
 * day, and on a button press fetches an article for that sign. getAstro maps month and day to an
 * index into three parallel 13-entry arrays (sign name, icon, article class id) and stores the
 * class id in xingzuoClassId. sendMessage posts that id from a background thread, keeps the parsed
 * reply in the json field and signals the Handler, which opens AllCeShiDetail with the article
 * content on the main thread. The day wheel is rebuilt whenever scrolling stops, so its length
 * follows the selected year and month.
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

public class RuHeGaoDing extends Activity implements View.OnClickListener {

	private ImageView iv_goback;
	private WheelView my_year;
	private WheelView my_month;
	private WheelView my_day;
	LinearLayout ll;
	private TextView tv_top_title;
	private Button gaodingbutton;
	private WebView gaodingjingqi;
	private ImageView gaodignxingzuo;
	private TextView gaodingmystar;
	/**
	 * Sign icons indexed like the names in getAstro. Indexes 0 and 12 hold the same sign, so a
	 * late-December result of index 12 still finds an entry.
	 */
	private int xingzuoicon[] = new int[] { R.drawable.moxiezuo,
			R.drawable.shuipingzuo, R.drawable.shuangyuzuo,
			R.drawable.baiyangzuo, R.drawable.jinniuzuo, R.drawable.shuangzizuo,
			R.drawable.juxiezuo, R.drawable.shizizuo, R.drawable.chunvzuo,
			R.drawable.tianpingzuo, R.drawable.tianxianzuo,
			R.drawable.sheshouzuo, R.drawable.moxiezuo };

	private TextView gaodingneirong;
	private LayoutInflater inflater = null;
	private int mYear = 1996;
	/**
	 * Month is 0-based here; getDataPick adds 1 before sizing the day wheel.
	 */
	private int mMonth = 0;
	private int mDay = 1;
	/**
	 * Article class id sent by sendMessage. It starts at the index-0 value and is overwritten by
	 * each getAstro call.
	 */
	private int xingzuoClassId = 323;

	/**
	 * Parallel to xingzuoicon and the names in getAstro, entry for entry, with the same value at
	 * both ends.
	 */
	private int xingzuoId[] = new int[] { 323, 324, 325, 326, 327, 328, 329,
			330, 331, 332, 333, 334, 323 };
	/**
	 * Written by the worker thread in sendMessage and read by the Handler after message 1 arrives.
	 */
	private JSONObject json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_constellation);
		String ip = GetIpAddress.getLocalIpAddress();
		// A null address only raises a toast; setup continues either way.
		if (ip == null) {
			Toast.makeText(getApplicationContext(), "网络异常，请检查你的网络",
					Toast.LENGTH_LONG).show();
		}
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("如何搞定另一半");


		// The inflater must be set before getDataPick, which uses it to inflate the wheel layout.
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

		// getAstro also sets the sign icon and xingzuoClassId, so gaodignxingzuo must be looked up
		// before this call. A button press with no scrolling sends the class id for these stored
		// month and day values.
		gaodingmystar.setText(getAstro(StringUrl.borthMonth,
				StringUrl.borthDay));
		getAstro(StringUrl.borthMonth, StringUrl.borthDay);
	}

	/**
	 * Builds the year, month and day wheels. The year wheel spans 1950 to the current year, so
	 * wheel index i means year 1950 + i; the month and day wheels hold 1-based values at 0-based
	 * indexes.
	 */
	@SuppressLint("CutPasteId")
	private View getDataPick() {
		Calendar c = Calendar.getInstance();
		int norYear = c.get(Calendar.YEAR);
		int curYear = mYear;
		int curMonth = mMonth + 1;
		view = inflater.inflate(R.layout.constellntion_data_picker, null);
		LinearLayout wexingzuobeijing = (LinearLayout) view
				.findViewById(R.id.wexingzuobeijing);
		wexingzuobeijing.setBackgroundResource(R.drawable.youbirthday);
		my_year = (WheelView) view.findViewById(R.id.my_year);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this,
				1950, norYear);
		numericWheelAdapter1.setLabel("年");
		my_year.setViewAdapter(numericWheelAdapter1);
		my_year.setCyclic(true);
		my_year.addScrollingListener(my_scrollListener);

		my_month = (WheelView) view.findViewById(R.id.my_month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this,
				1, 12, "%02d");
		numericWheelAdapter2.setLabel("月");
		my_month.setViewAdapter(numericWheelAdapter2);
		my_month.setCyclic(true);
		my_month.addScrollingListener(my_scrollListener);

		my_day = (WheelView) view.findViewById(R.id.my_day);
		my_day.addScrollingListener(my_scrollListener);
		// Sized from mYear 1996 and mMonth 0, i.e. January, which gives 31 days until the first
		// scroll rebuilds it.
		initDay(curYear, curMonth);
		my_day.setCyclic(true);
		my_year.setVisibleItems(3);
		my_month.setVisibleItems(3);
		my_day.setVisibleItems(3);

		// StringUrl.borthYear is passed directly as a wheel index, not as a year; the month and
		// day values are shifted down by one to become indexes.
		my_year.setCurrentItem(StringUrl.borthYear);
		my_month.setCurrentItem(StringUrl.borthMonth - 1);
		my_day.setCurrentItem(StringUrl.borthDay - 1);
		return view;
	}

	boolean isMonthSetted = false;
	boolean isDaySetted = false;
	View view = null;
	OnWheelScrollListener my_scrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Converts wheel indexes back to values. For example, year index 46 and month index 1
			// give 1996 and February, so the day wheel is rebuilt with 29 days.
			int n_year = my_year.getCurrentItem() + 1950;
			int n_month = my_month.getCurrentItem() + 1;
			initDay(n_year, n_month);
			appendYMD(my_year, my_month, my_day);
			// The sign is recomputed from the wheels' month and day, which also updates the icon
			// and the class id used by the next button press.
			gaodingmystar.setText(getAstro(my_month.getCurrentItem() + 1,
					my_day.getCurrentItem() + 1));
		}
	};

	/**
	 * Formats the wheel positions as yyyy-MM-dd with zero padding: indexes 46, 2 and 8 give
	 * 1996-03-09.
	 */
	private String appendYMD(WheelView year, WheelView month, WheelView day) {
		String birthday = (year.getCurrentItem() + 1950) + "-"
				+ (month.getCurrentItem() + 1 < 10 ? "0"
						+ (month.getCurrentItem() + 1) : (month
						.getCurrentItem() + 1))
				+ "-"
				+ (day.getCurrentItem() + 1 < 10 ? "0" + (day.getCurrentItem() + 1)
						: (day.getCurrentItem() + 1));
		return birthday;
	}

	/**
	 * Returns the days in a month. A year divisible by 4 gets a 29-day February, so 1996 gives 29
	 * and 1997 gives 28; any month outside 1–12 falls through to the default of 30.
	 */
	private int getDay(int year, int month) {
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
	 * Replaces the day wheel's adapter with one counting from 1 to the month's length; the
	 * selected index is left as it was.
	 */
	private void initDay(int arg1, int arg2) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
				1, getDay(arg1, arg2), "%02d");
		numericWheelAdapter.setLabel("日");
		my_day.setViewAdapter(numericWheelAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Returns the whole years between a yyyy-MM-dd birthday and today, as a string. Today is cut
	 * to midnight by a format-parse round trip. The day count gets 1 added, is divided by 365,
	 * formatted to two decimals and truncated, so dates 730 days apart give 731 / 365 = 2.0027,
	 * then "2.00", then "2". Empty, unparseable or future birthdays return "0".
	 */
	public static final String calculateDatePoor(String birthday) {
		String result = "0";
		try {
			if (TextUtils.isEmpty(birthday)) {
				return result;
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date birth = sdf.parse(birthday);
			String currentDateStr = sdf.format(new Date());
			Date currDate = sdf.parse(currentDateStr);
			if (birth.getTime() > currDate.getTime()) {
				return result;
			}
			long poor = currDate.getTime() - birth.getTime();
			long day = poor / (1000 * 60 * 60 * 24) + 1;

			// US symbols keep the decimal separator a dot, which new Double can parse whatever the
			// device locale.
			DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
			String y = df.format(day / 365f);

			if (TextUtils.isEmpty(y)) {
				return result;
			}
			return String.valueOf(new Double(y).intValue());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Maps a 1-based month and a day to a sign index: the month number is kept unless the day
	 * falls before that month's start, in which case it drops by one. January 10 gives 0, January
	 * 25 gives 1 and December 25 gives 12, the repeated first sign. Also sets the icon and
	 * xingzuoClassId; a month outside 1–12 throws.
	 */
	public String getAstro(int mouth, int day) {
		// first day of the later sign in each month
		int start[] = new int[] { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22,
				22 };
		String[] constellation = new String[] { "摩羯座", "水瓶座", "双鱼座",
				"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座",
				"射手座", "摩羯座" };
		int value = mouth;
		if (day < start[mouth - 1]) {
			value -= 1;
		}
		gaodignxingzuo.setImageResource(xingzuoicon[value]);
		xingzuoClassId = xingzuoId[value];
		return constellation[value];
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

	/**
	 * Created while the activity is constructed on the main thread, so messages are handled there
	 * and may start an activity; message 1 means the json field has just been set.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					String code = json.getString("code");
					// Only code "0" opens the detail page, passing article_content as the "detail"
					// extra; any other code does nothing.
					if (code.equals("0")) {
						json.getJSONObject("datas")
								.getString("article_title");
						String article_content = json.getJSONObject("datas")
								.getString("article_content");
						Intent it = new Intent(RuHeGaoDing.this,
								AllCeShiDetail.class);
						it.putExtra("detail", article_content);
						startActivity(it);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Runs the request on a new thread because network calls cannot run on the main thread. The
	 * class id is read when the thread runs, so it reflects the latest getAstro result.
	 */
	public void sendMessage() {
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(
						"http://shop.example/mobile/?act=xingzuo&op=getwenzhang");
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				BasicNameValuePair nameValuePair = new BasicNameValuePair(
						"class_id", xingzuoClassId + "");
				parameters.add(nameValuePair);
				UrlEncodedFormEntity contenEntity;
				try {
					contenEntity = new UrlEncodedFormEntity(parameters, "UTF-8");
					post.setEntity(contenEntity);

					HttpResponse httpResponse = client.execute(post);

					HttpEntity entity = httpResponse.getEntity();
					BufferedReader buffer = new BufferedReader(
							new InputStreamReader(entity.getContent()));
					// Only the first line of the body is read, so the reply is expected to be
					// single-line JSON.
					String line = buffer.readLine();
					client.getConnectionManager().shutdown();
					// An empty first line sends no message. An empty body makes readLine return
					// null, and the resulting exception is caught below, so no page opens in
					// either case.
					if (!line.equals("")) {
						json = new JSONObject(line);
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
		// Umeng analytics tracking, kept paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
