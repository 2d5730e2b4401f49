/*
 * Shows the programs saved as bookmarks in the local database as a pull-to-refresh list, and opens
 * a video list screen for a tapped program. onCreate builds the database helper before
 * onCreateView wires the swipe layout, list and adapter and calls loadBookmarks, which reads every
 * bookmark row into playlists and hands it to updateView. A swipe, or an adapter bookmark response
 * asking for a refresh, clears playlists and runs the same load again. The playlists field is
 * shared between the load path and onItemClick, which looks entries up by the row id the list
 * reports.
 */
package com.ralnomex.android.mcn.clone.bookmark;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cj.android.cronos.analytics.CNGoogleAnalytics;
import com.ralnomex.android.mcn.clone.R;
import com.ralnomex.android.mcn.clone.base.BaseFragment;
import com.ralnomex.android.mcn.clone.common.adapter.ProgramAdapter;
import com.ralnomex.android.mcn.clone.provider.MCNDBHelper;
import com.ralnomex.android.mcn.clone.video.VideoListActivity;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3PlaylistsDataSet;

import java.util.ArrayList;

public class BookmarkSubProgramFragment
	extends BaseFragment
	implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener
{
	// Properties
	private ProgramAdapter adapter = null;
	/**
	 * Null until a load finds at least one bookmark row; when the cursor is null or empty it stays
	 * null, so the adapter is given null rather than an empty list.
	 */
	private ArrayList<YouTubeV3PlaylistsDataSet> playlists = null;

	// View
	private SwipeRefreshLayout swipeRefreshLayout = null;
	private ListView listView = null;

	// DB Helper
	private MCNDBHelper dbHelper = null;

	public static BookmarkSubProgramFragment newInstance ()
	{
		BookmarkSubProgramFragment fragment = new BookmarkSubProgramFragment();
		return fragment;
	}

	public BookmarkSubProgramFragment ()
	{}

	@Override
	public void onSaveInstanceState (Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy ()
	{
		super.onDestroy();
	}

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Created here so it exists before onCreateView calls loadBookmarks; the fragment must
		// already be attached to its activity.
		dbHelper = new MCNDBHelper(getActivity());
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
		adapter = new ProgramAdapter(getActivity());
		listView.setAdapter(adapter);

		// When the adapter reports no rows, the list shows the tv_empty view in its place.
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
	// Load bookmarked programs from DB
	//========================================================================
	private void loadBookmarks ()
	{
		// Columns are read by index below, so the column order of this cursor must match those
		// indexes; column 6 is not read.
		Cursor cBookmark = dbHelper.getAllBookmarkProgram();

		// The list is only created when there is at least one row; otherwise playlists keeps its
		// current value, which is null after onRefresh.
		if (cBookmark != null && cBookmark.getCount() > 0) {
			playlists = new ArrayList<YouTubeV3PlaylistsDataSet>();
		}

		if (cBookmark != null && cBookmark.getCount() > 0) {
			// The row is read before moveToNext, so the cursor must already sit on its first row
			// when it is returned.
			do {
				YouTubeV3PlaylistsDataSet data = new YouTubeV3PlaylistsDataSet();

				data.playlistId = cBookmark.getString(0);
				data.snippet.publishedAt = cBookmark.getString(1);
				data.snippet.publishedAt = cBookmark.getString(2);
				data.snippet.description = cBookmark.getString(3);
				data.snippet.title = cBookmark.getString(4);
				data.snippet.description = cBookmark.getString(5);
				data.snippet.thumbnailDefault = cBookmark.getString(7);
				data.snippet.thumbnailHigh = cBookmark.getString(8);

				playlists.add(data);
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
			adapter.setData(playlists);
			// The listener is set again on each update; when the adapter reports a bookmark change
			// with isRefresh true, the list is reloaded from the database through onRefresh.
			adapter.setOnBookmarkResponseListener(new ProgramAdapter.OnBookmarkResponseListener()
			{
				@Override
				public void onResponseReceived (boolean isRefresh)
				{
					if (isRefresh) {
						onRefresh();
					}
				}
			});
			adapter.notifyDataSetChanged();
		}

		// refresh complete
		if (swipeRefreshLayout.isRefreshing()) {
			// Only after a swipe does the list jump back to the top and the spinner stop; loads
			// started from view creation or the adapter listener keep the scroll position.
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
		playlists = null;
		loadBookmarks();
	}

	//========================================================================
	// ListView Listener
	//========================================================================
	@Override
	public void onItemClick (AdapterView<?> parent, View view, int position, long id)
	{
		if (playlists != null && playlists.size() > 0) {
			// The row id is used as the index into playlists, so this relies on the adapter
			// reporting each row's position as its id.
			YouTubeV3PlaylistsDataSet data = playlists.get((int) id);

			if (data != null) {
				Intent intent = new Intent(getActivity(), VideoListActivity.class);
				intent.putExtra("playlist_id", data.playlistId);
				intent.putExtra("playlist_title", data.snippet.title);
				// Zero enter and exit animation resources, so the video list opens without a
				// transition.
				ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), 0, 0);
				ActivityCompat.startActivity(getActivity(), intent, options.toBundle());

				// GA
				CNGoogleAnalytics.getInstance().sendEvent(getActivity(), R.xml.app_tracker, "PROGRAM_" + data.snippet.title, "list_click", getString(R.string.sn_bookmark_program), 0L);
			}
		}
	}
}
