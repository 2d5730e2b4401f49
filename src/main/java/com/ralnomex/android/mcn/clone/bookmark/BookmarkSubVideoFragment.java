/*
 * Shows bookmarked videos from the local database in a pull-to-refresh list, plays a tapped one
 * and records it in the watch history. onCreate registers the handler under "BookmarkVideoHandler"
 * in CommonUtil.handlerHashMap so other code can post message 1 to reload the list; onDestroy
 * removes that entry only while it still maps to this handler and drops pending messages. Loading
 * follows one path: loadBookmarks reads every row into videos and updateView pushes it to the
 * adapter, with onRefresh clearing videos and loading again. The videos field is shared with
 * onItemClick, which indexes it by row id.
 */
package com.ralnomex.android.mcn.clone.bookmark;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cj.android.cronos.analytics.CNGoogleAnalytics;
import com.ralnomex.android.mcn.clone.R;
import com.ralnomex.android.mcn.clone.base.BaseFragment;
import com.ralnomex.android.mcn.clone.common.AppInitDataManager;
import com.ralnomex.android.mcn.clone.common.CommonUtil;
import com.ralnomex.android.mcn.clone.common.PlayVideoUtil;
import com.ralnomex.android.mcn.clone.common.adapter.VideoAdapter;
import com.ralnomex.android.mcn.clone.provider.MCNDBHelper;
import com.ralnomex.android.mcn.youtube.data.api.dataset.CGAppInitDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3StatisticsDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3VideoItemDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3VideosDataSet;

import java.util.ArrayList;

public class BookmarkSubVideoFragment
	extends BaseFragment
	implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener
{
	// Properties
	private VideoAdapter adapter = null;
	/**
	 * Null until a load finds a row; it stays null after onRefresh when the table is empty, and
	 * taps then do nothing.
	 */
	private ArrayList<YouTubeV3VideoItemDataSet> videos = null;

	// View
	private SwipeRefreshLayout swipeRefreshLayout = null;
	private ListView listView = null;

	// DB Helper
	private MCNDBHelper dbHelper = null;

	public static BookmarkSubVideoFragment newInstance ()
	{
		BookmarkSubVideoFragment fragment = new BookmarkSubVideoFragment();
		return fragment;
	}

	public BookmarkSubVideoFragment ()
	{}

	@Override
	public void onSaveInstanceState (Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy ()
	{
		// The shared entry is removed only if it is still this handler, so another instance that
		// registered under the same key later keeps its registration.
		if (CommonUtil.handlerHashMap.get("BookmarkVideoHandler") == handler) {
			CommonUtil.handlerHashMap.remove("BookmarkVideoHandler");
		}
		// A null token clears every pending callback and message, so a queued reload cannot call
		// onRefresh on a destroyed fragment.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The helper must exist before onCreateView loads bookmarks and before the registered
		// handler can start a reload.
		dbHelper = new MCNDBHelper(getActivity());

		// handler 등록
		CommonUtil.handlerHashMap.put("BookmarkVideoHandler", handler);
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		// Inflating the layout for this fragment
		View layoutView = inflater.inflate(R.layout.fragment_bookmark_sub_common, container, false);

		// init swipe refresh view
		swipeRefreshLayout = (SwipeRefreshLayout) layoutView.findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_1, R.color.swipe_refresh_2, R.color.swipe_refresh_3, R.color.swipe_refresh_4);
		swipeRefreshLayout.setOnRefreshListener(this);

		// init swipe list
		listView = (ListView) layoutView.findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);

		// init and apply adapter
		adapter = new VideoAdapter(getActivity());
		listView.setAdapter(adapter);

		listView.setEmptyView(layoutView.findViewById(R.id.tv_empty));

		// Loads synchronously while the view is being created, so the list is filled before the
		// view is returned.
		loadBookmarks();

		return layoutView;
	}

	@Override
	public void onResume ()
	{
		super.onResume();
	}

	@Override
	public void onPause ()
	{
		super.onPause();
	}

	//========================================================================
	// Handler
	//========================================================================
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage (Message msg)
		{
			super.handleMessage(msg);
			// Only what == 1 has a meaning; every other message is ignored.
			switch (msg.what) {
				// bookmark status changed: reload list
				case 1:
					// Runs on the thread whose looper the handler was created with, so the reload
					// and its view updates happen there.
					onRefresh();
					break;
				default:
					break;
			}
		}
	};

	//========================================================================
	// Load bookmarked videos from DB
	//========================================================================
	private void loadBookmarks ()
	{
		// Columns are read by index: 0 video id, 1 title, 2 and 3 thumbnails, 4 duration as int, 5
		// publish time, 6 view count as int.
		Cursor cBookmark = dbHelper.getAllBookmarkVideo();

		// The list is only created when there is at least one row; otherwise videos keeps its
		// current value, which is null after onRefresh.
		if (cBookmark != null && cBookmark.getCount() > 0) {
			videos = new ArrayList<YouTubeV3VideoItemDataSet>();
		}

		if (cBookmark != null && cBookmark.getCount() > 0) {
			// The row is read before moveToNext, so the cursor must already sit on its first row
			// when it is returned.
			do {
				YouTubeV3VideoItemDataSet data = new YouTubeV3VideoItemDataSet();
				// The nested videos and statistics objects are created here before fields are
				// written into them; snippet is written without being created here, so the item
				// must already provide it.
				data.videos = new YouTubeV3VideosDataSet();
				data.videos.statistics = new YouTubeV3StatisticsDataSet();

				data.videoId = cBookmark.getString(0);
				data.snippet.title = cBookmark.getString(1);
				data.snippet.thumbnailDefault = cBookmark.getString(2);
				data.snippet.thumbnailHigh = cBookmark.getString(3);
				data.videos.contentDetailsDuration = cBookmark.getInt(4);
				data.snippet.publishedAt = cBookmark.getString(5);
				// The count is read as an int and stored as text, e.g. a stored 1500 becomes
				// "1500".
				data.videos.statistics.viewCount = String.valueOf(cBookmark.getInt(6));

				videos.add(data);
			} while (cBookmark != null && cBookmark.moveToNext());
		}

		if (cBookmark != null) {
			// Closed on every path, including empty results, before the view is updated.
			cBookmark.close();
		}

		updateView();
	}

	//========================================================================
	// Update UI
	//========================================================================
	private void updateView ()
	{
		// list view
		if (listView.getVisibility() == View.INVISIBLE) {
			// Only INVISIBLE is undone; a list set to GONE stays hidden.
			listView.setVisibility(View.VISIBLE);
		}

		// update list
		if (adapter != null) {
			adapter.setData(videos);
			adapter.notifyDataSetChanged();
		}

		// refresh complete
		if (swipeRefreshLayout.isRefreshing()) {
			// Only after a swipe does the list jump back to the top and the spinner stop; reloads
			// from the handler keep the scroll position.
			listView.setSelection(0);
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	//========================================================================
	// SwipeRefreshLayout Listener
	//========================================================================
	@Override
	public void onRefresh ()
	{
		// Clearing first means an empty result shows the empty view instead of the previous
		// bookmarks.
		videos = null;
		loadBookmarks();
	}

	//========================================================================
	// ListView Listener
	//========================================================================
	@Override
	public void onItemClick (AdapterView<?> parent, View view, int position, long id)
	{
		// The row id is used as the index into videos; negative ids are skipped.
		if (id >= 0L && videos != null) {
			YouTubeV3VideoItemDataSet data = videos.get((int) id);

			if (data != null) {
				CGAppInitDataSet appInitDataSet = AppInitDataManager.getInstance().getAppInitData(getActivity());

				// A "Y" value selects the in-app player, given the negation of the saved
				// full-screen mode; any other value hands the video id to the separate player
				// helper instead.
				if (appInitDataSet.playerUIModeYN.equals("Y")) {
					boolean isFullScreen = CommonUtil.getFullScreenMode(getActivity());
					PlayVideoUtil.play(getActivity(), "video", data.videoId, !isFullScreen);
				}
				else {
					PlayVideoUtil.gotoYoutubeVideoPlayer(getActivity(), data.videoId);
				}

				// 최근 본 동영상 history 저장
				Cursor cHistory = dbHelper.getHistory(data.videoId);
				// A history row is added only when none exists yet for this video id, so repeated
				// plays of the same video do not add duplicates.
				if (cHistory != null) {
					if (cHistory.getCount() > 0) {
						cHistory.moveToFirst();
					}
					else {
						ContentValues values = new ContentValues();
						values.put("video_name", data.snippet.title);
						values.put("video_id", data.videoId);

						// data insert
						dbHelper.addHistory(values);
					}
					// Closed both when an entry already existed and after a new one is added.
					cHistory.close();
				}

				// Redraws the rows from the current data; the videos list itself is not changed
				// here.
				adapter.notifyDataSetChanged();

				// GA
				CNGoogleAnalytics.getInstance().sendEvent(getActivity(), R.xml.app_tracker, data.snippet.title, "list_click", getString(R.string.sn_bookmark_video), 0L);
			}
		}
	}
}
