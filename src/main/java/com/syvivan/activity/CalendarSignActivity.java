/*
 * Shows a sign-in calendar screen. On creation it starts a background POST for the user's past
 * sign-in times and an async request for a banner image. A tap on the sign button posts a sign-in.
 * Each worker thread stores its parsed reply in a field (json or json1) and then posts a message
 * to handler, which runs on the main thread and updates the button image, the static qiandao array
 * and the calendar. The user key is read from the "config" preferences, and the arrow buttons page
 * the calendar month and rewrite the header text.
 */
package com.syvivan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.zalnodor.kanmingba.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.syvivan.utils.DateUtil;
import com.syvivan.utils.GetIpAddress;
import com.syvivan.view.CalendarView;
import com.syvivan.view.CalendarView.OnItemClickListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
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

public class CalendarSignActivity extends Activity implements OnClickListener {
	private ImageView	goBack;
	private TextView	tv_top_title;
	private CalendarView	calendar;
	private ImageButton	calendarLeft;
	private TextView	calendarCenter;
	private ImageButton	calendarRight;
	private SimpleDateFormat	format;

	/**
	 * Sign-in times in seconds, filled by the what == 2 branch of handler; being static, it
	 * outlives this screen and is replaced whole on each list reply.
	 */
	public static long[]	qiandao	= null;

	private ImageButton	want_sign;
	private TextView	woyoudejifen;
	/**
	 * Parsed reply of the sign-in POST, written by the worker thread before it sends message 1.
	 */
	private JSONObject	json;

	private SharedPreferences	sp;

	/**
	 * Parsed reply of the sign-in list POST, written by the worker thread before it sends message
	 * 2.
	 */
	private JSONObject	json1;
	private ImageView	image;
	private LinearLayout	jifengshangdian;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views; message 1 handles the sign-in reply and message 2 the sign-in list.
	 */
	private Handler	handler	= new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				try
				{
					// Code "0" means the sign-in just succeeded, so the button switches to its
					// already-signed image; "1" and any other code only show a toast.
					if (json.getString("code").toString().equals("0"))
					{
						Toast.makeText(CalendarSignActivity.this, "签到成功", 5000).show();
						want_sign.setImageResource(R.drawable.jinriyiqiandao);
					}
					else if (json.getString("code").toString().equals("1"))
					{
						Toast.makeText(CalendarSignActivity.this, "您今天已签到", 5000).show();
					}
					else
					{
						Toast.makeText(CalendarSignActivity.this, "签到失败", 5000).show();
					}

				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			if (msg.what == 2)
			{
				try
				{
					if (json1.getString("code").toString().equals("0"))
					{
						// The array is sized to the reply's datas list, and each entry's sign_time
						// string is parsed as a long.
						qiandao = new long[json1.getJSONArray("datas").length()];
						for (int i = 0; i < qiandao.length; i++)
						{
							qiandao[i] = Long.parseLong(json1.getJSONArray("datas").getJSONObject(i).getString("sign_time"));
						}
						if (qiandao.length > 0)
						{
							// Only the final entry is checked: it is multiplied by 1000 to turn
							// seconds into milliseconds (a value of 1000 becomes 1000000),
							// formatted and compared with today's date string, and a match marks
							// the button as already signed.
							String newQiandao = DateUtil.getDate(qiandao[qiandao.length - 1] * 1000);
							String curDate = DateUtil.getDate();
							if (newQiandao.equals(curDate))
							{
								want_sign.setImageResource(R.drawable.jinriyiqiandao);
							}
						}
						// Redraws the calendar once qiandao holds the new times.
						calendar.invalidate();
					}

				}
				catch (JSONException e)
				{

					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		// A null local address only triggers a warning toast; the screen still loads and both
		// requests still start.
		String localIpAddress = GetIpAddress.getLocalIpAddress();
		if (localIpAddress == null)
		{
			Toast.makeText(getApplicationContext(), "网络异常，请检查你的网络", Toast.LENGTH_LONG).show();
		}
		goBack = (ImageView) this.findViewById(R.id.iv_goback);
		goBack.setOnClickListener(this);
		tv_top_title = (TextView) this.findViewById(R.id.tv_top_title);
		tv_top_title.setText("签到换礼");
		jifengshangdian = (LinearLayout) findViewById(R.id.jifengshangdian);
		jifengshangdian.setOnClickListener(this);
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		// The requests start before want_sign and calendar are looked up, because their results
		// come back as handler messages, which the main looper processes only after onCreate
		// returns.
		getQiandaoDate();
		setLunBotu();
		want_sign = (ImageButton) findViewById(R.id.want_sign);
		woyoudejifen = (TextView) findViewById(R.id.woyoudejifen);
		String myPoint = getIntent().getStringExtra("myPoint");
		woyoudejifen.setText(myPoint);
		want_sign.setOnClickListener(this);
		format = new SimpleDateFormat("yyyy-MM-dd");
		calendar = (CalendarView) findViewById(R.id.calendar);
		calendar.setSelectMore(false); // 单选
		calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) findViewById(R.id.calendarRight);
		try
		{
			// Formatting and then re-parsing with yyyy-MM-dd drops the time of day, so the
			// calendar receives today at midnight.
			Date date = format.parse(format.format(new Date()));
			calendar.setCalendarData(date);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		// Expects the calendar's year-month string to have at least two dash-separated parts,
		// shown as year then month.
		String[] ym = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(ym[0] + "年" + ym[1] + "月");

		calendarLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// clickLeftMonth moves the calendar back a month and returns the new year-month,
				// which replaces the header.
				String leftYearAndmonth = calendar.clickLeftMonth();
				String[] ym = leftYearAndmonth.split("-");
				calendarCenter.setText(ym[0] + "年" + ym[1] + "月");
			}
		});

		calendarRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				String rightYearAndmonth = calendar.clickRightMonth();
				String[] ym = rightYearAndmonth.split("-");
				calendarCenter.setText(ym[0] + "年" + ym[1] + "月");
			}
		});

		calendar.setOnItemClickListener(new OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate)
			{
				// Range mode toasts both ends of the selection; single mode, as set above, toasts
				// the tapped date.
				if (calendar.isSelectMore())
				{
					Toast.makeText(getApplicationContext(), format.format(selectedStartDate) + "到" + format.format(selectedEndDate), Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(getApplicationContext(), format.format(downDate), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		// Dispatches the sign button, the back arrow and the jifengshangdian panel, which opens
		// JifenShanchengActivity.
		switch (v.getId())
		{
		case R.id.want_sign:
			sendQianDao();
			break;
		case R.id.iv_goback:
			finish();
			break;
		case R.id.jifengshangdian:
			Intent jifenshangdian = new Intent(this, JifenShanchengActivity.class);
			startActivity(jifenshangdian);
			break;

		default:
			break;
		}
	}

	/**
	 * 签到
	 */
	public void sendQianDao()
	{
		// The blocking HTTP call runs on a new thread; the stored user key, or an empty string if
		// none is stored, is sent as the form field key.
		new Thread() {
			@Override
			public void run()
			{
				HttpClient httpClient = new DefaultHttpClient();
				String url = "https://app.example/mobile/?act=sign_in&op=sign_inAdd";
				HttpPost httpPost = new HttpPost(url);
				String userKey = sp.getString("key", "");
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				BasicNameValuePair key = new BasicNameValuePair("key", userKey);
				params.add(key);

				UrlEncodedFormEntity contenEntity = null;
				try
				{
					contenEntity = new UrlEncodedFormEntity(params, "UTF-8");
					httpPost.setEntity(contenEntity);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity entity = httpResponse.getEntity();
					BufferedReader buffer = new BufferedReader(new InputStreamReader(entity.getContent()));
					// Only the first line of the body is read; a null line or any network or JSON
					// error lands in the catch and is just printed, so no message is sent and the
					// screen stays as it was.
					String result = buffer.readLine();
					httpClient.getConnectionManager().shutdown();
					// An empty reply sends no message.
					if (!(result.equals("")))
					{
						// json must be set before sendMessage, because handler reads the field
						// rather than the message.
						json = new JSONObject(result);

						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			};
		}.start();

	}

	/**
	 * 获取签到日期列表
	 */
	public void getQiandaoDate()
	{
		// Same request pattern as sendQianDao but against the list operation, feeding json1 and
		// message 2.
		new Thread() {
			@Override
			public void run()
			{
				HttpClient httpClient = new DefaultHttpClient();
				String url = "https://app.example/mobile/?act=sign_in&op=sign_inList";
				HttpPost httpPost = new HttpPost(url);
				String userKey = sp.getString("key", "");
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				BasicNameValuePair key = new BasicNameValuePair("key", userKey);
				params.add(key);

				UrlEncodedFormEntity contenEntity = null;
				try
				{
					contenEntity = new UrlEncodedFormEntity(params, "UTF-8");
					httpPost.setEntity(contenEntity);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity entity = httpResponse.getEntity();
					BufferedReader buffer = new BufferedReader(new InputStreamReader(entity.getContent()));
					String result = buffer.readLine();
					httpClient.getConnectionManager().shutdown();
					if (!(result.equals("")))
					{
						json1 = new JSONObject(result);

						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			};
		}.start();

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reports page resume to the analytics agent, paired with the pause report in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 积分商城轮播图
	 */
	private void setLunBotu()
	{

		// The response handler is created on the main thread, which is where the library delivers
		// its callbacks by default, so onSuccess may change views.
		final AsyncHttpClient ahc = new AsyncHttpClient();

		ahc.post("http://app.example/mobile/?act=index", new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				super.onSuccess(statusCode, headers, response);
				try
				{

					String code = response.getString("code");
					// A non-numeric code throws and is caught below.
					if (Integer.valueOf(code) == 0)
					{

						// The banner comes from the sixth element of datas under key home1; a
						// shorter array or a missing key throws and leaves the panel unchanged.
						JSONObject	datas	= response.getJSONArray("datas").getJSONObject(5);
						JSONObject	data	= datas.getJSONObject("home1");
						final String	imgs	= data.getString("image");
						data.getString("data");
						data.getString("type");
						// Once the image loads, it becomes the jifengshangdian panel's background.
						ImageLoader.getInstance().loadImage(imgs, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
							{
								super.onLoadingComplete(imageUri, view, loadedImage);
								jifengshangdian.setBackgroundDrawable(new BitmapDrawable(loadedImage));

							}

						});

					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			// Failures are only passed to the superclass, so the panel keeps its layout
			// background.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
			{
				super.onFailure(statusCode, headers, throwable, errorResponse);

			}

		});
	}

}
