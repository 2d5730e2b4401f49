/*
 * Reports the type of the connected active network, or -1 when there is none.
 */
package com.ralnomex.android.leviplayer.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	/**
	 * @return 활성 네트워크의 타입 (ConnectivityManager.TYPE_*), 없으면 -1
	 */
	public static int getActiveNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		// An active network that is not yet connected also yields -1, as does a missing
		// `ConnectivityManager`.
		return (info != null && info.isConnected()) ? info.getType() : -1;
	}
}
