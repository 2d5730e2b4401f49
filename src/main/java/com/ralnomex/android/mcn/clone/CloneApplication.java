/*
 * Application base that sets up logging, the API environment, the image cache and push
 * registration at startup, then keeps a saved YouTube access token fresh. A Timer fires 500 ms
 * after onCreate and then hourly. When a token is already saved, it starts an MCNDataAsyncTask
 * with this object as callback, so the task reads URL, method, body and headers from the onGet
 * methods here. A successful reply reaches onDataAsyncTaskRequestCompleted, which parses it and
 * stores the new access token; failures are only logged. Subclasses choose log level, live or dev
 * API and cache directory.
 */
package com.ralnomex.android.mcn.clone;

import android.app.Application;

import com.cj.android.cronos.analytics.CNGoogleAnalytics;
import com.cj.android.cronos.download.CNImageFileCache;
import com.cj.android.cronos.gcm.CNGCMManager;
import com.cj.android.cronos.gcm.CNGCMUtils;
import com.cj.android.cronos.log.CNCronosLog;
import com.ralnomex.android.mcn.asynctask.MCNDataAsyncTask;
import com.ralnomex.android.mcn.asynctask.callback.MCNDataAsyncTaskCallback;
import com.ralnomex.android.mcn.clone.login.YouTubeLoginManager;
import com.ralnomex.android.mcn.youtube.data.api.ApiSetEx;
import com.ralnomex.android.mcn.youtube.data.api.dataparser.GoogleAccountsOAuthTokenDataParser;
import com.ralnomex.android.mcn.youtube.data.api.dataset.result.GoogleAccountsOAuthTokenResultDataSet;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public abstract class CloneApplication extends Application implements MCNDataAsyncTaskCallback {

	protected abstract boolean isLogLevelDebug();
	protected abstract boolean isApiLive();
	protected abstract String getCloneCacheDir();

	// 토큰을 얻기위한 Asynctask
	private MCNDataAsyncTask dataTask = null;

	// 타이머 리스너
	private Timer timer = null;
	/**
	 * Kept so onTerminate can cancel it together with the timer.
	 */
	private TimerTask timerTask = null;

	@Override
	public void onCreate() {
		super.onCreate();

		// 로그레벨을 설정합니다.
		if (isLogLevelDebug()) {
			CNCronosLog.setLogLevel(2);
		} else {
			CNCronosLog.setLogLevel(5);
		}

		// API 서버를 Live 혹은 Dev 로 설정합니다.
		if (isApiLive()) {
			ApiSetEx.getInstance().setIsLive(true);
		} else {
			ApiSetEx.getInstance().setIsLive(false);
		}

		String cachePath = getCloneCacheDir();
		// A null or empty directory makes the one-argument overload be used instead.
		if (cachePath != null && cachePath.length() > 0) {
			CNImageFileCache.getInstance(getApplicationContext(), cachePath);
		} else {
			CNImageFileCache.getInstance(getApplicationContext());
		}

		// GCM 서비스 등록합니다.
		CNGCMManager gcmManager = CNGCMManager.getInstance();
		// Registration runs only when CNGCMUtils reports GCM use for this app; sender id and app
		// key come from string resources.
		if (CNGCMUtils.getInstance().isGCMUse(this)) {
			String senderId = getString(R.string.sender_id);
			String pushAppKey = getString(R.string.push_app_key);
			gcmManager.requestRegisterGCM(getApplicationContext(), senderId, pushAppKey);
		}

		// 저장된 엑세스 토큰이 있으면 타이머 호출 후 엑세스 토큰을 업데이트 합니다.
		timer = new Timer();
		// The check runs on the Timer's own thread, not the main thread.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				String accessToken = YouTubeLoginManager.getAccessToken(getApplicationContext());
				// No refresh is sent until a token has been saved, so an app with no login makes
				// no token requests.
				if (accessToken != null && accessToken.length() > 0) {
					requestAccessToken();
				}
			}
		};
		// 앱 실행 500ms 후 처음 호출하고, 이후 1시간 마다 타이머를 호출합니다.
		timer.schedule(timerTask, 500, 1000 * 60 * 60);

	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		if (dataTask != null) {
			if (!dataTask.isCancelled()) {
				dataTask.cancel(true);
				dataTask = null;
			}
		}

		if (timer != null) {
			timer.cancel();
		}

		if (timerTask != null) {
			timerTask.cancel();
		}

		CNGoogleAnalytics.getInstance().dispatch(this.getApplicationContext());
	}


	@Override
	public void onDataAsyncTaskRequestCompleted(JSONObject resultJsonData) {
		GoogleAccountsOAuthTokenDataParser parser = new GoogleAccountsOAuthTokenDataParser();
		if (parser != null) {
			GoogleAccountsOAuthTokenResultDataSet resultDataSet = parser.parse(resultJsonData);

			// A null result, such as a reply the parser cannot read, leaves the saved token
			// unchanged.
			if (resultDataSet != null) {
				int expiresIn = resultDataSet.googleAccountsOAuthTokenDataSet.expiresIn;
				String tokenType = resultDataSet.googleAccountsOAuthTokenDataSet.tokenType;
				String accessToken = resultDataSet.googleAccountsOAuthTokenDataSet.accessToken;

				CNCronosLog.d("mcn", "expiresIn : " + expiresIn);
				CNCronosLog.d("mcn", "tokenType : " + tokenType);

				// Only the access token is written; expiresIn and tokenType are just logged, and
				// the refresh token stays as saved.
				YouTubeLoginManager.setAccessToken(getApplicationContext(), accessToken);
			}
		}
	}

	@Override
	public void onDataAsyncTaskPreRequest() {
	}

	@Override
	public void onDataAsyncTaskCancelRequest() {
	}

	@Override
	public String onGetDataAsyncTaskRequestParameters() {
		StringBuilder sb = new StringBuilder();

		// Builds a form-style body for an OAuth refresh grant: client credentials, the saved
		// refresh token, and grant_type=refresh_token.
		sb.append("client_id=").append("YOUR_CLIENT_ID");
		sb.append("&client_secret=").append("YOUR_CLIENT_SECRET");
		sb.append("&refresh_token=").append(YouTubeLoginManager.getRefreshToken(this));
		sb.append("&grant_type=").append("refresh_token");

		return sb.toString();
	}

	@Override
	public int onGetDataAsyncTaskRequestMethod() {
		return 1;
	}

	@Override
	public HashMap<String, String> onGetDataAsyncTaskRequestHeaders() {
		// No extra headers are sent with the token request.
		return null;
	}

	@Override
	public String onGetDataAsyncTaskRequestUrl() {
		return ApiSetEx.getInstance().getGoogleAccountsOAuthTokenUrl();
	}

	@Override
	public void onDataAsyncTaskRequestError(int errorNumber) {
		// Numeric errors from the base task are only logged.
		CNCronosLog.d("mcn", "errorNumber : " + errorNumber);
	}

	@Override
	public void onDataAsyncTaskRequestErrorMessage(String errorMessage) {
		if (errorMessage != null && errorMessage.length() > 0) {
			CNCronosLog.d("mcn", "errorMessage : " + errorMessage);
		}
	}

	/**
	 * OAuth2.0 서버에 리프레쉬 토큰으로 새 엑세스 토큰을 요청합니다.
	 */
	private void requestAccessToken() {
		// Each call replaces dataTask, so only the latest task is held for onTerminate to cancel.
		dataTask = new MCNDataAsyncTask(this, this);
		dataTask.execute();
	}

}
