package com.syvivan.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zalnodor.kanmingba.R;

/**
 * "Can I get rich": the zodiac article screen's twin with its own block of articles.
 */
public class WoNengFaCai extends DiFangXiaoRen {

	public WoNengFaCai() {
		xingzuoId = new int[] { 240, 241, 242, 243, 244, 245, 246, 247, 248, 249, 250, 251, 240 };
		xingzuoClassId = 240;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tv_top_title)).setText("我能发财吗");
	}
}
