/*
 * Callback for an ad view that failed to load or that reports whether its banner is chargeable.
 */
package com.dorretec.android.view;

import android.view.View;

public interface ManAdListner {
	void onFailedToReceive(View adView, int errorCode);

	void onChargeableBannerType(View adView, boolean isChargeable);
}
