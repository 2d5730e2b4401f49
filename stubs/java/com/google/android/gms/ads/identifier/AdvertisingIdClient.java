/*
 * Stand-in: Google Play services' advertising id client (not served). It gives this device one
 * advertising id and, like the real client, refuses to run on the main thread.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;

import java.util.UUID;

public class AdvertisingIdClient {
	private static final String ID = UUID.randomUUID().toString();

	public static Info getAdvertisingIdInfo(Context context) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
		}
		return new Info();
	}

	public static class Info {
		public String getId() {
			return ID;
		}

		public boolean isLimitAdTrackingEnabled() {
			return false;
		}
	}
}
