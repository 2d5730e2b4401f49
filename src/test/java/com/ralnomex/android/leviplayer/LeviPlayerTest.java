/*
 * Opens LeviPlayerActivity from a caller activity with URL, CMS and ad parameters and drives it as
 * a device would. Each open is followed by start, which builds the started activity and creates
 * its surface, and then by play, which advances the main looper to let playback time pass. The
 * media durations registered through media decide where playback ends. VodStub's PLAY_LOGS and
 * TRACES record what the player sent, and PAID says which VODs count as paid. The checks cover
 * controls, seeking, orientation, volume, error messages, play logs, the preview limit for unpaid
 * VODs and ad timing.
 */
package com.ralnomex.android.leviplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;

import com.ralnomex.android.leviplayer.widget.SeekBarEx;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.StubTest;
import stubs.VodStub;

/** LeviPlayer opened by a caller: URL videos, CMS VODs, ads and play logs. */
public class LeviPlayerTest extends StubTest {
	/** The device's part: the media at that URL lasts that long. */
	static void media(String url, int durationMs) {
		// The shadowed MediaPlayer needs media info for a data source before it can play it, so
		// every URL a test plays is registered first with its length.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
	}

	/** The caller's activity, from which the player is opened. */
	final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

	/** Builds the activity that open() started, and gives it its display surface as the device would. */
	LeviPlayerActivity start() {
		// Takes the intent from the latest open, so start must follow each open exactly once.
		Intent intent = shadowOf(caller).getNextStartedActivity();
		LeviPlayerActivity activity = Robolectric.buildActivity(LeviPlayerActivity.class, intent).setup().get();
		SurfaceView surface = (SurfaceView) activity.findViewById(R.id.levi_player_surface_view);
		SurfaceHolder holder = surface.getHolder();
		// Fires surfaceCreated on each callback registered on the player's surface, as the device
		// would once the surface exists.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return activity;
	}

	static LeviPlayerView player(Activity activity) {
		return (LeviPlayerView) activity.findViewById(R.id.levi_player);
	}

	static void play(long millis) {
		// Advancing the main looper's clock moves the shadowed playback and the player's timers
		// forward by millis.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static boolean fullScreen(Activity activity) {
		// True when FLAG_FULLSCREEN is set on the window, the state in which the status bar is
		// hidden.
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	/** The device turned: the activity handles orientation changes itself. */
	static void turn(Activity activity, int orientation) {
		// Copying the current configuration means only the orientation changes.
		Configuration config = new Configuration(activity.getResources().getConfiguration());
		config.orientation = orientation;
		activity.onConfigurationChanged(config);
	}

	@Test
	public void urlVideoPlaysWithItsControls() throws Exception {
		String url = "http://vod.content.example/media/clip.mp4";
		media(url, 90000);
		LeviPlayerUrlParam param = new LeviPlayerUrlParam();
		param.mTitle = "Clip";
		param.mVideoUrl = url;
		LeviPlayerActivity.open(caller, param);
		final LeviPlayerActivity activity = start();
		play(1000);
		final LeviPlayerView player = player(activity);
		assertTrue(player.isPlaying());
		assertEquals("Clip", text(activity, R.id.levi_player_title));
		// 90000 ms is 90 s, shown as 01:30.
		assertEquals("01:30", text(activity, R.id.levi_player_text_duration));
		assertEquals(View.GONE, activity.findViewById(R.id.levi_player_layout_loading).getVisibility());

		// The play button toggles: the first click pauses and the second resumes.
		activity.findViewById(R.id.levi_player_button_play).performClick();
		assertFalse(player.isPlaying());
		activity.findViewById(R.id.levi_player_button_play).performClick();
		assertTrue(player.isPlaying());

		// A drag of the playback bar to its middle seeks there.
		SeekBarEx seekBar = (SeekBarEx) activity.findViewById(R.id.levi_player_seek_bar);
		// Start, then progress, then stop is the order in which a drag reaches the listener; 50 on
		// the bar is half of 90 s, that is 45 s.
		player.onSeekBarExStartTrackingTouch(seekBar);
		seekBar.setProgress(50);
		player.onSeekBarExStopTrackingTouch(seekBar);
		play(1000);
		assertTrue(player.isPlaying());
		assertEquals("00:45", text(activity, R.id.levi_player_text_cur_time));

		// A portrait start keeps the status bar; a turn to landscape hides it, a turn back shows it.
		assertFalse(fullScreen(activity));
		turn(activity, Configuration.ORIENTATION_LANDSCAPE);
		assertTrue(fullScreen(activity));
		turn(activity, Configuration.ORIENTATION_PORTRAIT);
		assertFalse(fullScreen(activity));

		activity.findViewById(R.id.levi_player_button_volume).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.levi_player_layout_volume_bar).getVisibility());
		SeekBarEx volumeBar = (SeekBarEx) activity.findViewById(R.id.levi_player_volume_bar);
		// Passed as a user change (true), so the bar sets STREAM_MUSIC to 3.
		player.onSeekBarExProgressChanged(volumeBar, 3, true);
		assertEquals(3, ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

		activity.findViewById(R.id.levi_player_button_back).performClick();
		// The back button finishes the activity.
		assertTrue(activity.isFinishing());

		// With a limit of 30 s on 125 s, the bar is a percent of the limit: 40 % seeks to 12 s.
		media("http://vod.content.example/media/long.mp4", 125000);
		LeviPlayerUrlParam limited = new LeviPlayerUrlParam();
		limited.mVideoUrl = "http://vod.content.example/media/long.mp4";
		limited.mLimitDurationSecond = 30;
		// Set false on purpose for the landscape check further down.
		limited.mHideStatusBar = false;
		LeviPlayerActivity.open(caller, limited);
		LeviPlayerActivity short30 = start();
		play(1000);
		LeviPlayerView limitedPlayer = player(short30);
		SeekBarEx limitedBar = (SeekBarEx) short30.findViewById(R.id.levi_player_seek_bar);
		limitedPlayer.onSeekBarExStartTrackingTouch(limitedBar);
		limitedBar.setProgress(40);
		// The progress call updates the current-time label during the drag, before the stop seeks.
		limitedPlayer.onSeekBarExProgressChanged(limitedBar, 40, true);
		assertEquals("00:12", text(short30, R.id.levi_player_text_cur_time));
		limitedPlayer.onSeekBarExStopTrackingTouch(limitedBar);
		// After 5 s of looper time it still plays, since 12 s plus 5 s stays under the 30 s limit.
		play(5000);
		assertTrue(limitedPlayer.isPlaying());
		assertEquals("00:16", text(short30, R.id.levi_player_text_cur_time));
		// Without mHideStatusBar, landscape keeps the status bar too.
		turn(short30, Configuration.ORIENTATION_LANDSCAPE);
		assertFalse(fullScreen(short30));

		// A param with no URL at all, so the player shows its message instead of playing.
		LeviPlayerUrlParam empty = new LeviPlayerUrlParam();
		LeviPlayerActivity.open(caller, empty);
		// Typed as Activity, since only its message text is read.
		Activity failed = start();
		assertEquals("There is no video to play.", text(failed, R.id.levi_player_text_message));
	}

	private LeviPlayerCmsParam cms(int vodId) {
		// Fixed CMS ids with only the VOD id varying; mCDataKey matches the tracking's mPlaySiteId
		// below.
		LeviPlayerCmsParam param = new LeviPlayerCmsParam();
		param.mTitle = "VOD " + vodId;
		param.mCmsId = "ktigers";
		param.mCmsSubId = 10;
		param.mVodId = vodId;
		param.mCDataKey = "mcnapp";
		return param;
	}

	@Test
	public void cmsVodsFetchTheirStreamPlayAndLog() throws Exception {
		// ktigers-10-100 in the URL mirrors mCmsId, mCmsSubId and mVodId from cms(100).
		media("http://vod.content.example/media/ktigers-10-100.mp4", 90000);
		LeviPlayerTrackingParam tracking = new LeviPlayerTrackingParam();
		tracking.mApiKey = "test-key";
		tracking.mPlaySiteId = "mcnapp";
		tracking.mVodId = 100;
		// Cleared so the three logs counted below are this playback's alone.
		VodStub.PLAY_LOGS.clear();
		LeviPlayerActivity.open(caller, cms(100), tracking);
		final LeviPlayerActivity cdn = start();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return player(cdn).isPlaying(); }
		});
		// 91 s runs past the 90 s video, so the last log is the end log.
		play(91000);
		waitFor(new Callable<Boolean>() {
			// Three logs in order: s at the start, m in between, e at the end.
			public Boolean call() { return VodStub.PLAY_LOGS.size() == 3; }
		});
		assertEquals("s", VodStub.PLAY_LOGS.get(0).get("log_type"));
		assertEquals("m", VodStub.PLAY_LOGS.get(1).get("log_type"));
		assertEquals("e", VodStub.PLAY_LOGS.get(2).get("log_type"));
		// The tracking fields come from the CDN's answer.
		assertEquals("P100", VodStub.PLAY_LOGS.get(0).get("program_id"));

		// INME, unpaid: stops at the 60 s preview.
		media("http://vod.content.example/media/ktigers-10-101.mp4", 120000);
		LeviPlayerCmsParam inme = cms(101);
		inme.mAuthKey = "auth-101";
		// The same param object is opened again below once PAID includes 101.
		inme.mInmeHeader = "{\"app\":\"mcnapp\"}";
		LeviPlayerActivity.open(caller, inme);
		final LeviPlayerActivity preview = start();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return player(preview).isPlaying(); }
		});
		// 59 s is still inside the 60 s preview, and 62 s is past it.
		play(59000);
		assertTrue(player(preview).isPlaying());
		play(3000);
		assertFalse(player(preview).isPlaying());
		// Marked paid, the same VOD plays past the preview.
		VodStub.PAID.add(101);
		LeviPlayerActivity.open(caller, inme);
		final LeviPlayerActivity paid = start();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return player(paid).isPlaying(); }
		});
		play(62000);
		// PAID is cleared before the assertion so later tests start with no paid VODs; the player
		// has already made its choice.
		VodStub.PAID.clear();
		assertTrue(player(paid).isPlaying());

		// A VOD the CDN doesn't know ends in the player's error.
		LeviPlayerActivity.open(caller, cms(999));
		final LeviPlayerActivity unknown = start();
		// Waits on the message layout, since the error shows only after the CDN's answer arrives.
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return unknown.findViewById(R.id.levi_player_layout_text_message).getVisibility() == View.VISIBLE; }
		});
	}

	private static void waitShown(final Activity activity, final int id) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return activity.findViewById(id).getVisibility() == View.VISIBLE; }
		});
	}

	@Test
	public void adsPlayBeforeAndOverTheVideo() throws Exception {
		// The pre-roll ad is 10 s long and the main video 90 s.
		media("http://vod.content.example/media/ad-precm.mp4", 10000);
		media("http://vod.content.example/media/main.mp4", 90000);
		VodStub.TRACES.clear();
		LeviPlayerUrlParam param = new LeviPlayerUrlParam();
		param.mVideoUrl = "http://vod.content.example/media/main.mp4";
		// The ad path the player asks for ads before and during the main video.
		param.mAdUrl = "vod/ktigers";
		LeviPlayerActivity.open(caller, param);
		final LeviPlayerActivity activity = start();
		waitShown(activity, R.id.levi_player_ad_mark);
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return VodStub.TRACES.contains("/trace/precm"); }
		});
		// The skip button stays hidden at 5 s into the ad and shows by 8 s.
		play(5000);
		assertEquals(View.GONE, activity.findViewById(R.id.levi_player_ad_skip).getVisibility());
		play(3000);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.levi_player_ad_skip).getVisibility());
		activity.findViewById(R.id.levi_player_ad_skip).performClick();
		// 500 ms lets the skip end the ad and the main video start.
		play(500);
		assertEquals(View.GONE, activity.findViewById(R.id.levi_player_ad_mark).getVisibility());
		assertTrue(player(activity).isPlaying());

		// The overlays, at their start times (banner 5 s, floating 10 s, text 15 s).
		play(5500);
		waitShown(activity, R.id.levi_player_layout_ad_banner);
		play(5000);
		waitShown(activity, R.id.levi_player_layout_ad_floating);
		play(5000);
		waitShown(activity, R.id.levi_player_layout_ad_text);
		assertEquals("KTigers season tickets on sale", text(activity, R.id.levi_player_ad_text));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return VodStub.TRACES.contains("/trace/banner") && VodStub.TRACES.contains("/trace/floating") && VodStub.TRACES.contains("/trace/text");
			}
		});

		activity.findViewById(R.id.levi_player_ad_banner_button_close).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.levi_player_layout_ad_banner).getVisibility());
		// With a browser on the device, a tap opens the ad's link.
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
		// The filter holds what an http VIEW intent needs to resolve: the action, the DEFAULT
		// category and the http scheme.
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
		activity.findViewById(R.id.levi_player_layout_ad_text).performClick();
		assertEquals("http://ad.example/landing/text", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
