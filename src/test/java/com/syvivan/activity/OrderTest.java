/*
 * Checks the order screens for a logged-in member under Robolectric: the order tabs, the order
 * detail, logistics tracking and confirming receipt. Screens started by clicks are built from the
 * intents those clicks recorded, and every read waits for its asynchronous load first. tab() pages
 * the order screen to one tab and returns that tab's list once it has rows. row() builds a fresh
 * row view for a position, so assertions read the adapter's data for that row alone.
 */
package com.syvivan.activity;

import static com.syvivan.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvivan.AppTest;
import com.syvivan.Backend;
import com.syvivan.LateImages;
import com.syvivan.adapter.FragmentAdapter;
import com.zalnodor.kanmingba.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderTest extends AppTest {

	@Before
	public void login() {
		Backend.login(RuntimeEnvironment.getApplication(), "kanming", "123456");
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * A null convertView makes the adapter build a new view, so nothing from another row can be
	 * reused.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Opens the order tab and returns its list once it has rows. */
	static ListView tab(OrderActivity orders, int tab) {
		// List ids by tab index. Tabs 2 and 3 look up the same id, each within its own fragment's
		// view.
		int[] lists = { R.id.alldingdan, R.id.weifukuan, R.id.daishouhuo, R.id.daishouhuo };
		ViewPager pager = orders.findViewById(R.id.id_order_vp);
		FragmentAdapter tabs = (FragmentAdapter) pager.getAdapter();
		pager.setCurrentItem(tab);
		// A fragment has no view until the pager has built it, so the view is awaited before it is
		// searched.
		waitFor(() -> tabs.getItem(tab).getView() != null);
		ListView list = tabs.getItem(tab).getView().findViewById(lists[tab]);
		// Returns once at least one row is present, so callers that need an exact count wait
		// again.
		waitFor(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void tabsListTheirOrdersAndOpenTheDetail() {
		OrderActivity orders = Robolectric.setupActivity(OrderActivity.class);
		ViewPager pager = orders.findViewById(R.id.id_order_vp);
		FragmentAdapter tabs = (FragmentAdapter) pager.getAdapter();
		ListView[] shown = new ListView[4];
		// Visits tabs 0 to 3 in order, which leaves the screen title showing the last tab's title.
		for (int i = 0; i < 4; i++) {
			shown[i] = tab(orders, i);
		}
		assertEquals("待收货", text(orders.getWindow().getDecorView(), R.id.tv_top_title));
		assertEquals(6, shown[0].getAdapter().getCount());
		assertEquals("姻缘符", text(row(shown[1], 0), R.id.daishouhuo_goods_des));
		assertEquals("开光手串", text(row(shown[2], 0), R.id.daishouhuo_goods_des));
		View receipt = row(shown[3], 0);
		assertEquals("平安符", text(receipt, R.id.daishouhuo_goods_des));
		assertEquals("共有2件灵品   实付￥：95.00", text(receipt, R.id.daishouhuo_goods_allprice));
		// Runs the shared late-image check on rows 0 and 1 of the full list's icon view.
		LateImages.rowKeepsItsOwnPicture(shown[0].getAdapter(), shown[0], R.id.iv_appinfo_icon, 0, 1);

		// Returns to tab 0 and waits for all six orders. Row 2 there is the order with id 4.
		pager.setCurrentItem(0);
		waitFor(() -> tabs.getItem(0).getView() != null);
		ListView all = tabs.getItem(0).getView().findViewById(R.id.alldingdan);
		waitFor(() -> all.getAdapter().getCount() == 6);
		all.performItemClick(null, 2, 2);
		Intent detail = shadowOf(orders).getNextStartedActivity();
		assertEquals("4", detail.getStringExtra("order_id"));
		OrderXiangqing order = Robolectric.buildActivity(OrderXiangqing.class, detail).setup().get();
		ListView goods = order.findViewById(R.id.dingdanxiangqing_list);
		waitFor(() -> goods.getAdapter().getCount() == 2);
		View screen = order.getWindow().getDecorView();
		assertEquals("灵符店", text(screen, R.id.dingdanxiangqing_store_name));
		assertEquals("￥95.00", text(screen, R.id.dingdanxiangqing_shifukuan));
		assertEquals("订单编号:80000000004", text(screen, R.id.dingdanxiangqing_dingdanbianhao));
		assertEquals("物流编号:YT1004", text(screen, R.id.dingdanxiangqing_wuliubianhao));
		assertEquals("创建时间:2026-12-04 10:00", text(screen, R.id.dingdanxiangqing_chuangjianshijian));
		// Row 1 is the second of that order's two goods.
		assertEquals("招财符", text(row(goods, 1), R.id.dingdanxiangqing_goods_name));
		LateImages.rowKeepsItsOwnPicture(goods.getAdapter(), goods, R.id.dingdanxiangqing_image, 0, 1);
	}

	@Test
	public void logisticsShowsTheOrdersCourierAndStepsNewestFirst() {
		GoodsReceivedActivity received = Robolectric.setupActivity(GoodsReceivedActivity.class);
		ListView list = received.findViewById(R.id.lv_daishou_list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		// Tracking from the first pending row starts the logistics screen for order 4.
		row(list, 0).findViewById(R.id.daishouhuo_wuliugengzong).performClick();
		Intent logistics = shadowOf(received).getNextStartedActivity();
		assertEquals("4", logistics.getStringExtra("order_id"));
		LogisticsActivity screen = Robolectric.buildActivity(LogisticsActivity.class, logistics).setup().get();
		ListView steps = screen.findViewById(R.id.wuliu_listview);
		// Steps run newest first: row 0 holds the latest place and row 2 the earliest time.
		waitFor(() -> steps.getAdapter().getCount() == 3);
		assertEquals("圆通快递", text(screen.getWindow().getDecorView(), R.id.kuaidi_name));
		assertEquals("YT1004", text(screen.getWindow().getDecorView(), R.id.kuaidi_danhao));
		assertEquals("平安符", text(screen.getWindow().getDecorView(), R.id.wuliu_goods_name));
		assertEquals("北京 派送中", text(row(steps, 0), R.id.wuliu_dizhi));
		assertEquals("2026-12-04 09:00", text(row(steps, 2), R.id.wuliu_shijian));
	}

	@Test
	public void confirmingReceiptMovesThatRowsOwnOrderOn() {
		// Tab 3 must hold exactly two orders before any receipt is confirmed.
		ListView tab = tab(Robolectric.setupActivity(OrderActivity.class), 3);
		waitFor(() -> tab.getAdapter().getCount() == 2);
		LateImages.rowKeepsItsOwnPicture(tab.getAdapter(), tab, R.id.iv_appinfo_icon, 0, 1);
		GoodsReceivedActivity received = Robolectric.setupActivity(GoodsReceivedActivity.class);
		ListView list = received.findViewById(R.id.lv_daishou_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		LateImages.rowKeepsItsOwnPicture(list.getAdapter(), list, R.id.iv_appinfo_icon, 0, 1);
		// The second row belongs to order 3. Confirming it must remove that row and leave order 4
		// as the only row. This shows the button acted on its own row's order and not the first.
		View second = row(list, 1);
		assertEquals("开光吊坠", text(second, R.id.daishouhuo_goods_des));
		second.findViewById(R.id.daishouhuo_wuliugengzong).performClick();
		assertEquals("3", shadowOf(received).getNextStartedActivity().getStringExtra("order_id"));
		second.findViewById(R.id.iv_goods_received_queren).performClick();
		waitFor(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 1);
		assertEquals("平安符", text(row(list, 0), R.id.daishouhuo_goods_des));
	}
}
