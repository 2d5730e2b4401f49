/*
 * Signs in to Facebook and Twitter through CNFacebookManager and CNTwitterManager, then posts,
 * reads and signs out. Sign-in opens a dialog holding a WebView; instead of a user submitting its
 * page, redirect finds that WebView and hands a redirect URL straight to its WebViewClient, where
 * the managers pick up the token or verifier. The callback classes record the last result or
 * error, and their await methods poll with waitFor and then clear the result, so the next request
 * can be awaited.
 */
package com.cj.android.cronos.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cj.android.cronos.sns.facebook.CNFacebookManager;
import com.cj.android.cronos.sns.facebook.asynctask.CNFacebookAsyncTask;
import com.cj.android.cronos.sns.twitter.CNTwitterManager;
import com.cj.android.cronos.sns.twitter.asynctask.CNTwitterAsyncTask;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.FacebookStub;
import stubs.StubTest;
import stubs.TwitterStub;

/** Facebook and Twitter sign-in and posting through the library, against their stand-ins. */
public class SnsTest extends StubTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Searches a view tree depth-first for its first WebView and returns null when the tree has
	 * none.
	 */
	static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = webView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The sign-in page's part: the redirect that its form would lead to, handed to the dialog's WebView. */
	static void redirect(Dialog dialog, String url) {
		WebView view = webView(dialog.getWindow().getDecorView());
		// Feeding the URL to the client's shouldOverrideUrlLoading makes the sign-in code handle
		// it as a real redirect from the page.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
	}

	/**
	 * Collects Facebook callbacks: result holds the last JSON string, and error holds the last
	 * failure as an error type, a code, a message or cancelled.
	 */
	static class FacebookCallback implements CNFacebookAsyncTask.CNFacebookAsyncTaskCallback {
		String result;
		String error;
		public void onFacebookDataAsyncTaskPreRequest() { }
		public void onFacebookDataAsyncTaskRequestCompleted(String jsonResult) { result = jsonResult; }
		public void onFacebookDataAsyncTaskUnauthorizedError(String message, String type) { error = type; }
		public void onFacebookDataAsyncTaskDataError(String message, String type) { error = type; }
		public void onFacebookDataAsyncTaskRequestError(int errorCode) { error = String.valueOf(errorCode); }
		public void onFacebookDataAsyncTaskCancelRequest() { error = "cancelled"; }
		public void onFacebookPermissionRemovedError(String message) { error = message; }

		JSONObject await() throws Exception {
			waitFor(new Callable<Boolean>() {
				public Boolean call() { return result != null || error != null; }
			});
			// A bare true, or a missing result when only error is set, is wrapped in an object
			// under value instead of being parsed as JSON.
			JSONObject answer = result == null || result.equals("true") ? new JSONObject().put("value", result) : new JSONObject(result);
			// Cleared so that the next await waits for a new answer instead of returning at once;
			// error stays set for the test to read.
			result = null;
			return answer;
		}
	}

	@Test
	public void facebookSignInRequestsPostingAndSignOut() throws Exception {
		CNFacebookManager facebook = CNFacebookManager.getInstance();
		facebook.setFacebookAppId(activity, "1234567890");
		facebook.setTokenSharedPrefName("fb-token");
		FacebookCallback callback = new FacebookCallback();

		// A cancelled or refused dialog leaves the user signed out, and the caller hears of it.
		facebook.login(activity, null, callback);
		// Redirecting to the cancel URL ends sign-in through the cancel callback.
		redirect(ShadowDialog.getLatestDialog(), "fbconnect://cancel");
		assertFalse(facebook.isFacebookLogin(activity));
		assertEquals("cancelled", callback.error);
		facebook.login(activity, null, callback);
		redirect(ShadowDialog.getLatestDialog(), "fbconnect://success?error=server_error");
		// A success URL that carries an error is reported as a request error with ERROR_CODE_FAIL.
		assertEquals(String.valueOf(CNFacebookAsyncTask.ERROR_CODE_FAIL), callback.error);
		// Reset so that the next await is not released early by the old error.
		callback.error = null;

		facebook.login(activity, null, callback);
		redirect(ShadowDialog.getLatestDialog(), FacebookStub.redirectWithToken("fbconnect://success"));
		assertTrue(facebook.isFacebookLogin(activity));
		// The id in the sign-in answer must be the one the manager then stores as the Facebook id.
		String account = callback.await().getString("id");
		assertEquals(account, facebook.getFacebookId(activity));

		facebook.requestFriends(activity, null, callback, null);
		assertEquals("Friend One", callback.await().getJSONArray("data").getJSONObject(0).getString("name"));
		facebook.requestEvents(activity, null, callback);
		assertEquals("Opening day", callback.await().getJSONArray("data").getJSONObject(0).getString("name"));
		Bundle score = new Bundle();
		score.putString("score", "42");
		facebook.sendScore(activity, null, callback, score);
		assertTrue(callback.await().getBoolean("success"));
		facebook.requestScore(activity, null, callback, null);
		assertEquals(42, callback.await().getJSONArray("data").getJSONObject(0).getInt("score"));
		facebook.requestPostingMessage(activity, null, callback, "Go Tigers!");
		callback.await();
		// FacebookStub.FEED records the posted messages, so the post is checked on the receiving
		// side.
		assertTrue(FacebookStub.FEED.contains("Go Tigers!"));

		facebook.requestLogout(activity, null, callback);
		callback.await();
		assertFalse(facebook.isFacebookLogin(activity));
		// Sign-out removes both the stored token and the stored id.
		assertNull(facebook.getFacebookId(activity));
		// The Graph API refuses a request without a valid token (code 190).
		facebook.accountVerify(activity, null, callback);
		callback.await();
		assertEquals("OAuthException", callback.error);
	}

	/**
	 * Collects Twitter callbacks: the last JSON answer, or the last error code, where zero means
	 * none.
	 */
	static class TwitterCallback implements CNTwitterAsyncTask.CNTwitterAsyncTaskCallback {
		JSONObject result;
		int error;
		public void onTwitterDataAsyncTaskPreRequest() { }
		public void onTwitterDataAsyncTaskRequestCompleted(JSONObject responseData) { result = responseData; }
		public void onTwitterDataAsyncTaskUnauthorizedError(int errorCode, String errorMessage) { error = errorCode; }
		public void onTwitterDataAsyncTaskDataError(int errorCode, String errorMessage, JSONObject responseData) { error = errorCode; }
		public void onTwitterDataAsyncTaskRequestError(int errorCode) { error = errorCode; }
		public void onTwitterDataAsyncTaskCancelRequest() { }

		JSONObject await() throws Exception {
			waitFor(new Callable<Boolean>() {
				public Boolean call() { return result != null || error != 0; }
			});
			JSONObject answer = result;
			result = null;
			return answer;
		}
	}

	static class LoginListener implements CNTwitterManager.OnCNTwitterManagerListener {
		boolean success;
		public void onCNTwitterOAuthSuccess() { success = true; }
		public void onCNTwitterOauthFailed() { }
	}

	@Test
	public void twitterSignInPostingVerifyAndSignOut() throws Exception {
		CNTwitterManager twitter = CNTwitterManager.getInstance();
		twitter.setTwitterConsumer("ktigers-consumer-key", "ktigers-consumer-secret");
		final LoginListener listener = new LoginListener();
		twitter.onTwitterLogin(activity, listener);
		waitFor(new Callable<Boolean>() {
			// The dialog appears asynchronously, so the test polls for it.
			public Boolean call() { return ShadowDialog.getLatestDialog() != null; }
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The URL last loaded in the dialog's WebView is the authorize page; its oauth_token query
		// parameter names the request token that the redirect must echo.
		String authorize = shadowOf(webView(dialog.getWindow().getDecorView())).getLastLoadedUrl();
		redirect(dialog, TwitterStub.redirectWithVerifier(Uri.parse(authorize).getQueryParameter("oauth_token"), "ktigers_fan"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return listener.success; }
		});
		assertTrue(twitter.isTwitterLogin(activity));
		assertEquals("ktigers_fan", twitter.getTwitterScreenName(activity));

		TwitterCallback callback = new TwitterCallback();
		// Returns true while signed in, as the false after sign-out below shows; the posted status
		// itself arrives through the callback.
		assertTrue(twitter.postingTwitter(activity, "Go Tigers", null, callback));
		assertEquals("Go Tigers", callback.await().getString("text"));
		// TwitterStub.STATUSES records each status prefixed with its author's screen name.
		assertTrue(TwitterStub.STATUSES.contains("ktigers_fan: Go Tigers"));
		assertTrue(twitter.accountVerifyCredentials(activity, null, callback));
		assertEquals("ktigers_fan", callback.await().getString("screen_name"));

		twitter.onTwitterLogout(activity);
		assertFalse(twitter.isTwitterLogin(activity));
		assertFalse(twitter.postingTwitter(activity, "Signed out", null, callback));

		// The browser's callback path: onTwitterLoginResultProcess takes the redirect.
		final LoginListener again = new LoginListener();
		final Dialog first = dialog;
		twitter.onTwitterLogin(activity, again);
		waitFor(new Callable<Boolean>() {
			// The new dialog is told apart from the first by identity, since both come from the
			// same shadow.
			public Boolean call() { return ShadowDialog.getLatestDialog() != first; }
		});
		String second = shadowOf(webView(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadedUrl();
		// This path skips the dialog's WebView: the redirect URL goes straight to
		// onTwitterLoginResultProcess, and the listener hears of the success before the call
		// returns.
		twitter.onTwitterLoginResultProcess(TwitterStub.redirectWithVerifier(Uri.parse(second).getQueryParameter("oauth_token"), "second_fan"), again);
		assertTrue(again.success);
		assertEquals("second_fan", twitter.getTwitterScreenName(activity));
	}
}
