package com.ralnomex.android.mcn.clone.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.ralnomex.android.leviplayer.LeviPlayerActivity;
import com.ralnomex.android.leviplayer.LeviPlayerTrackingParam;
import com.ralnomex.android.leviplayer.LeviPlayerUrlParam;
import com.ralnomex.android.mcn.clone.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.List;

import org.json.JSONObject;

public class PlayVideoUtil {

    /**
     * A null or empty path opens nothing and gives no feedback.
     */
    public static void playVideoUrl(Context context, String title, String path){
        if(path != null && path.length() > 0){
            LeviPlayerUrlParam param = new LeviPlayerUrlParam();
            param.mTitle = CommonUtil.replaceTag(title);
            param.mVideoUrl = path;

            LeviPlayerActivity.open(context, param);
        }
    }

    public static void playVideoPOC(Context context, String title, JSONObject data){
        if(data == null) return;
        LeviPlayerUrlParam param = new LeviPlayerUrlParam();
        param.mTitle = CommonUtil.replaceTag(title);
        // optString without a fallback yields an empty string when "VODPath" is missing.
        param.mVideoUrl = data.optString("VODPath");       // 재생 URL

        LeviPlayerTrackingParam trackingParam = new LeviPlayerTrackingParam();
        trackingParam.mPlaySiteId = "mcnapp";   // 재생을 시작한 사이트 ID (필수)
        // A null fallback keeps absent keys null rather than empty strings.
        trackingParam.mSiteId = data.optString("SiteID", null);   // 다시보기의 사이트 ID
        // A missing or non-numeric "VODID" becomes 0.
        trackingParam.mVodId = data.optInt("VODID");        // 다시보기 ID
        trackingParam.mChannelCd = data.optString("ChannelCD", null);        // 다시보기 채널코드
        trackingParam.mEpisodeId = data.optString("EpisodeID", null);        // 다시보기 회차 Unique ID
        trackingParam.mProgramId = data.optString("BISProgramID", null);        // 프로그램 ID
        trackingParam.mVodType = data.optString("VodType", null);            // 다시보기 종류
        trackingParam.mApiKey = CommonUtil.getPocApiKey();     // MCN용 Api Key
        trackingParam.mIsMember = false;

        LeviPlayerActivity.open(context, param, trackingParam);
    }


    //=========================================================================
    // YoutubePlayer
    //=========================================================================
    public final static int REQ_START_STANDALONE_PLAYER = 1;
    /**
     * Request codes for startActivityForResult; the calling Activity tells the results apart by
     * these.
     */
    public final static int REQ_RESOLVE_SERVICE_MISSING = 2;

    public static void gotoYoutubeVideoPlayer(Context context, String videoID){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                .parse("vnd.youtube:" + videoID));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        List<ResolveInfo> list = context.getPackageManager()
                .queryIntentActivities(intent, 65536);
        // A non-empty result means an installed app handles the "vnd.youtube:" scheme.
        if (list.size() > 0) {
            context.startActivity(intent);
        } else {
            try {
                // Falls back to the store page for the YouTube app. If no app takes it, the
                // exception is only logged and the toast is not shown.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.google.android.youtube"));
                context.startActivity(intent);
                Toast.makeText(context, "youtube app not installed", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 유튜브 재생목록 기반의 영상 재생 */
    public static void gotoYoutubePlayList(Context context, String videoID){
        // A null intent starts nothing.
        Intent intent = YouTubeIntents.createPlayPlaylistIntent(context, videoID);
        if (intent != null) {
            // context must be an Activity here, or the cast throws ClassCastException.
            if(canResolveIntent(context, intent)){
                ((Activity)context).startActivityForResult(intent, REQ_START_STANDALONE_PLAYER);
            }
            else{
                // If YouTube is not installed on the device, this call will return the user to the Market to install YouTube.
                YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog((Activity)context, REQ_RESOLVE_SERVICE_MISSING).show();
            }
        }
    }

    /**
     * Play YouTube video or playlist
     *
     * @param tagName
     *            "video" or "playlist"
     * @param id
     *            Youtube video's id or playlist's id
     * @param isLightBoxMode
     *            whether the standalone player opens in lightbox mode
     */
    public static void play(Context context, String tagName, String id, boolean isLightBoxMode) {
        // Stays null for any tagName other than "video" or "playlist", and then nothing is
        // started. A null tagName throws on equals.
        Intent intent = null;

        boolean autoplay = false;

        // Get Youtube developer key
        String developerKey = context.getString(R.string.developer_key);

        // Play Youtube video
        if (tagName.equals("video")) {
            // Starts at 0 ms; autoplay is always false.
            intent = YouTubeStandalonePlayer.createVideoIntent((Activity) context, developerKey, id, 0, autoplay, isLightBoxMode);
        }

        // Play Youtube playlist
        else if (tagName.equals("playlist")) {
            // Starts at playlist index 0, position 0 ms.
            intent = YouTubeStandalonePlayer.createPlaylistIntent((Activity) context, developerKey, id, 0, 0, autoplay, isLightBoxMode);
        }

        // Show play video
        if (intent != null) {
            if(canResolveIntent(context, intent)){
                ((Activity)context).startActivityForResult(intent, REQ_START_STANDALONE_PLAYER);
            }
            else{
                // If YouTube is not installed on the device, this call will return the user to the Market to install YouTube.
                YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog((Activity)context, REQ_RESOLVE_SERVICE_MISSING).show();
            }
        }
    }

    /** 인텐트를 처리할 수 있는 앱이 있는지 여부 */
    private static boolean canResolveIntent(Context context, Intent intent) {
        // Flags 0 matches any activity for the intent, not only default-category ones.
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }

}
