package com.ralnomex.android.mcn.clone.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralnomex.android.mcn.clone.R;
import com.ralnomex.android.mcn.clone.common.AppInitDataManager;
import com.ralnomex.android.mcn.youtube.data.api.dataset.CGAppInitDataSet;

/**
 * Creates an AdMob banner view the way BaseActivity does and ties it to the fragment's pause,
 * resume and destroy. Subclasses set its listener and add it to their layout in onCreateView.
 */
public class BaseFragment extends Fragment {

	protected AdView mAdMobAdView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CGAppInitDataSet appInitData = AppInitDataManager.getInstance().getAppInitData(getActivity());
		String adUnitId = appInitData.admobPublisherId;
		if (adUnitId == null || "".equals(adUnitId)) {
			adUnitId = getString(R.string.admob_publisher_id);
		}

		mAdMobAdView = new AdView(getActivity());
		mAdMobAdView.setAdUnitId(adUnitId);
		mAdMobAdView.setAdSize(AdSize.SMART_BANNER);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Loaded once onCreateView has set the listener, so it hears the result.
		mAdMobAdView.loadAd(new AdRequest.Builder().build());
	}

	@Override
	public void onResume() {
		super.onResume();
		mAdMobAdView.resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mAdMobAdView.pause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mAdMobAdView.destroy();
	}
}
