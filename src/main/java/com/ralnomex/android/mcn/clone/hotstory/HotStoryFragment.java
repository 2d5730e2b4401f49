/*
 * Shows one YouTube playlist as a pageable video list, with a banner header and a footer that
 * holds a "more" button and a top button. Each page takes two requests through the base class's
 * request hooks. While apiType is YOUTUBE_PLAYLIST, onGetDataAsyncTaskRequestUrl builds a
 * playlist-items URL, and onDataAsyncTaskRequestCompleted stores that page, switches apiType to
 * YOUTUBE_VIDEOS and requests again. The URL hook then asks for details of just that page's video
 * ids. The second response is merged into the page and appended to videoList, apiType is reset,
 * and cancelRequestData redraws the list and footer.
 */
package com.ralnomex.android.mcn.clone.hotstory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ralnomex.android.mcn.clone.base.BaseRequestFragment;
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

public class HotStoryFragment extends BaseRequestFragment
		implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {


	/**
	 * Total results reported by the playlist response; it is compared with videoList.size() to
	 * decide whether more pages exist.
	 */
	private int totalCount = 0;
	/**
	 * Number of items asked for in each playlist page request.
	 */
	private int pageSize = 30;

	private VideoAdapter adapter = null;

	/**
	 * Token for the next playlist page; the empty string asks for the first page, and onRefresh
	 * resets it to that.
	 */
	private String nextPageToken = "";



	/**
	 * Selects which of the two requests the next URL hook call builds; starting at
	 * YOUTUBE_PLAYLIST makes every page begin with the playlist request.
	 */
	private ApiType apiType = ApiType.YOUTUBE_PLAYLIST;

	/**
	 * Holds only the most recently loaded page and is replaced on each playlist response, while
	 * videoList builds up every page shown in the list.
	 */
	private ArrayList<YouTubeV3VideoItemDataSet> playlistVideos = new ArrayList<YouTubeV3VideoItemDataSet>();
	private ArrayList<YouTubeV3VideoItemDataSet> videoList = new ArrayList<YouTubeV3VideoItemDataSet>();

	private SwipeRefreshLayout swipeRefreshLayout = null;

	private ListView listView = null;
	private MCNDBHelper dbHelper = null;

	private CNImageDownloader imageDownloader = null;

	private ImageView thumbnailView = null;

	/**
	 * High-resolution thumbnail of the first item of the latest page, drawn into the header by
	 * cancelRequestData.
	 */
	private String thumbnailUrl = null;
	private String playlistId = null;
	private String playlistTitle = null;
	private Button moreButton = null;


	public static HotStoryFragment newInstance() {
		HotStoryFragment fragment = new HotStoryFragment();
		return fragment;

	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Playlist id and title come from the app init data that the splash screen stores through
		// AppInitDataManager, and both are read before any request is made.
		CGAppInitDataSet appInitDataSet = AppInitDataManager.getInstance().getAppInitData(getActivity());
		this.playlistId = appInitDataSet.hotStoryPlaylistId;
		this.playlistTitle = appInitDataSet.hotStoryPlaylistTitle;

		this.dbHelper = new MCNDBHelper(getActivity());
		this.imageDownloader = new CNImageDownloader(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);



		View layoutView = inflater.inflate(R.layout.fragment_hot_story, container, false);

		swipeRefreshLayout = (SwipeRefreshLayout)layoutView.findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_1, R.color.swipe_refresh_2, R.color.swipe_refresh_3, R.color.swipe_refresh_4);
		swipeRefreshLayout.setOnRefreshListener(this);

		listView = (ListView)layoutView.findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);

		// createHeaderView and createFooterView also assign thumbnailView and moreButton, which
		// cancelRequestData uses later, so they must run before any response arrives.
		listView.addHeaderView(createHeaderView(getActivity()), null, false);
		listView.addFooterView(createFooterView(getActivity()));


		adapter = new VideoAdapter(getActivity());
		listView.setAdapter(adapter);


		//여기서 광고 설정
		LinearLayout layout1 = (LinearLayout) layoutView.findViewById(R.id.ll_adver);

        mAdMobAdView.setAdListener(new AdmobDfpAdListener(getActivity(), layout1));
        layout1.addView(mAdMobAdView);


		// Starts the first playlist-page request as soon as the views exist.
		onRequestData();

		return layoutView;
	}


	@Override
	public void onResume() {
		super.onResume();

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		CNGoogleAnalytics.getInstance().sendScreenName(getActivity(), R.xml.app_tracker, 
				getString(R.string.sn_hot_story));

	}
	
	
	@Override
	public void onPause() {
		super.onPause();
	}

	
	@Override
	public String onGetDataAsyncTaskRequestParameters() {
		return null;
	}

	@Override
	public void onDataAsyncTaskRequestCompleted(JSONObject resultJsonData) {
		if (resultJsonData != null) {
			CNCronosLog.d("mcn", resultJsonData.toString());
		}


		if (apiType == ApiType.YOUTUBE_PLAYLIST) {

			YouTubeV3PlaylistItemsDataParser parser = new YouTubeV3PlaylistItemsDataParser();
			if (parser != null) {

				YouTubeV3VideoItemResultDataSet resultDataSet = parser.parse(resultJsonData);

				if (resultDataSet != null) {
					this.totalCount = resultDataSet.commonInfoDataSet.totalResults;
					// The thumbnail comes from the page's first item, or stays null when the page
					// is empty, in which case the header image is left unchanged.
					this.thumbnailUrl = resultDataSet.getDataSetList().size() > 0 ? ((YouTubeV3VideoItemDataSet) resultDataSet.getDataSetList().get(0)).snippet.thumbnailHigh : null;

					this.playlistVideos = new ArrayList<YouTubeV3VideoItemDataSet>();
					this.playlistVideos.addAll(resultDataSet.getDataSetList());

					this.nextPageToken = resultDataSet.commonInfoDataSet.nextPageToken;
					// Switching apiType before onRequestData(false) makes the URL hook build the
					// videos request for the ids of this page.
					this.apiType = ApiType.YOUTUBE_VIDEOS;

					onRequestData(false);
				}
			}
		}
		else {

			YouTubeV3VideosDataParser parser = new YouTubeV3VideosDataParser();
			if (parser != null) {

				YouTubeV3VideosResultDataSet resultDataSet = parser.parse(resultJsonData, true);

				// Fills each item's videos field by looking up its videoId in the details
				// response, and leaves items that already hold details as they are.
				if (this.playlistVideos != null && resultDataSet != null) {
					int size = this.playlistVideos.size();

					for (int i=0; i<size; i++) {
						if (this.playlistVideos.get(i).videos == null) {
							this.playlistVideos.get(i).videos = resultDataSet.getItemByVideoId(this.playlistVideos.get(i).videoId);
						}
					}
				}

				// The page is appended even when the details response fails to parse, and those
				// items are then left without details.
				this.videoList.addAll(this.playlistVideos);
			}

			// Resetting apiType means the next request, whether from the more button or a refresh,
			// starts again with a playlist page.
			this.apiType = ApiType.YOUTUBE_PLAYLIST;

			cancelRequestData();
		}
	}


	/**
	 * Pushes the loaded state into the views: header thumbnail, list visibility, adapter data,
	 * refresh spinner and footer button.
	 */
	private void cancelRequestData() {

		if (this.thumbnailUrl != null && this.thumbnailView != null) {
			this.imageDownloader.download(this.thumbnailUrl, this.thumbnailView);
		}

		if (listView.getVisibility() == View.INVISIBLE) {
			listView.setVisibility(View.VISIBLE);
		}

		if (adapter != null) {

			adapter.setData(this.videoList);
			adapter.notifyDataSetChanged();
		}

		// A pull-to-refresh finishes here: the list jumps to the top and the spinner stops.
		if (swipeRefreshLayout.isRefreshing()) {
			listView.setSelection(0);
			swipeRefreshLayout.setRefreshing(false);
		}


		if (this.videoList != null) {
			// For example, 60 of 75 items loaded enables the button with the text 60/75, and 75 of
			// 75 disables it with the no-more text.
			if (this.videoList.size() < this.totalCount) {
				moreButton.setEnabled(true);
				moreButton.setText(getString(R.string.more_data, this.videoList.size() + "/" + this.totalCount));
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

		if (this.apiType == ApiType.YOUTUBE_PLAYLIST) {
			url = ApiSetEx.getInstance().getYouTubeDataV3PlaylistItemsUrl(
					getString(R.string.developer_key),
					this.playlistId, 
					this.nextPageToken, 
					this.pageSize, 
					null);
		}
		else if (this.apiType == ApiType.YOUTUBE_VIDEOS) {

			// Joins this page's ids with commas, so ids a, b and c give "a,b,c".
			StringBuilder videoIdsSb = new StringBuilder();

			if (this.playlistVideos.size() > 0) {
				int size = this.playlistVideos.size();

				for (int i=0; i<size; i++) {
					videoIdsSb.append(this.playlistVideos.get(i).videoId);

					if (i < size-1) {
						videoIdsSb.append(",");
					}
				}

				return ApiSetEx.getInstance().getYouTubeDataV3VideosUrl(
						getString(R.string.developer_key),
						videoIdsSb.toString(),
						null);
			}
			else {
				// With no ids to ask about, apiType falls back to playlist, an error is reported
				// and null is returned as the URL.
				this.apiType = ApiType.YOUTUBE_PLAYLIST;
				onDataAsyncTaskRequestErrorMessage("Data Error");
			}
		}

		return url;

	}

	@Override
	public void onRefresh() {
		
		// Dropping the loaded items and the page token makes the next playlist request fetch page
		// one again; apiType is not changed here.
		videoList.clear();

		this.nextPageToken = "";

		onRequestData(false);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// id, not position, indexes videoList, because position also counts the header row.
		// ListView reports id -1 for header and footer rows, so the id >= 0 check skips them.
		if (id >= 0 && videoList != null) {
			YouTubeV3VideoItemDataSet data = videoList.get((int)id);

			if (data != null) {

				CGAppInitDataSet appInitDataSet = AppInitDataManager.getInstance().getAppInitData(getActivity());
				// A playerUIModeYN of "Y" plays the video inside the app, passing the inverse of
				// the full-screen setting; any other value hands off to the YouTube player.
				if (appInitDataSet.playerUIModeYN.equals("Y")) {

					boolean isFullScreen = CommonUtil.getFullScreenMode(getActivity());
					PlayVideoUtil.play(getActivity(), "video", data.videoId, !isFullScreen);
				}
				else {
					PlayVideoUtil.gotoYoutubeVideoPlayer(getActivity(), data.videoId);
				}

				//최신 재생 목록 처리
				Cursor cHistory = dbHelper.getHistory(data.videoId);
				// A history row is added only when none exists yet for this video id, and the
				// cursor is closed in both cases.
				if (cHistory != null) {
					if (cHistory.getCount() > 0) {
						cHistory.moveToFirst();
					}
					else {
						ContentValues values =  new ContentValues();
						values.put("video_name", data.snippet.title);
						values.put("video_id", data.videoId);
						dbHelper.addHistory(values);
					}
					cHistory.close();
				}

				adapter.notifyDataSetChanged();

				CNGoogleAnalytics.getInstance().sendEvent(getActivity(), R.xml.app_tracker, data.snippet.title, "list_click", getString(R.string.sn_hot_story), 0L);

			}
		}
	}

	private View createHeaderView(Context context) {
		View headerView = (View)View.inflate(context, R.layout.layout_hot_story_header, null);

		int width = (int) CNDensityScaleUtil.getDisplayWidth(getActivity());
		// Header height is half the display width, so a 1080 px wide screen gives a 540 px tall
		// banner.
		int height = (int)(width * 120 / 240);
		RelativeLayout rlHotStory = (RelativeLayout) headerView.findViewById(R.id.rl_hot_story);
		rlHotStory.setLayoutParams(new LinearLayout.LayoutParams(width, height));

		thumbnailView = (ImageView)headerView.findViewById(R.id.iv_hot_story_thumbnail);

		TextView tvHotStoryTitle = (TextView)headerView.findViewById(R.id.tv_hot_story_title);
		tvHotStoryTitle.setText(this.playlistTitle);

		return headerView;
	}

	private View createFooterView(Context context) {
		View footerView = (View)View.inflate(context, R.layout.layout_more_data, null);

		moreButton = (Button) footerView.findViewById(R.id.btn_more);
		moreButton.setOnClickListener(this);

		View btnTop = (View) footerView.findViewById(R.id.i_btn_top);
		btnTop.setOnClickListener(this);

		return footerView;
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_more) {
			// Another page is requested only while fewer items are loaded than totalCount;
			// otherwise a toast says there is no more data.
			if (videoList != null && videoList.size() < totalCount) {
				onRequestData();
			}
			else {
				Toast.makeText(getActivity(), R.string.no_more_video_data, Toast.LENGTH_SHORT).show();
			}
		}
		else if (v.getId() == R.id.i_btn_top) {
			listView.setSelection(0);
		}
	}	



}
