package com.ralnomex.android.leviplayer.api.ad;

import com.ralnomex.android.leviplayer.api.content.VodTrackingCaller;

/**
 * 광고 트레이스 URL 을 백그라운드에서 호출한다. 결과는 사용하지 않는다.
 */
public class AdTraceCaller {

	public void call(String url) {
		new VodTrackingCaller.TrackingRequestTask().execute(url);
	}
}
