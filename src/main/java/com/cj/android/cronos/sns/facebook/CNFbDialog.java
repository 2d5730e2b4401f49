package com.cj.android.cronos.sns.facebook;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class CNFbDialog extends Dialog {
	
	/**
	 * Shared by the container and the WebView so both fill the space they are placed in.
	 */
	static final FrameLayout.LayoutParams fillLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT);

	private String           url;
	private CNFacebook.DialogListener   listener;
	private LinearLayout     container;
	private WebView         webView;
	private TextView  titleView;
	private ProgressBar      progressBar = null;
	
	public CNFbDialog(final Context context,String url,CNFacebook.DialogListener listener) {
		super(context, android.R.style.Theme_Black_NoTitleBar);
		this.url = url;
		this.listener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		
		// Views are stacked in call order inside the vertical container: title on top, then the
		// progress bar, then the WebView.
		initTitleBar();
		initProgressBar();
		initWebView();
		addContentView(container, fillLayoutParams);
	}
	
	@SuppressLint("InlinedApi")
	private void initProgressBar() {
		progressBar = new ProgressBar(this.getContext(),null,android.R.attr.progressBarStyleHorizontal);
		// Full width and a fixed height of 10 pixels.
		progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,10));
		// Max of 100 matches the 0 to 100 range that onProgressChanged reports.
		progressBar.setMax(100);
		progressBar.setProgress(0);
		
		container.addView(progressBar);
	}

	private void initTitleBar() {
		// Must run before addContentView in onCreate, because Android rejects window feature
		// requests once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		titleView = new TextView(getContext());
		titleView.setText("Facebook");
	    titleView.setTextColor(Color.WHITE);
	    titleView.setTypeface(Typeface.DEFAULT_BOLD);
	    titleView.setBackgroundColor(0xff6d84b4);
		titleView.setPadding(6, 4, 4, 4);
		titleView.setCompoundDrawablePadding(6);
		container.addView(titleView);
	}
	
	/**
	 * Facebook Dialog Create WebView.
	 * Call Android SDK Interface
	 */
	private void initWebView() {
		CookieSyncManager.createInstance(getContext());
		
		// Removing cookies and clearing the cache makes the page load without any earlier session
		// state.
		CookieManager.getInstance().removeSessionCookie();
		CookieManager.getInstance().removeAllCookie();
		
		webView = new WebView(getContext());
		
		webView.clearCache(true);
		webView.clearHistory();
		webView.setVerticalScrollbarOverlay(true);
		webView.setHorizontalScrollbarOverlay(true);
		
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		
		webView.setWebViewClient(new DialogWebViewClient());
		webView.setWebChromeClient(new WebChromeProgressClient());
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		webView.setLayoutParams(fillLayoutParams);

		container.addView(webView);
	}
	
	/**
	 * 프로그레스 바 처리를 위한 WebChromeClient
	 */
	private class WebChromeProgressClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
			// For example, 40 keeps the bar visible at 40 percent, and 100 hides it.
			if (newProgress >= 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * WebViewClient Listener
	 *
	 */
	private class DialogWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = true;
			Log.d("Facebook-WebView", "Redirect URL received");
			if (url.startsWith("fbconnect://success")) {
				Bundle values = CNUtil.parseUrl(url);

				// The "error" parameter takes precedence, and "error_type" is read only when
				// "error" is absent.
				String error = values.getString("error");
				if (error == null) {
					error = values.getString("error_type");
				}

				if (error == null) {
					listener.onComplete(values);
				} else if (error.equals("access_denied") || error.equals("OAuthAccessDeniedException")) {
					listener.onCancel();
				} else {
					listener.onFacebookError(new CNFacebookError(error));
				}
				CNFbDialog.this.dismiss();
			} else if (url.startsWith("fbconnect://cancel")) {
				listener.onCancel();
				CNFbDialog.this.dismiss();
			} else if (url.contains("touch")) {
				result = false;
			} else {
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			return result;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load failure ends the dialog, so the listener gets exactly this error and no
			// later completion from this page.
			listener.onError(new CNDialogError(description, errorCode, failingUrl));
			CNFbDialog.this.dismiss();
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d("Facebook-WebView", "Webview loading URL: " + url);
			super.onPageStarted(view, url, favicon);
			progressBar.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The page title replaces the "Facebook" label only when it is non-empty; otherwise
			// the previous text stays.
			String title = webView.getTitle();
			if (title != null && title.length()>0) {
				titleView.setText(title);
			}
			progressBar.setVisibility(View.GONE);
		}
	}
}
