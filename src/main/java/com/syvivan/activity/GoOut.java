package com.syvivan.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zalnodor.kanmingba.R;

/**
 * The travel categories: the love screen's twin for its own category list.
 */
public class GoOut extends LoveActivity {

	public GoOut() {
		className = "travel";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tv_top_title)).setText("出行");
	}
}
