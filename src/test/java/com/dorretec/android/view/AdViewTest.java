/*
 * Attaches banner AdViews to an activity, starts them, and checks what the listener and
 * AdServerStub.REPORTS see. The cases are a successful load with its show report, a second show
 * after the rotation time, a click report and landing intent on a tap, and error codes for an
 * unknown app id and for an app with no ad. After each start the test advances the main looper and
 * then waits for the listener's code.
 */
package com.dorretec.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.AdServerStub;
import stubs.StubTest;

/** The banner AdView, created by a caller, against the ad server's stand-in. */
public class AdViewTest extends StubTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Boxed fields stay null until their callback runs, which is how start tells that loading has
	 * finished.
	 */
	static class Listener implements ManAdListner {
		Integer code;
		Boolean chargeable;
		public void onFailedToReceive(View adView, int errorCode) { code = errorCode; }
		public void onChargeableBannerType(View adView, boolean isChargeable) { chargeable = isChargeable; }
	}

	private Listener start(AdView adView) throws Exception {
		final Listener listener = new Listener();
		// The listener is set before StartService, so the first result can't be missed.
		adView.setManAdListner(listener);
		LinearLayout layout = new LinearLayout(activity);
		layout.addView(adView);
		activity.setContentView(layout);
		adView.StartService();
		// 200 ms of main-looper time lets posted start-up work run before the wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return listener.code != null; }
		});
		return listener;
	}

	@Test
	public void bannerShowsReportsAndFailsForAnUnknownApp() throws Exception {
		// Cleared first, so the count of two shows below starts at zero.
		AdServerStub.REPORTS.clear();
		AdView banner = new AdView(activity, "100", 1, 0);
		Listener listener = start(banner);
		assertEquals(Integer.valueOf(0), listener.code);
		assertEquals(Boolean.FALSE, listener.chargeable);
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return AdServerStub.REPORTS.contains("sdkreturn 100200 ads_no=5001"); }
		});
		// A child view means the loaded ad was added to the banner.
		assertTrue(banner.getChildCount() > 0);

		// It rotates after the ad's rotatetime (20 s): asked again and shown again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return Collections.frequency(AdServerStub.REPORTS, "sdkreturn 100200 ads_no=5001") == 2; }
		});

		// A tap reports the click and opens the landing page.
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < banner.getChildCount(); i++) {
			// Only ACTION_UP is sent, to every child, so whichever child takes taps reports the
			// click regardless of child order.
			banner.getChildAt(i).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		}
		assertEquals("http://ads.dorretec.example/landing/5001", shadowOf(activity).getNextStartedActivity().getDataString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return AdServerStub.REPORTS.contains("sdkclk 100200 ads_no=5001"); }
		});

		// App 999 fails with -300.
		assertEquals(Integer.valueOf(-300), start(new AdView(activity, "999", 1, 0)).code);
	}

	@Test
	public void bannerFromXmlReadsItsAttributes() throws Exception {
		// The applicationID attribute takes the place of the constructor's app id argument.
		AttributeSet attributes = Robolectric.buildAttributeSet().addAttribute(com.ralnomex.android.mcn.ktigers.R.attr.applicationID, "101").build();
		// App 101 has no ad for its window.
		assertEquals(Integer.valueOf(-500), start(new AdView(activity, attributes)).code);
	}
}
