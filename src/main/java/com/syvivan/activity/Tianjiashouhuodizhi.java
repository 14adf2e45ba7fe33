/*
 * Collects a recipient name, phone number and detailed address, posts them with the stored login
 * key to the shop's address-add endpoint, and on a zero result code hands the three values back to
 * the calling screen and closes. onCreate must run first because it binds the inputs and creates
 * the HTTP client and the "config" preferences that onClick uses. The reply arrives in the
 * anonymous JsonHttpResponseHandler, which either returns the result or shows a login prompt.
 */
package com.syvivan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalnodor.kanmingba.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Tianjiashouhuodizhi extends Activity implements View.OnClickListener{

	private TextView tv_top_title;
	private ImageView iv_goback;
	private Button querentianjiadizhi;
	private EditText shouhuorenxingming;
	private EditText shoujihaoma;
	private EditText xiangxidizhi;
	private AsyncHttpClient ahc;
	/**
	 * Preferences file "config", read here only for the "key" value sent with each request.
	 */
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tianjiashouhuodizhi);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("新建收货地址");
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);
		querentianjiadizhi = (Button) findViewById(R.id.querentianjiadizhi);
		querentianjiadizhi.setOnClickListener(this);
		shouhuorenxingming = (EditText) findViewById(R.id.shouhuorenxingming);
		shoujihaoma = (EditText) findViewById(R.id.shoujihaoma);
		xiangxidizhi = (EditText) findViewById(R.id.xiangxidizhi);
		ahc = new AsyncHttpClient();
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.querentianjiadizhi:
			String shrxm = shouhuorenxingming.getText().toString().trim();
			String sjhm = shoujihaoma.getText().toString().trim();
			String xxdz = xiangxidizhi.getText().toString().trim();
			// All three fields must be non-empty after trimming; whitespace-only input counts as
			// empty and no request is sent.
			if(TextUtils.isEmpty(sjhm)||TextUtils.isEmpty(shrxm)||TextUtils.isEmpty(xxdz)){
				Toast.makeText(this, "对不起，请填写数据", Toast.LENGTH_SHORT).show();
			}else{
				//访问服务器，上传数据 
				RequestParams params = new RequestParams();
				// When no key is stored it falls back to an empty string, so the request is still
				// sent.
				params.add("key", sp.getString("key", ""));
				params.add("true_name", shrxm);
				// The detailed address fills both area_info and address.
				params.add("area_info", xxdz);
				params.add("address", xxdz);
				params.add("mob_phone", sjhm);
				
				String path = "https://shop.example/mobile/?act=member_address&op=address_add";
				ahc.post(path, params, new JsonHttpResponseHandler(){

					private JSONObject datas;
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							String code = response.getString("code");
							System.out.println("+++++++++++++++"+code); 
							// The code arrives as a string and is compared numerically; only 0
							// counts as success.
							if(Integer.valueOf(code)==0){
								datas = response.getJSONObject("datas");
								// Reading address_id throws JSONException when the field is
								// absent, which skips the result below and leaves the screen open.
								datas.getString("address_id");
								// Reuses the intent that started this screen to carry the entered
								// values back; the caller reads them under the keys xxdz, sjhm and
								// shrxm with result code 102.
								Intent intent = getIntent();
								intent.putExtra("xxdz", xxdz);
								intent.putExtra("sjhm", sjhm);
								intent.putExtra("shrxm", shrxm);
								setResult(102,intent);
								finish();
							}else{
								// Any non-zero code shows a login prompt instead of returning.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), "请登录", Toast.LENGTH_SHORT).show();
									}
								});
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Failures only pass to the base handler, so the screen stays as it is with no
					// message.
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}
				});
			}
			break;
		case R.id.iv_goback:
			finish();
			break;

		default:
			break;
		}
	}
}
