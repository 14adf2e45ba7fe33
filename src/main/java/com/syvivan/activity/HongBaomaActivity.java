/*
 * Claims one red packet by a typed code. The confirm button posts the trimmed code with the key()
 * params and shows the result in a toast. The cancel button closes the screen.
 */
package com.syvivan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.syvivan.activity.base.MemberActivity;
import com.syvivan.entity.ConstantValue;
import com.zalnodor.kanmingba.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Claims a red packet by its code.
 */
public class HongBaomaActivity extends MemberActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hong_bao_ma);
		findViewById(R.id.lingqu_ib_queding).setOnClickListener(this);
		findViewById(R.id.lingqu_ib_quxiao).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this handler, so any view other than cancel counts as confirm.
		if (v.getId() == R.id.lingqu_ib_quxiao) {
			finish();
			return;
		}
		RequestParams params = key();
		params.put("red_code", ((EditText) findViewById(R.id.lingqu_et_hongbaoma)).getText().toString().trim());
		ahc.post(ConstantValue.URL_GETHONGBAO_BY_HONGBAOMA, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// datas is read before the code is checked. A response without a datas object
					// ends in the catch, and no toast is shown.
					JSONObject datas = response.getJSONObject("datas");
					// Success shows the packet's price with the 元 suffix; failure shows the
					// server's error text.
					Toast.makeText(HongBaomaActivity.this, response.getString("code").equals("0")
							? "领取成功：" + datas.getString("red_price") + "元" : datas.getString("error"),
							Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
