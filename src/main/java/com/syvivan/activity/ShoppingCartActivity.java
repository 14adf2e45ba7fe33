package com.syvivan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
 * The member's cart: its lines and their total; a long press deletes a line.
 */
public class ShoppingCartActivity extends Activity {

	private JSONArray lines = new JSONArray();
	private BaseAdapter adapter;
	private AsyncHttpClient ahc = new AsyncHttpClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_cart);
		ListView list = (ListView) findViewById(R.id.shopCartItem);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return lines.length();
			}

			@Override
			public Object getItem(int position) {
				return lines.optJSONObject(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = getLayoutInflater().inflate(R.layout.item_shop_cart, null);
				JSONObject line = lines.optJSONObject(position);
				((TextView) view.findViewById(R.id.gwcid)).setText(line.optString("goods_name"));
				((TextView) view.findViewById(R.id.gwcprice)).setText("￥" + line.optString("goods_price"));
				((TextView) view.findViewById(R.id.gwcnum)).setText("x" + line.optString("goods_num"));
				ImageLoader.getInstance().displayImage(line.optString("goods_image_url"),
						(ImageView) view.findViewById(R.id.iv_fuwen_photo));
				return view;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialog.Builder(ShoppingCartActivity.this).setMessage("删除这件商品？")
						.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								RequestParams params = key();
								params.put("cart_id", lines.optJSONObject(position).optString("cart_id"));
								ahc.post(ConstantValue.URL_DELETE_GOUWUCHEITEM, params, new JsonHttpResponseHandler() {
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
		ahc.post(ConstantValue.URL_SHOPPING_CART_LIST, key(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (response.getString("code").equals("0")) {
						lines = response.getJSONObject("datas").getJSONArray("cart_list");
						((TextView) findViewById(R.id.tv_goods_allPrice)).setText("合计：￥"
								+ response.getJSONObject("datas").getString("sum"));
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
