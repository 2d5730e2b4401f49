/*
 * Checks what happens as the app starts, by changing the ktigerstv channel JSON in AppServerStub
 * before each launch. publishedData loads the published channel data before each test. channel
 * returns that entry so a test can change its fields. AppDriver.launch returns null when the start
 * stops at the update prompt or the init error, as the assertNull checks show. Otherwise it
 * returns an intent that a test builds into MainActivity.
 */
package com.ralnomex.android.mcn.clone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ralnomex.android.mcn.clone.main.MainActivity;
import com.ralnomex.android.mcn.clone.video.VideoListActivity;
import com.ralnomex.android.mcn.ktigers.MCNApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppDriver;
import stubs.AppServerStub;
import stubs.StubTest;

/** The app's start: app init, the update prompt, the notice, an unknown channel and deep links. */
@Config(application = MCNApplication.class)
public class AppStartTest extends StubTest {
	@Before
	public void publishedData() throws Exception {
		AppDriver.publishedChannel();
	}

	private static JSONObject channel() throws Exception {
		return AppServerStub.channels.getJSONObject("ktigerstv");
	}

	@Test
	public void startsIntoHomeAndShowsTheNoticeOnce() throws Exception {
		ActivityController<MainActivity> main = AppDriver.startMain(null);
		AppDriver.save(main.get(), "home");
		assertTrue(AppDriver.texts(main.get().getWindow().getDecorView()).contains("Opening day highlights"));

		// The first start shows the notice, and its positive button dismisses it.
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Welcome to KTigers TV.", shadowOf(notice).getMessage().toString());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// reset clears the recorded dialogs, so a null from getLatestAlertDialog means the second
		// start showed no notice.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(MainActivity.class, AppDriver.launch((android.net.Uri) null)).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newerVersionPromptsForTheUpdate() throws Exception {
		// A newer appVer with the update visible stops the launch at the prompt. The negative
		// button is shown, so the update can be declined.
		channel().put("appVer", "1.1").getJSONObject("update").put("visibleYN", "Y");
		assertNull(AppDriver.launch((android.net.Uri) null));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("A new version is out.", shadowOf(prompt).getMessage().toString());
		assertTrue(prompt.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The store intent is read from the application, because no MainActivity was started.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Uri.parse("market://details?id=com.ralnomex.android.mcn.ktigers"), install.getData());

		// With forceYN set, the negative button is hidden, so the update can't be declined.
		channel().getJSONObject("update").put("forceYN", "Y");
		AppDriver.launch((android.net.Uri) null);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
	}

	@Test
	public void unknownChannelShowsTheInitError() throws Exception {
		// With the channel removed, initialisation fails and only the toast shows.
		AppServerStub.channels.remove("ktigerstv");
		assertNull(AppDriver.launch((android.net.Uri) null));
		assertEquals("The app could not start. Please try again later.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deepLinksOpenTheirScreens() throws Exception {
		ActivityController<MainActivity> main = AppDriver.startMain(Uri.parse("ktigers://hotstory"));
		assertEquals("Hot Story", main.get().getSupportActionBar().getTitle());

		// The t parameter arrives decoded, so Training%20days becomes the playlist_title extra
		// Training days.
		Intent programIntent = AppDriver.launch(Uri.parse("ktigers://program?id=PLkTigersTraining&t=Training%20days"));
		MainActivity programs = Robolectric.buildActivity(MainActivity.class, programIntent).setup().get();
		Intent list = shadowOf(programs).getNextStartedActivity();
		assertEquals(VideoListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("PLkTigersTraining", list.getStringExtra("playlist_id"));
		assertEquals("Training days", list.getStringExtra("playlist_title"));
	}
}
