/*
 * Lists articles from a server as radio buttons, opens the chosen article's content in a detail
 * screen, and posts user feedback. onCreate binds the views and calls getBangnichanshi, whose
 * worker thread stores the reply in json and posts message 1. The handler then builds one radio
 * button per entry in "datas". Each button's MyOnClick copies that entry's article_content into
 * the shared content field, which the main button passes on as an extra. sendData stores its reply
 * in jsons and posts message 2, which shows a toast and clears the input.
 */
package com.syvivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnodor.kanmingba.R;
import com.umeng.analytics.MobclickAgent;
import com.syvivan.utils.GetIpAddress;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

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

public class ExceptActivity extends Activity implements View.OnClickListener {
	private ImageView iv_goback;
	private TextView tv_top_title, everydaydetailshares;
	private Button bangnichanshibutton, bangnichanshiliuyan;
	private LinearLayout linear;
	private RadioGroup radioGroup;
	/**
	 * Count of entries in "datas" from the last list reply, which sets how many radio buttons are
	 * built.
	 */
	private int num;
	/**
	 * json holds the article-list reply and jsons the feedback reply, so the two requests never
	 * overwrite each other's result.
	 */
	private JSONObject json, jsons;
	private EditText bangnichanshiliuyanneirong;
	private String liuyan;
	private SharedPreferences sp;
	/**
	 * Article text to open; null until a radio button is tapped, then replaced on every tap.
	 */
	private String content;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					if (json.getString("code").equals("0")) {
						// Example: a reply with three entries gives num=3 and buttons for indexes
						// 0, 1 and 2.
						num = json.getJSONArray("datas").length();
						// A new group is created for each reply and added to linear, so the
						// buttons in it are mutually exclusive.
						RadioGroup radioGroup = new RadioGroup(ExceptActivity.this);
						for (int i = 0; i < num; i++) {
							RadioButton radioButton = new RadioButton(ExceptActivity.this);
							radioButton.setText(json.getJSONArray("datas").getJSONObject(i).getString("article_abstract"));
							// Each listener keeps its own index, so a tap copies the content of
							// the matching entry.
							radioButton.setOnClickListener(new MyOnClick(i));
							radioGroup.addView(radioButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
						}
						linear.addView(radioGroup, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Message 2 comes only from sendData; code "0" confirms the feedback and clears the
			// field so it is not sent twice.
			if (msg.what == 2) {
				try {
					if (jsons.getString("code").equals("0")) {
						Toast.makeText(ExceptActivity.this, "你的问题录入后台", 5000).show();
						bangnichanshiliuyanneirong.setText("");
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
		setContentView(R.layout.activity_except);
		// Only a warning; unlike the daily test screen, nothing here is gated on the result.
		String localIp = GetIpAddress.getLocalIpAddress();
		if (localIp == null) {
			Toast.makeText(getApplicationContext(), "网络异常，请检查你的网络", Toast.LENGTH_LONG).show();
		}
		sp = this.getSharedPreferences("config", MODE_PRIVATE);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("帮你铲事");
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);
		bangnichanshibutton = (Button) findViewById(R.id.bangnichanshibutton);
		bangnichanshibutton.setOnClickListener(this);
		linear = (LinearLayout) findViewById(R.id.wodeshierlistview);
		bangnichanshiliuyan = (Button) findViewById(R.id.bangnichanshiliuyan);
		bangnichanshiliuyan.setOnClickListener(this);
		bangnichanshiliuyanneirong = (EditText) findViewById(R.id.bangnichanshiliuyanneirong);
		everydaydetailshares = (TextView) findViewById(R.id.everydaydetailshares);
		everydaydetailshares.setVisibility(View.VISIBLE);
		everydaydetailshares.setText("解答");
		everydaydetailshares.setOnClickListener(this);

		getBangnichanshi();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bangnichanshibutton:
			// With no radio selected, content falls back to the first article; if the list has not
			// arrived, the exception is printed and the detail screen gets a null extra.
			if (content == null) {
				try {
					content = json.getJSONArray("datas").getJSONObject(0).getString("article_content");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Intent intent = new Intent(this, BangNiChanShiDetail.class);
			intent.putExtra("content", content);
			startActivity(intent);
			break;
		case R.id.bangnichanshiliuyan:
			// Empty input is rejected with a toast before any request is made.
			if (bangnichanshiliuyanneirong.getText().toString().length() < 1) {
				Toast.makeText(this, "请输入你要反馈的内容", 5000).show();
			} else {
				// Copied into a field because the worker thread in sendData reads liuyan after
				// this handler returns.
				liuyan = bangnichanshiliuyanneirong.getText().toString();
				sendData();
			}
			break;
		case R.id.iv_goback:
			this.finish();
			break;
		case R.id.everydaydetailshares:
			Intent intents = new Intent(this, BangNiChanShiJieDaActivity.class);
			startActivity(intents);
			break;
		default:
			break;
		}
	}

	/**
	 * Requests the articles of class 306 as a UTF-8 form POST off the UI thread and hands the
	 * parsed reply to the handler as message 1.
	 */
	public void getBangnichanshi() {
		new Thread() {
			public void run() {
				// 创建一个Http客户端对象
				HttpClient httpClient = new DefaultHttpClient();
				// 创建请求对象
				HttpPost httpPost = new HttpPost("http://api.example/mobile/?act=xingzuo&op=bncs");
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				BasicNameValuePair basicNamePair = new BasicNameValuePair("class_id", "306");
				list.add(basicNamePair);
				try {
					UrlEncodedFormEntity contenEntity = new UrlEncodedFormEntity(list, "UTF-8");
					httpPost.setEntity(contenEntity);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity httpEntity = httpResponse.getEntity();
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
					// Only the first response line is parsed, so the reply is expected as
					// single-line JSON.
					String string = bufferedReader.readLine();
					if (!string.equals("")) {
						json = new JSONObject(string);
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 友盟统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 发送数据
	public void sendData() {
		new Thread() {
			public void run() {
				// 创建一个Http客户端对象
				HttpClient httpClient = new DefaultHttpClient();
				// 创建请求对象
				HttpPost httpPost = new HttpPost(
						"https://api.example/mobile/?act=member_feedback&op=feedback_add");
				// The key comes from the "config" preferences; an empty string is sent when none
				// is stored.
				String key = sp.getString("key", "");
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				BasicNameValuePair basicNamePair = new BasicNameValuePair("key", key);
				BasicNameValuePair basicNamePairs = new BasicNameValuePair("feedback", liuyan);
				list.add(basicNamePair);
				list.add(basicNamePairs);
				try {
					UrlEncodedFormEntity contenEntity = new UrlEncodedFormEntity(list, "UTF-8");
					httpPost.setEntity(contenEntity);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity httpEntity = httpResponse.getEntity();
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
					String string = bufferedReader.readLine();
					// Prints the raw reply to standard output.
					System.out.println(string + "liuyanjie果");
					if (!string.equals("")) {

						jsons = new JSONObject(string);
						Message message = new Message();
						message.what = 2;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Click listener bound to one list index; the num field here shadows the activity's num.
	 */
	class MyOnClick implements View.OnClickListener {
		private int num;

		public MyOnClick(int num) {
			this.num = num;
		}

		@Override
		public void onClick(View v) {
			try {
				// Example: tapping the button built at i=2 sets content to
				// datas[2].article_content, which the next press of the main button sends to the
				// detail screen.
				content = json.getJSONArray("datas").getJSONObject(num).getString("article_content");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
