/*
 * Drives the tarot reader screens in Robolectric: the tarot tab's list, the tabbed reader list,
 * the booking list and the luck tab's shortcut. tapFirst waits until a list holds the expected
 * rows, taps row 0 and returns the intent that the tap started. The tests then build
 * TaluoshiXiangqingActivity from that intent and check its price, title and call button.
 */
package com.syvivan.activity;

import static com.syvivan.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvivan.AppTest;
import com.syvivan.LateImages;
import com.syvivan.adapter.FragmentAdapter;
import com.syvivan.fragment.base.TaluoshiXiangqingActivity;
import com.zalnodor.kanmingba.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaluoTest extends AppTest {

	/**
	 * Finds the view with this id under root and returns its text; it throws if the id is missing
	 * or the view is not a TextView.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Waits for the list to fill, taps its first row and returns the screen that the tap started. */
	static Intent tapFirst(Activity activity, final ListView list, int count) {
		waitFor(() -> list.getAdapter().getCount() == count);
		// getNextStartedActivity consumes the intent, so each tap's intent can be taken only once,
		// and it is null if the tap started nothing.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void tarotTabListsReadersAndBooksTheTappedOne() {
		TaluoActivity activity = Robolectric.setupActivity(TaluoActivity.class);
		ListView list = activity.findViewById(R.id.taluoshi_list2);
		Intent detail = tapFirst(activity, list, 3);
		View row = list.getAdapter().getView(1, null, list);
		// The second reader is Sol with an average price of 80.
		assertEquals("Sol", text(row, R.id.taluoshi_name));
		assertEquals("均价：80", text(row, R.id.taluoshi_junjia));
		LateImages.rowKeepsItsOwnPicture(list.getAdapter(), list, R.id.taluoshi_touxiang, 0, 1);

		assertEquals(TaluoshiXiangqingActivity.class.getName(), detail.getComponent().getClassName());
		TaluoshiXiangqingActivity screen = Robolectric.buildActivity(TaluoshiXiangqingActivity.class, detail).setup().get();
		assertEquals("塔罗师价格:199", text(screen.getWindow().getDecorView(), R.id.taluoshi_xiangqing_jiage));
		// The book button starts ACTION_CALL with the reader's tel: number.
		screen.findViewById(R.id.lijiyuyue).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000011", call.getData().toString());
	}

	@Test
	public void readersTabsShowImagesThroughTheFixedAddressAndTheirPrice() {
		TaluoshiActivity activity = Robolectric.setupActivity(TaluoshiActivity.class);
		ListView list = activity.findViewById(R.id.taluoshi_list);
		Intent detail = tapFirst(activity, list, 3);
		// Takes the first row actually laid out in the list rather than a fresh getView row, so
		// the wait below sees the picture on screen. It is null when no rows were laid out, and
		// the assertion then fails with its message.
		final ImageView avatar = list.getChildCount() > 0 ? list.getChildAt(0).findViewById(R.id.taluoshi_touxiang) : null;
		assertNotNull("the tab shows its rows", avatar);
		waitFor(() -> avatar.getDrawable() != null);
		ViewPager pager = activity.findViewById(R.id.id_page_vp);
		FragmentAdapter tabs = (FragmentAdapter) pager.getAdapter();
		// Each of the three tabs must also load three readers before its rows are checked.
		for (int i = 0; i < 3; i++) {
			int tab = i;
			pager.setCurrentItem(tab);
			waitFor(() -> tabs.getItem(tab).getView() != null);
			ListView readers = tabs.getItem(tab).getView().findViewById(R.id.taluoshi_list);
			waitFor(() -> readers.getAdapter().getCount() == 3);
			LateImages.rowKeepsItsOwnPicture(readers.getAdapter(), readers, R.id.taluoshi_touxiang, 0, 1);
		}

		TaluoshiXiangqingActivity screen = Robolectric.buildActivity(TaluoshiXiangqingActivity.class, detail).setup().get();
		// The detail opened from the first row carries that reader's name, Luna, as its title.
		assertEquals("Luna", text(screen.getWindow().getDecorView(), R.id.tv_top_title));
		assertEquals("塔罗师价格:199", text(screen.getWindow().getDecorView(), R.id.taluoshi_xiangqing_jiage));
	}

	@Test
	public void bookingListOpensTheReader() {
		TaluoshiActivity2 activity = Robolectric.setupActivity(TaluoshiActivity2.class);
		ListView list = activity.findViewById(R.id.taluoshi_list2);
		Intent detail = tapFirst(activity, list, 3);
		LateImages.rowKeepsItsOwnPicture(list.getAdapter(), list, R.id.taluoshi_touxiang, 0, 1);
		assertEquals(TaluoshiXiangqingActivity.class.getName(), detail.getComponent().getClassName());
	}

	@Test
	public void luckTabOpensTheReaders() {
		YunqiActivity activity = Robolectric.setupActivity(YunqiActivity.class);
		// The luck screen's reader button opens the tabbed reader list.
		activity.findViewById(R.id.yunqin_taluoshi).performClick();
		assertEquals(TaluoshiActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
