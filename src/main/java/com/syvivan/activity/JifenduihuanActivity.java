/*
 * Shows the member's points cart, removes a line on a long press, takes a delivery address from
 * the address screen and redeems the cart. load() replaces the lines from the server and refreshes
 * the list. The redeem button needs an address first, and after any redeem answer the cart is
 * reloaded. The address lives in three string fields filled by onActivityResult. Until then xxdz
 * is null, and redeeming only shows a prompt.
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
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvivan.activity.base.MemberActivity;
import com.syvivan.adapter.RowsAdapter;
import com.syvivan.entity.ConstantValue;
import com.syvivan.entity.JifenShangchengGouwuche;
import com.zalnodor.kanmingba.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The points cart: its lines (a long press removes one), the delivery address, taken from
 * Tianjiashouhuodizhi, and redeeming the cart for points.
 */
public class JifenduihuanActivity extends MemberActivity implements View.OnClickListener {

	/**
	 * lines is the list handed to the adapter, so it is cleared and refilled in place.
	 */
	private List<JifenShangchengGouwuche> lines = new ArrayList<JifenShangchengGouwuche>();
	private RowsAdapter<JifenShangchengGouwuche> adapter;
	/**
	 * These hold the recipient's name, phone number and address as returned by the address screen.
	 * They are sent as true_name, mob_phone and address.
	 */
	private String shrxm, sjhm, xxdz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifenduihuan);
		findViewById(R.id.ll_shouhuodizhi).setOnClickListener(this);
		findViewById(R.id.jifen_querengoumai).setOnClickListener(this);
		ListView list = (ListView) findViewById(R.id.jifenduihuan_listView);
		adapter = new RowsAdapter<JifenShangchengGouwuche>(lines) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row view is inflated for every row.
				View view = getLayoutInflater().inflate(R.layout.jifenshangpin_item, null);
				JifenShangchengGouwuche line = lines.get(position);
				((TextView) view.findViewById(R.id.tv_goumai_goods_name)).setText(line.getPgoods_name());
				((TextView) view.findViewById(R.id.goods_num)).setText("x" + line.getPgoods_choosenum());
				((TextView) view.findViewById(R.id.goumai_goods_price)).setText("积分：" + line.getPgoods_points());
				ImageLoader.getInstance().displayImage(line.getPgoods_image(), (ImageView) view.findViewById(R.id.goumai_image));
				return view;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				RequestParams params = key();
				// The line's pcart_id tells the server which line to drop. The base class's
				// remove() posts it.
				params.put("pcart_id", lines.get(position).getPcart_id());
				remove(ConstantValue.URL_DELETE_LIPINGOUWUCHE, params);
				// Returning true consumes the long press, so no ordinary item click follows it.
				return true;
			}
		});
		load();
	}

	@Override
	protected void load() {
		ahc.post(ConstantValue.URL_GET_JIFENSHANGPIN_LIST, key(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// For any other code, the current lines stay on screen.
					if (response.getString("code").equals("0")) {
						lines.clear();
						JSONArray cart = response.getJSONObject("datas").getJSONArray("cart_list");
						for (int i = 0; i < cart.length(); i++) {
							JSONObject c = cart.getJSONObject(i);
							// A missing key, or a pgoods_pointone that is not a number, throws and
							// ends the loop. The lines added before it stay, but the adapter is
							// not notified.
							lines.add(new JifenShangchengGouwuche(c.getString("pcart_id"), c.getString("pmember_id"),
									c.getString("pgoods_id"), c.getString("pgoods_name"), c.getString("pgoods_points"),
									c.getString("pgoods_choosenum"), c.getString("pgoods_image"),
									c.getString("pgoods_image_old"), c.getString("pgoods_image_max"),
									c.getString("pgoods_image_small"), c.getInt("pgoods_pointone")));
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_shouhuodizhi) {
			// The address screen's answer is matched by its result code 102 in onActivityResult,
			// not by this request code.
			startActivityForResult(new Intent(this, Tianjiashouhuodizhi.class), 102);
		} else if (xxdz == null) {
			// Any click other than the address row is a redeem, and without an address it only
			// shows a prompt.
			Toast.makeText(this, "请添加收货地址", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = key();
			params.put("true_name", shrxm);
			params.put("mob_phone", sjhm);
			params.put("address", xxdz);
			ahc.post(ConstantValue.URL_LIJIDUIHUAN, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						JSONObject datas = response.getJSONObject("datas");
						boolean done = response.getString("code").equals("0");
						Toast.makeText(JifenduihuanActivity.this, done ? "兑换成功，剩余积分：" + datas.getString("points")
								: datas.getString("error"), Toast.LENGTH_SHORT).show();
						// The cart is reloaded whether the redeem succeeded or failed.
						load();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This compares resultCode, not requestCode, so the address screen must finish with result
		// 102. Any other result leaves the address unchanged.
		if (resultCode == 102) {
			shrxm = data.getStringExtra("shrxm");
			sjhm = data.getStringExtra("sjhm");
			xxdz = data.getStringExtra("xxdz");
			((TextView) findViewById(R.id.shoujianren)).setText("收件人：" + shrxm);
			((TextView) findViewById(R.id.lianxidianhua)).setText("联系电话：" + sjhm);
			((TextView) findViewById(R.id.shoujiandizhi)).setText("收货地址：" + xxdz);
		}
	}
}
