/*
 * Shows one order's details. The activity reads an order id and an order state from its launch
 * extras, posts the stored session key and that state to the shop's order-list endpoint, then
 * walks the returned groups and orders to find the entry whose id matches. The matching order
 * fills the header text views, and each of its goods becomes a DingdanxiangqingGoods appended to
 * the shared list that MyAdapter renders. The list and adapter are created before the request
 * starts so the response callback can fill them, and one notifyDataSetChanged call at the end
 * refreshes the rows.
 */
package com.syvivan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalnodor.kanmingba.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.syvivan.entity.DingdanxiangqingGoods;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderXiangqing extends Activity {

	private SharedPreferences sp;
	/**
	 * Rows for the list view; filled only by the response callback and read by MyAdapter, so both
	 * sides must use this same instance.
	 */
	private List<DingdanxiangqingGoods> dingdanxiangqings;
	private MyAdapter adapter;
	private ListView dingdanxiangqing_list;
	private ImageView iv_goback;
	/**
	 * Set from the launch extras: order_state is sent to the server, while order_id picks which
	 * returned order is displayed.
	 */
	private String order_id;
	private String order_state;
	private TextView dingdanxiangqing_store_name;
	private TextView dingdanxiangqing_shifukuan;
	private TextView dingdanxiangqing_dingdanbianhao;
	private TextView dingdanxiangqing_chuangjianshijian;
	private TextView dingdanxiangqing_wuliubianhao;
	private AsyncHttpClient ahc;
	private TextView tv_top_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_xiangqing);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("订单详情");
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dingdanxiangqing_store_name = (TextView) findViewById(R.id.dingdanxiangqing_store_name);
		dingdanxiangqing_shifukuan = (TextView) findViewById(R.id.dingdanxiangqing_shifukuan);
		dingdanxiangqing_dingdanbianhao = (TextView) findViewById(R.id.dingdanxiangqing_dingdanbianhao);
		dingdanxiangqing_chuangjianshijian = (TextView) findViewById(R.id.dingdanxiangqing_chuangjianshijian);
		dingdanxiangqing_wuliubianhao = (TextView) findViewById(R.id.dingdanxiangqing_wuliubianhao);
		dingdanxiangqing_list = (ListView) findViewById(R.id.dingdanxiangqing_list);
		// The list and adapter must exist before getXiangxiData runs, because the response
		// callback appends to this list and notifies this adapter.
		dingdanxiangqings = new ArrayList<DingdanxiangqingGoods>();
		adapter = new MyAdapter(this);
		dingdanxiangqing_list.setAdapter(adapter);
		ahc = new AsyncHttpClient();
		// The "config" preferences supply the "key" sent with the request; if the entry is
		// missing, an empty string is sent.
		sp = getSharedPreferences("config", MODE_PRIVATE);
		Intent it = getIntent();
		Bundle bd = it.getExtras();
		// Both extras are read before the request below, which needs them.
		order_id = bd.getString("order_id");
		order_state = bd.getString("order_state");
		getXiangxiData();
	}

	/**
	 * Posts the key and order state, then searches the response for the order whose order_id
	 * equals the one passed in. Nothing is cleared first, so each call appends its goods to
	 * whatever the list already holds.
	 */
	private void getXiangxiData() {
		RequestParams params = new RequestParams();
		params.add("key", sp.getString("key", ""));
		params.add("order_state", order_state);
		ahc.post(
				"https://shop.example/mobile/?act=member_order&op=order_list",
				params, new JsonHttpResponseHandler() {
					// The handler reports back on the thread that issued the request, here the
					// main thread, so the views below are updated directly.
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							String code = response.getString("code");
							// A code of 0 marks success; any other value skips parsing and leaves
							// the list as it was.
							if (Integer.valueOf(code) == 0) {
								JSONObject datas = response
										.getJSONObject("datas");
								JSONArray order_group_list = datas
										.getJSONArray("order_group_list");
								// Orders are nested two deep, groups then orders, so every order
								// in every group is checked.
								for (int i = 0; i < order_group_list.length(); i++) {
									JSONObject order_group_list_i = order_group_list
											.getJSONObject(i);
									JSONArray order_list_i = order_group_list_i
											.getJSONArray("order_list");
									for (int j = 0; j < order_list_i.length(); j++) {
										JSONObject order_list_j = order_list_i
												.getJSONObject(j);
										String order_ids = order_list_j
												.getString("order_id");
										// This is an exact string match. If no order matches, the
										// list stays empty and the header views keep their layout
										// text. If several match, goods from each are added and
										// the header shows the last one.
										if (order_ids.equals(order_id)) {
											String order_sn = order_list_j
													.getString("order_sn");
											String pay_sn = order_list_j
													.getString("pay_sn");
											String shipping_code = order_list_j
													.getString("shipping_code");
											String add_time = order_list_j
													.getString("add_time");
											String store_name = order_list_j
													.getString("store_name");
											String order_amount = order_list_j
													.getString("order_amount");
											order_list_j
													.getString("goods_amount");
											order_list_j
													.getString("order_state");
											JSONArray extend_order_goods = order_list_j
													.getJSONArray("extend_order_goods");
											for (int k = 0; k < extend_order_goods
													.length(); k++) {
												JSONObject extend_order_goods_k = extend_order_goods
														.getJSONObject(k);
												String goods_id = extend_order_goods_k
														.getString("goods_id");
												String goods_name = extend_order_goods_k
														.getString("goods_name");
												String goods_price = extend_order_goods_k
														.getString("goods_price");
												String goods_num = extend_order_goods_k
														.getString("goods_num");
												String goods_pay_price = extend_order_goods_k
														.getString("goods_pay_price");
												String gc_id = extend_order_goods_k
														.getString("gc_id");
												String goods_image_url = extend_order_goods_k
														.getString("goods_image_url");
												// Each row carries its order's pay_sn and store_name
												// plus its own goods fields, so an order with three
												// goods adds three rows sharing those two values.
												DingdanxiangqingGoods dingdanxiangqing = new DingdanxiangqingGoods(
														pay_sn, store_name,
														goods_id, goods_name,
														goods_price, goods_num,
														goods_pay_price, gc_id,
														goods_image_url);
												dingdanxiangqings
														.add(dingdanxiangqing);
											}
											dingdanxiangqing_store_name
													.setText(store_name);
											// Values are shown as fetched, e.g. an order_amount of
											// 59.00 appears as ￥59.00.
											dingdanxiangqing_shifukuan
													.setText("￥" + order_amount);
											dingdanxiangqing_dingdanbianhao
													.setText("订单编号:" + order_sn);
											dingdanxiangqing_wuliubianhao
													.setText("物流编号:"
															+ shipping_code);
											dingdanxiangqing_chuangjianshijian
													.setText("创建时间:" + add_time);
										}
									}
								}
							}

						} catch (JSONException e) {
							// A missing key or a wrong type lands here; rows added before the
							// failure stay in the list.
							e.printStackTrace();
						}
						// Runs after success or a parse failure alike, so the ListView picks up
						// whatever was appended.
						adapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics tracking, kept paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Adapter over the activity's goods list. It reads the list by position without copying it, so
	 * counts and items follow the list once notified.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return dingdanxiangqings.size();
		}

		@Override
		public Object getItem(int position) {
			return dingdanxiangqings.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			ViewHolder holder;
			// Rows are recycled: a new view is inflated and its child views are cached in a
			// ViewHolder tag, while a reused view gets its holder back from that tag.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.dingdanxiangqing_item, null);
				viewHolder = new ViewHolder();
				viewHolder.dingdanxiangqing_goods_des = (TextView) convertView
						.findViewById(R.id.dingdanxiangqing_goods_des);
				viewHolder.dingdanxiangqing_goods_name = (TextView) convertView
						.findViewById(R.id.dingdanxiangqing_goods_name);
				viewHolder.dingdanxiangqing_image = (ImageView) convertView
						.findViewById(R.id.dingdanxiangqing_image);
				viewHolder.dingdanxiangqing_jiage = (TextView) convertView
						.findViewById(R.id.dingdanxiangqing_jiage);
				viewHolder.dingdanxiangqing_num = (TextView) convertView
						.findViewById(R.id.dingdanxiangqing_num);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.dingdanxiangqing_goods_des.setText(dingdanxiangqings
					.get(position).getGoods_name());
			viewHolder.dingdanxiangqing_goods_name.setText(dingdanxiangqings
					.get(position).getGoods_name());
			viewHolder.dingdanxiangqing_jiage.setText(dingdanxiangqings.get(
					position).getGoods_price());
			viewHolder.dingdanxiangqing_num.setText(dingdanxiangqings.get(
					position).getGoods_num());
			holder = viewHolder;
			// a reused row shows no picture until its own arrives
			holder.dingdanxiangqing_image.setImageDrawable(null);
			// The URL tag records which item this ImageView currently belongs to.
			holder.dingdanxiangqing_image.setTag(dingdanxiangqings.get(position).getGoods_image_url());
			ImageLoader.getInstance().loadImage(
					dingdanxiangqings.get(position).getGoods_image_url(),
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// Image loads can finish out of order. If the row was recycled for
							// another item in the meantime, its tag holds a different URL and the
							// stale bitmap is dropped.
							if (imageUri.equals(holder.dingdanxiangqing_image.getTag()))
								holder.dingdanxiangqing_image
										.setImageBitmap(loadedImage);
						}
					});
			return convertView;
		}

	}

	/**
	 * Caches one row's child views so that reused rows skip repeated findViewById calls.
	 */
	class ViewHolder {
		private ImageView dingdanxiangqing_image;
		private TextView dingdanxiangqing_goods_des;
		private TextView dingdanxiangqing_goods_name;
		private TextView dingdanxiangqing_jiage;
		private TextView dingdanxiangqing_num;
	}
}
