/*
 * Activity that loads the ad page named in its launching Intent into a WebView and treats each
 * finished touch as a click. The click handler opens the click URL only in one case and then
 * broadcasts the outcome. A FINISH broadcast closes the screen, and `onDestroy` unregisters that
 * receiver.
 */
package com.dorretec.android.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * 전면 광고 화면. weburl 을 보여주고, 터치하면 ca_type/click_url 에 따라 이동하며
 * 그 결과를 FLICKER 방송(opr_type: -1 다음, -3 실패)으로 알린다. FINISH 방송을 받으면 닫힌다.
 */
public class InterstitialView extends Activity {
	private BroadcastReceiver finishReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.loadUrl(getIntent().getStringExtra("weburl"));
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					onAdClick();
				}
				// Returning true consumes every touch, so the page itself never gets taps or
				// scrolls.
				return true;
			}
		});
		setContentView(webView);

		finishReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(finishReceiver, new IntentFilter("com.dorretec.android.action.FINISH"));
	}

	private void onAdClick() {
		String clickUrl = getIntent().getStringExtra("click_url");
		// Starts as failure (-3) and becomes -1 only after the view Intent is started. Any other
		// ca_type, or a null or empty click_url, broadcasts -3.
		int operationType = -3;
		if ("1".equals(getIntent().getStringExtra("ca_type")) && clickUrl != null && clickUrl.length() > 0) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)));
			operationType = -1;
		}
		Intent flicker = new Intent("com.dorretec.android.action.FLICKER");
		flicker.putExtra("opr_type", operationType);
		sendBroadcast(flicker);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and reset make the receiver unregister only once. `unregisterReceiver`
		// throws for a receiver that is not registered.
		if (finishReceiver != null) {
			unregisterReceiver(finishReceiver);
			finishReceiver = null;
		}
	}
}
