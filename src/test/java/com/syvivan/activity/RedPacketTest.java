/*
 * Drives the red packet screens in Robolectric against the test Backend: opening the pending
 * packets, claiming one by code, showing and withdrawing the balance, and using and then undoing a
 * bought fortune-value item. Each test first makes a new member or logs in through Backend, so the
 * state it checks starts from that account. Server replies arrive later than the click that asks
 * for them, so checks on their results are wrapped in waitFor rather than asserted at once.
 */
package com.syvivan.activity;

import static com.syvivan.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvivan.AppTest;
import com.syvivan.Backend;
import com.zalnodor.kanmingba.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RedPacketTest extends AppTest {

	/**
	 * Finds the view with this id under root and returns its text. A missing id throws
	 * NullPointerException, and a view that is not a TextView throws ClassCastException.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Waits until the latest toast shows this text, then resets the toast record. Without the
	 * reset, a later call expecting the same text would match the old toast and pass before the
	 * new one appears.
	 */
	static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	@Test
	public void openingThePacketsClaimsThemAllAndShowsTheirSum() {
		Backend.newMember(RuntimeEnvironment.getApplication());
		HongBaoActivity packets = Robolectric.setupActivity(HongBaoActivity.class);
		// A new member starts with two unclaimed packets, as the count line shows.
		waitFor(() -> text(packets.getWindow().getDecorView(), R.id.hongbaoshuliang).equals("您有2个红包待领取"));
		packets.findViewById(R.id.dakaihongbao).performClick();
		// Only peeks here so that the wait does not consume the started intent; the next line
		// takes it and builds the opened-packet screen from it.
		waitFor(() -> shadowOf(packets).peekNextStartedActivity() != null);
		Lingquhongbao opened = Robolectric.buildActivity(Lingquhongbao.class, shadowOf(packets).getNextStartedActivity()).setup().get();
		// The shown sum of the two packets claimed by the tap.
		assertEquals("7.50元", text(opened.getWindow().getDecorView(), R.id.hongbaojinge));

		// A fresh screen reloads the count, so 0 proves that the claim was stored and not only
		// shown.
		HongBaoActivity again = Robolectric.setupActivity(HongBaoActivity.class);
		waitFor(() -> text(again.getWindow().getDecorView(), R.id.hongbaoshuliang).equals("您有0个红包待领取"));
	}

	@Test
	public void aCodeClaimsItsPacketOnce() {
		Backend.newMember(RuntimeEnvironment.getApplication());
		HongBaomaActivity code = Robolectric.setupActivity(HongBaomaActivity.class);
		TextView field = code.findViewById(R.id.lingqu_et_hongbaoma);
		field.setText("NOPE");
		code.findViewById(R.id.lingqu_ib_queding).performClick();
		// An unknown code is refused with a toast before the real code is tried.
		toast("红包码不存在");
		field.setText("HB2026");
		code.findViewById(R.id.lingqu_ib_queding).performClick();
		toast("领取成功：8.88元");
		code.findViewById(R.id.lingqu_ib_quxiao).performClick();
		assertTrue(code.isFinishing());
	}

	@Test
	public void balanceShowsClaimedPacketsAndWithdrawingEmptiesIt() {
		Backend.newMember(RuntimeEnvironment.getApplication());
		// Reads the session key the app keeps in its "config" preferences, so the next call can
		// claim every packet for this member without the UI.
		String key = RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getString("key", "");
		Backend.post("act=red&op=lingAllRed", "key=" + key);
		YueActivity balance = Robolectric.setupActivity(YueActivity.class);
		View screen = balance.getWindow().getDecorView();
		// The balance equals the 7.50 sum of the two claimed packets, and the list below it holds
		// one record per packet.
		waitFor(() -> text(screen, R.id.tv_yue).equals("余额：￥7.50"));
		ListView claimed = balance.findViewById(R.id.hongbaojilu_list);
		assertEquals(2, claimed.getAdapter().getCount());
		assertEquals("新人红包", text(claimed.getAdapter().getView(0, null, claimed), R.id.hongbao_yue_name));
		balance.findViewById(R.id.tixian).performClick();
		toast("提现成功");
		// After the success toast, the balance line is reloaded to zero.
		waitFor(() -> text(screen, R.id.tv_yue).equals("余额：￥0.00"));
		balance.findViewById(R.id.tixian).performClick();
		// A second withdrawal with nothing left is refused.
		toast("余额为0，无法提现");
	}

	@Test
	public void fortuneValueGoodsAreUsedAndTheUseUndone() {
		// Logs in an existing account instead of making a new one; its goods fill both grids, 3
		// bought and 1 expired.
		Backend.login(RuntimeEnvironment.getApplication(), "kanming", "123456");
		FuwenbaoActivity goods = Robolectric.setupActivity(FuwenbaoActivity.class);
		GridView bought = goods.findViewById(R.id.yigoumaigridView);
		waitFor(() -> bought.getAdapter().getCount() == 3);
		GridView expired = goods.findViewById(R.id.yiguoqigridView);
		assertEquals(1, expired.getAdapter().getCount());
		// Each getView with a null convertView builds a fresh row, so the button text reflects the
		// adapter's current data.
		assertEquals("使用", text(bought.getAdapter().getView(0, null, bought), R.id.tv_shiyong));
		bought.getAdapter().getView(0, null, bought).findViewById(R.id.tv_shiyong).performClick();
		// The use request returns asynchronously, so the label flips to undo only after the reply;
		// the second tap flips it back.
		waitFor(() -> text(bought.getAdapter().getView(0, null, bought), R.id.tv_shiyong).equals("撤销使用"));
		bought.getAdapter().getView(0, null, bought).findViewById(R.id.tv_shiyong).performClick();
		waitFor(() -> text(bought.getAdapter().getView(0, null, bought), R.id.tv_shiyong).equals("使用"));
	}
}
