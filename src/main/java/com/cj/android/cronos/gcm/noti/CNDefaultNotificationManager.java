/*
 * Singleton that posts simple notifications with the older Notification constructor and
 * setLatestEventInfo. The shorter overloads fill in the default id, blue lights and, in the first,
 * no content intent, then call the eight-argument overload. Every notification gets the
 * show-lights and auto-cancel flags; sound, vibration and LED settings are added only while
 * noSilentVibration is false. The NotificationManager is cached on the first show, and the hide
 * methods depend on that.
 */
package com.cj.android.cronos.gcm.noti;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;

public class CNDefaultNotificationManager {

    private static volatile CNDefaultNotificationManager instance = null;

    /**
     * Id for calls that give none, so repeated such calls replace the previous notification.
     */
    private final int defaultNotificationId = 20140821;
    private final int defaultLightColor = Color.BLUE;
    // 사일런트, 진동
    private boolean noSilentVibration = false;

    private NotificationManager notificationManager = null;

    private CNDefaultNotificationManager() {

    }

    public static CNDefaultNotificationManager getInstance() {
        if (instance == null) {
            synchronized (CNDefaultNotificationManager.class) {
                if (instance == null) {
                    instance = new CNDefaultNotificationManager();
                }
            }
        }

        return instance;
    }

    public void showNotification(Context oContext, int nResIcon, String contentTitle, String contentText) {
        // The title doubles as ticker text and no content intent is attached.
        showNotification(oContext, nResIcon, contentTitle, contentTitle, contentText, null, defaultNotificationId, Color.BLUE);
    }

    public void showNotification(Context oContext, int nResIcon, String contentTitle, String contentText, PendingIntent contentIntent) {
        showNotification(oContext, nResIcon, contentTitle, contentTitle, contentText, contentIntent, defaultNotificationId, Color.BLUE);
    }

    public void showNotification(Context oContext, int nResIcon, String strTickerText, String contentTitle, String contentText, PendingIntent contentIntent) {
        showNotification(oContext, nResIcon, strTickerText, contentTitle, contentText, contentIntent, defaultNotificationId, Color.BLUE);
    }

    public void showNotification(Context oContext, int nResIcon, String strTickerText, String contentTitle, String contentText, PendingIntent contentIntent, int nNotificationId) {
        showNotification(oContext, nResIcon, strTickerText, contentTitle, contentText, contentIntent, nNotificationId, Color.BLUE);
    }

    public void showNotification(Context oContext, int nResIcon, String strTickerText, String contentTitle, String contentText, PendingIntent contentIntent, int nNotificationId, int nLightColor) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) oContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Notification notification = new Notification(nResIcon, strTickerText, System.currentTimeMillis());
        if (contentIntent != null) {
            notification.contentIntent = contentIntent;
        }

        // Assignment, not |=, so these two flags are the full flag set; auto-cancel removes the
        // notification when tapped.
        notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;

        // 무음모드와 바이브레이터 모드 설정
        if (!noSilentVibration) {
            // Only when noSilentVibration is false: default sound is added with custom vibration and lights.
            // Vibration waits 0 ms and then runs for 1000 ms, and the LED blinks 1000 ms on and
            // 1000 ms off.
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.vibrate = new long[]{0, 1000};
            notification.ledARGB = nLightColor;
            notification.ledOffMS = 1000;
            notification.ledOnMS = 1000;
        }

        // Fills title, text and click intent of the standard layout; the ticker from the
        // constructor may differ from the title.
        notification.setLatestEventInfo(oContext, contentTitle, contentText, contentIntent);
        // Posting with an id already shown updates that notification instead of adding another.
        notificationManager.notify(nNotificationId, notification);
    }

    /**
     * Needs a prior showNotification to have cached the manager.
     */
    public void hideNotification(int nNotificationId) {
        notificationManager.cancel(nNotificationId);
    }

    public void hideNotificationAll() {
        notificationManager.cancelAll();
    }

    /**
     * 무음, 진동 등을 사용하지 않는 경우
     *
     * @param isNoSilentVibration TRUE일 경우, 현재 모드를 따르기 때문에 벨소리와 진동 사용이 가능한 경우에만 사용하게 됨.
     */
    public void setNoSilentVibrationMode(boolean isNoSilentVibration) {
        // Read at each showNotification, so it affects only notifications posted afterwards.
        noSilentVibration = isNoSilentVibration;
    }
}
