package com.syvivan.fragment.base;

import com.zalnodor.kanmingba.R;

/**
 * The orders tab of the member's unpaid orders.
 */
public class UnpaidFragment extends DaifahuoFragment {

	public UnpaidFragment() {
		layout = R.layout.activity_tab_unpaid;
		list = R.id.weifukuan;
		orderState = "10";
	}
}
