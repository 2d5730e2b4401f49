/*
 * Activity that shows a full-screen WebView and loads the URL passed in the weburl intent extra.
 * onCreate builds a vertical layout holding only the WebView. LoadingURL turns on JavaScript,
 * geolocation and automatic windows before loading the page. A navigation to closeWeb: finishes
 * the activity, and onDestroy clears the cache and destroys the WebView.
 */
package com.dorretec.android.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class AlertNotiView  extends Activity
{
	// 광고노티 웹뷰 객체
	private WebView webView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		LinearLayout ContentLayout = new LinearLayout(this);
		LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0);
		ContentLayout.setGravity(Gravity.CENTER);
		ContentLayout.setLayoutParams(layParams);
		ContentLayout.setOrientation(LinearLayout.VERTICAL);
		
		webView = new WebView(this);
		webView.setLayoutParams(layParams);
		ContentLayout.addView(webView);
		
		setContentView(ContentLayout);

		
		String strUrl = getIntent().getStringExtra("weburl");
		// A missing or empty extra leaves the WebView blank.
		if( strUrl != null && strUrl.length() > 0) 
		{
			LoadingURL(strUrl);
		}
	}
	
	@Override
    protected void onDestroy() 
	{
		super.onDestroy();
		
		if(webView != null)
		{
			// true also deletes the cache files on disk, not only the in-memory cache.
			webView.clearCache(true);
			webView.destroy();
		}
	}

	/**
	 * 해당 URL 호출하는 함수
	 * @param strURL
	 */
	@SuppressLint("SetJavaScriptEnabled")
    public void LoadingURL(String strURL )
	{
		webView.clearView();
		// Colour 0 is fully transparent, so the layout behind shows until the page draws.
		webView.setBackgroundColor(0);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollbarOverlay(true);
		

		/* Geolocation Permission 부여 */
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLoadsImagesAutomatically(true);

		webView.setWebViewClient(new WebViewClient() 
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) 
			{
				if(url != null && url.length() > 0)
				{
					// Matches only the exact URL closeWeb:, in any letter case; a page uses it to
					// close this activity.
					if(url.equalsIgnoreCase("closeWeb:") )
					{
						finish();
						return false;
					}
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		// MyWebChromeClient overrides nothing, so the default WebChromeClient behaviour applies.
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.loadUrl(strURL);
	}

	public class MyWebChromeClient extends WebChromeClient 
	{
	}
}
