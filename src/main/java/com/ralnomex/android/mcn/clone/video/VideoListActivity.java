/*
 * Shows the videos of one playlist in a scrolling list, loading each page in two requests: a
 * playlist-items request for the page's video ids and paging token, then a videos request for
 * those ids' details. The apiType field switches between the two steps and tells both the URL
 * builder and the completion handler which one is running. pageItems holds the current page and
 * videoItems collects every page loaded so far, which cancelRequestData hands to the adapter
 * before updating the header image and the footer button. Tapping a row plays that video and
 * records it in history once; the header's play image plays the whole playlist.
 */
package com.ralnomex.android.mcn.clone.video;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cj.android.cronos.analytics.CNGoogleAnalytics;
import com.cj.android.cronos.download.CNImageDownloader;
import com.cj.android.cronos.log.CNCronosLog;
import com.cj.android.cronos.utils.CNDensityScaleUtil;
import com.ralnomex.android.mcn.clone.R;
import com.ralnomex.android.mcn.clone.base.BaseRequestFragmentActivity;
import com.ralnomex.android.mcn.clone.common.AppInitDataManager;
import com.ralnomex.android.mcn.clone.common.CommonUtil;
import com.ralnomex.android.mcn.clone.common.PlayVideoUtil;
import com.ralnomex.android.mcn.clone.common.adapter.VideoAdapter;
import com.ralnomex.android.mcn.clone.common.adlistener.AdmobDfpAdListener;
import com.ralnomex.android.mcn.clone.provider.MCNDBHelper;
import com.ralnomex.android.mcn.youtube.data.api.ApiSetEx;
import com.ralnomex.android.mcn.youtube.data.api.dataparser.YouTubeV3PlaylistItemsDataParser;
import com.ralnomex.android.mcn.youtube.data.api.dataparser.YouTubeV3VideosDataParser;
import com.ralnomex.android.mcn.youtube.data.api.dataset.CGAppInitDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3VideoItemDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.result.YouTubeV3VideoItemResultDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.result.YouTubeV3VideosResultDataSet;

import java.util.ArrayList;

import org.json.JSONObject;

public class VideoListActivity extends BaseRequestFragmentActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private Toolbar toolbar = null;
    /**
     * Total result count reported by the playlist response; the footer's more button stays enabled
     * only while videoItems holds fewer items than this.
     */
    private int totalVideoCount = 0;
    /**
     * Empty means the first page; it is replaced after each playlist response and cleared again on
     * pull-to-refresh.
     */
    private String nextPageToken = "";
    /**
     * Page size passed to the playlist-items URL.
     */
    private int maxResults = 30;

    private VideoAdapter videoAdapter = null;
    /**
     * Step of the two-request load; it starts at the playlist step and is set back to it after
     * every videos response.
     */
    private ApiType apiType = ApiType.YOUTUBE_PLAYLIST;
    /**
     * Items of the latest playlist page only; the videos request builds its id list from it before
     * the page is appended to videoItems.
     */
    private ArrayList<YouTubeV3VideoItemDataSet> pageItems = new ArrayList<YouTubeV3VideoItemDataSet>();
    /**
     * Every item loaded so far, in page order; the adapter shows it and clicks index into it.
     */
    private ArrayList<YouTubeV3VideoItemDataSet> videoItems = new ArrayList<YouTubeV3VideoItemDataSet>();

    private SwipeRefreshLayout swipeRefreshLayout = null;
    private ListView listView = null;
    private MCNDBHelper dbHelper = null;
    private CNImageDownloader imageDownloader = null;
    private ImageView thumbnailView = null;
    /**
     * High thumbnail of the first item on the latest page, shown in the header; null when that
     * page was empty.
     */
    private String thumbnailUrl = null;

    // Intent
    private String playlistId = null;
    private String playlistTitle = null;

    // Footer
    private Button moreButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        // Parsing intent
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {
                // Missing extras leave both null, so the toolbar and header title are null as
                // well.
                playlistId = bundle.getString("playlist_id");
                playlistTitle = bundle.getString("playlist_title");
            }
        }

        // ActionBar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(playlistTitle);

        // SqliteDB Helper
        dbHelper = new MCNDBHelper(this);

        // ImageDownloader
        imageDownloader = new CNImageDownloader(this);

        // SwipeRefreshLayout
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_1, R.color.swipe_refresh_2, R.color.swipe_refresh_3, R.color.swipe_refresh_4);
        swipeRefreshLayout.setOnRefreshListener(this);

        // ListView
        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        // The header is added as not selectable, so taps on it never reach onItemClick.
        listView.addHeaderView(createHeaderView(this), null, false);
        // Creating the footer sets moreButton, which cancelRequestData uses after the first load.
        listView.addFooterView(createFooterView(this));

        videoAdapter = new VideoAdapter(this);
        listView.setAdapter(videoAdapter);

        // AdMob
        LinearLayout llAdver = (LinearLayout) findViewById(R.id.ll_adver);
        mAdMobAdView.setAdListener(new AdmobDfpAdListener(this, llAdver));
        llAdver.addView(mAdMobAdView);

        // First request
        onRequestData();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (videoAdapter != null) {
            // Redraws rows on return, since history may have changed while a video was playing.
            videoAdapter.notifyDataSetChanged();
        }

        CNGoogleAnalytics.getInstance().sendScreenName(this, R.xml.app_tracker, "PROGRAM_" + playlistTitle);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    // ===========================================================
    // Request data mechanism
    // ===========================================================

    @Override
    public String onGetDataAsyncTaskRequestParameters() {
        // Every request value is carried in the URL, so there are no extra parameters.
        return null;
    }

    @Override
    public void onDataAsyncTaskRequestCompleted(JSONObject resultJsonData) {

        if (resultJsonData != null) {
            CNCronosLog.d("mcn", resultJsonData.toString());
        }

        if (apiType == ApiType.YOUTUBE_PLAYLIST) {
            // Parsing playlistItem
            YouTubeV3PlaylistItemsDataParser youTubeV3PlaylistItemsDataParser = new YouTubeV3PlaylistItemsDataParser();

            if (youTubeV3PlaylistItemsDataParser != null) {
                YouTubeV3VideoItemResultDataSet resultDataSet = youTubeV3PlaylistItemsDataParser.parse(resultJsonData);

                if (resultDataSet != null) {
                    totalVideoCount = resultDataSet.commonInfoDataSet.totalResults;
                    // For example, a page of 30 items uses the high thumbnail of the first item;
                    // an empty page yields null and the header image is left unchanged.
                    thumbnailUrl = resultDataSet.getDataSetList().size() > 0 ? resultDataSet.getDataSetList().get(0).snippet.thumbnailHigh : null;
                    // A fresh list keeps the new page apart from items already added to
                    // videoItems.
                    pageItems = new ArrayList<YouTubeV3VideoItemDataSet>();
                    pageItems.addAll(resultDataSet.getDataSetList());
                    nextPageToken = resultDataSet.commonInfoDataSet.nextPageToken;
                    // Moving to the videos step makes the next URL a details lookup for this
                    // page's ids, which is requested right away.
                    apiType = ApiType.YOUTUBE_VIDEOS;

                    onRequestData(false);
                }
                else {
                    // When parsing fails the videos step is skipped and the screen is refreshed
                    // with the items already loaded; apiType stays at the playlist step.
                    cancelRequestData();
                }
            }
        }
        else {
            // Parsing videos
            YouTubeV3VideosDataParser youTubeV3VideosDataParser = new YouTubeV3VideosDataParser();

            if (youTubeV3VideosDataParser != null) {
                YouTubeV3VideosResultDataSet resultDataSet = youTubeV3VideosDataParser.parse(resultJsonData, true);

                if (pageItems != null && resultDataSet != null) {
                    int length = pageItems.size();

                    // Details are matched by videoId and attached only to items that have none; an
                    // item missing from the response keeps null details.
                    for (int i = 0; i < length; i++) {
                        if (pageItems.get(i).videos == null) {
                            pageItems.get(i).videos = resultDataSet.getItemByVideoId(pageItems.get(i).videoId);
                        }
                    }
                }

                // The page is appended even when the details response could not be parsed, so its
                // rows still appear.
                videoItems.addAll(pageItems);
            }

            // Going back to the playlist step lets the next more-button tap or refresh fetch a
            // playlist page using nextPageToken.
            apiType = ApiType.YOUTUBE_PLAYLIST;
            cancelRequestData();
        }
    }

    /**
     * Updates the screen after a load ends, whether it succeeded or stopped early: header image,
     * list contents, refresh spinner and footer button.
     */
    private void cancelRequestData() {

        if (thumbnailUrl != null) {

            if (thumbnailUrl != null) {
                imageDownloader.download(thumbnailUrl, thumbnailView);
            }
        }

        // ListView
        if (listView.getVisibility() == View.INVISIBLE) {
            listView.setVisibility(View.VISIBLE);
        }

        if (videoAdapter != null) {
            videoAdapter.setData(videoItems);
            videoAdapter.notifyDataSetChanged();
        }

        // Only a pull-to-refresh jumps back to the top; a more-button load keeps the scroll
        // position.
        if (swipeRefreshLayout.isRefreshing()) {
            listView.setSelection(0);
            swipeRefreshLayout.setRefreshing(false);
        }

        if (videoItems != null) {

            // For example, 30 of 75 items loaded gives an enabled button labeled with "30/75"; at
            // 75 of 75 it is disabled and shows the no-more text.
            if (videoItems.size() < totalVideoCount) {
                moreButton.setEnabled(true);
                moreButton.setText(getString(R.string.more_data, new StringBuilder().append(videoItems.size()).append("/").append(totalVideoCount).toString()));
            }
            else {
                moreButton.setEnabled(false);
                moreButton.setText(getString(R.string.no_more_video_data));
            }
        }
    }

    @Override
    public int onGetDataAsyncTaskRequestMethod() {
        return 2;
    }

    @Override
    public String onGetDataAsyncTaskRequestUrl() {
        String url = null;

        // On the first page nextPageToken is empty; later pages pass the token from the previous
        // playlist response.
        if (apiType == ApiType.YOUTUBE_PLAYLIST) {
            url = ApiSetEx.getInstance().getYouTubeDataV3PlaylistItemsUrl(getString(R.string.developer_key), playlistId, nextPageToken, maxResults, null);
        }
        else if (apiType == ApiType.YOUTUBE_VIDEOS) {
            // Ids are joined with commas and no trailing comma, e.g. three items give "a,b,c".
            StringBuilder videoIdsSb = new StringBuilder();

            if (pageItems.size() > 0) {

                int i = 0;
                int length = pageItems.size();

                for (i = 0; i < length; i++) {
                    videoIdsSb.append(pageItems.get(i).videoId);

                    if (i < length - 1) {
                        videoIdsSb.append(",");
                    }
                }

                url = ApiSetEx.getInstance().getYouTubeDataV3VideosUrl(getString(R.string.developer_key), videoIdsSb.toString(), null);
            }
            else {
                // With an empty page no URL is built, so null is returned after the error is
                // reported.
                this.onDataAsyncTaskRequestErrorMessage("Data Error");
            }
        }

        return url;
    }

    @Override
    public void onRefresh() {
        // Clearing the loaded items and the token restarts paging from the first page.
        videoItems.clear();
        nextPageToken = "";
        onRequestData(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // In a list with a header, the footer row's id is -1, so the id check ignores footer taps;
        // rows are looked up by id, not by list position, which counts the header.
        if (id >= 0 && videoItems != null) {

            YouTubeV3VideoItemDataSet data = videoItems.get((int) id);

            // VideoInfo
            if (data != null) {

                CGAppInitDataSet appInitDataSet = AppInitDataManager.getInstance().getAppInitData(this);

                // When the app's init data says "Y", the app's own player is used; otherwise the
                // video is handed to the external player helper.
                if (appInitDataSet.playerUIModeYN.equals("Y")) {
                    boolean isFullScreen = CommonUtil.getFullScreenMode(this);
                    // The last argument is the opposite of the saved full-screen setting.
                    PlayVideoUtil.play(this, "video", data.videoId, !isFullScreen);
                }
                else {
                    PlayVideoUtil.gotoYoutubeVideoPlayer(this, data.videoId);
                }

                // A history row is added only when none exists for this videoId, so replaying a
                // video does not add duplicates.
                Cursor cHistory = dbHelper.getHistory(data.videoId);

                if (cHistory != null) {
                    if (cHistory.getCount() > 0) {
                        cHistory.moveToFirst();
                    }
                    else {
                        ContentValues values = new ContentValues();
                        values.put("video_name", data.snippet.title);
                        values.put("video_id", data.videoId);

                        dbHelper.addHistory(values);
                    }

                    cHistory.close();
                }

                // Redraws rows so the list reflects the history entry just added.
                videoAdapter.notifyDataSetChanged();

                CNGoogleAnalytics.getInstance().sendEvent(this, R.xml.app_tracker, data.snippet.title, "list_click", getString(R.string.sn_hot_story), 0L);
            }
        }
    }

    // ===========================================================
    // Other mechanism
    // ===========================================================

    private View createHeaderView(Context context) {

        View v = View.inflate(context, R.layout.layout_video_list_header, null);

        int width = CNDensityScaleUtil.getDisplayWidth(this);
        // Half the display width, e.g. 1080 pixels wide gives a 540-pixel header.
        int height = (width * 120 / 240);

        RelativeLayout rlVideoList = (RelativeLayout) v.findViewById(R.id.rl_video_list);
        rlVideoList.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        thumbnailView = (ImageView) v.findViewById(R.id.iv_video_list_thumbnail);

        TextView tvVideoListTitle = (TextView) v.findViewById(R.id.tv_video_list_title);
        tvVideoListTitle.setText(playlistTitle);

        // Play
        ImageView ivVideoListPlay = (ImageView) v.findViewById(R.id.iv_video_list_play);
        ivVideoListPlay.setOnClickListener(this);

        return v;
    }

    private View createFooterView(Context context) {

        View v = View.inflate(context, R.layout.layout_more_data, null);

        moreButton = (Button) v.findViewById(R.id.btn_more);
        moreButton.setOnClickListener(this);

        // TOP
        View iBtnTop = v.findViewById(R.id.i_btn_top);
        iBtnTop.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_more) {

            // More pages are requested only while fewer items are loaded than the reported total;
            // otherwise a toast says there is nothing more.
            if (videoItems != null && videoItems.size() < totalVideoCount) {
                // With apiType at the playlist step, this request uses the stored nextPageToken
                // and so loads the next page.
                onRequestData();
            }
            else {
                Toast.makeText(this, R.string.no_more_video_data, Toast.LENGTH_SHORT).show();
            }
        }
        else if (view.getId() == R.id.i_btn_top) {
            listView.setSelection(0);
        }
        else if (view.getId() == R.id.iv_video_list_play) {

            CGAppInitDataSet appInitDataSet = AppInitDataManager.getInstance().getAppInitData(this);

            // Same player choice as a row tap, but plays the whole playlist by its id.
            if (appInitDataSet.playerUIModeYN.equals("Y")) {
                boolean isFullScreen = CommonUtil.getFullScreenMode(this);
                PlayVideoUtil.play(this, "playlist", playlistId, !isFullScreen);
            }
            else {
                PlayVideoUtil.gotoYoutubePlayList(this, playlistId);
            }
        }
    }
}
