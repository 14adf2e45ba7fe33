/*
 * Exercises the points features under Robolectric: the daily sign-in calendar, the points mall
 * with its cart, the address form and the redemption list, and the member's vouchers. signScreen
 * builds the sign-in screen with a points extra of "0". toast() waits for an exact toast text and
 * then resets the shadow, so a later wait cannot match an old toast. Each test logs in or
 * registers a fresh member before reading member data. Screens opened by clicks are built from
 * their recorded intents, and their results are fed back with receiveResult.
 */
package com.syvivan.activity;

import static com.syvivan.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.syvivan.AppTest;
import com.syvivan.Backend;
import com.syvivan.LateImages;
import com.syvivan.adapter.FragmentAdapter;
import com.zalnodor.kanmingba.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PointsTest extends AppTest {

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Resetting means a repeated message is only recognised once it is shown again.
		ShadowToast.reset();
	}

	static CalendarSignActivity signScreen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarSignActivity.class).putExtra("myPoint", "0");
		return Robolectric.buildActivity(CalendarSignActivity.class, intent).setup().get();
	}

	static int image(CalendarSignActivity screen) {
		// Tells the sign button's state by the drawable resource its image was created from.
		return shadowOf(((ImageButton) screen.findViewById(R.id.want_sign)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void signInMarksTodayOnceAndTheArrowsMoveTheMonth() {
		// A new member has not signed in today, so the first click must succeed.
		Backend.newMember(RuntimeEnvironment.getApplication());
		CalendarSignActivity sign = signScreen();
		Calendar now = Calendar.getInstance();
		View screen = sign.getWindow().getDecorView();
		// Title is the year, then the 1-based month; Calendar months count from 0, hence the +1.
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(screen, R.id.calendarCenter));
		sign.findViewById(R.id.want_sign).performClick();
		toast("签到成功");
		assertEquals(R.drawable.jinriyiqiandao, image(sign));
		// A second click on the same day is refused with a toast.
		sign.findViewById(R.id.want_sign).performClick();
		toast("您今天已签到");

		CalendarSignActivity again = signScreen();
		// A newly built screen learns today's sign-in from the backend, so its button image is
		// awaited.
		waitFor(() -> image(again) == R.drawable.jinriyiqiandao);
		again.findViewById(R.id.calendarLeft).performClick();
		// One left click moves back a month, and later two right clicks move ahead two.
		// Calendar.add rolls the year, e.g. January minus one gives December of the year before.
		now.add(Calendar.MONTH, -1);
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月",
				text(again.getWindow().getDecorView(), R.id.calendarCenter));
		again.findViewById(R.id.calendarRight).performClick();
		again.findViewById(R.id.calendarRight).performClick();
		now.add(Calendar.MONTH, 2);
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月",
				text(again.getWindow().getDecorView(), R.id.calendarCenter));
	}

	static String name(Adapter adapter, int position) {
		// Reads the goods name from a fresh row view built for that position.
		return text(adapter.getView(position, null, null), R.id.goods_name);
	}

	@Test
	public void pointsMallAddsToThePointsCartAndRedeemsIt() throws Exception {
		Backend.login(RuntimeEnvironment.getApplication(), "kanming", "123456");
		CalendarSignActivity sign = signScreen();
		sign.findViewById(R.id.jifengshangdian).performClick();
		Intent mallIntent = shadowOf(sign).getNextStartedActivity();
		JifenShanchengActivity mall = Robolectric.buildActivity(JifenShanchengActivity.class, mallIntent).setup().get();
		ViewPager pager = mall.findViewById(R.id.id_page_vp);
		pager.setCurrentItem(2);
		FragmentAdapter tabs = (FragmentAdapter) pager.getAdapter();
		String[] firsts = { "【招财貔貅挂件】", "【开光红绳】", "【十元代金券】" };
		PullToRefreshGridView[] grids = new PullToRefreshGridView[3];
		for (int i = 0; i < 3; i++) {
			// Effectively final copy of i for the lambdas below.
			int tab = i;
			// A tab's fragment has no view until the pager builds it, so each one is awaited in
			// turn.
			waitFor(() -> tabs.getItem(tab).getView() != null);
			grids[i] = tabs.getItem(i).getView().findViewById(R.id.gridview_comprehensive);
			waitFor(() -> grids[tab].getRefreshableView().getAdapter().getCount() == 4);
			assertEquals(firsts[i], name(grids[i].getRefreshableView().getAdapter(), 0));
			LateImages.rowKeepsItsOwnPicture(grids[i].getRefreshableView().getAdapter(), grids[i].getRefreshableView(),
					R.id.goods_image, 0, 1);
			// After the pull the grid is empty at once, then the same four items load again.
			ShopTest.pull(grids[i], false);
			assertEquals(0, grids[i].getRefreshableView().getCount());
			waitFor(() -> grids[tab].getRefreshableView().getAdapter().getCount() == 4);
		}

		Intent[] details = new Intent[2];
		for (int i = 0; i < 2; i++) {
			// Clicks row 1, then row 0 of the second tab. details[0] is the voucher and details[1]
			// the tab's first item.
			grids[1].getRefreshableView().performItemClick(null, 1 - i, 1 - i);
			details[i] = shadowOf(mall).getNextStartedActivity();
		}
		JifenShangchengXiangqingActivity voucher = Robolectric.buildActivity(JifenShangchengXiangqingActivity.class, details[0]).setup().get();
		assertEquals("十元代金券", text(voucher.getWindow().getDecorView(), R.id.tv_jifengoods_xiangqing_name));
		voucher.findViewById(R.id.iv_jifen_goods_lijigoumai).performClick();
		// Each buy click adds a line to the points cart. Waiting for each started screen lets each
		// request finish, so the cart ends with two lines.
		waitFor(() -> shadowOf(voucher).peekNextStartedActivity() != null);
		JifenShangchengXiangqingActivity cord = Robolectric.buildActivity(JifenShangchengXiangqingActivity.class, details[1]).setup().get();
		cord.findViewById(R.id.iv_jifen_goods_lijigoumai).performClick();
		waitFor(() -> shadowOf(cord).peekNextStartedActivity() != null);

		// The cart screen is built from the intent that the voucher's buy click started.
		JifenduihuanActivity cart = Robolectric.buildActivity(JifenduihuanActivity.class,
				shadowOf(voucher).getNextStartedActivity()).setup().get();
		ListView lines = cart.findViewById(R.id.jifenduihuan_listView);
		waitFor(() -> lines.getAdapter().getCount() == 2);
		lines.getOnItemLongClickListener().onItemLongClick(lines, null, 1, 1);
		waitFor(() -> lines.getAdapter().getCount() == 1);
		assertEquals("积分：100", text(lines.getAdapter().getView(0, null, lines), R.id.goumai_goods_price));
		cart.findViewById(R.id.jifen_querengoumai).performClick();
		// Confirming with no address set asks for one instead of redeeming.
		toast("请添加收货地址");

		cart.findViewById(R.id.ll_shouhuodizhi).performClick();
		Intent addressIntent = shadowOf(cart).getNextStartedActivityForResult().intent;
		Tianjiashouhuodizhi address = Robolectric.buildActivity(Tianjiashouhuodizhi.class, addressIntent).setup().get();
		address.findViewById(R.id.querentianjiadizhi).performClick();
		// An empty form is refused and the screen stays open.
		toast("对不起，请填写数据");
		((TextView) address.findViewById(R.id.shouhuorenxingming)).setText("张三");
		((TextView) address.findViewById(R.id.shoujihaoma)).setText("13900000001");
		((TextView) address.findViewById(R.id.xiangxidizhi)).setText("北京市东城区1号");
		SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
		// The stored key is blanked to check the form refuses to save without a login and stays
		// open. It is then restored for the real save.
		String key = config.getString("key", "");
		config.edit().putString("key", "").commit();
		address.findViewById(R.id.querentianjiadizhi).performClick();
		toast("请登录");
		assertFalse(address.isFinishing());
		config.edit().putString("key", key).commit();
		address.findViewById(R.id.querentianjiadizhi).performClick();
		waitFor(address::isFinishing);
		shadowOf(cart).receiveResult(addressIntent, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
		assertEquals("收件人：张三", text(cart.getWindow().getDecorView(), R.id.shoujianren));
		cart.findViewById(R.id.jifen_querengoumai).performClick();
		// Redeeming deducts the line's points and empties the cart.
		toast("兑换成功，剩余积分：400");
		waitFor(() -> lines.getAdapter().getCount() == 0);
		// A second redemption is added and confirmed straight through the backend, so the
		// redemption list holds two orders.
		Backend.post("act=member_voucher&op=add", "key=" + key + "&pgid=303");
		Backend.post("act=member_voucher&op=step2", "key=" + key + "&true_name=张三&mob_phone=13900000001&address=北京");

		Duihuanliebiao redeemed = Robolectric.setupActivity(Duihuanliebiao.class);
		PullToRefreshGridView orders = redeemed.findViewById(R.id.gridview_duihuanliebiao);
		waitFor(() -> orders.getRefreshableView().getAdapter().getCount() == 2);
		assertEquals("100积分", text(orders.getRefreshableView().getAdapter().getView(0, null, null), R.id.jifen));
		LateImages.rowKeepsItsOwnPicture(orders.getRefreshableView().getAdapter(), orders.getRefreshableView(),
				R.id.jifenduihuan_goods_image, 0, 1);
	}

	@Test
	public void vouchersListTheMembersUnusedOnes() {
		Backend.login(RuntimeEnvironment.getApplication(), "kanming", "123456");
		// Built with the goumai extra set to false.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponsActivity.class).putExtra("goumai", false);
		CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class, intent).setup().get();
		ListView list = coupons.findViewById(R.id.lv_youhuijuan_list);
		// Exactly the member's two unused vouchers are expected in the list.
		waitFor(() -> list.getAdapter().getCount() == 2);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("10元", text(first, R.id.tv_coupons_balance));
		assertEquals("订单满99元可用", text(first, R.id.shiyongxianzhi));
		assertEquals("开光坊满减", text(list.getAdapter().getView(1, null, list), R.id.youhuijuan_guishu));
	}
}
