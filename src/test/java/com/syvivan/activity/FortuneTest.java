package com.syvivan.activity;

import static com.syvivan.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.byl.datepicker.wheelview.WheelView;
import com.syvivan.AppTest;
import com.syvivan.Backend;
import com.zalnodor.kanmingba.R;

import java.time.LocalDate;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FortuneTest extends AppTest {

	/** Waits for the screen to start another one and returns that start. */
	static Intent started(Activity activity) {
		// Peeks first so the wait does not use up the start; getNextStartedActivity then takes it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	static String html(Activity screen, int webView) {
		return shadowOf((WebView) screen.findViewById(webView)).getLastLoadDataWithBaseURL().data;
	}

	/** Drags the wheel by the given number of items, as a finger would. */
	static void drag(WheelView wheel, int items) {
		// One item is taken as 36 dp tall, converted to pixels with the screen density.
		float row = 36 * wheel.getResources().getDisplayMetrics().density;
		long now = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 1000, 0));
		// The finger lifts items rows above where it went down. The test relies on this to move
		// the wheel forward that many items, or back for a negative count.
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 1000 - items * row, 0));
	}

	static void pick(Activity screen, int monthWheel, int dayWheel, int month, int day) {
		WheelView months = screen.findViewById(monthWheel);
		// Wheels count from 0, so month 4 is item 3. Dragging by target minus current item makes
		// pick work from any start, e.g. 4 - 1 - 0 = 3 rows from January.
		drag(months, month - 1 - months.getCurrentItem());
		WheelView days = screen.findViewById(dayWheel);
		drag(days, day - 1 - days.getCurrentItem());
	}

	@Test
	public void categoriesOpenTheirGuidanceOnceTheCardIsTurned() {
		// Each row holds a screen class, the id of its category grid and the expected name of the
		// first category.
		Object[][] screens = { { LoveActivity.class, R.id.loveTurnDec, "暗恋" }, { Career.class, R.id.loveTurnDec, "求职" },
				{ Money.class, R.id.loveTurnDec, "正财" }, { Healthy.class, R.id.healthyTurnDec, "睡眠" } };
		for (Object[] screen : screens) {
			Activity activity = Robolectric.setupActivity((Class<? extends Activity>) screen[0]);
			GridView grid = activity.findViewById((Integer) screen[1]);
			waitFor(() -> grid.getAdapter() != null);
			assertEquals(3, grid.getAdapter().getCount());
			View first = grid.getAdapter().getView(0, null, grid);
			assertEquals(screen[2], ((TextView) first.findViewById(R.id.loveadaptername)).getText().toString());
			// Clicking the first tile must start a screen that carries that tile's name as the
			// title extra.
			grid.performItemClick(first, 0, 0);
			Intent category = shadowOf(activity).getNextStartedActivity();
			assertEquals(screen[2], category.getStringExtra("title"));
		}

		// Opens the first category's card screen as the grid would, with its title and a class_id
		// of 501.
		Intent love = new Intent().putExtra("title", "暗恋").putExtra("class_id", "501");
		EveryClassMeiriyice card = Robolectric.buildActivity(EveryClassMeiriyice.class, love).setup().get();
		card.findViewById(R.id.meiriyiceone).performClick();
		assertNull("a card still face down opens nothing", shadowOf(card).getNextStartedActivity());
		// meiriyice turns the card; only after that does meiriyiceone start the detail screen.
		card.findViewById(R.id.meiriyice).performClick();
		card.findViewById(R.id.meiriyiceone).performClick();
		Intent detail = shadowOf(card).getNextStartedActivity();
		EveryClassMeiriyiceDetail guidance = Robolectric.buildActivity(EveryClassMeiriyiceDetail.class, detail).setup().get();
		TextView text = guidance.findViewById(R.id.everyClassmeiriyicetext);
		waitFor(() -> text.getText().toString().contains("你心里的那个人也在想你"));
		assertEquals("暗恋塔罗指引", ((TextView) guidance.findViewById(R.id.everyClassmeiriyice)).getText().toString());
	}

	/**
	 * Sets the birth month and day on a zodiac screen's wheels and presses gaodingbutton. It
	 * returns the AllCeShiDetail start that this makes, whose detail extra holds the article.
	 */
	static Intent zodiac(Class<? extends Activity> screen, int month, int day) {
		Activity activity = Robolectric.setupActivity(screen);
		pick(activity, R.id.my_month, R.id.my_day, month, day);
		activity.findViewById(R.id.gaodingbutton).performClick();
		Intent detail = started(activity);
		assertEquals(AllCeShiDetail.class.getName(), detail.getComponent().getClassName());
		return detail;
	}

	@Test
	public void zodiacScreensGiveTheArticleOfTheSignOnTheWheels() {
		Object[][] screens = { { ConstellationActivity.class, "喜欢真诚直接的人" }, { WoNengFaCai.class, "今年财运在下半年" },
				{ BenNianCaiYun.class, "本年财运平稳上升" }, { FangXiaoSan.class, "多陪伴，少猜疑" },
				{ DiFangXiaoRen.class, "提防身边说话好听的人" }, { TibierensuanActivity.class, "这位朋友近来心事重重" },
				{ RuHeGaoDing.class, "需要耐心和惊喜" } };
		for (Object[] screen : screens) {
			Class<? extends Activity> type = (Class<? extends Activity>) screen[0];
			// 1 April falls under Aries (白羊座), so each screen's article must name it and carry
			// that screen's own phrase.
			String aries = zodiac(type, 4, 1).getStringExtra("detail");
			assertTrue(type.getSimpleName() + ": " + aries, aries.contains("白羊座") && aries.contains((String) screen[1]));
		}
		// 25 December falls under Capricorn (摩羯座), checked on WoDeLingYiBan.
		Intent lateDecember = zodiac(WoDeLingYiBan.class, 12, 25);
		String article = lateDecember.getStringExtra("detail");
		assertTrue(article, article.contains("摩羯座") && article.contains("的另一半就在你身边"));

		AllCeShiDetail detail = Robolectric.buildActivity(AllCeShiDetail.class, lateDecember).setup().get();
		// The detail screen must load the article unchanged into its WebView.
		assertEquals(article, html(detail, R.id.allceshidetailwebView));

		Locale locale = Locale.getDefault();
		// A German locale uses a comma as its decimal mark, and the age helpers must still return
		// a whole number of years under it.
		Locale.setDefault(Locale.GERMANY); // writes 10,27 for 10.27
		try {
			// The birth date is ten years and 100 days before today, so the age in whole years is
			// 10 for all six helpers.
			String birth = LocalDate.now().minusYears(10).minusDays(100).toString();
			String[] ages = { WoDeLingYiBan.calculateDatePoor(birth), BenNianCaiYun.calculateDatePoor(birth),
					ConstellationActivity.calculateDatePoor(birth), DiFangXiaoRen.calculateDatePoor(birth),
					TibierensuanActivity.calculateDatePoor(birth), RuHeGaoDing.calculateDatePoor(birth) };
			for (String age : ages) {
				assertEquals("10", age);
			}
		} finally {
			// The default locale is JVM-wide, so it is restored even when an assertion fails,
			// leaving later tests unaffected.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void starPairingShowsThePairsArticle() {
		ActivityMyStar stars = Robolectric.setupActivity(ActivityMyStar.class);
		pick(stars, R.id.my_month, R.id.my_day, 4, 1);
		// 1 August falls under Leo (狮子座). The sign names show on screen as soon as the wheels
		// move.
		pick(stars, R.id.you_month, R.id.you_day, 8, 1);
		assertEquals("白羊座", ((TextView) stars.findViewById(R.id.myxingzuoname)).getText().toString());
		assertEquals("狮子座", ((TextView) stars.findViewById(R.id.youxingzuoname)).getText().toString());
		stars.findViewById(R.id.startpeidui).performClick();
		String fire = started(stars).getStringExtra("detail");
		assertTrue(fire, fire.contains("白羊座与狮子座") && fire.contains("配对指数 90"));
	}

	@Test
	public void dailyTestTurnsTheCardAndShowsTodaysCard() {
		EveryDayActivity test = Robolectric.setupActivity(EveryDayActivity.class);
		test.findViewById(R.id.meiriyice).performClick();
		test.findViewById(R.id.meiriyiceone).performClick();
		// Turn and open are clicked again on each poll until a start appears, so the test does not
		// depend on when the screen becomes ready to open the card.
		waitFor(() -> {
			test.findViewById(R.id.meiriyice).performClick();
			test.findViewById(R.id.meiriyiceone).performClick();
			return shadowOf(test).peekNextStartedActivity() != null;
		});
		Intent detail = shadowOf(test).getNextStartedActivity();
		EveryDayActivityDetail card = Robolectric.buildActivity(EveryDayActivityDetail.class, detail).setup().get();
		TextView name = card.findViewById(R.id.everydaydetailpaiming);
		waitFor(() -> name.getText().length() > 0);
		// The title carries today's date in yyyy-MM-dd form, as LocalDate.toString writes it.
		assertEquals("每日一测 " + LocalDate.now(), ((TextView) card.findViewById(R.id.everydaydetailtitle)).getText().toString());
		// The card name shown must also appear in the page the WebView loads.
		assertTrue(html(card, R.id.everydaydetailwebView).contains(name.getText()));
	}

	@Test
	public void celebrityCasesOpenTheirStory() {
		MingxingActivity cases = Robolectric.setupActivity(MingxingActivity.class);
		GridView grid = cases.findViewById(R.id.mingxinganlilayout);
		waitFor(() -> grid.getAdapter() != null);
		// The second case, at position 1, must start its story with class_id 602.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent story = shadowOf(cases).getNextStartedActivity();
		assertEquals("602", story.getStringExtra("class_id"));
		MingXingDetailActivity detail = Robolectric.buildActivity(MingXingDetailActivity.class, story).setup().get();
		WebView web = detail.findViewById(R.id.mingxingdetail);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(html(detail, R.id.mingxingdetail).contains("天生的领导者"));
		assertTrue(html(detail, R.id.mingxingdetail).contains("img{width:100%;}")); // pictures fit the screen
	}

	@Test
	public void helpShowsTopicsAndTakesQuestionsThatComeBackWithAnswers() {
		// A session is stored first so the help screen runs as a logged-in member.
		Backend.login(org.robolectric.RuntimeEnvironment.getApplication(), "kanming", "123456");
		ExceptActivity help = Robolectric.setupActivity(ExceptActivity.class);
		LinearLayout topics = help.findViewById(R.id.wodeshierlistview);
		waitFor(() -> topics.getChildCount() > 0);
		RadioGroup group = (RadioGroup) topics.getChildAt(0);
		// Each topic group holds three choices. Picking the second and pressing
		// bangnichanshibutton opens that topic's content.
		assertEquals(3, group.getChildCount());
		group.getChildAt(1).performClick();
		help.findViewById(R.id.bangnichanshibutton).performClick();
		Intent topic = shadowOf(help).getNextStartedActivity();
		assertEquals("<p>一起旅行，重温初心。</p>", topic.getStringExtra("content"));
		BangNiChanShiDetail detail = Robolectric.buildActivity(BangNiChanShiDetail.class, topic).setup().get();
		assertEquals("<p>一起旅行，重温初心。</p>", html(detail, R.id.bangnichanshiWebView));

		help.findViewById(R.id.bangnichanshiliuyan).performClick();
		// An empty question is refused at once, so the toast is read without waiting.
		assertEquals("请输入你要反馈的内容", ShadowToast.getTextOfLatestToast());
		((TextView) help.findViewById(R.id.bangnichanshiliuyanneirong)).setText("明年运势如何？");
		help.findViewById(R.id.bangnichanshiliuyan).performClick();
		waitFor(() -> "你的问题录入后台".equals(ShadowToast.getTextOfLatestToast()));

		help.findViewById(R.id.everydaydetailshares).performClick();
		BangNiChanShiJieDaActivity answers = Robolectric.buildActivity(BangNiChanShiJieDaActivity.class,
				shadowOf(help).getNextStartedActivity()).setup().get();
		ListView list = answers.findViewById(R.id.bangnichanshijiedalistview);
		waitFor(() -> list.getAdapter() != null);
		View answered = list.getAdapter().getView(0, null, list);
		assertEquals("下半年更合适。", ((TextView) answered.findViewById(R.id.bangnichanshijiedada)).getText().toString());
		// The first item holds an answered question, and the last one holds the question just
		// sent.
		View asked = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("明年运势如何？", ((TextView) asked.findViewById(R.id.bangnichanshijiedawen)).getText().toString());
	}

	@Test
	public void birthdayReturnsTheDateOnTheWheelsAlsoWithoutScrolling() {
		BirthdayActivity shown = Robolectric.setupActivity(BirthdayActivity.class);
		// Confirming without scrolling must return the date the wheels start on, 1996-01-01, with
		// result code 1315.
		shown.findViewById(R.id.birth_queren).performClick();
		assertEquals(1315, shadowOf(shown).getResultCode());
		assertEquals("1996-01-01", shadowOf(shown).getResultIntent().getStringExtra("birth"));

		BirthdayActivity scrolled = Robolectric.setupActivity(BirthdayActivity.class);
		pick(scrolled, R.id.my_month, R.id.my_day, 3, 5);
		// The chosen date shows on screen as soon as the wheels move, before anything is
		// confirmed.
		assertEquals("我的生日是： 1996-03-05", ((TextView) scrolled.findViewById(R.id.onselectmyage)).getText().toString());
		// shop_search_right confirms as well and returns the scrolled date.
		scrolled.findViewById(R.id.shop_search_right).performClick();
		assertEquals("1996-03-05", shadowOf(scrolled).getResultIntent().getStringExtra("birth"));
	}
}
