/*
 * Activity base that builds an AdMob banner in onCreate and forwards the lifecycle to it: resume
 * in onResume, pause in onPause, destroy in onDestroy. The ad unit id comes from the app init data
 * and falls back to a string resource when that id is null or empty. The view is created and
 * loaded but not added to any layout in this class.
 */
package com.ralnomex.android.mcn.clone.base;

import android.app.Activity;
import android.os.Bundle;

import com.ralnomex.android.mcn.clone.R;
import com.ralnomex.android.mcn.clone.common.AppInitDataManager;
import com.ralnomex.android.mcn.youtube.data.api.dataset.CGAppInitDataSet;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BaseActivity extends Activity {
	
	/**
	 * Null until onCreate runs, which is why each lifecycle hook checks it first.
	 */
	protected AdView mAdMobAdView = null;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mAdMobAdView != null) {
			mAdMobAdView.destroy();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* Admob For App Init Data */
		CGAppInitDataSet appInitData = AppInitDataManager.getInstance().getAppInitData(this);
		String adUnitId = appInitData.admobPublisherId;
		// A server-supplied id wins; the resource id is used only when the init data has none.
		if (adUnitId == null || "".equals(adUnitId)) {
			adUnitId = getString(R.string.admob_publisher_id);
		}

		mAdMobAdView = new AdView(this);

		mAdMobAdView.setAdUnitId(adUnitId);
		mAdMobAdView.setAdSize(AdSize.SMART_BANNER);
		mAdMobAdView.loadAd(new AdRequest.Builder().build());

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mAdMobAdView != null) {
			mAdMobAdView.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mAdMobAdView != null) {
			mAdMobAdView.pause();
		}
	}

	
}
