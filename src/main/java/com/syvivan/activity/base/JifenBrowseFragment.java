package com.syvivan.activity.base;

import com.syvivan.fragment.base.JifenComprehensiveFragment;

/**
 * The points mall's goods by points, fewest first.
 */
public class JifenBrowseFragment extends JifenComprehensiveFragment {

	public JifenBrowseFragment() {
		sort = "&key=2";
	}
}
