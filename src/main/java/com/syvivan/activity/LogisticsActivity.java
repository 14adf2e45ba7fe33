/*
 * Shows shipment tracking for one order. onCreate fills the product summary from the launching
 * Intent's extras and loads the product image. It then calls getWuliuxinxi, which posts the order
 * id and the stored "key" preference to the deliver-search endpoint. The JSON reply sets the
 * courier name and number and appends one Wuliuxinxi per deliver_info entry to the shared
 * wuliuxinxis list, which MyAdapter reads to draw the ListView newest first.
 */
package com.syvivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalnodor.kanmingba.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.syvivan.entity.Wuliuxinxi;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsActivity extends Activity implements View.OnClickListener {
	private AsyncHttpClient ahc;
	private SharedPreferences sp;
	private ImageView iv_goback;
	private LayoutInflater inflater;
	private MyAdapter adapter;
	/**
	 * Filled only by the network callback and read by every MyAdapter method; it starts empty, so
	 * the list shows no rows until a reply arrives.
	 */
	private List<Wuliuxinxi> wuliuxinxis;
	private TextView tv_top_title;
	private String order_id;
	private String goods_name;
	private String goods_image_url;
	private String goods_price;
	private String goods_des;
	private String goods_num;
	private TextView kuaidi_name;
	private TextView kuaidi_danhao;
	private TextView wuliu_goods_name;
	private TextView wuliu_goods_des;
	private TextView wuliu_goods_price;
	private TextView wuliu_goods_num;
	private ImageView wuliu_goods_image;
	private ListView wuliu_listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// All six extras are read as Strings, so the launching Intent must store them as Strings;
		// a missing one yields null, and an Intent with no extras makes getExtras() return null
		// here.
		order_id = extras.getString("order_id");

		goods_name = extras.getString("goods_name");
		goods_image_url = extras.getString("goods_image_url");

		goods_price = extras.getString("goods_price");
		goods_des = extras.getString("goods_des");
		goods_num = extras.getString("goods_num");
		wuliuxinxis = new ArrayList<Wuliuxinxi>();

		kuaidi_name = (TextView) findViewById(R.id.kuaidi_name);
		kuaidi_danhao = (TextView) findViewById(R.id.kuaidi_danhao);

		wuliu_goods_name = (TextView) findViewById(R.id.wuliu_goods_name);
		wuliu_goods_name.setText(goods_name);
		wuliu_goods_des = (TextView) findViewById(R.id.wuliu_goods_des);
		wuliu_goods_des.setText(goods_des);
		wuliu_goods_price = (TextView) findViewById(R.id.wuliu_goods_price);
		wuliu_goods_price.setText(goods_price);
		wuliu_goods_num = (TextView) findViewById(R.id.wuliu_goods_num);
		wuliu_goods_num.setText(goods_num);
		wuliu_goods_image = (ImageView) findViewById(R.id.wuliu_goods_image);

		wuliu_listview = (ListView) findViewById(R.id.wuliu_listview);

		inflater = LayoutInflater.from(this);
		// The adapter is attached while the list is still empty, so getCount returns 0 until the
		// reply triggers notifyDataSetChanged.
		adapter = new MyAdapter();
		wuliu_listview.setAdapter(adapter);
		// The bitmap is applied in the listener rather than bound to a view, so the image appears
		// whenever loading completes; if loading fails, the ImageView keeps its layout default.
		ImageLoader.getInstance().loadImage(goods_image_url,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						wuliu_goods_image.setImageBitmap(loadedImage);
					}
				});
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("物流信息");
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);
		ahc = new AsyncHttpClient();
		// Must be opened before getWuliuxinxi below, since the request reads the "key" entry from
		// this "config" file.
		sp = getSharedPreferences("config", MODE_PRIVATE);
		getWuliuxinxi();

	}

	/**
	 * Sends one POST and fills the screen from its reply; nothing clears wuliuxinxis, so a second
	 * call would append the entries again.
	 */
	private void getWuliuxinxi() {
		String url = "https://shop-api.example/mobile/?act=member_order&op=search_deliver";
		RequestParams params = new RequestParams();
		// Falls back to an empty string when no "key" is stored, and the request is still sent.
		params.add("key", sp.getString("key", ""));
		params.add("order_id", order_id);

		ahc.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				String code;
				try {
					code = response.getString("code");
					// Only a code of 0 is treated as success; any other numeric code leaves the
					// labels and the list unchanged.
					if (Integer.valueOf(code) == 0) {
						JSONObject datas = response.getJSONObject("datas");
						String express_name = datas
								.getString("express_name");
						kuaidi_name.setText(express_name);
						String shipping_code = datas
								.getString("shipping_code");
						kuaidi_danhao.setText(shipping_code);
						JSONArray deliver_info = datas
								.getJSONArray("deliver_info");
						System.out.println(deliver_info.length());
						for (int i = 0; i < deliver_info.length(); i++) {
							String wuliuxinxi_toString = deliver_info
									.getString(i);
							// Each entry is one string with two parts joined by two "&nbsp;"
							// entities, e.g. "A&nbsp;&nbsp;B" gives ["A", "B"], which go to the
							// Wuliuxinxi constructor in that order.
							String[] wuliuxinxi_s = wuliuxinxi_toString
									.split("&nbsp;&nbsp;");
							Wuliuxinxi wuliuxinxi_one = new Wuliuxinxi(
									wuliuxinxi_s[0], wuliuxinxi_s[1]);
							wuliuxinxis.add(wuliuxinxi_one);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println(response.toString());

				// Runs even after a non-zero code or a JSONException, so the list shows whatever
				// entries were added before parsing stopped.
				adapter.notifyDataSetChanged();
			}

			// A failed request only reaches the superclass handler, leaving the courier labels and
			// the list empty.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback:
			finish();

			break;

		default:
			break;
		}

	}
	 public void onResume() {
		    super.onResume();
		     
		    MobclickAgent.onResume(this);
		    }
		    public void onPause() {
		    super.onPause();
		    
		    MobclickAgent.onPause(this);
		    }

	/**
	 * Exposes wuliuxinxis to the ListView, recycling row views through a ViewHolder kept in each
	 * row's tag.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			System.out.println("物流信息有" + wuliuxinxis.size());
			return wuliuxinxis.size();
		}

		@Override
		public Object getItem(int position) {
			return wuliuxinxis.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			System.out.println("------------");
			ViewHolder viewHolder;
			// A new row is inflated and its four child views are looked up once; recycled rows get
			// the holder back from the tag and skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.wuliuxinxi_item, null);
				viewHolder = new ViewHolder();
				viewHolder.wuliulishi_tu = (ImageView) convertView
						.findViewById(R.id.wuliu_lishi_tu);
				viewHolder.ll_xian_2 = (LinearLayout) convertView
						.findViewById(R.id.ll_wuliu_xian2);
				viewHolder.wuliu_dizhi = (TextView) convertView
						.findViewById(R.id.wuliu_dizhi);
				viewHolder.wuliu_shijian = (TextView) convertView
						.findViewById(R.id.wuliu_shijian);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.wuliulishi_tu.setImageResource(R.drawable.wuliu_lishi);
			viewHolder.ll_xian_2.setBackgroundColor(Color.GRAY);
			viewHolder.ll_xian_2.setBackgroundColor(Color.GRAY);
			// 倒序显示，最新的物流信息在最上面
			viewHolder.wuliu_dizhi.setText(wuliuxinxis
					.get(wuliuxinxis.size() - position - 1)
					.getWuliuxinxi_dizhi());
			// With three entries, position 0 reads index 2 and position 2 reads index 0, so the
			// entry appended last in the callback is drawn first.
			viewHolder.wuliu_shijian.setText(wuliuxinxis
					.get(wuliuxinxis.size() - position - 1)
					.getWuliuxinxi_shijian());

			return convertView;
		}

	}

	/**
	 * Caches a row's child views so getView can rebind a recycled row without searching its view
	 * tree.
	 */
	class ViewHolder {
		public ImageView wuliulishi_tu;
		public LinearLayout ll_xian_2;
		public TextView wuliu_dizhi;
		public TextView wuliu_shijian;

	}

}
