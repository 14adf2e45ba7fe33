/*
 * Drives the tab host, the home screen, the spinner, the member screen and the profile editor
 * under Robolectric against the test backend. Each test checks what a screen shows and which
 * screen each click starts. Home screens come from home(), which logs in and waits for the name
 * line, and every home controller goes into homes so that closeHomes tears it down after the test.
 * open() clicks a view, waits until the click has started a screen and takes that intent, and
 * screen() reduces an intent to its bare class name for comparison. The MediaScanner provider is
 * registered only by the profile test, just before the avatar steps.
 */
package com.syvivan.activity;

import static com.syvivan.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;

import com.syvivan.AppTest;
import com.syvivan.Backend;
import com.syvivan.entity.Hongbao;
import com.syvivan.utils.DateUtil;
import com.zalnodor.kanmingba.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HubTest extends AppTest {

	/**
	 * Every home controller built during a test, including the login-gated one in the first test.
	 * The list is static and shared across the class, so it must be emptied after each test or a
	 * later test would destroy screens it never built.
	 */
	private static final List<ActivityController<HomeActivity>> homes = new ArrayList<>();

	@Before
	public void sounds() {
		// Gives every media source a 100 ms duration and no preparation delay, so a sound a screen
		// plays can be prepared and played by the shadow player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	/** Home's clock ticks until the screen is destroyed; a destroyed home no longer lays itself out. */
	@After
	public void closeHomes() {
		// Tears each screen down in lifecycle order. The first test removes its shown home from
		// this list itself, so that home is not destroyed twice.
		for (ActivityController<HomeActivity> home : homes) {
			home.pause().stop().destroy();
		}
		homes.clear();
	}

	static String text(Activity screen, int id) {
		// Assumes the id names a TextView on that screen; any other view type fails with a
		// ClassCastException.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Clicks the view and returns the screen that the click started. */
	static Intent open(Activity screen, View view) {
		view.performClick();
		// A click may start its screen only after background work finishes. Peeking leaves the
		// intent queued, so it is polled until present and only then consumed.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Makes the member's key one that the backend no longer knows, as after a long time away. */
	static void expireLogin() {
		// Commits synchronously, so the very next click already reads the expired key.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putString("key", "expired").commit();
	}

	static String screen(Intent intent) {
		// Drops everything up to the last dot of the short class name, e.g.
		// ".activity.HomeActivity" becomes "HomeActivity".
		return intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
	}

	/** The device's media scanner, which a camera intent's file output passes through (Robolectric has none). */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Reports that the provider started, so it can be registered.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// The other operations are inert: lookups give null and writes change zero rows, so
			// only call yields data.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static HomeActivity home() {
		// Logs in before the activity is built, so the screen finds a key when it starts its
		// requests.
		Backend.login(RuntimeEnvironment.getApplication(), "kanming", "123456");
		// setup() carries the activity through create, start, resume and visible, so the screen is
		// laid out and its loads have begun.
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		homes.add(controller);
		HomeActivity home = controller.get();
		// The name line fills in only once the member's data has arrived, so callers get a home
		// that already shows it.
		waitFor(() -> text(home, R.id.zonghehomename).length() > 0);
		return home;
	}

	@Test
	public void startGatesNewUsersAndTheBottomButtonsOpenEachTab() throws Exception {
		// Clearing config removes any stored key, so the first home built below has no login.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().clear().commit();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		assertEquals("HomeActivity", screen(tab));
		// Built from the current tab's intent with no key, this home starts the login screen for a
		// result instead of showing member data.
		ActivityController<HomeActivity> gated = Robolectric.buildActivity(HomeActivity.class, tab).setup();
		homes.add(gated);
		HomeActivity gate = gated.get();
		assertEquals("UserLoginActivity", screen(shadowOf(gate).getNextStartedActivityForResult().intent));

		HomeActivity home = home();
		assertEquals("kanming先生您今天的运势", text(home, R.id.zonghehomename));
		waitFor(() -> text(home, R.id.zonghehome).endsWith("......"));
		// The summary is cut and followed by six dots, e.g. 20 characters plus "......" gives the
		// 26 checked here.
		assertEquals(26, text(home, R.id.zonghehome).length());
		assertTrue(text(home, R.id.jinrijingshitext).startsWith("今日警示\n今天"));
		assertTrue(text(home, R.id.myage).matches("您\\d+岁了"));
		GridView alive = home.findViewById(R.id.warn_gridview);
		// The countdown grid has six cells, and the last cell ends with a line reading minutes.
		assertEquals(6, alive.getAdapter().getCount());
		assertTrue(((TextView) alive.getAdapter().getView(5, null, alive)).getText().toString().endsWith("\n分钟"));
		// Expected age in 365-day years: elapsed milliseconds divided by 365×24×3,600,000. Only
		// digits and dots are kept from the screen text before parsing. The 0.001-year tolerance,
		// about 8.8 hours, absorbs time passing between the two readings.
		double years = (System.currentTimeMillis() - DateUtil.toDate("1990-05-20").getTime()) / (365 * 24 * 3600000d);
		assertEquals(years, Double.parseDouble(text(home, R.id.yijingcunzai).replaceAll("[^0-9.]", "")), 0.001);
		// The home built by home() is taken off the list and destroyed here, so closeHomes will
		// not destroy it a second time.
		ActivityController<HomeActivity> shown = homes.remove(homes.size() - 1);
		shown.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// Captures the adapter before 1.5 s of real time and a second looper idle. An adapter that
		// is still the same object afterwards shows no tick replaced it.
		Object ticked = alive.getAdapter();
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(ticked, alive.getAdapter()); // the clock stopped with the screen

		// Checking each bottom button switches the tab host's current tab. The ids are
		// index-aligned with the screens below, and the run ends back on home.
		int[] buttons = { R.id.main_bottom_shop, R.id.main_bottom_mine, R.id.main_bottom_taluo, R.id.main_bottom_yunqi,
				R.id.main_bottom_home };
		String[] screens = { "ShopActivity", "MineActivity", "TaluoActivity", "YunqiActivity", "HomeActivity" };
		for (int i = 0; i < buttons.length; i++) {
			((RadioButton) main.findViewById(buttons[i])).setChecked(true);
			assertEquals(screens[i], screen(shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent()));
		}
	}

	@Test
	public void homeRoutesEveryEntryToItsScreen() {
		HomeActivity home = home();
		InfiniteIndicatorLayout banner = home.findViewById(R.id.infinite_anim_circle);
		// Slides load asynchronously, so clicks wait until the banner has at least one child.
		waitFor(() -> banner.getChildCount() > 0);
		// Each row gives the expected screen, an extra's name and that extra's value; a null name
		// means the slide carries no extra to check. Rows follow the banner's order of slides.
		String[][] slides = { { "ShouYeLunBoActivity", "content", "http://api.example/mobile/page/newyear.html" },
				{ "ConstellationActivity", null, null }, { "ShangPinActivity", "gc_id", "2" },
				{ "ShangpinxiangqingActivity", "goods_id", "201" } };
		for (String[] slide : slides) {
			// Always clicks child 0. The 3 s idle after each click lets the banner move on, so the
			// next pass hits the next slide.
			Intent opened = open(home, banner.getChildAt(0));
			assertEquals(slide[0], screen(opened));
			if (slide[1] != null) {
				assertEquals(slide[2], opened.getStringExtra(slide[1]));
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		}

		assertEquals("101", open(home, home.findViewById(R.id.iv_home_store_1)).getStringExtra("goods_id"));
		// Waits for the first flash-sale picture to load, seen as a BitmapDrawable, before
		// clicking it.
		waitFor(() -> ((ImageView) home.findViewById(R.id.iv_jinriqianggou_one)).getDrawable() instanceof BitmapDrawable);
		assertEquals("1", open(home, home.findViewById(R.id.iv_jinriqianggou_one)).getStringExtra("gc_id"));
		assertEquals("202", open(home, home.findViewById(R.id.iv_jinriqianggou_two)).getStringExtra("goods_id"));

		GridView menu = home.findViewById(R.id.home_gridview);
		// Grid positions and the screens they open; null skips position 3. That cell reaches its
		// screen only after a backend round trip and is checked separately below.
		String[] menus = { "ConstellationActivity", "EveryDayActivity", "CalendarSignActivity", null, "ActivityMyStar",
				"TibierensuanActivity", "BenNianCaiYun", "ExceptActivity" };
		for (int i = 0; i < menus.length; i++) {
			if (menus[i] != null) {
				// A null view still fires the grid's item listener for that position and id. These
				// cells start their screen at once, so the intent is read without waiting.
				menu.performItemClick(null, i, i);
				assertEquals(menus[i], screen(shadowOf(home).getNextStartedActivity()));
			}
		}
		// Ids and the screen names below are index-aligned; the last two ids both lead to the same
		// screen.
		int[] helps = { R.id.help1, R.id.help2, R.id.help3, R.id.help5, R.id.help6, R.id.help7, R.id.help8, R.id.help9,
				R.id.help10, R.id.fangxiaosan, R.id.fangxiaoren, R.id.mingxinganli, R.id.homeActivityBottomMingxing };
		String[] helped = { "LoveActivity", "Career", "Money", "GoOut", "WoDeLingYiBan", "ActivityMyStar", "RuHeGaoDing",
				"BenNianCaiYun", "WoNengFaCai", "FangXiaoSan", "DiFangXiaoRen", "MingxingActivity", "MingxingActivity" };
		for (int i = 0; i < helps.length; i++) {
			assertEquals(helped[i], screen(open(home, home.findViewById(helps[i]))));
		}

		// The full-summary screen is built from the intent its entry started. Its text must begin
		// with the home's truncated summary minus the dots.
		UserActivity all = Robolectric.buildActivity(UserActivity.class, open(home, home.findViewById(R.id.zonghehomeenter))).setup().get();
		String whole = text(all, R.id.gerenyunshizonghedata);
		assertTrue(whole.length() > 20 && whole.startsWith(text(home, R.id.zonghehome).replace("......", "")));
		waitFor(() -> text(home, R.id.jinrimingxingdongtai1).length() > 0);
		// The news line passes its item's HTML body as the detail extra.
		assertEquals("<p>双鱼座的浪漫恋情。</p>", open(home, home.findViewById(R.id.jinrimingxingdongtai1)).getStringExtra("detail"));

		// Two rounds check that a repeated click still fetches the red packets and passes exactly
		// one.
		for (int time = 0; time < 2; time++) {
			menu.performItemClick(null, 3, 3);
			waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
			Intent packets = shadowOf(home).getNextStartedActivity();
			assertEquals("HongBaoActivity", screen(packets));
			assertEquals(1, ((List<Hongbao>) packets.getSerializableExtra("hongbaos")).size());
		}
		// With an expired key the same cell must start nothing. settle lets the request finish
		// before the assertion.
		expireLogin();
		menu.performItemClick(null, 3, 3);
		Backend.settle();
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void spinnerSpinsThroughItsFramesToOneOfItsTwoResults() throws Exception {
		HomeActivity home = home();
		GridView modes = home.findViewById(R.id.fourTurnPicture);
		ImageView spinner = home.findViewById(R.id.kanming);
		// Choosing the second mode puts that mode's first frame into the spinner.
		modes.performItemClick(null, 1, 1);
		assertEquals(R.drawable.yesornot1, shadowOf(spinner.getDrawable()).getCreatedFromResId());
		spinner.performClick();
		long end = System.currentTimeMillis() + 3000; // 14 frames 100 ms apart, with room for a busy machine
		// The frame delays need real time, so the main looper is idled every 20 ms until the 3 s
		// window ends.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		int landed = shadowOf(spinner.getDrawable()).getCreatedFromResId();
		// Either of the two result frames passes, so the test holds whichever result the spin
		// picks.
		assertTrue(landed == R.drawable.yesornot2 || landed == R.drawable.yesornot3);
	}

	@Test
	public void mineShowsTheMemberAndOpensEachEntry() {
		Backend.login(RuntimeEnvironment.getApplication(), "kanming", "123456");
		MineActivity mine = Robolectric.setupActivity(MineActivity.class);
		// The avatar turning into a BitmapDrawable shows the member's data has arrived, so the
		// name can be read.
		waitFor(() -> ((ImageView) mine.findViewById(R.id.user_photo)).getDrawable() instanceof BitmapDrawable);
		assertEquals("kanming", text(mine, R.id.user_name));
		// Entries are index-aligned with the screens below. The red-packet entry is listed twice
		// so that a repeat click is also checked to carry one packet.
		int[] entries = { R.id.youhuijuan, R.id.daishouhuo, R.id.gouwuche, R.id.shoucang, R.id.rl_order, R.id.rl_taluoshi,
				R.id.rl_duihuanliebiao, R.id.rl_fuwenbao, R.id.rl_yue, R.id.rl_yonghuxinxi, R.id.rl_hongbao, R.id.rl_hongbao };
		String[] screens = { "CouponsActivity", "GoodsReceivedActivity", "ShoppingCartActivity", "ShoucangActivity",
				"OrderActivity", "TaluoshiActivity2", "Duihuanliebiao", "FuwenbaoActivity", "YueActivity",
				"UserXinxiActivity", "HongBaoActivity", "HongBaoActivity" };
		for (int i = 0; i < entries.length; i++) {
			Intent opened = open(mine, mine.findViewById(entries[i]));
			assertEquals(screens[i], screen(opened));
			if (entries[i] == R.id.rl_hongbao) {
				assertEquals(1, ((List<Hongbao>) opened.getSerializableExtra("hongbaos")).size());
			}
		}
		// As on home, an expired key makes the red-packet entry start nothing once its request
		// settles.
		expireLogin();
		mine.findViewById(R.id.rl_hongbao).performClick();
		Backend.settle();
		assertNull(shadowOf(mine).getNextStartedActivity());
	}

	/**
	 * Native graphics gives real bitmaps, so the 120-pixel photo keeps its width through upload
	 * and reload.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void profileEditsAndSavesTheMemberAndHandsTheNicknameBack() throws Exception {
		// A fresh member's profile is expected to show the returned mobile number as its nickname
		// until it is changed.
		String mobile = Backend.newMember(RuntimeEnvironment.getApplication());
		// Mounted external storage is needed for the camera's output file under the external
		// storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MineActivity mine = Robolectric.setupActivity(MineActivity.class);
		Intent profileIntent = open(mine, mine.findViewById(R.id.rl_yonghuxinxi));
		UserXinxiActivity profile = Robolectric.buildActivity(UserXinxiActivity.class, profileIntent).setup().get();
		waitFor(() -> text(profile, R.id.wodenichengdetail).equals(mobile));

		profile.findViewById(R.id.wodenicheng).performClick();
		// The nickname dialog's view is an EditText; confirming with the positive button applies
		// the new name.
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(name).getView()).setText("小明");
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		profile.findViewById(R.id.rl_xingbie).performClick();
		// Item 1 of the gender list is the second choice, shown as 女 and later saved as member_sex
		// "1".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("女", text(profile, R.id.tv_xingbie));

		profile.findViewById(R.id.rl_diqu).performClick();
		// Region and birthday are separate screens started for a result. Each is built from its
		// request intent and driven there, and its result is then fed back with receiveResult.
		Intent regionIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
		// Province 0, city 0 and area 3 give the address checked below.
		DiquActivity region = Robolectric.buildActivity(DiquActivity.class, regionIntent).setup().get();
		((android.widget.ListView) region.findViewById(R.id.id_province)).performItemClick(null, 0, 0);
		((android.widget.ListView) region.findViewById(R.id.id_city)).performItemClick(null, 0, 0);
		((android.widget.ListView) region.findViewById(R.id.id_area)).performItemClick(null, 3, 3);
		shadowOf(profile).receiveResult(regionIntent, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
		profile.findViewById(R.id.rl_birthday).performClick();
		Intent birthIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
		BirthdayActivity birthday = Robolectric.buildActivity(BirthdayActivity.class, birthIntent).setup().get();
		// Confirming without touching the picker returns its default date.
		birthday.findViewById(R.id.birth_queren).performClick();
		shadowOf(profile).receiveResult(birthIntent, shadowOf(birthday).getResultCode(), shadowOf(birthday).getResultIntent());
		assertEquals("北京市 北京市 海淀区", text(profile, R.id.tv_gerenxinxi_dizhi));
		assertEquals("1996-01-01", text(profile, R.id.mybirthdayss));

		// Saving before a new avatar is chosen only raises a toast and leaves the screen open.
		profile.findViewById(R.id.modifygerenxinxi).performClick();
		assertEquals("请先更改头像", ShadowToast.getTextOfLatestToast());
		// The stub provider is registered under the media store authority before the avatar dialog
		// is used.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		profile.findViewById(R.id.rl_touxiang).performClick();
		// Item 1 is the camera choice, which starts ACTION_IMAGE_CAPTURE with temp.jpg under
		// external storage as its output.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertEquals(Environment.getExternalStorageDirectory() + "/temp.jpg",
				((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A null result intent stands for a camera that only wrote the file. The screen answers by
		// starting a crop request.
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		// The crop hands back a 120×120 bitmap in its data extra, which becomes the avatar to
		// upload.
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));

		profile.findViewById(R.id.modifygerenxinxi).performClick();
		// A successful save finishes the screen. The backend is then read with the same key to
		// check each saved field, and the avatar must be an uploaded png path.
		waitFor(profile::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		String key = RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getString("key", "");
		JSONObject saved = Backend.post("act=member_index&op=index", "key=" + key).getJSONObject("datas");
		assertEquals("小明", saved.getString("member_nicheng"));
		assertEquals("1", saved.getString("member_sex"));
		assertEquals("北京市 北京市 海淀区", saved.getString("member_areainfo"));
		assertEquals("1996-01-01", saved.getString("member_birthday"));
		assertTrue(saved.getString("member_avatar").matches(".*/avatar/upload\\d+\\.png"));

		// Delivering the profile's result to the member screen hands the new nickname back without
		// reloading the member.
		shadowOf(mine).receiveResult(profileIntent, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
		assertEquals("小明", text(mine, R.id.user_name));
		MineActivity reopened = Robolectric.setupActivity(MineActivity.class);
		// A new member screen shows the avatar fetched from the backend at the cropped width.
		assertEquals(120, ((BitmapDrawable) ((ImageView) reopened.findViewById(R.id.user_photo)).getDrawable()).getBitmap().getWidth());

		UserXinxiActivity again = Robolectric.setupActivity(UserXinxiActivity.class);
		Intent password = open(again, again.findViewById(R.id.tv_modify_password));
		assertEquals("ModifyActivity", screen(password));
		// Result code 1317 from the password screen sends the profile to login and leaves the
		// stored key empty or absent.
		shadowOf(again).receiveResult(password, 1317, null);
		assertEquals("UserLoginActivity", screen(shadowOf(again).getNextStartedActivity()));
		assertTrue(Arrays.asList("", null).contains(
				RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getString("key", null)));
	}
}
