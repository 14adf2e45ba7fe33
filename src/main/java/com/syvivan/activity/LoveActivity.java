/*
 * Lists the categories named by className in a grid. getData fetches them on a background thread,
 * stores the parsed reply in the json field, then signals the main-thread handler, which sizes and
 * attaches the adapter. MyAdapter and MyItemClick both read entries by position straight from
 * json's "datas" array, so that field is the only data they share. Tapping a cell opens
 * EveryClassMeiriyice with the entry's name and id.
 */
package com.syvivan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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

public class LoveActivity extends Activity {
	/**
	 * Written by the worker thread in getData and read on the main thread only after message 1
	 * arrives; the adapter that reads it is created only in that message's handler.
	 */
	private JSONObject json;
	private GridView gridView;
	/**
	 * Row count for MyAdapter, taken from the length of "datas"; it stays 0 until a reply with
	 * code "0" arrives.
	 */
	private int num;
	private TextView tv_top_title;
	private ImageView iv_goback;
	/** The category list that getData asks for. */
	protected String className = "love";

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch the GridView.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					if (json.getString("code").equals("0")) {
						num = json.getJSONArray("datas").length();
						// The adapter and click listener are set only here, so a reply with any
						// other code, or one that fails to parse, leaves the grid empty.
						gridView.setAdapter(new MyAdapter());
						gridView.setOnItemClickListener(new MyItemClick());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_love);
		String ipString = GetIpAddress.getLocalIpAddress();
		// A null address only produces the warning; loading below still goes ahead.
		if (ipString == null) {
			Toast.makeText(getApplicationContext(), "网络异常，请检查你的网络",
					Toast.LENGTH_LONG).show();
		}

		gridView = (GridView) findViewById(R.id.loveTurnDec);

		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("爱情");
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		getData();
	}

	public void getData() {
		// The network call runs off the main thread; results travel back through the json field
		// and the handler message.
		Thread thread = new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(
						"http://shop-api.example/mobile/?act=xingzuo&op=getclass2arr");
				List<NameValuePair> values = new ArrayList<NameValuePair>();
				BasicNameValuePair bnv = new BasicNameValuePair("class_name",
						className);
				values.add(bnv);
				UrlEncodedFormEntity contenEntity;
				try {
					contenEntity = new UrlEncodedFormEntity(values, "UTF-8");
					post.setEntity(contenEntity);
					HttpResponse response = client.execute(post);
					HttpEntity httpEntity = response.getEntity();
					BufferedReader buffer = new BufferedReader(
							new InputStreamReader(httpEntity.getContent()));
					// Only the first line of the body is read, so the reply must be a single-line
					// JSON object. If there is no line, readLine returns null, the exception that
					// follows lands in the catch, and no message is sent.
					String s = buffer.readLine();
					client.getConnectionManager().shutdown();
					if (!s.equals("")) {
						json = new JSONObject(s);
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	/**
	 * Exposes json's "datas" entries to the grid; num must match the array length, since getView
	 * indexes the array by position.
	 */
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

		@SuppressLint({ "ViewHolder", "InflateParams" })
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call and convertView is ignored, so each scroll
			// rebuilds its rows.
			View loveAdPetView = getLayoutInflater().inflate(
					R.layout.loveadapter, null);
			try {
				TextView text = (TextView) loveAdPetView
						.findViewById(R.id.loveadaptername);
				text.setText(json.getJSONArray("datas").getJSONObject(position)
						.get("class_name").toString());
				final ImageView image = (ImageView) loveAdPetView
						.findViewById(R.id.loveadapterimage);
				image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				// Uses the shared size and options from ImageLoaderOptions; when loading
				// completes, the bitmap is set through the captured final ImageView.
				ImageLoader
						.getInstance()
						.loadImage(
								json.getJSONArray("datas")
										.getJSONObject(position)
										.get("class_img").toString(),
								ImageLoaderOptions.getmImageSize(),
								ImageLoaderOptions.getOptions(),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
										image.setImageBitmap(loadedImage);
									}
								});
			} catch (Exception e) {
				e.printStackTrace();
			}

			return loveAdPetView;
		}

	}

	/**
	 * Passes the tapped entry's class_name as "title" and its class_id as "class_id" to
	 * EveryClassMeiriyice.
	 */
	class MyItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(getApplicationContext(),
					EveryClassMeiriyice.class);
			try {
				intent.putExtra(
						"title",
						json.getJSONArray("datas").getJSONObject(position)
								.get("class_name").toString());
				intent.putExtra("class_id", json.getJSONArray("datas")
						.getJSONObject(position).get("class_id").toString());
				// Reached only when both fields were read, so a JSONException leaves the user on
				// this screen.
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
