/*
 * Abstract WakefulBroadcastReceiver that passes each received broadcast unchanged to the
 * subclass's onGcmReceiver.
 */
package com.cj.android.cronos.gcm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

abstract public class CNGCMWakefulBroadcastReceiver extends WakefulBroadcastReceiver {

    abstract protected void onGcmReceiver(Context context, Intent intent);

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.content.WakefulBroadcastReceiver#onReceive(android
     * .content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // CNGCMIntentService ends every intent with completeWakefulIntent, which releases a wake
        // lock taken when the subclass starts it with startWakefulService.
        onGcmReceiver(context, intent);
    }
}
