package com.ralnomex.android.mcn.clone.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.cj.android.cronos.gcm.CNGCMWakefulBroadcastReceiver;

/**
 * Receives the push messages and hands each to GCMIntentService, holding a wake lock until the
 * service releases it.
 */
public class GCMBroadcastReceiver extends CNGCMWakefulBroadcastReceiver {
	@Override
	protected void onGcmReceiver(Context context, Intent intent) {
		startWakefulService(context, intent.setComponent(new ComponentName(context, GCMIntentService.class)));
	}
}
