/*
 * Builds the settings screen: push registration, the player full-screen preference, YouTube login
 * and channel subscription, two SNS link dialogs, and the image cache size with a way to clear it.
 * onCreateView binds every view, sets button states from stored preferences and tokens, then
 * starts measuring the cache in the background. onClick handles each control by its view id. The
 * subscription and cache tasks report back through callbacks, and each callback nulls its task
 * field before it updates the views. cacheSize is shared state: measureFinished sets it,
 * clearCache reads it, and clearFinished lowers it.
 */
package com.ralnomex.android.mcn.clone.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cj.android.cronos.analytics.CNGoogleAnalytics;
import com.cj.android.cronos.download.CNImageFileCache;
import com.cj.android.cronos.gcm.CNGCMManager;
import com.cj.android.cronos.gcm.CNGCMUtils;
import com.cj.android.cronos.utils.CNAppVersion;
import com.ralnomex.android.mcn.clone.R;
import com.ralnomex.android.mcn.clone.base.BaseFragment;
import com.ralnomex.android.mcn.clone.common.AppInitDataManager;
import com.ralnomex.android.mcn.clone.common.CommonUtil;
import com.ralnomex.android.mcn.clone.common.LoadingDialog;
import com.ralnomex.android.mcn.clone.common.adlistener.AdmobDfpAdListener;
import com.ralnomex.android.mcn.clone.common.dialog.MessageAlertDialog;
import com.ralnomex.android.mcn.clone.common.dialog.SNSDialog;
import com.ralnomex.android.mcn.clone.login.YouTubeLoginActivity;
import com.ralnomex.android.mcn.clone.login.YouTubeLoginManager;
import com.ralnomex.android.mcn.clone.login.YouTubeSubscriptionDataAsyncTask;
import com.ralnomex.android.mcn.youtube.data.api.dataset.CGAppInitDataSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 설정 Fragment 클래스
 */
public class SettingsFragment extends BaseFragment implements DialogInterface.OnCancelListener, View.OnClickListener, CNImageFileCache.ClearCacheTaskCallback, CNImageFileCache.MeasureCacheTaskCallback {

	/** 유튜브 구독 작업 클래스 */
	private YouTubeSubscriptionDataAsyncTask subscriptionTask = null;
	/** 푸시 여부 버튼 */
	private ImageButton pushButton = null;
	/** 플레이어 전체 화면 모드 버튼 */
	private ImageButton  fullScreenButton = null;
	/** {@link CNGCMManager} */
	private CNGCMManager gcmManager = null;
	
	/** 유튜브 로그인 버튼 */
	private ImageButton loginButton = null;
	/** 유튜브 로그아웃 버튼 */
	private ImageButton logoutButton = null;
	/** 유튜브 구독 버튼 */
	private ImageButton subscriptionButton = null;

	/** 전체화면 관련 레이아웃 */
	private LinearLayout fullScreenLayout = null;
	/** sns 레이아웃 */
	private LinearLayout snsLayout = null;
	/** 크리에이터 그룹 sns 레이아웃 */
	private LinearLayout creatorGroupLayout = null;
	
	/** SNS 목록 */
	private String[] snsList = null;
	/** 크리에이터 그룹 SNS 목록 */
	private String[] creatorGroupSnsList = null;
	
	/** 로딩 다이얼로그 */
	private LoadingDialog loadingDialog = null;
	
	/** 캐시 삭제 태스크 */
	private CNImageFileCache.ClearCacheTask clearCacheTask = null;
	/** 캐시 사용 계산 태스크 */
	private CNImageFileCache.MeasureCacheTask measureCacheTask = null;

	/** 임시파일 삭제 레이아웃 */
	private LinearLayout tempFileDeleteLayout = null;
	/** 임시파일 텍스트 */
	private TextView tempFileSizeText = null;
	
	/** 캐시 사용량 */
	private long cacheSize = 0;
	
	/**
	 * 설정 화면을 생성하고 반환한다.
	 * 
	 * @return {@link SettingsFragment}
	 */
	public static SettingsFragment newInstance() {
		SettingsFragment fragment = new SettingsFragment();
		return fragment;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Cancels a subscribe or unsubscribe request that is still running and drops the
		// reference. Only the subscription task is handled here.
		if (subscriptionTask != null && !subscriptionTask.isCancelled()) {
			subscriptionTask.cancel(true);
			subscriptionTask = null;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View layoutView = inflater.inflate(R.layout.fragment_settings, container, false);
		pushButton = (ImageButton)layoutView.findViewById(R.id.i_btn_push);
		pushButton.setOnClickListener(this);

		fullScreenLayout = (LinearLayout)layoutView.findViewById(R.id.ll_player_full_screen);
		fullScreenButton = (ImageButton)layoutView.findViewById(R.id.i_btn_player_full_screen);
		fullScreenButton.setOnClickListener(this);
		
		loginButton = (ImageButton)layoutView.findViewById(R.id.i_btn_youtube_login);
		loginButton.setOnClickListener(this);
		logoutButton = (ImageButton)layoutView.findViewById(R.id.i_btn_youtube_logout);
		logoutButton.setOnClickListener(this);
		subscriptionButton = (ImageButton)layoutView.findViewById(R.id.i_btn_youtube_subscription);
		subscriptionButton.setOnClickListener(this);
		
		snsLayout = (LinearLayout)layoutView.findViewById(R.id.ll_sns);
		snsLayout.setOnClickListener(this);

		creatorGroupLayout = (LinearLayout)layoutView.findViewById(R.id.ll_creator_group);
		creatorGroupLayout.setOnClickListener(this);

		TextView tvVersion = (TextView)layoutView.findViewById(R.id.tv_version);
		String version = CNAppVersion.getAppVersion(getActivity());
		tvVersion.setText(version);
		
		tempFileDeleteLayout = (LinearLayout)layoutView.findViewById(R.id.ll_temp_file_delete);
		tempFileDeleteLayout.setOnClickListener(this);
		tempFileSizeText = (TextView)layoutView.findViewById(R.id.tv_temp_file_size);
		
		// 푸시 모드
		gcmManager = CNGCMManager.getInstance();
		// The push button shows the locally stored GCM usage flag. No request is made to the push
		// server at this point.
		if (CNGCMUtils.getInstance().isGCMUse(getActivity())) {
			pushButton.setSelected(true);
		} else {
			pushButton.setSelected(false);
		}
		
		// 전체화면 모드
		CGAppInitDataSet appInitDataSet = AppInitDataManager.getInstance().getAppInitData(getActivity());
		// Only the exact string "Y" shows the full-screen row. Any other value hides it, so that
		// setting cannot be reached.
		if (appInitDataSet.playerUIModeYN.equals("Y")) {
			fullScreenLayout.setVisibility(View.VISIBLE);
		} else {
			fullScreenLayout.setVisibility(View.GONE);
		}
		
		boolean isFullScreen = CommonUtil.getFullScreenMode(getActivity());
		if (isFullScreen) {
			fullScreenButton.setSelected(true);
		} else {
			fullScreenButton.setSelected(false);
		}
		
		// An empty sns array hides its row, so the ll_sns branch of onClick only runs when snsList
		// has entries. The creator group array below follows the same rule.
		snsList = getResources().getStringArray(R.array.sns);
		if (snsList != null && snsList.length > 0) {
			snsLayout.setVisibility(View.VISIBLE);
		} else {
			snsLayout.setVisibility(View.GONE);
		}

		creatorGroupSnsList = getResources().getStringArray(R.array.creator_group_sns);
		if (creatorGroupSnsList != null && creatorGroupSnsList.length > 0) {
			creatorGroupLayout.setVisibility(View.VISIBLE);
		} else {
			creatorGroupLayout.setVisibility(View.GONE);
		}

		// Both button groups are set synchronously from stored state. measureCache then starts an
		// async task, and the size text stays at its "calculating" placeholder until
		// measureFinished runs.
		refreshLoginButtons();
		updateSubscriptionButton();
		measureCache();
		LinearLayout containerLayout = (LinearLayout)layoutView.findViewById(R.id.ll_adver);
		// The ad view is placed inside this layout, and the same layout is handed to the ad
		// listener.
		mAdMobAdView.setAdListener(new AdmobDfpAdListener(getActivity(), containerLayout));
		containerLayout.addView(mAdMobAdView);
		
		return layoutView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		CNGoogleAnalytics.getInstance().sendScreenName(getActivity(), R.xml.app_tracker, getString(R.string.sn_settings));
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.i_btn_push) {
			// 푸시 설정 저장
			pushButton.setSelected(!pushButton.isSelected());
			if (pushButton.isSelected()) {
				gcmManager.requestRegisterGCM(getActivity(), getString(R.string.sender_id), getString(R.string.push_app_key));
			} else {
				gcmManager.requestUnRegGCM(getActivity(), getString(R.string.push_app_key));
			}
		} else if (v.getId() == R.id.i_btn_player_full_screen) {
			// 전체화면 설정 저장
			fullScreenButton.setSelected(!fullScreenButton.isSelected());
			if (fullScreenButton.isSelected()) {
				CommonUtil.setFullScreenMode(getActivity(), true);
			} else {
				CommonUtil.setFullScreenMode(getActivity(), false);
			}
		} else if (v.getId() == R.id.ll_temp_file_delete) {
			// 임시파일 삭제 저장
			clearCache();
		} else if (v.getId() == R.id.i_btn_youtube_login) {
			// 유투브 로그인
			Intent intent = new Intent(getActivity(), YouTubeLoginActivity.class);
			// Request code 0. onActivityResult does not check the request code, so any returning
			// result refreshes the login buttons.
			startActivityForResult(intent, 0);
			getActivity().overridePendingTransition(0, 0);
		} else if (v.getId() == R.id.i_btn_youtube_logout) {
			// 유투브 로그아웃
			MessageAlertDialog.showSimpleAlertMessage(getActivity(), null, getString(R.string.youtube_logout_alert), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// After the user confirms, the stored tokens are cleared first.
					// refreshLoginButtons then finds no token and shows the login button again.
					YouTubeLoginManager.clearAllToken(getActivity());
					refreshLoginButtons();
					dialog.dismiss();
				}
			}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		} else if (v.getId() == R.id.i_btn_youtube_subscription) {
			// 유투브 구독/구독해지
			final String accessToken = YouTubeLoginManager.getAccessToken(getActivity());
			// A non-empty access token counts as logged in. Without one, the user is offered the
			// login screen instead.
			if (accessToken != null && accessToken.length() > 0) {
				// The locally stored subscription flag picks the path. If set, the user confirms
				// an unsubscribe that uses the stored subscription id. Otherwise the app
				// subscribes to channel_id at once, without a confirmation.
				if (CommonUtil.getYoutubeSubscription(getActivity())) {
					MessageAlertDialog.showSimpleAlertMessage(getActivity(), null, getString(R.string.youtube_subscribe_delete_alert), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String subscriptionId = CommonUtil.getYoutubeSubscriptionId(getActivity());
							unsubscribeYoutube(subscriptionId, accessToken);
							CNGoogleAnalytics.getInstance().sendEvent(getActivity(), R.xml.app_tracker, 
									getString(R.string.youtube_subscribe_off), "button_click", getString(R.string.sn_settings), 0L);
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				} else {
					subscribeYoutube(getString(R.string.channel_id), accessToken);
					CNGoogleAnalytics.getInstance().sendEvent(getActivity(), R.xml.app_tracker, 
							getString(R.string.youtube_subscribe_on), "button_click", null, 0L);
				}
			} else {
				MessageAlertDialog.showSimpleAlertMessage(getActivity(), null, getString(R.string.youtube_subscribe_login_alert), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(), YouTubeLoginActivity.class);
						startActivityForResult(intent, 0);
						getActivity().overridePendingTransition(0, 0);
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		} else if (v.getId() == R.id.ll_sns) {
			// A new dialog is built on each click and filled from the array loaded in
			// onCreateView.
			SNSDialog snsDialog = new SNSDialog(getActivity());
			snsDialog.setData(SNSDialog.SNSType.SNS, snsList);
			snsDialog.show();
		} else if (v.getId() == R.id.ll_creator_group) {
			SNSDialog snsDialog = new SNSDialog(getActivity());
			snsDialog.setData(SNSDialog.SNSType.CREATOR_GROUP, creatorGroupSnsList);
			snsDialog.show();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Transitions are disabled here as well, matching the zero-animation start of the login
		// activity.
		getActivity().overridePendingTransition(0, 0);
		
		// If the returning intent is present, its "message" extra is shown as a long toast.
		if (data != null) {
			String message = data.getStringExtra("message");
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
		}
		refreshLoginButtons();
	}
	
	/**
	 * 로그인 버튼들을 갱신한다.
	 */
	private void refreshLoginButtons() {
		// 로그인 버튼
		String accessToken = YouTubeLoginManager.getAccessToken(getActivity());
		// Same token test as the subscription branch of onClick: a null or empty token means
		// logged out.
		if (accessToken != null && accessToken.length() > 0) {
			logoutButton.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.GONE);
		} else {
			logoutButton.setVisibility(View.GONE);
			loginButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 유투브 구독 버튼을 갱신한다.
	 */
	private void updateSubscriptionButton() {
		// 유투브 구독 버튼
		boolean isSubscribe = CommonUtil.getYoutubeSubscription(getActivity());
		// A subscribed state shows the cancel drawable, and an unsubscribed one shows the
		// subscribe drawable.
		if (isSubscribe) {
			subscriptionButton.setBackgroundResource(R.drawable.selector_btn_youtube_subscription_cancel);
		} else {
			subscriptionButton.setBackgroundResource(R.drawable.selector_btn_youtube_subscription_ok);
		}
	}
	
	/**
	 * 유투브를 구독한다.
	 * 
	 * @param channelId 채널ID
	 * @param accessToken 액세스토큰
	 */
	private void subscribeYoutube(final String channelId, final String accessToken) {
		// Mode 0 with a channel id is a subscribe request. unsubscribeYoutube uses mode 1 with a
		// subscription id.
		subscriptionTask = new YouTubeSubscriptionDataAsyncTask(getActivity(), 
				0, channelId, accessToken) {
			
			@Override
			protected void onResponseData(String data) {
				// The field is cleared first, so a later onDestroy has nothing left to cancel.
				subscriptionTask = null;
				
				String message = null;
				if (data != null) {
					// Any response that contains "error" is parsed as an error body. An error code
					// of 400 is still recorded as subscribed and reported as success, but no
					// subscription id is stored. Any other code, a missing error object (code
					// stays 0), or invalid JSON records not subscribed.
					if (data.indexOf("error") > -1) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							JSONObject errorObject = jsonObject.optJSONObject("error");
							int code = 0;
							if (errorObject != null) {
								code = errorObject.optInt("code");
							}
							
							if (code == 400) {
								CommonUtil.setYoutubeSubscription(getActivity(), true);
								message = getString(R.string.youtube_subscribe_success);
							} else {
								CommonUtil.setYoutubeSubscription(getActivity(), false);
								message = getString(R.string.youtube_subscribe_fail);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							CommonUtil.setYoutubeSubscription(getActivity(), false);
							message = getString(R.string.youtube_subscribe_fail);
						}
					} else {
						try {
							JSONObject jsonObject = new JSONObject(data);
							// optString returns an empty string when "id" is missing, which counts
							// as failure. A non-empty id saves both the flag and the id, and the
							// unsubscribe path reads that id later.
							String id = jsonObject.optString("id");
							if (id != null && id.length() > 0) {
								CommonUtil.setYoutubeSubscription(getActivity(), true);
								message = getString(R.string.youtube_subscribe_success);
								CommonUtil.setYoutubeSubscriptionId(getActivity(), id);
							} else {
								CommonUtil.setYoutubeSubscription(getActivity(), false);
								message = getString(R.string.youtube_subscribe_fail);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							CommonUtil.setYoutubeSubscription(getActivity(), false);
							message = getString(R.string.youtube_subscribe_fail);
						}
					}
				} else {
					// A null response is treated as a failed subscribe.
					CommonUtil.setYoutubeSubscription(getActivity(), false);
					message = getString(R.string.youtube_subscribe_fail);					
				}
				
				// The button is redrawn from the stored flag on every outcome, after the flag has
				// been written above.
				updateSubscriptionButton();
				
				Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
			}
		};
		subscriptionTask.execute();
	}

	/**
	 * 유투브 구독을 해지한다.
	 * 
	 * @param subscriptionId 구독ID
	 * @param accessToken 액세스토큰
	 */
	private void unsubscribeYoutube(final String subscriptionId, final String accessToken) {
		subscriptionTask = new YouTubeSubscriptionDataAsyncTask(getActivity(), 
				1, subscriptionId, accessToken) {
			
			@Override
			protected void onResponseData(String data) {
				subscriptionTask = null;
				
				// A null response changes nothing: no toast, and the stored flag stays as it was.
				if (data != null) {
					String message = null;
					// Only the exact string "200" counts as success. The stored subscription is
					// cleared whether or not that matched.
					if (data.equals("200")) {
						message = getString(R.string.youtube_subscribe_delete_success);
					} else {
						message = getString(R.string.youtube_subscribe_delete_fail);
					}
					CommonUtil.clearYoutubeSubscription(getActivity());
					updateSubscriptionButton();
					Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
				}
			}
		};
		subscriptionTask.execute();
	}
	
	/**
	 * 임시 파일 용량을 계산한다.
	 */
	private void measureCache() {
		// Placeholder text stays until measureFinished replaces it with the size.
		tempFileSizeText.setText(R.string.temp_file_calculating);
		measureCacheTask = new CNImageFileCache.MeasureCacheTask(getActivity(), this);
		measureCacheTask.execute();
	}

	@Override
	public void measureFinished(boolean isCancelled, long size) {
		// isCancelled is not checked, so the reported size is stored and shown in either case.
		measureCacheTask = null;
		
		this.cacheSize = size;
		showCacheSize(cacheSize);
	}
	
	/**
	 * 캐시 용량을 표시한다.
	 * 
	 * @param size size 용량
	 */
	private void showCacheSize(long size) {
		// Bytes are shown as whole KB with grouping from the default locale. For example,
		// 1,536,000 bytes becomes 1500, shown as "1,500 KB" in an English locale. Sizes from 1 to
		// 1023 bytes also end up as "0 KB" through integer division.
		if (size > 0) {
			int kb = (int)(size / 1024);
			tempFileSizeText.setText(String.format("%,d KB", kb));
		} else {
			tempFileSizeText.setText("0 KB");
		}
	}
	
	/**
	 * 캐시 파일을 삭제한다.
	 */
	private void clearCache() {
		// The loading dialog is created once and reused while it exists. Touching outside it does
		// not cancel it, so its cancel listener only fires for other cancel actions.
		if (cacheSize > 0) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(getActivity());
				loadingDialog.setCanceledOnTouchOutside(false);
				loadingDialog.setOnCancelListener(SettingsFragment.this);
			}
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			// The task receives the loading dialog and reports back through clearFinished.
			clearCacheTask = new CNImageFileCache.ClearCacheTask(getActivity(), this, loadingDialog);
			clearCacheTask.execute();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the loading dialog forwards to whichever cache task is still pending and
		// drops its reference.
		if (measureCacheTask != null) {
			measureCacheTask.onCancel(dialog);
			measureCacheTask = null;
		}
		if (clearCacheTask != null) {
			clearCacheTask.onCancel(dialog);
			clearCacheTask = null;
		}
	}

	@Override
	public void clearFinished(boolean isCancelled, long size) {
		// The dialog is dismissed and released, so the next clear builds a new one.
		clearCacheTask = null;
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
		
		// The cleared byte count is subtracted from the measured total. For example, 2,048,000
		// minus 2,048,000 gives 0, shown as "0 KB". Further clicks then do nothing until
		// measureCache runs again, and that happens only in onCreateView.
		cacheSize -= size;
		showCacheSize(cacheSize);
		// getActivity can be null if the fragment was detached before the clear finished, so the
		// toast is skipped then.
		if (getActivity() != null) {
			Toast.makeText(getActivity(), R.string.temp_file_clearcache_message_ok, Toast.LENGTH_SHORT).show();
		}
	}

}
