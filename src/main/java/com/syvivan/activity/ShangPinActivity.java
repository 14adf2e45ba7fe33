package com.syvivan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.syvivan.adapter.FragmentAdapter;
import com.syvivan.fragment.base.BrowseFragment;
import com.syvivan.fragment.base.ComprehensiveFragment;
import com.syvivan.fragment.base.SalesFragment;
import com.zalnodor.kanmingba.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods of one category (extra "gc_id", which the fragments read) in three orders: the tarot
 * readers' screen with the goods fragments in its pager.
 */
public class ShangPinActivity extends TaluoshiActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tv_top_title)).setText("商品");
		((TextView) findViewById(R.id.id_sales_tv)).setText("销量排序");
		((TextView) findViewById(R.id.id_browse_tv)).setText("人气排序");
		List<Fragment> goods = new ArrayList<Fragment>();
		goods.add(new ComprehensiveFragment());
		goods.add(new SalesFragment());
		goods.add(new BrowseFragment());
		mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), goods));
	}
}
