// Stand-in for the InfiniteIndicator carousel library, which no registry serves: shows one slide at
// a time and, while auto scroll runs, moves to the next every few seconds, round and round.
package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.lightsky.infiniteindicator.slideview.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

public class InfiniteIndicatorLayout extends FrameLayout {

	public enum IndicatorPosition {
		Right_Bottom
	}

	private static final long INTERVAL = 3000;
	private final List<BaseSliderView> sliders = new ArrayList<BaseSliderView>();
	private int current;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			show(current + 1);
			postDelayed(this, INTERVAL);
		}
	};

	public InfiniteIndicatorLayout(Context context) {
		super(context);
	}

	public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addSlider(BaseSliderView slider) {
		sliders.add(slider);
		if (sliders.size() == 1) {
			show(0);
		}
	}

	public void startAutoScroll() {
		removeCallbacks(next);
		postDelayed(next, INTERVAL);
	}

	public void stopAutoScroll() {
		removeCallbacks(next);
	}

	/** The stand-in draws no page dots, so there is nothing to place. */
	public void setIndicatorPosition(IndicatorPosition position) {
	}

	private void show(int index) {
		if (sliders.isEmpty()) {
			return;
		}
		current = index % sliders.size();
		removeAllViews();
		addView(sliders.get(current).getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
