/*
 * Shows a grid of categories in the "luck" class fetched from the server, with the screen title
 * set to 财运, and opens a per-category screen when a cell is tapped. getData posts the class name
 * on a worker thread, parses the reply's first line into json and sends message 1. The handler
 * runs on the main thread, checks for code "0", records the datas length in num and attaches the
 * adapter and click listener. The adapter and listener read json by position, so both depend on
 * that reply staying in json.
 */
package com.syvivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.syvivan.utils.GetIpAddress;
import com.syvivan.utils.ImageLoaderOptions;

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

public class Money extends Activity {
	/**
	 * Cell count for MyAdapter; it is 0 until a successful reply is handled.
	 */
	private int num;
	private ImageView iv_goback;
	private TextView tv_top_title;

	/**
	 * Shared between the worker thread that parses the reply and the main-thread handler, adapter
	 * and click listener.
	 */
	private JSONObject json;
	private GridView gridView;
	private SharedPreferences sp;

	/**
	 * Created on the main thread, so handleMessage runs there and may touch the grid.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					String isSuccess = json.getString("code");
					// With any other code, or with a missing key caught below, the grid is left
					// without an adapter and stays empty.
					if (isSuccess.equals("0")) {
						num = json.getJSONArray("datas").length();
						gridView.setAdapter(new MyAdapter());
						gridView.setOnItemClickListener(new MyItemClick());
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
		setContentView(R.layout.activity_love);
		String lIP = GetIpAddress.getLocalIpAddress();
		// Only a warning; getData still runs afterwards.
		if (lIP == null) {
			Toast.makeText(this.getApplicationContext(), "网络异常，请检查你的网络", Toast.LENGTH_LONG).show();
		}
		tv_top_title = (TextView)findViewById(R.id.tv_top_title);
		tv_top_title.setText("财运");
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Money.this.finish();
			}
		});
		
		sp = getSharedPreferences("config", MODE_PRIVATE);
		gridView = (GridView) findViewById(R.id.loveTurnDec);
		getData();
	}

	public void getData() {
		// Each call starts a new thread and a new client; whichever reply completes last replaces
		// json.
		new Thread() {
			public void run() {

				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(
						"http://api.example/mobile/?act=xingzuo&op=getclass2arr");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				BasicNameValuePair pair = new BasicNameValuePair("class_name",
						"luck");
				params.add(pair);

				try {
					UrlEncodedFormEntity conten_entity = new UrlEncodedFormEntity(
							params, "UTF-8");

					post.setEntity(conten_entity);

					HttpResponse response = client.execute(post);

					// 获取服务器返回的结果
					HttpEntity entity = response.getEntity();

					BufferedReader buffer = new BufferedReader(
							new InputStreamReader(entity.getContent()));

					// The reply must arrive as one-line JSON because only the first line is read;
					// an empty line sends nothing.
					String content = buffer.readLine();
					if (!content.equals("")) {
						json = new JSONObject(content);
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					// Errors are only printed, which leaves the grid empty with no message to the
					// user.
					e.printStackTrace();
				}
			}
		}.start();

	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	class MyAdapter extends BaseAdapter {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh cell is inflated each time; convertView is not reused.
			View view = getLayoutInflater().inflate(R.layout.loveadapter, null);
			final ImageView image = (ImageView) view
					.findViewById(R.id.loveadapterimage);
			try {
				// CENTER_INSIDE scales a larger picture down to fit the cell without cropping it,
				// and never enlarges a smaller one.
				image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				// The URL comes from class_img of the entry at this position; the bitmap is
				// assigned in the completion callback, so the cell stays blank until loading
				// finishes.
				ImageLoader.getInstance().loadImage(
						json.getJSONArray("datas").getJSONObject(position)
								.get("class_img").toString(),
						ImageLoaderOptions.getmImageSize(),
						ImageLoaderOptions.getOptions(),
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap img) {
								super.onLoadingComplete(imageUri, view, img);
								image.setImageBitmap(img);
							};
						});
				TextView text = (TextView) view
						.findViewById(R.id.loveadaptername);
				text.setText(json.getJSONArray("datas").getJSONObject(position)
						.get("class_name").toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	class MyItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(Money.this, EveryClassMeiriyice.class);
			try {
				// Both the category name, passed as the title, and its id go to the next screen as
				// strings.
				intent.putExtra("title", json.getJSONArray("datas")
						.getJSONObject(position).get("class_name").toString());
				intent.putExtra("class_id", json.getJSONArray("datas")
						.getJSONObject(position).get("class_id").toString());
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}
}
