/*
 * Loads the signed-in user's feedback entries with their replies and shows them in a list.
 * onCreate reads the "config" preferences and calls getData. getData's background thread posts the
 * stored key, parses the first line of the reply into the shared json field, then messages the
 * handler. The handler runs on the main thread: it records the size of the "datas" array in num
 * and attaches a new MyAdapter, which reads each row straight from json. The only sender assigns
 * json before sending, so the handler and adapter find it already set.
 */
package com.syvivan.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnodor.kanmingba.R;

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

public class BangNiChanShiJieDaActivity extends Activity implements View.OnClickListener {
	private ListView bangnichanshijiedalistview;
	private JSONObject json;
	private ImageView goBack;
	private int num;
	private SharedPreferences sp;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}

			try {
				num = json.getJSONArray("datas").length();
				bangnichanshijiedalistview.setAdapter(new MyAdapter());
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// sp must be assigned before getData starts, since the worker thread reads the key from
		// it.
		sp = getSharedPreferences("config", MODE_PRIVATE);

		setContentView(R.layout.activity_bang_ni_chan_shi_jie_da);
		bangnichanshijiedalistview = (ListView) findViewById(R.id.bangnichanshijiedalistview);
		goBack = (ImageView) findViewById(R.id.iv_goback);
		goBack.setOnClickListener(this);
		getData();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.bang_ni_chan_shi_jie_da, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback:
			finish();
			break;
		default:
			break;
		}
	}

	public void getData() {
		new Thread() {

			public void run() {

				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(
						"https://api.example/mobile/?act=member_feedback&op=getlist");
				// An absent key sends an empty string rather than skipping the request.
				String key = sp.getString("key", "");
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				NameValuePair namePassword = new BasicNameValuePair("key", key);
				list.add(namePassword);

				try {
					UrlEncodedFormEntity contenEntity = new UrlEncodedFormEntity(list, "UTF-8");
					httpPost.setEntity(contenEntity);

					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity httpEntity = httpResponse.getEntity();
					BufferedReader buffer = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
					// Only the first line of the body is parsed. A null line throws inside the try
					// and is caught below, as are network and JSON errors; the list then stays
					// empty.
					String result = buffer.readLine();
					if (!result.equals("")) {
						json = new JSONObject(result);
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {

					e.printStackTrace();
				}

			};
		}.start();

	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Equals the "datas" length captured by the handler, so positions 0 to num-1 index
			// existing entries.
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
			// A new row is inflated on every call.
			View view = getLayoutInflater().inflate(R.layout.bangnichanshijiedaadapterlayout, null);
			TextView bangnichanshijiedawen = (TextView) view.findViewById(R.id.bangnichanshijiedawen);
			
			
			
			try {
				// Both texts come from the same "datas" entry; if "content" is missing, the
				// exception also skips setting the reply text.
				bangnichanshijiedawen.setText(json.getJSONArray("datas").getJSONObject(position).getString("content"));
				
				TextView bangnichanshijiedada = (TextView) view.findViewById(R.id.bangnichanshijiedada);
				bangnichanshijiedada.setText(json.getJSONArray("datas").getJSONObject(position).getString("huifu_info"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return view;
		}

	}
}
