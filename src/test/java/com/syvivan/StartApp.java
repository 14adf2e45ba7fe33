/*
 * Scripts one launch in a single test. It starts the home tab's activity by hand from the tab's
 * intent and passes the login gate only when home asks for it. It then waits for home's data and
 * hands each screen to show. show lays the window out at a fixed width, prints its visible text
 * through print and renders it to a PNG.
 */
package com.syvivan;

import static com.syvivan.Backend.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.content.Intent;
import android.widget.TextView;

import com.syvivan.activity.HomeActivity;
import com.syvivan.activity.MainActivity;
import com.syvivan.activity.UserLoginActivity;
import com.zalnodor.kanmingba.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: runs MainActivity under Robolectric against the backend stand-in, then the activity of
 * its current tab (Robolectric's TabHost starts none), logs in at the login gate as a new user
 * would, prints what the screens show and saves them as PNGs in target/. Run by the README's start
 * command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Gives every media source a 100 ms length and no preparation delay, so any MediaPlayer
		// the screens create can take a data source under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tab).setup().get();
		Intent gate = shadowOf(home).getNextStartedActivity();
		// Only a started UserLoginActivity counts as the gate. No start, or any other start, means
		// a session is already kept, and the first home is shown as it is.
		if (gate != null && gate.getComponent().getClassName().equals(UserLoginActivity.class.getName())) {
			// a new user: the login gate, answered with the stand-in's seeded account
			UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, gate).setup().get();
			show(login, "target/screen-login.png");
			((TextView) login.findViewById(R.id.et_username)).setText("kanming");
			((TextView) login.findViewById(R.id.et_password)).setText("123456");
			login.findViewById(R.id.bt_login).performClick();
			waitFor(login::isFinishing);
			// Home is built again so that it starts with the session the login just stored.
			home = Robolectric.buildActivity(HomeActivity.class, tab).setup().get();
		}
		TextView greeting = home.findViewById(R.id.zonghehomename);
		// The greeting filling in shows that home's data reply has landed.
		waitFor(() -> greeting.getText().length() > 0);
		Thread.sleep(1500); // the pictures
		// A condition that already holds only idles the main looper once, landing whatever
		// finished during the sleep.
		waitFor(() -> true);
		show(home, "target/screen.png");
	}

	static void show(Activity screen, String png) throws Exception {
		View root = screen.getWindow().getDecorView();
		// The width is exactly 480 and the height at most 1600. The bitmap takes the measured
		// height, so the PNG is as tall as the content up to that cap.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, 480, root.getMeasuredHeight());
		System.out.println("== " + screen.getClass().getSimpleName() + " ==");
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(480, root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("(screen saved as " + png + ")");
	}

	private static void print(View view) {
		// A view that is not visible is skipped along with all its children. The text of every
		// non-empty TextView, buttons and edit fields included, is printed depth first.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
