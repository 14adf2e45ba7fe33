/*
 * Loads the health category list from the server and shows each category as a grid cell with its
 * image and name; tapping a cell opens that category's page. getData posts the request on a
 * background thread, parses the first response line into the shared json field and signals the
 * handler with message 1. The handler runs on the main thread. It reads the entry count into num
 * and attaches the adapter and the click listener, which both index the same "datas" array of
 * json.
 */
package com.syvivan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnodor.kanmingba.R;
import com.umeng.analytics.MobclickAgent;
import com.syvivan.utils.DownloadImageTask;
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

//健康转发页的首页
public class Healthy extends Activity {

	private GridView gridView;
	/**
	 * Number of categories, set from the "datas" array length before the adapter is attached.
	 */
	private  int num;
	/**
	 * Written by the background thread before it sends message 1, then read on the main thread by
	 * the handler, the adapter and the click listener.
	 */
	private JSONObject json;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy);
		String address = GetIpAddress.getLocalIpAddress();
        // A missing local address only triggers a warning toast; the request below is still
        // attempted.
        if(address == null){
			Toast.makeText(getApplicationContext(), "网络异常，请检查你的网络", Toast.LENGTH_LONG).show();
		}
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        gridView = (GridView) findViewById(R.id.healthyTurnDec);
        getData();
	}
	public void getData() {
		new Thread() {

			@Override
			public void run() {
				HttpClient httpclient = new DefaultHttpClient();
				// 从服务器获取健康分类列表
				HttpPost post = new HttpPost("http://api.example/mobile/?act=xingzuo&op=getclass2arr");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				NameValuePair nv=new BasicNameValuePair("class_name",
                        "health");
				params.add(nv);
				try {
					UrlEncodedFormEntity contenEntity = new UrlEncodedFormEntity(
							params, "UTF-8");
					post.setEntity(contenEntity);
					HttpResponse response1 = httpclient.execute(post);
					HttpEntity entity1 = response1.getEntity();
					// 把服务器返回的值读出来
					BufferedReader buffer = new BufferedReader(
							new InputStreamReader(entity1.getContent()));
					String line = "";
					// Only the first line of the body is parsed, so the JSON must arrive on one
					// line; an empty first line sends no message and the grid stays empty.
					line = buffer.readLine();
					if (!line.equals("")) {
						json=new JSONObject(line);
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					// Any network or parse failure is only printed, and no message is sent.
					e.printStackTrace();
				}

			}
		}.start();
	}
	/**
	 * Created along with the activity on the main thread, so handleMessage can update the grid
	 * view.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				try {
					// Only code "0" fills the grid; with any other code no adapter is set.
					if(json.getString("code").equals("0")){
						num = json.getJSONArray("datas").length();
						gridView.setAdapter(new MyAdapter());
						gridView.setOnItemClickListener(new MyItemClick());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	};
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return num;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh cell and starts a new image download; convertView is not
			// reused.
			View view = getLayoutInflater().inflate(R.layout.loveadapter, null);
			ImageView image = (ImageView) view	.findViewById(R.id.loveadapterimage);
				try {
					new DownloadImageTask(image).execute(json.getJSONArray("datas").getJSONObject(position)
							.get("class_img").toString());
					image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					TextView text = (TextView) view.findViewById(R.id.loveadaptername);
					text.setText(json.getJSONArray("datas").getJSONObject(position).get("class_name").toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			return view;
		}

	}

	class MyItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Passes the tapped category's name as the title and its class_id to the next screen,
			// both read from the same position in "datas".
			Intent intent = new Intent(getApplicationContext(), EveryClassMeiriyice.class);
			try {
				intent.putExtra("title", json.getJSONArray("datas").getJSONObject(position)
						.get("class_name").toString());
				intent.putExtra("class_id", json.getJSONArray("datas").getJSONObject(position)
						.get("class_id").toString());
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent records the period this page is visible.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
