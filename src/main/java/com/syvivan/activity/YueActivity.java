/*
 * Shows the member's balance and the red packets added to it, and sends a withdrawal request from
 * the tixian button. load posts with the login key, writes the balance text and rebuilds claimed
 * as HongbaoYue objects for the adapter. A withdrawal reply is shown as a toast, then load runs
 * again so the balance reflects the result.
 */
package com.syvivan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.syvivan.activity.base.MemberActivity;
import com.syvivan.adapter.RowsAdapter;
import com.syvivan.entity.ConstantValue;
import com.syvivan.entity.HongbaoYue;
import com.zalnodor.kanmingba.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's balance and the red packets claimed into it; withdrawing takes the balance out.
 */
public class YueActivity extends MemberActivity implements View.OnClickListener {

	private List<HongbaoYue> claimed = new ArrayList<HongbaoYue>();
	private RowsAdapter<HongbaoYue> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yue);
		findViewById(R.id.tixian).setOnClickListener(this);
		adapter = new RowsAdapter<HongbaoYue>(claimed) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = getLayoutInflater().inflate(R.layout.yue_item, null);
				// claimed and rows are the same list, since claimed was passed to the adapter.
				HongbaoYue hongbao = claimed.get(position);
				((TextView) view.findViewById(R.id.hongbao_yue_name)).setText(hongbao.getRed_name());
				((TextView) view.findViewById(R.id.hongbao_yue_time)).setText(hongbao.getAdd_time());
				((TextView) view.findViewById(R.id.hongbao_yue_price)).setText("+" + hongbao.getRed_price());
				return view;
			}
		};
		((ListView) findViewById(R.id.hongbaojilu_list)).setAdapter(adapter);
		load();
	}

	@Override
	protected void load() {
		ahc.post(ConstantValue.URL_GETYUE_XINXI, key(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// Unlike the other member lists, no code check is made; a reply without datas,
					// money or lists throws, and the exception is only printed.
					JSONObject datas = response.getJSONObject("datas");
					((TextView) findViewById(R.id.tv_yue)).setText("余额：￥" + datas.getString("money"));
					claimed.clear();
					JSONArray lists = datas.getJSONArray("lists");
					for (int i = 0; i < lists.length(); i++) {
						JSONObject h = lists.getJSONObject(i);
						// Each of the nine fields is read with getString, so a row missing any of
						// them stops the loop there, leaving the earlier rows in claimed without a
						// redraw.
						claimed.add(new HongbaoYue(h.getString("id"), h.getString("red_id"), h.getString("user_id"),
								h.getString("add_time"), h.getString("falg"), h.getString("red_name"),
								h.getString("red_price"), h.getString("red_img"), h.getString("red_type")));
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		ahc.post(ConstantValue.URL_ZHIFUBAOTIXIAN, key(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					Toast.makeText(YueActivity.this, response.getString("code").equals("0") ? "提现成功"
							: response.getJSONObject("datas").getString("error"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the try, so the balance is fetched again whether the withdrawal
				// succeeded, failed or its reply could not be parsed.
				load();
			}
		});
	}
}
