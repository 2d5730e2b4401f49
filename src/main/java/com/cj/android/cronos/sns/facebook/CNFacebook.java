/*
 * Facebook client that runs the OAuth login dialog and keeps the access token and expiry in a
 * private SharedPreferences file. It sends Graph or REST calls carrying that token. `authorize2`
 * builds the dialog URL with `CNUtil.encodeUrl` and wraps the caller's listener, so the token is
 * stored before the caller's `onComplete` runs. `request` later reads the stored token back. Every
 * read and write opens the file by the current name, so `setTokenPrefName` must come first for
 * another file to be used.
 */
package com.cj.android.cronos.sns.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;

/**
 * Facebook 클라이언트: 로그인 다이얼로그로 받은 토큰을 preferences 파일에 보관하고,
 * 그 토큰으로 Graph API 와 REST API 를 호출한다.
 */
public class CNFacebook {

	public interface DialogListener {
		public void onComplete(Bundle values);

		public void onFacebookError(CNFacebookError e);

		public void onError(CNDialogError e);

		public void onCancel();
	}

	public static final String REDIRECT_URI = "fbconnect://success";
	protected static final String DIALOG_BASE_URL = "https://m.facebook.com/dialog/";
	protected static final String GRAPH_BASE_URL = "https://graph.facebook.com/";
	protected static final String RESTSERVER_URL = "https://api.facebook.com/restserver.php";

	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";

	private Context context = null;
	private String appId = null;
	private String tokenPrefName = "facebook-session";

	public CNFacebook(Context context, String appId) {
		// Only the application context is kept. `authorize2` takes its own context for showing the
		// dialog.
		this.context = context.getApplicationContext();
		this.appId = appId;
	}

	/**
	 * 토큰을 보관할 preferences 파일명을 설정한다.
	 */
	public void setTokenPrefName(String tokenPrefName) {
		// A null or empty name is ignored, and the previous name ("facebook-session" by default)
		// stays.
		if (!TextUtils.isEmpty(tokenPrefName)) {
			this.tokenPrefName = tokenPrefName;
		}
	}

	private SharedPreferences getPreferences() {
		return context.getSharedPreferences(tokenPrefName, Context.MODE_PRIVATE);
	}

	public String getAccessToken() {
		return getPreferences().getString(TOKEN, null);
	}

	public void setAccessToken(String token) {
		// `commit` writes synchronously on the calling thread, and its result is ignored.
		getPreferences().edit().putString(TOKEN, token).commit();
	}

	/**
	 * @param time 만료 시각 (밀리초), 0 이면 만료 없음
	 */
	public void setAccessExpires(long time) {
		getPreferences().edit().putLong(EXPIRES, time).commit();
	}

	/**
	 * 로그인 다이얼로그를 띄운다. 성공하면 토큰과 만료 시각을 보관하고 listener 의 onComplete 를 부른다.
	 */
	public void authorize2(Context context, String[] permissions, final DialogListener listener) {
		Bundle params = new Bundle();
		params.putString("client_id", appId);
		params.putString("type", "user_agent");
		params.putString("redirect_uri", REDIRECT_URI);
		params.putString("display", "touch");
		// Permissions are joined with commas, for example {"email","user_likes"} gives
		// scope=email,user_likes. With none, no scope parameter is sent.
		if (permissions != null && permissions.length > 0) {
			params.putString("scope", TextUtils.join(",", permissions));
		}
		String url = DIALOG_BASE_URL + "oauth?" + CNUtil.encodeUrl(params);
		new CNFbDialog(context, url, new DialogListener() {
			@Override
			public void onComplete(Bundle values) {
				String token = values.getString(TOKEN);
				// A completed dialog without a token is reported as a Facebook error, nothing is
				// stored, and the caller's `onComplete` is not called.
				if (TextUtils.isEmpty(token)) {
					listener.onFacebookError(new CNFacebookError("Failed to receive access token."));
					return;
				}
				setAccessToken(token);
				String expires = values.getString(EXPIRES);
				// expires_in is seconds from now and is stored as an absolute time in
				// milliseconds, for example "3600" stores now + 3,600,000. "0" or a missing value
				// leaves the stored expiry unchanged, and a non-numeric value throws
				// `NumberFormatException`.
				if (expires != null && !"0".equals(expires)) {
					setAccessExpires(System.currentTimeMillis() + Long.parseLong(expires) * 1000L);
				}
				listener.onComplete(values);
			}

			@Override
			public void onFacebookError(CNFacebookError e) {
				listener.onFacebookError(e);
			}

			@Override
			public void onError(CNDialogError e) {
				listener.onError(e);
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}
		}).show();
	}

	/**
	 * Graph API 의 graphPath 를 호출한다. graphPath 가 null 이면 params 의 "method" 로 REST API 를 호출한다.
	 * @return 응답 본문
	 */
	public String request(String graphPath, Bundle params, String httpMethod) throws IOException {
		// The caller's Bundle is changed in place: format=json is always added, and access_token
		// is added when a token is stored.
		params.putString("format", "json");
		String token = getAccessToken();
		if (!TextUtils.isEmpty(token)) {
			params.putString(TOKEN, token);
		}
		// For example, graphPath "me" is appended to `GRAPH_BASE_URL`. A null graphPath sends
		// everything to the REST server URL.
		String url = (graphPath != null) ? GRAPH_BASE_URL + graphPath : RESTSERVER_URL;
		return CNUtil.openUrl(url, httpMethod, params);
	}
}
