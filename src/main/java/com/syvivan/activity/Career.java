/*
 * Shows a grid of career categories fetched from the server. onCreate starts a background POST
 * with class_name=career. The worker thread stores the parsed reply in json and posts message 1,
 * and handler, on the main thread, sets num and attaches MyAdapter and MyItemClick. Both read
 * entries straight from json by position, so they rely on json still being the reply whose length
 * set num. Tapping a cell opens EveryClassMeiriyice with that entry's name and id.
 */
package com.syvivan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class Career extends Activity{
	
	private ImageView iv_goback;
	private TextView tv_top_title;
	private GridView gridView;
	private JSONObject json;
	/**
	 * Number of datas entries, used as the adapter count; it stays zero until a successful reply
	 * arrives.
	 */
	private int num;
	private SharedPreferences	sp;
	/**
	 * Created on the main thread, so this runs there; only code "0" fills the grid, and any other
	 * code leaves it empty.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == 1)
			{
				try
				{
					if(json.getString("code").equals("0"))
					{
						num =json.getJSONArray("datas").length();
						gridView.setAdapter(new MyAdapter());
						gridView.setOnItemClickListener(new MyItemClick());
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}

		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_love);
		// A null address only shows a warning toast, and the request is still made.
		String localIpAddress = GetIpAddress.getLocalIpAddress();
		if(localIpAddress == null)
		{
			Toast.makeText(getApplicationContext(), "网络异常，请检查你的网络", Toast.LENGTH_LONG).show();
		}
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("事业");


		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}

		});
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		gridView  = (GridView) findViewById(R.id.loveTurnDec);
		//每日一策
		getData();
	}
	//获取每日一策的数据
	public void getData()
	{
		new Thread(){
			@Override
			public void run()
			{
				HttpClient	httpClient =new DefaultHttpClient();
				String url = "http://app.example/mobile/?act=xingzuo&op=getclass2arr";
				HttpPost httpPost  = new HttpPost(url);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				BasicNameValuePair	loveT = new BasicNameValuePair("class_name", "career");
				params.add(loveT);
				
				UrlEncodedFormEntity	contenEntity;
				try
				{
					contenEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
					httpPost.setEntity(contenEntity);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity entity = httpResponse.getEntity();
					BufferedReader buffer = new BufferedReader(new InputStreamReader(entity.getContent()));
					// Only the first line of the body is parsed; a null line or any failure is
					// caught and printed, so no message is sent and the grid stays empty.
					String	result = buffer.readLine();
					httpClient.getConnectionManager().shutdown();
					if (!(result.equals("")))
					{
						// json is assigned before the message is sent, because handler reads the
						// field.
						json = new JSONObject(result);
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			};
		}.start();
			
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Reports page resume to the analytics agent, paired with the pause report in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount()
		{
			return num;
		}

		@Override
		public Object getItem(int arg0)
		{
			// No item object is exposed; callers index json by position instead.
			return null;
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2)
		{
			// Each call inflates a fresh loveadapter row, independent of arg1; the image is
			// fetched asynchronously and set into this row's ImageView when it arrives.
			View inflate = getLayoutInflater().inflate(R.layout.loveadapter, null);
			final ImageView	image = (ImageView) inflate.findViewById(R.id.loveadapterimage);
			try
			{
				image.setScaleType(ScaleType.CENTER_INSIDE);
				// The URL is the entry's class_img, loaded with the shared target size and options
				// from ImageLoaderOptions.
				ImageLoader.getInstance().loadImage(json.getJSONArray("datas").getJSONObject(position).get("class_img").toString(), ImageLoaderOptions.getmImageSize(), ImageLoaderOptions.getOptions(), new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage)
					{
						super.onLoadingComplete(imageUri, view, loadedImage);
						image.setImageBitmap(loadedImage);
					}
					
				});
				TextView	text = (TextView) inflate.findViewById(R.id.loveadaptername);
				// The label is the entry's class_name; a missing key throws and is printed,
				// leaving the row's text as the layout defines it.
				text.setText(json.getJSONArray("datas").getJSONObject(position).get("class_name").toString());
				
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			
			return inflate;
		}
		
	}
	class  MyItemClick implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0,
				View arg1,
				int position, 
				long arg3)
		{
			// position indexes datas directly, so the title and class_id extras come from the same
			// entry the adapter drew.
			Intent turnDetails = new Intent(Career.this, EveryClassMeiriyice.class);
			try
			{
				turnDetails.putExtra("title", json.getJSONArray("datas").getJSONObject(position).get("class_name").toString());
				turnDetails.putExtra("class_id",json.getJSONArray("datas").getJSONObject(position).get("class_id").toString());
				startActivity(turnDetails);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
	}
}
