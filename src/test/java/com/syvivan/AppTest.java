package com.syvivan;

import org.junit.After;

/** A test of the app against the backend stand-in: it ends once the stand-in's replies have landed. */
public abstract class AppTest {

	@After
	public void settle() {
		Backend.settle();
	}
}
