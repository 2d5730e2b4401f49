/*
 * Stand-in: the YouTube Android Player API's YouTubeIntents (not served): the intent that opens a
 * playlist in the YouTube app, which isn't here.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class YouTubeIntents {
	public static Intent createPlayPlaylistIntent(Context context, String playlistId) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/playlist?list=" + playlistId))
				.setPackage("com.google.android.youtube").putExtra("force_fullscreen", true);
	}
}
