/*
 * Checks that recommend videos of type URL and POC start LeviPlayerActivity with the right
 * parameters. publishedData hides the notice and keeps the channel's recommend object, so each
 * test can set its fields before MainActivity starts. player waits until an activity start is
 * recorded. It then asserts that the start targets LeviPlayerActivity and returns its intent.
 */
package com.ralnomex.android.mcn.clone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralnomex.android.leviplayer.LeviPlayerActivity;
import com.ralnomex.android.leviplayer.LeviPlayerTrackingParam;
import com.ralnomex.android.leviplayer.LeviPlayerUrlParam;
import com.ralnomex.android.mcn.clone.main.MainActivity;
import com.ralnomex.android.mcn.ktigers.MCNApplication;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import stubs.AppDriver;
import stubs.StubTest;

/** The app's recommend videos of type URL and POC play in LeviPlayer. */
@Config(application = MCNApplication.class)
public class RecommendPlayerTest extends StubTest {
	private JSONObject recommend;

	@Before
	public void publishedData() throws Exception {
		JSONObject channel = AppDriver.publishedChannel();
		channel.getJSONObject("notice").put("visibleYN", "N");
		recommend = channel.getJSONObject("recommend");
	}

	private static Intent player(final MainActivity main) throws Exception {
		waitFor(new Callable<Boolean>() {
			// peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity
			// call after the wait still returns it.
			public Boolean call() { return shadowOf(main).peekNextStartedActivity() != null; }
		});
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LeviPlayerActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void urlRecommendPlaysTheUrlFromHome() throws Exception {
		// videoUrl joins the video and thumbnail URLs with '#', and only the part before '#'
		// reaches mVideoUrl. The title's &amp; arrives in mTitle as &.
		recommend.put("videoTitle", "Tigers &amp; Eagles").put("videoType", "URL").put("videoUrl", "http://vod.content.example/media/recommend.mp4#http://thumbs.example/vod/recommend.png");
		MainActivity main = AppDriver.startMain(null).get();
		main.findViewById(R.id.ll_video_row).performClick();
		LeviPlayerUrlParam param = player(main).getParcelableExtra("param_url");
		assertEquals("http://vod.content.example/media/recommend.mp4", param.mVideoUrl);
		assertEquals("Tigers & Eagles", param.mTitle);
	}

	@Test
	public void pocRecommendFetchesItsPathFromTheRecommendScreen() throws Exception {
		// The cmsId, cmsSubId and vodId values ktigers, 10 and 100 show up in the fetched path as
		// ktigers-10-100.mp4, and the tracking data carries P100 and 100.
		recommend.put("videoType", "POC").put("cmsId", "ktigers").put("cmsSubId", 10).put("vodId", 100);
		MainActivity main = AppDriver.startMain(null).get();
		AppDriver.drawer(main, 3, true);
		main.findViewById(R.id.content_frame).findViewById(R.id.iv_recommend_play).performClick();
		Intent intent = player(main);
		LeviPlayerUrlParam param = intent.getParcelableExtra("param_url");
		assertEquals("http://vod.content.example/media/ktigers-10-100.mp4", param.mVideoUrl);
		LeviPlayerTrackingParam tracking = intent.getParcelableExtra("param_tracking");
		assertEquals("P100", tracking.mProgramId);
		assertEquals(100, tracking.mVodId);
	}
}
