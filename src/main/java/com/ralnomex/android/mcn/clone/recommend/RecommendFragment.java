/*
 * Shows a recommended video header above a paged list of playlist videos, fetched through the base
 * class's request callbacks. The field apiType works as a state machine: each onRequestData call
 * builds its URL, method and parameters from the current state, and the completion handler moves
 * it on, from VOD_INFO to YOUTUBE_PLAYLIST to YOUTUBE_VIDEOS and back to YOUTUBE_PLAYLIST. Each
 * round fetches one playlist page, then the details for that page's video ids, appends the merged
 * page to loadedVideoItems and shows it through cancelRequestData. Pull-to-refresh, the footer
 * more button and the header play button start new rounds, and taps on videos play them and record
 * each video id in history once.
 */
package com.ralnomex.android.mcn.clone.recommend;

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

public class RecommendFragment extends BaseRequestFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener  {
	
	/**
	 * Selects which request the next onRequestData call sends and how its response is handled;
	 * every completion branch changes it, so it must be read before the handler switches it.
	 */
	private ApiType apiType = ApiType.VOD_INFO;
	private String thumbnailUrl = null;
	/**
	 * Total item count reported by the last playlist response; comparing it with
	 * loadedVideoItems.size() decides whether more pages can be loaded.
	 */
	private int totalResults = 0;
	/**
	 * Page token sent with the next playlist request; an empty value asks for the first page, and
	 * onRefresh resets it to that.
	 */
	private String nextPageToken = "";
	/**
	 * Number of playlist items requested per page.
	 */
	private int pageSize = 30;
	private VideoAdapter adapter = null;
	/**
	 * Items of the playlist page currently being processed; it is replaced on each playlist
	 * response, and its video ids form the following videos request.
	 */
	private ArrayList<YouTubeV3VideoItemDataSet> videoItems = new ArrayList<YouTubeV3VideoItemDataSet>();
	/**
	 * All pages loaded since the last refresh, in order; this list backs the adapter and is
	 * indexed by onItemClick.
	 */
	private ArrayList<YouTubeV3VideoItemDataSet> loadedVideoItems = new ArrayList<YouTubeV3VideoItemDataSet>();
	// app init data
	private String recommendVideoTitle = null;
	private String recommendVideoId = null;
	private String recommendPlaylistTitle = null;
	private String recommendPlaylistId = null;
	// view
	private SwipeRefreshLayout swipeRefreshLayout = null;
	private ListView listView = null;
	
	private MCNDBHelper dbHelper = null;
	private CNImageDownloader imageDownloader = null;
	
	private Button moreButton = null;
	
	public static RecommendFragment newInstance() {
		RecommendFragment fragment = new RecommendFragment();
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
		// Helper and downloader are created here because onItemClick, onClick and createHeaderView
		// use them later.
		dbHelper = new MCNDBHelper(getActivity());
		imageDownloader = new CNImageDownloader(getActivity());
		
		CGAppInitDataSet appInitDataSet = AppInitDataManager.getInstance().getAppInitData(getActivity());
		
		this.recommendVideoTitle = appInitDataSet.recommendVideoTitle;
		this.recommendVideoId = appInitDataSet.recommendVideoId;
		this.recommendPlaylistTitle = appInitDataSet.recommendPlaylistTitle;
		this.recommendPlaylistId = appInitDataSet.recommendPlaylistId;
		
		// A "POC" recommendation first needs VOD_INFO to fetch its thumbnail before the playlist;
		// every other type goes straight to the playlist request.
		if ("POC".equals(appInitDataSet.recommendVideoType)) {
			this.apiType = ApiType.VOD_INFO;
		} else {
			this.apiType = ApiType.YOUTUBE_PLAYLIST;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
    	
        View layoutView = inflater.inflate(R.layout.fragment_recommend, container, false);
        this.swipeRefreshLayout = (SwipeRefreshLayout)layoutView.findViewById(R.id.swipe_refresh_layout);
        this.swipeRefreshLayout.setColorSchemeResources(
        		R.color.swipe_refresh_1,
        		R.color.swipe_refresh_2,
        		R.color.swipe_refresh_3,
        		R.color.swipe_refresh_4);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        
        this.listView = (ListView) layoutView.findViewById(R.id.list_view);
        this.listView.setOnItemClickListener(this);
        
        LinearLayout layout = (LinearLayout) layoutView
				.findViewById(R.id.ll_adver);

		// The ad view comes from the base class and is placed into the ll_adver container of this
		// layout.
		mAdMobAdView
				.setAdListener(new AdmobDfpAdListener(getActivity(), layout));
		layout.addView(mAdMobAdView);

        // The first request starts only after listView and swipeRefreshLayout are assigned,
        // because cancelRequestData uses both when the data arrives.
        onRequestData();
        
        return layoutView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws rows that may have changed while the fragment was hidden; the adapter stays null
		// until the first page is shown.
		if (adapter != null)
			adapter.notifyDataSetChanged();
		
		CNGoogleAnalytics.getInstance().sendScreenName(getActivity(), R.xml.app_tracker, getString(R.string.sn_recommend));
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public String onGetDataAsyncTaskRequestParameters() {
		CGAppInitDataSet appInitDataSet = AppInitDataManager.getInstance().getAppInitData(getActivity());
		
		String cmsId = appInitDataSet.recommendCmsId;
		int cmsSubId = appInitDataSet.recommendCmsSubId;
		int vodId = appInitDataSet.recommendVodId;
		StringBuilder sbParam = new StringBuilder();
        // Only the two VOD states send a query string; the YouTube states return null because
        // everything they need is built into their URL.
        if (this.apiType == ApiType.VOD_INFO) {
        	sbParam.append("k=" + CommonUtil.getPocApiKey() + "&cmsid=" + cmsId + "&cmssubid=" + cmsSubId + "&vodid=" + vodId);
        	sbParam.append("&inmeHeader=" + CommonUtil.getPocHeader(getActivity()));
        	sbParam.append("&viewType=info");
        	sbParam.append("&tracking=N");
        } else if (this.apiType == ApiType.VOD_PATH) {
        	sbParam.append("k=" + CommonUtil.getPocApiKey() + "&cmsid=" + cmsId + "&cmssubid=" + cmsSubId + "&vodid=" + vodId);
        	sbParam.append("&inmeHeader=" + CommonUtil.getPocHeader(getActivity()));
        	sbParam.append("&viewType=path");
        	sbParam.append("&tracking=N");
        } else {
        	sbParam = null;
        }
        
        return sbParam == null ? null : sbParam.toString();
	}
	
	@Override
	public void onDataAsyncTaskRequestCompleted(JSONObject resultJsonData) {
		if (resultJsonData != null) {
			CNCronosLog.d("mcn", resultJsonData.toString());
		}
		
		// VOD_INFO stores the header thumbnail and moves on to the playlist; if the response has
		// no "data" object the state stays unchanged and no further request is made.
		if (this.apiType == ApiType.VOD_INFO) {
			if (resultJsonData != null) {
				JSONObject jsonData = resultJsonData.optJSONObject("data");
				if (jsonData != null) {
					this.thumbnailUrl = jsonData.optString("Thumnail");
					this.apiType = ApiType.YOUTUBE_PLAYLIST;
					
					onRequestData();
				}
			}
		} else if (this.apiType == ApiType.VOD_PATH) {
			if (resultJsonData != null) {
				JSONObject jsonData = resultJsonData.optJSONObject("data");
				if (jsonData != null) {
					this.apiType = ApiType.YOUTUBE_PLAYLIST;
					PlayVideoUtil.playVideoPOC(getActivity(), this.recommendVideoTitle, jsonData);
				}
			}
		} else if (apiType == ApiType.YOUTUBE_PLAYLIST) {
			YouTubeV3PlaylistItemsDataParser parser = new YouTubeV3PlaylistItemsDataParser();
			if (parser != null) {
				YouTubeV3VideoItemResultDataSet resultDataSet = parser.parse(resultJsonData);
				if (resultDataSet != null) {
					// The page's items are copied into a fresh list, so they can be matched
					// against the videos response without touching items already shown.
					this.totalResults = resultDataSet.commonInfoDataSet.totalResults;
					
					this.videoItems = new ArrayList<YouTubeV3VideoItemDataSet>();
					this.videoItems.addAll(resultDataSet.getDataSetList());
					this.nextPageToken = resultDataSet.commonInfoDataSet.nextPageToken;
					
					// The videos request for this page's ids follows at once, and the list is not
					// updated until it completes.
					this.apiType = ApiType.YOUTUBE_VIDEOS;
					onRequestData(false);
				}
			}
		} else {
			YouTubeV3VideosDataParser parser = new YouTubeV3VideosDataParser();
			if (parser != null) {
				YouTubeV3VideosResultDataSet resultDataSet = parser.parse(resultJsonData, true);
				// Each item whose videos field is still null receives the details matching its
				// videoId; items missing from the response keep null.
				if (resultDataSet != null && this.videoItems != null) {
					int size = this.videoItems.size();
					for (int index = 0; index < size; index++) {
						if (this.videoItems.get(index).videos == null) {
							this.videoItems.get(index).videos = resultDataSet.getItemByVideoId(this.videoItems.get(index).videoId);
						}
					}
				}
				// The page is appended even when parsing returned nothing, so its items still
				// appear, just without their details.
				loadedVideoItems.addAll(videoItems);
			}
			// After a videos response the state returns to YOUTUBE_PLAYLIST, so the more button
			// and refresh both request a playlist page next.
			this.apiType = ApiType.YOUTUBE_PLAYLIST;
			cancelRequestData();
		}
	}
	
	// Shows the loaded items in the list and updates the "more" button.
	private void cancelRequestData() {
		
		// The first call builds the adapter together with the header and footer; the footer also
		// creates moreButton, so that branch must run before the button is updated below.
		if (listView.getVisibility() == View.INVISIBLE)
			listView.setVisibility(View.VISIBLE);
		
		if (adapter != null) {
			adapter.setData(loadedVideoItems);
			adapter.notifyDataSetChanged();
		} else {
			adapter = new VideoAdapter(getActivity());
			adapter.setData(loadedVideoItems);
			adapter.notifyDataSetChanged();
			listView.addHeaderView(createHeaderView(getActivity()), null, false);
			listView.addFooterView(createFooterView(getActivity()));
	        listView.setAdapter(adapter);
		}
		// Ending a pull-to-refresh also jumps back to the top, since the list now starts again
		// from the first page.
		if (swipeRefreshLayout.isRefreshing()) {
			listView.setSelection(0);
	        swipeRefreshLayout.setRefreshing(false);
		}	
		
		if (loadedVideoItems != null) {
			// For example, with 30 items loaded and totalResults of 95, the button stays enabled
			// and shows "30/95"; at 95 of 95 it is disabled.
			if (loadedVideoItems.size() < totalResults) {
				moreButton.setEnabled(true);
				moreButton.setText(getString(R.string.more_data, new StringBuilder(String.valueOf(loadedVideoItems.size())).append("/").append(totalResults).toString()));
			} else {
				moreButton.setEnabled(false);
				moreButton.setText(getString(R.string.no_more_video_data));
			}
		}
	}

	@Override
	public int onGetDataAsyncTaskRequestMethod() {
		// Returns 1 for the two VOD requests and 2 for the YouTube ones; the base class decides
		// what each value means.
		return this.apiType == ApiType.VOD_INFO || this.apiType == ApiType.VOD_PATH ? 1 : 2;
	}

	@Override
	public String onGetDataAsyncTaskRequestUrl() {
		String requestUrl = null;
		if (this.apiType == ApiType.VOD_INFO || this.apiType == ApiType.VOD_PATH) {
			requestUrl = "http://api.vod.example/api/CMS/getVodView.json";
		} else if (this.apiType == ApiType.YOUTUBE_PLAYLIST) {
        	requestUrl = ApiSetEx.getInstance().getYouTubeDataV3PlaylistItemsUrl(
        			getString(R.string.developer_key), 
        			this.recommendPlaylistId, 
        			this.nextPageToken, 
        			this.pageSize, 
        			null);
		} else if (this.apiType == ApiType.YOUTUBE_VIDEOS) {
			// The video ids of the current page are joined with commas, so ids a, b and c become
			// "a,b,c" in one videos request.
			StringBuilder videoIdsSb = new StringBuilder();
			if (this.videoItems.size() > 0) {
				int size = this.videoItems.size();
				for (int index = 0; index < size; index++) {
					videoIdsSb.append(this.videoItems.get(index).videoId);
					if (index < size - 1) {
						videoIdsSb.append(",");
					}	
				}
				requestUrl = ApiSetEx.getInstance().getYouTubeDataV3VideosUrl(
						getString(R.string.developer_key),
						videoIdsSb.toString(),
						null);
			} else {
				// With no ids on the page an error is reported and null is returned as the URL.
				onDataAsyncTaskRequestErrorMessage("Data Error");
			}
		}
		return requestUrl;
	}

	@Override
	public void onRefresh() {
		// Dropping the loaded items and the page token makes the next round rebuild the list from
		// the first playlist page.
		loadedVideoItems.clear();
		this.nextPageToken = "";
		onRequestData(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The header and footer rows get a negative id from the ListView's header wrapper and are
		// skipped here; any other id is used as an index into loadedVideoItems.
		if (id >= 0 && this.loadedVideoItems != null) {
			YouTubeV3VideoItemDataSet data = this.loadedVideoItems.get((int) id);
			if (data != null) {
				CGAppInitDataSet appInitDataSet = AppInitDataManager.getInstance().getAppInitData(getActivity());
				// playerUIModeYN "Y" chooses PlayVideoUtil.play with the inverse of the saved full
				// screen setting; any other value opens the YouTube player.
				if (appInitDataSet.playerUIModeYN.equals("Y")) {
					boolean isFullScreen = CommonUtil.getFullScreenMode(getActivity()); 
					PlayVideoUtil.play(getActivity(), "video",
							data.videoId, !isFullScreen);
				} else {
					PlayVideoUtil.gotoYoutubeVideoPlayer(getActivity(),
							data.videoId);
				}

				// video history
				Cursor cHistory = dbHelper.getHistory(data.videoId);
				if (cHistory != null) {
					// A row is inserted only when the video id has no history yet, so each video
					// is recorded once; the cursor is closed in both cases.
					if (cHistory.getCount() > 0) {
						cHistory.moveToFirst();
					} else {
						ContentValues values = new ContentValues();
						values.put("video_name",
								data.snippet.title);
						values.put("video_id", data.videoId);
						dbHelper.addHistory(values);
					}
					cHistory.close();
				}

				adapter.notifyDataSetChanged();

				CNGoogleAnalytics.getInstance().sendEvent(getActivity(),
						R.xml.app_tracker, data.snippet.title,
						"list_click", getString(R.string.sn_recommend),
						0L);
			}
			
		}
	}

	private View createHeaderView(Context context) {
		
		CGAppInitDataSet appInitDataSet = AppInitDataManager.getInstance().getAppInitData(getActivity());
		String recommendVideoType = appInitDataSet.recommendVideoType;
		
		String recommendVideoThumbnail = null;
		if ("URL".equals(recommendVideoType)) {
			// A "URL" recommendation holds two parts joined by '#': the playable URL first and the
			// thumbnail second, so "a#b" gives thumbnail "b"; any other number of parts leaves the
			// thumbnail null.
			String[] array = appInitDataSet.recommendVideoUrl.split("[#]");
			if (array != null && array.length == 2) {
				recommendVideoThumbnail = ImgThumbUtil.getThumbUrl2(array[1], 720);
			}
		} else if ("POC".equals(recommendVideoType)) {
			// For "POC" the thumbnail comes from the VOD_INFO response, which completes before
			// this header is first built.
			if (this.thumbnailUrl != null && this.thumbnailUrl.length() > 0) {
				recommendVideoThumbnail = ImgThumbUtil.getThumbUrl2(this.thumbnailUrl, 720);
			}
		}
		else
			recommendVideoThumbnail = "http://i1.ytimg.com/vi/" + recommendVideoId + "/sddefault.jpg";
		
		View headerView = View.inflate(context, R.layout.layout_recommend_header, null);
		
		int width = CNDensityScaleUtil.getDisplayWidth(this.getActivity());
		// The header is half as tall as the screen is wide, for example 1080 wide gives 540 high.
		int height = width * 120 / 240; 
		
		RelativeLayout rlRecommend = (RelativeLayout)headerView.findViewById(R.id.rl_recommend);
		rlRecommend.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		
		ImageView ivRecommendThumbnail = (ImageView)headerView.findViewById(R.id.iv_recommend_thumbnail);
		imageDownloader.download(recommendVideoThumbnail, ivRecommendThumbnail);
		
		TextView tvRecommendTitle = (TextView)headerView.findViewById(R.id.tv_recommend_title);
		tvRecommendTitle.setText(recommendVideoTitle);
		
		ImageView ivRecommendPlay = (ImageView)headerView.findViewById(R.id.iv_recommend_play);
		ivRecommendPlay.setOnClickListener(this);
		
		TextView tvRecommend = (TextView)headerView.findViewById(R.id.tv_recommend);
		tvRecommend.setText(recommendPlaylistTitle);
		
		return headerView;
	}
	
	private View createFooterView(Context context) {
		View footerView = View.inflate(context, R.layout.layout_more_data, null);
		// moreButton is assigned only here, so it stays null until the first page has been shown.
		moreButton = (Button)footerView.findViewById(R.id.btn_more);
		moreButton.setOnClickListener(this);
		footerView.findViewById(R.id.i_btn_top).setOnClickListener(this);
		return footerView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_recommend_play) {
			
			CGAppInitDataSet appInitDataSet = AppInitDataManager.getInstance().getAppInitData(getActivity());
			
			String recommendVideoType = appInitDataSet.recommendVideoType;
			// "POC" playback needs a VOD_PATH request first, and the player starts when that
			// response is handled.
			if ("POC".equals(recommendVideoType)) {
				apiType = ApiType.VOD_PATH;
				onRequestData();
			} else if ("URL".equals(recommendVideoType)) {
				// The URL comes from the first '#'-separated part; with a different number of
				// parts, null is passed to the player.
				String[] array = appInitDataSet.recommendVideoUrl.split("[#]");
				String videoUrl = null;
				if (array != null && array.length == 2) {
					videoUrl = array[0];
				}
				PlayVideoUtil.playVideoUrl(getActivity(), this.recommendVideoTitle, videoUrl);
			} else {
				if (appInitDataSet.playerUIModeYN.equals("Y")) {
					boolean isFullScreen = CommonUtil.getFullScreenMode(getActivity()); 
					PlayVideoUtil.play(getActivity(), "video",
							recommendVideoId, !isFullScreen);
				} else {
					PlayVideoUtil.gotoYoutubeVideoPlayer(getActivity(),
							this.recommendVideoId);
				}

				// As with list taps, the recommended video is added to history only if its id is
				// not already recorded.
				Cursor cHistory = dbHelper.getHistory(recommendVideoId);
				if (cHistory != null) {
					if (cHistory.getCount() > 0) {
						cHistory.moveToFirst();
					} else {
						ContentValues values = new ContentValues();
						values.put("video_name",
								this.recommendVideoTitle);
						values.put("video_id",
								this.recommendVideoId);
						dbHelper.addHistory(values);
					}
					cHistory.close();
				}
			}

			// Rows are redrawn after every play button click, whichever recommendation type was
			// played.
			adapter.notifyDataSetChanged();

			CNGoogleAnalytics.getInstance().sendEvent(getActivity(),
					R.xml.app_tracker, recommendVideoTitle,
					"click", getString(R.string.sn_recommend), 0L);
			
		} else if (v.getId() == R.id.btn_more) {
			// The next playlist page continues from nextPageToken; once every result is loaded, a
			// toast is shown instead.
			if (loadedVideoItems != null &&loadedVideoItems.size() < totalResults)
				onRequestData();
			else
				Toast.makeText(getActivity(), R.string.no_more_video_data, Toast.LENGTH_SHORT).show();
		} else if (v.getId() == R.id.i_btn_top) {
			listView.setSelection(0);
		}
	}

}
