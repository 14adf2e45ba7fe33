/*
 * Turns two birth dates, each set on year, month and day wheels, into two star sign indexes and
 * fetches the article for that pair. Every wheel reports the end of a scroll to
 * onScrollingFinished, which recomputes both signs from the month and day wheels and shows their
 * names and icons. The year wheels take no part in the sign. peidui reads the two stored indexes
 * as they stand, posts the pair's class_id and, on code "0", hands the returned HTML to
 * AllCeShiDetail.
 */
package com.syvivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.syvivan.utils.StringUrl;
import com.zalnodor.kanmingba.R;

import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Star pairing: my birth date and yours, on wheels, give two signs; their pairing article opens in
 * AllCeShiDetail. The pair's article is class_id 400 + 12 * my sign + your sign.
 */
public class ActivityMyStar extends Activity implements OnWheelScrollListener {

	/**
	 * ASTRO and ICONS are matched by index 0 to 11, and sign() returns an index into both, so the
	 * two arrays must keep the same order.
	 */
	private static final String[] ASTRO = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
			"处女座", "天秤座", "天蝎座", "射手座" };
	private static final int[] ICONS = { R.drawable.moxiezuo, R.drawable.shuipingzuo, R.drawable.shuangyuzuo,
			R.drawable.baiyangzuo, R.drawable.jinniuzuo, R.drawable.shuangzizuo, R.drawable.juxiezuo,
			R.drawable.shizizuo, R.drawable.chunvzuo, R.drawable.tianpingzuo, R.drawable.tianxianzuo,
			R.drawable.sheshouzuo };
	/** The first day of the second sign in each month. */
	private static final int[] EDGE = { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 };

	/**
	 * mySign and yourSign hold the indexes from the last scroll end; peidui reads them without
	 * looking at the wheels again.
	 */
	private WheelView my_year, my_month, my_day, you_year, you_month, you_day;
	private int mySign, yourSign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mystar);
		my_year = wheel(R.id.my_year, 1950, Calendar.getInstance().get(Calendar.YEAR), "年", StringUrl.borthYear);
		// Each numeric wheel's item 0 shows its minimum, so on the month and day wheels a stored
		// value v sits at item v - 1.
		my_month = wheel(R.id.my_month, 1, 12, "月", StringUrl.borthMonth - 1);
		my_day = wheel(R.id.my_day, 1, 31, "日", StringUrl.borthDay - 1);
		you_year = wheel(R.id.you_year, 1950, Calendar.getInstance().get(Calendar.YEAR), "年", StringUrl.borthYear);
		you_month = wheel(R.id.you_month, 1, 12, "月", StringUrl.borthMonth - 1);
		you_day = wheel(R.id.you_day, 1, 31, "日", StringUrl.borthDay - 1);
		// The argument is unused, because the refresh reads all four wheels directly; this call
		// fills the names and icons before any scroll happens.
		onScrollingFinished(null);
		findViewById(R.id.startpeidui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				peidui();
			}
		});
	}

	private WheelView wheel(int id, int min, int max, String label, int current) {
		WheelView wheel = (WheelView) findViewById(id);
		// "%02d" pads each number to two digits, so 7 shows as "07".
		NumericWheelAdapter adapter = new NumericWheelAdapter(this, min, max, "%02d");
		adapter.setLabel(label);
		wheel.setViewAdapter(adapter);
		// The wheels are cyclic, so scrolling past the last item wraps to the first.
		wheel.setCyclic(true);
		wheel.setVisibleItems(3);
		wheel.setCurrentItem(current);
		wheel.addScrollingListener(this);
		return wheel;
	}

	/**
	 * m is the month, 1 to 12. A day before EDGE[m-1] still belongs to the sign that began the
	 * month before (m - 1); otherwise it is sign m. The % 12 wraps December's later sign to index
	 * 0. For example, Jan 10 gives 10 < 20, so index 0; Jan 25 gives index 1; Dec 25 gives 12 % 12
	 * = 0.
	 */
	private static int sign(WheelView month, WheelView day) {
		int m = month.getCurrentItem() + 1;
		return (day.getCurrentItem() + 1 < EDGE[m - 1] ? m - 1 : m) % 12;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		mySign = sign(my_month, my_day);
		yourSign = sign(you_month, you_day);
		((TextView) findViewById(R.id.myxingzuoname)).setText(ASTRO[mySign]);
		((ImageView) findViewById(R.id.xingzuoicon)).setImageResource(ICONS[mySign]);
		((TextView) findViewById(R.id.youxingzuoname)).setText(ASTRO[yourSign]);
		((ImageView) findViewById(R.id.xingzuoicons)).setImageResource(ICONS[yourSign]);
	}

	private void peidui() {
		RequestParams params = new RequestParams();
		// 12 * mySign + yourSign gives each of the 144 ordered pairs its own id from 400 to 543.
		// For example, signs 3 and 5 give 400 + 36 + 5 = 441, and the swapped pair 5 and 3 gives
		// 465.
		params.put("class_id", String.valueOf(400 + 12 * mySign + yourSign));
		new AsyncHttpClient().post("http://api.example/mobile/?act=xingzuo&op=getwenzhang", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							// Any other code leaves the screen as it is, with no message.
							if (response.getString("code").equals("0")) {
								Intent intent = new Intent(ActivityMyStar.this, AllCeShiDetail.class);
								intent.putExtra("detail", response.getJSONObject("datas").getString("article_content"));
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
