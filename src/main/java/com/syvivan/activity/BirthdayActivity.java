/*
 * Lets the user pick a birth date on three wheels and returns it as a yyyy-MM-dd string.
 * getDataPick builds the wheels and positions them on 1996-01-01. It stores that string in
 * myBurnDate, so confirming without scrolling still returns a date. The shared scroll listener
 * resizes the day wheel for the chosen month, rebuilds myBurnDate and shows it. Both confirm
 * controls finish with result code 1315 and the date in the "birth" extra; the back arrow finishes
 * without setting a result.
 */
package com.syvivan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.zalnodor.kanmingba.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 选择生日的页面
 */
public class BirthdayActivity extends Activity implements View.OnClickListener {
	private TextView text;
	private LinearLayout linear;
	private WheelView my_day;
	private WheelView my_month;
	private WheelView my_year;
	private LayoutInflater inflater = null;
	private int mYear = 1996;
	private int mMonth = 0;
	private int mDay = 1;
	private ImageView fanhui;
	private TextView wancheng;
	private String myBurnDate;
	private Button birth_queren;
	private TextView onselectmyage;
	private TextView tv_top_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_birthday);
		onselectmyage = (TextView) findViewById(R.id.onselectmyage);
		text = (TextView) findViewById(R.id.tv_gerenxinxi_top_title);
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		text.setText("选择生日");
		linear = (LinearLayout) findViewById(R.id.birth);
		linear.addView(getDataPick());
		fanhui = (ImageView) findViewById(R.id.iv_goback);
		fanhui.setOnClickListener(this);
		wancheng = (TextView) findViewById(R.id.shop_search_right);
		wancheng.setOnClickListener(this);
		birth_queren = (Button) findViewById(R.id.birth_queren);
		birth_queren.setOnClickListener(this);
	}

	// 生日选择控件
	private View view = null;
	OnWheelScrollListener my_scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// The year item is an offset from 1950 and the month item is zero-based, so items 46
			// and 1 mean February 1996.
			int n_year = my_year.getCurrentItem() + 1950;// 年
			int n_month = my_month.getCurrentItem() + 1;// 月
			// Replacing the day adapter keeps the day count valid for the new month, e.g. 29 for
			// February 1996.
			initDay(n_year, n_month);
			myBurnDate = appendYMD(my_year, my_month, my_day);
			onselectmyage.setText("我的生日是： "+myBurnDate);

		}
	};

	// 获取生日的控件
	private View getDataPick() {
		Calendar c = Calendar.getInstance();
		int norYear = c.get(Calendar.YEAR);
		int curYear = mYear;
		int curMonth = mMonth + 1;
		int curDate = mDay;
		view = inflater.inflate(R.layout.constellntion_data_picker, null);
		my_year = (WheelView) view.findViewById(R.id.my_year);
		// The year range runs from 1950 to the current year; the default 1996 is item 46.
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
		// The day adapter must exist before setCurrentItem on my_day below.
		initDay(curYear, curMonth);
		my_day.setCyclic(true);// 可循环
		// 设置滚轮显示的个数（最好奇数）
		my_year.setVisibleItems(7);
		my_month.setVisibleItems(7);
		my_day.setVisibleItems(7);
		// 设置滚轮起始时间
		my_year.setCurrentItem(curYear - 1950);
		my_month.setCurrentItem(curMonth - 1);
		my_day.setCurrentItem(curDate - 1);
		// Seeds myBurnDate with the starting position, "1996-01-01", so a confirm before any
		// scroll still has a value.
		myBurnDate = appendYMD(my_year, my_month, my_day);
		// The day wheel gets its listener only after it has been positioned, unlike the year and
		// month wheels.
		my_day.addScrollingListener(my_scrollListener);
		return view;
	}

	// 获取日 数
	private void initDay(int norYear2, int n_month) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, getDay(norYear2, n_month), "%02d");
		numericWheelAdapter.setLabel("日");
		my_day.setViewAdapter(numericWheelAdapter);
	}

	// 其他 年月 日
	private String appendYMD(WheelView my_year, WheelView my_month, WheelView my_day) {
		// Zero-pads month and day: items 46, 11 and 0 give "1996-12-01".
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
		// A year divisible by 4 gets a 29-day February; every other year gets 28.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.birth_queren:
			Intent data2 = new Intent(this, UserXinxiActivity.class);
			data2.putExtra("birth", myBurnDate);
			// Same code and extra as the shop_search_right branch, so the caller sees one result
			// shape from either control.
			setResult(1315, data2);
			this.finish();
			break;
		case R.id.iv_goback:
			// No result is set here, so the caller receives the default canceled result.
			finish();
			break;
		case R.id.shop_search_right:
			Intent data = new Intent(this, UserXinxiActivity.class);
			data.putExtra("birth", myBurnDate);
			setResult(1315, data);
			this.finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause for analytics session tracking.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
