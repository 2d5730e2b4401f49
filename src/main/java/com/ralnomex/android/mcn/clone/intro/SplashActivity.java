/*
 * Fetches app init data at startup and stores it in AppInitDataManager for later screens, then
 * opens MainActivity or shows an update prompt first. MainActivity is opened by a TimerTask built
 * in onCreate. That task is scheduled 500 ms after a successful response, either directly or from
 * the prompt's optional negative button. onStop finishes this screen and onDestroy cancels the
 * timer and the task. A failed response shows an error, and the screen closes after one second.
 */
package com.ralnomex.android.mcn.clone.intro;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;

import com.cj.android.cronos.analytics.CNGoogleAnalytics;
import com.cj.android.cronos.log.CNCronosLog;
import com.cj.android.cronos.utils.CNAppVersion;
import com.ralnomex.android.mcn.clone.R;
import com.ralnomex.android.mcn.clone.base.BaseRequestActivity;
import com.ralnomex.android.mcn.clone.common.AppInitDataManager;
import com.ralnomex.android.mcn.clone.common.dialog.MessageAlertDialog;
import com.ralnomex.android.mcn.clone.main.MainActivity;
import com.ralnomex.android.mcn.youtube.data.api.ApiSetEx;
import com.ralnomex.android.mcn.youtube.data.api.dataparser.CGAppInitDataParser;
import com.ralnomex.android.mcn.youtube.data.api.dataset.CGAppInitDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.result.CGAppInitResultDataSet;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SplashActivity extends BaseRequestActivity {




	/**
	 * Opens MainActivity; it is scheduled only after the init response has been handled.
	 */
	private TimerTask mainTask = null;
	private Timer timer = null;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		this.timer = new Timer();
		this.mainTask = new TimerTask() {
			
			@Override
			public void run() {
				Intent intent = new Intent(SplashActivity.this, MainActivity.class);
				// Clears any activities above an existing MainActivity and passes on the data URI
				// this activity was started with.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setData(getIntent().getData());

				// Zero animation resources give the switch to MainActivity no transition
				// animation.
				ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeCustomAnimation(SplashActivity.this, 0, 0);
				ActivityCompat.startActivity(SplashActivity.this, intent, transitionActivityOptions.toBundle());
			}
		};

		onRequestData();
	}

	@Override
	protected void onResume() {
		super.onResume();

		CNGoogleAnalytics.getInstance().sendScreenName(this, R.xml.app_tracker, 
				getString(R.string.sn_intro));

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on stop keeps the splash out of the back stack once another screen covers it.
		finish();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();


		// Cancelling both keeps a scheduled launch from opening MainActivity after this screen is
		// gone.
		if (this.timer != null) {
			this.timer.cancel();
		}

		if (this.mainTask != null) {
			this.mainTask.cancel();
		}
	}



	@Override
	public int onGetDataAsyncTaskRequestMethod() {
		return 2;
	}

	@Override
	public String onGetDataAsyncTaskRequestUrl() {
		String youtubeUserId = getString(R.string.youtube_user_id);




		return ApiSetEx.getInstance().getCreatorGroupAppInitUrl(youtubeUserId);
	}

	@Override
	public String onGetDataAsyncTaskRequestParameters() {
		return null;
	}

	@Override
	public void onDataAsyncTaskRequestCompleted(JSONObject resultJsonData) {
		if (resultJsonData != null) {
			CNCronosLog.d("mcn", "resultJsonData : "+resultJsonData.toString());
		}


		CGAppInitDataParser parser = new CGAppInitDataParser();

		if (parser != null) {
			CGAppInitResultDataSet resultDataSet = parser.parse(resultJsonData);

			String resultCode = resultDataSet.resultCode;


			// Any result code other than S0000 counts as failure: the error is shown and the
			// screen finishes one second later.
			if (resultCode == null || !resultCode.equals("S0000") || resultDataSet == null) {
				onDataAsyncTaskRequestErrorMessage(getString(R.string.app_init_error));
				
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						finish();
					}
				}, 1000);

				return;
			}
			else {
				final CGAppInitDataSet appInitDataSet = resultDataSet.appInitDataSet;
				
				// The data is stored before any branching, so later screens can read it, as
				// HotStoryFragment does in onCreate.
				AppInitDataManager.getInstance().setAppInitData(this, appInitDataSet);
				if (appInitDataSet.updateVisibleYN.equals("Y")) {
					
					String strLocalVer = CNAppVersion.getAppVersion(this);
					String strLatestVer = appInitDataSet.appVer;
					
					
					int localVer = 100;
					int latestVer = 100;
					
					try {
						// Versions are compared as integers with the dots removed: local 1.2.3
						// becomes 123 and latest 1.3.0 becomes 130, so an update is offered. If
						// either fails to parse, both become 100 and no prompt appears.
						localVer = Integer.parseInt(strLocalVer.replace(".", ""));
						latestVer = Integer.parseInt(strLatestVer.replace(".", ""));
					} catch (Exception e) {
						e.printStackTrace();
						localVer = 100;
						latestVer = 100;
					}
					
					
					if (latestVer > localVer) {
						
						DialogInterface.OnClickListener negativeListener = null;
						
						// Only an update whose updateForceYN is "N" gets a negative button, which
						// dismisses the dialog and continues to MainActivity. Any other value
						// leaves only the install choice.
						if (appInitDataSet.updateForceYN.equals("N")) {
							
							negativeListener = new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									dialog.dismiss();
									
									timer.schedule(mainTask, 500);
								}
							};
						}
						

						MessageAlertDialog.showSimpleAlertMessage(this, 
								appInitDataSet.updateTitle, 
								appInitDataSet.updateMessage, 
								
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The positive button opens the install URL and closes the
										// splash without starting MainActivity.
										Uri uri = Uri.parse(appInitDataSet.updateInstallUrl);
										Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(intent);
										finish();
									}
								}, 
								negativeListener);
					}
					else {
						timer.schedule(mainTask, 500);
					}
					
				}
				else {
					timer.schedule(mainTask, 500);
				}

			}


		}
	}
}
