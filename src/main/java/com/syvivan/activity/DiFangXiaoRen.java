/*
 * Lets the user pick a birth date on three wheels, derives the zodiac sign from its month and day,
 * and on a button tap fetches an article for that sign and opens it in AllCeShiDetail. getAstro is
 * the shared step: besides returning the sign name it updates the sign icon and xingzuoClassId,
 * which sendMessage later posts. sendMessage runs the request on a worker thread, stores the
 * parsed reply in json, and signals handler, which reads json on the main thread. The initial date
 * comes from the StringUrl birth fields, and every wheel stop recomputes the day range and the
 * sign.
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

/** 按出生日期推算星座，查看提防小人的文章 */

public class DiFangXiaoRen extends Activity implements View.OnClickListener {

	private WheelView my_year;
	private WheelView my_month;
	private WheelView my_day;
	private ImageView iv_goback;
	private Button gaodingbutton;
	private TextView gaodingneirong;
	private TextView gaodingmystar;
	private ImageView gaodignxingzuo;
	private JSONObject json;
	private WebView gaodingjingqi;
	/**
	 * Sign icons indexed like the astro names in getAstro; there are thirteen entries because the
	 * index can reach 12 for late December, so the last slot repeats the first. Example: month 12,
	 * day 25 gives index 12, the same icon as index 0.
	 */
	private int[] xingzuoicon = { R.drawable.moxiezuo, R.drawable.shuipingzuo,
			R.drawable.shuangyuzuo, R.drawable.baiyangzuo,
			R.drawable.jinniuzuo, R.drawable.shuangzizuo, R.drawable.juxiezuo,
			R.drawable.shizizuo, R.drawable.chunvzuo, R.drawable.tianpingzuo,
			R.drawable.tianxianzuo, R.drawable.sheshouzuo, R.drawable.moxiezuo };

	private LayoutInflater inflater = null;
	/**
	 * Start year and zero-based month used only to size the day wheel before the saved birth date
	 * is applied; 1996 with month index 0 (January) gives a 31-day wheel.
	 */
	private int mYear = 1996;
	private int mMonth = 0;
	private int mDay = 1;
	/**
	 * Article category posted by sendMessage; every getAstro call overwrites it, so it follows the
	 * sign last computed.
	 */
	protected int xingzuoClassId = 292;
	private TextView tv_top_title;
	/**
	 * Category ids parallel to xingzuoicon and the astro names, with 292 at both ends for the same
	 * thirteen-slot reason as the icon array.
	 */
	protected int[] xingzuoId = { 292, 293, 294, 295, 296, 297, 298, 299, 300,
			301, 302, 303, 292 };

	View view = null;
	boolean isMonthSetted = false;
	boolean isDaySetted = false;

	/**
	 * Created on the main thread, so handleMessage runs there and may start an activity; what == 1
	 * is sent only after sendMessage has stored a parsed reply in json.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					if (json.getString("code").equals("0")) {

						// The value is not kept, but getString throws when article_title is
						// absent, which skips opening the detail screen.
						json.getJSONObject("datas").getString("article_title");
						String content = json.getJSONObject("datas").getString(
								"article_content");

						// Only the article body is handed on, under the extra key detail.
						Intent intent = new Intent(DiFangXiaoRen.this,
								AllCeShiDetail.class);
						intent.putExtra("detail", content);
						startActivity(intent);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_constellation);

		// A null address only triggers the warning; setup continues and the button can still start
		// a request.
		String localip = GetIpAddress.getLocalIpAddress();
		if (localip == null) {
			Toast.makeText(getApplicationContext(), "网络异常，请检查你的网络", Toast.LENGTH_LONG).show();
		}
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("提防小人");

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ll = (LinearLayout) findViewById(R.id.ll);
		ll.addView(getDataPick());

		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);

		gaodingbutton = (Button) findViewById(R.id.gaodingbutton);
		gaodingbutton.setOnClickListener(this);

		gaodignxingzuo = (ImageView) findViewById(R.id.gaodignxingzuo);
		gaodingmystar = (TextView) findViewById(R.id.gaodingmystar);

		// getAstro also sets the sign icon and xingzuoClassId here, so the button works before any
		// wheel is moved.
		gaodingmystar.setText(getAstro(StringUrl.borthMonth,
				StringUrl.borthDay));
		getAstro(StringUrl.borthMonth, StringUrl.borthDay);
	}

	/**
	 * Year wheel spans 1950 through the current year, so a year index equals year minus 1950;
	 * month wheel spans 1 to 12, so its index equals month minus 1; the day wheel is sized by
	 * initDay.
	 */
	@SuppressLint("CutPasteId")
	private View getDataPick() {
		Calendar c = Calendar.getInstance();
		int norYear = c.get(Calendar.YEAR);
		int curYear = mYear;
		int curMonth = mMonth + 1;

		view = inflater.inflate(R.layout.constellntion_data_picker, null);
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
		my_day.addScrollingListener(my_scrollListener);

		// 设置初始日期
		// 首先设置天数
		initDay(curYear, curMonth);
		// initDay has just sized the day wheel from the defaults (1996, January: 31 days); the
		// saved birth day is applied below.
		my_day.setCyclic(true);
		// 设置可见数量
		my_year.setVisibleItems(3);
		my_month.setVisibleItems(3);
		my_day.setVisibleItems(3);

		// The year wheel takes StringUrl.borthYear directly as an index, while month and day are
		// shifted down by one to turn 1-based values into zero-based indices.
		my_year.setCurrentItem(StringUrl.borthYear);
		my_month.setCurrentItem(StringUrl.borthMonth - 1);
		my_day.setCurrentItem(StringUrl.borthDay - 1);
		return view;

	}

	// 拼接完整日期
	private String appendYMD(WheelView year, WheelView month, WheelView pDay) {
		// Each part is wheel index plus its base, with month and day zero-padded below ten: year
		// index 46 gives 1996, month index 2 gives 03, day index 10 gives 11, joined by hyphens.
		String birthday = (year.getCurrentItem() + 1950) + "-"
				+ ((month.getCurrentItem() + 1) < 10 ? ("0" + (month
						.getCurrentItem() + 1)) : (month.getCurrentItem() + 1))
				+ "-"
				+ ((pDay.getCurrentItem() + 1) < 10 ? ("0" + (pDay
						.getCurrentItem() + 1)) : (pDay.getCurrentItem() + 1));
		return birthday;
	}

	// 获取某年某月的天数
	private int getDay(int year, int month) {
		boolean flag = false;
		// Any year divisible by four counts as leap here: 1996 gives a 29-day February, 1997 gives
		// 28.
		switch (year % 4) { // 判断是不是闰年
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		int data = 0;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			data = 31;
			break;
		case 2:
			data = 29;// 闰年的2月
			// Non-leap years lower the 29 to 28.
			if (!flag) {
				data--;
				break;
			}
			break;
		// Covers April, June, September and November, and any value outside 1 to 12 as well.
		default:
			data = 30;
			break;
		}
		return data;
	}

	private void initDay(int year, int month) {

		// 按年月设置日的范围
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
				1, getDay(year, month), "%02d");
		numericWheelAdapter.setLabel("日");
		my_day.setViewAdapter(numericWheelAdapter);
	}

	LinearLayout ll = null;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * 根据给定的出生日期与当前日期比较，计算出用户年龄
	 * 
	 * @param birthday
	 *            字符串格式为：yyyy-MM-dd
	 * @return 用户年龄
	 */
	public final static String calculateDatePoor(String birthday) {
		try {
			// Empty input, a birthday after today and an unparseable string all return "0" instead
			// of failing.
			if (TextUtils.isEmpty(birthday)) {
				return "0";
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 规定日期格式
			Date birthdayDate = sdf.parse(birthday); // 将字符串日期转为日期格式

			// Formatting today and parsing it back strips the time of day, so both dates sit at
			// midnight and the difference is a whole number of days.
			String currTimeStr = sdf.format(new Date());
			Date currDate = sdf.parse(currTimeStr);
			if (birthdayDate.getTime() > currDate.getTime()) { // 出生日期晚于当前时间，无法计算
				return "0";
			}
			// Counts the birth day itself, then divides by 365 with no leap-day correction: a
			// 3650-day difference gives 3651 / 365 ≈ 10.003, formatted as 10.00 and truncated to
			// 10.
			long age = (currDate.getTime() - birthdayDate.getTime())
					/ (1000 * 60 * 60 * 24) + 1; // 将单位由毫秒转换成天
			// Locale.US keeps the decimal separator a dot so new Double can parse the formatted
			// string.
			DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
			String ageStr = decimalFormat.format(age / 365f);
			return TextUtils.isEmpty(ageStr) ? "0" : String.valueOf(new Double(
					ageStr).intValue());
		} catch (ParseException e) {
			e.printStackTrace();
			return "0";
		}
	}

	/**
	 * 根据月、日计算星座，同时设置星座图标和文章分类id
	 * 
	 * @return 星座名称
	 */

	public String getAstro(int month, int day) {

		String[] astro = {
				"摩羯座",
				"水瓶座",
				"双鱼座",
				"白羊座",
				"金牛座",
				"双子座",
				"巨蟹座",
				"狮子座",
				"处女座",
				"天秤座",
				"天蝎座",
				"射手座",
				"摩羯座"
				};

		// 两个星座分割日
		int[] splitDay = { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 };

		// Days before the month's cutoff fall in the sign at index month - 1, others in index
		// month. Example: March 20 is below splitDay[2] = 21, giving index 2 (双鱼座); March 21 gives
		// index 3 (白羊座). December 22 or later gives index 12. month must lie in 1 to 12.
		int index = day < splitDay[month - 1] ? month - 1 : month;
		// Updates the icon view on every call, so gaodignxingzuo must already be bound when this
		// runs.
		gaodignxingzuo.setImageResource(xingzuoicon[index]);
		xingzuoClassId = xingzuoId[index];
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

	public void sendMessage() {
		// The network call runs off the main thread; results reach the UI only through handler.
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();

				HttpPost post = new HttpPost(
						"http://service.example/mobile/?act=xingzuo&op=getwenzhang");

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Sends the category from the latest getAstro call, read when the thread runs.
				params.add(new BasicNameValuePair("class_id", xingzuoClassId
						+ ""));

				UrlEncodedFormEntity contenEntity;
				try {
					contenEntity = new UrlEncodedFormEntity(params, "UTF-8");
					post.setEntity(contenEntity);
					HttpResponse response = client.execute(post);

					HttpEntity entity = response.getEntity();
					BufferedReader buffer = new BufferedReader(
							new InputStreamReader(entity.getContent()));
					// Only the first line of the body is read, so the reply must be single-line
					// JSON; a null line from an empty body throws, is caught below, and nothing is
					// shown.
					String readline = buffer.readLine();
					client.getConnectionManager().shutdown();
					if (!readline.equals("")) {
						// Stored in the shared field before the message is posted, so the handler
						// reads this reply.
						json = new JSONObject(readline);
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
		// Paired with onPause to report the screen's session to Umeng analytics.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Runs whenever any of the three wheels stops.
	 */
	OnWheelScrollListener my_scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			int n_year = my_year.getCurrentItem() + 1950;// 年
			int n_month = my_month.getCurrentItem() + 1;// 月

			// Rebuilds the day wheel for the chosen year and month so February and 30-day months
			// get their own length.
			initDay(n_year, n_month);
			appendYMD(my_year, my_month, my_day);

			// Recomputes the sign from the wheels, which also refreshes the icon and
			// xingzuoClassId.
			gaodingmystar.setText(getAstro(my_month.getCurrentItem() + 1,
					my_day.getCurrentItem() + 1));
		}
	};

}
