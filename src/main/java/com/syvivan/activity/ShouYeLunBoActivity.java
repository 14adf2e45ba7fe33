package com.syvivan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.zalnodor.kanmingba.R;

/**
 * Shows the web page of a home banner (extra "content": its URL).
 */
public class ShouYeLunBoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shou_ye_lun_bo);
		((WebView) findViewById(R.id.shouyelunboWebView)).loadUrl(getIntent().getStringExtra("content"));
	}
}
