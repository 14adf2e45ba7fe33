/*
 * Lists the logged-in member's favourite goods, opens a favourite's detail on tap and removes it
 * on long press. onCreate binds the adapter to favorites and calls load, and load replaces
 * favorites from the favourites reply. A long press posts the row's fav_id with the login key
 * through MemberActivity.remove, which reloads on success.
 */
package com.syvivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvivan.activity.base.MemberActivity;
import com.syvivan.adapter.RowsAdapter;
import com.syvivan.entity.ConstantValue;
import com.zalnodor.kanmingba.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's favourites: a tap opens the goods, a long press removes it.
 */
public class ShoucangActivity extends MemberActivity {

	/**
	 * The same list the adapter reads as rows, so the click handlers and getView index one list.
	 */
	private List<JSONObject> favorites = new ArrayList<JSONObject>();
	private RowsAdapter<JSONObject> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoucang);
		ListView list = (ListView) findViewById(R.id.shoucanglistview);
		adapter = new RowsAdapter<JSONObject>(favorites) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = getLayoutInflater().inflate(R.layout.shoucangadapter, null);
				JSONObject goods = rows.get(position);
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
				// The detail screen receives just the row's goods_id, not the whole row.
				Intent goods = new Intent(ShoucangActivity.this, ShangpinxiangqingActivity.class);
				goods.putExtra("goods_id", favorites.get(position).optString("goods_id"));
				startActivity(goods);
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The removal is keyed by fav_id, the favourite's own id, not by the goods_id that
				// the tap uses.
				RequestParams params = key();
				params.put("fav_id", favorites.get(position).optString("fav_id"));
				remove(ConstantValue.URL_QUXIAOSHOUCANG, params);
				// Returning true consumes the press, so releasing it does not also fire the tap
				// and open the detail.
				return true;
			}
		});
		load();
	}

	@Override
	protected void load() {
		ahc.post(ConstantValue.URL_SHOUCANG_LIST, key(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (response.getString("code").equals("0")) {
						// Clearing before adding makes each reload, such as the one after a
						// removal, replace the list; a reply whose code is not "0" keeps the
						// current rows.
						favorites.clear();
						favorites.addAll(RowsAdapter.rows(response.getJSONObject("datas").getJSONArray("favorites_list")));
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
