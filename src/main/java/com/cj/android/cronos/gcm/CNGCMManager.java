/*
 * Registers and unregisters the device with GCM on a new background thread per call, then tells
 * the push server through `CNGCMAsyncTaskManager` on the main thread. Registration stores the
 * returned ID with `CNGCMUtils` before the server request is posted. Any exception from GCM or
 * storage is logged and ends that thread, so the server is not contacted.
 */
package com.cj.android.cronos.gcm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cj.android.cronos.gcm.CNGCMAsyncTaskManager.GCMRequestType;
import com.cj.android.cronos.log.CNCronosLog;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * GCM 등록과 해제. 등록 ID 는 백그라운드에서 얻어 CNGCMUtils 에 저장하고,
 * 푸시 서버 등록/해제는 메인 스레드에서 CNGCMAsyncTaskManager 로 요청한다.
 */
public class CNGCMManager {

	/**
	 * `volatile` so the double-checked locking in `getInstance` never hands out a partly built
	 * instance.
	 */
	private static volatile CNGCMManager instance = null;

	private CNGCMManager() {
	}

	public static CNGCMManager getInstance() {
		if (instance == null) {
			synchronized (CNGCMManager.class) {
				if (instance == null) {
					instance = new CNGCMManager();
				}
			}
		}
		return instance;
	}

	public void requestRegisterGCM(final Context context, final String senderId, final String appKey) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// `register` blocks on network I/O, which is why it runs on its own thread.
					String regId = GoogleCloudMessaging.getInstance(context).register(senderId);
					CNGCMUtils.getInstance().setGCMRegistrationId(context, regId);
					requestServer(context, appKey, GCMRequestType.REQUEST_REGISTER);
				} catch (Exception e) {
					CNCronosLog.e("CNGCMManager", e);
				}
			}
		}).start();
	}

	public void requestUnRegGCM(final Context context, final String appKey) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The push server is told only after GCM unregistration has returned without
					// an exception.
					GoogleCloudMessaging.getInstance(context).unregister();
					requestServer(context, appKey, GCMRequestType.REQUEST_UNREGISTER);
				} catch (Exception e) {
					CNCronosLog.e("CNGCMManager", e);
				}
			}
		}).start();
	}

	private void requestServer(final Context context, final String appKey, final GCMRequestType requestType) {
		// The request is posted to the main looper, so the background thread ends at once and the
		// task manager is always driven from the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				CNGCMAsyncTaskManager taskManager = CNGCMAsyncTaskManager.getIntance();
				// The app key is set on the shared task manager just before each request, so the
				// request carries the key from this call.
				taskManager.setAppKey(appKey);
				taskManager.onRequestData(context, requestType);
			}
		});
	}
}
