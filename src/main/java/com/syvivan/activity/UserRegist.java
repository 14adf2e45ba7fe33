/*
 * Runs a registration screen that collects a phone number, a verification code, a password entered
 * twice and an optional red-packet code, then posts them to the backend with AsyncHttpClient.
 * Tapping the code button starts a TimeCountUtil on that button and posts the phone number to the
 * sendCode endpoint. Tapping register checks that the two passwords match, then posts the whole
 * form to the reg endpoint. Both response callbacks turn the JSON "code" field into a
 * ConstantValue message for handler, which shows a toast and closes the screen after a successful
 * registration.
 */
package com.syvivan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalnodor.kanmingba.R;
import com.umeng.analytics.MobclickAgent;
import com.syvivan.entity.ConstantValue;
import com.syvivan.utils.TimeCountUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRegist extends Activity implements View.OnClickListener {

	private EditText et_regist_phoneNum;
	private EditText et_regist_yanzhengma;
	private Button bt_huoqu_yanzhengma;
	private EditText et_regist_password;
	private EditText et_regist_confirmPassword;
	private Button bt_regist;
	private String user_phoneNum;
	private String user_regist_yanzhengma;
	private String user_password;
	private String user_confirm_password;
	/**
	 * Shared by both requests: sendYanzhengma always makes a new client, while registUser reuses
	 * the existing one or makes one if none exists yet.
	 */
	private AsyncHttpClient ahc;
	private EditText et_hongbaolingquma;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		// Must run before onclick, which attaches listeners to the buttons found here.
		findByID();
		onclick();
	}

	private void findByID() {
		et_regist_phoneNum = (EditText) findViewById(R.id.et_regist_phoneNum);
		et_regist_yanzhengma = (EditText) findViewById(R.id.et_regist_yanzhengma);
		bt_huoqu_yanzhengma = (Button) findViewById(R.id.bt_huoqu_yanzhengma);
		et_regist_password = (EditText) findViewById(R.id.et_regist_password);
		et_regist_confirmPassword = (EditText) findViewById(R.id.et_regist_confirmPassword);
		bt_regist = (Button) findViewById(R.id.bt_regist);
		et_hongbaolingquma = (EditText) findViewById(R.id.et_hongbaolingquma);
	}

	private void init() {

	}

	private void onclick() {
		bt_huoqu_yanzhengma.setOnClickListener(this);
		bt_regist.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_huoqu_yanzhengma:
			// Started with a 60000 ms total and a 1000 ms step on the code button, before the
			// request goes out, so it starts even if the request later fails.
			TimeCountUtil timeCountUtil = new TimeCountUtil(this, 60000L, 1000L,
					bt_huoqu_yanzhengma);
			timeCountUtil.start();
			sendYanzhengma();
			break;
		case R.id.bt_regist:
			registUser();
			break;

		default:
			break;
		}
	}

	private void sendYanzhengma() {
		// The number is read at tap time, so the code goes to whatever is in the field at that
		// moment.
		user_phoneNum = this.et_regist_phoneNum.getText().toString().trim();
		ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("mobile", user_phoneNum);
		ahc.post("https://backend.example/mobile/?act=login&op=sendCode",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						System.out.println(response.toString());
						try {
							String code = response.getString("code");
							// The string code is parsed as an integer: "0" becomes
							// YANZHENGMA_SUCCESS and any other number becomes YANZHENGMA_FAILS.
							if (Integer.valueOf(code) == 0) {
								handler.sendEmptyMessage(ConstantValue.YANZHENGMA_SUCCESS);
							} else {
								handler.sendEmptyMessage(ConstantValue.YANZHENGMA_FAILS);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// A transport or non-JSON failure only shows a network toast, and no
						// handler message is sent.
						Toast.makeText(UserRegist.this.getApplicationContext(),
								"请检查网络链接", Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * 注册用户
	 */

	private void registUser() {
		user_phoneNum = et_regist_phoneNum.getText().toString().trim();
		user_regist_yanzhengma = et_regist_yanzhengma.getText().toString()
				.trim();
		user_password = et_regist_password.getText().toString().trim();
		user_confirm_password = et_regist_confirmPassword.getText().toString()
				.trim();
		// Both values are trimmed before the comparison, so "abc " and "abc" count as matching.
		if (!user_password.equals(user_confirm_password)) {
			Toast.makeText(UserRegist.this, "密码跟确认密码不一致", 3000).show();
		} else {
			String hongbaolingquma = et_hongbaolingquma.getText().toString()
					.trim();
			// Reuses the client created by sendYanzhengma if the user requested a code first.
			if (ahc == null) {
				ahc = new AsyncHttpClient();
			}
			RequestParams params = new RequestParams();
			// The phone number is sent twice, once as username and once as phone.
			params.add("username", user_phoneNum);
			params.add("password", user_password);
			params.add("client", "android");
			params.add("password_confirm", user_confirm_password);
			params.add("code", user_regist_yanzhengma);
			params.add("phone", user_phoneNum);
			// An empty red-packet field still sends red_code with an empty value.
			params.add("red_code", hongbaolingquma);

			ahc.post("https://backend.example/mobile/?act=login&op=reg",
					params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,
								Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							try {
								String code = response.getString("code");
								// Three outcomes: 0 posts REGIST_SUCCESS, "1" shows the server's
								// datas.error text directly, and any other code posts
								// REGIST_FAILS.
								if (Integer.valueOf(code) == 0) {
									handler.sendEmptyMessage(ConstantValue.REGIST_SUCCESS);
								} else if (code.equals("1")) {

									String error = response.getJSONObject(
											"datas").getString("error");
									Toast.makeText(
											UserRegist.this
													.getApplicationContext(),
											error, Toast.LENGTH_SHORT).show();

								} else {
									handler.sendEmptyMessage(ConstantValue.REGIST_FAILS);

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, String responseString,
								Throwable throwable) {
							// Posts the failure toast through runOnUiThread so it is shown on the
							// main thread.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(
											UserRegist.this
													.getApplicationContext(),
											"注册失败，请重试！", Toast.LENGTH_SHORT)
											.show();
								}
							});
						}
					});

		}
	}

	/**
	 * Created when the activity is constructed, so the messages sent from the HTTP callbacks are
	 * handled on the main thread's looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ConstantValue.REGIST_SUCCESS:
				Toast.makeText(UserRegist.this.getApplicationContext(), "注册成功",
						Toast.LENGTH_SHORT).show();
				// Only a successful registration closes the screen; every other case leaves the
				// form in place so the user can try again.
				finish();
				break;
			case ConstantValue.REGIST_FAILS:
				Toast.makeText(UserRegist.this.getApplicationContext(), "注册失败",
						Toast.LENGTH_SHORT).show();
				break;

			case ConstantValue.YANZHENGMA_FAILS:
				Toast.makeText(UserRegist.this.getApplicationContext(),
						"发送失败,您可能已经注册过，或者检查您的网络", Toast.LENGTH_SHORT).show();
				break;
			case ConstantValue.YANZHENGMA_SUCCESS:
				Toast.makeText(UserRegist.this.getApplicationContext(),
						"发送成功，请查看您的收件箱", Toast.LENGTH_SHORT).show();
				break;
			}

			super.handleMessage(msg);
		}
	};

	public void onResume() {
		super.onResume();
		// Paired with the onPause call below, so the analytics SDK sees when this page enters and
		// leaves the foreground.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
