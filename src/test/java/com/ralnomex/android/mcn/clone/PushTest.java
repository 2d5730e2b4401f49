/*
 * Exercises push handling and the Settings push switch. push sends the RECEIVE broadcast and
 * checks that the receiver started GCMIntentService. It then runs that service with the recorded
 * intent, and notification waits for the notification posted under NOTIFICATION_ID and returns it.
 * The first test covers a link with a picture, a link without one, and no link at all. The second
 * checks that the switch removes and then re-adds the device key in PushStub.DEVICES, and that the
 * off state survives a restart. start hides the notice and starts MainActivity before each test.
 */
package com.ralnomex.android.mcn.clone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cj.android.cronos.gcm.CNGCMUtils;
import com.ralnomex.android.mcn.clone.gcm.GCMIntentService;
import com.ralnomex.android.mcn.clone.intro.SplashActivity;
import com.ralnomex.android.mcn.clone.main.MainActivity;
import com.ralnomex.android.mcn.ktigers.MCNApplication;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.AppDriver;
import stubs.PushStub;
import stubs.StubTest;

/** Push: a message reaches the app and shows its notification; the Settings push switch. */
@Config(application = MCNApplication.class)
public class PushTest extends StubTest {
	/**
	 * Id under which notification looks up the app's push notification.
	 */
	private static final int NOTIFICATION_ID = 20130117;
	private final Context context = RuntimeEnvironment.getApplication();
	private MainActivity main;

	@Before
	public void start() throws Exception {
		AppDriver.publishedChannel().getJSONObject("notice").put("visibleYN", "N");
		main = AppDriver.startMain(null).get();
	}

	/** GCM's part: the RECEIVE broadcast (a null link is left out); then the device runs the service that the receiver started. */
	private void push(String title, String link) {
		// The broadcast's category is the app's package name, which addresses the message to this
		// app.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context.getPackageName())
				.putExtra("title", title).putExtra("type", "1");
		if (link != null) {
			message.putExtra("link", link);
		}
		context.sendBroadcast(message);
		idle();
		// Robolectric records startService calls instead of running them, so the IntentService is
		// built from the recorded intent and handleIntent is called directly.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildIntentService(GCMIntentService.class, service).handleIntent();
	}

	private Notification notification() throws Exception {
		final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return shadowOf(manager).getNotification(NOTIFICATION_ID) != null; }
		});
		return shadowOf(manager).getNotification(NOTIFICATION_ID);
	}

	@Test
	public void pushesShowTheirNotificationAndOpenTheLink() throws Exception {
		String title = "A very long push title that goes on past fifty characters in all";
		// The link has three parts separated by '|': a deep link, the text shown as EXTRA_TEXT,
		// and a picture URL.
		push(title, "ktigers://hotstory|The comeback story|http://thumbs.example/push/comeback.png");
		Notification big = notification();
		// The title is longer than 50 characters, so the ticker keeps its first 50 and adds "...".
		// The full title stays in EXTRA_TITLE.
		assertEquals(title.substring(0, 50) + "...", big.tickerText.toString());
		assertEquals(title, big.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("The comeback story", big.extras.getString(Notification.EXTRA_TEXT));
		assertNotNull(big.extras.get(Notification.EXTRA_PICTURE));

		// The tap's PendingIntent targets SplashActivity. Passed through AppDriver.launch, it
		// opens the screen the deep link names.
		Intent tap = shadowOf(big.contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
		MainActivity opened = Robolectric.buildActivity(MainActivity.class, AppDriver.launch(tap)).setup().get();
		assertEquals("Hot Story", opened.getSupportActionBar().getTitle());

		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		push("Plain push", "ktigers://home|No picture here");
		Notification plain = notification();
		assertEquals("No picture here", plain.extras.getString(Notification.EXTRA_TEXT));
		assertNull(plain.extras.get(Notification.EXTRA_PICTURE));

		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		push("Push without a link", null);
		// With no link, the title is also used as the text.
		assertEquals("Push without a link", notification().extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void pushSwitchUnregistersAndRegistersTheDevice() throws Exception {
		// Registration runs in the background, so the test waits until a device key is stored.
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return CNGCMUtils.getInstance().getGCMDeviceKey(context) != null; }
		});
		final String deviceKey = CNGCMUtils.getInstance().getGCMDeviceKey(context);
		assertTrue(PushStub.DEVICES.containsKey(deviceKey));

		AppDriver.drawer(main, 5, false);
		final View pushButton = main.findViewById(R.id.i_btn_push);
		assertTrue(pushButton.isSelected());
		pushButton.performClick();
		waitFor(new Callable<Boolean>() {
			// Turning push off has to both remove the key from PushStub.DEVICES and clear the
			// local push flag.
			public Boolean call() { return !PushStub.DEVICES.containsKey(deviceKey) && !CNGCMUtils.getInstance().isGCMUse(context); }
		});

		// After a restart the switch shows push as off.
		MainActivity restarted = Robolectric.buildActivity(MainActivity.class, AppDriver.launch((android.net.Uri) null)).setup().get();
		AppDriver.drawer(restarted, 5, false);
		assertFalse(restarted.findViewById(R.id.i_btn_push).isSelected());

		// Turning push back on can store a different key, so the check reads the key again each
		// time it runs.
		restarted.findViewById(R.id.i_btn_push).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String key = CNGCMUtils.getInstance().getGCMDeviceKey(context);
				return key != null && PushStub.DEVICES.containsKey(key) && CNGCMUtils.getInstance().isGCMUse(context);
			}
		});
	}
}
