/*
 * Shows how many red packets wait for the member and claims them in one request. The list comes
 * from the "hongbaos" extra when a caller passes one. Otherwise it comes from a server fetch that
 * builds one Hongbao per entry. Both paths end in show(). Opening posts the claim with only the
 * key() params, and on code "0" passes the same list on to Lingquhongbao and closes this screen.
 */
package com.syvivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.syvivan.activity.base.MemberActivity;
import com.syvivan.entity.ConstantValue;
import com.syvivan.entity.Hongbao;
import com.zalnodor.kanmingba.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The red packets that wait for the member (extra "hongbaos", else fetched here); opening them
 * claims them all and shows their sum in Lingquhongbao.
 */
public class HongBaoActivity extends MemberActivity implements View.OnClickListener {

	private List<Hongbao> hongbaos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hong_bao);
		findViewById(R.id.dakaihongbao).setOnClickListener(this);
		// This cast is unchecked, so the extra must hold a List<Hongbao>.
		hongbaos = (List<Hongbao>) getIntent().getSerializableExtra("hongbaos");
		if (hongbaos != null) {
			show();
			// Returning here skips the server fetch when the caller already supplied the packets.
			return;
		}
		// The empty list comes first, so show() and a tap made before the response both see zero
		// packets.
		hongbaos = new ArrayList<Hongbao>();
		ahc.post(ConstantValue.URL_GET_HONGBAO, key(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					JSONArray lists = response.getJSONObject("datas").getJSONArray("lists");
					for (int i = 0; i < lists.length(); i++) {
						JSONObject h = lists.getJSONObject(i);
						// A missing key throws and ends the loop. The packets read before it stay,
						// and show() still runs with them.
						hongbaos.add(new Hongbao(h.getString("id"), h.getString("red_id"), h.getString("user_id"),
								h.getString("add_time"), h.getString("falg"), h.getString("red_name"),
								h.getString("red_price"), h.getString("red_img"), h.getString("red_type")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				show();
			}
		});
	}

	private void show() {
		((TextView) findViewById(R.id.hongbaoshuliang)).setText("您有" + hongbaos.size() + "个红包待领取");
	}

	@Override
	public void onClick(View v) {
		ahc.post(ConstantValue.URL_LINGQUHONGBAO, key(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (response.optString("code").equals("0")) {
					Intent opened = new Intent(HongBaoActivity.this, Lingquhongbao.class);
					opened.putExtra("hongbaos", (Serializable) hongbaos);
					startActivity(opened);
					finish();
				}
			}
		});
	}
}
