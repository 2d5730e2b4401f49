/*
 * Checks that each interstitial call starts InterstitialView with the front page URL in the
 * "weburl" extra: 6001 from AdView and AdInterstitialView, 6003 for window 300, and 6002 from
 * ShowFrontView. It then builds InterstitialView from that intent and taps its page, expecting the
 * landing intent, type -1 to the listener, and finishing after setInterstitalFinish.
 */
package com.dorretec.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.StubTest;

/** Interstitial ads: AdView's and AdInterstitialView's, shown in InterstitialView. */
public class InterstitialTest extends StubTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * peekNextStartedActivity checks without taking the intent, and getNextStartedActivity then
	 * takes it, so each call sees the next start.
	 */
	private Intent started() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return shadowOf(activity).peekNextStartedActivity() != null; }
		});
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Every interstitial call is expected to open InterstitialView.
		assertEquals(InterstitialView.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void adViewShowsItsInterstitial() throws Exception {
		new AdView(activity, "100", 1, 0).ShowInterstitialView();
		assertEquals("http://ads.dorretec.example/front/6001", started().getStringExtra("weburl"));
	}

	@Test
	public void adInterstitialViewShowsReportsTheTapAndCloses() throws Exception {
		AdInterstitialView interstitial = new AdInterstitialView(activity);
		interstitial.initalize("100");
		final int[] received = {0};
		interstitial.setInterstitalListener(new ManInterstitalListener() {
			public void onInterstitalToReceive(View adView, int type) { received[0] = type; }
		});
		interstitial.ShowInterstitialView();
		Intent intent = started();
		assertEquals("http://ads.dorretec.example/front/6001", intent.getStringExtra("weburl"));

		// Built from the very intent that was started, so it gets the same extras.
		InterstitialView shown = Robolectric.buildActivity(InterstitialView.class, intent).setup().get();
		long now = SystemClock.uptimeMillis();
		// The first child of the content frame is the page the activity set as its view.
		View page = ((android.view.ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		// Runs the work the tap posted before the results are checked.
		shadowOf(Looper.getMainLooper()).idle();
		// The tap follows the click URL and goes on to the next ad.
		assertEquals("http://ads.dorretec.example/landing/6001", shadowOf(shown).getNextStartedActivity().getDataString());
		assertEquals(-1, received[0]);

		interstitial.setInterstitalFinish();
		// The finish request takes effect once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown.isFinishing());

		interstitial.ShowInterstitalView_WinID("300");
		assertEquals("http://ads.dorretec.example/front/6003", started().getStringExtra("weburl"));
		interstitial.ShowFrontView(true);
		assertEquals("http://ads.dorretec.example/front/6002", started().getStringExtra("weburl"));
	}
}
