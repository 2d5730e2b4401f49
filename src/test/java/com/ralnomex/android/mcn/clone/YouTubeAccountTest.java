/*
 * Tests the YouTube account controls on the settings screen against the accounts and YouTube
 * servers. Before each test it publishes fresh data, opens MainActivity and taps drawer entry 5,
 * keeping the content frame as the settings view. signIn() plays the sign-in page's part. It
 * checks the OAuth URL the WebView loaded, feeds the WebView client the redirect that
 * GoogleAccountsStub builds, and waits for the login screen to finish. It then hands that result
 * back to MainActivity. Tests read GoogleAccountsStub.ACCESS_TOKENS and YouTubeStub.SUBSCRIPTIONS,
 * along with the latest toast or dialog.
 */
package com.ralnomex.android.mcn.clone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import com.ralnomex.android.mcn.clone.login.YouTubeLoginActivity;
import com.ralnomex.android.mcn.clone.login.YouTubeLoginManager;
import com.ralnomex.android.mcn.clone.main.MainActivity;
import com.ralnomex.android.mcn.ktigers.MCNApplication;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppDriver;
import stubs.GoogleAccountsStub;
import stubs.StubTest;
import stubs.YouTubeStub;

/** Settings' YouTube account: sign in, token refresh, sign out, subscribe and unsubscribe. */
@Config(application = MCNApplication.class)
public class YouTubeAccountTest extends StubTest {
	/**
	 * Set anew for each test by openSettings. settings is the content frame that the drawer tap
	 * fills.
	 */
	private MainActivity main;
	private View settings;

	@Before
	public void openSettings() throws Exception {
		AppDriver.publishedChannel();
		main = AppDriver.startMain(null).get();
		// hasList false, so the drawer helper waits only one looper pass and not for a list to
		// load.
		AppDriver.drawer(main, 5, false);
		settings = main.findViewById(R.id.content_frame);
	}

	/**
	 * Taps the positive button of the most recent dialog, then idles so the work the click posts
	 * runs. It needs a dialog to have been shown.
	 */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Signs in through the login screen; the test plays the sign-in page's part. */
	private void signIn() throws Exception {
		settings.findViewById(R.id.i_btn_youtube_login).performClick();
		// Robolectric records the for-result start but doesn't run it, so the test builds the
		// login activity from the recorded intent.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		final YouTubeLoginActivity login = Robolectric.buildActivity(YouTubeLoginActivity.class, request.intent).setup().get();
		WebView webView = (WebView) login.findViewById(R.id.web_view);
		assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://accounts.google.com/o/oauth2/auth?"));

		String redirect = GoogleAccountsStub.redirectWithCode(YouTubeLoginManager.CALLBACK_URL);
		// This stands in for the WebView following the redirect to the callback URL. Afterwards
		// the client must have loaded COMPLETE_HTML.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
		assertEquals(YouTubeLoginManager.COMPLETE_HTML, shadowOf(webView).getLastLoadedUrl());
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return login.isFinishing(); }
		});
		// receiveResult matches the recorded request and delivers the login activity's result code
		// and intent to MainActivity. idle() runs whatever that posts.
		shadowOf(main).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		idle();
	}

	@Test
	public void signInStoresTheTokensAndSettingsShowSignedIn() throws Exception {
		signIn();
		assertEquals("Signed in.", ShadowToast.getTextOfLatestToast());
		// A token counts as issued only if the accounts server holds it as a key.
		assertTrue(GoogleAccountsStub.ACCESS_TOKENS.containsKey(YouTubeLoginManager.getAccessToken(main)));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.i_btn_youtube_logout).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.i_btn_youtube_login).getVisibility());
	}

	@Test
	public void theNextStartRefreshesTheAccessToken() throws Exception {
		signIn();
		final String before = YouTubeLoginManager.getAccessToken(main);
		// Calling the application's onCreate again plays the next app start. The wait passes once
		// the stored token differs from the one sign-in gave.
		RuntimeEnvironment.getApplication().onCreate();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return !before.equals(YouTubeLoginManager.getAccessToken(main)); }
		});
		assertTrue(GoogleAccountsStub.ACCESS_TOKENS.containsKey(YouTubeLoginManager.getAccessToken(main)));
	}

	@Test
	public void signOutClearsTheTokens() throws Exception {
		signIn();
		settings.findViewById(R.id.i_btn_youtube_logout).performClick();
		confirm();
		// After sign-out the stored token reads as the empty string, and the sign-in button is
		// shown again.
		assertEquals("", YouTubeLoginManager.getAccessToken(main));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.i_btn_youtube_login).getVisibility());
	}

	/**
	 * Taps the subscription button and waits for the expected toast text, since the reply arrives
	 * from a background thread.
	 */
	private void tapSubscription(final String toast) throws Exception {
		settings.findViewById(R.id.i_btn_youtube_subscription).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return toast.equals(ShadowToast.getTextOfLatestToast()); }
		});
	}

	@Test
	public void subscribeAndUnsubscribe() throws Exception {
		// Without a token it offers the sign-in.
		settings.findViewById(R.id.i_btn_youtube_subscription).performClick();
		// With no token stored, the tap only asks to sign in. Confirming starts
		// YouTubeLoginActivity.
		assertEquals("Sign in to YouTube to subscribe. Sign in now?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		assertEquals(YouTubeLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		signIn();
		// ACCESS_TOKENS maps a token to its account, and subscriptions are held as
		// "account|channel" values.
		String account = GoogleAccountsStub.ACCESS_TOKENS.get(YouTubeLoginManager.getAccessToken(main));
		tapSubscription("Subscribed to the channel.");
		assertTrue(YouTubeStub.SUBSCRIPTIONS.containsValue(account + "|UCkTigersStandInChannel01"));

		// Tapping while already subscribed asks for confirmation before unsubscribing.
		settings.findViewById(R.id.i_btn_youtube_subscription).performClick();
		confirm();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return "Unsubscribed from the channel.".equals(ShadowToast.getTextOfLatestToast()); }
		});
		assertTrue(!YouTubeStub.SUBSCRIPTIONS.containsValue(account + "|UCkTigersStandInChannel01"));

		// A token the server doesn't know is refused.
		YouTubeLoginManager.setAccessToken(main, "ya29.revoked");
		// A token the server never issued ends in the failure toast.
		tapSubscription("The subscription failed.");
	}
}
