package com.syvivan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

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
