/*
 * Lists the member's fortune-value goods on a two-page pager, with one grid for goods still valid
 * and one for expired goods. load() fetches the paid orders and sorts their goods lines into
 * bought and expired by end time. It then fetches which lines are in use into inUse, and only then
 * refreshes both grids. A line's button calls use(), which uses the line or undoes its use
 * according to inUse, and then reloads everything, so the label follows the server's answer. The
 * two header tabs only switch pages.
 */
package com.syvivan.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvivan.activity.base.MemberActivity;
import com.syvivan.adapter.RowsAdapter;
import com.syvivan.entity.ConstantValue;
import com.zalnodor.kanmingba.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's fortune-value goods: those bought and still valid, which can be used and the use
 * undone, and those expired, on two pages.
 */
public class FuwenbaoActivity extends MemberActivity {

	/**
	 * Both lists back the grid adapters and are cleared and refilled in place, so the adapters
	 * keep valid references.
	 */
	private List<JSONObject> bought = new ArrayList<JSONObject>(), expired = new ArrayList<JSONObject>();
	/**
	 * inUse holds the rec_id of every line in use. It decides both the button label and which URL
	 * use() posts.
	 */
	private Set<String> inUse = new HashSet<String>();
	private BaseAdapter boughtAdapter, expiredAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuwenbao);
		final ViewPager pager = (ViewPager) findViewById(R.id.fuwenbaoViewPage);
		// Both pages are inflated once. The pager adds and removes these same views rather than
		// building new ones.
		final View[] pages = { getLayoutInflater().inflate(R.layout.yigoumai, null),
				getLayoutInflater().inflate(R.layout.yigouqi, null) };
		boughtAdapter = new GoodsAdapter(bought, R.layout.yigoumaiadapter, R.id.yigoumaiimageview);
		expiredAdapter = new GoodsAdapter(expired, R.layout.yiguoqiadapter, R.id.yiguoqiimageview);
		((GridView) pages[0].findViewById(R.id.yigoumaigridView)).setAdapter(boughtAdapter);
		((GridView) pages[1].findViewById(R.id.yiguoqigridView)).setAdapter(expiredAdapter);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so comparing by
				// identity is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		findViewById(R.id.yigoumailinear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(0);
			}
		});
		findViewById(R.id.yigouqilinear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(1);
			}
		});
		load();
	}

	/** Fetches the paid orders' fortune-value goods, then which of them are in use. */
	@Override
	protected void load() {
		ahc.post(ConstantValue.URL_GETFUWENBAO, key(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				bought.clear();
				expired.clear();
				try {
					JSONArray groups = response.getJSONObject("datas").getJSONArray("order_group_list");
					for (int i = 0; i < groups.length(); i++) {
						JSONArray orders = groups.getJSONObject(i).getJSONArray("order_list");
						for (int j = 0; j < orders.length(); j++) {
							JSONObject order = orders.getJSONObject(j);
							JSONArray goods = order.getJSONArray("extend_order_goods");
							// An order's goods count only when its order_state, read as an
							// integer, is at least 20. For a lower state the inner loop does not
							// run, and the whole order is skipped.
							for (int k = 0; k < goods.length() && Integer.parseInt(order.getString("order_state")) >= 20; k++) {
								JSONObject line = goods.getJSONObject(k);
								// Lines without fu_end_time go into neither list.
								if (line.has("fu_end_time")) {
									// fu_end_time is in seconds and is multiplied by 1000 to
									// compare with milliseconds; an end time of 100 becomes 100000
									// ms. An end equal to now counts as expired.
									boolean valid = line.getLong("fu_end_time") * 1000 > System.currentTimeMillis();
									(valid ? bought : expired).add(line);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This request is nested so that inUse is filled after the lists. The grids are
				// refreshed only here, once both answers are in.
				ahc.post(ConstantValue.URL_GETSHIYONGFU, key(), new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						inUse.clear();
						JSONArray used = response.optJSONArray("datas");
						// When datas is not an array, inUse stays empty and every button offers
						// use.
						for (int i = 0; used != null && i < used.length(); i++) {
							inUse.add(used.optJSONObject(i).optString("rec_id"));
						}
						boughtAdapter.notifyDataSetChanged();
						expiredAdapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	/** Uses the goods, or undoes its use. */
	private void use(String recId) {
		RequestParams params = key();
		params.put("rec_id", recId);
		// If rec_id "7" is in inUse, the undo URL is posted; otherwise the use URL is posted.
		ahc.post(inUse.contains(recId) ? ConstantValue.URL_QUXIAOSHIYONG : ConstantValue.URL_SHIYONGFU, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						if (!response.optString("code").equals("0")) {
							Toast.makeText(FuwenbaoActivity.this, response.optJSONObject("datas").optString("error"),
									Toast.LENGTH_SHORT).show();
						}
						// The screen reloads after both success and error, so the lists and labels
						// follow the server again.
						load();
					}
				});
	}

	class GoodsAdapter extends RowsAdapter<JSONObject> {
		private final int layout, image;

		GoodsAdapter(List<JSONObject> goods, int layout, int image) {
			super(goods);
			this.layout = layout;
			this.image = image;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, and convertView is not reused.
			View view = getLayoutInflater().inflate(layout, null);
			final JSONObject line = rows.get(position);
			ImageLoader.getInstance().displayImage(line.optString("goods_image_url"), (ImageView) view.findViewById(image));
			TextView name = (TextView) view.findViewById(R.id.tv_name);
			// A row whose layout has no tv_name shows only its picture, with no name or button.
			if (name != null) {
				name.setText(line.optString("goods_name"));
				TextView shiyong = (TextView) view.findViewById(R.id.tv_shiyong);
				shiyong.setText(inUse.contains(line.optString("rec_id")) ? "撤销使用" : "使用");
				shiyong.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						use(line.optString("rec_id"));
					}
				});
			}
			return view;
		}
	}
}
