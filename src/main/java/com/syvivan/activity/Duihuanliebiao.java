/*
 * Loads the points-exchange orders tied to the key stored in the config preferences and shows one
 * grid cell per order. getDuihuanliebiao posts the request asynchronously; its success callback
 * fills jifenlipins with one JifenLipin per order and jifenduihuanlipins with one
 * JifenDuihuanLipin per product, then tells MyAdapter to redraw. MyAdapter reads only jifenlipins,
 * showing each order's total points struck through and its goods image fetched by ImageLoader.
 * Both lists are emptied when the activity is destroyed.
 */
package com.syvivan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalnodor.kanmingba.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.syvivan.entity.JifenDuihuanLipin;
import com.syvivan.entity.JifenLipin;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Duihuanliebiao extends Activity implements View.OnClickListener {
	private TextView tv_top_title;
	private ImageView iv_goback;
	private SharedPreferences sp;
	private AsyncHttpClient ahc;
	private List<List<JifenDuihuanLipin>> list;
	private List<JifenDuihuanLipin> jifenduihuanlipins;
	private List<JifenLipin> jifenlipins;
	private PullToRefreshGridView duihuanliebiao;
	private MyAdapter adapter;
	private int datas_i_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duihuanliebiao);
		// Supplies the key sent with the order request; an absent key is sent as an empty string.
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);

		ahc = new AsyncHttpClient();
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("积分兑换列表");
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);
		jifenlipins = new ArrayList<JifenLipin>();
		jifenduihuanlipins = new ArrayList<JifenDuihuanLipin>();
		list = new ArrayList<List<JifenDuihuanLipin>>();
		duihuanliebiao = (PullToRefreshGridView) findViewById(R.id.gridview_duihuanliebiao);
		adapter = new MyAdapter(this);
		// The adapter already exists here, and the callback that refreshes it arrives only after
		// the request completes.
		getDuihuanliebiao();
		duihuanliebiao.setAdapter(adapter);
	}

	private void getDuihuanliebiao() {
		RequestParams params = new RequestParams();
		params.add("key", sp.getString("key", ""));
		ahc.post("https://service.example/mobile/?act=member_voucher&op=orderlist",
				params, new JsonHttpResponseHandler() {
					private String point_goodsimage;

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							String code = response.getString("code");
							// Only code 0 is read as data; other codes leave the lists as they are
							// but still refresh the grid below.
							if (Integer.valueOf(code) == 0) {
								JSONArray datas = response
										.getJSONArray("datas");
								for (int i = 0; i < datas.length(); i++) {

									JSONObject datas_i = datas.getJSONObject(i);
									String point_orderid = datas_i
											.getString("point_orderid");
									String point_ordersn = datas_i
											.getString("point_ordersn");
									String point_shippingcode = datas_i
											.getString("point_shippingcode");
									String point_allpoint = datas_i
											.getString("point_allpoint");
									String point_orderstate = datas_i
											.getString("point_orderstate");
									String goods_image = datas_i
											.getString("goods_image");
									JSONArray prodlist = datas_i
											.getJSONArray("prodlist");
									// Each order stores its product count from prodlist.length();
									// the products go into the flat jifenduihuanlipins list, not
									// nested per order.
									JifenLipin jifenlipin = new JifenLipin(
											goods_image, prodlist.length(),
											point_orderid, point_ordersn,
											point_shippingcode, point_allpoint,
											point_orderstate);
									jifenlipins.add(jifenlipin);
									for (int j = 0; j < prodlist.length(); j++) {
										JSONObject prodlist_j = prodlist
												.getJSONObject(j);
										String point_recid = prodlist_j
												.getString("point_recid");
										String point_goodsid = prodlist_j
												.getString("point_goodsid");
										String point_goodsname = prodlist_j
												.getString("point_goodsname");
										String point_goodspoints = prodlist_j
												.getString("point_goodspoints");
										String point_goodsnum = prodlist_j
												.getString("point_goodsnum");
										point_goodsimage = prodlist_j
												.getString("point_goodsimage");
										JifenDuihuanLipin jifenduihuanlipin = new JifenDuihuanLipin(
												point_recid, point_goodsid,
												point_goodsname,
												point_goodspoints,
												point_goodsnum,
												point_goodsimage);

										jifenduihuanlipins
												.add(jifenduihuanlipin);

									}
								}
							}
						} catch (JSONException e) {

							// A missing field stops parsing at that point; orders added before it
							// stay and are still shown by the refresh below.
							e.printStackTrace();
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Failures go to the base handler only, so the grid stays as it was.
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
				});
	}

	/**
	 * Caches a cell's views in its tag so recycled cells skip findViewById.
	 */
	class ViewHolder {
		public TextView jifen;
		public ImageView jifenduihuan_goods_image;
		public ImageButton jifen_chakanwuliuj;

	}

	class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			System.out.println(jifenlipins.size());
			// Counts orders, not products: one cell per order.
			return jifenlipins == null ? 0 : jifenlipins.size();
		}

		@Override
		public Object getItem(int position) {
			return jifenlipins.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0, so ids don't tell cells apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			System.out.println("当前position" + position);

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.duihuanliebiao_item,
						null);
				holder = new ViewHolder();
				holder.jifen = (TextView) convertView
						.findViewById(R.id.jifen);
				holder.jifenduihuan_goods_image = (ImageView) convertView
						.findViewById(R.id.jifenduihuan_goods_image);

				holder.jifen_chakanwuliuj = (ImageButton) convertView
						.findViewById(R.id.jifen_chakanwuliuj);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.jifen.setText(jifenlipins.get(position).getPoint_allpoint()
					+ "积分");
			// The strike-through flag is set on the text view's paint each time a cell is bound.
			holder.jifen.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// a reused cell shows no picture until its own arrives
			holder.jifenduihuan_goods_image.setImageDrawable(null);
			// The tag records which image URL this cell currently wants; rebinding a recycled cell
			// overwrites it.
			holder.jifenduihuan_goods_image.setTag(jifenlipins.get(position).getGoods_image());
			ImageLoader
					.getInstance()
					.loadImage(
							jifenlipins.get(position).getGoods_image(),
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view,
											loadedImage);
									// Sets the bitmap only if the cell still wants this URL.
									// Example: a cell bound to order A is reused for order B
									// before A's image arrives; A's callback sees B's URL in the
									// tag and does nothing.
									if (imageUri.equals(holder.jifenduihuan_goods_image.getTag()))
										holder.jifenduihuan_goods_image
												.setImageBitmap(loadedImage);
								}
							});
			// The listener does nothing when tapped.
			holder.jifen_chakanwuliuj
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});

			return convertView;

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties both lists when the screen closes.
		jifenduihuanlipins.clear();
		jifenlipins.clear();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback:
			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
