/*
 * Shows the goods categories in a grid and opens the goods screen for whichever category or store
 * picture is tapped. onCreate wires the two store pictures and the grid, then posts once for the
 * category list. The reply's rows are appended to classes, the same list the grid's adapter reads,
 * and the adapter is then told to redraw. Every tap ends in openGoods, which passes a single
 * category id to ShangPinActivity.
 */
package com.syvivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvivan.adapter.RowsAdapter;
import com.syvivan.entity.ConstantValue;
import com.zalnodor.kanmingba.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop tab: the goods categories, each opening its goods, and the two store lists.
 */
public class ShopActivity extends Activity implements View.OnClickListener {

	/**
	 * Shared with the adapter below, so filling it and calling notifyDataSetChanged is how the
	 * grid gets its cells. It is only appended to, once, from the request made in onCreate.
	 */
	private List<JSONObject> classes = new ArrayList<JSONObject>();
	private RowsAdapter<JSONObject> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		findViewById(R.id.iv_qianglingfu).setOnClickListener(this);
		findViewById(R.id.iv_lingfutoutiao).setOnClickListener(this);
		GridView grid = (GridView) findViewById(R.id.shop_gridview);
		// Passing classes makes rows and classes one list, so getView's rows.get(position) and the
		// click handler's classes.get(position) read the same object.
		adapter = new RowsAdapter<JSONObject>(classes) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = getLayoutInflater().inflate(R.layout.adapter_menugrid_home, null);
				JSONObject item = rows.get(position);
				((TextView) view.findViewById(R.id.adapter_grid_tv)).setText(item.optString("gc_name"));
				ImageLoader.getInstance().displayImage(item.optString("image"),
						(ImageView) view.findViewById(R.id.iv_adapter_grid_pic));
				return view;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openGoods(classes.get(position).optString("gc_id"));
			}
		});
		new AsyncHttpClient().post(ConstantValue.URL_GOODS_CLASS, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// Any code other than "0" leaves the grid empty. A reply without "code" or
					// "datas.class_list" throws JSONException, which is only printed.
					if (response.getString("code").equals("0")) {
						classes.addAll(RowsAdapter.rows(response.getJSONObject("datas").getJSONArray("class_list")));
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void openGoods(String gc_id) {
		Intent goods = new Intent(this, ShangPinActivity.class);
		goods.putExtra("gc_id", gc_id);
		startActivity(goods);
	}

	@Override
	public void onClick(View v) {
		// the fortune-value store is "100", the store of all goods "0"
		openGoods(v.getId() == R.id.iv_qianglingfu ? "100" : "0");
	}
}
