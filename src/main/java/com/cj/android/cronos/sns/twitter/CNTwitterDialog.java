/*
 * Shows a full-screen dialog in which the user signs in to Twitter, then exchanges the OAuth
 * verifier for an access token. onCreate stacks a title bar, a progress bar and a WebView, clears
 * cookies and cache, and loads the authorization URL. TwitterWebViewClient watches navigations: a
 * URL containing "denied" closes the dialog, and a URL containing the manager's callback URL
 * starts an AccessTokenTask with the oauth_verifier query value. That task calls the signpost
 * provider off the UI thread, which leaves the token and secret on the shared consumer. Back on
 * the UI thread, it stores the token, secret, screen name and user id through the manager, tells
 * the listener, and dismisses the dialog.
 */
package com.cj.android.cronos.sns.twitter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cj.android.cronos.log.CNCronosLog;
import com.cj.android.cronos.sns.twitter.CNTwitterManager.OnCNTwitterManagerListener;

import java.net.URLDecoder;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.http.HttpParameters;

/**
 * 트위터 oauth 를 위한 Dialog.
 */
public class CNTwitterDialog extends Dialog {
	/**
	 * One shared parameters object, used for both the root layout and the WebView.
	 */
	private static final FrameLayout.LayoutParams fullScreenLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

	/** 컨텍스트 */
	private Context context = null;

	/** OauthConsumer 객체 */
	private OAuthConsumer consumer = null;

	/** OAuthProvider 객체 */
	private OAuthProvider provider = null;

	/** 메인 레이아웃 */
	private LinearLayout rootLayout = null;

	/** OAuth 처리를 할 웹뷰 */
	private WebView webView = null;

	/** 다이얼로그 타이틀 */
	private TextView titleView = null;

	/** 진행바 */
	private ProgressBar progressBar = null;

	/**
	 * The authorization page; when null, the WebView is created but nothing is loaded.
	 */
	private String url = null;

	/** 리스너 */
	private OnCNTwitterManagerListener listener = null;

	/**
	 * Holds the pending token exchange, so a repeated callback navigation can cancel the earlier
	 * one.
	 */
	private AccessTokenTask accessTokenTask = null;

	/**
	 * Where the credentials are stored; the first constructor uses the singleton, and the second
	 * takes a given manager.
	 */
	private CNTwitterManager twitterManager = null;

	/**
	 * 생성자.
	 */
	public CNTwitterDialog(Context context, OAuthConsumer consumer, OAuthProvider provider, String url, OnCNTwitterManagerListener listener) {
		// The no-title theme, with the custom title TextView added in onCreate, gives a
		// full-screen dialog.
		super(context, android.R.style.Theme_Black_NoTitleBar);
		this.context = context;
		this.consumer = consumer;
		this.provider = provider;
		this.url = url;
		this.listener 	= listener;
		this.twitterManager = CNTwitterManager.getInstance();
	}
	
	/**
	 * 생성자.
	 */
	public CNTwitterDialog(Context context, OAuthConsumer consumer, OAuthProvider provider, String url, OnCNTwitterManagerListener listener, CNTwitterManager twitterManager) {
		super(context, android.R.style.Theme_Black_NoTitleBar);
		this.context = context;
		this.consumer = consumer;
		this.provider = provider;
		this.url = url;
		this.listener 	= listener;
		this.twitterManager = twitterManager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are added top to bottom in call order: title, progress bar, then WebView.
		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		addTitleBar();
		
		addProgressBar();

		setupWebView();

		addContentView(rootLayout, fullScreenLayoutParams);
	}

	/**
	 * 진행바를 추가한다.
	 */
	private void addProgressBar() {
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// The bar is 10 pixels tall; a maximum of 100 matches the 0 to 100 values given to
		// onProgressChanged.
		progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 10));
		progressBar.setMax(100);
		progressBar.setProgress(0);
		rootLayout.addView(progressBar);
	}

	/**
	 * 타이틀바를 추가한다.
	 */
	private void addTitleBar() {

		// requestWindowFeature must be called before any content is added, which is why
		// addTitleBar runs before addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		titleView = new TextView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleView.setLayoutParams(layoutParams);
		titleView.setText("Twitter");
		titleView.setTextColor(Color.WHITE);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setBackgroundColor(0xFF00B9F4);
		titleView.setPadding(6, 4, 4, 4);
		titleView.setCompoundDrawablePadding(6);
		rootLayout.addView(titleView);
	}

	/**
	 *  트위터 로그인 페이지를 로딩할 웹뷰를 생성한다.
	 */
	private void setupWebView() {
		// Removing cookies and clearing the cache means no earlier Twitter session carries over
		// into this sign-in page.
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().removeSessionCookie();
		CookieManager.getInstance().removeAllCookie();

		webView = new WebView(context);
		webView.clearCache(true);	
		webView.setVerticalScrollbarOverlay(true);
		webView.setHorizontalScrollbarOverlay(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new TwitterWebViewClient());
		webView.setWebChromeClient(new TwitterWebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
		
		if(url != null)
			webView.loadUrl(url);
		
		webView.setLayoutParams(fullScreenLayoutParams);

		rootLayout.addView(webView);
	}

	/**
	 * 트위터 인증 페이지를 처리하는 WebViewClient.
	 */
	private class TwitterWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(CNCronosLog.isDebugLevel())
				CNCronosLog.d("url = " + url);
			
			// Checked before decoding. The dialog closes without any listener call, so a refusal
			// reports neither success nor failure.
			if(url.contains("denied")){
				CNTwitterDialog.this.dismiss();
				return false;
			}
			
			// 디코딩에 실패하면 원래 url 로 비교한다.
			String decodeUrl = url;
			try {
				// Decoding lets an encoded callback still match, for example "%3A%2F%2F" becomes
				// "://". If decoding fails, the raw URL is compared.
				decodeUrl = URLDecoder.decode(url, "UTF-8");
			} catch (Exception e) {
				if(CNCronosLog.isDebugLevel())
					e.printStackTrace();
			}
				
			// The WebView is hidden, and true is returned, so the callback page itself is never
			// shown or loaded.
			if (decodeUrl.contains(CNTwitterManager.getInstance().getCallbackUrl())) {

				webView.setVisibility(View.INVISIBLE);
				webView.clearView();
				
				try {
					Uri uri = Uri.parse(url);
					// Read from the raw URL; it is null when the parameter is absent, and it is
					// passed on as is.
					final String oauthVerifier = uri.getQueryParameter("oauth_verifier");
					if(accessTokenTask != null){
						accessTokenTask.cancel(true);
						accessTokenTask = null;
					}
					
					accessTokenTask = new AccessTokenTask(oauthVerifier);
					accessTokenTask.execute();
					
					return true;
					
				} catch (Exception e) {
					// On a parse or start failure the listener hears of it and the dialog closes,
					// then the code falls through to return false.
					if (CNCronosLog.isDebugLevel())
						e.printStackTrace();

					if (listener != null) 
						listener.onCNTwitterOauthFailed();
					
					CNTwitterDialog.this.dismiss();
				}
			}

			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

	/**
	 * 웹뷰에서 호출되어 로딩상태를 보여줄때 사용되는 WebChromeClient.
	 */
	private class TwitterWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
			
			// At 100 the bar is hidden; any lower value shows it again, for example when a new
			// page starts loading.
			if(newProgress >= 100)
				progressBar.setVisibility(View.GONE);
			else
				progressBar.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 억세스 토큰을 요청한다.
	 */
	private class AccessTokenTask extends AsyncTask<Void, Void, HttpParameters> {

		private String verifier = null;
		
		public AccessTokenTask(String verifier) {
			this.verifier = verifier;
		}

		@Override
		protected HttpParameters doInBackground(Void... params) {
			return requestAccessToken(params);
		}

		@Override
		protected void onPostExecute(HttpParameters response) {
			onAccessTokenReceived(response);
		}

		protected HttpParameters requestAccessToken(Void... params) {
			// Without a consumer or provider this returns null, which onAccessTokenReceived
			// reports as a failure.
			if(consumer != null && provider != null){
				try {
					// signpost sets the new token and secret on the consumer; the response
					// parameters carry extra fields such as screen_name and user_id.
					provider.retrieveAccessToken(consumer, verifier);
					return provider.getResponseParameters();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return null;
		}

		protected void onAccessTokenReceived(HttpParameters response) {
			super.onPostExecute(response);

			if (response != null) {
				
				String screenName = response.getFirst("screen_name");
				String user_id = response.getFirst("user_id");

				String token = consumer.getToken();
				String secret = consumer.getTokenSecret();
				
				// The credentials come from the consumer, not from the response. Screen name and
				// user id are optional and are stored only when present.
				if(token != null && secret != null){
					webView.clearView();
					// store token, secret
					twitterManager.setTwitterAccessTokenAndSecret(context, token, secret);
					if(screenName != null)
						twitterManager.setTwitterScreenName(context, screenName);
					
					if(user_id != null)
						twitterManager.setTwitterUSerId(context, user_id);
					
					if (listener != null) 
						listener.onCNTwitterOAuthSuccess();
					
					CNTwitterDialog.this.dismiss();
					
				}else{

					if (listener != null) 
						listener.onCNTwitterOauthFailed();

					CNTwitterDialog.this.dismiss();
				}
			} else {
				// A null response, meaning a failed or impossible exchange, ends the same way as
				// missing credentials: the failure callback, then dismiss.
				if (listener != null)
					listener.onCNTwitterOauthFailed();

				CNTwitterDialog.this.dismiss();
			}
		}

	}
}
