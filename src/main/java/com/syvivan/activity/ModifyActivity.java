/*
 * Lets a signed-in user change the password. onClick checks that the new password and its
 * confirmation match, then modifyPsw posts the stored key together with the old and new passwords
 * on a worker thread. The first line of the reply is parsed into json and handed to the handler
 * through message 1. On code "0" the handler shows a success toast, sets result 1317 for the
 * caller and finishes.
 */
package com.syvivan.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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

public class ModifyActivity extends Activity implements View.OnClickListener {

	private EditText oldpsw;
	private EditText newpsw;
	private EditText renewpsw;
	private Button modify;
	/**
	 * Reply from the last request, written on the worker thread and read by the handler on the
	 * main thread.
	 */
	private JSONObject json;
	private SharedPreferences sp;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					String state = json.getString("code");
					// Any other code gives no feedback and keeps the screen open, so the user can
					// try again.
					if (state.equals("0")) {
						Toast.makeText(ModifyActivity.this, "修改成功", 5000).show();
						setResult(1317);
						ModifyActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifypsw);
		oldpsw = (EditText) findViewById(R.id.oldpsw);
		newpsw = (EditText) findViewById(R.id.newpsw);
		renewpsw = (EditText) findViewById(R.id.renewpsw);
		modify = (Button) findViewById(R.id.modifypswnow);
		modify.setOnClickListener(this);
		sp = getSharedPreferences("config", MODE_PRIVATE);
	}

	@Override
	public void onClick(View v) {
		// Both fields are compared after trimming, so "abc " and "abc" count as equal; on a match
		// the request is sent.
		if (!(newpsw.getText().toString().trim()).equals(renewpsw.getText()
				.toString().trim())) {
			Toast.makeText(ModifyActivity.this, "密码跟确认密码不一致", 3000).show();
		} else {
			modifyPsw();
		}
	}

	public void modifyPsw() {
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(
						"https://api.example/mobile/?act=member_index&op=modifypw");
				// The session key is read from the "config" preferences at send time and falls
				// back to an empty string when absent.
				String key = sp.getString("key", "");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				BasicNameValuePair pairKey = new BasicNameValuePair("key", key);
				// The field text is read from the worker thread, and the values are sent
				// untrimmed, as typed.
				BasicNameValuePair pairoldPsw = new BasicNameValuePair("old_pw",
						oldpsw.getText().toString());
				BasicNameValuePair pairnewPsw = new BasicNameValuePair("new_pw",
						newpsw.getText().toString());
				params.add(pairKey);
				params.add(pairoldPsw);
				params.add(pairnewPsw);
				try {
					UrlEncodedFormEntity conten_entity = new UrlEncodedFormEntity(
							params, "UTF-8");

					post.setEntity(conten_entity);

					HttpResponse response = client.execute(post);

					// 获取服务器返回的结果
					HttpEntity entity = response.getEntity();

					BufferedReader buffer = new BufferedReader(
							new InputStreamReader(entity.getContent()));

					// Only the first line of the body is parsed; a failure in the request or in
					// parsing is just printed, and no message is sent.
					String content = buffer.readLine();
					if (!content.equals("")) {
						json = new JSONObject(content);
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
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking; onPause below ends it.
		MobclickAgent.onResume(this);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
