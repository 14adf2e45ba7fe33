/*
 * Loads a list of stores in one request when the view is created and shows each store as a row
 * with its name, order count, price, level, specialty and a banner picture. getTaluoshi parses the
 * response into Taluoshi objects in the shared taluoshis list and then notifies MyAdapter, which
 * reads that list by position. Tapping a row opens the detail screen, passing the tapped Taluoshi
 * as a Serializable extra.
 */
package com.syvivan.fragment.base;

import android.content.Context;
import android.content.Intent;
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.zalnodor.kanmingba.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvivan.entity.Taluoshi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaluoshiBrowseFragment extends Fragment
{
	private ListView taluoshi_list;
	private AsyncHttpClient ahc;
	/**
	 * Filled only by the response handler; it starts empty, so the screen stays blank until a
	 * response arrives, and stays blank if the request fails.
	 */
	private List<Taluoshi> taluoshis;
	private MyAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		View comprehensive = inflater.inflate(R.layout.activity_taluoshi_fragment, container, false);
		taluoshi_list = (ListView) comprehensive.findViewById(R.id.taluoshi_list);
		ahc = new AsyncHttpClient();
		taluoshis = new ArrayList<Taluoshi>();
		// The request starts before the adapter exists; the handler's notifyDataSetChanged call
		// uses the adapter only when the response is delivered.
		getTaluoshi();
		adapter = new MyAdapter(getActivity().getApplicationContext());
		taluoshi_list.setAdapter(adapter);
		taluoshi_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent taluoshixiangqing = new Intent(getActivity().getApplicationContext(),TaluoshiXiangqingActivity.class);
				// position indexes taluoshis directly, and the object is cast to Serializable so
				// the intent can carry it.
				taluoshixiangqing.putExtra("taluoshi", (Serializable) taluoshis.get(position));
				startActivity(taluoshixiangqing);
			}
		});
		return comprehensive;
	}

	private void getTaluoshi()
	{
		ahc.post("http://shop.example/mobile/?act=store&op=goods_store&sc_id=4", new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					String code = response.getString("code");
					// Only code 0 is parsed; the code string must be numeric, or Integer.valueOf
					// throws NumberFormatException, which the JSONException catch does not handle.
					if(Integer.valueOf(code) == 0)
					{
						JSONArray datas = response.getJSONArray("datas");
						// Each getString throws if its key is missing, which ends the loop; stores
						// parsed before that point remain in the list.
						for(int i = 0;i < datas.length();i++)
						{
							JSONObject datas_i = datas.getJSONObject(i);
							String store_name = datas_i.getString("store_name");
							String store_phone = datas_i.getString("store_phone");
							String store_free_price = datas_i.getString("store_free_price");
							String store_address = datas_i.getString("store_address");
							String store_description = datas_i.getString("store_description");
							String store_sales = datas_i.getString("store_sales");
							String store_banner = datas_i.getString("store_banner");
							String store_label = datas_i.getString("store_label");
							String taluo_dengji = datas_i.getString("taluo_dengji");
							String store_zy = datas_i.getString("store_zy");
							String taluo_price = datas_i.getString("taluo_price");
							Taluoshi taluoshi = new Taluoshi(store_name, store_phone, store_free_price, store_address, store_description, store_sales, store_banner, store_label, taluo_dengji, store_zy, taluo_price, "");
							taluoshis.add(taluoshi);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This sits outside the try, so the list redraws even when parsing stopped
				// partway.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// On failure the list is left unchanged and nothing is shown to the user.
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
	class MyAdapter extends BaseAdapter	{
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
			// Every row reports id 0; the click listener relies on position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Child views are looked up once per inflated row and cached in a ViewHolder kept as
			// the row's tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.taluoshi_item, null);
				viewHolder = new ViewHolder();
				viewHolder.taluoshi_name = (TextView) convertView
						.findViewById(R.id.taluoshi_name);
				viewHolder.taluoshi_jiedan = (TextView) convertView
						.findViewById(R.id.taluoshi_jiedan);
				viewHolder.taluoshi_jiedan.setText("接单：" + taluoshis.get(position).getStore_sales());
				viewHolder.taluoshi_junjia = (TextView) convertView
						.findViewById(R.id.taluoshi_junjia);
				viewHolder.taluoshi_dengji = (TextView) convertView
						.findViewById(R.id.taluoshi_dengji);
				viewHolder.taluoshi_lingyu = (TextView) convertView
						.findViewById(R.id.taluoshi_lingyu);
				viewHolder.taluoshi_touxiang = (ImageView) convertView
						.findViewById(R.id.taluoshi_touxiang);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// All fields are set on every call, because a reused row still holds another store's
			// values.
			viewHolder.taluoshi_name.setText(taluoshis.get(position).getStore_name());
			viewHolder.taluoshi_jiedan.setText("接单：" + taluoshis.get(position).getStore_sales());
			viewHolder.taluoshi_junjia.setText(taluoshis.get(position).getStore_free_price());
			viewHolder.taluoshi_dengji.setText("等级 "+taluoshis.get(position).getTaluo_dengji());
			viewHolder.taluoshi_lingyu.setText(taluoshis.get(position).getStore_zy());
			final ViewHolder holder = viewHolder;
			// a reused row shows no picture until its own arrives
			holder.taluoshi_touxiang.setImageDrawable(null);
			// The banner file name is appended to a fixed upload path. The same string serves as
			// the tag and as the load URI, so the callback's equality check passes only while the
			// row still shows this store.
			holder.taluoshi_touxiang.setTag("http://203.0.113.10/shop/data/upload/shop/store/"+taluoshis.get(position).getStore_banner());
			ImageLoader
					.getInstance()
					.loadImage("http://203.0.113.10/shop/data/upload/shop/store/"+taluoshis.get(position).getStore_banner(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri,
											  View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view,
							loadedImage);
					if (imageUri.equals(holder.taluoshi_touxiang.getTag()))
						holder.taluoshi_touxiang.setImageBitmap(loadedImage);
				}
			});
			return convertView;
		}

	}
	/**
	 * Holds one row's child views so reused rows can be refilled without searching the layout
	 * again.
	 */
	class ViewHolder {
		public TextView taluoshi_name;
		public TextView taluoshi_jiedan;
		public TextView taluoshi_junjia;
		public TextView taluoshi_dengji;
		public TextView taluoshi_lingyu;
		public ImageView taluoshi_touxiang;
	}
}
