/*
 * Callback that reports a player view's state as an int code.
 */
package com.dorretec.android.view;

import android.view.View;

public interface ManVideoPlayerListener {
	void onManPlayerReceive(View playerView, int state);
}
