package com.cj.android.cronos.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cj.android.cronos.log.CNCronosLog;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Base service for GCM intents. Subclasses handle send errors, deleted-message notices and data
 * messages.
 */
public abstract class CNGCMIntentService extends IntentService {

	public CNGCMIntentService() {
		super(CNGCMIntentService.class.getName());
	}

	/**
	 * IntentService uses this string as its worker thread name.
	 */
	public CNGCMIntentService(String senderID) {
		super(senderID);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// Runs on the IntentService worker thread, one intent at a time.
		Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type. Since it is likely that GCM
             * will be extended in the future with new message types, just ignore
             * any message types you're not interested in, or that you don't
             * recognize.
             **/
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            	CNCronosLog.v("Send error: " + extras.toString());
            	onGcmError(this, intent);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            	CNCronosLog.v("Deleted messages on server: " + extras.toString());
            	onGcmDelete(this, intent);
            // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            	CNCronosLog.v("MESSAGE_TYPE_MESSAGE: " + extras.toString());
                onGcmMessage(this, intent);
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        CNGCMWakefulBroadcastReceiver.completeWakefulIntent(intent);
	}
	
	/**
	 * Handlers run before the wake lock is released, so their work stays covered by it.
	 */
	protected abstract void onGcmError(Context context, Intent intent);
	protected abstract void onGcmDelete(Context context, Intent intent);
	protected abstract void onGcmMessage(Context context, Intent intent);
}
