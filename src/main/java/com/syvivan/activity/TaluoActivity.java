/*
 * Shows a list of tarot readers fetched from the shop server, with the back arrow hidden. onCreate
 * creates the empty taluoshis list and the adapter, while getTaluoshi posts a request whose JSON
 * callback fills that list and tells the adapter to redraw. MyAdapter binds every row from the
 * same shared list through a ViewHolder and loads each row's picture from a URL built with
 * getStore_label. Tapping a row sends the chosen Taluoshi to the detail activity, picked by its
 * position.
 */
package com.syvivan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.zalnodor.kanmingba.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvivan.entity.Taluoshi;
import com.syvivan.fragment.base.TaluoshiXiangqingActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaluoActivity extends Activity {

	private ImageView iv_goback;
	private TextView tv_top_title;
	private MyAdapter adapter;
	private ListView taluoshi_list;
	/** 向一个网络地址加载Json数组的对象 */
	private AsyncHttpClient ahc;
	/** 找塔罗师用的集合 */
	private List<Taluoshi> taluoshis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taluoshi2);
		taluoshi_list = (ListView) findViewById(R.id.taluoshi_list2);

		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("在线测算");
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		// The back arrow is hidden, so the layout offers no control of its own to close this
		// screen.
		iv_goback.setVisibility(View.GONE);

		ahc = new AsyncHttpClient();
		// taluoshis must exist before getTaluoshi runs, because the response callback appends to
		// it. That callback is delivered later on the main thread, after onCreate has also
		// assigned adapter, which the callback needs for notifyDataSetChanged.
		taluoshis = new ArrayList<Taluoshi>();
		getTaluoshi();
		adapter = new MyAdapter(getApplicationContext());
		taluoshi_list.setAdapter(adapter);

		taluoshi_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// 进入塔罗师详情页
						Intent taluoshixiangqing = new Intent(
								getApplicationContext(),
								TaluoshiXiangqingActivity.class);
						// position indexes taluoshis directly, which lines up with the tapped row
						// because getCount and getItem read the same list. The entry is cast to
						// Serializable and sent under the key taluoshi.
						taluoshixiangqing.putExtra("taluoshi",
								(Serializable) taluoshis.get(position));
						startActivity(taluoshixiangqing);
					}
				});
	}

	// 获取 塔罗师的方法
	private void getTaluoshi() {
		ahc.post(
				"http://shop.example/mobile/?act=store&op=goods_store&sc_id=4",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						try {
							// code arrives as a string and is parsed to an Integer. Only the value
							// 0 leads to reading datas; any other code leaves the list unchanged.
							String code = response.getString("code");

							if (new Integer(code) == 0) {
								JSONArray datas = response
										.getJSONArray("datas");
								for (int i = 0; i < datas.length(); i++) {

									// getString throws JSONException when a key is absent, which
									// ends the loop in the catch below. For example, if the third
									// element lacks taluo_click, the first two readers stay in the
									// list and the rest are not added.
									JSONObject datas_i = datas.getJSONObject(i);
									String store_name = datas_i
											.getString("store_name");
									String store_phone = datas_i
											.getString("store_phone");
									datas_i.getString("store_free_price");
									String store_address = datas_i
											.getString("store_address");
									String store_description = datas_i
											.getString("store_description");
									datas_i.getString("store_sales");
									String store_banner = datas_i
											.getString("store_banner");
									String store_avatar = datas_i
											.getString("store_avatar");
									String store_ww = datas_i
											.getString("store_ww");
									datas_i.getString("store_label");

									String taluo_dengji = datas_i
											.getString("taluo_dengji");
									datas_i.getString("store_zy");
									String taluo_price = datas_i
											.getString("taluo_price");
									String taluo_junjia = datas_i
											.getString("taluo_junjia");
									String taluo_click = datas_i
											.getString("taluo_click");

									Taluoshi taluoshi = new Taluoshi(store_name,
											store_phone, taluo_junjia,
											store_address, store_description,
											taluo_click, store_banner,
											store_avatar, taluo_dengji,
											store_ww, taluo_price, taluo_price);
									// Elements are appended in array order, and that becomes the
									// row order on screen.
									taluoshis.add(taluoshi);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This sits outside the try, so the list redraws even after a parse error
						// and shows whatever was added before it.
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Failure only defers to the superclass; nothing is retried and the list
						// stays as it was, empty on a first load.
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

				});
	}

	// 塔罗师列表适配器
	class MyAdapter extends BaseAdapter {
		/**
		 * The adapter binds rows straight from the enclosing activity's taluoshis, so its count
		 * follows that list each time the adapter is refreshed.
		 */
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return taluoshis.size();
		}

		@Override
		public Object getItem(int position) {
			return taluoshis.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler relies on position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row inflates taluoshi_item2 and caches its child views in a ViewHolder stored
			// as the tag. A recycled convertView hands back that holder, skipping the lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.taluoshi_item2, null);
				viewHolder = new ViewHolder();

				viewHolder.taluoshi_name = (TextView) convertView
						.findViewById(R.id.taluoshi_name);
				viewHolder.taluoshi_jianjie = (TextView) convertView
						.findViewById(R.id.taluoshi_des);
				viewHolder.taluoshi_junjia = (TextView) convertView
						.findViewById(R.id.taluoshi_junjia);
				viewHolder.taluoshi_dizhi = (TextView) convertView
						.findViewById(R.id.taluoshi_dizhi);
				viewHolder.taluoshi_touxiang = (ImageView) convertView
						.findViewById(R.id.taluoshi_touxiang);
				viewHolder.taluoshi_dengji = (TextView) convertView
						.findViewById(R.id.taluoshi_dengji);
				viewHolder.taluoshi_renqi = (TextView) convertView
						.findViewById(R.id.taluoshi_renqi);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.taluoshi_name.setText(taluoshis.get(position)
					.getStore_name());
			viewHolder.taluoshi_jianjie.setText("简介："
					+ taluoshis.get(position).getStore_description());
			viewHolder.taluoshi_junjia.setText("均价："
					+ taluoshis.get(position).getStore_free_price());
			viewHolder.taluoshi_dizhi.setText("方位： "
					+ taluoshis.get(position).getStore_address());
			viewHolder.taluoshi_dengji.setText(taluoshis.get(position)
					.getTaluo_dengji());
			// getString turns a JSON null into the text "null", so a null or empty sales value is
			// shown as 人气：0.
			if (taluoshis.get(position).getStore_sales().equals("null")
					|| taluoshis.get(position).getStore_sales().length() < 0
					|| taluoshis.get(position).getStore_sales().equals("")) {
				viewHolder.taluoshi_renqi.setText("人气：0");
			} else {
				viewHolder.taluoshi_renqi.setText("人气："
						+ taluoshis.get(position).getStore_sales());
			}

			final ViewHolder holder = viewHolder;
			// a reused row shows no picture until its own arrives
			holder.taluoshi_touxiang.setImageDrawable(null);
			// The tag records the URL this picture view is currently waiting for: the store upload
			// path plus getStore_label.
			holder.taluoshi_touxiang.setTag("http://shop.example/data/upload/shop/store/"
					+ taluoshis.get(position).getStore_label());
			ImageLoader
					.getInstance()
					.loadImage(
							"http://shop.example/data/upload/shop/store/"
									+ taluoshis.get(position).getStore_label(),
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view,
											loadedImage);
									// The row may have been rebound to another position before
									// this load finishes, and its tag then holds the newer URL.
									// For example, a bitmap for position 2 that arrives after the
									// row was reused for position 9 is dropped instead of shown.
									if (imageUri.equals(holder.taluoshi_touxiang.getTag()))
										holder.taluoshi_touxiang
												.setImageBitmap(loadedImage);
								}
							});

			return convertView;
		}
	}

	/**
	 * Holds one inflated row's child views, found once and kept in that row's tag.
	 */
	class ViewHolder {
		public TextView taluoshi_name;// 塔罗师名字
		public TextView taluoshi_renqi;// 塔罗师人气
		public TextView taluoshi_dengji;// 塔罗师等级
		public TextView taluoshi_jianjie;// 塔罗师简介

		public TextView taluoshi_junjia;// 塔罗师均价
		public TextView taluoshi_dizhi;// 塔罗师地址

		public ImageView taluoshi_touxiang;// 塔罗师头像

	}
}
