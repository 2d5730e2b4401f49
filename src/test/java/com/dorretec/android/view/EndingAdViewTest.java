/*
 * Loads an ending ad for app 100 in window 400 and checks that the listener gets code 0. It then
 * taps the ad and expects the landing intent and a click report, and a second view for window 404
 * fails with -400. The click report joins the app id and window id, as in 100400.
 */
package com.dorretec.android.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.AdServerStub;
import stubs.StubTest;

public class EndingAdViewTest extends StubTest {
	@Test
	public void endingAdShowsAndATapReportsAndOpensTheLanding() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final EndingAdView ending = new EndingAdView(activity, "100");
		// Single-slot array so the anonymous listener can publish the code; null means no answer
		// yet.
		final Integer[] code = {null};
		ending.setManAdListner(new ManAdListner() {
			public void onFailedToReceive(View adView, int errorCode) { code[0] = errorCode; }
			public void onChargeableBannerType(View adView, boolean isChargeable) { }
		});
		LinearLayout layout = new LinearLayout(activity);
		layout.addView(ending);
		activity.setContentView(layout);
		ending.startEndingAdView("400");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return code[0] != null; }
		});
		assertEquals(Integer.valueOf(0), code[0]);

		// Cleared after loading, so the wait below looks only at reports from the tap on.
		AdServerStub.REPORTS.clear();
		long now = SystemClock.uptimeMillis();
		// ACTION_UP alone, sent straight to onTouchEvent, is enough to open the landing page.
		ending.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals("http://ads.dorretec.example/landing/7001", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return AdServerStub.REPORTS.contains("sdkclk 100400 ads_no=7001"); }
		});

		final Integer[] unknown = {null};
		EndingAdView missing = new EndingAdView(activity, "100");
		missing.setManAdListner(new ManAdListner() {
			public void onFailedToReceive(View adView, int errorCode) { unknown[0] = errorCode; }
			public void onChargeableBannerType(View adView, boolean isChargeable) { }
		});
		missing.startEndingAdView("404");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return unknown[0] != null; }
		});
		assertEquals(Integer.valueOf(-400), unknown[0]);
	}
}
