/*
 * The host: under Robolectric it does the system's part for the app and no more. It starts the
 * stubs/ server on 127.0.0.1 and points AppUtils.SERVER_URL at it, creates MainService when an
 * activity starts it, follows the activities that are started, lets the main looper run while
 * requests are answered, and reads what the screen shows.
 */
package com.cyvinix.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.cyvinix.ask.MainService;
import com.cyvinix.ask.SplashActivity;
import com.cyvinix.utils.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import askserver.AskServer;

/**
 * Static helpers for the start and the tests. server holds the last started AskServer, and
 * AppUtils.SERVER_URL is pointed at it, so only one server is current at a time.
 */
public class Host {

	public static AskServer server;

	/** Starts a new server and points the app at it. */
	public static AskServer startServer() throws Exception {
		server = new AskServer();
		// The URL that start returns becomes the base of every request the app builds.
		AppUtils.SERVER_URL = server.start();
		return server;
	}

	/** Launches the splash as the launcher would, creating MainService as soon as the splash starts it. */
	public static ActivityController<SplashActivity> launch() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create();
		// Robolectric only records startService, so the host creates the service itself, and only
		// for MainService.ACTION, which leaves any other started service uncreated.
		Intent service = shadowOf(splash.get()).getNextStartedService();
		if (service != null && MainService.ACTION.equals(service.getAction())) {
			Robolectric.buildService(MainService.class, service).create();
		}
		// The rest of the lifecycle runs after the service exists, so the splash's later callbacks
		// find it created.
		return splash.start().postCreate(null).resume().visible();
	}

	/** Runs the main looper until the condition holds, for 10 seconds at most. */
	public static boolean waitUntil(BooleanSupplier condition) {
		// 500 rounds with a 20 ms sleep make the 10 seconds. Each round first runs the tasks
		// queued on the main looper, so replies posted from other threads get delivered.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return false;
	}

	/** Waits until the activity starts another, then shows that one as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) {
		final Intent[] next = new Intent[1];
		// The lambda stores what it finds in the array. If no activity is started in time, next[0]
		// stays null and the next line throws NullPointerException.
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		try {
			Class<T> cls = (Class<T>) Class.forName(next[0].getComponent().getClassName());
			// setup runs create, start, postCreate, resume and visible, so the returned activity
			// is already on screen.
			return Robolectric.buildActivity(cls, next[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits until the latest toast says the text. */
	public static boolean toast(String text) {
		// Only the latest toast counts: an earlier toast with this text does not match once
		// another toast has followed it.
		return waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** What the screen shows: the action bar title, then each visible text, checked ones marked. */
	public static String screen(Activity a) {
		StringBuilder sb = new StringBuilder();
		// The title line appears only while the action bar is showing.
		if (a instanceof SherlockFragmentActivity && ((SherlockFragmentActivity) a).getSupportActionBar().isShowing()) {
			sb.append("[").append(((SherlockFragmentActivity) a).getSupportActionBar().getTitle()).append("]\n");
		}
		dump(a.getWindow().getDecorView(), sb);
		Dialog d = ShadowDialog.getLatestDialog();
		// Only the latest dialog is read, and only while it is showing.
		if (d != null && d.isShowing()) {
			sb.append("dialog:\n");
			dump(d.getWindow().getDecorView(), sb);
		}
		// The toast line stays once any toast has been shown, even after that toast has left the
		// screen.
		if (ShadowToast.getTextOfLatestToast() != null) {
			sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		return sb.toString();
	}

	static void dump(View v, StringBuilder sb) {
		// Hidden views, and views clipped fully off screen, are skipped together with all their
		// children.
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// An empty EditText shows its hint in angle brackets, so the hint title prints as
			// <title>, and no hint prints as <null>.
			String text = t.getText().length() == 0 && t instanceof EditText ? "<" + t.getHint() + ">" : t.getText().toString();
			if (!text.isEmpty()) {
				boolean on = v instanceof CompoundButton && ((CompoundButton) v).isChecked();
				// Check boxes and radio buttons get (*) when checked and ( ) when not, and line
				// breaks become spaces so that each view takes one line.
				sb.append(on ? "(*) " : v instanceof CompoundButton ? "( ) " : "").append(text.replace('\n', ' ')).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
