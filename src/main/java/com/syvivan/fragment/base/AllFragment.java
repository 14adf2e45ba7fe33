package com.syvivan.fragment.base;

import com.zalnodor.kanmingba.R;

/**
 * The orders tab of all the member's orders.
 */
public class AllFragment extends DaifahuoFragment {

	public AllFragment() {
		layout = R.layout.activity_tab_all_order;
		list = R.id.alldingdan;
		orderState = "";
	}
}
