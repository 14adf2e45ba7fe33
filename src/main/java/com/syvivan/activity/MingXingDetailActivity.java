/*
 * Shows one article chosen by the "class_id" extra. A background thread posts that id and parses
 * the first line of the reply as JSON. A main-thread Handler then renders datas.article_content
 * inside an HTML wrapper in the WebView, but only when code is "0". The back arrow finishes the
 * activity, and resume and pause report to analytics.
 */
package com.syvivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnodor.kanmingba.R;
import com.umeng.analytics.MobclickAgent;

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

public class MingXingDetailActivity extends Activity implements
		View.OnClickListener {
	private ImageView iv_goback;
	private TextView tv_top_title;
	private WebView webView;
	private JSONObject json;
	private String ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ming_xing_detail);

		webView = (WebView) findViewById(R.id.mingxingdetail);

		Intent intent = getIntent();

		// Must be read before getData, because the thread sends it as the class_id parameter.
		ids = intent.getStringExtra("class_id");
		getData();

		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("明星详情");
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);

	}

	/**
	 * Created on the main thread during construction, so the WebView is touched only there, after
	 * the thread has set json.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					if (json.getString("code").equals("0")) {

						String html = json.getJSONObject("datas").getString(
								"article_content");
						// The wrapper centres the body and stretches every image to the full
						// width; with wide viewport and overview mode, the page is fitted to the
						// screen.
						String content = "<html><head><style type='text/css'>body{margin:auto auto;text-align:center;font-size:5px;} img{width:100%;} </style></head><body>"
								+ html + "</body></html>";

						webView.getSettings().setUseWideViewPort(true);
						webView.getSettings().setLoadWithOverviewMode(true);
						// With no base URL and no MIME type given, the string is loaded as HTML in
						// UTF-8.
						webView.loadDataWithBaseURL(null, content, null,
								"UTF-8", null);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ming_xing_detail, menu);
		return true;
	}

	public void getData() {

		new Thread() {

			public void run() {

				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(
						"http://app.example/mobile/?act=xingzuo&op=getwenzhang");

				List<NameValuePair> list = new ArrayList<NameValuePair>();
				BasicNameValuePair valuePair = new BasicNameValuePair(
						"class_id", ids);
				list.add(valuePair);
				try {
					UrlEncodedFormEntity contenEntity = new UrlEncodedFormEntity(
							list, "UTF-8");
					httpPost.setEntity(contenEntity);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity httpEntity = httpResponse.getEntity();
					BufferedReader buffer = new BufferedReader(
							new InputStreamReader(httpEntity.getContent()));
					// Only the first line is read, so the reply is expected to fit on one line.
					String result = buffer.readLine();
					// Releases the connection as soon as the line is in hand, before parsing.
					httpClient.getConnectionManager().shutdown();
					if (!result.equals("")) {
						// Set before sending message 1, so handleMessage reads this reply.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback:
			finish();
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
