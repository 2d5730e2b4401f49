/*
 * Shows the home screen: a header with the home and recommended videos, then a paged list of the
 * channel playlist's videos. Loading is a state machine held in requestStage. The request
 * callbacks pick URL, parameters and method from the current stage, and the completion callback
 * advances it. A POC recommendation first fetches VOD info for its thumbnail. After that, each
 * page is a playlist request followed by a videos request that fills in details, and then the
 * items join accumulatedItems and the list refreshes. Pull to refresh restarts from the first
 * page, and the footer button fetches the next one.
 */
package com.ralnomex.android.mcn.clone.home;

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
import android.widget.ImageButton;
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
import com.ralnomex.android.mcn.clone.common.ImgThumbUtil;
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

public class HomeFragment extends BaseRequestFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Current step of the request cycle; every request callback reads it and
	 * onDataAsyncTaskRequestCompleted advances it.
	 */
	private RequestStage requestStage = RequestStage.VOD_INFO;

	/**
	 * Thumbnail from the VOD_INFO response, used by the header for the POC type; null until that
	 * response arrives.
	 */
	private String recommendThumbnail = null;

	/**
	 * Item total reported by the playlist response, compared with accumulatedItems to enable the
	 * footer button.
	 */
	private int totalResults = 0;
	/**
	 * An empty token asks for the first page; each playlist response replaces it with the token of
	 * the following page.
	 */
	private String nextPageToken = "";
	private int maxResults = 30;
	private VideoAdapter videoAdapter = null;
	/**
	 * Items of the page being loaded; replaced on each playlist response and given details by the
	 * videos response.
	 */
	private ArrayList<YouTubeV3VideoItemDataSet> videoItems = new ArrayList<YouTubeV3VideoItemDataSet>();
	/**
	 * Every loaded page in order; this is the list the adapter shows and that item clicks index
	 * into.
	 */
	private ArrayList<YouTubeV3VideoItemDataSet> accumulatedItems = new ArrayList<YouTubeV3VideoItemDataSet>();

	private SwipeRefreshLayout swipeRefresh = null;
	private ListView listView = null;

	private MCNDBHelper dbHelper = null;
	private CNImageDownloader imageDownloader = null;

	private Button moreButton = null;

	public static HomeFragment newInstance() {
		HomeFragment fragment = new HomeFragment();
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

		dbHelper = new MCNDBHelper(getActivity());
		imageDownloader = new CNImageDownloader(getActivity());
		
		CGAppInitDataSet appInitData = AppInitDataManager.getInstance().getAppInitData(getActivity());
		// The recommend type picks the first stage: POC needs its thumbnail from VOD_INFO before
		// the header can be built, and any other type goes straight to the playlist.
		if ("POC".equals(appInitData.recommendVideoType)) {
			requestStage = RequestStage.VOD_INFO;
		} else {
			requestStage = RequestStage.YOUTUBE_PLAYLIST;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View layoutView = inflater.inflate(R.layout.fragment_home, container, false );

		swipeRefresh = (SwipeRefreshLayout) layoutView.findViewById(R.id.swipe_refresh_layout);
		swipeRefresh.setColorSchemeResources(R.color.swipe_refresh_1, R.color.swipe_refresh_2, R.color.swipe_refresh_3,
				R.color.swipe_refresh_4);
		swipeRefresh.setOnRefreshListener(this);

		listView = (ListView) layoutView.findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);
		
		
		LinearLayout llAdver = (LinearLayout) layoutView.findViewById(R.id.ll_adver);
		// mAdMobAdView is inherited from the base class; its listener is given the container the
		// view sits in.
		mAdMobAdView.setAdListener(new AdmobDfpAdListener(getActivity(), llAdver));
		llAdver.addView(mAdMobAdView);
		
		
		// Starts the request cycle at the stage chosen in onCreate.
		onRequestData();

		return layoutView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Redraws existing rows when the screen returns; the adapter stays null until the first
		// page has loaded.
		if (videoAdapter != null) {
			videoAdapter.notifyDataSetChanged();
		}

		CNGoogleAnalytics.getInstance().sendScreenName(getActivity(), R.xml.app_tracker, getString(R.string.sn_home));
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public String onGetDataAsyncTaskRequestParameters() {
		CGAppInitDataSet appInitData = AppInitDataManager.getInstance().getAppInitData(getActivity());
		String cmsId = appInitData.recommendCmsId;
		int cmsSubId = appInitData.recommendCmsSubId;
		int vodId = appInitData.recommendVodId;
		
		StringBuilder sbParam = new StringBuilder();
		// VOD_INFO and VOD_PATH send the same item identifiers and differ only in viewType.
		if (requestStage == RequestStage.VOD_INFO) {
			sbParam.append("k="+CommonUtil.getPocApiKey()+"&cmsid="+cmsId+"&cmssubid="+cmsSubId+"&vodid="+vodId);
			sbParam.append("&inmeHeader="+CommonUtil.getPocHeader(getActivity()));
			sbParam.append("&viewType=info");
			sbParam.append("&tracking=N");
		} else if (requestStage == RequestStage.VOD_PATH) {
			sbParam.append("k="+CommonUtil.getPocApiKey()+"&cmsid="+cmsId+"&cmssubid="+cmsSubId+"&vodid="+vodId);
			sbParam.append("&inmeHeader="+CommonUtil.getPocHeader(getActivity()));
			sbParam.append("&viewType=path");
			sbParam.append("&tracking=N");
		} else {
			// YouTube stages carry everything in the URL, so they send no parameters.
			return null;
		}
		
		return sbParam.toString();
	}

	@Override
	public void onDataAsyncTaskRequestCompleted(JSONObject resultJsonData) {
		if (resultJsonData != null) {
			CNCronosLog.d("mcn", resultJsonData.toString());
		}
		
		// If the response is null or has no data object, the stage stays VOD_INFO and no playlist
		// request follows, so the list stays empty.
		if (requestStage == RequestStage.VOD_INFO) {
			if (resultJsonData != null) {
				JSONObject jsonData = resultJsonData.optJSONObject("data");
				if (jsonData != null) {
					recommendThumbnail = jsonData.optString("Thumnail");
					requestStage = RequestStage.YOUTUBE_PLAYLIST;
					onRequestData();
				}
			}
		}
		else if (requestStage == RequestStage.VOD_PATH) {
			if (resultJsonData != null) {
				JSONObject jsonData = resultJsonData.optJSONObject("data");
				if (jsonData != null) {
					// The stage is reset before playback so that the next footer request loads
					// playlist pages again.
					requestStage = RequestStage.YOUTUBE_PLAYLIST;
					CGAppInitDataSet appInitData = AppInitDataManager.getInstance().getAppInitData(getActivity());
					String title = appInitData.recommendVideoTitle;
					PlayVideoUtil.playVideoPOC(getActivity(), title, jsonData);
				}
			}
		}
		else if (requestStage == RequestStage.YOUTUBE_PLAYLIST) {
			YouTubeV3PlaylistItemsDataParser parser = new YouTubeV3PlaylistItemsDataParser();
			if (parser != null) {
				YouTubeV3VideoItemResultDataSet resultDataSet = parser.parse(resultJsonData);
				if (resultDataSet != null) {
					this.totalResults = resultDataSet.commonInfoDataSet.totalResults;
					this.nextPageToken = resultDataSet.commonInfoDataSet.nextPageToken;

					// A new list for each page, so the videos request asks only for this page's
					// ids.
					videoItems = new ArrayList<YouTubeV3VideoItemDataSet>();

					// Switching to YOUTUBE_VIDEOS before requesting makes the URL callback build a
					// videos request from videoItems.
					requestStage = RequestStage.YOUTUBE_VIDEOS;

					// The footer may not exist yet on the first load, hence the null check.
					if (resultDataSet.getDataSetList() == null) {
						if (moreButton != null) {
							moreButton.setEnabled(false);
							moreButton.setText(getString(R.string.no_more_video_data));
						}
					} else {
						videoItems.addAll(resultDataSet.getDataSetList());
					}

					onRequestData(false);
				}
			}
		} else {
			YouTubeV3VideosDataParser parser = new YouTubeV3VideosDataParser();
			if (parser != null) {
				YouTubeV3VideosResultDataSet resultDataSet = parser.parse(resultJsonData, true);

				// Attaches each item's video details by id, only where none were set; for example,
				// page ids a and b receive the response entries for a and b.
				if (videoItems != null && resultDataSet != null) {
					int size = videoItems.size();
					for (int i = 0; i < size; i++) {
						if (videoItems.get(i).videos == null) {
							videoItems.get(i).videos = resultDataSet.getItemByVideoId(videoItems.get(i).videoId);
						}
					}
				}

				// The page is appended even when the response could not be parsed, so those items
				// show without details.
				accumulatedItems.addAll(videoItems);
			}

			// Back to YOUTUBE_PLAYLIST so that the next request, from the footer or a refresh,
			// fetches the page named by nextPageToken.
			requestStage = RequestStage.YOUTUBE_PLAYLIST;

			updateListView();
		}
	}

	private void updateListView() {
		if (listView.getVisibility() == View.INVISIBLE) {
			listView.setVisibility(View.VISIBLE);
		}
		
		// Header and footer are added once per list view, before setAdapter, so the header is built on
		// the first load. This is why the POC thumbnail must already be known.
		if (videoAdapter != null && listView.getAdapter() != null) {
			videoAdapter.setData(accumulatedItems);
			videoAdapter.notifyDataSetChanged();
		} else {
			// First load: createFooterView assigns moreButton here, and the button update below
			// relies on that.
			videoAdapter = new VideoAdapter(getActivity());
			videoAdapter.setData(accumulatedItems);
			videoAdapter.notifyDataSetChanged();
			listView.addHeaderView(createHeaderView(getActivity()), null, false);
			listView.addFooterView(createFooterView(getActivity()));
			listView.setAdapter(videoAdapter);
		}
		// After a pull to refresh, jump to the top and stop the spinner.
		if (swipeRefresh.isRefreshing() == true) {
			listView.setSelection(0);
			swipeRefresh.setRefreshing(false);
		}

		if (accumulatedItems != null) {
			// Example: 30 of 95 loaded with a non-empty last page shows 30/95 and stays enabled;
			// an empty page disables the button even below the total.
			if (accumulatedItems.size() < totalResults && videoItems.size() > 0) {
				moreButton.setEnabled(true);
				moreButton.setText(getString(R.string.more_data, new StringBuilder().append(accumulatedItems.size())
						.append("/").append(totalResults).toString()));
			} else {
				moreButton.setEnabled(false);
				moreButton.setText(getString(R.string.no_more_video_data));
			}
		}
	}
	
	@Override
	public int onGetDataAsyncTaskRequestMethod() {
		// 1 for the VOD endpoint and 2 for the YouTube requests; the value is handed to the base
		// class.
		return (requestStage == RequestStage.VOD_INFO || requestStage == RequestStage.VOD_PATH) ? 
				1 : 2;
	}

	@Override
	public String onGetDataAsyncTaskRequestUrl() {
		String requestUrl = null;
		if (requestStage == RequestStage.VOD_INFO ||requestStage == RequestStage.VOD_PATH) {
			// Both VOD stages use one fixed endpoint and are told apart by viewType in the
			// parameters.
			requestUrl = "https://api.poc.example/api/CMS/getVodView.json";
		} else if (requestStage == RequestStage.YOUTUBE_PLAYLIST) {
			requestUrl = ApiSetEx.getInstance().getYouTubeDataV3PlaylistItemsUrl(getString(R.string.developer_key),
					getChannelPlaylistId() , nextPageToken, maxResults, null);
		} else if (requestStage == RequestStage.YOUTUBE_VIDEOS) {
			StringBuilder videoIdsSb = new StringBuilder();

			// Ids are joined with commas, so a, b, c gives a,b,c; with no items the URL stays
			// null.
			if (videoItems.size() > 0) {
				
				int size = videoItems.size();
				for (int i = 0; i < size; i++) {
					videoIdsSb.append(videoItems.get(i).videoId);
					if (i < size - 1) {
						videoIdsSb.append(",");
					}
				}

				requestUrl = ApiSetEx.getInstance().getYouTubeDataV3VideosUrl(getString(R.string.developer_key),
						videoIdsSb.toString(), null);
			}
		}

		return requestUrl;
	}


	@Override
	public void onRefresh() {
		// Dropping the loaded items and the token makes the cycle restart at the first page.
		accumulatedItems.clear();
		nextPageToken = "";
		onRequestData(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id is used as the index into accumulatedItems, so the adapter's ids must equal
		// those indexes. Header and footer rows report a negative id and are skipped.
		if (id >= 0 && accumulatedItems != null) {
			YouTubeV3VideoItemDataSet data = accumulatedItems.get((int) id);
			if (data != null) {
				CGAppInitDataSet appInitData = AppInitDataManager.getInstance().getAppInitData(getActivity());
				// Y plays in the app player, with the full-screen setting inverted as the last
				// argument; otherwise gotoYoutubeVideoPlayer is used.
				if (appInitData.playerUIModeYN.equals("Y")) {
					boolean isFullScreen = CommonUtil.getFullScreenMode(getActivity());
					PlayVideoUtil.play(getActivity(), "video", data.videoId, !isFullScreen);
				}
				else {
					PlayVideoUtil.gotoYoutubeVideoPlayer(getActivity(), data.videoId);
				}

				// History keeps one row per video id: an existing row is left as is, otherwise
				// title and id are inserted. The cursor is closed either way.
				Cursor cHistory = dbHelper.getHistory(data.videoId);
				if (cHistory != null) {
					if (cHistory.getCount() > 0) {
						cHistory.moveToFirst();
					} else {
						ContentValues values = new ContentValues();
						values.put("video_name", data.snippet.title);
						values.put("video_id", data.videoId);
						dbHelper.addHistory(values);
					}
					cHistory.close();
				}

				videoAdapter.notifyDataSetChanged();

				CNGoogleAnalytics.getInstance().sendEvent(getActivity(), R.xml.app_tracker, data.snippet.title, "list_click", getString(R.string.sn_home), 0);
			}
		}
	}

	private View createHeaderView(final Context context) {
		CGAppInitDataSet appInitData = AppInitDataManager.getInstance().getAppInitData(getActivity());
		String homeVideoThumbnail = "http://i1.ytimg.com/vi/"+appInitData.homeVideoId+"/sddefault.jpg";
		String recommendVideoThumbnail = null; 
		
		String recommendVideoType = appInitData.recommendVideoType;
		// The URL type expects recommendVideoUrl as two '#'-separated parts, the video URL and
		// then its thumbnail; any other count leaves the thumbnail null.
		if ("URL".equals(recommendVideoType)) {
			String[] array = appInitData.recommendVideoUrl.split("[#]");
			if (array != null && array.length == 2) {
				recommendVideoThumbnail = ImgThumbUtil.getThumbUrl2(array[1], 480);
			}
		} else if ("POC".equals(recommendVideoType)) {
			// The POC type uses the thumbnail stored from the VOD_INFO response; if that was empty
			// the image gets a null URL.
			if (recommendThumbnail != null && recommendThumbnail.length() > 0) {
				recommendVideoThumbnail = ImgThumbUtil.getThumbUrl2(recommendThumbnail, 480);
			}
		} else {
			// Any other type treats recommendVideoId as a YouTube id and shows its standard
			// thumbnail.
			recommendVideoThumbnail = "http://i1.ytimg.com/vi/"+appInitData.recommendVideoId+"/hqdefault.jpg";
		}

		View headerView = View.inflate(context, R.layout.layout_home_header, null);

		int width = CNDensityScaleUtil.getDisplayWidth(getActivity());
		// The header area is half the display width tall; for example, 1080 pixels wide gives 540.
		int height = (width * 120) / 240;
		RelativeLayout rlHome = (RelativeLayout) headerView.findViewById(R.id.rl_home);
		rlHome.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		ImageView ivHomeThumbnail = (ImageView) headerView.findViewById(R.id.iv_home_thumbnail);
		imageDownloader.download(homeVideoThumbnail, ivHomeThumbnail);
		TextView tvHomeTitle = (TextView) headerView.findViewById(R.id.tv_home_title);
		tvHomeTitle.setText(appInitData.homeVideoTitle);
		ImageView ivHomePlay = (ImageView) headerView.findViewById(R.id.iv_home_play);
		ivHomePlay.setOnClickListener(this);


		ImageView ivThumbnail = (ImageView) headerView.findViewById(R.id.iv_thumbnail);
		ivThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
		imageDownloader.download(recommendVideoThumbnail, ivThumbnail);

		TextView tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
		tvTitle.setText(appInitData.recommendVideoTitle);

		TextView tvDuration = (TextView) headerView.findViewById(R.id.tv_duration);
		// The recommended entry reuses the list row layout, so fields with no value here are
		// hidden.
		tvDuration.setVisibility(View.GONE);

		TextView tvViewCount = (TextView) headerView.findViewById(R.id.tv_view_count);
		tvViewCount.setVisibility(View.GONE);

		View ivLine = headerView.findViewById(R.id.iv_line);
		ivLine.setVisibility(View.GONE);

		TextView tvUpdated = (TextView) headerView.findViewById(R.id.tv_updated);
		tvUpdated.setVisibility(View.GONE);

		ImageButton ibtnBookmark = (ImageButton) headerView.findViewById(R.id.i_btn_bookmark);
		ibtnBookmark.setVisibility(View.GONE);

		LinearLayout llVideoRow = (LinearLayout) headerView.findViewById(R.id.ll_video_row);
		// Both the play icon and the recommended row route to onClick.
		llVideoRow.setOnClickListener(this);

		return headerView;
	}

	private View createFooterView(final Context context) {
		View footerView = View.inflate(context, R.layout.layout_more_data, null);

		// This is the only place moreButton is assigned; updateListView uses it once the footer
		// exists.
		this.moreButton = (Button) footerView.findViewById(R.id.btn_more);
		moreButton.setOnClickListener(this);

		View ibtnTop = footerView.findViewById(R.id.i_btn_top);
		ibtnTop.setOnClickListener(this);

		return footerView;
	}
	
	private String getChannelPlaylistId() {
		CGAppInitDataSet appInitData = AppInitDataManager.getInstance().getAppInitData(getActivity());
		// Falls back to the built-in playlist id when the init data has none or an empty one.
		if (appInitData != null && appInitData.channelPlaylistId != null && appInitData.channelPlaylistId.length() > 0) {
			return appInitData.channelPlaylistId;
		}
		
		return getString(R.string.youtube_channel_playlist_id);
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_home_play || v.getId() == R.id.ll_video_row) {
			CGAppInitDataSet appInitData = AppInitDataManager.getInstance().getAppInitData(getActivity());
			String videoId = null;
			String videoTitle = null;
			
			if (v.getId() == R.id.iv_home_play) {
				videoId = appInitData.homeVideoId;
				videoTitle = appInitData.homeVideoTitle;
			} else if (v.getId() == R.id.ll_video_row) {
				videoId = appInitData.recommendVideoId;
				videoTitle = appInitData.recommendVideoTitle;
			}
			
			// For both header targets, playback follows the recommend type. POC starts the
			// VOD_PATH request and plays on its response. URL plays the first part of
			// recommendVideoUrl. Any other type plays the chosen id and records history.
			String recommendVideoType = appInitData.recommendVideoType;
			if ("POC".equals(recommendVideoType)) {
				requestStage = RequestStage.VOD_PATH;
				onRequestData();
			} else if ("URL".equals(recommendVideoType)) {
				String[] array = appInitData.recommendVideoUrl.split("[#]");
				String videoUrl = null;
				if (array != null && array.length == 2) {
					videoUrl = array[0];
				}
				PlayVideoUtil.playVideoUrl(getActivity(), videoTitle, videoUrl);
			} else {
				if (appInitData.playerUIModeYN.equals("Y")) {
					boolean isFullScreen = CommonUtil.getFullScreenMode(getActivity());
					PlayVideoUtil.play(getActivity(), "video", videoId, !isFullScreen);
				}
				else {
					PlayVideoUtil.gotoYoutubeVideoPlayer(getActivity(), videoId);
				}
				Cursor cHistory = dbHelper.getHistory(videoId);
				if (cHistory != null) {
					if (cHistory.getCount() > 0) {
						cHistory.moveToFirst();
					} else {
						ContentValues values = new ContentValues();
						values.put("video_name", videoTitle);
						values.put("video_id", videoId);
						dbHelper.addHistory(values);
					}
					cHistory.close();
				}
			}
			
			// Needs the adapter, which exists whenever the header does because updateListView
			// creates them together.
			videoAdapter.notifyDataSetChanged();

			CNGoogleAnalytics.getInstance().sendEvent(getActivity(), R.xml.app_tracker, videoTitle, "click", getString(R.string.sn_home), 0);

		} else if (v.getId() == R.id.btn_more) {
			// The next page is requested at the YOUTUBE_PLAYLIST stage left by the last completed
			// page.
			if (accumulatedItems != null && accumulatedItems.size() < totalResults) {
				onRequestData();
			} else {
				Toast.makeText(getActivity(), R.string.no_more_video_data, Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.i_btn_top) {
			listView.setSelection(0);
		}
	}

	public ListView getListView() {
		return (this.listView != null) ? this.listView : null;
	}

	/**
	 * Cycle: VOD_INFO once for POC, then YOUTUBE_PLAYLIST and YOUTUBE_VIDEOS for each page;
	 * VOD_PATH runs on a header click and returns to YOUTUBE_PLAYLIST.
	 */
	private enum RequestStage {
		YOUTUBE_PLAYLIST,
		YOUTUBE_VIDEOS,
		VOD_INFO,
		VOD_PATH
	}
}
