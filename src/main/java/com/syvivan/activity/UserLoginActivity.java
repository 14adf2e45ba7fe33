/*
 * Checks the typed user name and password, posts them for login, and on success saves the login to
 * the "config" preferences and closes. The "key" it saves there is what MemberActivity.key() later
 * sends with each member request. The register button shares onClick and branches off first.
 */
package com.syvivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.syvivan.entity.ConstantValue;
import com.zalnodor.kanmingba.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the member in and keeps the login in "config", where the other screens read it.
 */
public class UserLoginActivity extends Activity implements View.OnClickListener {

	private EditText et_username, et_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userlogin);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.bt_login).setOnClickListener(this);
		findViewById(R.id.regist).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener, so the register case returns before any field is read.
		if (v.getId() == R.id.regist) {
			startActivity(new Intent(this, UserRegist.class));
			return;
		}
		final String username = et_username.getText().toString().trim();
		final String password = et_password.getText().toString().trim();
		// Checked after trimming, so input of only spaces counts as empty and no request is sent.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			Toast.makeText(this, "用户名和密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("password", password);
		params.put("client", "android");
		new AsyncHttpClient().post(ConstantValue.URL_USER_LOGIN, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// datas is read before the code check because the error text for a failed
					// login sits in it too.
					JSONObject datas = response.getJSONObject("datas");
					if (!response.getString("code").equals("0")) {
						Toast.makeText(UserLoginActivity.this, datas.getString("error"), Toast.LENGTH_SHORT).show();
						return;
					}
					// commit writes before it returns, so the login is stored before finish closes
					// the screen.
					getSharedPreferences("config", MODE_PRIVATE).edit().putBoolean("isLogin", true)
							.putString("userName", username).putString("key", datas.getString("key"))
							.putString("password", password).putBoolean("isZidongLogin", true).commit();
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
