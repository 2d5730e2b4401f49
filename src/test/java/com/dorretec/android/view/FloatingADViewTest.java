/*
 * Wraps a three-item ListView in a FloatingADView, lays it out at 480 by 800, and loads the
 * floating ad for app 100. It then taps the thumb at the top right to expand it and taps the ad
 * below to open its landing page and send the click report.
 */
package com.dorretec.android.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.AdServerStub;
import stubs.StubTest;

/** The floating ad around a caller's list: its thumb shows, expands to the ad, and a tap opens the ad. */
public class FloatingADViewTest extends StubTest {
	/**
	 * DOWN then UP at the same point, sent straight to the view's onTouchEvent rather than
	 * dispatched to its children.
	 */
	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void thumbShowsExpandsAndATapOpensTheAd() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final FloatingADView floating = new FloatingADView(activity, "100");
		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
		floating.addView(list);
		activity.setContentView(floating);
		// Measured and laid out by hand, so getWidth is 480 and the taps land at x = 475.
		floating.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		floating.layout(0, 0, 480, 800);
		// Cleared before start, so the wait matches this load's report.
		AdServerStub.REPORTS.clear();
		floating.StartService();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return AdServerStub.REPORTS.contains("sdkreturn 100floating ads_no=9001"); }
		});

		// A tap on the thumb at the top right corner expands it; a tap on the ad opens it.
		tap(floating, floating.getWidth() - 5, 5);
		// One second of main-looper time between the taps lets the work posted by the expansion
		// run before the second tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		tap(floating, floating.getWidth() - 5, 40);
		assertEquals("http://ads.dorretec.example/landing/9001", shadowOf(activity).getNextStartedActivity().getDataString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return AdServerStub.REPORTS.contains("sdkclk 100floating ads_no=9001"); }
		});
	}
}
