/*
 * Checks the video ad players against AdServerStub. AdPlayerInterface hands its caller the video
 * URI, reports imps and tnt on start_chromecast, and reports view on end_chromecast.
 * ManAfricaVideoPlayer sends its BJ and category with the request; given media info, surfaces and
 * a size report by the test, it plays, reports an impression and completes, and it does so again
 * for a second showAd. ManVideoPlayer reports MAN_APP_ID_ERROR for app 999.
 */
package com.dorretec.android.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.AdServerStub;
import stubs.StubTest;

/** The video ads that a caller embeds: ManAfricaVideoPlayer, and AdPlayerInterface for its own player. */
public class VideoPlayersTest extends StubTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Waits until that exact report string is in AdServerStub.REPORTS.
	 */
	private static void waitReport(final String report) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return AdServerStub.REPORTS.contains(report); }
		});
	}

	@Test
	public void adPlayerInterfaceHandsOnTheVideoUriAndReports() throws Exception {
		AdServerStub.REPORTS.clear();
		AdPlayerInterface ads = new AdPlayerInterface(activity);
		final String[] uri = {null};
		ads.setAdPlayListener(new ManAdPlayListener() {
			public void onResponseVideoURI(View adView, String videoUri) { uri[0] = videoUri; }
		});
		ads.initalize("100", "200");
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return uri[0] != null; }
		});
		assertEquals("http://ads.dorretec.example/movie/8001/", uri[0]);
		ads.start_chromecast();
		// These reports carry ad 8001 in their path and ads_no=null.
		waitReport("report imps/8001 ads_no=null");
		waitReport("report tnt/8001 ads_no=null");
		ads.end_chromecast();
		waitReport("report view/8001 ads_no=null");
	}

	@Test
	public void africaPlayerSendsItsBjAndCategoryPlaysAndCompletes() throws Exception {
		AdServerStub.REPORTS.clear();
		final ManAfricaVideoPlayer player = new ManAfricaVideoPlayer(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.addView(player);
		activity.setContentView(layout);
		// MIN_VALUE is the starting value, so each wait below depends on a real callback.
		final int[] state = {Integer.MIN_VALUE};
		player.setManVideoPlayerListner(new ManVideoPlayerListener() {
			public void onManPlayerReceive(View view, int code) { state[0] = code; }
		});
		// BJ and category are set before initalize and showAd so that the request carries them.
		player.setBJID("bj01");
		player.setCategoryID("sports");
		player.initalize("100", "200");
		player.showAd();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return state[0] == ManAfricaVideoPlayer.MAN_PLAYER_SUCCESS; }
		});
		// 100200 is the app id 100 and the 200 given to initalize joined together.
		assertEquals(true, AdServerStub.REPORTS.contains("movie 100200 bj=bj01 cate=sports"));

		// The device's part: the video's length, its display surface, and the decoder's size report.
		String movie = (String) ReflectionHelpers.getField(player, "movieApi");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(movie), new ShadowMediaPlayer.MediaInfo(10000, 0));
		// Fires surfaceCreated on each SurfaceView so the player can attach its display.
		createSurfaces(player);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The size report a decoder would send is called by hand with 640 by 360; the impression
		// report follows it.
		player.onVideoSizeChanged((MediaPlayer) ReflectionHelpers.getField(player, "mediaPlayer"), 640, 360);
		waitReport("report imps/8001 ads_no=null");
		// 11 s runs past the 10 s clip, so the player reaches MAN_PLAYER_COMPLETE.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return state[0] == ManAfricaVideoPlayer.MAN_PLAYER_COMPLETE; }
		});

		// A second showAd plays its clip too.
		AdServerStub.REPORTS.clear();
		// The player must accept a second showAd after completing, and the surface and size steps
		// are repeated for the new playback.
		player.showAd();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return state[0] == ManAfricaVideoPlayer.MAN_PLAYER_SUCCESS; }
		});
		createSurfaces(player);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		player.onVideoSizeChanged((MediaPlayer) ReflectionHelpers.getField(player, "mediaPlayer"), 640, 360);
		waitReport("report imps/8001 ads_no=null");
	}

	@Test
	public void manVideoPlayerReportsAnUnknownApp() throws Exception {
		ManVideoPlayer player = new ManVideoPlayer(activity);
		final int[] state = {Integer.MIN_VALUE};
		player.setManVideoPlayerListner(new ManVideoPlayerListener() {
			public void onManPlayerReceive(View view, int code) { state[0] = code; }
		});
		player.initalize("999", "200");
		player.showAd();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return state[0] == ManVideoPlayer.MAN_APP_ID_ERROR; }
		});
	}

	/**
	 * Walks the view tree and fires every registered surfaceCreated callback on each SurfaceView
	 * found in it.
	 */
	static void createSurfaces(View view) {
		if (view instanceof SurfaceView) {
			for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
				callback.surfaceCreated(((SurfaceView) view).getHolder());
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				createSurfaces(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
