/*
 * Checks how the app starts against the local server. The splash sets the device alias and opens
 * the main screen with its hot list. A newer server version brings up an update dialog whose two
 * buttons both lead to the main screen, and an unreachable server or a bad reply also ends there.
 */
package com.cyvinix.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cyvinix.start.Host;
import com.cyvinix.utils.AppUtils;
import com.cyvinix.utils.DeviceUUIDFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startOpensMainWithTheHotList() throws Exception {
		// One question is added before launch, so the hot list has a row to show.
		Host.startServer().add(3, "第一个问题", "内容", "abcdef");
		SplashActivity splash = Host.launch().get();
		// The push alias must equal the stored device UUID, which a fresh DeviceUUIDFactory reads
		// back from the same preferences.
		assertEquals(new DeviceUUIDFactory(splash).getDeviceUUID(), JPushInterface.alias);
		MainActivity main = Host.follow(splash);
		assertTrue(splash.isFinishing());
		assertTrue(Host.waitUntil(() -> Host.screen(main).contains("第一个问题")));
		// The home tab is checked and the other three are not, in this order, as Host.screen marks
		// radio buttons.
		assertTrue(Host.screen(main).contains("(*) 知道了\n( ) 查问题\n( ) 提问题\n( ) 待回答"));
	}

	/**
	 * Set by updateDialog for the test that called it.
	 */
	SplashActivity splash;

	AlertDialog updateDialog() throws Exception {
		// Version 1.2 stands as newer than the app, which is what brings up the dialog.
		Host.startServer().version = "1.2";
		splash = Host.launch().get();
		assertTrue(Host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.2 ,是否更新?",
				((TextView) d.findViewById(android.R.id.message)).getText().toString());
		return d;
	}

	@Test
	public void newerVersionCancelOpensMain() throws Exception {
		AlertDialog d = updateDialog();
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(Host.follow(splash) instanceof MainActivity);
		// Cancel opens the main screen and starts nothing else.
		assertTrue(shadowOf(splash).getNextStartedActivity() == null);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void newerVersionUpdateOpensMainAndTheDownload() throws Exception {
		AlertDialog d = updateDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the queued work, so both starts are recorded before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric hands them back last first
		Intent view = shadowOf(splash).getNextStartedActivity();
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The update points a view intent at the server's download.do.
		assertEquals(AppUtils.SERVER_URL + "download.do", view.getDataString());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void unreachableServerOrBadReplyOpensMain() throws Exception {
		// Nothing listens on port 1 of the loopback address, so every connection is refused.
		AppUtils.SERVER_URL = "http://127.0.0.1:1/";
		assertTrue(Host.follow(Host.launch().get()) instanceof MainActivity);
		// a reply that is not a JsonResult
		Host.startServer();
		// Every request URL now ends in download.do?, with the requested path moved into the
		// query, so no reply is a JsonResult.
		AppUtils.SERVER_URL += "download.do?";
		SplashActivity splash = Host.launch().get();
		// The splash finishes only after the reply has been handled, so the test waits for it.
		assertTrue(Host.waitUntil(() -> splash.isFinishing()));
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
