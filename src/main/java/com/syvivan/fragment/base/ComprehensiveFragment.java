/*
 * Shows a paged, pull-to-refresh grid of goods for the category or store picked by the gc_id extra
 * of the host activity's intent, and opens a goods detail screen on tap. getData builds a listing
 * request for a page number and page size and posts it. Its handler appends parsed GoodsData to
 * the shared goods list, stores hasmore, then stops the refresh spinner and redraws the adapter.
 * Pull-down empties the list and restarts at page 1, while pull-up advances curpage and fetches
 * only when the last response set hasmore. GoodsListAdapter renders goods by position and loads
 * each picture asynchronously, matching it to its row through a URL tag.
 */
package com.syvivan.fragment.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.zalnodor.kanmingba.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvivan.activity.ShangpinxiangqingActivity;
import com.syvivan.entity.GoodsData;
import com.syvivan.utils.ImageLoaderOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComprehensiveFragment extends Fragment implements
		View.OnClickListener {
	private AsyncHttpClient ahc;
	private GridView gridView;
	private List<GoodsData> goods;
	private String gc_id;
	private Bitmap bitmap;
	private GoodsListAdapter adapter;
	private PullToRefreshGridView mPullRefreshListView;
	/**
	 * Page size sent on pull-up. The first request and the pull-down request pass the literal 10,
	 * so the two must agree for pages to line up: with 20 here, page 2 would ask for items 21–40
	 * and skip 11–20.
	 */
	private int page = 10;
	// the first page is requested on creation
	private int curpage = 1;
	private boolean hasmore_one = true;
	/**
	 * Set from the last successful response and false until one arrives, so a pull-up before the
	 * first page lands only shows the no-more toast.
	 */
	private boolean hasmore;
	private JSONArray goods_list;
	private String url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View comprehensive = inflater.inflate(R.layout.activity_comprehensive,
				container, false);

	
		// Shared by the adapter, the item click handler and the response handler; rows are
		// appended in response order.
		goods = new ArrayList<GoodsData>();
		adapter = new GoodsListAdapter(getActivity().getApplicationContext());

		// The first page is requested before the grid view is looked up. The request is
		// asynchronous, and its handler uses mPullRefreshListView once the reply arrives.
		getData(1, 10);
		mPullRefreshListView = (PullToRefreshGridView) comprehensive
				.findViewById(R.id.gridview_comprehensive);
		// BOTH turns on the pull-down callback (restart) and the pull-up callback (next page) of
		// the listener below.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				Intent shangpinxiangqingActivity = new Intent(
						getActivity(), ShangpinxiangqingActivity.class);
				// The position indexes goods directly, so the grid and the list keep the same
				// order. gc_id goes along so the detail screen receives the category too.
				shangpinxiangqingActivity.putExtra("goods_id", goods
						.get(position).getGoods_id());
				shangpinxiangqingActivity.putExtra("gc_id", gc_id);
				startActivity(shangpinxiangqingActivity);
			}
		});
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullDownToRefresh");
						System.out
								.println("__________________________________________");
						String label = DateUtils.formatDateTime(getActivity()
								.getApplicationContext(), System
								.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// Clearing and notifying first empties the grid at once, so old rows are
						// not shown while page 1 loads. curpage goes back to 1 to match the
						// request.
						goods.clear();
						adapter.notifyDataSetChanged();
						hasmore_one = true;
						ComprehensiveFragment.this.curpage = 1;
						getData(1, 10);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						System.out
								.println("+++++++++++++++++++++++++++++++");
						Log.e("TAG", "onPullUpToRefresh");
						String label = DateUtils.formatDateTime(getActivity()
								.getApplicationContext(), System
								.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// curpage advances before the request. For example, after page 2 a pull-up
						// sets it to 3 and asks for items 21–30 at 10 per page; the failure
						// handler steps it back to 2.
						ComprehensiveFragment.this.curpage++;
						System.out.println("curpage" + curpage);
						if (hasmore) {
							getData(curpage, page);

						} else {

							// No request is made here, so the spinner has to be stopped here
							// because no response handler will do it.
							mPullRefreshListView.onRefreshComplete();
							Toast.makeText(getActivity(), "没有更多商品了...",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

		return comprehensive;
	}

	/**
	 * curpage and page2 are the page number and the page size put on the query; the parameter
	 * curpage hides the field of the same name.
	 */
	private void getData(int curpage, int page2) {
		Intent intent = getActivity().getIntent();
		 // gc_id is read again from the host intent on every call, with an empty string when it is
		 // absent. The adapter and the item click read the same field.
		 gc_id = intent.getExtras().getString("gc_id", "");
		// gc_id "0" and "100" select a store goods listing (store ids 5 and 4). Any other value is
		// sent as a category id to the goods listing.
		if(gc_id.equals("0")){
			 url = ("http://shop.example/mobile/?act=store&op=goods_list&store_id=5&keyword=1&key=3&curpage="
					+ curpage + "&page=" + page2);
		}else if(gc_id.equals("100")){
			url = ("http://shop.example/mobile/?act=store&op=goods_list&store_id=4&keyword=1&key=3&curpage="
					+ curpage + "&page=" + page2);
		}else{
			url = ("http://shop.example/mobile/?act=goods&op=goods_list&gc_id="
					+gc_id+"&key=3&curpage="
					+ curpage + "&page=" + page2).trim();
		}
		System.out.println(gc_id);
		ahc = new AsyncHttpClient();
		// A POST with every parameter carried in the query string and no body parameters.
		ahc.post(url, new JsonHttpResponseHandler() {

			int m = 1;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				System.out.println(response.toString());
				try {
					String code = response.getString("code");
					// hasmore is read before the code check. A missing key throws, and then no
					// goods are added for this reply.
					hasmore = response.getBoolean("hasmore");

					// code arrives as a string and is parsed. Only 0 adds goods; any other code
					// leaves the list unchanged, but the refresh still ends below.
					if (Integer.valueOf(code) == 0) {

						JSONObject datas = response.getJSONObject("datas");
						goods_list = datas.getJSONArray("goods_list");
						// Every key read in this loop must be present, even those whose values are
						// dropped. A missing one throws JSONException and ends the loop, with the
						// earlier items of this page already added.
						for (int i = 0; i < goods_list.length(); i++) {
							JSONObject goods_list_i = goods_list
									.getJSONObject(i);
							String goods_id = goods_list_i
									.getString("goods_id");
							String goods_name = goods_list_i
									.getString("goods_name");
							String goods_price = goods_list_i
									.getString("goods_price");
							goods_list_i.getString("goods_marketprice");
							goods_list_i.getString("goods_image");
							String goods_salenum = goods_list_i
									.getString("goods_salenum");
							goods_list_i.getString("evaluation_good_star");
							goods_list_i.getString("evaluation_count");
							String goods_image_url = goods_list_i
									.getString("goods_image_url");

							System.out.println(goods_name + goods_price);
							System.out.println(goods_image_url);
							String goods_click = goods_list_i
									.getString("goods_click");
							String goods_jingle = goods_list_i
									.getString("goods_jingle");
							String goods_shejizhe = goods_list_i
									.getString("goods_shejizhe");
							// The click count and the sale count are merged into one display
							// string, and the designer value gets a fixed prefix; the grid shows
							// these texts as they are built here.
							GoodsData goods_one = new GoodsData(goods_id,
									goods_name, goods_jingle, goods_price,
									"浏览次数:" + goods_click + "  已购买"
											+ goods_salenum + "次", "美术设计"
											+ goods_shejizhe, goods_image_url);
							goods.add(goods_one);

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after every successful reply, whatever the parse result, so the spinner
				// stops and the grid shows whatever was appended.
				mPullRefreshListView.onRefreshComplete();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// the page did not come: the next pull-up asks for it again
				ComprehensiveFragment.this.curpage = curpage - 1;
				mPullRefreshListView.onRefreshComplete();
			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onClick(View v) {

		// Opens the detail screen without a goods_id or gc_id extra.
		Intent gushixiangqing = new Intent(getActivity()
				.getApplicationContext(), ShangpinxiangqingActivity.class);
		startActivity(gushixiangqing);
	}

	/**
	 * Renders goods by position and reuses row views through ViewHolder tags.
	 */
	class GoodsListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public GoodsListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			System.out.println("+++++++++++=");
			// goods is null only before onCreateView creates it.
			if (goods != null) {
				System.out.println("物品数量：" + goods.size());
				return goods.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {

			return goods.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position also serves as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.goods_item, null);
				holder = new ViewHolder();
				holder.goods_des = (TextView) convertView
						.findViewById(R.id.goods_des);
				holder.goods_name = (TextView) convertView
						.findViewById(R.id.goods_name);
				holder.goods_price = (TextView) convertView
						.findViewById(R.id.goods_price);
				holder.goods_something = (TextView) convertView
						.findViewById(R.id.goods_something);
				holder.goods_image = (ImageView) convertView
						.findViewById(R.id.goods_image);
				holder.goods_meishusheji = (TextView) convertView
						.findViewById(R.id.goods_meishusheji);

				// gc_id is parsed as an integer, and the designer line is shown only for the
				// listed category ids, including 0; for other ids it is removed from the layout.
				// This is decided only when a row view is first inflated, and recycled rows keep
				// that visibility.
				int gc_ids = Integer.valueOf(gc_id);
				if (gc_ids == 0 || gc_ids == 1 || gc_ids == 256 || gc_ids == 264 || gc_ids == 265 || gc_ids == 266 || gc_ids == 267 || gc_ids == 268 || gc_ids == 269 || gc_ids == 277 ) {
					holder.goods_meishusheji.setVisibility(View.VISIBLE);
					System.out.println("gc_ids=" +gc_ids);
				}else{
					holder.goods_meishusheji.setVisibility(View.GONE);
				}

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.goods_name.setText("【"
					+ goods.get(position).getGoods_name() + "】");
			holder.goods_des.setText(goods.get(position).getGoods_des());
			holder.goods_price.setText("￥" + goods.get(position).getGoods_prive());
			holder.goods_something.setText(goods.get(position)
					.getGoods_something());
			holder.goods_meishusheji.setText(goods.get(position).getGoods_meishusheji());

			final ViewHolder holder1 = holder;
			// a reused row shows no picture until its own arrives
			holder1.goods_image.setImageDrawable(null);
			// The URL tag lets the listener below drop a bitmap that arrives after this view has
			// been reused. For example, a view bound to item 3 and then to item 15 carries item
			// 15's URL, so item 3's late picture fails the equals check.
			holder1.goods_image.setTag(goods.get(position).getGoods_image_url());
			ImageLoader.getInstance().loadImage(
					goods.get(position).getGoods_image_url(),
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
	 * Holds a row's child views so recycled rows skip repeated findViewById calls.
	 */
	class ViewHolder {
		public TextView goods_des;
		public TextView goods_name;
		public TextView goods_price;
		public TextView goods_something;
		public ImageView goods_image;
		public TextView goods_meishusheji;
	}
}
