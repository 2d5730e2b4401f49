/*
 * Shows a channel's playlists in a paged list loaded from the YouTube Data v3 playlists endpoint,
 * one page of up to 30 when the view is created and more from a footer button. Each request URL is
 * built from nextPageToken and pageSize. Each parsed response is added to dataSetList, and
 * totalCount and the next token are updated before updateListView redraws the rows and the footer.
 * Pull-to-refresh clears the list and the token so the next response starts again from the first
 * page. Tapping a row opens the video list for that playlist and logs an analytics event.
 */
package com.ralnomex.android.mcn.clone.program;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cj.android.cronos.analytics.CNGoogleAnalytics;
import com.cj.android.cronos.log.CNCronosLog;
import com.ralnomex.android.mcn.clone.R;
import com.ralnomex.android.mcn.clone.base.BaseRequestFragment;
import com.ralnomex.android.mcn.clone.common.adapter.ProgramAdapter;
import com.ralnomex.android.mcn.clone.common.adlistener.AdmobDfpAdListener;
import com.ralnomex.android.mcn.clone.video.VideoListActivity;
import com.ralnomex.android.mcn.youtube.data.api.ApiSetEx;
import com.ralnomex.android.mcn.youtube.data.api.dataparser.YouTubeV3PlaylistsDataParser;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3PlaylistsDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.result.YouTubeV3PlaylistsResultDataSet;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 프로그램 정보를 보여주기 위한 프래그먼트
 */
public class ProgramFragment extends BaseRequestFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {

	/** 전체 데이터 카운트 */
	private int totalCount = 0;

	/** 다음 페이지가 있는 경우 다음 페이지 토큰 */
	private String nextPageToken = "";

	/** 페이지에 표시해줘야 하는 항목수 */
	private int pageSize = 30;

	/** {@link ListView}에 사용할 {@link ProgramAdapter} */
	private ProgramAdapter adapter = null;

	/** 요청한 데이터 {@link ArrayList} */
	private ArrayList<YouTubeV3PlaylistsDataSet> dataSetList = null;

	/** {@link SwipeRefreshLayout} */
	private SwipeRefreshLayout swipeRefreshLayout = null;

	/** {@link ListView} */
	private ListView listView = null;

	/** 더보기 버튼 */
	private Button moreButton = null;

	/**
	 * {@link ProgramFragment} 객체를 반환한다.
	 * 
	 * @return {@link ProgramFragment} 객체
	 */
	public static ProgramFragment newInstance() {
		
		ProgramFragment fragment = new ProgramFragment();
		return fragment;
	}

	// Fragment ----------------------------------------------------------------------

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
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				
		super.onCreateView(inflater, container, savedInstanceState);
		
		View layoutView = inflater.inflate(R.layout.fragment_program, container, false);
		
		swipeRefreshLayout = (SwipeRefreshLayout) layoutView.findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_1, R.color.swipe_refresh_2, R.color.swipe_refresh_3, R.color.swipe_refresh_4);
		swipeRefreshLayout.setOnRefreshListener(this);
		
		listView = (ListView) layoutView.findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);
		// The footer is built here, which sets moreButton before the request at the end of this
		// method can return, so updateListView always finds the button.
		listView.addFooterView(createFooterView(getActivity()));
		
		adapter = new ProgramAdapter(getActivity());
		listView.setAdapter(adapter);
		
		// Admob 광고적용
		LinearLayout layout = (LinearLayout) layoutView.findViewById(R.id.ll_adver);
		// mAdMobAdView is inherited from the base fragment; the listener receives the container
		// the ad is placed in.
		mAdMobAdView.setAdListener(new AdmobDfpAdListener(getActivity(), layout));
		layout.addView(mAdMobAdView);
		
		// 데이터 요청
		onRequestData();
		
		return layoutView;
	}

	@Override
	public void onResume() {
		
		super.onResume();
		
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		
		// The screen name is reported on every resume, not only on the first display.
		CNGoogleAnalytics.getInstance().sendScreenName(getActivity(), R.xml.app_tracker, getString(R.string.sn_program));
	}

	@Override
	public void onPause() {
		
		super.onPause();
	}

	// ----------------------------------------------------------------------------
	// Override BaseRequestFragment
	// ----------------------------------------------------------------------------

	@Override
	public String onGetDataAsyncTaskRequestParameters() {
		
		return null;
	}

	@Override
	public void onDataAsyncTaskRequestCompleted(JSONObject resultJsonData) {

		if (resultJsonData != null) {
			CNCronosLog.d("mcn", resultJsonData.toString());
		}
		
		YouTubeV3PlaylistsDataParser parser = new YouTubeV3PlaylistsDataParser();
		if (parser != null) {
			YouTubeV3PlaylistsResultDataSet resultDataSet = parser.parse(resultJsonData);
			
			if (resultDataSet != null) {
				
				// totalResults counts the whole channel's playlists, not this page, and decides
				// whether the more button stays enabled.
				totalCount = resultDataSet.commonInfoDataSet.totalResults;
				
				// On the first page, or after a refresh sets the list to null, the parsed list is
				// taken as is; later pages are appended, so 30 rows and then 30 more give 60.
				if (dataSetList == null) {
					dataSetList = resultDataSet.getDataSetList();
				} else {
					dataSetList.addAll(resultDataSet.getDataSetList());
				}
				
				// Stored after the rows are added so that the next more-button request asks for
				// the following page.
				nextPageToken = resultDataSet.commonInfoDataSet.nextPageToken;
				
				// List 갱신
				updateListView();
			}
		}
	}
	
	/**
	 * {@link ListView}, {@link ProgramAdapter} 관련 처리를 수행한다. {@link BaseRequestFragment}의
	 * onDataAsyncTaskRequestCompleted() 후 수행됨
	 */
	private void updateListView() {
		
		// The list is revealed on the first result in case the layout starts it hidden.
		if (listView.getVisibility() == View.INVISIBLE) {
			listView.setVisibility(View.VISIBLE);
		}
		
		if (adapter != null) {
			adapter.setData(dataSetList);
			adapter.notifyDataSetChanged();
		}
		
		// The spinner runs after a pull-to-refresh, so a refreshed list jumps back to its first
		// row and the spinner then stops.
		if (swipeRefreshLayout.isRefreshing()) {
			listView.setSelection(0);
			swipeRefreshLayout.setRefreshing(false);
		}
		
		if (dataSetList != null && dataSetList != null) {
			// With 60 of 75 loaded, the button stays enabled and shows "60/75" through the
			// more_data format; at 75 of 75 it is disabled and shows the no-more text.
			if (dataSetList.size() < totalCount) {
				moreButton.setEnabled(true);
				moreButton.setText(getString(R.string.more_data, dataSetList.size() + "/" + totalCount));
				
			} else {
				moreButton.setEnabled(false);
				moreButton.setText(getString(R.string.no_more_program_data));
			}
		}
	}
	
	@Override
	public int onGetDataAsyncTaskRequestMethod() {
		
		return 2;
	}

	@Override
	public String onGetDataAsyncTaskRequestUrl() {
		
		// nextPageToken is empty on the first request and after a refresh, so those requests fetch
		// the first page; pageSize caps each page at 30.
		String url = ApiSetEx.getInstance().getYouTubeDataV3PlaylistsUrl(getString(R.string.developer_key), getString(R.string.channel_id), nextPageToken, pageSize, null);
		return url;
	}

	// ----------------------------------------------------------------------------
	// Override OnRefreshListener
	// ----------------------------------------------------------------------------

	@Override
	public void onRefresh() {
		
		// Clearing both makes the refreshed response replace the old rows instead of adding to
		// them.
		dataSetList = null;
		nextPageToken = "";
		
		onRequestData(false);
	}

	// ----------------------------------------------------------------------------
	// Override OnItemClickListener
	// ----------------------------------------------------------------------------

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// A ListView with a footer wraps its adapter, and that wrapper reports id -1 for the
		// footer row, so this test skips it. The id is then used as an index into dataSetList, so
		// the adapter's ids must match positions in that list.
		if (id >= 0 && dataSetList != null) {
			YouTubeV3PlaylistsDataSet data = dataSetList.get((int) id);
			
			if (data != null) {
				
				Intent intent = new Intent(getActivity(), VideoListActivity.class);
				// VideoListActivity reads these two extras to know which playlist to show and what
				// title to display.
				intent.putExtra("playlist_id", data.playlistId);
				intent.putExtra("playlist_title", data.snippet.title);
				
				// Passing zero for both animation resources starts the activity with no custom
				// enter or exit animation.
				ActivityOptionsCompat opts = ActivityOptionsCompat.makeCustomAnimation(getActivity(), 0, 0);
				ActivityCompat.startActivity(getActivity(), intent, opts.toBundle());
				
				// 이벤트 액션 추가
				CNGoogleAnalytics.getInstance().sendEvent(getActivity(), R.xml.app_tracker, "PROGRAM_" + data.snippet.title, "list_click", getString(R.string.sn_program), 0L);
			}
		}
	}

	// ----------------------------------------------------------------------------
	// Other Method
	// ----------------------------------------------------------------------------

	/**
	 * ListView 푸터 뷰를 생성한다.
	 * 
	 * @param context {@link Context}
	 * @return 푸터 뷰 객체
	 */
	private View createFooterView(Context context) {
		
		// Both footer buttons share this fragment as their click listener, and onClick tells them
		// apart by view id.
		View footerView = View.inflate(context, R.layout.layout_more_data, null);
		
		moreButton = (Button) footerView.findViewById(R.id.btn_more);
		moreButton.setOnClickListener(this);
		
		View topView = footerView.findViewById(R.id.i_btn_top);
		topView.setOnClickListener(this);
		
		return footerView;
	}

	// ************************************************************************************************************************************************
	// * Overrider View.OnClickListener
	// *
	// ***********************************************************************************************************************************************

	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.btn_more) {
			
			// Before the first response dataSetList is null, so a tap on the button then only
			// shows the no-more toast.
			if (dataSetList != null && dataSetList.size() < totalCount) {
				// The request reuses the stored nextPageToken, so it asks for the page after the
				// rows already shown.
				onRequestData();	// 다음페이지 요청
			} else {
				Toast.makeText(getActivity(), R.string.no_more_program_data, Toast.LENGTH_SHORT).show();
			}
		
		} else if (v.getId() == R.id.i_btn_top) {
			// Jumps straight back to the first row, not a smooth scroll.
			listView.setSelection(0);
		}
	}
}
