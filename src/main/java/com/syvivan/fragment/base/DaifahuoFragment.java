/*
 * Lists the signed-in member's orders in one order state, one row per order, and opens an order
 * detail screen on tap. onCreateView inflates the layout named by the protected layout and list
 * fields, starts the request and attaches MyAdapter. getGoodsReceived posts the stored key and
 * orderState, then walks order groups, their orders and each order's goods. It fills two parallel
 * lists: daishouhuodingdans with one entry per order and daishouhuos with the first goods of each
 * order. MyAdapter reads both lists at the same position, so they must keep the same length and
 * order.
 */
package com.syvivan.fragment.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalnodor.kanmingba.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvivan.activity.OrderXiangqing;
import com.syvivan.entity.Daishouhuo;
import com.syvivan.entity.DaishouhuoDingdan;
import com.syvivan.utils.ImageLoaderOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaifahuoFragment extends Fragment implements View.OnClickListener {

	private ListView lv_daishou_list;
	private TextView tv_top_title;
	private ImageView iv_goback;
	/**
	 * One entry per order, holding its first goods and the order's goods count; indexed in step
	 * with daishouhuodingdans.
	 */
	private List<Daishouhuo> daishouhuos;
	/**
	 * One entry per order; its size is the number of rows.
	 */
	private List<DaishouhuoDingdan> daishouhuodingdans;
	private MyAdapter adapter;
	private SharedPreferences sp;
	private AsyncHttpClient ahc;
	/** The tab's layout, its list and the order_state it lists; the other order tabs set their own. */
	protected int layout = R.layout.activity_tab_daishouhuo, list = R.id.daishouhuo;
	protected String orderState = "20";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The member key in these private preferences is read when the request is built.
		sp = getActivity().getSharedPreferences("config",
				Context.MODE_PRIVATE);
		View view1 = inflater.inflate(layout,
				container, false);

		lv_daishou_list = (ListView) view1.findViewById(list);

		daishouhuos = new ArrayList<Daishouhuo>();
		daishouhuodingdans = new ArrayList<DaishouhuoDingdan>();
		ahc = new AsyncHttpClient();
		// The request starts before the adapter exists. It is asynchronous, and its handler calls
		// notifyDataSetChanged on the adapter created below once the reply arrives.
		getGoodsReceived();
		adapter = new MyAdapter(getActivity().getApplicationContext());
		lv_daishou_list.setAdapter(adapter);
		lv_daishou_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		lv_daishou_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The order id comes from the same position as the tapped row, and this tab's
				// orderState is passed along with it.
				Intent intent = new Intent(getActivity()
						.getApplicationContext(), OrderXiangqing.class);
				intent.putExtra("order_id", daishouhuodingdans.get(position)
						.getOrder_id());
				intent.putExtra("order_state", orderState);
				startActivity(intent);

			}
		});

		return view1; // 必须返回视图View对象，否则，不能显示布局文件加载的View视图对象
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	private void getGoodsReceived() {
		RequestParams params = new RequestParams();
		// An empty key is sent when none is stored.
		params.add("key", sp.getString("key", ""));
		params.add("order_state", orderState);

		ahc.post(
				"https://shop.example/mobile/?act=member_order&op=order_list",
				params, new JsonHttpResponseHandler() {

					// Walks datas.order_group_list, then each group's order_list, then each
					// order's extend_order_goods; a non-zero code adds nothing.
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							String code = response.getString("code");
							if (Integer.valueOf(code) == 0) {

								JSONObject datas = response
										.getJSONObject("datas");
								JSONArray order_group_list = datas
										.getJSONArray("order_group_list");
								for (int i = 0; i < order_group_list.length(); i++) {
									JSONObject order_group_list_i = order_group_list
											.getJSONObject(i);
									JSONArray order_list_i = order_group_list_i
											.getJSONArray("order_list");
									for (int j = 0; j < order_list_i.length(); j++) {

										JSONObject order_list_j = order_list_i
												.getJSONObject(j);
										String order_id = order_list_j
												.getString("order_id");
										String order_sn = order_list_j
												.getString("order_sn");
										String pay_sn = order_list_j
												.getString("pay_sn");
										String store_name = order_list_j
												.getString("store_name");
										String order_amount = order_list_j
												.getString("order_amount");

										String goods_amount = order_list_j
												.getString("goods_amount");
										String order_state = order_list_j
												.getString("order_state");
										// Added before its goods are parsed, so an order whose
										// goods array is empty or fails to parse still gets an
										// order entry.
										DaishouhuoDingdan daishouhuodingdan = new DaishouhuoDingdan(
												order_state,
												order_id, pay_sn,
												order_sn, store_name,
												order_amount,
												goods_amount);
										daishouhuodingdans
												.add(daishouhuodingdan);
										JSONArray extend_order_goods = order_list_j
												.getJSONArray("extend_order_goods");
										// All goods of the order are parsed, so a missing key in a
										// later goods entry also throws.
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
											// The goods count is the length of this order's goods
											// array, as a string. An order with 3 goods yields
											// entries carrying "3" for k = 0, 1 and 2, and only
											// the first is kept.
											Daishouhuo daishouhuo = new Daishouhuo(
													order_id,
													String.valueOf(extend_order_goods.
															length()), pay_sn,
													store_name, goods_id,
													goods_name, goods_price,
													goods_num, goods_pay_price,
													gc_id, goods_image_url
													);
											if (k == 0) // a row is an order: it shows the order's first goods
												daishouhuos.add(daishouhuo);

										}

									}

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs even after a JSONException, so the rows added before the error are
						// shown.
						adapter.notifyDataSetChanged();

					}

					// On failure the lists stay as they were and no message is shown.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);

					}

				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}

	/**
	 * Builds one row per order from the two parallel lists.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return daishouhuodingdans.size();
		}

		@Override
		public Object getItem(int position) {
			return daishouhuodingdans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the item click uses the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_goods_received,
						null);
				holder = new ViewHolder();
				holder.goods_des = (TextView) convertView
						.findViewById(R.id.daishouhuo_goods_des);
				holder.goods_name = (TextView) convertView
						.findViewById(R.id.daishouhuo_name);
				holder.goods_price = (TextView) convertView
						.findViewById(R.id.tv_goods_money);
				holder.goods_image = (ImageView) convertView
						.findViewById(R.id.iv_appinfo_icon);

				holder.goods_allprice = (TextView) convertView
						.findViewById(R.id.daishouhuo_goods_allprice);
				holder.goods_num = (TextView) convertView
						.findViewById(R.id.daishouhuo_goods_num);
				holder.daishouhuo_wuliugengzong = (ImageView) convertView
						.findViewById(R.id.daishouhuo_wuliugengzong);
				holder.iv_goods_received_queren = (ImageView) convertView
						.findViewById(R.id.iv_goods_received_queren);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.goods_des.setText(daishouhuos.get(position).getGoods_name());
			holder.goods_name.setText(daishouhuodingdans.get(position)
					.getStore_name());
			// The per-row price shows the order's goods_amount, while the summary line below shows
			// the goods count and order_amount.
			holder.goods_price.setText(daishouhuodingdans.get(position)
					.getGoods_amount());
			holder.goods_allprice.setText("共有"
					+ daishouhuos.get(position).getOrder_one_goods()
					+ "件灵品   实付￥："
					+ daishouhuodingdans.get(position).getOrder_amount());

			// 跟踪物流按钮隐藏
			holder.daishouhuo_wuliugengzong.setVisibility(View.GONE);
			// The action button gets the tixingfahuo image. Its click listener is set again on
			// each bind and only shows a toast; it sends no request.
			holder.iv_goods_received_queren
					.setImageResource(R.drawable.tixingfahuo);
			holder.iv_goods_received_queren
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Toast.makeText(
									getActivity(),
									"已通知卖家发货，请静静等待",
									Toast.LENGTH_LONG).show();
						}
					});
			final ViewHolder holder1 = holder;
			// a reused row shows no picture until its own arrives
			holder1.goods_image.setImageDrawable(null);
			// Tagged with the URL so the listener drops a bitmap meant for an earlier item of this
			// reused row.
			holder1.goods_image.setTag(daishouhuos.get(position).getGoods_image_url());
			ImageLoader.getInstance().loadImage(
					daishouhuos.get(position).getGoods_image_url(),
					ImageLoaderOptions.getmImageSize(),
					ImageLoaderOptions.getOptions(),
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);

							if (imageUri.equals(holder1.goods_image.getTag()))
								holder1.goods_image.setImageBitmap(loadedImage);
						}
					});

			return convertView;
		}

	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip the lookups.
	 */
	class ViewHolder {
		public TextView goods_des;
		public TextView goods_name;
		public TextView goods_price;
		public TextView goods_allprice;
		public ImageView goods_image;
		public TextView goods_num;
		private ImageView daishouhuo_wuliugengzong;
		private ImageView iv_goods_received_queren;
	}

}
