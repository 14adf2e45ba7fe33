package com.syvivan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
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

	/** Logs the seeded member in through the stand-in and keeps the login where the screens read it. */
	public static String login(Context context) {
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(
					"http://store.example/mobile/?act=login&op=login").openConnection(Proxy.NO_PROXY);
			http.setDoOutput(true);
			http.getOutputStream().write("username=kanming&password=123456&client=android".getBytes("UTF-8"));
			String key = new JSONObject(new Scanner(http.getInputStream(), "UTF-8").nextLine())
					.getJSONObject("datas").getString("key");
			context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true)
					.putString("key", key).putString("userName", "kanming").commit();
			return key;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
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
