package com.syvivan.activity.base;

import com.syvivan.fragment.base.JifenComprehensiveFragment;

/**
 * The points mall's goods by exchange count.
 */
public class JifenSalesFragment extends JifenComprehensiveFragment {

	public JifenSalesFragment() {
		sort = "&key=1";
	}
}
