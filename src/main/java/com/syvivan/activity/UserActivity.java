package com.syvivan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zalnodor.kanmingba.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The whole of today's fortune, which the home screen shows cut short (it keeps the reply in
 * "config" under "jingrijingshi").
 */
public class UserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		String today = getSharedPreferences("config", MODE_PRIVATE).getString("jingrijingshi", "");
		try {
			((TextView) findViewById(R.id.gerenyunshizonghedata)).setText(today.isEmpty() ? ""
					: new JSONObject(today).getJSONObject("datas").getString("caiyun"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
