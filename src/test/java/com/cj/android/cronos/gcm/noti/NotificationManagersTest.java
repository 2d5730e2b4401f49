/*
 * Posts notifications through the two notification manager singletons and reads them back from the
 * shadow NotificationManager, checking the ticker, the title and, for the big-picture manager, the
 * picture extra. Each test then hides one id, then all of them, and expects the shadow to hold
 * none. The big-picture post with an image URL is waited for before anything is read.
 */
package com.cj.android.cronos.gcm.noti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.StubTest;

public class NotificationManagersTest extends StubTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Both tests read the posted notifications by id through this manager's Robolectric shadow.
	 */
	private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	@Test
	public void defaultManagerPostsHidesOneAndAll() {
		CNDefaultNotificationManager notifications = CNDefaultNotificationManager.getInstance();
		notifications.showNotification(context, android.R.drawable.ic_dialog_info, "Ticker", "Title", "Text", null, 1);
		notifications.showNotification(context, android.R.drawable.ic_dialog_info, "Ticker 2", "Title 2", "Text 2", null, 2);
		Notification first = shadowOf(manager).getNotification(1);
		assertEquals("Ticker", first.tickerText.toString());
		assertEquals("Title", first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// Two distinct ids give two entries; a repeated id would replace a notification rather
		// than add one.
		assertEquals(2, shadowOf(manager).size());
		notifications.hideNotification(1);
		assertNull(shadowOf(manager).getNotification(1));
		notifications.hideNotificationAll();
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void bigPictureManagerPostsWithThePictureHidesOneAndAll() throws Exception {
		CNBigPictureNotificationManager notifications = CNBigPictureNotificationManager.getInstance();
		notifications.showNotification(context, android.R.drawable.ic_dialog_info, "Ticker", "Title", "Text", null,
				"http://thumbs.example/noti/big.png", 5);
		// A null picture URL still posts, under id 6, and it is read only after the wait for id 5.
		notifications.showNotification(context, android.R.drawable.ic_dialog_info, "Ticker", "Plain", "Text", null, null, 6);
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return shadowOf(manager).getNotification(5) != null; }
		});
		// The picture extra shows that the fetched image was attached to the big-picture style.
		assertNotNull(shadowOf(manager).getNotification(5).extras.get(Notification.EXTRA_PICTURE));
		assertEquals("Plain", shadowOf(manager).getNotification(6).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		notifications.hideNotification(5);
		assertNull(shadowOf(manager).getNotification(5));
		notifications.hideNotificationAll();
		assertEquals(0, shadowOf(manager).size());
	}
}
