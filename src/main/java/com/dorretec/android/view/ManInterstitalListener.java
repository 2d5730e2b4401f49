/*
 * Callback telling the listener that an interstitial arrived for an ad view, with a type code.
 */
package com.dorretec.android.view;

import android.view.View;

public interface ManInterstitalListener {
	void onInterstitalToReceive(View adView, int type);
}
