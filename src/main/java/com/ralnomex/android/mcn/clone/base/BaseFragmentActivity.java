/*
 * Same AdMob setup as BaseActivity, but on ActionBarActivity, with the ad chosen by the concrete
 * activity class. The view is created in onCreate, then resumed, paused and destroyed with the
 * activity. The ad unit id comes from the app init data when present. Otherwise one of two string
 * resources is used.
 */
package com.ralnomex.android.mcn.clone.base;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.ralnomex.android.mcn.clone.R;
import com.ralnomex.android.mcn.clone.common.AppInitDataManager;
import com.ralnomex.android.mcn.clone.main.MainActivity;
import com.ralnomex.android.mcn.youtube.data.api.dataset.CGAppInitDataSet;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BaseFragmentActivity extends ActionBarActivity {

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
		boolean isInterstitial = (BaseFragmentActivity.this.getClass() == MainActivity.class) ? true : false;
		CGAppInitDataSet appInitData = AppInitDataManager.getInstance().getAppInitData(this);
		String adUnitId = appInitData.admobPublisherId;
		// A non-empty id from the init data is used for both sizes; the class only picks which
		// resource id is the fallback.
		if (adUnitId == null || "".equals(adUnitId)) {
			if (isInterstitial) {
				adUnitId = getString(R.string.admob_publisher_id_cpc_interstitial);
			} else {
				adUnitId = getString(R.string.admob_publisher_id);
			}
		}
		
		mAdMobAdView = new AdView(this);

		mAdMobAdView.setAdUnitId(adUnitId);
		// The size follows the class test even when the id came from the init data.
		if (isInterstitial) {
			mAdMobAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		} else {
			mAdMobAdView.setAdSize(AdSize.SMART_BANNER);
		}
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
