/*
 * Wraps a LeviVideoPlayer surface in a frame of overlay controls: a percent-based seek bar, a
 * play/pause button, a music-stream volume bar, a title bar, a rotating loading image, a thumbnail
 * and an error message. Player callbacks (loading, before playback, tick, completion, error)
 * update these views, while taps and seek-bar drags call back into the player. The view is itself
 * the Runnable posted to hide the control pane after five seconds; separate lazily built runnables
 * hide the volume bar and the system navigation. The flags mIsSeeking, mIsVolumeControlling and
 * mIsUserPaused stop those timers and lifecycle calls from undoing what the user is doing. Call
 * setVideoUrl before playVideo or onActivityResume, because both do nothing without a non-empty
 * URL.
 */
package com.ralnomex.android.leviplayer.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnomex.android.leviplayer.R;
import com.ralnomex.android.leviplayer.common.ImageDownloader;
import com.ralnomex.android.leviplayer.common.util.NetworkUtil;
import com.ralnomex.android.leviplayer.common.util.Util;
import com.ralnomex.android.leviplayer.player.LeviVideoPlayer;
import com.ralnomex.android.leviplayer.widget.SeekBarEx;

/**
 * Acts as the listener for clicks, player events and both SeekBarEx bars; its run() method is the
 * delayed task that hides the control pane.
 */
public class LeviPlayerVideoView extends FrameLayout implements View.OnClickListener, LeviVideoPlayer.OnLeviPlayerEventListener, SeekBarEx.OnSeekBarExEventListener, Runnable {
	/**
	 * Milliseconds between postHidingControlPane and run() hiding the pane.
	 */
	protected final int PANE_INVISIBLE_INTERVAL = 5000;
	/**
	 * Milliseconds before the volume bar hides itself after being shown or released.
	 */
	protected final int VOLUME_INVISIBLE_INTERVAL = 3000;

	protected LeviVideoPlayer mVideoPlayer = null;
	protected LeviPlayerAdView mPlayerAdView = null;

	protected SeekBarEx mSeekBar = null;
	protected TextView mTextCurPlayTime = null;
	protected TextView mTextVideoDuration = null;
	protected ImageView mButtonPlay = null;
	protected ImageView mImageThumbnail = null;
	protected View mLayoutTitleBar = null;

	protected AudioManager mAudioManager = null;
	protected View mLayoutVolumeBar = null;
	protected Runnable mRunnableVolumeHide = null;
	protected SeekBarEx mVolumeBar = null;
	protected ImageView mButtonVolume = null;
	protected boolean mIsVolumeControlling = false;
	/**
	 * Icon last applied to the volume button, so setImageResource runs only when the icon changes;
	 * -1 matches no drawable, so the first update always sets one.
	 */
	protected int mVolumeButtonResourceId = -1;

	protected View mLayoutLoading = null;
	protected ImageView mImageLoading = null;
	protected Animation mLoadingAnimation = null;
	protected View mLayoutControlPane = null;

	/**
	 * Set only by a play-button pause; keeps onActivityResume from resuming. Cleared by a
	 * play-button resume or by releasing the seek bar.
	 */
	protected boolean mIsUserPaused = false;
	/**
	 * True while the position bar is dragged; tick updates and the pane auto-hide are skipped
	 * meanwhile.
	 */
	protected boolean mIsSeeking = false;
	/**
	 * Makes onLeviPlayerError show its message once; reset by playVideo and
	 * onLeviPlayerBeforePlayback.
	 */
	protected boolean mIsErrorRaised = false;

	protected boolean mIsSeekable = true;
	/**
	 * Marks that seeking was turned off only because the player reported no positive duration, so
	 * a later positive duration can turn it back on; any direct setSeekable call clears it.
	 */
	private boolean mIsSeekableSuspended = false;
	protected boolean mIsSystemUiNavigationHide = false;
	/**
	 * Set when the system reports the navigation hidden, so showControlButtons can skip its
	 * second, delayed hide request.
	 */
	protected boolean mIsCalledSystemUIHide = false;

	protected Runnable mRunnableSystemUiHide = null;
	protected String mVideoUrl = null;

	/**
	 * Playback cap in milliseconds; -1, or any value not above zero, means no cap.
	 */
	protected int mMaxDuration = -1;

	public LeviPlayerVideoView(Context context) {
		super(context);
		initView(context);
	}

	public LeviPlayerVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@SuppressLint("NewApi")
	protected void initView(Context context) {
		// Inflating with attachToRoot true adds the layout as children of this view, which the
		// findViewById calls below need.
		LayoutInflater.from(context).inflate(R.layout.levi_player_video_view, this, true);
		// Lets the view take focus in touch mode, which it needs to receive the key events handled
		// in onKeyDown and onKeyUp.
		super.setFocusableInTouchMode(true);

		mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

		View layoutMain = findViewById(R.id.levi_player_main);
		layoutMain.setOnClickListener(this);

		mLayoutControlPane = findViewById(R.id.levi_player_control_pane);
		mLayoutControlPane.setOnClickListener(this);

		mPlayerAdView = (LeviPlayerAdView) findViewById(R.id.levi_player_ad_view);

		mSeekBar = (SeekBarEx) findViewById(R.id.levi_player_seek_bar);
		// The position bar works in percent (0 to 100) and stays disabled until
		// onLeviPlayerStartPlayback enables it.
		mSeekBar.setMax(100);
		mSeekBar.setProgress(0);
		mSeekBar.setSecondaryProgress(0);
		mSeekBar.setOnSeekBarChangeListener(this);
		mSeekBar.setEnabled(false);

		mTextCurPlayTime = (TextView) findViewById(R.id.levi_player_text_cur_time);
		mTextVideoDuration = (TextView) findViewById(R.id.levi_player_text_duration);

		mButtonPlay = (ImageView) findViewById(R.id.levi_player_button_play);
		mButtonPlay.setOnClickListener(this);

		mImageThumbnail = (ImageView) findViewById(R.id.levi_player_thumbnail);
		mImageThumbnail.setVisibility(View.GONE);

		mLayoutTitleBar = findViewById(R.id.levi_player_layout_title);

		mLayoutVolumeBar = findViewById(R.id.levi_player_layout_volume_bar);

		mVolumeBar = (SeekBarEx) findViewById(R.id.levi_player_volume_bar);
		// The volume bar uses the music stream's own range, so its progress can go straight to
		// setStreamVolume.
		mVolumeBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		mVolumeBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		mVolumeBar.setOnSeekBarChangeListener(this);

		mButtonVolume = (ImageView) findViewById(R.id.levi_player_button_volume);
		mButtonVolume.setOnClickListener(this);

		// Runs after the volume bar has its progress, because the icon is chosen from that
		// progress.
		updateVolumeButton();

		mLayoutLoading = findViewById(R.id.levi_player_layout_loading);
		mLayoutLoading.setVisibility(View.GONE);

		mImageLoading = (ImageView) findViewById(R.id.levi_player_image_loading);

		// Spins around its own centre, one turn per 800 ms, without end; show/hideLoadingImage
		// start and clear it.
		mLoadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mLoadingAnimation.setRepeatCount(Animation.INFINITE);
		mLoadingAnimation.setInterpolator(new LinearInterpolator());
		mLoadingAnimation.setDuration(800);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			this.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// When the system bars come back, the flag is reset and the pane is toggled
					// through onHandleControlPane.
					if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
						mIsCalledSystemUIHide = false;
						updateVolumeButton();
						onHandleControlPane();

					} else if (visibility == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
						mIsCalledSystemUIHide = true;
					}
				}
			});
		}

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.levi_player_surface_view);
		surfaceView.setOnClickListener(this);

		// The player is built last, so every view it may call back into already exists.
		mVideoPlayer = new LeviVideoPlayer(super.getContext());
		mVideoPlayer.init(surfaceView, this);
	}


	/**
	 * set the maximum playback time value. It should be less than duration
	 *
	 * @param sec
	 */
	public void setMaxDuration(int sec) {
		mMaxDuration = sec * 1000;
	}

	public boolean isSeekable() {
		return mIsSeekable;
	}

	/**
	 * Clears mIsSeekableSuspended so an explicit choice is not reversed by
	 * onLeviPlayerBeforePlayback; a null thumb removes the drag handle.
	 */
	public void setSeekable(boolean isSeekable) {
		mIsSeekable = isSeekable;
		mIsSeekableSuspended = false;

		if (mIsSeekable) {
			mSeekBar.setThumb(super.getResources().getDrawable(R.drawable.levi_player_selector_btn_scroll));
		} else {
			mSeekBar.setThumb(null);
		}
	}

	/**
	 * set url to the draw thumbnail image.
	 * 
	 * @param url
	 */
	public void setThumbnailUrl(String url) {
		// Null or empty URLs are ignored; the thumbnail stays hidden while the download runs.
		if (url != null && url.length() > 0) {
			ImageDownloader imageDownloader = new ImageDownloader();
			imageDownloader.download(super.getContext(), url, new ImageDownloader.OnLeviPlayerImageDownloaderEventListener() {
				@Override
				public void onLeviPlayerImageDownloaderDownloading() {
					mImageThumbnail.setVisibility(View.GONE);
				}

				@SuppressLint("NewApi")
				@Override
				public void onLeviPlayerImageDownloaderDownloaded(Bitmap bitmap) {
					if (bitmap != null) {
						mImageThumbnail.setImageDrawable(new BitmapDrawable(getContext().getResources(),bitmap));
						// If the download finishes after playback has started, the thumbnail stays
						// hidden so it does not cover the video; onLeviPlayerPlayingCompleted
						// shows it later.
						if (!mVideoPlayer.isPlaying()) {
							mImageThumbnail.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		}
	}

	public void setTitle(String title) {
		if (title != null && title.length() > 0) {
			TextView textTitle = (TextView) findViewById(R.id.levi_player_title);
			textTitle.setText(title);
			textTitle.setVisibility(View.VISIBLE);
		}
	}

	public void setSubTitle(String title) {
		if (title != null && title.length() > 0) {
			TextView textTitle = (TextView) findViewById(R.id.levi_player_sub_title);
			textTitle.setText(title);
			textTitle.setVisibility(View.VISIBLE);
		}
	}

	public void showCloseButton(OnClickListener clickListener) {
		View backButton = findViewById(R.id.levi_player_button_back);
		backButton.setOnClickListener(clickListener);
		backButton.setVisibility(View.VISIBLE);

		findViewById(R.id.levi_player_button_back_empty).setVisibility(View.VISIBLE);
	}

	/**
	 * set default close(back button) listener to call finish().
	 */
	public void showCloseButton() {
		showCloseButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs the view's context to be an Activity; any other context makes this cast
				// throw ClassCastException.
				Activity activity = (Activity)LeviPlayerVideoView.super.getContext();
				activity.finish();
			}
		});
	}

	public LeviPlayerAdView getAdView() {
		return mPlayerAdView;
	}

	public void setVideoUrl(String url) {
		mVideoUrl = url;
	}

	/**
	 * set the start player position
	 * 
	 * @param position
	 */
	public void setStartPosition(int position) {
		mVideoPlayer.setStartPosition(position);
	}

	/**
	 * Both values are in milliseconds; updatePlayTimeText ignores values that are not positive and
	 * leaves that text unchanged.
	 */
	public void initPlayTime(int duration) {
		updatePlayTimeText(duration, mTextVideoDuration);
		updatePlayTimeText(0, mTextCurPlayTime);
	}

	private boolean hasHour(int duration) {
		// For example, 3,600,000 ms divides to 1 and counts as having an hour; 3,599,999 ms
		// divides to 0 and does not.
		return ((duration / (60 * 60 * 1000)) > 0);
	}

	/**
	 * get the maximum duration if set, otherwise the duration of the video
	 * 
	 * @return
	 */
	public int getDuration() {
		if (mMaxDuration > 0) {
			return mMaxDuration;
		} else {
			return mVideoPlayer.getDuration();
		}
	}

	public void playVideo() {
		// Resets the error flag and both time labels and shows the controls before handing the URL
		// to the player.
		if (mVideoUrl != null && mVideoUrl.length() > 0) {
			mIsErrorRaised = false;
			mTextCurPlayTime.setText("00:00");
			mTextVideoDuration.setText("00:00");
			showControlButtons(true);
			mVideoPlayer.setVideoUrl(mVideoUrl);
			mVideoPlayer.play();
		}
	}

	public boolean isPlaying() {
		return mVideoPlayer.isPlaying();
	}


	// Lifecycle...
	public void onActivityResume() {
		if (mVideoPlayer.hasVideoUrl()) {
			// Resumes in place only when the player is prepared with the same URL; a changed or
			// unprepared URL restarts playback through playVideo.
			if (mVideoPlayer.isReadyToPlay() && mVideoPlayer.isSameUrl(mVideoUrl)) {
				// A pause the user chose with the play button survives the activity coming back.
				if (!mVideoPlayer.isPlaying() && !mIsUserPaused) {
					mVideoPlayer.resume();
					postHidingControlPane();
				}
				updatePlayButton();
			} else {
				playVideo();
			}
		} else {
			playVideo();
		}
	}

	public void onActivityPause() {
		// Pauses without setting mIsUserPaused, so onActivityResume continues playback afterwards.
		if (mVideoPlayer.isPlaying()) {
			mVideoPlayer.pause();
			cancelHidingControlPane();
		}
		updatePlayButton();
	}

	private boolean isControlPaneVisible() {
		return mLayoutControlPane.getVisibility() == View.VISIBLE;
	}

	protected void postHidingControlPane() {
		// Posts this view; run() hides the pane unless a bar is being dragged.
		postDelayed(this, PANE_INVISIBLE_INTERVAL);
	}

	private void cancelHidingControlPane() {
		removeCallbacks(this);
	}

	@SuppressLint("NewApi")
	protected void showControlButtons(boolean isVisible) {
		if (isVisible) {
			// Showing the pane cancels any pending request to hide the navigation.
			if (mRunnableSystemUiHide != null) {
				cancelHidingSystemUi();
			}
			mLayoutControlPane.setVisibility(View.VISIBLE);
			mLayoutTitleBar.setVisibility(View.VISIBLE);

			updateVolumeButton();
		} else {
			if (mIsSystemUiNavigationHide) {
				// Asks at once to hide the navigation and, if the system has not yet reported it
				// hidden, asks again after one second with the same runnable.
				postHidingSystemUi(0);
				if (!mIsCalledSystemUIHide) {
					postHidingSystemUi(1000);
				}
			}
			mLayoutControlPane.setVisibility(View.GONE);
			mLayoutTitleBar.setVisibility(View.GONE);

			// Also hides the volume bar and cancels its pending hide.
			setVolumeBarVisible(false);
		}
	}


	public void setSystemUiNavigationHide(boolean isSystemUiNavigationHide) {
		mIsSystemUiNavigationHide = isSystemUiNavigationHide;
	}

	public void stop() {
		if (mVideoPlayer.isPlaying()) {
			mVideoPlayer.stop();
		}
	}
	// ...Lifecycle

	private void updatePlayButton() {
		if (mVideoPlayer.isPlaying()) {
			mButtonPlay.setImageResource(R.drawable.levi_player_selector_btn_pause);
		} else {
			mButtonPlay.setImageResource(R.drawable.levi_player_selector_btn_play);
		}
	}


	// handle the player view
	protected void onHandleControlPane() {
		// Before showing, a stale hide request is removed; a new one is posted only while playing,
		// so the pane stays up while paused.
		if (isControlPaneVisible()) {
			showControlButtons(false);
		} else {
			cancelHidingControlPane();
			showControlButtons(true);
			if (mVideoPlayer.isPlaying()) {
				postHidingControlPane();
			}
		}
	}

	/**
	 * Subclasses return true to consume a surface tap before the default pane toggle.
	 */
	protected boolean onLeviPlayerSurfaceViewClick() {
		return false;
	}

	/**
	 * Subclasses return true to consume a main-layout tap before the default pane toggle.
	 */
	protected boolean onLeviPlayerMainViewClick() {
		return false;
	}


	// Volume bar
	protected void postHidingVolumeBar() {
		// The runnable is built once, so cancelHidingVolumeBar can remove the same instance that
		// was posted.
		if (mRunnableVolumeHide == null) {
			mRunnableVolumeHide = new Runnable() {
				@Override
				public void run() {
					if (mLayoutVolumeBar.getVisibility() == View.VISIBLE) {
						setVolumeBarVisible(false);
					}
				}
			};
		}
		postDelayed(mRunnableVolumeHide, VOLUME_INVISIBLE_INTERVAL);
	}

	protected void cancelHidingVolumeBar() {
		if (mRunnableVolumeHide != null) {
			removeCallbacks(mRunnableVolumeHide);
		}
	}

	private void toggleVolumeBar() {
		if (mLayoutVolumeBar.getVisibility() != View.VISIBLE) {
			cancelHidingVolumeBar();
			setVolumeBarVisible(true);
			postHidingVolumeBar();
		} else {
			setVolumeBarVisible(false);
		}
	}

	protected void updateVolumeButton() {
		// Reads the bar's progress rather than the stream, so callers must sync the bar first;
		// progress 0 shows the muted icon.
		if (mVolumeBar.getProgress() == 0) {
			if (mVolumeButtonResourceId != R.drawable.levi_player_selector_btn_sound_off) {
				mVolumeButtonResourceId = R.drawable.levi_player_selector_btn_sound_off;
				mButtonVolume.setImageResource(R.drawable.levi_player_selector_btn_sound_off);
			}
		} else {
			if (mVolumeButtonResourceId != R.drawable.levi_player_selector_btn_sound_on) {
				mVolumeButtonResourceId = R.drawable.levi_player_selector_btn_sound_on;
				mButtonVolume.setImageResource(R.drawable.levi_player_selector_btn_sound_on);
			}
		}
	}

	private void setVolumeBarVisible(boolean visible) {
		if (visible) {
			// Re-reading the stream on show picks up volume changes made while the bar was hidden.
			if (mLayoutVolumeBar.getVisibility() != View.VISIBLE) {
				mLayoutVolumeBar.setVisibility(View.VISIBLE);
				mVolumeBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			}
		} else {
			cancelHidingVolumeBar();

			if (mLayoutVolumeBar.getVisibility() == View.VISIBLE) {
				mLayoutVolumeBar.setVisibility(View.GONE);
			}
		}
	}

	protected void tooglePlay() {
		// Makes the same prepared-and-same-URL check as onActivityResume, but toggles playback and
		// records the pause as the user's own.
		if (mVideoPlayer.hasVideoUrl()) {
			if (mVideoPlayer.isReadyToPlay() && mVideoPlayer.isSameUrl(mVideoUrl)) {
				if (mVideoPlayer.isPlaying()) {
					mIsUserPaused = true;
					mVideoPlayer.pause();
					cancelHidingControlPane();
				} else {
					mIsUserPaused = false;
					mVideoPlayer.resume();
					postHidingControlPane();
				}
				updatePlayButton();
			} else {
				playVideo();
			}
		} else {
			playVideo();
		}
	}


	// override interfaces

	@Override
	public void onClick(final View v) {
		final int viewId = v.getId();
		// The pane has a click listener, so taps on it are consumed here and do not reach the
		// views beneath it.
		if (viewId == R.id.levi_player_control_pane) {
			// nothing to do
		} else if (viewId == R.id.levi_player_surface_view) { // handle only if ready to play
			// The subclass hook runs first; taps before the player is ready do not toggle the
			// pane.
			if (!onLeviPlayerSurfaceViewClick() && mVideoPlayer.isReadyToPlay()) {
				onHandleControlPane();
			}
		} else if (viewId == R.id.levi_player_main) { // handle only if ready to play
			if (!onLeviPlayerMainViewClick() && mVideoPlayer.isReadyToPlay()) {
				onHandleControlPane();
			}
		} else if (viewId == R.id.levi_player_button_volume) {
			toggleVolumeBar();
		} else if (viewId == R.id.levi_player_button_play) {
			tooglePlay();
		}
	}

	protected void release() {
		mVideoPlayer.release();
	}

	/**
	 * Splits milliseconds into parts, e.g. 3,725,000 ms gives 3725 s, which is 1 h and 125 s,
	 * which is 2 min 5 s, shown as "1:02:05"; 65,000 ms shows "01:05". Zero or negative values
	 * leave the text unchanged.
	 */
	private void updatePlayTimeText(int playTime, TextView textTime) {
		if (playTime > 0) {
			int hour = 0;
			int minute = 0;
			int second = 0;

			int sec = playTime / 1000;
			if (sec >= 3600) {
				hour = sec / 3600;
				sec = sec % 3600;
			}
			if (sec >= 60) {
				minute = sec / 60;
				sec = sec % 60;
			}
			if (sec < 60) {
				second = sec;
			}

			if (hour > 0) {
				textTime.setText(String.format("%d:%02d:%02d", hour, minute, second));
			} else {
				textTime.setText(String.format("%02d:%02d", minute, second));
			}
		}
	}

	private void updatePlayProgress(int curPlayTime, int maxDuration) {
		// Clamps the time to the limit before showing it; for example, 45,000 of 90,000 ms sets
		// the bar to 50 percent.
		if (maxDuration > 0 && curPlayTime > maxDuration) {
			curPlayTime = maxDuration;
		}
		updatePlayTimeText(curPlayTime, mTextCurPlayTime);

		if (maxDuration > 0) {
			final int percent = (curPlayTime * 100) / maxDuration;
			if (mSeekBar != null) {
				mSeekBar.setProgress(percent);
			}
		}
	}


	/*
	 * System ui related: for api level 16 or higher
	 */
	@SuppressLint("NewApi")
	private void postHidingSystemUi(long delayMillis) {
		// The runnable is always built, but it is posted only on API 16 or higher, where the
		// navigation flag exists.
		if (mRunnableSystemUiHide == null) {
			mRunnableSystemUiHide = new Runnable() {
				@Override
				public void run() {
					setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
				}
			};
		}
		// for api level 16 or higher
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			postDelayed(mRunnableSystemUiHide, delayMillis);
		}
	}

	private void cancelHidingSystemUi() {
		// showControlButtons calls this only once the runnable exists.
		removeCallbacks(mRunnableSystemUiHide);
	}
	// ...System ui related

	// Implements Runnable
	@Override
	public void run() {
		// The pane stays visible while either bar is dragged; the matching stop-tracking callback
		// posts the hide again.
		if (!mIsSeeking && !mIsVolumeControlling) {
			showControlButtons(false);
		}
	}

	// Implements OnLeviPlayerEventListener
	@Override
	public boolean onLeviPlayerError(MediaPlayer mp, int what, int extra) {
		// Only the first error after playVideo or onLeviPlayerBeforePlayback is shown, and nothing
		// is shown if the activity is finishing. A playing video is stopped with a playback error;
		// otherwise a network type of -1 picks the connection message and any other type picks the
		// no-video message.
		if (!mIsErrorRaised) {
			mIsErrorRaised = true;

			if (!Util.isActivityFinishing(super.getContext())) {
				hideLoadingImage();
				TextView textMessage = (TextView) findViewById(R.id.levi_player_text_message);

				if (mVideoPlayer.isPlaying()) {
					mVideoPlayer.stop();
					textMessage.setText(R.string.levi_player_error_msg_playing_error);
				} else {
					final int networkType = NetworkUtil.getActiveNetworkType(super.getContext());
					if (networkType == -1) {
						// no active network connection
						textMessage.setText(R.string.levi_player_error_msg_failed_connect_network);
					} else {
						textMessage.setText(R.string.levi_player_error_msg_no_video);
					}
				}
				View messageLayout = findViewById(R.id.levi_player_layout_text_message);
				messageLayout.setVisibility(View.VISIBLE);
			}
		}
		// Returns false in every case; what the player does with that value is up to
		// LeviVideoPlayer.
		return false;
	}

	/**
	 * show the loading image and start animation
	 */
	public void showLoadingImage() {
		// The visibility check keeps a repeated call from restarting the animation.
		if (mLayoutLoading.getVisibility() != View.VISIBLE) {
			mLayoutLoading.setVisibility(View.VISIBLE);
			mImageLoading.startAnimation(mLoadingAnimation);
		}
	}

	/**
	 * hide the loading image and stop animation
	 */
	public void hideLoadingImage() {
		if (mLayoutLoading.getVisibility() == View.VISIBLE) {
			mLayoutLoading.setVisibility(View.GONE);
			mImageLoading.clearAnimation();
		}
	}

	@Override
	public void onLeviPlayerLoading() {
		showLoadingImage();
		// The play button stays disabled until onLeviPlayerStartPlayback enables it again.
		mButtonPlay.setEnabled(false);
	}

	@Override
	public void onLeviPlayerLoadingCompleted() {
		mImageThumbnail.setVisibility(View.GONE);
		hideLoadingImage();
	}

	@Override
	public void onLeviPlayerSurfaceCreated() {
	}

	@Override
	public void onLeviPlayerSurfaceDestroyed() {
	}

	@Override
	public void onLeviPlayerBeforePlayback(int videoDuration) {
		postHidingControlPane();
		mIsErrorRaised = false;

		// A duration of zero or less disables seeking; mIsSeekableSuspended is set after
		// setSeekable(false), because that call clears it.
		if(videoDuration <= 0) {
			mSeekBar.setEnabled(false);
			if (mIsSeekable) {
				setSeekable(false);
				mIsSeekableSuspended = true;
			}
		} else {
			if (mIsSeekableSuspended) {
				setSeekable(true);
			}
			// With a cap, the label shows the shorter time, e.g. a 30,000 ms cap on a 120,000 ms
			// video shows "00:30".
			if(mMaxDuration > 0 && mMaxDuration < videoDuration) {
				videoDuration = mMaxDuration;
			}
		}
		final boolean hasHour = hasHour(videoDuration);
		updatePlayTimeText(videoDuration, mTextVideoDuration);
		// Sets the current-time label to the hour format so it matches the duration label.
		if (hasHour && mTextCurPlayTime != null) {
			mTextCurPlayTime.setText("0:00:00");
		}
	}

	@Override
	public void onLeviPlayerBufferingUpdate(int percent) {
		if (mSeekBar != null) {
			// Buffering uses the same 0 to 100 scale as the position bar.
			mSeekBar.setSecondaryProgress(percent);
		}
	}

	@Override
	public void onLeviPlayerInitPlaying() {
		mIsSeeking = false;

		if (mSeekBar != null) {
			mSeekBar.setProgress(0);
			mSeekBar.setSecondaryProgress(0);
		}
	}

	@Override
	public void onLeviPlayerPlayingCompleted(int duration) {
		// When the player is ready, the bar is filled, the final time shown, the play icon
		// restored and the controls shown; otherwise the controls hide. A downloaded thumbnail is
		// shown again in either case.
		if (mVideoPlayer.isReadyToPlay()) {
			if (mSeekBar != null) {
				mSeekBar.setProgress(100);
			}

			updatePlayProgress(duration, duration);
			mButtonPlay.setImageResource(R.drawable.levi_player_selector_btn_play);
			showControlButtons(true);
		} else {
			showControlButtons(false);
		}

		if (mImageThumbnail.getDrawable() != null) {
			mImageThumbnail.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLeviPlayerStartPlayback() {
		mButtonPlay.setEnabled(true);
		updatePlayButton();

		if (mSeekBar != null) {
			mSeekBar.setEnabled(mIsSeekable);
		}

	}

	@Override
	public void onLeviPlayerTick(int milliSeconds, int duration) {
		if (!mIsSeeking) {
			// With a cap, reaching it pauses, rewinds to 0 and runs completion handling with the
			// cap as duration; e.g. a 30,000 ms cap stops at the first tick at or past 30,000.
			if (mMaxDuration > 0) {
				updatePlayProgress(milliSeconds, mMaxDuration);

				if (mMaxDuration > 0 && milliSeconds >= mMaxDuration) {
					mVideoPlayer.pause();
					mVideoPlayer.seekTo(0); // rewind
					onLeviPlayerPlayingCompleted(mMaxDuration);
				}
			} else {
				updatePlayProgress(milliSeconds, duration);
			}
		}
	}

	@Override
	public void onLeviPlayerPause() {
	}

	@Override
	public void onLeviPlayerResume() {
		// Hides the thumbnail that completion may have shown.
		mImageThumbnail.setVisibility(View.GONE);
	}

	public void resizeVideoView(int width, int height) {
		if (mVideoPlayer != null) {
			mVideoPlayer.resizeVideoView(width, height);
		}
	}

	// SeekBarEx.OnSeekBarExEventListener
	@Override
	public void onSeekBarExStartTrackingTouch(SeekBarEx seekbar) {
		// Orientation 0 marks the position bar; any other value is treated as the volume bar.
		// Dragging the position bar pauses playback and keeps the pane up.
		if (seekbar.getOrientation() == 0) {
			mIsSeeking = true;
			if (mVideoPlayer != null) {
				mVideoPlayer.pause();
				updatePlayButton();
			}
			cancelHidingControlPane();
		} else {
			mIsVolumeControlling = true;
			cancelHidingControlPane();
			cancelHidingVolumeBar();
		}
	}

	@Override
	public void onSeekBarExProgressChanged(SeekBarEx seekbar, int progress, boolean fromUser) {
		if (fromUser) {
			if (seekbar.getOrientation() == 0) {
				if (mVideoPlayer != null) {
					// Only the label follows the drag, e.g. a 200,000 ms duration at 25 percent
					// shows "00:50"; the seek itself happens on release.
					final int progressTime = Math.max(0, getDuration() * progress / 100);
					updatePlayTimeText(progressTime, mTextCurPlayTime);
				}
			} else {
				// Flag 0 changes the volume without the system volume UI.
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				updateVolumeButton();
			}
		}
	}

	@Override
	public void onSeekBarExStopTrackingTouch(SeekBarEx seekbar) {
		if (seekbar.getOrientation() == 0) {
			if (mVideoPlayer != null) {
				final int progress = seekbar.getProgress();
				final int progressTime = Math.max(0, getDuration() * progress / 100);
				// Seeks before resuming and clears any user pause, so releasing the bar always
				// continues playback and restarts the pane timer.
				mVideoPlayer.seekTo(progressTime);

				mIsSeeking = false;
				mIsUserPaused = false;
				postHidingControlPane();
				mVideoPlayer.resume();
				updatePlayButton();
			}
		} else {
			// Restarts both the volume-bar and pane hide timers that were cancelled when dragging
			// began.
			mIsVolumeControlling = false;
			postHidingVolumeBar();
			postHidingControlPane();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				// Syncs the bar and icon with the music stream; returning false leaves the key
				// event unconsumed.
				mVolumeBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
				updateVolumeButton();
				break;

			default:
				break;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				// Syncs again on release, as on key down, and also leaves the event unconsumed.
				mVolumeBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
				updateVolumeButton();
				break;

			default:
				break;
		}
		return false;
	}
}
