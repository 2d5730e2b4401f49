/*
 * Drives the pull-to-refresh list and the grid header with hand-built touch events under
 * Robolectric. It checks that a long enough drag calls the header listener and enters refresh mode
 * with an endlessly turning spinner, and that onRefreshComplete leaves that mode. The list acts as
 * its own touch listener, while for the grid the header receives the touches on the grid's behalf.
 */
package com.cj.android.cronos.widget.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pulling a list or grid past its header asks for a refresh and shows the spinner until done. */
@RunWith(RobolectricTestRunner.class)
public class CNPullToRefreshTest {
	/**
	 * Created, started and resumed through setup, so views set as its content are attached to a
	 * window.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** The user's drag: down at 0, moves to y, and lets go there; the header is laid out in between. */
	private static void pull(View view, View.OnTouchListener target, View header, float y) {
		// All three events share one timestamp and x stays 0; only y changes, so the drag distance
		// equals y.
		long now = SystemClock.uptimeMillis();
		target.onTouch(view, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		target.onTouch(view, MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, y, 0));
		// The width is exactly 480 and the height unspecified, so the header takes its own natural
		// height.
		header.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		header.layout(0, 0, 480, header.getMeasuredHeight());
		target.onTouch(view, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, y, 0));
	}

	/** The spinner: the header's shown image that turns. */
	private static Animation spinner(View view) {
		// Only a visible view whose animation repeats counts, and the visibility of its ancestors
		// is not checked. The search is depth-first and the first match wins; with no match it
		// returns null, and the callers' getRepeatCount() then throws.
		if (view.getVisibility() == View.VISIBLE && view.getAnimation() != null && view.getAnimation().getRepeatCount() != 0) {
			return view.getAnimation();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Animation found = spinner(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void listPulledPastItsHeaderRefreshes() {
		final CNPullToRefreshListView list = new CNPullToRefreshListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
		final boolean[] requested = new boolean[1];
		list.setOnPullRefreshHeaderListener(new CNPullRefreshHeader.OnCNPullRefreshHeaderListener() {
			public void onPullRefreshRequest() { requested[0] = true; }
		});
		activity.setContentView(list);
		list.setFirstItemVisible(true);
		// The list's header row is its pull header.
		View header = list.getAdapter().getView(0, null, list);

		// A short pull falls back without a refresh.
		pull(list, list, header, 20);
		assertFalse(requested[0]);

		// A 300-pixel drag goes past the point that the 20-pixel one fell short of.
		pull(list, list, header, 300);
		assertTrue(requested[0]);
		assertTrue(list.isRefreshMode());
		// INFINITE repeats mark the spinner as turning until the refresh ends.
		assertEquals(Animation.INFINITE, spinner(header).getRepeatCount());
		// The caller's signal that the refresh it was asked for is done.
		list.onRefreshComplete();
		assertFalse(list.isRefreshMode());
	}

	@Test
	public void gridHeaderPulledRefreshes() {
		LinearLayout layout = new LinearLayout(activity);
		CNPullRefreshGridHeader header = new CNPullRefreshGridHeader(activity);
		GridView grid = new GridView(activity);
		layout.addView(header);
		layout.addView(grid);
		activity.setContentView(layout);
		// Links the header to the grid laid out below it in the same LinearLayout.
		header.setGridView(grid, null, null);
		final boolean[] requested = new boolean[1];
		header.setOnPullRefreshHeaderListener(new CNPullRefreshHeader.OnCNPullRefreshHeaderListener() {
			public void onPullRefreshRequest() { requested[0] = true; }
		});
		// Reports the grid scrolled to first item 0, so the next drag counts as a pull from the
		// top.
		header.onScroll(grid, 0, 0, 0);
		// The grid is the source view, but the header is both the listener and the view laid out,
		// so the header handles the whole drag.
		pull(grid, header, header, 400);
		assertTrue(requested[0]);
		assertEquals(Animation.INFINITE, spinner(header).getRepeatCount());
		header.onRefreshComplete();
		assertFalse(header.isRefreshMode());
	}
}
