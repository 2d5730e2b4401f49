/*
 * Receives push callbacks: each message goes to a new GCMDataManager, and the error and delete
 * callbacks do nothing.
 */
package com.ralnomex.android.mcn.clone.gcm;

import android.content.Context;
import android.content.Intent;

import com.cj.android.cronos.gcm.CNGCMIntentService;

public class GCMIntentService extends CNGCMIntentService {
	@Override
	protected void onGcmMessage(Context context, Intent intent) {
		// The service itself is the context, not the one passed in.
		GCMDataManager gcmManager = new GCMDataManager(this);
		gcmManager.onGcmDataParser(this, intent);
	}
	
	@Override
	protected void onGcmError(Context context, Intent intent) {

	}

	@Override
	protected void onGcmDelete(Context context, Intent intent) {

	}

}
