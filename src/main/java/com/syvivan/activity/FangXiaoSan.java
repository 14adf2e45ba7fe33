package com.syvivan.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zalnodor.kanmingba.R;

/**
 * "Guard against a third party": the zodiac article screen's twin with its own block of articles.
 */
public class FangXiaoSan extends DiFangXiaoRen {

	public FangXiaoSan() {
		xingzuoId = new int[] { 279, 280, 281, 282, 283, 284, 285, 286, 287, 288, 289, 290, 279 };
		xingzuoClassId = 279;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tv_top_title)).setText("防小三");
	}
}
