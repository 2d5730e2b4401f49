/*
 * Runs the video interstitial under Robolectric from the channel data to the report calls. It
 * enables the ad in the published channel record and backdates the last interstitial, so
 * MainActivity's next resume starts ManAdVideoPlayerActivity. It then plays that activity twice,
 * once to its end and once skipped. The device's part is done by hand: a media length registered
 * for the exact URL the player asks for, surface callbacks fired over the view tree, and a
 * video-size report. AdServerStub.REPORTS is the shared record checked after each step, and play()
 * empties it first.
 */
package com.ralnomex.android.mcn.clone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dorretec.android.view.ManVideoPlayer;
import com.ralnomex.android.mcn.clone.main.MainActivity;
import com.ralnomex.android.mcn.clone.man.ManAdVideoPlayerActivity;
import com.ralnomex.android.mcn.ktigers.MCNApplication;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.AdServerStub;
import stubs.AppDriver;
import stubs.StubTest;

/** The app's video ad: MainActivity's resume, two hours after an AdMob turn, plays the ManVideoPlayer ad. */
@Config(application = MCNApplication.class)
public class VideoAdTest extends StubTest {
	/**
	 * Robolectric never creates a surface itself. This walks the tree depth first and, for each
	 * SurfaceView, calls surfaceCreated on every callback registered with its fake holder, so code
	 * waiting on that callback hears of it.
	 */
	static void createSurfaces(View view) {
		if (view instanceof SurfaceView) {
			SurfaceHolder holder = ((SurfaceView) view).getHolder();
			for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
				callback.surfaceCreated(holder);
			}
		} else if (view instanceof ViewGroup) {
			// A ViewGroup that is not a SurfaceView is searched child by child. Other views end
			// the walk there.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				createSurfaces(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	@Test
	public void manVideoAdPlaysReportsAndCloses() throws Exception {
		// The chained puts edit the record that publishedChannel returns. They set manAdUseYN to
		// "Y" and manAdID to "100", and set visibleYN to "N" in its nested notice object.
		AppDriver.publishedChannel().put("manAdUseYN", "Y").put("manAdID", "100").getJSONObject("notice").put("visibleYN", "N");
		ActivityController<MainActivity> main = AppDriver.startMain(null);

		// The last interstitial, AdMob's, was three hours ago: this resume's turn is the video ad.
		String threeHoursAgo = new SimpleDateFormat("yyyyMMddHH", Locale.KOREA).format(new Date(System.currentTimeMillis() - 3 * 3600 * 1000L));
		// The stored format keeps only the hour. Going three hours back rather than two leaves a
		// whole-hour margin, and commit() writes before the resume below reads it.
		main.get().getSharedPreferences("INTERSTITIAL_VISIBLE_DATE", Context.MODE_PRIVATE).edit()
				.putString("last_call_type", "ADMOB").putString("visible_date", threeHoursAgo).commit();
		// startMain's first resume ran before these preferences were written, so a second pause
		// and resume is needed to drive the check.
		main.pause().resume();
		// getNextStartedActivity consumes the recorded intent. The same intent builds both
		// playbacks below.
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ManAdVideoPlayerActivity.class.getName(), intent.getComponent().getClassName());

		// The device's part: the ad video's length, at the URL that the player asks for.
		Display display = ((WindowManager) main.get().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// The data source string must match exactly what the player sets, including the display's
		// width and height. MediaInfo(15000, 0) gives a 15 s length and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://ads.dorretec.example/movie/8001/" + display.getWidth() + "/" + display.getHeight()),
				new ShadowMediaPlayer.MediaInfo(15000, 0));
		final ManAdVideoPlayerActivity ad = play(intent);
		// Moving the main looper's clock 16 s runs 1 s past the 15 s length, so the playback
		// completes and the activity can finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return ad.isFinishing(); }
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return AdServerStub.REPORTS.contains("report view/8001 ads_no=null"); }
		});

		// Played again: after the 5 s count-down the skip closes it and reports the seconds seen.
		final ManAdVideoPlayerActivity skipped = play(intent);
		// Six seconds covers the 5 s count-down with 1 s to spare, so the skip control is active
		// when clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// countLayout is a private field of the player view, read by reflection. Clicking it is
		// the skip.
		View skip = (View) ReflectionHelpers.getField(skipped.findViewById(R.id.mezzo_ad_player), "countLayout");
		skip.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return skipped.isFinishing() && AdServerStub.REPORTS.contains("report sec/8001 ads_no=null"); }
		});
	}

	/** Starts the ad screen and does the device's part: its surface, and the decoder's size report; waits for the impression. */
	private static ManAdVideoPlayerActivity play(Intent intent) throws Exception {
		// Clearing makes each wait see only this run's reports. Otherwise the first run's
		// impression would satisfy the second run's wait at once.
		AdServerStub.REPORTS.clear();
		final ManAdVideoPlayerActivity ad = Robolectric.buildActivity(ManAdVideoPlayerActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			// Waits until the player view has added a child, so its SurfaceView exists before
			// createSurfaces walks the tree.
			public Boolean call() { return ((ViewGroup) ad.findViewById(R.id.mezzo_ad_player)).getChildCount() > 0; }
		});
		createSurfaces(ad.getWindow().getDecorView());
		// Half a second of looper time lets work posted from surfaceCreated run before the size
		// report.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ManVideoPlayer player = (ManVideoPlayer) ad.findViewById(R.id.mezzo_ad_player);
		// The decoder's size report is delivered straight to the listener, using the player's own
		// private MediaPlayer and a 640×360 frame.
		player.onVideoSizeChanged((MediaPlayer) ReflectionHelpers.getField(player, "mediaPlayer"), 640, 360);
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return AdServerStub.REPORTS.contains("report imps/8001 ads_no=null"); }
		});
		return ad;
	}
}
