/*
 * Activity that plays the video at the mediaURL extra in a full-screen `VideoView` and closes
 * itself when playback completes.
 */
package com.dorretec.android.view;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * 광고의 동영상(mediaURL)을 재생하고, 끝나면 닫힌다.
 */
public class MultimediaView extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		// `Uri.parse` throws on null, so a launching Intent without mediaURL fails here.
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("mediaURL")));
		videoView.start();
	}
}
