/*
 * Runs a keyword video search against the YouTube Data API v3 and shows the results as a paged
 * list. Each page takes two requests in turn: a search call returns video ids and the next-page
 * token, then a videos call fetches details for those ids. The `apiType` field tracks which of the
 * two requests is in flight, and the base activity's URL callbacks read it to build the next
 * request. Results build up in `loadedVideoItems`, and `cancelRequestData` refreshes the list, the
 * swipe spinner and the footer "more" button. Tapping a row plays the video and records it in a
 * local history table.
 */
package com.ralnomex.android.mcn.clone.search;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cj.android.cronos.analytics.CNGoogleAnalytics;
import com.cj.android.cronos.log.CNCronosLog;
import com.ralnomex.android.mcn.clone.R;
import com.ralnomex.android.mcn.clone.base.BaseRequestFragmentActivity;
import com.ralnomex.android.mcn.clone.common.AppInitDataManager;
import com.ralnomex.android.mcn.clone.common.CommonUtil;
import com.ralnomex.android.mcn.clone.common.PlayVideoUtil;
import com.ralnomex.android.mcn.clone.common.adapter.VideoAdapter;
import com.ralnomex.android.mcn.clone.common.adlistener.AdmobDfpAdListener;
import com.ralnomex.android.mcn.clone.provider.MCNDBHelper;
import com.ralnomex.android.mcn.youtube.data.api.ApiSetEx;
import com.ralnomex.android.mcn.youtube.data.api.dataparser.YouTubeV3SearchDataParser;
import com.ralnomex.android.mcn.youtube.data.api.dataparser.YouTubeV3VideosDataParser;
import com.ralnomex.android.mcn.youtube.data.api.dataset.CGAppInitDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3VideoItemDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.result.YouTubeV3VideoItemResultDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.result.YouTubeV3VideosResultDataSet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class SearchActivity extends BaseRequestFragmentActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {
	private Toolbar toolbar = null;
	/**
	 * Total hit count reported by the last search response; `cancelRequestData` and the more
	 * button compare it with the number of loaded items.
	 */
	private int totalResultCount = 0;
	/**
	 * Page token sent with the next search call; an empty string requests the first page, and a
	 * null from the response marks the last page.
	 */
	private String nextPageToken = "";
	/**
	 * Page size sent with each search request.
	 */
	private int maxResults = 30;
	private VideoAdapter videoAdapter = null;
	/**
	 * Which of the two requests is in flight; it starts at the search phase and is set back to it
	 * after each details response.
	 */
	private ApiType apiType = ApiType.YOUTUBE_PLAYLIST;
	/**
	 * Items from the latest search page only, replaced on every page; the details call looks up
	 * their ids.
	 */
	private ArrayList<YouTubeV3VideoItemDataSet> searchResultItems = new ArrayList<YouTubeV3VideoItemDataSet>();
	/**
	 * Every item loaded so far across pages; the adapter shows this list, and row ids index into
	 * it.
	 */
	private ArrayList<YouTubeV3VideoItemDataSet> loadedVideoItems = new ArrayList<YouTubeV3VideoItemDataSet>();
	private SwipeRefreshLayout swipeRefreshLayout = null;
	private ListView listView = null;
	private MCNDBHelper dbHelper = null;
	private Button searchButton = null;
	private EditText searchEditText = null;
	private Button clearButton = null;
	private Button moreButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.search);

		dbHelper = new MCNDBHelper(this);

		searchButton = (Button) findViewById(R.id.btn_search);
		searchEditText = (EditText) findViewById(R.id.et_search);
		clearButton = (Button) findViewById(R.id.btn_clear);

		searchButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);

		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handle = false;
				// Treats the keyboard's search action like a tap on the search button.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					onClick(searchButton);
					handle = true;
				}

				return handle;
			}
		});

		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Visibility follows the text left after this edit: an empty field hides the
				// clear button, any remaining text shows it.
				if (s.length() == 0) {
					clearButton.setVisibility(View.GONE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};

		searchEditText.addTextChangedListener(textWatcher);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_1, R.color.swipe_refresh_2, R.color.swipe_refresh_3, R.color.swipe_refresh_4);
		swipeRefreshLayout.setOnRefreshListener(this);

		listView = (ListView) findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);
		// `createFooterView` also sets `moreButton`, so it must run here, before any response
		// reaches `cancelRequestData`.
		listView.addFooterView(createFooterView(this));

		videoAdapter = new VideoAdapter(this);
		listView.setAdapter(videoAdapter);
		listView.setEmptyView(findViewById(R.id.tv_empty));
		// Keeps the empty message hidden until a search has actually come back with nothing.
		listView.getEmptyView().setVisibility(View.GONE);

		LinearLayout admobParentLayout = (LinearLayout) findViewById(R.id.ll_adver);
		// `mAdMobAdView` belongs to the base activity; the listener is given the parent layout to
		// manage the ad container.
		mAdMobAdView.setAdListener(new AdmobDfpAdListener(this, admobParentLayout));
		admobParentLayout.addView(mAdMobAdView);
	}

	@Override
	public void onResume() {
		super.onResume();
		CNGoogleAnalytics.getInstance().sendScreenName(this, R.xml.app_tracker, getString(R.string.sn_search));
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Passing 0 for both animations turns off the exit transition.
		overridePendingTransition(0, 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_dummy, menu);
		return super.onCreateOptionsMenu(menu);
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

	@Override
	protected void onRequestData(boolean showLoadingDialog) {
		// An empty query never reaches the network: the user sees the hint in a dialog, and
		// `cancelRequestData` still runs to reset the refresh spinner and list state.
		if (searchEditText.getText().toString() == null || "".equals(searchEditText.getText().toString())) {
			new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.search_hint)).setPositiveButton("OK", null).create().show();
			cancelRequestData();
		} else {
			super.onRequestData(showLoadingDialog);
		}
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

		// Search phase: store the page's items and token, switch to the details phase and
		// immediately request details without a loading dialog, which chains the second request
		// onto the first.
		if (apiType == ApiType.YOUTUBE_PLAYLIST) {
			YouTubeV3SearchDataParser youTubeV3SearchDataParser = new YouTubeV3SearchDataParser();
			if (youTubeV3SearchDataParser != null) {
				YouTubeV3VideoItemResultDataSet youTubeV3VideoItemResultDataSet = youTubeV3SearchDataParser.parse(resultJsonData);
				if (youTubeV3VideoItemResultDataSet != null) {
					totalResultCount = youTubeV3VideoItemResultDataSet.commonInfoDataSet.totalResults;

					// A null list leaves the list hidden and shows the empty message, and no
					// details request follows.
					if (youTubeV3VideoItemResultDataSet.getDataSetList() == null) {
						listView.setVisibility(View.INVISIBLE);
						if (listView.getEmptyView().getVisibility() == View.GONE) {
							listView.getEmptyView().setVisibility(View.VISIBLE);
						}
					} else {
						searchResultItems = new ArrayList<YouTubeV3VideoItemDataSet>();
						searchResultItems.addAll(youTubeV3VideoItemResultDataSet.getDataSetList());
						nextPageToken = youTubeV3VideoItemResultDataSet.commonInfoDataSet.nextPageToken;

						apiType = ApiType.YOUTUBE_VIDEOS;
						onRequestData(false);
					}
				}
			}
		} else {
			YouTubeV3VideosDataParser youTubeV3VideosDataParser = new YouTubeV3VideosDataParser();
			if (youTubeV3VideosDataParser != null) {
				// Details phase: each search item without details gets the matching entry from
				// this response by `videoId`. The page is then appended to the loaded items, so
				// one search plus one details response adds one page.
				YouTubeV3VideosResultDataSet youTubeV3VideosResultDataSet = youTubeV3VideosDataParser.parse(resultJsonData, true);

				if (searchResultItems != null && youTubeV3VideosResultDataSet != null) {
					int searchResultItemSize = searchResultItems.size();
					for (int i = 0; i < searchResultItemSize; i++) {
						if (searchResultItems.get(i).videos == null) {
							searchResultItems.get(i).videos = youTubeV3VideosResultDataSet.getItemByVideoId(searchResultItems.get(i).videoId);
						}
					}
				}

				loadedVideoItems.addAll(searchResultItems);
			}

			// Resetting the phase here makes the next "more" tap or refresh start with a search
			// call again.
			apiType = ApiType.YOUTUBE_PLAYLIST;

			cancelRequestData();
		}
	}

	/**
	 * Brings the UI in line with `loadedVideoItems` after a finished or rejected request. It shows
	 * the list, rebinds the adapter and stops the refresh spinner, scrolling to the top only when
	 * a swipe refresh was running. It then sets the footer button. For example, with 30 loaded, 75
	 * total and a non-null token, the button is enabled and reads 30/75. With 75 of 75 loaded, or
	 * a null token, it is disabled. With nothing loaded, the empty message is shown instead.
	 */
	private void cancelRequestData() {
		if (listView.getVisibility() == View.INVISIBLE) {
			listView.setVisibility(View.VISIBLE);
		}

		if (videoAdapter != null) {
			videoAdapter.setData(loadedVideoItems);
			videoAdapter.notifyDataSetChanged();
		}

		if (swipeRefreshLayout.isRefreshing()) {
			listView.setSelection(0);
			swipeRefreshLayout.setRefreshing(false);
		}

		if (loadedVideoItems != null && loadedVideoItems.size() > 0) {
			if (loadedVideoItems.size() >= totalResultCount) {
				moreButton.setEnabled(false);
				moreButton.setText(getString(R.string.no_more_video_data));
			} else {
				if (nextPageToken == null) {
					moreButton.setEnabled(false);
					moreButton.setText(getString(R.string.no_more_video_data));
				} else {
					moreButton.setEnabled(true);
					moreButton.setText(getString(R.string.more_data, loadedVideoItems.size() + "/" + totalResultCount));
				}
			}
		} else {
			listView.setVisibility(View.INVISIBLE);
			if (listView.getEmptyView().getVisibility() == View.GONE) {
				listView.getEmptyView().setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public int onGetDataAsyncTaskRequestMethod() {
		return 2;
	}

	@Override
	public String onGetDataAsyncTaskRequestUrl() {
		// Builds the URL for whichever phase `apiType` names, so the same base-class request path
		// serves both calls.
		String url = null;

		if (apiType == ApiType.YOUTUBE_PLAYLIST) {
			String query = "";
			try {
				// The query is URL-encoded as UTF-8; if encoding throws, the search goes out with
				// an empty query.
				query = URLEncoder.encode(searchEditText.getText().toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			url = ApiSetEx.getInstance().getYouTubeDataV3SearchUrl(getString(R.string.developer_key), "video", getString(R.string.channel_id), query,
					nextPageToken, maxResults, null);
		} else if (apiType == ApiType.YOUTUBE_VIDEOS) {
			// Joins the current page's video ids with commas, for example ids a, b and c become
			// "a,b,c", so one details call covers the whole page.
			StringBuilder stringBuilder = new StringBuilder();

			int searchResultItemSize = searchResultItems.size();
			if (searchResultItemSize > 0) {
				for (int i = 0; i < searchResultItemSize; i++) {
					stringBuilder.append(searchResultItems.get(i).videoId);
					if (i < searchResultItemSize - 1) {
						stringBuilder.append(",");
					}
				}

				url = ApiSetEx.getInstance().getYouTubeDataV3VideosUrl(getString(R.string.developer_key), stringBuilder.toString(), null);
			} else {
				// With no ids to look up, an error is reported and a null URL is returned.
				onDataAsyncTaskRequestErrorMessage("Data Error");
			}
		}

		return url;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id serves as the index into `loadedVideoItems`; negative ids, which a ListView
		// reports for added footer rows, are skipped.
		if (id >= 0 && loadedVideoItems != null) {
			YouTubeV3VideoItemDataSet youTubeV3VideoItemDataSet = loadedVideoItems.get((int) id);
			if (youTubeV3VideoItemDataSet != null) {
				CGAppInitDataSet cgAppInitDataSet = AppInitDataManager.getInstance().getAppInitData(this);
				// The init flag chooses between the in-app player and the external YouTube player.
				// The in-app player's last argument is true only when full-screen mode is off.
				if (cgAppInitDataSet.playerUIModeYN.equals("Y")) {
					boolean isFullScreen = CommonUtil.getFullScreenMode(this);
					PlayVideoUtil.play(this, "video", youTubeV3VideoItemDataSet.videoId, (isFullScreen ? false : true));
				} else {
					PlayVideoUtil.gotoYoutubeVideoPlayer(this, youTubeV3VideoItemDataSet.videoId);
				}

				// A history row is added only when none exists yet for this `videoId`, so repeat
				// plays don't create duplicates. The cursor is closed in both branches.
				Cursor cHistory = dbHelper.getHistory(youTubeV3VideoItemDataSet.videoId);
				if (cHistory != null) {
					if (cHistory.getCount() > 0) {
						cHistory.moveToFirst();
					} else {
						ContentValues cv = new ContentValues();
						cv.put("video_name", youTubeV3VideoItemDataSet.snippet.title);
						cv.put("video_id", youTubeV3VideoItemDataSet.videoId);
						dbHelper.addHistory(cv);
					}

					cHistory.close();
				}
				// Redraws the rows so they reflect the history change just made.
				videoAdapter.notifyDataSetChanged();
				CNGoogleAnalytics.getInstance().sendEvent(this, R.xml.app_tracker, youTubeV3VideoItemDataSet.snippet.title, "list_click", getString(R.string.sn_search), 0L);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_search) {
			// A new search starts from scratch: it clears the count, the loaded items and the page
			// token before requesting, and hides the keyboard.
			totalResultCount = 0;
			loadedVideoItems.clear();
			nextPageToken = "";

			listView.setSelection(0);

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

			onRequestData(true);

		} else if (v.getId() == R.id.btn_clear) {
			searchEditText.setText("");

		} else if (v.getId() == R.id.btn_more) {
			// Further pages are requested only while fewer items are loaded than the reported
			// total; otherwise a toast says there is no more data.
			if (loadedVideoItems != null && loadedVideoItems.size() < totalResultCount) {
				onRequestData(true);
			} else {
				Toast.makeText(this, R.string.no_more_video_data, Toast.LENGTH_SHORT).show();
			}

		} else if (v.getId() == R.id.i_btn_top) {
			listView.setSelection(0);
		}
	}

	@Override
	public void onRefresh() {
		// A refresh reloads from the first page with the current query, and it passes false so
		// only the swipe spinner shows, not the loading dialog.
		loadedVideoItems.clear();
		nextPageToken = "";
		onRequestData(false);
	}

	/**
	 * Inflates the list footer holding the "more" and back-to-top buttons, and routes both buttons
	 * to `onClick`.
	 */
	private View createFooterView(Context context) {
		View footerView = View.inflate(context, R.layout.layout_more_data, null);

		moreButton = (Button) footerView.findViewById(R.id.btn_more);

		moreButton.setOnClickListener(this);
		footerView.findViewById(R.id.i_btn_top).setOnClickListener(this);

		return footerView;
	}
}
