/*
 * Acts as a user on top of Host: it opens the main screen, finds the current fragment, drags
 * lists, taps list footers and action bar items, finds views by class and queries the server
 * directly. Each action goes through dispatchTouchEvent or performClick, so the app's own
 * listeners do the work.
 */
package com.cyvinix;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyvinix.ask.MainActivity;
import com.cyvinix.start.Host;
import com.cyvinix.utils.AppUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/** What the tests do as a user would, beside the host. */
public class AppFlow {

	/**
	 * Opens the main screen and waits, as a user would, until the home tab has settled: its hot
	 * list answered and the action bar hidden. A tab tapped before then finds the home fragment
	 * gone when its reply or timer comes.
	 */
	public static MainActivity openMain() {
		MainActivity main = Host.follow(Host.launch().get());
		// Settled means the action bar is hidden and no footer with the loading text is on screen.
		Host.waitUntil(() -> !main.getSupportActionBar().isShowing() && !Host.screen(main).contains("正在加载..."));
		return main;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T fragment(FragmentActivity a) {
		Fragment f = a.getSupportFragmentManager().findFragmentById(
				a instanceof MainActivity ? com.cyvinix.ask.R.id.main_content : android.R.id.content);
		return (T) f;
	}

	/** Pulls the list down from its top and lets go, then drags it up before the answer comes. */
	public static void pullDown(ListView list) {
		// Each 20 px step down adds (int)(20 / 1.8) = 11 px of header, so 20 steps open it 220 px,
		// past the 60 dp refresh height at density 1.
		drag(list, 10, 410);
		// The upward drag comes while the refresh is pending, when the header no longer follows
		// the finger.
		drag(list, 300, 100);
	}

	static void drag(ListView list, int from, int to) {
		long t = SystemClock.uptimeMillis();
		// Every event shares one timestamp, so only the action and the position vary.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		// Steps are 20 px, so from and to must differ by a multiple of 20 or the loop never ends.
		for (int y = from; y != to;) {
			y += from < to ? 20 : -20;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, to, 0));
	}

	/** Taps the list's load-more footer. */
	public static void tapFooter(ListView list) {
		// The last adapter position is the footer wrapper, whose first child is the clickable
		// footer text.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		((ViewGroup) footer).getChildAt(0).performClick();
	}

	/** Taps the action bar's menu item of that title. */
	public static void tapMenu(Activity a, String title) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			// Matching the class name picks the action bar button and skips other views with the
			// same text.
			if (v.getClass().getSimpleName().equals("ActionMenuItemView")) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** The first view of that class on screen. */
	public static <T extends View> T find(View v, Class<T> cls) {
		// Searches depth first and returns the first match in tree order, or null if there is
		// none.
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Asks the server directly, as another user of it would. */
	public static String get(String path) throws Exception {
		InputStream in = new URL(AppUtils.getUrl(path)).openStream();
		// The \A delimiter makes next return the whole reply as one token, and an empty reply
		// throws NoSuchElementException.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}
}
