package com.syvivan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.zalnodor.kanmingba.R;

/**
 * Shows a reading's article, handed over as HTML in the extra "detail".
 */
public class AllCeShiDetail extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_ce_shi_detail);
		WebView webView = (WebView) findViewById(R.id.allceshidetailwebView);
		webView.loadDataWithBaseURL(null, getIntent().getStringExtra("detail"), "text/html", "UTF-8", null);
	}
}
