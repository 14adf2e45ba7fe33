package com.syvivan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/** Waits for replies of the backend stand-in, which loopj and the image loader deliver on the main looper. */
public final class Backend {

	static {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			try (java.net.Socket socket = new java.net.Socket("127.0.0.1", 80)) {
				break;
			} catch (java.io.IOException e) {
				if (System.currentTimeMillis() > end) {
					throw new IllegalStateException("the backend stand-in is not listening on port 80");
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {
					throw new IllegalStateException(ie);
				}
			}
		}
	}

	private Backend() {
	}

	/** Posts a form to the stand-in and returns its reply. */
	public static JSONObject post(String query, String form) {
		try {
			HttpURLConnection http = (HttpURLConnection) new URL("http://store.example/mobile/?" + query)
					.openConnection(Proxy.NO_PROXY);
			http.setDoOutput(true);
			http.getOutputStream().write(form.getBytes("UTF-8"));
			return new JSONObject(new Scanner(http.getInputStream(), "UTF-8").nextLine());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Logs a member in through the stand-in and keeps the login where the screens read it. */
	public static String login(Context context, String username, String password) {
		try {
			String key = post("act=login&op=login", "client=android&username=" + username + "&password=" + password)
					.getJSONObject("datas").getString("key");
			context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true)
					.putString("key", key).putString("userName", username).commit();
			return key;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The last SMS code that the stand-in sent to the number, read from its outbox. */
	public static String smsCode(String mobile) {
		try {
			String code = null;
			for (String line : Files.readAllLines(Paths.get("target/stubs/sms.log"))) {
				if (line.startsWith("SMS to " + mobile + ":")) {
					code = line.substring(line.length() - 6);
				}
			}
			return code;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Registers a new member with a phone number of its own, logs it in and returns the number. */
	public static String newMember(Context context) {
		String mobile = "137" + (10000000 + new Random().nextInt(89999999));
		post("act=login&op=sendCode", "mobile=" + mobile);
		post("act=login&op=reg", "client=android&username=" + mobile + "&phone=" + mobile
				+ "&password=123456&password_confirm=123456&code=" + smsCode(mobile));
		login(context, mobile, "123456");
		return mobile;
	}

	/**
	 * Lets the replies and pictures still on their way land while the test's screens live, so that
	 * none lays out a screen of this test during the next one.
	 */
	public static void settle() {
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("the backend stand-in did not answer in time");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
