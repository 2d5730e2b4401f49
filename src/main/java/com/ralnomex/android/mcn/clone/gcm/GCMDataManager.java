/*
 * Turns a push message's extras into a system notification. onGcmDataParser copies the title, type
 * and link extras into a data object and passes it to showNotification, but only when a title
 * arrived. showNotification splits the link into a target URL, body text and picture URL, and logs
 * an analytics receive event. It then builds a pending intent that opens the splash screen with
 * the link as its data. The parsed link pieces are held in fields shared across calls on the same
 * instance.
 */
package com.ralnomex.android.mcn.clone.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.cj.android.cronos.analytics.CNGoogleAnalytics;
import com.cj.android.cronos.gcm.CNGCMData;
import com.cj.android.cronos.gcm.noti.CNBigPictureNotificationManager;
import com.cj.android.cronos.gcm.noti.CNDefaultNotificationManager;
import com.cj.android.cronos.log.CNCronosLog;
import com.ralnomex.android.mcn.clone.R;
import com.ralnomex.android.mcn.clone.intro.SplashActivity;

import java.util.Iterator;

public class GCMDataManager {
	/**
	 * Passed as the id of every push notification.
	 */
	public static final int MCN_PUSH_NOTIFICATION_ID = 20130117;
	private Context context = null;
	private CNGCMData currentData = null;
	private final String keyTitle = "title";
	private final String keyType = "type";
	private final String keyLink = "link";

	private String linkUrl = null;
	private String contentText = null;
	private String bigPictureUrl = null;

	public GCMDataManager(Context context) {
		this.context = context;
	}

	public void onGcmDataParser(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		Iterator<String> it = extras.keySet().iterator();
		String key = null;
		String value = null;
		CNGCMData gcmData = new CNGCMData();
		while (it.hasNext()) {
			key = it.next();
			value = extras.get(key).toString();
			if (CNCronosLog.isDebugLevel()) {
				CNCronosLog.d("GCM", "Notification " + key + " : " + value);
			}
			if (key.equals(keyTitle)) {
				gcmData.setTitle(value);
			}
			if (key.equals(keyType)) {
				gcmData.setType(value);
			}

			if (key.equals(keyLink)) {
				gcmData.setLink(value);
			}
		}
		// Only messages with a title are shown, because showNotification needs a non-null title.
		if (gcmData.getTitle() != null) {
			showNotification(gcmData);
		}
	}

	public void showNotification(CNGCMData gcmData) {
		currentData = gcmData;
		String tickerText = gcmData.getTitle();
		// Example: a 60-character title becomes its first 50 characters plus ..., 53 characters in
		// all.
		if (tickerText.length() > 50) {
			tickerText = tickerText.substring(0, 50) + "...";
		}
		// link format: url|contentText|bigPictureUrl
		String arrLinkData[] = gcmData.getLink() == null ? null : gcmData.getLink().split("[|]", -1);
		// The -1 limit keeps empty fields, so u|text| yields three parts with an empty picture
		// URL. One part, or more than three, falls to the last branch with the title as body text.
		if (arrLinkData == null) {
			linkUrl = gcmData.getLink();
			contentText = gcmData.getTitle();
		} else if (arrLinkData.length == 3) {
			linkUrl = arrLinkData[0];
			contentText = arrLinkData[1];
			bigPictureUrl = arrLinkData[2];
		} else if (arrLinkData.length == 2) {
			linkUrl = arrLinkData[0];
			contentText = arrLinkData[1];

		} else {
			linkUrl = arrLinkData[0];
			contentText = gcmData.getTitle();
		}
		
		CNGoogleAnalytics.getInstance().sendEvent(context, R.xml.app_tracker,
				"notification", "receive", currentData.getTitle(), 0);


		Intent intent = new Intent(context, SplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// With no link the splash screen opens without data.
		if (linkUrl != null && linkUrl.length() > 0) {
			Uri uri = Uri.parse(linkUrl);
			intent.setData(uri);
		}
		if (intent != null) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

			PendingIntent contentIntent = PendingIntent.getActivity(context, 1,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			// Jelly Bean and later use the big-picture manager; older versions use the default
			// one, which takes no picture.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				CNBigPictureNotificationManager.getInstance().showNotification(
						context, R.drawable.ic_launcher, tickerText,
						currentData.getTitle(), contentText, contentIntent,
						bigPictureUrl, MCN_PUSH_NOTIFICATION_ID);
			}
			else {
				CNDefaultNotificationManager.getInstance().showNotification(
						context, R.drawable.ic_launcher, tickerText,
						currentData.getTitle(), contentText, contentIntent,
						MCN_PUSH_NOTIFICATION_ID);
			}
		}
	}
}
