/*
 * Fetches today's card with a post that has no parameters. It fills the screen from the single
 * datas object: title, card name, card position, explanation, picture and an HTML article. Nothing
 * is shown until the response arrives, and a code other than "0" leaves the layout as inflated.
 */
package com.syvivan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalnodor.kanmingba.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Today's card of the daily test: its title, picture, name, position, explanation and article.
 */
public class EveryDayActivityDetail extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_every_day_activity_detail);
		findViewById(R.id.everydaydetailback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// No RequestParams are sent, so the server alone decides which card belongs to the day.
		new AsyncHttpClient().post("http://api.example/mobile/?act=xingzuo&op=mryc", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (response.getString("code").equals("0")) {
						// Each getString throws JSONException when its key is missing. That stops
						// filling at that point; the views already set keep their text.
						JSONObject card = response.getJSONObject("datas");
						((TextView) findViewById(R.id.everydaydetailtitle)).setText(card.getString("title"));
						((TextView) findViewById(R.id.everydaydetailpaiming)).setText(card.getString("card_name"));
						((TextView) findViewById(R.id.everydaydetailpaiwei)).setText(card.getString("card_position"));
						((TextView) findViewById(R.id.everydaydetailjieshi)).setText(card.getString("explanation"));
						// ImageLoader fetches the picture asynchronously and puts it into the view
						// when it is loaded.
						ImageLoader.getInstance().displayImage(card.getString("image"),
								(ImageView) findViewById(R.id.everydaydetailtupian));
						((WebView) findViewById(R.id.everydaydetailwebView)).loadDataWithBaseURL(null,
								card.getString("article_content"), "text/html", "UTF-8", null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
