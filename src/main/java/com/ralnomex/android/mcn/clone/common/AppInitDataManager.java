/*
 * Persists the app's startup configuration as flat string and int entries in the private
 * preferences file INIT_DATA, and reads it back into one shared CGAppInitDataSet. getInstance
 * lazily creates both that shared data set and the singleton manager. setAppInitData writes every
 * field of a given set, and getAppInitData overwrites the fields of the shared set from the stored
 * entries. clearInitData wipes the file and drops the shared set. After a clear, callers must go
 * through getInstance again before getAppInitData, since only getInstance recreates the shared
 * set.
 */
package com.ralnomex.android.mcn.clone.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnomex.android.mcn.youtube.data.api.dataset.CGAppInitDataSet;

public class AppInitDataManager {

    /**
     * The single data set handed to every getAppInitData caller. It is refilled in place, so a
     * caller that keeps the returned reference sees later reloads. clearInitData nulls it and
     * getInstance recreates it.
     */
    private static volatile CGAppInitDataSet appInitDataSet = null;
    private static volatile AppInitDataManager instance = null;

    /**
     * Name of the preferences file holding every entry below. Each key string must stay identical
     * between the put calls in setAppInitData and the get calls in getAppInitData, and renaming
     * one leaves the value saved under the old key unread.
     */
    private final String initDataPrefName = "INIT_DATA";
    private final String appNameKey = "APP_NAME";
    private final String appVerKey = "APP_VER";
    private final String playerUiModeYnKey = "PLAYER_UI_MODE_YN";
    private final String admobPublisherIdKey = "ADMOB_PUBLISHER_ID";

    private final String admobPublisherIdCpcInterstitialKey = "ADMOB_PUBLISHER_ID_CPC_INTERSTITIAL";

    private final String homeVideoTitleKey = "HOME_VIDEO_TITLE";
    private final String homeVideoIdKey = "HOME_VIDEO_ID";
    private final String hotStoryPlaylistTitleKey = "HOT_STORY_PLAYLIST_TITLE";
    private final String hotStoryPlaylistIdKey = "HOT_STORY_PLAYLIST_ID";
    private final String channelPlaylistIdKey = "KEY_CHANNEL_PLAYLIST_ID";

    private final String recommendVideoTitleKey = "RECOMMEND_VIDEO_TITLE";
    private final String recommendVideoIdKey = "RECOMMEND_VIDEO_ID";
    private final String recommendPlaylistTitleKey = "RECOMMEND_PLAYLIST_TITLE";
    private final String recommendPlaylistIdKey = "RECOMMEND_PLAYLIST_ID";

    private final String recommendVideoTypeKey = "RECOMMEND_VIDEO_TYPE";
    private final String recommendVideoUrlKey = "RECOMMEND_VIDEO_URL";

    private final String recommendCmsIdKey = "RECOMMEND_CMS_ID";
    private final String recommendCmsSubIdKey = "RECOMMEND_CMS_SUB_ID";
    private final String recommendVodIdKey = "RECOMMEND_VOD_ID";

    private final String updateVisibleYnKey = "UPDATE_VISIBLE_YN";
    private final String updateForceYnKey = "UPDATE_FORCE_YN";
    private final String updateTitleKey = "UPDATE_TITLE";
    private final String updateMessageKey = "UPDATE_MESSAGE";
    private final String updateInstallUrlKey = "UPDATE_INSTALL_URL";

    private final String noticeVisibleYnKey = "NOTICE_VISIBLE_YN";
    private final String noticeSeqKey = "NOTICE_SEQ";
    private final String noticeTitleKey = "NOTICE_TITLE";
    private final String noticeMessageKey = "NOTICE_MESSAGE";
    private final String noticeUrlKey = "NOTICE_URL";

    private final String manAdUseYnKey = "MAN_AD_USE_YN";
    private final String manAdIdKey = "MAN_AD_ID";

    /**
     * Double-checked locking on two separate volatile fields. The data set is checked on every
     * call, not only when the manager is first built, so a call after clearInitData creates a
     * fresh empty set while reusing the existing manager.
     */
    public static AppInitDataManager getInstance() {

        if(appInitDataSet == null)
        {
            synchronized (CGAppInitDataSet.class)
            {
                if(appInitDataSet == null)
                {
                    appInitDataSet = new CGAppInitDataSet();
                }
            }
        }

        if(instance == null)
        {
            synchronized (AppInitDataManager.class)
            {
                if(instance == null)
                {
                    instance = new AppInitDataManager();
                }
            }
        }

        return instance;
    }

    /**
     * Copies every field of the given set into INIT_DATA through one editor. The parameter shadows
     * the static field, so the shared in-memory set is not replaced here; the values reach it only
     * on the next getAppInitData. A null context makes getPreference return null, the edit call
     * then throws, and the catch logs it with nothing written.
     */
    public void setAppInitData(Context context, CGAppInitDataSet appInitDataSet) {

        try
        {
            SharedPreferences sharedPreferences = getPreference(context, initDataPrefName);
            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
            sharedPreferencesEditor.putString(appNameKey, appInitDataSet.appName);
            sharedPreferencesEditor.putString(appVerKey, appInitDataSet.appVer);
            sharedPreferencesEditor.putString(playerUiModeYnKey, appInitDataSet.playerUIModeYN);
            sharedPreferencesEditor.putString(admobPublisherIdKey, appInitDataSet.admobPublisherId);

            sharedPreferencesEditor.putString(admobPublisherIdCpcInterstitialKey, appInitDataSet.admobPublisherIdCpcInterstitial);

            sharedPreferencesEditor.putString(homeVideoTitleKey, appInitDataSet.homeVideoTitle);
            sharedPreferencesEditor.putString(homeVideoIdKey, appInitDataSet.homeVideoId);
            sharedPreferencesEditor.putString(hotStoryPlaylistTitleKey, appInitDataSet.hotStoryPlaylistTitle);
            sharedPreferencesEditor.putString(hotStoryPlaylistIdKey, appInitDataSet.hotStoryPlaylistId);
            sharedPreferencesEditor.putString(channelPlaylistIdKey, appInitDataSet.channelPlaylistId);

            sharedPreferencesEditor.putString(recommendVideoTitleKey, appInitDataSet.recommendVideoTitle);
            sharedPreferencesEditor.putString(recommendVideoIdKey, appInitDataSet.recommendVideoId);
            sharedPreferencesEditor.putString(recommendPlaylistTitleKey, appInitDataSet.recommendPlaylistTitle);
            sharedPreferencesEditor.putString(recommendPlaylistIdKey, appInitDataSet.recommendPlaylistId);

            sharedPreferencesEditor.putString(recommendVideoTypeKey, appInitDataSet.recommendVideoType);
            sharedPreferencesEditor.putString(recommendVideoUrlKey, appInitDataSet.recommendVideoUrl);

            sharedPreferencesEditor.putString(recommendCmsIdKey, appInitDataSet.recommendCmsId);
            // These three fields are stored with putInt and must be read back with getInt, because
            // SharedPreferences throws ClassCastException when a key is read as a different type
            // than it was stored as.
            sharedPreferencesEditor.putInt(recommendCmsSubIdKey, appInitDataSet.recommendCmsSubId);
            sharedPreferencesEditor.putInt(recommendVodIdKey, appInitDataSet.recommendVodId);

            sharedPreferencesEditor.putString(updateVisibleYnKey, appInitDataSet.updateVisibleYN);
            sharedPreferencesEditor.putString(updateForceYnKey, appInitDataSet.updateForceYN);
            sharedPreferencesEditor.putString(updateTitleKey, appInitDataSet.updateTitle);
            sharedPreferencesEditor.putString(updateMessageKey, appInitDataSet.updateMessage);
            sharedPreferencesEditor.putString(updateInstallUrlKey, appInitDataSet.updateInstallUrl);

            sharedPreferencesEditor.putString(noticeVisibleYnKey, appInitDataSet.noticeVisibleYN);
            sharedPreferencesEditor.putInt(noticeSeqKey, appInitDataSet.noticeSeq);
            sharedPreferencesEditor.putString(noticeTitleKey, appInitDataSet.noticeTitle);
            sharedPreferencesEditor.putString(noticeMessageKey, appInitDataSet.noticeMessage);
            sharedPreferencesEditor.putString(noticeUrlKey, appInitDataSet.noticeUrl);

            sharedPreferencesEditor.putString(manAdUseYnKey, appInitDataSet.manAdUseYN);
            sharedPreferencesEditor.putString(manAdIdKey, appInitDataSet.manAdID);

            // commit writes synchronously and returns whether it succeeded; that result is ignored
            // here.
            sharedPreferencesEditor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the shared data set from INIT_DATA and returns that same object. Missing keys fall
     * back to defaults: appVer to "1.0.0", updateVisibleYN and noticeVisibleYN to "N", ints to 0
     * and every other field to an empty string, so a never-saved file yields a set with no update
     * or notice shown. If reading fails partway, the exception is logged and the set comes back
     * with only the earlier fields refreshed.
     */
    public CGAppInitDataSet getAppInitData(Context context) {

        try
        {
            SharedPreferences sharedPreferences = getPreference(context, initDataPrefName);
            appInitDataSet.appName = sharedPreferences.getString(appNameKey, "");
            appInitDataSet.appVer = sharedPreferences.getString(appVerKey, "1.0.0");
            appInitDataSet.playerUIModeYN = sharedPreferences.getString(playerUiModeYnKey, "");
            appInitDataSet.admobPublisherId = sharedPreferences.getString(admobPublisherIdKey, "");

            appInitDataSet.admobPublisherIdCpcInterstitial = sharedPreferences.getString(admobPublisherIdCpcInterstitialKey, "");

            appInitDataSet.homeVideoTitle = sharedPreferences.getString(homeVideoTitleKey, "");
            appInitDataSet.homeVideoId = sharedPreferences.getString(homeVideoIdKey, "");
            appInitDataSet.hotStoryPlaylistTitle = sharedPreferences.getString(hotStoryPlaylistTitleKey, "");
            appInitDataSet.hotStoryPlaylistId = sharedPreferences.getString(hotStoryPlaylistIdKey, "");
            appInitDataSet.channelPlaylistId = sharedPreferences.getString(channelPlaylistIdKey, "");

            appInitDataSet.recommendVideoTitle = sharedPreferences.getString(recommendVideoTitleKey, "");
            appInitDataSet.recommendVideoId = sharedPreferences.getString(recommendVideoIdKey, "");
            appInitDataSet.recommendPlaylistTitle = sharedPreferences.getString(recommendPlaylistTitleKey, "");
            appInitDataSet.recommendPlaylistId = sharedPreferences.getString(recommendPlaylistIdKey, "");

            appInitDataSet.recommendVideoType = sharedPreferences.getString(recommendVideoTypeKey, "");
            appInitDataSet.recommendVideoUrl = sharedPreferences.getString(recommendVideoUrlKey, "");

            appInitDataSet.recommendCmsId = sharedPreferences.getString(recommendCmsIdKey, "");
            appInitDataSet.recommendCmsSubId = sharedPreferences.getInt(recommendCmsSubIdKey, 0);
            appInitDataSet.recommendVodId = sharedPreferences.getInt(recommendVodIdKey, 0);

            appInitDataSet.updateVisibleYN = sharedPreferences.getString(updateVisibleYnKey, "N");
            appInitDataSet.updateForceYN = sharedPreferences.getString(updateForceYnKey, "");
            appInitDataSet.updateTitle = sharedPreferences.getString(updateTitleKey, "");
            appInitDataSet.updateMessage = sharedPreferences.getString(updateMessageKey, "");
            appInitDataSet.updateInstallUrl = sharedPreferences.getString(updateInstallUrlKey, "");

            appInitDataSet.noticeVisibleYN = sharedPreferences.getString(noticeVisibleYnKey, "N");
            appInitDataSet.noticeSeq = sharedPreferences.getInt(noticeSeqKey, 0);
            appInitDataSet.noticeTitle = sharedPreferences.getString(noticeTitleKey, "");
            appInitDataSet.noticeMessage = sharedPreferences.getString(noticeMessageKey, "");
            appInitDataSet.noticeUrl = sharedPreferences.getString(noticeUrlKey, "");

            appInitDataSet.manAdUseYN = sharedPreferences.getString(manAdUseYnKey, "");
            appInitDataSet.manAdID = sharedPreferences.getString(manAdIdKey, "");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        return appInitDataSet;
    }

    /**
     * Clears every entry of INIT_DATA and drops the shared data set, so the next getInstance
     * builds a new empty one and getAppInitData then returns the defaults. With a null context the
     * edit throws before the field is reset, so both the file and the shared set stay as they
     * were.
     */
    public void clearInitData(Context context) {

        try
        {
            SharedPreferences sharedPreferences = getPreference(context, initDataPrefName);
            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
            sharedPreferencesEditor.clear();
            sharedPreferencesEditor.commit();

            appInitDataSet = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the private preferences file of that name, or null when the context is null or the
     * name is null or empty. Callers here depend on their own try blocks to absorb the
     * NullPointerException that follows a null return.
     */
    public SharedPreferences getPreference(Context context, String prefName) {

        SharedPreferences sharedPreferences = null;

        if(context == null || prefName == null || prefName.length() < 1)
        {
            return sharedPreferences;
        }
        else
        {
            sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }

        return sharedPreferences;
    }
}
