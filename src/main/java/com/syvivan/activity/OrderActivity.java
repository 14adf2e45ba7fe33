/*
 * Shows orders in four swipeable pages, titled 全部, 未付款, 待发货 and 待收货, each backed by a fragment in
 * a ViewPager. Each tab row jumps the pager to a fixed index from 0 to 3. The page listener
 * recolors the tab labels and changes the top title to match, so the list order in init must match
 * the tab indices. findById has to run before init, because init uses the pager and its listener
 * uses the label views.
 */
package com.syvivan.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnodor.kanmingba.R;
import com.umeng.analytics.MobclickAgent;
import com.syvivan.adapter.FragmentAdapter;
import com.syvivan.fragment.base.AllFragment;
import com.syvivan.fragment.base.DaifahuoFragment;
import com.syvivan.fragment.base.DaishouhuoFragment;
import com.syvivan.fragment.base.UnpaidFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends FragmentActivity implements View.OnClickListener {
	private TextView id_all_tv, id_unpaid_tv, id_daifahuo_tv, id_daishouhuo_tv;
	private TextView tv_top_title;
	private ViewPager mViewPager;
	private ImageView iv_goback;

	private FragmentAdapter mFragmentAdapter;
	/**
	 * Pages in pager order; position i in this list is the page shown for tab index i.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private AllFragment allFg;
	private UnpaidFragment unpaidFg;
	private DaifahuoFragment daifahuoFg;
	private DaishouhuoFragment daishouhuoFg;

	private LinearLayout all_ll, unpaid_ll, daifahuo_ll, daishouhuo_ll;
	private int currentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		tv_top_title = (TextView)findViewById(R.id.tv_top_title);
		// Preset to the first page's title, matching the page selected in init.
		tv_top_title.setText("全部");
		iv_goback = (ImageView)findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);
		findById();
		init();

		// The indices below must match the order in which fragments are added to mFragmentList in
		// init.
		all_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mViewPager.setCurrentItem(0);
			}
		});
		unpaid_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mViewPager.setCurrentItem(1);
			}
		});
		daifahuo_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mViewPager.setCurrentItem(2);
			}
		});
		daishouhuo_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mViewPager.setCurrentItem(3);
			}
		});

	}

	private void findById() {
		id_all_tv = (TextView) findViewById(R.id.id_all_tv);
		id_unpaid_tv = (TextView) findViewById(R.id.id_unpaid_tv);
		id_daifahuo_tv = (TextView) findViewById(R.id.id_daifahuo_tv);
		id_daishouhuo_tv = (TextView) findViewById(R.id.id_daishouhuo_tv);

		mViewPager = (ViewPager) findViewById(R.id.id_order_vp);

		all_ll = (LinearLayout) findViewById(R.id.id_tab_all_ll);
		unpaid_ll = (LinearLayout) findViewById(R.id.id_tab_unpaid_ll);
		daifahuo_ll = (LinearLayout) findViewById(R.id.id_tab_daifahuo_ll);
		daishouhuo_ll = (LinearLayout) findViewById(R.id.id_tab_daishouhuo_ll);
	}

	private void init() {
		allFg = new AllFragment();
		unpaidFg = new UnpaidFragment();
		daifahuoFg = new DaifahuoFragment();
		daishouhuoFg = new DaishouhuoFragment();

		mFragmentList.add(allFg);
		mFragmentList.add(unpaidFg);
		mFragmentList.add(daifahuoFg);
		mFragmentList.add(daishouhuoFg);
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				mFragmentList);
		mViewPager.setAdapter(mFragmentAdapter);
		mViewPager.setCurrentItem(0);
		// The listener is the only place where the title and tab colors change after onCreate.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int i) {
				// All four labels go back to black first, so only the selected tab stays blue. For
				// example, moving from page 0 to page 2 turns the first label black and the third
				// blue, and the title becomes 待发货.
				resetTextView();
				switch (i) {
				case 0:
					id_all_tv.setTextColor(Color.BLUE);
					tv_top_title.setText("全部");
					break;
				case 1:
					id_unpaid_tv.setTextColor(Color.BLUE);
					tv_top_title.setText("未付款");
					break;
				case 2:
					id_daifahuo_tv.setTextColor(Color.BLUE);
					tv_top_title.setText("待发货");
					break;
				case 3:
					id_daishouhuo_tv.setTextColor(Color.BLUE);
					tv_top_title.setText("待收货");
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {
				// Prints a marker line to standard output on each scroll-state change; nothing
				// else happens here.
				System.out.println("+++++++++++++++++++");
			}
		});
	}

	/**
	 * Sets every tab label to black; it is called before the newly selected label is highlighted.
	 */
	private void resetTextView() {
		id_all_tv.setTextColor(Color.BLACK);
		id_unpaid_tv.setTextColor(Color.BLACK);
		id_daifahuo_tv.setTextColor(Color.BLACK);
		id_daishouhuo_tv.setTextColor(Color.BLACK);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back arrow is the only view registered with this listener, and tapping it closes the
		// screen.
		case R.id.iv_goback:
			finish();
			break;
		default:
			break;

		}

	}
	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking for this screen, closed by the matching onPause call.
		MobclickAgent.onResume(this);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
