/*
 * Stand-in: the YouTube Android Player API (not served). It builds the intent that the YouTube app
 * takes for its standalone player; the YouTube app isn't here.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

public class YouTubeStandalonePlayer {
	public static Intent createVideoIntent(Activity activity, String developerKey, String videoId, int timeMillis,
			boolean autoplay, boolean lightboxMode) {
		return intent(developerKey, autoplay, lightboxMode).putExtra("video_id", videoId).putExtra("start_time_millis", timeMillis);
	}

	public static Intent createPlaylistIntent(Activity activity, String developerKey, String playlistId, int startIndex,
			int timeMillis, boolean autoplay, boolean lightboxMode) {
		return intent(developerKey, autoplay, lightboxMode).putExtra("playlist_id", playlistId)
				.putExtra("current_index", startIndex).putExtra("start_time_millis", timeMillis);
	}

	private static Intent intent(String developerKey, boolean autoplay, boolean lightboxMode) {
		return new Intent("com.google.android.youtube.api.StandalonePlayerActivity.START")
				.setPackage("com.google.android.youtube").putExtra("developer_key", developerKey)
				.putExtra("autoplay", autoplay).putExtra("lightbox_mode", lightboxMode);
	}
}
