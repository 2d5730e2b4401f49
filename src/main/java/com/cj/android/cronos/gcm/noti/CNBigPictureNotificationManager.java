/*
 * Singleton that posts notifications through Notification.Builder and, when a picture link is
 * given, downloads the image first and shows it in a big-picture style. The shorter
 * showNotification overloads fill in defaults and all end in the ten-argument overload, which
 * builds the notification, adds sound, vibration and lights unless noSilentVibration is set, and
 * posts it under the given id. The NotificationManager is fetched on the first show and cached;
 * the hide methods use that cached instance, so they rely on an earlier show.
 */
package com.cj.android.cronos.gcm.noti;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import com.cj.android.cronos.download.CNAsyncBitmapBatchDownloader;

public class CNBigPictureNotificationManager {

    private static volatile CNBigPictureNotificationManager instance = null;

    /**
     * Id used when a caller gives none, so such notifications replace one another.
     */
    private final int defaultNotificationId = 20140821;
    private final int defaultLightColor = Color.BLUE;
    // 사일런트, 진동
    private boolean noSilentVibration = false;

    private NotificationManager notificationManager = null;

    private CNBigPictureNotificationManager() {

    }

    public static CNBigPictureNotificationManager getInstance() {
        if (instance == null) {
            synchronized (CNBigPictureNotificationManager.class) {
                if (instance == null) {
                    instance = new CNBigPictureNotificationManager();
                }
            }
        }

        return instance;
    }

    public void showNotification(Context oContext, int nResIcon, String strContentTitle, String strContentText, PendingIntent oContentIntent, String strLinkPicture) {
        // Reuses the title as ticker text: ("Sale", "50% off") posts ticker "Sale", title "Sale",
        // text "50% off" under defaultNotificationId with blue lights and auto-cancel.
        showNotification(oContext, nResIcon, strContentTitle, strContentTitle, strContentText, oContentIntent, strLinkPicture, defaultNotificationId, defaultLightColor, true);
    }

    public void showNotification(Context oContext, int nResIcon, String strContentTitle, String strContentText, PendingIntent oContentIntent, String strLinkPicture, int nNotificationId) {
        showNotification(oContext, nResIcon, strContentTitle, strContentTitle, strContentText, oContentIntent, strLinkPicture, nNotificationId, Color.BLUE, true);
    }

    public void showNotification(Context oContext, int nResIcon, String strContentTitle, String strContentText, PendingIntent oContentIntent, String strLinkPicture, int nNotificationId, int nLightColor) {
        showNotification(oContext, nResIcon, strContentTitle, strContentTitle, strContentText, oContentIntent, strLinkPicture, nNotificationId, nLightColor, true);
    }

    public void showNotification(Context oContext, int nResIcon, String strContentTitle, String strContentText, PendingIntent oContentIntent, String strLinkPicture, int nNotificationId, boolean bAutoCancel) {
        showNotification(oContext, nResIcon, strContentTitle, strContentTitle, strContentText, oContentIntent, strLinkPicture, nNotificationId, Color.BLUE, bAutoCancel);
    }

    /**
     * Only this overload among the shorter ones takes a separate ticker text.
     */
    public void showNotification(Context oContext, int nResIcon, String strTickerText, String strContentTitle, String strContentText, PendingIntent oContentIntent, String strLinkPicture, int nNotificationId) {
        showNotification(oContext, nResIcon, strTickerText, strContentTitle, strContentText, oContentIntent, strLinkPicture, nNotificationId, Color.BLUE, true);
    }

    /**
     * The annotation only silences lint; setPriority, build and BigPictureStyle need API 16 at run
     * time.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showNotification(
            Context oContext, int nResIcon,
            String strTickerText, final String strContentTitle, final String strContentText,
            PendingIntent oContentIntent, String strLinkPicture,
            final int nNotificationId, int nLightColor, boolean bAutoCancel) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) oContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        final Notification.Builder mBuilder =
                new Notification.Builder(oContext)
                        .setSmallIcon(nResIcon)
                        .setTicker(strTickerText)
                        .setWhen(System.currentTimeMillis());

        // 무음모드와 바이브레이터 모드 설정
        if (!noSilentVibration) {
            // Only while noSilentVibration is false: default sound and vibration, and lights
            // blinking 1000 ms on and 1000 ms off in nLightColor.
            mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            mBuilder.setLights(nLightColor, 1000, 1000);
        }

        // Title and text set here show in the collapsed view; the big style repeats them for the
        // expanded view.
        mBuilder.setContentTitle(strContentTitle);
        mBuilder.setContentText(strContentText);

        mBuilder.setContentIntent(oContentIntent);

        // Call setAutoCancel(), which cancels the notification when the user clicks on it in the notification drawer.
        mBuilder.setAutoCancel(bAutoCancel);
        mBuilder.setPriority(Notification.PRIORITY_MAX);

        // Picture setting...
        if (strLinkPicture != null) {
            // With a picture link, posting waits for the download, so the notification appears
            // asynchronously and only from this listener.
            CNAsyncBitmapBatchDownloader mImgDownloader = new CNAsyncBitmapBatchDownloader(oContext, new CNAsyncBitmapBatchDownloader.CNAsyncBitmapBatchDownloaderEventListener() {
                @Override
                public void onImageDownloadCompleted(int index, String url, Bitmap bitmap) {
                    // A failed download still posts the notification, just without the picture.
                    if (bitmap != null) {
                        // The style wraps the same builder, so setting it on mBuilder and building
                        // posts the expanded title, summary and picture.
                        Notification.BigPictureStyle bigStyle = new Notification.BigPictureStyle(mBuilder);
                        bigStyle.setBigContentTitle(strContentTitle);
                        bigStyle.setSummaryText(strContentText);
                        bigStyle.bigPicture(bitmap);
                        mBuilder.setStyle(bigStyle);

                        // Show..!!!
                        notificationManager.notify(nNotificationId, mBuilder.build());
                    } else {
                        // Show..!!!
                        notificationManager.notify(nNotificationId, mBuilder.build());
                    }
                }

                @Override
                public void onAllImageDownloadCompleted() {
                }
            });
            // Only this one URL is queued before the download starts.
            mImgDownloader.addUrl(strLinkPicture);
            mImgDownloader.download();
        } else {
            // Show..!!!
            notificationManager.notify(nNotificationId, mBuilder.build());
        }
    }

    /**
     * Cancels by id; the same id passed to showNotification must be used.
     */
    public void hideNotification(int nNotificationId) {
        notificationManager.cancel(nNotificationId);
    }

    /**
     * Cancels every notification this app posted, including those from other managers.
     */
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
