/*
 * Groups app-wide helpers: small preference-backed settings (last alerted notice sequence,
 * full-screen mode, YouTube subscription state), a rotating interstitial ad scheduler, HTML entity
 * cleanup for display text, and request header values. The scheduler keeps its state in the
 * INTERSTITIAL_VISIBLE_DATE preferences file. showAdMobAndManInterstitial reads the last shown
 * hour and ad type from it. When at least two hours have passed, it alternates between an AdMob
 * interstitial and the in-house video ad activity, recording the new hour and type first. Each
 * preference accessor wraps its work in a try block and falls back to its default when the file
 * can't be opened.
 */
package com.ralnomex.android.mcn.clone.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.cj.android.cronos.utils.CNAppVersion;
import com.ralnomex.android.mcn.clone.R;
import com.ralnomex.android.mcn.clone.common.adlistener.AdmobDfpAdListener;
import com.ralnomex.android.mcn.clone.man.ManAdVideoPlayerActivity;
import com.ralnomex.android.mcn.youtube.data.api.dataset.CGAppInitDataSet;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CommonUtil {

    /**
     * Registry of handlers looked up by name, such as KEY_HANDLER_NAME_BOOKMARK_VIDEO. HashMap is
     * not synchronized, so access from several threads needs outside locking.
     */
    public static HashMap<String, Handler> handlerHashMap = new HashMap<String, Handler>();

    public static final String KEY_HANDLER_NAME_BOOKMARK_VIDEO = "BookmarkVideoHandler";

    public static final int HANDLER_MESSAGE_BOOKMARK_VIDEO_REFRESH = 1;

    public static final int PAGE_SIZE = 30;

    /**
     * Kept in its own file ALERT_NOTICE_SEQ. getAlertNoticeSeq returns 0 until a value is stored,
     * and also when the context is null.
     */
    public static void setAlertNoticeSeq(Context context, int seq) {

        try
        {
            SharedPreferences sharedPreferences = getPreference(context, "ALERT_NOTICE_SEQ");
            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
            sharedPreferencesEditor.putInt("seq", seq);
            sharedPreferencesEditor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static int getAlertNoticeSeq(Context context) {

        int seq = 0;

        try
        {
            SharedPreferences sharedPreferences = getPreference(context, "ALERT_NOTICE_SEQ");
            seq = sharedPreferences.getInt("seq", 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return seq;
    }

    public static void setFullScreenMode(Context context, boolean fullscreen) {

        try
        {
            SharedPreferences sharedPreferences = getPreference(context, "FULL_SCREEN_MODE");
            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
            sharedPreferencesEditor.putBoolean("fullscreen", fullscreen);
            sharedPreferencesEditor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Defaults to true, so full-screen mode stays on until false has been saved.
     */
    public static boolean getFullScreenMode(Context context) {

        boolean fullscreen = true;

        try
        {
            SharedPreferences sharedPreferences = getPreference(context, "FULL_SCREEN_MODE");
            fullscreen = sharedPreferences.getBoolean("fullscreen", true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return fullscreen;
    }

    public static void setYoutubeSubscription(Context context, boolean youtubeSubscription) {

        try
        {
            SharedPreferences sharedPreferences = getPreference(context, "YOUTUBE_SUBSCRIPTION");
            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
            sharedPreferencesEditor.putBoolean("youtube_subscription", youtubeSubscription);
            sharedPreferencesEditor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static boolean getYoutubeSubscription(Context context) {

        boolean youtubeSubscription = false;

        try
        {
            SharedPreferences sharedPreferences = getPreference(context, "YOUTUBE_SUBSCRIPTION");
            youtubeSubscription = sharedPreferences.getBoolean("youtube_subscription", false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return youtubeSubscription;
    }

    public static void setYoutubeSubscriptionId(Context context, String subscriptionId) {

        try
        {
            SharedPreferences sharedPreferences = getPreference(context, "YOUTUBE_SUBSCRIPTION");
            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
            sharedPreferencesEditor.putString("youtube_subscription_id", subscriptionId);
            sharedPreferencesEditor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static String getYoutubeSubscriptionId(Context context) {

        String subscriptionId = null;

        try
        {
            SharedPreferences sharedPreferences = getPreference(context, "YOUTUBE_SUBSCRIPTION");
            subscriptionId = sharedPreferences.getString("youtube_subscription_id", null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return subscriptionId;
    }

    /**
     * The subscription flag and id share the YOUTUBE_SUBSCRIPTION file, so clearing it resets
     * both: the flag reads false again and the id reads null.
     */
    public static void clearYoutubeSubscription(Context context) {

        try
        {
            SharedPreferences sharedPreferences = getPreference(context, "YOUTUBE_SUBSCRIPTION");
            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
            sharedPreferencesEditor.clear();
            sharedPreferencesEditor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows at most one ad per two-hour window, however often it is called. The current time is
     * formatted to the hour, so minutes are ignored. For example, a stored hour of 13 and a
     * current hour of 15 on the same day give 2, and an ad is due; a current hour of 14 gives 1,
     * and nothing happens. The very first call only records the hour, with no type, and shows
     * nothing.
     */
    public static void showAdMobAndManInterstitial(final Context context) {

        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHH", Locale.KOREA);
        Date date = new Date();
        String strNowDate = sdfNow.format(date);

        String strLocalDate = getVisibleDate(context);

        // The pattern yields ten characters for a four-digit year, which is the form
        // getHoursBetween parses.
        if(strNowDate != null && strNowDate.length() == 10)
        {
            if(strLocalDate == null)
            {
                setInterstitialVisible(context, null, strNowDate);
            }
            else if(getHoursBetween(strNowDate, strLocalDate) >= 2)
            {
                // A stored ADMOB type leads to the in-house ad, and an absent or MAN type leads to
                // AdMob, so the two alternate. The type is stored before the ad loads, so a failed
                // load or a disabled in-house ad still uses up the window.
                final String visibleType = getLastCallType(context);

                if(visibleType != null &&  visibleType.equals("ADMOB"))
                {
                    setInterstitialVisible(context, "MAN", strNowDate);

                    CGAppInitDataSet appInitDataSet = AppInitDataManager.getInstance().getAppInitData(context);

                    String manAdUseYN = appInitDataSet.manAdUseYN;

                    // The in-house video ad plays only when the init data has manAdUseYN set to
                    // "Y"; otherwise the window passes with no ad.
                    if("Y".equals(manAdUseYN))
                    {
                        Intent intent = new Intent(context, ManAdVideoPlayerActivity.class);
                        context.startActivity(intent);
                    }
                }
                else
                {
                    setInterstitialVisible(context, "ADMOB", strNowDate);

                    CGAppInitDataSet appInitDataSet = AppInitDataManager.getInstance().getAppInitData(context);
                    String admobPublisherId = appInitDataSet.admobPublisherIdCpcInterstitial;

                    // A null or empty server value falls back to the ad unit id bundled in the app
                    // resources.
                    if(admobPublisherId == null || "".equals(admobPublisherId))
                    {
                        admobPublisherId = context.getString(R.string.admob_publisher_id_cpc_interstitial);
                    }

                    // context must be an Activity here. Any other Context makes this cast throw,
                    // and nothing in this method catches it.
                    final com.google.android.gms.ads.InterstitialAd interstitial = new InterstitialAd((Activity)context);
                    interstitial.setAdUnitId(admobPublisherId);

                    // Showing waits for onAdLoaded because an interstitial can only be shown once
                    // its request has completed; isLoaded is checked again before show.
                    interstitial.setAdListener(new AdmobDfpAdListener(context, null) {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();

                            if(interstitial.isLoaded())
                            {
                                interstitial.show();
                            }
                        }
                    });

                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitial.loadAd(adRequest);
                }
            }
        }
    }

    /**
     * Overwrites both the type and the hour. SharedPreferences treats a null string as removal, so
     * the first call leaves last_call_type absent and the next due call picks AdMob.
     */
    private static void setInterstitialVisible(Context context,final String lastCallType, String visibleDate) {
        try
        {
            SharedPreferences sharedPreferences = getPreference(context, "INTERSTITIAL_VISIBLE_DATE");
            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
            sharedPreferencesEditor.putString("last_call_type", lastCallType);
            sharedPreferencesEditor.putString("visible_date", visibleDate);
            sharedPreferencesEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored hour string, or null when none is stored or the file can't be opened.
     */
    private static String getVisibleDate(Context context) {

        String lastCallType = null;

        try
        {
            SharedPreferences sharedPreferences = getPreference(context, "INTERSTITIAL_VISIBLE_DATE");
            lastCallType = sharedPreferences.getString("visible_date", null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return lastCallType;
    }

    private static String getLastCallType(Context context) {

        String lastCallType = null;

        try
        {
            SharedPreferences sharedPreferences = getPreference(context, "INTERSTITIAL_VISIBLE_DATE");
            lastCallType = sharedPreferences.getString("last_call_type", null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return lastCallType;
    }

    private static SharedPreferences getPreference(Context context, String prefName) {
        SharedPreferences sharedPreferences = null;
        if(context == null || prefName == null || prefName.length() < 1)
        {
            return sharedPreferences;
        }
        else
        {
            sharedPreferences = context.getSharedPreferences(prefName , Activity.MODE_PRIVATE);
        }

        return sharedPreferences;

    }

    /**
     * The constant is one hour in milliseconds (3,600,000), so the division gives whole hours,
     * truncated toward zero. A parse failure leaves 0, and a stored hour later than now gives a
     * negative value; both keep the caller below its two-hour threshold.
     */
    @SuppressLint("SimpleDateFormat")
    private static long getHoursBetween(String nowDate, String compareDate) {
        final long HOURS_PER_DAY = 60 * 60 * 1000;
        long hours = 0L;

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHH", Locale.KOREA);

        try {
            Date d1 = format.parse(nowDate);
            Date d2 = format.parse(compareDate);

            long nowTime = d1.getTime();
            long compareTime = d2.getTime();

            long diff = nowTime - compareTime;
            hours = (diff / HOURS_PER_DAY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hours;
    }

    /**
     * Turns a few HTML breaks and entities into plain characters, and returns an empty string for
     * null. &amp; is replaced after &gt;, &lt; and &quot;, so "&amp;lt;" ends as "&lt;" rather
     * than "<". replaceAll treats each pattern as a regular expression, and none of the current
     * patterns contain special characters.
     */
    public static String replaceTag(String string) {

        String returnStr;
        if (string != null) {

            returnStr = string;
            returnStr = returnStr.replaceAll("<br/>", "\n");
            returnStr = returnStr.replaceAll("<br>", "\n");
            returnStr = returnStr.replaceAll("&gt;", ">");
            returnStr = returnStr.replaceAll("&lt;", "<");
            returnStr = returnStr.replaceAll("&quot;", "\"");
            returnStr = returnStr.replaceAll("&amp;", "&");
            returnStr = returnStr.replaceAll("&#039;", "'");
            returnStr = returnStr.replaceAll("lsquo;", "'");
            returnStr = returnStr.replaceAll("rsquo;", "'");
            returnStr = returnStr.replaceAll("ldquo;", "\"");
            returnStr = returnStr.replaceAll("rdquo;", "\"");
            returnStr = returnStr.replaceAll("hellip;", "...");
        } else {
            returnStr = "";
        }

        return returnStr;
    }

    /**
     * Joins two fixed parts and the installed version with hyphens, giving "5003-mcnapp-" followed
     * by the version CNAppVersion reports.
     */
    public static String getPocHeader(Context context) {

        StringBuilder poc = new StringBuilder();
        poc.append("5003").append("-").append("mcnapp").append("-").append(CNAppVersion.getAppVersion(context));

        return  poc.toString();
    }

    public static String getPocApiKey() {
        return "YOUR_POC_API_KEY";
    }
}
