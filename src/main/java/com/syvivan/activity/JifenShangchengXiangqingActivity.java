/*
 * Shows one points-store item picked from a serialized list passed in the launching Intent, and
 * posts a request to redeem one unit of it. onCreate reads the extras through getIntentExtras
 * before any list access, then fills the name, points, HTML description and image from the entry
 * at list_position. Tapping the buy image sends the saved key, the item id and a quantity of 1. A
 * response code of 0 opens JifenduihuanActivity. The back image finishes the screen.
 */
package com.syvivan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalnodor.kanmingba.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.syvivan.entity.JifenShangpin;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class JifenShangchengXiangqingActivity extends Activity implements
		View.OnClickListener {
	private TextView tv_top_title;
	private ImageView iv_goback;
	private TextView tv_jifengoods_xiangqing_name;
	private TextView tv_jifengoods_xiangqing_price;
	private WebView webView_jifenshangpinxiangqing_des;
	private ImageView iv_jifengoods_xiangqing_image;
	private ImageView iv_jifen_goods_lijigoumai;

	/**
	 * Filled from the Intent extra "list"; list_position, from "position", picks the entry shown
	 * and redeemed.
	 */
	private List<JifenShangpin> list;
	private int list_position;

	private AsyncHttpClient ahc;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifenxiangqing);
		ahc = new AsyncHttpClient();
		// The private "config" preferences supply the "key" sent with the redemption request.
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		tv_top_title = (TextView) this.findViewById(R.id.tv_top_title);
		tv_top_title.setText("积分商品详情");
		iv_goback = (ImageView) this.findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);

		tv_jifengoods_xiangqing_name = (TextView) findViewById(R.id.tv_jifengoods_xiangqing_name);
		tv_jifengoods_xiangqing_price = (TextView) findViewById(R.id.tv_jifengoods_xiangqing_price);
		webView_jifenshangpinxiangqing_des = (WebView) findViewById(R.id.webView_jifenshangpinxiangqing_des);
		iv_jifengoods_xiangqing_image = (ImageView) findViewById(R.id.iv_jifengoods_xiangqing_image);
		iv_jifen_goods_lijigoumai = (ImageView)findViewById(R.id.iv_jifen_goods_lijigoumai);
		// The launching Intent must carry both extras; if it has none, bundle is null and the
		// lookup inside throws before any view is filled.
		getIntentExtras();
		tv_jifengoods_xiangqing_name.setText(list.get(list_position)
				.getPgoods_name());
		tv_jifengoods_xiangqing_price.setText(list.get(list_position)
				.getPgoods_points());
		// With a null base URL, MIME type and encoding, the WebView treats the description as HTML
		// in its default encoding.
		webView_jifenshangpinxiangqing_des.loadDataWithBaseURL(null, list.get(
				list_position).getPgoods_description(), null, null, null);
		// loadImage has no target view, so the bitmap reaches the ImageView only through this
		// callback; a failed load leaves it empty.
		ImageLoader.getInstance().loadImage(
				list.get(list_position).getPgoods_image(),
				new SimpleImageLoadingListener() {
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						iv_jifengoods_xiangqing_image
								.setImageBitmap(loadedImage);
					}
				});
		
		iv_jifen_goods_lijigoumai.setOnClickListener(this);
	}

	private void getIntentExtras() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (list != null) {
			list.clear();
		}
		// Unchecked cast: the extra must hold a List of JifenShangpin. getInt returns 0 if
		// "position" is absent, which selects the first item.
		list = (List<JifenShangpin>) bundle.getSerializable("list");
		list_position = bundle.getInt("position");
	}

	@Override
	public void onClick(View v) {
		// Both the buy image and the back image use this activity as their click listener, so the
		// view id picks the action.
		switch (v.getId()) {
		case R.id.iv_jifen_goods_lijigoumai:
			tianjiaGouwuche();
			break;
		case R.id.iv_goback:
			this.finish();
			break;
		default:
			break;
		}
	}

	private void tianjiaGouwuche() {
		RequestParams ajaxParams = new RequestParams();
		// Falls back to an empty string when no key has been saved.
		ajaxParams.add("key", sp.getString("key", ""));
		ajaxParams.add("pgid", list.get(list_position).getPgoods_id());
		// Each tap requests exactly one unit; repeated taps send repeated requests.
		ajaxParams.add("quantity", "1");
		ahc.post("https://shop.example/mobile/?act=member_voucher&op=add", ajaxParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// "code" is read as a string and parsed. For example, "0" opens the
							// redemption screen, any other number keeps the user here, and a
							// missing field raises JSONException, which is only logged.
							String code = response.getString("code");
							if (Integer.valueOf(code) == 0) {
								Intent intent = new Intent(
										getApplicationContext(),
										JifenduihuanActivity.class);
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Failures are passed to the superclass only, so the user sees no message.
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
				});
	}
	
	public void onResume() {
		super.onResume();
		// Paired with onPause for the analytics agent's screen timing, as in the store list
		// activity.
		MobclickAgent.onResume(this); // 在Activity的onResume中调用，用于统计Activity
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 在Activity的onPause中调用，用于统计Activiy
	}
}
