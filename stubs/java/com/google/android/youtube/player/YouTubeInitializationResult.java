/*
 * Stand-in: the YouTube Android Player API's YouTubeInitializationResult (not served). Its error
 * dialog tells that the YouTube app is missing.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
	SERVICE_MISSING;

	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setTitle("YouTube").setMessage("Get the YouTube app to play this video.")
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
