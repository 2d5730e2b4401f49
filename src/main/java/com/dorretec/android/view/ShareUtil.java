/*
 * Builds the query strings the ad SDK sends: the advertising-ID parameter, device info, and the
 * click-through URL on `Domain`. The advertising ID is cached in a static field and fetched on
 * first use. The fetch runs in a new thread when called on the main thread and inline otherwise.
 * Early main-thread calls therefore get an empty adid until the fetch finishes.
 */
package com.dorretec.android.view;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.dorretec.android.bean.AdverTiseInfoBean;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.net.URLEncoder;

/**
 * 광고 서버 주소와 요청에 붙는 공통 파라메터.
 */
public class ShareUtil {
	public static String Domain = "http://ads.dorretec.example";

	/**
	 * `volatile` so an ID written by the fetch thread is seen by later callers on other threads.
	 */
	private static volatile String advertiseId = null;

	/**
	 * 광고 ID 는 메인 스레드에서 얻을 수 없으므로 백그라운드에서 받아 둔다. 아직 없으면 빈 값.
	 */
	private static String getAdvertiseId(final Context context) {
		// Each call made while the ID is still null starts another fetch. A failed fetch leaves it
		// null, so the next call tries again.
		if (advertiseId == null) {
			Runnable fetch = new Runnable() {
				@Override
				public void run() {
					try {
						advertiseId = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext()).getId();
					} catch (Exception e) {
						advertiseId = null;
					}
				}
			};
			// On a worker thread the fetch runs inline, so a successful fetch is returned by this
			// same call.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				new Thread(fetch).start();
			} else {
				fetch.run();
			}
		}
		return advertiseId == null ? "" : advertiseId;
	}

	public static String getGoogleAdvertiseIDParameter2(Context context) {
		return "adid=" + getAdvertiseId(context);
	}

	/**
	 * For example "&adid=" followed by the ID, or just "&adid=" before the ID is known.
	 */
	public static String getGoogleAdvertiseIDParameter(Context context) {
		return "&" + getGoogleAdvertiseIDParameter2(context);
	}

	/**
	 * @param kind 요청 종류 (os_type)
	 */
	public static String getDeviceInfo(Context context, String kind) {
		StringBuilder sBuilder = new StringBuilder();
		// `kind` is appended as given, without URL encoding. The other values are encoded.
		sBuilder.append("&os_type=").append(kind);
		sBuilder.append("&os_ver=").append(encode(Build.VERSION.RELEASE));
		sBuilder.append("&model=").append(encode(Build.MODEL));
		sBuilder.append("&pkg=").append(encode(context.getPackageName()));
		return sBuilder.toString();
	}

	/**
	 * 클릭을 기록하고 랜딩 페이지로 이동하는 URL.
	 */
	public static String getClickRandURL(Context context, String appId, String windowId, AdverTiseInfoBean adInfo, String kind) {
		// With no ad info, or with a null or empty landing URL, no click URL is built and null is
		// returned.
		if (adInfo == null || adInfo.getRandingurl() == null || adInfo.getRandingurl().length() == 0) {
			return null;
		}
		StringBuilder sBuilder = new StringBuilder(Domain).append("/sdkclk.mezzo?");
		sBuilder.append(getGoogleAdvertiseIDParameter2(context));
		sBuilder.append("&app_id=").append(encode(appId));
		sBuilder.append("&win_id=").append(encode(windowId));
		sBuilder.append("&cmp_no=").append(encode(adInfo.getCmpno()));
		sBuilder.append("&ads_no=").append(encode(adInfo.getAdsno()));
		sBuilder.append("&img_no=").append(encode(adInfo.getImgno()));
		sBuilder.append("&url=").append(encode(adInfo.getRandingurl()));
		sBuilder.append(getDeviceInfo(context, kind));
		return sBuilder.toString();
	}

	private static String encode(String value) {
		try {
			// Null becomes an empty value, so a missing field still appears as, for example,
			// "&img_no=".
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
