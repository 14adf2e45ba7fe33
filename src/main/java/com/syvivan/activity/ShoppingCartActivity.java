/*
 * Lists the logged-in member's cart lines with their total, and deletes a line on long press. It
 * uses MemberActivity's shared client and key(). onCreate binds the adapter to lines and calls
 * load, and load replaces lines and the total from the cart reply. A long press sends the line's
 * cart_id through remove, whose success calls load again, so the list and total are fetched anew
 * rather than edited in place.
 */
package com.syvivan.activity;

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
 * The member's cart: its lines and their total; a long press deletes a line.
 */
public class ShoppingCartActivity extends MemberActivity {

	private List<JSONObject> lines = new ArrayList<JSONObject>();
	private RowsAdapter<JSONObject> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_cart);
		ListView list = (ListView) findViewById(R.id.shopCartItem);
		adapter = new RowsAdapter<JSONObject>(lines) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = getLayoutInflater().inflate(R.layout.item_shop_cart, null);
				JSONObject line = rows.get(position);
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
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// key() already holds the login key, so adding cart_id gives the delete request
				// both; the id comes from the row at the pressed position.
				RequestParams params = key();
				params.put("cart_id", lines.get(position).optString("cart_id"));
				remove(ConstantValue.URL_DELETE_GOUWUCHEITEM, params);
				// Consumes the long press, so no ordinary item click follows it.
				return true;
			}
		});
		load();
	}

	@Override
	protected void load() {
		ahc.post(ConstantValue.URL_SHOPPING_CART_LIST, key(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (response.getString("code").equals("0")) {
						JSONObject datas = response.getJSONObject("datas");
						// Clearing first makes each load, including the one after a delete,
						// replace the rows rather than append to them.
						lines.clear();
						lines.addAll(RowsAdapter.rows(datas.getJSONArray("cart_list")));
						((TextView) findViewById(R.id.tv_goods_allPrice)).setText("合计：￥" + datas.getString("sum"));
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
