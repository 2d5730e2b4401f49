/*
 * Stand-in: Google Mobile Ads' AdView. The ad service isn't rebuilt: the view is a plain box marked
 * "Ad", and a load reports to the listener at once (loaded when an ad unit id is set, else an
 * invalid request).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private AdListener listener;
	private String adUnitId;
	private AdSize adSize = AdSize.SMART_BANNER;

	public AdView(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(0xFFFFE082);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
		setMinHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
	}

	public void loadAd(AdRequest request) {
		if (listener == null) {
			return;
		}
		if (adUnitId == null || adUnitId.length() == 0 || adSize == null) {
			listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
		} else {
			listener.onAdLoaded();
		}
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		listener = null;
	}
}
