/*
 * Configures the shared clone application for this build: API live, debug logging tied to the
 * build flag, and no cache directory.
 */
package com.ralnomex.android.mcn.ktigers;

import com.ralnomex.android.mcn.clone.CloneApplication;

public class MCNApplication extends CloneApplication {
	@Override
	protected boolean isApiLive() {
		return true;
	}

	@Override
	protected boolean isLogLevelDebug() {
		return BuildConfig.DEBUG;
	}
	
	@Override
	protected String getCloneCacheDir() {
		return null;
	}
}
