/*
 * Runs the Google OAuth authorization-code sign-in for YouTube inside a WebView and exchanges the
 * returned code for tokens. onCreate builds the consent URL and loads it. The WebViewClient
 * catches the redirect to CALLBACK_URL: a code either stores authCode and calls onRequestData, or
 * a toast is shown and the screen closes. The overrides at the end supply the URL, method and form
 * body of the token request and handle its JSON reply, saving tokens through YouTubeLoginManager.
 * authCode is shared state, so it must be set before onRequestData is called.
 */
package com.ralnomex.android.mcn.clone.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cj.android.cronos.analytics.CNGoogleAnalytics;
import com.cj.android.cronos.log.CNCronosLog;
import com.ralnomex.android.mcn.clone.R;
import com.ralnomex.android.mcn.clone.base.BaseRequestFragmentActivity;
import com.ralnomex.android.mcn.youtube.data.api.ApiSetEx;
import com.ralnomex.android.mcn.youtube.data.api.dataparser.GoogleAccountsOAuthTokenDataParser;
import com.ralnomex.android.mcn.youtube.data.api.dataset.result.GoogleAccountsOAuthTokenResultDataSet;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class YouTubeLoginActivity extends BaseRequestFragmentActivity
{
	private Toolbar toolbar 				= null;
	private WebView webView 				= null;
	private ProgressBar progressBar = null;
	private boolean codeRequested 		= false;
	private String authCode 				= null;
	
	/**
	 * Keeps the bar in step with page loading, and hides it only once the page reports 100
	 * percent.
	 */
	WebChromeClient webChromeClient = new WebChromeClient()
	{
		
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			progressBar.setProgress(newProgress);
			if(newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
		
	};
	
	private WebViewClient webViewClient = new WebViewClient()
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
		}
		
		
		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
		}
		
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Returning true stops the WebView from opening the localhost callback itself; the
			// bundled completion page is loaded in its place.
			if(url.startsWith(YouTubeLoginManager.CALLBACK_URL)) {
				webView.loadUrl(YouTubeLoginManager.COMPLETE_HTML);
				try {
					// 권한 부여 완료할 때 url
					if(url.indexOf("code=") != -1) {
						// Only the first callback carrying a code starts the token request; any
						// later one is ignored for the life of this activity.
						if(codeRequested == false) {
							codeRequested = true;
							authCode = parseAuthCode(url);
							onRequestData();
						}
					} else {	// 권한 부여 취소하거나 실패할 때 url
						Toast.makeText(YouTubeLoginActivity.this, R.string.youtube_login_fail, Toast.LENGTH_LONG).show();
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
		
	};
	
	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youtube_login);
		
		toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.youtube_login);
		
		webView = (WebView)findViewById(R.id.web_view);
		progressBar = (ProgressBar)findViewById(R.id.progress_bar);
		
		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(webViewClient);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setSaveFormData(false);
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		webView.setHorizontalScrollBarEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setInitialScale(1);
		
		// Values are joined without URL encoding; response_type=code asks for an authorization
		// code and access_type=offline also asks for a refresh token.
		String authURL = "https://accounts.google.com/o/oauth2/auth" + "?" +
							  	 			"client_id=" 		+ YouTubeLoginManager.CLIENT_ID + "&" +
							  	 			"redirect_uri=" 	+ YouTubeLoginManager.CALLBACK_URL + "&" +
							  	 			"scope=" 			+ YouTubeLoginManager.SCOPE + "&" +
							  	 			"response_type=" 	+ "code" + "&" +
							  	 			"access_type=" 		+ "offline";
		webView.loadUrl(authURL);
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		CNGoogleAnalytics.getInstance().sendScreenName(this, R.xml.app_tracker, getString(R.string.youtube_login));
	}
	
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Passing 0 for both animations closes the screen without a transition.
		overridePendingTransition(0, 0);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The toolbar's up arrow goes through onBackPressed so it closes the screen the same way,
		// with no animation.
		switch(item.getItemId()) {
				case android.R.id.home : {
					onBackPressed();
					break;
				}
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	private String parseAuthCode(String url)
	{
		return url.substring(YouTubeLoginManager.CALLBACK_URL.length() + "?code=".length(), url.length());
	}


	/**
	 * Form body for the token exchange; it relies on authCode having been set by the redirect
	 * handler before onRequestData ran.
	 */
	@Override
	public String onGetDataAsyncTaskRequestParameters()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("code=").append(authCode);
		sb.append("&client_id=").append(YouTubeLoginManager.CLIENT_ID);
		sb.append("&client_secret=").append(YouTubeLoginManager.CLIENT_SECRET);
		sb.append("&redirect_uri=").append(YouTubeLoginManager.CALLBACK_URL);
		sb.append("&grant_type=").append(YouTubeLoginManager.AUTHORIZTIONCODE);
		
		return sb.toString();
	}


	/**
	 * On a parsed reply the access token is saved and RESULT_OK is set with a success message.
	 * Otherwise RESULT_CANCELED is set with a failure message. Either way the activity closes.
	 */
	@Override
	public void onDataAsyncTaskRequestCompleted(JSONObject resultJsonData)
	{
		GoogleAccountsOAuthTokenDataParser parser = new GoogleAccountsOAuthTokenDataParser();
		
		if(parser != null) {
			GoogleAccountsOAuthTokenResultDataSet dataSet = parser.parse(resultJsonData);
			if(dataSet != null)
			{
				int expiresIn = dataSet.googleAccountsOAuthTokenDataSet.expiresIn;
				String tokenType = dataSet.googleAccountsOAuthTokenDataSet.tokenType;
				String accessToken = dataSet.googleAccountsOAuthTokenDataSet.accessToken;
				String refreshToken = dataSet.googleAccountsOAuthTokenDataSet.refreshToken;
				
				CNCronosLog.d("mcn", "expiresIn : " + expiresIn);
				CNCronosLog.d("mcn", "tokenType : " + tokenType);
				YouTubeLoginManager.setAccessToken(this, accessToken);
				// The stored refresh token is replaced only when the reply includes one, so an
				// earlier one is kept otherwise.
				if(refreshToken != null) {
					YouTubeLoginManager.setRefreshToken(this, refreshToken);
				}
				
				Intent it = new Intent();
				it.putExtra("message", getString(R.string.youtube_login_success));
				setResult(RESULT_OK, it);
			}else
			{
				Intent it = new Intent();
				it.putExtra("message", getString(R.string.youtube_login_fail));
				setResult(RESULT_CANCELED, it);
			}
			
			// finish is delayed by 500 ms and called from the Timer's own thread, not the UI
			// thread.
			Timer timer = new Timer();
			TimerTask task = new TimerTask()
			{
				
				@Override
				public void run()
				{
					finish();
				}
			};
			timer.schedule(task, 500);
		}
	}


	@Override
	public int onGetDataAsyncTaskRequestMethod()
	{
		return 1;
	}


	@Override
	public String onGetDataAsyncTaskRequestUrl()
	{
		return ApiSetEx.getInstance().getGoogleAccountsOAuthTokenUrl();
	}
	
	
}
