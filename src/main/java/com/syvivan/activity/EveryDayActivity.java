/*
 * Shows a daily-test screen whose card opens a detail screen, gated by a flag that is set when the
 * device has a local IP or when a background request returns code "0". onCreate checks
 * connectivity, binds the views and starts getData. That worker thread posts the parsed JSON
 * through the handler to the UI thread. Tapping the first image turns the second one face-up and
 * only then makes it respond to clicks.
 */
package com.syvivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnodor.kanmingba.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.syvivan.utils.GetIpAddress;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class EveryDayActivity extends Activity implements View.OnClickListener {
	private ImageView iv_goback,meiriyice,image1,image2,image3,image4;
	/**
	 * Gates both card clicks; it starts false and is set true either in onCreate or by the
	 * handler, so either path alone unlocks the screen.
	 */
	private boolean flag=false;
	private TextView tv_top_title,meiriyicebottomtext;
	private SharedPreferences sp;
	private JSONObject json;
	private ImageView meiriyices;

	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private SHARE_MEDIA mPlatform = SHARE_MEDIA.SINA;
	private int num=0;

	/**
	 * Built on the UI thread during construction, so handleMessage runs on the main looper; it
	 * reads json, which the worker assigns before sending the message.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==1){
				try {
					if(json.getString("code").equals("0")){
						flag=true;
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
		setContentView(R.layout.everyday_test);
		// A null address is taken to mean no network, so the toast is shown and the flag is left
		// for the server reply to set.
		String localIp = GetIpAddress.getLocalIpAddress();
		if(localIp == null){
			Toast.makeText(getApplicationContext(), "网络异常，请检查你的网络", Toast.LENGTH_LONG).show();
		}else{
			flag=true;
		}
		sp=this.getSharedPreferences("config", MODE_PRIVATE);
		tv_top_title=(TextView)findViewById(R.id.tv_top_title);
		tv_top_title.setText("每日一测");
		iv_goback=(ImageView)findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);
		meiriyice=(ImageView)findViewById(R.id.meiriyice);
		meiriyice.setOnClickListener(this);
		meiriyices=(ImageView)findViewById(R.id.meiriyiceone);
		// Called last so the request starts only after every view is bound.
		getData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback:
			this.finish();
			break;
		case R.id.meiriyice:
			// First step of a two-tap flow: the second image gets its face-up picture and this
			// click listener here, so it ignores taps until this branch has run.
			if(flag){
				meiriyices.setImageResource(R.drawable.meiriyicezhengmian);
				meiriyices.setOnClickListener(this);
			}
			break;
		case R.id.meiriyiceone:
			// Reached only after the meiriyice branch registered the listener on this view.
			if(flag){
				Intent intent=new Intent(this,EveryDayActivityDetail.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	

	/**
	 * Runs the POST on a new thread because network calls are not allowed on the UI thread; any
	 * failure is printed and no message is sent, so the flag stays as onCreate left it.
	 */
	public void getData(){
		new Thread(){
			public void run() {
				//创建一个Http客户端对象
				HttpClient httpClient=new DefaultHttpClient();
				//创建请求对象
				HttpPost httpPost=new HttpPost("http://api.example/mobile/?act=xingzuo&op=mryc");
				try {
					HttpResponse httpResponse=httpClient.execute(httpPost);
					HttpEntity httpEntity=httpResponse.getEntity();
					BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(httpEntity.getContent()));
					// Only the first line of the body is read, so the reply is expected as
					// single-line JSON.
					String string=bufferedReader.readLine();
					if(!string.equals("")){
						json=new JSONObject(string);
						// what=1 is the only code the handler acts on.
						Message message=new Message();
						message.what=1;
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
		// Paired with onPause so the analytics library can time each visible session.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
}
