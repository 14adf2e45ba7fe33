/*
 * Shows a tarot-card screen for the category passed in through the intent's title and class_id
 * extras. Tapping the meiriyice image turns the meiriyiceone card face up and only then registers
 * it for clicks, so the card opens EveryClassMeiriyiceDetail, with the same title and class id,
 * only after that first tap.
 */
package com.syvivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnodor.kanmingba.R;
import com.umeng.analytics.MobclickAgent;
import com.syvivan.utils.GetIpAddress;

import org.json.JSONObject;

public class EveryClassMeiriyice extends Activity implements View.OnClickListener {

	private TextView tv_top_title;
	private JSONObject json;
	private SharedPreferences sp;
	private ImageView iv_goback;
	private ImageView meiriyice;
	private ImageView meiriyices;
	private String ids;
	private String title;
	private TextView everytesttitle;
	private TextView everytesteverytitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.everyday_test);

		// No connectivity only shows a warning; the screen still opens.
		String localip = GetIpAddress.getLocalIpAddress();
		if (localip == null) {
			Toast.makeText(getApplicationContext(), "网络异常，请检查你的网络", Toast.LENGTH_LONG).show();
		}
		// 获取传递过来的标题和分类id
		sp = getSharedPreferences("config", MODE_PRIVATE);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText(title);
		// Kept as a string and passed on unchanged to the detail screen.
		ids = intent.getStringExtra("class_id");
		everytesttitle = (TextView) findViewById(R.id.everytesttitle);
		everytesttitle.setVisibility(View.GONE);

		everytesteverytitle = (TextView) findViewById(R.id.everytesteverytitle);
		// The heading is the passed title followed by 塔罗指引; the separate title line above is
		// hidden.
		everytesteverytitle.setText(title + "塔罗指引");
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);

		meiriyice = (ImageView) findViewById(R.id.meiriyice);
		meiriyice.setOnClickListener(this);

		meiriyices = (ImageView) findViewById(R.id.meiriyiceone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback:
			finish();
			break;

		case R.id.meiriyice:
			// Registering the listener here rather than in onCreate keeps the card from opening
			// details before it is turned; repeated taps just set the same image and listener
			// again.
			meiriyices.setImageResource(R.drawable.meiriyicezhengmian);
			meiriyices.setOnClickListener(this);
			break;

		case R.id.meiriyiceone:

			// 只能对抽为正面的才能进入详情
			Intent intent = new Intent(this, EveryClassMeiriyiceDetail.class);
			// Forwards the title and class id this screen received.
			intent.putExtra("title", title);
			intent.putExtra("class_id", ids);
			startActivity(intent);

			break;

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
