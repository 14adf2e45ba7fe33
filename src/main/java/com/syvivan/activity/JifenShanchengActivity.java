/*
 * Builds a three-page points-store screen: a ViewPager holding three fragments, a row of tab
 * headers that jump to a page when tapped, and tab labels recolored whenever the selected page
 * changes. onCreate must run findById before init and before wiring the tab clicks, because both
 * use views that stay null until looked up there. Page indices 0, 1 and 2 tie together the
 * fragment list order, the three click listeners and the cases in onPageSelected.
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
import com.syvivan.activity.base.JifenBrowseFragment;
import com.syvivan.activity.base.JifenSalesFragment;
import com.syvivan.adapter.FragmentAdapter;
import com.syvivan.fragment.base.JifenComprehensiveFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分
 * 
 * @Description: 积分商城Activity
 */

public class JifenShanchengActivity extends FragmentActivity {
	private TextView tv_top_title;
	private ImageView iv_goback;
	private LinearLayout comprehensiveLL;
	private LinearLayout salesLL;
	private LinearLayout browseLL;

	private TextView mTabComprehensiveTv; // TextView 显示
	private TextView mTabSalesTv;
	private TextView mTabBrowseTv;

	private ViewPager mViewPager; // ViewPager

	/**
	 * The order of add calls in init fixes each fragment's page index, and the click listeners and
	 * the onPageSelected switch assume that order.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private JifenComprehensiveFragment mComprehensiveFg;
	private JifenSalesFragment mSalesFg;
	private JifenBrowseFragment mBrowseFg;

	private FragmentAdapter mFragmentAdapter;
	private int currentIndex; // 当前页卡编号

	// 初始化
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taluoshi);
		// Must come before init and the listeners below, which use mViewPager and the tab layouts
		// that this call assigns.
		findById();
		init();
		// 积分商城综合排序
		comprehensiveLL.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Only changes the page; the label colors are updated by the page change listener
				// in init when the page actually changes.
				mViewPager.setCurrentItem(0);
			}
		});
		// 积分商城兑换量点击事件
		salesLL.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
			}
		});
		// 积分商城积分值点击
		browseLL.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mViewPager.setCurrentItem(2);
			}
		});
	}

	// 页面初始化
	private void findById() {
		tv_top_title = (TextView) this.findViewById(R.id.tv_top_title);
		tv_top_title.setText("积分商城");
		iv_goback = (ImageView) this.findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the activity is the only back navigation wired here.
				JifenShanchengActivity.this.finish();
			}
		});
		mTabComprehensiveTv = (TextView) findViewById(R.id.id_comprehensive_tv);
		mTabSalesTv = (TextView) findViewById(R.id.id_sales_tv);
		mTabBrowseTv = (TextView) findViewById(R.id.id_browse_tv);
		mTabComprehensiveTv.setText("综合排序");
		mTabSalesTv.setText("兑换量");
		mTabBrowseTv.setText("积分值");
		mViewPager = (ViewPager) findViewById(R.id.id_page_vp);
		comprehensiveLL = (LinearLayout) findViewById(R.id.id_tab_comprehensive_ll);
		salesLL = (LinearLayout) findViewById(R.id.id_tab_sales_ll);
		browseLL = (LinearLayout) findViewById(R.id.id_tab_browse_ll);
	}

	private void init() {
		// 初始化三个页面
		mComprehensiveFg = new JifenComprehensiveFragment(); // 综合排序
		mSalesFg = new JifenSalesFragment(); // 兑换量
		mBrowseFg = new JifenBrowseFragment(); // 积分值

		// 将页面添加进Fragment页面存储器中
		mFragmentList.add(mComprehensiveFg); // 综合排序
		mFragmentList.add(mSalesFg); // 兑换量
		mFragmentList.add(mBrowseFg); // 积分值

		// The adapter receives the shared list, so its pages are the three fragments in insertion
		// order.
		mFragmentAdapter = new FragmentAdapter(this.getSupportFragmentManager(), mFragmentList);
		mViewPager.setAdapter(mFragmentAdapter);
		mViewPager.setCurrentItem(0); // 当前显示为综合排序
		// Registered after the setCurrentItem(0) call above, so that initial selection does not go
		// through this listener.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Clears every label first so only one stays highlighted; for example, moving from
				// page 0 to page 2 turns all three black, then only the third blue.
				resetTextView();
				switch (position) {
				case 0:
					mTabComprehensiveTv.setTextColor(Color.BLUE);
					break;
				case 1:
					mTabSalesTv.setTextColor(Color.BLUE);
					break;
				case 2:
					mTabBrowseTv.setTextColor(Color.BLUE);
					break;
				// With three fragments only positions 0 to 2 arrive, so this branch leaves every
				// label black.
				default:
					break;
				}
			}

			// Scroll progress and drag state are not used; only the final selection matters.
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	// 设置TextView字颜色
	private void resetTextView() {
		mTabComprehensiveTv.setTextColor(Color.BLACK);
		mTabSalesTv.setTextColor(Color.BLACK);
		mTabBrowseTv.setTextColor(Color.BLACK);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics agent can measure how long this screen
		// is visible.
		MobclickAgent.onResume(this); // 在Activity的onResume中调用，用于统计Activity
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 在Activity的onPause中调用，用于统计Activiy
	}
}
