/*
 * Hosts a full-screen player screen that starts from one of two parcelled parameters passed in the
 * launching intent. The first is a direct video URL, which plays at once. The second is a set of
 * content ids, which first needs an asynchronous lookup of the stream URL. One DataAsyncTask
 * callback serves every request, and requestType picks the URL, method, parameters, headers and
 * parser each callback uses, so it is set before execute() and cleared by resetRequestState when a
 * request ends. A non-absolute ad reference adds a second request, and play() then waits for the
 * ad reply or ad error.
 */
package com.ralnomex.android.leviplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.ralnomex.android.leviplayer.api.DataAsyncTask;
import com.ralnomex.android.leviplayer.api.DataAsyncTaskCallback;
import com.ralnomex.android.leviplayer.api.LeviBaseDataSet;
import com.ralnomex.android.leviplayer.api.LeviResultSet;
import com.ralnomex.android.leviplayer.api.ad.AdApiSetEx;
import com.ralnomex.android.leviplayer.api.ad.AdDataParser;
import com.ralnomex.android.leviplayer.api.ad.AdDataSet;
import com.ralnomex.android.leviplayer.api.content.ContentApiSetEx;
import com.ralnomex.android.leviplayer.api.content.InmeVodUrlDataParser;
import com.ralnomex.android.leviplayer.api.content.InmeVodUrlDataSet;
import com.ralnomex.android.leviplayer.api.content.VodUrlDataParser;
import com.ralnomex.android.leviplayer.api.content.VodUrlDataSet;
import com.ralnomex.android.leviplayer.common.ImageFileCache;
import com.ralnomex.android.leviplayer.params.LeviPlayerBaseParam;

import java.util.HashMap;

import org.json.JSONObject;

public class LeviPlayerActivity extends Activity implements
		DataAsyncTaskCallback {
	/**
	 * Preview cap in seconds, applied to an INME stream that is unpaid and has no caller limit.
	 */
	private final int previewDurationSecond = 60;

	/**
	 * Values of requestType; with requestNone the callbacks return a null URL, null parameters and
	 * null headers, and request method 2.
	 */
	private final int requestNone = 0;
	private final int requestVodUrl = 1;
	private final int requestInmeVodUrl = 2;
	private final int requestAd = 3;

	private LeviPlayerView playerView = null;
	private DataAsyncTask contentTask = null;
	private DataAsyncTask adTask = null;
	/**
	 * Tells the shared callback methods which lookup they are answering;
	 * onDataAsyncTaskRequestCompleted and every onGetDataAsyncTask method branch on it.
	 */
	private int requestType = requestNone;
	/**
	 * Non-null only while the activity waits for the screen to be unlocked; this keeps onResume
	 * from registering twice, and it is unregistered on unlock or in onDestroy.
	 */
	private UnlockReceiver unlockReceiver = null;

	/**
	 * Copied from the launch parameter; when false, orientation changes never touch the
	 * full-screen flag.
	 */
	private boolean hideStatusBar = true;
	/**
	 * An absolute http or https value is used directly as the pre-video ad; anything else is
	 * resolved through AdApiSetEx and fetched.
	 */
	private String adUrl = null;

	private LeviPlayerUrlParam urlParam = null;
	private LeviPlayerCmsParam cmsParam = null;

	/**
	 * Each open overload stores its parameter under a fixed extra key that onCreate reads back:
	 * "param_url" or "param_cms", plus "param_tracking" or "param_tracking_ex" when a tracking
	 * object is given. FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing instance of
	 * this activity.
	 */
	public static void open(Context context, LeviPlayerUrlParam urlParameter) {
		Intent intent = new Intent(context, LeviPlayerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("param_url", urlParameter);
		context.startActivity(intent);
	}

	public static void open(Context context, LeviPlayerCmsParam cmsParameter) {
		Intent intent = new Intent(context, LeviPlayerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("param_cms", cmsParameter);
		context.startActivity(intent);
	}

	public static void open(Context context, LeviPlayerUrlParam urlParameter,
			LeviPlayerTrackingParam trackingParam) {
		Intent intent = new Intent(context, LeviPlayerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("param_url", urlParameter);
		if (trackingParam != null) {
			intent.putExtra("param_tracking", trackingParam);
		}
		context.startActivity(intent);
	}

	public static void open(Context context, LeviPlayerCmsParam cmsParameter,
			LeviPlayerTrackingParam trackingParam) {
		Intent intent = new Intent(context, LeviPlayerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("param_cms", cmsParameter);
		if (trackingParam != null) {
			intent.putExtra("param_tracking", trackingParam);
		}
		context.startActivity(intent);
	}

	public static void open(Context context, LeviPlayerCmsParam cmsParameter,
			LeviPlayerTrackingParamEx trackingParam) {
		Intent intent = new Intent(context, LeviPlayerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("param_cms", cmsParameter);
		if (trackingParam != null) {
			intent.putExtra("param_tracking_ex", trackingParam);
		}
		context.startActivity(intent);
	}

	public static void open(Context context, LeviPlayerUrlParam urlParameter,
			LeviPlayerTrackingParamEx trackingParam) {
		Intent intent = new Intent(context, LeviPlayerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("param_url", urlParameter);
		if (trackingParam != null) {
			intent.putExtra("param_tracking_ex", trackingParam);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		// A missing intent, a missing parameter or an incomplete parameter ends in
		// onLeviPlayerError. The URL extra is checked first, so when both extras are present the
		// CMS one is ignored.
		super.onCreate(bundle);
		setContentView(R.layout.levi_player);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		playerView = (LeviPlayerView) findViewById(R.id.levi_player);
		playerView.setSystemUiNavigationHide(true);

		Intent intent = getIntent();
		if (intent == null) {
			playerView.onLeviPlayerError(null, 0, 0);
		} else {
			urlParam = intent.getParcelableExtra("param_url");
			cmsParam = intent.getParcelableExtra("param_cms");

			if (urlParam != null) {
				// URL Param
				applyBaseParam(urlParam);
				if (urlParam.mVideoUrl != null && urlParam.mVideoUrl.length() > 0) {
					applyTrackingParams(intent);
					playVideo(urlParam.mVideoUrl);
				} else {
					playerView.onLeviPlayerError(null, 0, 0);
				}
			} else if (cmsParam != null) {
				// CMS Param
				applyBaseParam(cmsParam);
				// -1 is the unset default for both ids in LeviPlayerCmsParam, so it marks an
				// incomplete CMS parameter.
				if (cmsParam.mCmsId != null && cmsParam.mCmsSubId != -1
						&& cmsParam.mVodId != -1) {
					applyTrackingParams(intent);
					// A non-null auth key selects the INME lookup, otherwise the Video CDN lookup;
					// requestType has to be set before execute() because every callback method
					// reads it.
					if (cmsParam.mAuthKey != null) {
						// INME CDN
						requestType = requestInmeVodUrl;
					} else {
						// Video CDN
						requestType = requestVodUrl;
					}
					contentTask = new DataAsyncTask(this, this);
					contentTask.execute();
				} else {
					playerView.onLeviPlayerError(null, 0, 0);
				}
			} else {
				playerView.onLeviPlayerError(null, 0, 0);
			}
		}
	}

	/**
	 * The plain tracking object takes precedence; "param_tracking_ex" is only read when
	 * "param_tracking" is absent.
	 */
	private void applyTrackingParams(Intent intent) {
		LeviPlayerTrackingParam trackingParam = intent
				.getParcelableExtra("param_tracking");
		if (trackingParam != null) {
			playerView.setTrackingParam(trackingParam);
		} else {
			LeviPlayerTrackingParamEx trackingParamEx = intent
					.getParcelableExtra("param_tracking_ex");
			if (trackingParamEx != null) {
				playerView.setTrackingParam(trackingParamEx);
			}
		}
	}

	/**
	 * @brief Applies the common player settings of the given parameter
	 **/
	private void applyBaseParam(LeviPlayerBaseParam param) {
		if (param != null) {
			playerView.showCloseButton(); // shows Close button
			playerView.setTitle(param.mTitle);
			playerView.setSubTitle(param.mSubTitle);
			playerView.setThumbnailUrl(param.mThumbnailUrl);
			playerView.setMaxDuration(param.mLimitDurationSecond);
			hideStatusBar = param.mHideStatusBar;
			// Player Full Screen
			if (hideStatusBar
					&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				enableFullScreen();
			}
			adUrl = param.mAdUrl;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Resizes the video on every configuration change, then makes the full-screen flag follow
		// the new orientation when hideStatusBar is set.
		super.onConfigurationChanged(newConfig);
		resizeVideo();
		if (hideStatusBar) {
			// Player Console Resizing->Full Screen
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				disableFullScreen();
			} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				enableFullScreen();
			}
		}
	}

	private void resizeVideo() {
		// playerView size resizing
		if (playerView != null) {
			playerView.resizeVideoView();
		}
	}

	/**
	 * Sets or clears only the FLAG_FULLSCREEN bit of the window attributes and leaves the other
	 * flags as they are.
	 */
	private void enableFullScreen() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(params);
	}

	private void disableFullScreen() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(params);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While the keyguard restricts input, resuming playback is left to UnlockReceiver instead
		// of happening here.
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		if (km.inKeyguardRestrictedInputMode()) {
			if (unlockReceiver == null) {
				IntentFilter unlockReceiverFilter = new IntentFilter();
				unlockReceiverFilter.addAction(Intent.ACTION_USER_PRESENT);
				unlockReceiver = new UnlockReceiver();
				registerReceiver(unlockReceiver, unlockReceiverFilter);
			}
		} else if (playerView != null) {
			playerView.onActivityResume();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();
		if (playerView != null) {
			// Makes the system bars visible before pausing; the constant exists only from API 16.
			if (Build.VERSION.SDK_INT >= 16) {
				playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
			playerView.onActivityPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (unlockReceiver != null) {
			unregisterReceiver(unlockReceiver);
			unlockReceiver = null;
		}
		// With requestType back at requestNone, a content or ad reply arriving later matches no
		// branch in onDataAsyncTaskRequestCompleted.
		resetRequestState();
		if (playerView != null) {
			playerView.onRelease();
		}
	}

	private void playVideo(String videoUrl) {
		// The stream URL is set first. Playback starts here only when there is no ad or the ad is
		// absolute; otherwise play() waits for the ad request's completion or error handler.
		playerView.setVideoUrl(videoUrl);
		if (adUrl == null || adUrl.length() <= 0) {
			playerView.play();
		} else {
			String adLowerUrl = adUrl.toLowerCase();
			if (adLowerUrl.startsWith("http://")
					|| adLowerUrl.startsWith("https://")) {
				playerView.setPreVideoAd(adUrl, null, null);
				playerView.play();
			} else {
				// adUrl is overwritten with the resolved request URL, which
				// onGetDataAsyncTaskRequestUrl returns for requestAd.
				adUrl = AdApiSetEx.getInstance().getAdUrl(adUrl);
				requestType = requestAd;
				adTask = new DataAsyncTask(this, this);
				adTask.execute();
			}
		}
	}

	private void resetRequestState() {
		requestType = requestNone;
		contentTask = null;
		adTask = null;
	}

	@Override
	public void onDataAsyncTaskPreRequest() {
		// Loading
		playerView.showLoadingImage();
	}

	/**
	 * Chooses the parser by requestType and returns the result's data set only when the result
	 * reports success; a null result, a failure or any other request type gives null.
	 */
	private LeviBaseDataSet parseResultSet(JSONObject resultJsonData) {
		LeviResultSet resultSet = null;
		if (requestType == requestVodUrl) {
			VodUrlDataParser parser = new VodUrlDataParser();
			resultSet = parser.parse(resultJsonData);
		} else if (requestType == requestInmeVodUrl) {
			InmeVodUrlDataParser parser = new InmeVodUrlDataParser();
			resultSet = parser.parse(resultJsonData);
		}
		return (resultSet != null && resultSet.isSuccess()) ? resultSet
				.getDataSet() : null;
	}

	@Override
	public void onDataAsyncTaskRequestCompleted(JSONObject resultJsonData) {
		// A content reply counts only with a non-null stream URL; otherwise it goes through the
		// error path. The state is reset before playVideo because playVideo may start the ad
		// lookup and set requestType to requestAd.
		if (requestType == requestVodUrl) {
			VodUrlDataSet dataSet = (VodUrlDataSet) parseResultSet(resultJsonData);
			if (dataSet != null && dataSet.mVodUrl != null) {
				resetRequestState();
				// Tracking Params
				if (dataSet.mSiteId != null && dataSet.mSiteId.length() > 0
						&& dataSet.mProgramId != null
						&& dataSet.mProgramId.length() > 0) {
					LeviPlayerTrackingParam traceParam = playerView
							.getTrackingParam();
					if (traceParam != null) {
						traceParam.mSiteId = dataSet.mSiteId;
						traceParam.mVodType = dataSet.mVodType;
						traceParam.mProgramId = dataSet.mProgramId;
						traceParam.mChannelCd = dataSet.mChannelCd;
						traceParam.mEpisodeId = dataSet.mEpisodeId;
						playerView.setTrackingParam(traceParam);
					}
				}
				playVideo(dataSet.mVodUrl);
			} else {
				onDataAsyncTaskRequestError(0);
			}
		} else if (requestType == requestInmeVodUrl) {
			InmeVodUrlDataSet dataSet = (InmeVodUrlDataSet) parseResultSet(resultJsonData);
			if (dataSet != null && dataSet.mVodUrl != null) {
				resetRequestState();
				// A paid stream, or a caller limit above zero, keeps its duration; for example
				// mIsPaid false with getMaxDuration() 0 leads to setMaxDuration(60).
				if (dataSet.mIsPaid || playerView.getMaxDuration() > 0) {
					// full-version or limited during first 1 minute(60 sec)
				} else {
					playerView.setMaxDuration(previewDurationSecond);
				}
				// Tracking Params
				if (dataSet.mSiteId != null && dataSet.mSiteId.length() > 0
						&& dataSet.mProgramId != null
						&& dataSet.mProgramId.length() > 0) {
					LeviPlayerTrackingParam traceParam = playerView
							.getTrackingParam();
					if (traceParam != null) {
						traceParam.mSiteId = dataSet.mSiteId;
						traceParam.mVodType = dataSet.mVodType;
						traceParam.mProgramId = dataSet.mProgramId;
						traceParam.mChannelCd = dataSet.mChannelCd;
						traceParam.mEpisodeId = dataSet.mEpisodeId;
						playerView.setTrackingParam(traceParam);
					}
				}
				playVideo(dataSet.mVodUrl);
			} else {
				onDataAsyncTaskRequestError(0);
			}
		} else if (requestType == requestAd) {
			// The state is reset before parsing, so the ad lookup counts as finished whatever the
			// reply holds.
			resetRequestState();
			AdDataParser parser = new AdDataParser();
			LeviResultSet resultSet = parser.parse(resultJsonData);
			if (resultSet != null && resultSet.isSuccess()) {
				applyAdSets(resultSet);
			}
			// No matter ad info parsing failed
			playerView.play();
		}
	}

	@Override
	public void onDataAsyncTaskCancelRequest() {
		// A cancelled lookup only clears the state and hides loading; the player is neither
		// started nor given an error.
		resetRequestState();
		playerView.hideLoadingImage();
	}

	@Override
	public int onGetDataAsyncTaskRequestMethod() {
		// Content lookups use method code 1; the ad lookup and requestNone use 2.
		if (requestType == requestVodUrl || requestType == requestInmeVodUrl) {
			return 1;
		}
		return 2;
	}

	@Override
	public String onGetDataAsyncTaskRequestUrl() {
		// Content lookups use fixed endpoints from ContentApiSetEx, and the ad lookup uses adUrl
		// as resolved in playVideo.
		return (requestType == requestVodUrl) ? ContentApiSetEx.getInstance()
				.getVodUrl() : ((requestType == requestInmeVodUrl) ? ContentApiSetEx
				.getInstance().getInmeVodUrl()
				: ((requestType == requestAd) ? adUrl : null));
	}

	@Override
	public String onGetDataAsyncTaskRequestParameters() {
		// Only content lookups send parameters, and only with a cmsParam. The Video CDN form
		// carries mCDataKey and mSessionKey, and the INME form carries mAuthKey instead.
		if (requestType == requestVodUrl) {
			// Video CDN
			if (cmsParam != null) {
				return ContentApiSetEx.getInstance().getVodUrlParameters(
						cmsParam.mCDataKey, cmsParam.mCmsId, cmsParam.mCmsSubId,
						cmsParam.mVodId, cmsParam.mSessionKey);
			}
		} else if (requestType == requestInmeVodUrl) {
			// INME CDN
			if (cmsParam != null) {
				return ContentApiSetEx.getInstance()
						.getInmeVodUrlParameters(cmsParam.mCmsId,
								cmsParam.mCmsSubId, cmsParam.mVodId,
								cmsParam.mAuthKey);
			}
		}
		return null;
	}

	@Override
	public HashMap<String, String> onGetDataAsyncTaskRequestHeaders() {
		// The headers follow the same split as the parameters: getHttpRefererHeader with mCDataKey
		// for the Video CDN, and getHttpInmeHeader with mInmeHeader for INME.
		if (requestType == requestVodUrl) {
			if (cmsParam != null) {
				return ContentApiSetEx.getInstance().getHttpRefererHeader(
						cmsParam.mCDataKey);
			}
		} else if (requestType == requestInmeVodUrl) {
			if (cmsParam != null) {
				return ContentApiSetEx.getInstance().getHttpInmeHeader(
						cmsParam.mInmeHeader);
			}
		}
		return null;
	}

	/**
	 * Any content request failure, including an empty or unsuccessful content reply, ends in a
	 * player error and clears the request state. An ad request failure clears it and plays the video.
	 */
	@Override
	public void onDataAsyncTaskRequestError(int errorNumber) {
		playerView.hideLoadingImage(); // 로딩 이미지 처리
		// Returns before onLeviPlayerError, so a failed ad never shows a player error.
		if (requestType == requestAd) {
			resetRequestState();
			playerView.play();
			return;
		}
		playerView.onLeviPlayerError(null, 0, 0);
		resetRequestState();
	}

	/**
	 * Dispatches each ad entry by mType: 1 goes to setPreVideoAd, and 2, 3 and 4 go to the banner,
	 * floating and text setters with start and end times. Null entries and other types are
	 * skipped.
	 */
	private void applyAdSets(LeviResultSet resultSet) {
		int count = resultSet.getDataSetCount();
		for (int index = 0; index < count; index++) {
			AdDataSet dataSet = (AdDataSet) resultSet.getDataSet(index);
			if (dataSet != null) {
				if (dataSet.mType == 1) {
					playerView.setPreVideoAd(dataSet.mUrl, dataSet.mLink,
							dataSet.mTraceUrl);
				} else if (dataSet.mType == 2) {
					playerView.setBannerAd(dataSet.mUrl, dataSet.mLink,
							dataSet.mStartTime, dataSet.mEndTime,
							dataSet.mTraceUrl);
				} else if (dataSet.mType == 3) {
					playerView.setFloatingAd(dataSet.mUrl, dataSet.mLink,
							dataSet.mStartTime, dataSet.mEndTime,
							dataSet.mTraceUrl);
				} else if (dataSet.mType == 4) {
					playerView.setTextAd(dataSet.mText, dataSet.mLink,
							dataSet.mStartTime, dataSet.mEndTime,
							dataSet.mTraceUrl);
				}
			}
		}
	}

	/**
	 * Static, so the image cache directory can be set before any player is opened.
	 */
	public static void setCacheDir(String cacheDirectoryName) {
		ImageFileCache.setCacheDir(cacheDirectoryName);
	}

	/**
	 * Acts on ACTION_USER_PRESENT. It unregisters itself and clears unlockReceiver so a later
	 * onResume can register again, then resumes the playback that onResume held back behind the
	 * keyguard.
	 */
	private class UnlockReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_USER_PRESENT)) {
				unregisterReceiver(this);
				unlockReceiver = null;
				if (playerView != null) {
					playerView.onActivityResume();
				}
			}
		}
	}
}
