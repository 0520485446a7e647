/*
 * The start (see README): the stubs/ server on 127.0.0.1, then SplashActivity launched under
 * Robolectric as the app's host, following it to the main screen and printing what each shows.
 */
package com.cyvinix.start;

import android.app.Activity;

import com.cyvinix.ask.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * JUnit runs the start as one Robolectric test, which gives the app a simulated system.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The server comes first, because startServer is what sets AppUtils.SERVER_URL.
		Host.startServer();
		ActivityController<SplashActivity> splash = Host.launch();
		System.out.println("== SplashActivity\n" + Host.screen(splash.get()));
		// Shows the activity the splash started, then takes the splash through pause, stop and
		// destroy as the system would once it is replaced.
		Activity main = Host.follow(splash.get());
		splash.pause().stop().destroy();
		// Waits up to 10 seconds for any toast, so the printout can include it.
		Host.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		System.out.println("== " + main.getClass().getSimpleName() + "\n" + Host.screen(main));
	}
}
