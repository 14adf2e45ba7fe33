/*
 * Drives the shop screens in Robolectric: the category grid and its shortcuts, the three sorted
 * goods tabs with paging and reload, the goods detail counter with its cart and favourite buttons,
 * the cart total with deletion, and the favourites list. A new member is made before each test,
 * and detail screens are opened through detail() and clicked through click(), which waits for the
 * expected toast. Pulls on the grids are simulated by pull(), which calls the pull-to-refresh
 * listener that the screen registered directly instead of making a touch gesture.
 */
package com.syvivan.activity;

import static com.syvivan.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.syvivan.AppTest;
import com.syvivan.Backend;
import com.syvivan.LateImages;
import com.syvivan.adapter.FragmentAdapter;
import com.zalnodor.kanmingba.R;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTest extends AppTest {

	/**
	 * Runs before every test so that each starts with its own member. The cart and favourite
	 * counts checked below (two lines, two favourites) depend on not inheriting another test's
	 * additions.
	 */
	@Before
	public void newMember() {
		Backend.newMember(RuntimeEnvironment.getApplication());
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the row at this position with no recycled view and no parent, and reads its goods
	 * name.
	 */
	static String name(Adapter adapter, int position) {
		return text(adapter.getView(position, null, null), R.id.goods_name);
	}

	/** The pull the user makes at the top (down) or the bottom (up) of the grid. */
	@SuppressWarnings("unchecked")
	static void pull(PullToRefreshGridView grid, boolean up) throws Exception {
		// The listener is read from the field declared on PullToRefreshBase itself, so
		// getDeclaredField must be called on that class and not on the grid's subclass.
		// setAccessible lets the field be read. A renamed field makes getDeclaredField throw
		// NoSuchFieldException.
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<GridView> listener = (PullToRefreshBase.OnRefreshListener2<GridView>) field.get(grid);
		if (up) {
			listener.onPullUpToRefresh(grid);
		} else {
			listener.onPullDownToRefresh(grid);
		}
	}

	@Test
	public void shopTabOpensCategoriesAndStores() {
		ShopActivity shop = Robolectric.setupActivity(ShopActivity.class);
		GridView grid = shop.findViewById(R.id.shop_gridview);
		// The category grid loads three entries; the entry at position 1 is named 开光物品.
		waitFor(() -> grid.getAdapter().getCount() == 3);
		assertEquals("开光物品", text(grid.getAdapter().getView(1, null, grid), R.id.adapter_grid_tv));
		// Clicking position 1 opens the goods list with gc_id "2". The two image shortcuts open
		// the same kind of screen with the fixed ids "100" and "0".
		grid.performItemClick(null, 1, 1);
		Intent category = shadowOf(shop).getNextStartedActivity();
		assertEquals(ShangPinActivity.class.getName(), category.getComponent().getClassName());
		assertEquals("2", category.getStringExtra("gc_id"));
		shop.findViewById(R.id.iv_qianglingfu).performClick();
		assertEquals("100", shadowOf(shop).getNextStartedActivity().getStringExtra("gc_id"));
		shop.findViewById(R.id.iv_lingfutoutiao).performClick();
		assertEquals("0", shadowOf(shop).getNextStartedActivity().getStringExtra("gc_id"));
	}

	@Test
	public void goodsTabsSortPageAndReload() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShangPinActivity.class).putExtra("gc_id", "1");
		ShangPinActivity goods = Robolectric.buildActivity(ShangPinActivity.class, intent).setup().get();
		ViewPager pager = goods.findViewById(R.id.id_page_vp);
		// Moving to the last tab makes the pager create the later tabs' fragments. The loop below
		// still waits for each fragment's view before reading its grid.
		pager.setCurrentItem(2);
		FragmentAdapter tabs = (FragmentAdapter) pager.getAdapter();
		PullToRefreshGridView[] grids = new PullToRefreshGridView[3];
		for (int i = 0; i < 3; i++) {
			int tab = i;
			waitFor(() -> tabs.getItem(tab).getView() != null);
			// Only the first tab uses the comprehensive grid id; the other two use the browse grid
			// id.
			grids[i] = tabs.getItem(i).getView().findViewById(i == 0 ? R.id.gridview_comprehensive : R.id.gridview_browse);
			// A first page holds 10 goods.
			waitFor(() -> grids[tab].getRefreshableView().getAdapter().getCount() == 10);
		}
		// The tabs sort the same category differently, so each one has a different first item.
		assertEquals("【平安符】", name(grids[0].getRefreshableView().getAdapter(), 0));
		assertEquals("【镇宅符】", name(grids[1].getRefreshableView().getAdapter(), 0));
		assertEquals("【和合符】", name(grids[2].getRefreshableView().getAdapter(), 0));
		for (int i = 0; i < 3; i++) {
			GridView grid = grids[i].getRefreshableView();
			LateImages.rowKeepsItsOwnPicture(grid.getAdapter(), grid, R.id.goods_image, 0, 1);
			// A pull down reloads page one.
			pull(grids[i], false);
			assertEquals(0, grid.getCount()); // the grid lets go of the old rows at once
			waitFor(() -> grid.getAdapter().getCount() == 10);
		}

		Adapter comprehensive = grids[0].getRefreshableView().getAdapter();
		// A pull up appends the next page. Here it grows the list from 10 to 12, so page two holds
		// 2 goods, and the last one is 镇宅符.
		pull(grids[0], true);
		waitFor(() -> comprehensive.getCount() == 12);
		assertEquals("【镇宅符】", name(comprehensive, 11));
		pull(grids[0], true);
		// With no pages left, the toast is read without waiting, so it must be shown during the
		// pull call itself.
		assertEquals("没有更多商品了...", ShadowToast.getTextOfLatestToast());
		// A pull down drops the appended page and returns to the first 10.
		pull(grids[0], false);
		waitFor(() -> comprehensive.getCount() == 10);

		grids[0].getRefreshableView().performItemClick(null, 1, 1);
		Intent detail = shadowOf(goods).getNextStartedActivity();
		assertEquals(ShangpinxiangqingActivity.class.getName(), detail.getComponent().getClassName());
		// The goods at position 1 of the comprehensive tab has id 102.
		assertEquals("102", detail.getStringExtra("goods_id"));
	}

	/**
	 * Opens the detail screen for one goods id in category "1". It returns once the name text is
	 * non-empty, which shows that the detail reply has been applied.
	 */
	static ShangpinxiangqingActivity detail(String goodsId) {
		Intent intent = new Intent().putExtra("goods_id", goodsId).putExtra("gc_id", "1");
		ShangpinxiangqingActivity detail = Robolectric.buildActivity(ShangpinxiangqingActivity.class, intent).setup().get();
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_goods_xiangqing_name).length() > 0);
		return detail;
	}

	/**
	 * Clicks and waits for this exact toast, then resets the toast record so the next click cannot
	 * match a stale toast.
	 */
	static void click(ShangpinxiangqingActivity detail, int id, String toast) {
		detail.findViewById(id).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	@Test
	public void goodsDetailCountsAndAddsToCartAndFavourites() {
		ShangpinxiangqingActivity detail = detail("101");
		View screen = detail.getWindow().getDecorView();
		assertEquals("平安符", text(screen, R.id.tv_goods_xiangqing_name));
		assertEquals("￥20.00", text(screen, R.id.tv_goods_xiangqing_price));
		assertEquals("浏览量：0", text(screen, R.id.tv_liulanliang));
		// Minus at a quantity of 1 keeps it at 1; the two plus clicks then raise it to 3.
		detail.findViewById(R.id.bt_xiangqing_jian).performClick();
		assertEquals("1", text(screen, R.id.et_goods_xiangqing_num));
		detail.findViewById(R.id.bt_xiangqing_jia).performClick();
		detail.findViewById(R.id.bt_xiangqing_jia).performClick();
		assertEquals("3", text(screen, R.id.et_goods_xiangqing_num));
		click(detail, R.id.iv_goods_xiangqing_gouwuche, "已加入购物车");
		click(detail, R.id.tv_goods_xiangqing_shoucang, "收藏成功");

		// Clears the stored key; commit writes synchronously, so the very next click already sees
		// the member as logged out and gets 请登录.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putString("key", "").commit();
		click(detail, R.id.iv_goods_xiangqing_gouwuche, "请登录");
	}

	@Test
	public void cartListsLinesWithTheirTotalAndDeletesOne() {
		// Goods 101 is added with quantity 2 (one plus click) and goods 102 with quantity 1.
		ShangpinxiangqingActivity first = detail("101");
		first.findViewById(R.id.bt_xiangqing_jia).performClick();
		click(first, R.id.iv_goods_xiangqing_gouwuche, "已加入购物车");
		click(detail("102"), R.id.iv_goods_xiangqing_gouwuche, "已加入购物车");

		ShoppingCartActivity cart = Robolectric.setupActivity(ShoppingCartActivity.class);
		ListView lines = cart.findViewById(R.id.shopCartItem);
		waitFor(() -> lines.getAdapter().getCount() == 2);
		// The total is 2 × 20.00 + 25.00 = 65.00. Deleting the first line (平安符 x2) leaves only the
		// 25.00 招财符.
		assertEquals("合计：￥65.00", text(cart.getWindow().getDecorView(), R.id.tv_goods_allPrice));
		assertEquals("x2", text(lines.getAdapter().getView(0, null, lines), R.id.gwcnum));
		// Calls the long-click listener directly with no view, position 0 and id 0; that deletes
		// the first line.
		lines.getOnItemLongClickListener().onItemLongClick(lines, null, 0, 0);
		waitFor(() -> lines.getAdapter().getCount() == 1);
		assertEquals("合计：￥25.00", text(cart.getWindow().getDecorView(), R.id.tv_goods_allPrice));
		assertEquals("招财符", text(lines.getAdapter().getView(0, null, lines), R.id.gwcid));
	}

	@Test
	public void favouritesOpenTheGoodsAndRemoveOne() {
		click(detail("101"), R.id.tv_goods_xiangqing_shoucang, "收藏成功");
		click(detail("203"), R.id.tv_goods_xiangqing_shoucang, "收藏成功");

		ShoucangActivity favourites = Robolectric.setupActivity(ShoucangActivity.class);
		ListView list = favourites.findViewById(R.id.shoucanglistview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// The second favourite opens goods 203. Long-clicking the first favourite (goods 101)
		// removes it and leaves 203, 开光貔貅.
		list.performItemClick(null, 1, 1);
		assertEquals("203", shadowOf(favourites).getNextStartedActivity().getStringExtra("goods_id"));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("开光貔貅", text(list.getAdapter().getView(0, null, list), R.id.tv_shoucang_goods_name));
	}
}
