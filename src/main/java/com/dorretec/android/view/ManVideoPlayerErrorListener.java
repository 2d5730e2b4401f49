/*
 * Callback that receives a `MediaPlayer` error with its what and extra codes.
 */
package com.dorretec.android.view;

import android.media.MediaPlayer;

public interface ManVideoPlayerErrorListener {
	void onError(MediaPlayer mediaPlayer, int what, int extra);
}
