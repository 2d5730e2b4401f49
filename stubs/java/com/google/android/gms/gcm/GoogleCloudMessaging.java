/*
 * Stand-in: Google Cloud Messaging's client of Google Play services, which no registry serves and
 * whose service isn't here. It names the message types of a received intent and hands out a
 * registration id for this device; messages themselves arrive as the RECEIVE broadcast.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static GoogleCloudMessaging instance;
	private static String registrationId;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	/** The intent's message_type extra; a plain message has none. */
	public String getMessageType(Intent intent) {
		if (intent == null || !"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			return null;
		}
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}

	/** A registration id for this device, the same until unregister(). */
	public synchronized String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("INVALID_SENDER");
		}
		if (registrationId == null) {
			registrationId = "APA91" + UUID.randomUUID().toString().replace("-", "");
		}
		return registrationId;
	}

	public synchronized void unregister() throws IOException {
		registrationId = null;
	}
}
