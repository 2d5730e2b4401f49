/*
 * Callback that hands an ad view's video URI to the listener.
 */
package com.dorretec.android.view;

import android.view.View;

public interface ManAdPlayListener {
	void onResponseVideoURI(View adView, String videoUri);
}
