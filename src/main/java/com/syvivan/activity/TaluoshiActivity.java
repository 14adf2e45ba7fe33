/*
 * Hosts three tarot reader lists as pages of a ViewPager under a row of three tabs. findById must
 * run before init, because init attaches the adapter and the page listener to the mViewPager that
 * findById looks up. Tapping a tab layout moves the pager to index 0, 1 or 2, and each page change
 * recolors the tabs so only the selected one is blue. onResume and onPause report the screen to
 * Umeng analytics.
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
import com.syvivan.fragment.base.TaluoshiBrowseFragment;
import com.syvivan.fragment.base.TaluoshiComprehensiveFragment;
import com.syvivan.fragment.base.TaluoshiSalesFragment;

import java.util.ArrayList;
import java.util.List;

public class TaluoshiActivity extends FragmentActivity {

    /** TextView获取*/
    private TextView mTabComprehensiveTv, mTabSalesTv, mTabBrowseTv;
    
    /** LinearLayout获取*/
    private LinearLayout comprehensiveLL, salesLL, browseLL;
    
    /** ViewPager获取*/
    protected ViewPager mViewPager;
    
    /** Fragment获取*/
    private TaluoshiComprehensiveFragment mComprehensiveFg;
    private TaluoshiSalesFragment mSalesFg;
    private TaluoshiBrowseFragment mBrowseFg;
    /**
     * init fills this list in the order comprehensive, sales, browse. That is the same order as
     * the indices 0, 1, 2 used by the tab clicks and the page switch.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private FragmentAdapter mFragmentAdapter;
    
    /** 当前的ViewPager位置*/
    private int currentIndex;
    
    
	private ImageView iv_goback;
	private TextView tv_top_title;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_taluoshi);
        findById();
        init();
        comprehensiveLL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
			}
		});
        salesLL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
			}
		});
        browseLL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mViewPager.setCurrentItem(2);
			}
		});
    }
    
    //获取控件
    private void findById(){
    	tv_top_title= (TextView) findViewById(R.id.tv_top_title);
    	tv_top_title.setText("塔罗师");
    	iv_goback= (ImageView) findViewById(R.id.iv_goback);
    	// Tapping the back arrow finishes this activity.
    	iv_goback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
        mTabComprehensiveTv = (TextView) findViewById(R.id.id_comprehensive_tv);
        mTabSalesTv = (TextView) findViewById(R.id.id_sales_tv);
        mTabBrowseTv = (TextView) findViewById(R.id.id_browse_tv);
       
        mTabComprehensiveTv.setText("综合排序");
        mTabSalesTv.setText("人气排序");
        mTabBrowseTv.setText("我附近的塔罗师");
        
        mViewPager = (ViewPager) findViewById(R.id.id_page_vp);
        
        comprehensiveLL = (LinearLayout) findViewById(R.id.id_tab_comprehensive_ll);
        salesLL = (LinearLayout) findViewById(R.id.id_tab_sales_ll);
        browseLL = (LinearLayout) findViewById(R.id.id_tab_browse_ll);
    }
    
    private void init(){
        mComprehensiveFg = new TaluoshiComprehensiveFragment();
        mSalesFg = new TaluoshiSalesFragment();
        mBrowseFg = new TaluoshiBrowseFragment();
        mFragmentList.add(mComprehensiveFg);
        mFragmentList.add(mSalesFg);
        mFragmentList.add(mBrowseFg);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mFragmentAdapter);
        // This selection happens before the page listener is attached, so it does not reach
        // onPageSelected. The first tab keeps its starting color until a page change.
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				// Resetting all three tabs to black first means only the newly selected one ends
				// up blue. For example, moving from page 0 to page 2 turns the first tab black and
				// the third blue.
				resetTextView();
	             switch (position) {
	             case 0:{
	                 mTabComprehensiveTv.setTextColor(Color.BLUE);
	                 break;
	             }
	             case 1:{
	                 mTabSalesTv.setTextColor(Color.BLUE);
	                 break;
	             }
	             case 2:{
	            	 mTabBrowseTv.setTextColor(Color.BLUE);
	                 break;
	             }
	             }
			}
			
			// Scroll progress is ignored; only a completed selection changes the tab colors.
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
    }
    
    private void resetTextView(){
    	mTabComprehensiveTv.setTextColor(Color.BLACK);
    	mTabSalesTv.setTextColor(Color.BLACK);
    	mTabBrowseTv.setTextColor(Color.BLACK);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each onResume report pairs with the onPause call below, so the analytics session covers
        // only the time this screen is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
