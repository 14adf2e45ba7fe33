/*
 * Shows one category's guidance article, fetched from the server by the class_id extra. The title
 * extra fills both the top bar and the heading, where a fixed suffix is added to it. The
 * response's HTML goes into a text view once it arrives.
 */
package com.syvivan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalnodor.kanmingba.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tarot guidance of one category (extras "title" and "class_id"): the category's article.
 */
public class EveryClassMeiriyiceDetail extends Activity {

	private TextView everyClassmeiriyicetext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_every_class_meiriyice);
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.tv_top_title)).setText(title);
		((TextView) findViewById(R.id.everyClassmeiriyice)).setText(title + "塔罗指引");
		everyClassmeiriyicetext = (TextView) findViewById(R.id.everyClassmeiriyicetext);
		findViewById(R.id.iv_goback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RequestParams params = new RequestParams();
		// This is the same endpoint the star pairing uses. class_id is passed on exactly as
		// received, as a string.
		params.put("class_id", getIntent().getStringExtra("class_id"));
		new AsyncHttpClient().post("http://api.example/mobile/?act=xingzuo&op=getwenzhang", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							if (response.getString("code").equals("0")) {
								// Html.fromHtml turns the markup into styled text for a plain
								// TextView. Any code other than "0" leaves the body empty.
								everyClassmeiriyicetext.setText(Html.fromHtml(response.getJSONObject("datas")
										.getString("article_content")));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
