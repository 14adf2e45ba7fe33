package com.syvivan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvivan.entity.ConstantValue;
import com.zalnodor.kanmingba.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's favourites: a tap opens the goods, a long press removes it.
 */
public class ShoucangActivity extends Activity {

	private JSONArray favorites = new JSONArray();
	private BaseAdapter adapter;
	private AsyncHttpClient ahc = new AsyncHttpClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoucang);
		ListView list = (ListView) findViewById(R.id.shoucanglistview);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return favorites.length();
			}

			@Override
			public Object getItem(int position) {
				return favorites.optJSONObject(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = getLayoutInflater().inflate(R.layout.shoucangadapter, null);
				JSONObject goods = favorites.optJSONObject(position);
				((TextView) view.findViewById(R.id.tv_shoucang_goods_name)).setText(goods.optString("goods_name"));
				((TextView) view.findViewById(R.id.tv_shoucang_goods_price)).setText("￥" + goods.optString("goods_price"));
				ImageLoader.getInstance().displayImage(goods.optString("goods_image_url"),
						(ImageView) view.findViewById(R.id.iv_shoucang_image));
				return view;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent goods = new Intent(ShoucangActivity.this, ShangpinxiangqingActivity.class);
				goods.putExtra("goods_id", favorites.optJSONObject(position).optString("goods_id"));
				startActivity(goods);
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialog.Builder(ShoucangActivity.this).setMessage("取消收藏？")
						.setPositiveButton("取消收藏", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								RequestParams params = key();
								params.put("fav_id", favorites.optJSONObject(position).optString("fav_id"));
								ahc.post(ConstantValue.URL_QUXIAOSHOUCANG, params, new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
										load();
									}
								});
							}
						}).setNegativeButton("取消", null).show();
				return true;
			}
		});
		load();
	}

	private RequestParams key() {
		RequestParams params = new RequestParams();
		params.put("key", getSharedPreferences("config", MODE_PRIVATE).getString("key", ""));
		return params;
	}

	private void load() {
		ahc.post(ConstantValue.URL_SHOUCANG_LIST, key(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (response.getString("code").equals("0")) {
						favorites = response.getJSONObject("datas").getJSONArray("favorites_list");
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
