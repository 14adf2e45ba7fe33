package com.syvivan.activity;

import static com.syvivan.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

	static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	static SharedPreferences config() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
	}

	/** Logs in through the login screen and tells whether it closed, logged in. */
	static boolean logIn(String username, String password) {
		config().edit().clear().commit();
		UserLoginActivity login = Robolectric.setupActivity(UserLoginActivity.class);
		((TextView) login.findViewById(R.id.et_username)).setText(username);
		((TextView) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.bt_login).performClick();
		// Stops on either outcome: the screen closing on success, or any toast on refusal.
		waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		ShadowToast.reset();
		// Closing alone is not enough; the session flag must also be stored.
		return login.isFinishing() && config().getBoolean("isLogin", false);
	}

	@Test
	public void loginKeepsTheSessionWhereTheScreensReadItAndRefusesBadInput() {
		assertTrue(logIn("kanming", "123456"));
		assertEquals("kanming", config().getString("userName", ""));
		assertEquals(32, config().getString("key", "").length());
		// Login must also keep isZidongLogin set and the plain password under "password".
		assertTrue(config().getBoolean("isZidongLogin", false));
		assertEquals("123456", config().getString("password", ""));

		UserLoginActivity login = Robolectric.setupActivity(UserLoginActivity.class);
		login.findViewById(R.id.bt_login).performClick();
		toast("用户名和密码不能为空");
		((TextView) login.findViewById(R.id.et_username)).setText("kanming");
		((TextView) login.findViewById(R.id.et_password)).setText("wrong");
		login.findViewById(R.id.bt_login).performClick();
		toast("用户名或密码错误");
		assertFalse(login.isFinishing());
		login.findViewById(R.id.regist).performClick();
		assertEquals(UserRegist.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registrationNeedsTheSmsCodeAndMatchingPasswords() {
		// 10000000 + nextInt(89999999) ranges from 10000000 to 99999998, always eight digits, so
		// the number is eleven digits long.
		String mobile = "136" + (10000000 + new java.util.Random().nextInt(89999999));
		UserRegist regist = Robolectric.setupActivity(UserRegist.class);
		((TextView) regist.findViewById(R.id.et_regist_phoneNum)).setText(mobile);
		Button code = regist.findViewById(R.id.bt_huoqu_yanzhengma);
		code.performClick();
		toast("发送成功，请查看您的收件箱");
		assertFalse(code.isEnabled());
		assertEquals("60秒后重新获取", code.getText().toString());
		// Runs the main looper 61 seconds ahead, one past the 60 the button showed, so the
		// countdown has finished.
		ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(code.isEnabled());

		((TextView) regist.findViewById(R.id.et_regist_password)).setText("abc123");
		((TextView) regist.findViewById(R.id.et_regist_confirmPassword)).setText("abc124");
		regist.findViewById(R.id.bt_regist).performClick();
		toast("密码跟确认密码不一致");
		((TextView) regist.findViewById(R.id.et_regist_confirmPassword)).setText("abc123");
		((TextView) regist.findViewById(R.id.et_regist_yanzhengma)).setText("000000".equals(Backend.smsCode(mobile)) ? "111111" : "000000");
		regist.findViewById(R.id.bt_regist).performClick();
		toast("验证码错误");
		((TextView) regist.findViewById(R.id.et_regist_yanzhengma)).setText(Backend.smsCode(mobile));
		((TextView) regist.findViewById(R.id.et_hongbaolingquma)).setText("HB0001");
		regist.findViewById(R.id.bt_regist).performClick();
		toast("注册成功");
		assertTrue(regist.isFinishing());

		assertTrue(logIn(mobile, "abc123"));
		YueActivity balance = Robolectric.setupActivity(YueActivity.class);
		waitFor(() -> ((TextView) balance.findViewById(R.id.tv_yue)).getText().toString().equals("余额：￥8.88"));
	}

	@Test
	public void regionReturnsTheProvinceCityAndAreaPicked() {
		DiquActivity region = Robolectric.setupActivity(DiquActivity.class);
		ListView provinces = region.findViewById(R.id.id_province);
		// Picks position 2 in the province list. Its city list then has two entries, and the
		// chosen path must come back as the three names joined by spaces.
		provinces.performItemClick(null, 2, 2);
		ListView cities = region.findViewById(R.id.id_city);
		assertEquals(2, cities.getAdapter().getCount());
		cities.performItemClick(null, 1, 1);
		ListView areas = region.findViewById(R.id.id_area);
		areas.performItemClick(null, 1, 1);
		assertTrue(region.isFinishing());
		// The screen must finish with result code 1314 and the picked region under the "dizhi"
		// extra.
		assertEquals(1314, shadowOf(region).getResultCode());
		assertEquals("广东省 深圳市 南山区", shadowOf(region).getResultIntent().getStringExtra("dizhi"));
	}

	@Test
	public void changingThePasswordNeedsTheOldOne() throws Exception {
		// Creates a fresh member, already logged in, whose password is 123456.
		String mobile = Backend.newMember(RuntimeEnvironment.getApplication());
		ModifyActivity modify = Robolectric.setupActivity(ModifyActivity.class);
		((TextView) modify.findViewById(R.id.newpsw)).setText("n3w-pass");
		((TextView) modify.findViewById(R.id.renewpsw)).setText("other");
		modify.findViewById(R.id.modifypswnow).performClick();
		toast("密码跟确认密码不一致");
		((TextView) modify.findViewById(R.id.renewpsw)).setText("n3w-pass");
		((TextView) modify.findViewById(R.id.oldpsw)).setText("wrong");
		modify.findViewById(R.id.modifypswnow).performClick();
		// No toast text is awaited for a wrong old password. The test sleeps a second, idles the
		// looper once, then checks only that the screen stayed open.
		Thread.sleep(1000);
		waitFor(() -> true);
		assertFalse("a wrong old password is refused", modify.isFinishing());
		((TextView) modify.findViewById(R.id.oldpsw)).setText("123456");
		modify.findViewById(R.id.modifypswnow).performClick();
		toast("修改成功");
		assertTrue(modify.isFinishing());
		assertEquals(1317, shadowOf(modify).getResultCode());

		// After the change the old password must fail and the new one must work.
		assertFalse(logIn(mobile, "123456"));
		assertTrue(logIn(mobile, "n3w-pass"));
	}
}
