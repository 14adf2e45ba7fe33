/*
 * Shows the member's unused vouchers, loaded from the server with the key saved in the config
 * preferences. When the screen is started with the goumai extra set, the list doubles as a picker.
 * Tapping a row, or pressing back, returns voucher_price, voucher and store_id to the caller with
 * result code 1, where empty strings mean nothing was chosen. getYouhuijuan fills youhuijuans
 * asynchronously. MyAdapter renders that same list and is refreshed with notifyDataSetChanged once
 * the reply is parsed.
 */
package com.syvivan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.loopj.android.http.RequestParams;
import com.zalnodor.kanmingba.R;
import com.umeng.analytics.MobclickAgent;
import com.syvivan.entity.Youhuijuan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsActivity extends Activity implements View.OnClickListener {

	private TextView tv_top_title;
	private ImageView iv_goback;
	private ListView lv_youhuijuan_list;
	private MyAdapter adapter;
	/**
	 * True when the screen is opened for a purchase; it makes row taps and the back icon return a
	 * result.
	 */
	private boolean isGoumai;
	private SharedPreferences sp;
	private AsyncHttpClient ahc;
	/**
	 * This list is shared by the response callback, which appends to it, and by MyAdapter, which
	 * reads it. It only ever receives vouchers in the unused state.
	 */
	private List<Youhuijuan> youhuijuans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		ahc = new AsyncHttpClient();

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// getExtras must not be null here, so callers need to start this screen with at least one
		// extra.
		isGoumai = extras.getBoolean("goumai");

		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("优惠券");
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);

		// The list exists before the request starts. The reply is handled after onCreate returns,
		// by which time adapter has been assigned below.
		youhuijuans = new ArrayList<Youhuijuan>();
		getYouhuijuan();

		adapter = new MyAdapter(this);
		lv_youhuijuan_list = (ListView) findViewById(R.id.lv_youhuijuan_list);
		lv_youhuijuan_list.setAdapter(adapter);
		lv_youhuijuan_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (isGoumai) {
							// The launching intent is reused as the result data, so the caller's
							// own extras come back along with the chosen voucher's fields. Callers
							// must check for result code 1 rather than RESULT_OK.
							Intent intent = getIntent();
							intent.putExtra("voucher_price", youhuijuans.get(
									position).getVoucher_price());
							intent.putExtra("voucher", youhuijuans
									.get(position).getVoucher_t_id());
							intent.putExtra("store_id", youhuijuans.get(
									position).getStore_id());
							setResult(1, intent);
							finish();
						}
					}
				});
	}

	private void getYouhuijuan() {
		RequestParams params = new RequestParams();
		// The member key comes from the config preferences, and a missing key is sent as an empty
		// string.
		params.add("key", sp.getString("key", ""));

		ahc.post(
				"https://shop.example/mobile/?act=member_voucher&op=voucher_list",
				params, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						System.out.println("++++++++++++++++++=");
						try {
							String code = response.getString("code");
							// Code 0 means success. Any other code leaves the list unchanged, but
							// the adapter is still refreshed below.
							if (Integer.valueOf(code) == 0) {
								JSONObject datas = response
										.getJSONObject("datas");
								JSONArray voucher_list = datas
										.getJSONArray("voucher_list");
								for (int i = 0; i < voucher_list.length(); i++) {
									JSONObject voucher_list_i = voucher_list
											.getJSONObject(i);
									String voucher_id = voucher_list_i
											.getString("voucher_id");
									String voucher_t_id = voucher_list_i
											.getString("voucher_t_id");
									String voucher_code = voucher_list_i
											.getString("voucher_code");
									String voucher_title = voucher_list_i
											.getString("voucher_title");
									String voucher_desc = voucher_list_i
											.getString("voucher_desc");
									String voucher_start_date = voucher_list_i
											.getString("voucher_start_date");
									String voucher_end_date = voucher_list_i
											.getString("voucher_end_date");
									String voucher_price = voucher_list_i
											.getString("voucher_price");
									String voucher_limit = voucher_list_i
											.getString("voucher_limit");
									String voucher_state = voucher_list_i
											.getString("voucher_state");
									String voucher_order_id = voucher_list_i
											.getString("voucher_order_id");
									String voucher_store_id = voucher_list_i
											.getString("voucher_store_id");
									String store_name = voucher_list_i
											.getString("store_name");
									String store_id = voucher_list_i
											.getString("store_id");
									String store_domain = voucher_list_i
											.getString("store_domain");
									String voucher_t_customimg = voucher_list_i
											.getString("voucher_t_customimg");
									String voucher_state_text = voucher_list_i
											.getString("voucher_state_text");
									Youhuijuan youhuijuan = new Youhuijuan(
											voucher_id, voucher_t_id,
											voucher_code, voucher_title,
											voucher_desc, voucher_start_date,
											voucher_end_date, voucher_price,
											voucher_limit, voucher_state,
											voucher_order_id, voucher_store_id,
											store_name, store_id,
											store_domain, voucher_t_customimg,
											voucher_state_text);
									// Only vouchers whose state text equals 未使用 are listed;
									// entries in every other state are parsed and then dropped.
									if (voucher_state_text.equals("未使用")) {
										youhuijuans.add(youhuijuan);
									}
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This runs even after a JSONException, so vouchers parsed before the
						// failing entry stay on screen.
						adapter.notifyDataSetChanged();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// A failure is only passed on to the base handler, so the list stays as it
						// was and the user gets no message.
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_goback:
			// In picker mode, leaving without a choice returns empty strings so the caller can
			// tell that no voucher was picked.
			if (isGoumai) {
				Intent intent = getIntent();
				intent.putExtra("voucher_price", "");
				intent.putExtra("voucher", "");
				intent.putExtra("store_id", "");
				setResult(1, intent);

			}
			finish();
			break;

		}
	}

	/**
	 * Formats a millisecond timestamp as yyyy-MM-dd in the default time zone; getView passes the
	 * end date in seconds multiplied by 1000.
	 */
	public String convert(long mill) {
		Date date = new Date(mill);
		String strs = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			strs = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strs;
	}

	/**
	 * Reports resume and pause to the analytics agent as a pair.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Renders youhuijuans directly, so it must be notified whenever that list changes.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return null == youhuijuans ? 0 : youhuijuans.size();
		}

		@Override
		public Object getItem(int position) {
			return youhuijuans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Row views are inflated once and then recycled. The ViewHolder stored in the tag
			// avoids repeated findViewById calls on reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_coupons, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_coupons_select = (TextView) convertView
						.findViewById(R.id.tv_coupons_select);
				viewHolder.tv_youxiaoqi = (TextView) convertView
						.findViewById(R.id.tv_youxiaoqi);
				viewHolder.tv_coupons_balance = (TextView) convertView
						.findViewById(R.id.tv_coupons_balance);
				viewHolder.youhuijuan_guishu = (TextView) convertView
						.findViewById(R.id.youhuijuan_guishu);
				viewHolder.shiyongxianzhi = (TextView) convertView
						.findViewById(R.id.shiyongxianzhi);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Each row shows the minimum order amount, the value, the expiry date and the
			// description. voucher_end_date must be numeric seconds for Long.valueOf: "86400"
			// becomes 86400000 ms, one day after the epoch.
			viewHolder.shiyongxianzhi.setText("订单满"
					+ youhuijuans.get(position).getVoucher_limit() + "元可用");
			viewHolder.tv_coupons_balance.setText(youhuijuans.get(position)
					.getVoucher_price() + "元");
			viewHolder.tv_youxiaoqi.setText("有效期:"
					+ convert(Long.valueOf(youhuijuans.get(position)
							.getVoucher_end_date()) * 1000));
			viewHolder.youhuijuan_guishu.setText(youhuijuans.get(position)
					.getVoucher_desc());

			return convertView;
		}

	}

	class ViewHolder {
		private TextView tv_coupons_select;
		private TextView tv_youxiaoqi;
		private TextView tv_coupons_balance;
		private TextView youhuijuan_guishu;
		private TextView shiyongxianzhi;

	}

}
