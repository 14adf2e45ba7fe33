package com.syvivan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.zalnodor.kanmingba.R;

/**
 * Shows one help topic, handed over as HTML in the extra "content".
 */
public class BangNiChanShiDetail extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bang_ni_chan_shi_detail);
		WebView webView = (WebView) findViewById(R.id.bangnichanshiWebView);
		webView.loadDataWithBaseURL(null, getIntent().getStringExtra("content"), "text/html", "UTF-8", null);
	}
}
