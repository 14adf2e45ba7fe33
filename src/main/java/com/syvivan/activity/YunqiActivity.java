/*
 * Shows the luck tab layout and opens TaluoshiActivity when its tarot-reader view is tapped;
 * nothing is loaded or kept.
 */
package com.syvivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalnodor.kanmingba.R;

/**
 * The luck tab: leads to the tarot readers.
 */
public class YunqiActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luntan);
		findViewById(R.id.yunqin_taluoshi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The outer class's this is needed, since a bare this inside the listener is the
				// listener.
				startActivity(new Intent(YunqiActivity.this, TaluoshiActivity.class));
			}
		});
	}
}
