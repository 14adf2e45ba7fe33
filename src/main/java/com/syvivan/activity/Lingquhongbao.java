/*
 * Adds up the red_price strings of the claimed packets passed in "hongbaos" and shows the total
 * with two decimals.
 */
package com.syvivan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.syvivan.entity.Hongbao;
import com.zalnodor.kanmingba.R;

import java.util.List;

/**
 * The red packets just claimed (extra "hongbaos"): their sum.
 */
public class Lingquhongbao extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lingquhongbao);
		double sum = 0;
		for (Hongbao hongbao : (List<Hongbao>) getIntent().getSerializableExtra("hongbaos")) {
			// Prices "5" and "2.5" give 7.5, which is shown as "7.50元".
			sum += Double.parseDouble(hongbao.getRed_price());
		}
		((TextView) findViewById(R.id.hongbaojinge)).setText(String.format("%.2f元", sum));
	}
}
