/*
 * Shows one goods item fetched by the goods_id extra and lets the member set a quantity, add the
 * item to the cart or save it as a favourite. The detail request fills every view through show()
 * once code "0" comes back. The quantity lives only in the edit field: count() reads it, and the
 * minus and plus buttons write it back. The cart and favourite requests both start from member(),
 * which adds goods_id to the key() params. send() reports the outcome in a toast.
 */
package com.syvivan.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvivan.activity.base.MemberActivity;
import com.syvivan.entity.ConstantValue;
import com.zalnodor.kanmingba.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One goods item (extra "goods_id"): picture, name, views, sales, price and description; the
 * quantity, and adding it to the cart or the favourites.
 */
public class ShangpinxiangqingActivity extends MemberActivity implements View.OnClickListener {

	private String goods_id;
	private EditText et_goods_xiangqing_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangpinxiangqing);
		goods_id = getIntent().getStringExtra("goods_id");
		et_goods_xiangqing_num = (EditText) findViewById(R.id.et_goods_xiangqing_num);
		for (int id : new int[] { R.id.iv_goback, R.id.bt_xiangqing_jian, R.id.bt_xiangqing_jia,
				R.id.iv_goods_xiangqing_gouwuche, R.id.tv_goods_xiangqing_shoucang }) {
			findViewById(id).setOnClickListener(this);
		}
		// goods_id is appended to the URL rather than sent as a parameter.
		ahc.post(ConstantValue.URL_GOODS_DETAIL + goods_id, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (response.getString("code").equals("0")) {
						show(response.getJSONObject("datas"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * getString throws when a key is missing, which leaves every later view unset.
	 */
	private void show(JSONObject goods) throws JSONException {
		((TextView) findViewById(R.id.tv_top_title)).setText(goods.getString("goods_name"));
		((TextView) findViewById(R.id.tv_goods_xiangqing_name)).setText(goods.getString("goods_name"));
		((TextView) findViewById(R.id.tv_liulanliang)).setText("浏览量：" + goods.getString("goods_click"));
		((TextView) findViewById(R.id.tv_xiaoliang)).setText("销量：" + goods.getString("goods_salenum"));
		((TextView) findViewById(R.id.tv_jianjie)).setText(goods.getString("goods_jingle"));
		((TextView) findViewById(R.id.tv_goods_xiangqing_price)).setText("￥" + goods.getString("goods_price"));
		((TextView) findViewById(R.id.tv_shejizhe)).setText("美术设计" + goods.getString("goods_shejizhe"));
		ImageLoader.getInstance().displayImage(goods.getString("goods_image_url"),
				(ImageView) findViewById(R.id.iv_goods_xiangqing_image));
		((WebView) findViewById(R.id.webView_shangpinxiangqing_des)).loadDataWithBaseURL(null,
				goods.getString("goods_body"), "text/html", "UTF-8", null);
	}

	/**
	 * The field must hold a whole number, since parseInt throws otherwise. 0 and negative numbers
	 * read as 1.
	 */
	private int count() {
		return Math.max(1, Integer.parseInt(et_goods_xiangqing_num.getText().toString()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback:
			finish();
			break;
		case R.id.bt_xiangqing_jian:
			// "1" gives max(1, 0) = 1 and stays 1, while "3" becomes 2.
			et_goods_xiangqing_num.setText(String.valueOf(Math.max(1, count() - 1)));
			break;
		case R.id.bt_xiangqing_jia:
			// "0" reads as 1, so it becomes 2.
			et_goods_xiangqing_num.setText(String.valueOf(count() + 1));
			break;
		case R.id.iv_goods_xiangqing_gouwuche:
			RequestParams cart = member();
			// Only the cart request carries a quantity; the favourite request sends goods_id
			// alone.
			cart.put("quantity", String.valueOf(count()));
			send(ConstantValue.URL_GOODS_CART, cart, "已加入购物车");
			break;
		case R.id.tv_goods_xiangqing_shoucang:
			send(ConstantValue.URL_GOODS_SHOUCANG, member(), "收藏成功");
			break;
		}
	}

	private RequestParams member() {
		RequestParams params = key();
		params.put("goods_id", goods_id);
		return params;
	}

	/** Posts the request and tells the user how it went. */
	private void send(String url, RequestParams params, final String done) {
		ahc.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// On code "0" the toast shows the done text; otherwise it shows datas.error.
					Toast.makeText(ShangpinxiangqingActivity.this, response.getString("code").equals("0") ? done
							: response.getJSONObject("datas").getString("error"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
