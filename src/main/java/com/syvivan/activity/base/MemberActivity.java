package com.syvivan.activity.base;

import android.app.Activity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * A screen of the logged-in member: its requests carry the member's login key, and what it lists is
 * removed with a post, after which the screen loads again.
 */
public class MemberActivity extends Activity {
	protected AsyncHttpClient ahc = new AsyncHttpClient();

	/** Request parameters that carry the member's login key. */
	protected RequestParams key() {
		RequestParams params = new RequestParams();
		params.put("key", getSharedPreferences("config", MODE_PRIVATE).getString("key", ""));
		return params;
	}

	/** Fetches what the screen shows. */
	protected void load() {
	}

	/** Posts the removal and then loads the screen again. */
	protected void remove(String url, RequestParams params) {
		ahc.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				load();
			}
		});
	}
}
