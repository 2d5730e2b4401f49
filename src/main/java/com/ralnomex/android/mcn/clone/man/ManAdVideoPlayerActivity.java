/*
 * Plays one full-screen video ad through ManVideoPlayer and closes as soon as the player reports
 * an outcome. The app id comes from server init data, falling back to a string resource when it is
 * null or empty. Lifecycle and back events are forwarded to the player. Both callbacks finish the
 * activity for the codes they list.
 */
package com.ralnomex.android.mcn.clone.man;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import com.cj.android.cronos.log.CNCronosLog;
import com.ralnomex.android.mcn.clone.R;
import com.ralnomex.android.mcn.clone.base.BaseActivity;
import com.ralnomex.android.mcn.clone.common.AppInitDataManager;
import com.ralnomex.android.mcn.youtube.data.api.dataset.CGAppInitDataSet;
import com.dorretec.android.view.ManVideoPlayer;
import com.dorretec.android.view.ManVideoPlayerErrorListener;
import com.dorretec.android.view.ManVideoPlayerListener;

public class ManAdVideoPlayerActivity extends BaseActivity implements ManVideoPlayerErrorListener, ManVideoPlayerListener {
	private ManVideoPlayer player = null;
	private boolean active = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_man_ad_video_player);

		final CGAppInitDataSet appInitDataSet = AppInitDataManager.getInstance().getAppInitData(this);
		String manAdID = appInitDataSet.manAdID;
		if (manAdID == null || "".equals(manAdID)) {
			manAdID = getString(R.string.man_app_id);
		}

		player = (ManVideoPlayer) findViewById(R.id.mezzo_ad_player);
		// Listeners are attached before showAd so the first result or error from this request
		// reaches this activity.
		player.initalize(manAdID, getString(R.string.man_video_window_id));
		player.setManVideoPlayerListner(this);
		player.setManVideoPlayerErrorListner(this);
		player.setVideoMode(1);
		player.showAd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// active becomes false in onPause and is never set back, so the player's onResume is
		// forwarded on every resume after the first pause but not on the first resume after
		// onCreate.
		if (!active && player != null) {
			player.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		active = false;
		if (player != null) {
			player.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.onDestory();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		if (player != null) {
			player.onBackPressed();
		}
	}

	@Override
	public void onManPlayerReceive(View view, int recvCode) {
		// Each listed code ends the activity, whether an error (negative codes) or a normal end
		// such as complete, skip, ad click, incoming call or other. Any unlisted code is only
		// logged, and the ad screen stays open.
		CNCronosLog.e("mcn", "recvCode : " + recvCode);

		switch (recvCode) {
			case -100:
				CNCronosLog.e("mcn", "NETWORK_ERROR");
				finish();
				break;

			case -200:
				CNCronosLog.e("mcn", "MAN_SERVER_ERROR");
				finish();
				break;

			case -300:
				CNCronosLog.e("mcn", "MAN_API_TYPE_ERROR");
				finish();
				break;

			case -400:
				CNCronosLog.e("mcn", "MAN_APP_ID_ERROR");
				finish();
				break;

			case -500:
				CNCronosLog.e("mcn", "MAN_WINDOW_ID_ERROR");
				finish();
				break;

			case -600:
				CNCronosLog.e("mcn", "MAN_ID_BAD");
				finish();
				break;

			case -700:
				CNCronosLog.e("mcn", "MAN_ID_NO_AD");
				finish();
				break;

			case 3:
				CNCronosLog.d("mcn", "MAN_PLAYER_ADCLICK");
				finish();
				break;

			case 4:
				CNCronosLog.d("mcn", "MAN_PLAYER_INCOMING_CALL");
				finish();
				break;

			case 2:
				CNCronosLog.d("mcn", "MAN_PLAYER_SKIP");
				finish();
				break;

			case 1:
				CNCronosLog.d("mcn", "MAN_PLAYER_COMPLETE");
				finish();
				break;

			case -1:
				CNCronosLog.d("mcn", "MAN_PLAYER_FINISH_OTHER_REASON");
				finish();
				break;


		}
	}

	@Override
	public void onError(MediaPlayer mp, int errorCode, int extra) {
		CNCronosLog.e("mcn", "errorCode : " + errorCode);

		// Only the seven listed negative codes finish the activity; any other playback error code
		// is logged and the screen stays open.
		switch (errorCode) {
			case -100:
				finish();
				break;

			case -200:
				finish();
				break;

			case -300:
				finish();
				break;

			case -400:
				finish();
				break;

			case -500:
				finish();
				break;

			case -600:
				finish();
				break;

			case -700:
				finish();
				break;
		}
	}

}
