/*
 * Plays one video URL through an Android MediaPlayer that draws into a caller-supplied
 * SurfaceView, and reports each stage to an OnLeviPlayerEventListener. init registers this object
 * as the surface callback. surfaceCreated sets surfaceReady and calls play(), which runs only when
 * a surface is ready and a URL is set; it resets state, builds a fresh MediaPlayer and prepares it
 * asynchronously. onPrepared records the duration, starts playback and seeks to the saved
 * startPosition. While playing, the object posts itself on the SurfaceView every 500 ms to send
 * tick events. startPosition is shared by pause, surfaceDestroyed, onCompletion and onPrepared, so
 * playback continues at the same point after the surface is recreated.
 */
package com.ralnomex.android.leviplayer.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.ralnomex.android.leviplayer.common.LeviPlayerLog;
import com.ralnomex.android.leviplayer.common.util.NetworkUtil;

/**
 * LeviVideoPlayer
 * 동영상 재생을 담당하는 클래스
 */
public class LeviVideoPlayer
implements MediaPlayer.OnBufferingUpdateListener
, MediaPlayer.OnCompletionListener
, MediaPlayer.OnErrorListener
, MediaPlayer.OnPreparedListener
, MediaPlayer.OnVideoSizeChangedListener
, SurfaceHolder.Callback
, Runnable
{

	/**
	 * 일정 시간(ms)마다 콜백해주는 periodic interval.
	 */
	private final int tickIntervalMs = 500;

	/**
	 * Read only by getNetworkType.
	 */
	private Context context = null;

	private MediaPlayer mediaPlayer = null;

	private SurfaceView surfaceView = null;

	private SurfaceHolder surfaceHolder = null;

	/**
	 * 0 means no fitting box has been set; resizeVideoView sets these, or the first
	 * onVideoSizeChanged copies the SurfaceView's size into them.
	 */
	private int customWidth = 0;
	private int customHeight = 0;

	/**
	 * Reported by onVideoSizeChanged and reset to 0 by cleanup; applyVideoLayout does nothing
	 * while either one is 0.
	 */
	private int videoWidth = 0;
	private int videoHeight = 0;

	/**
	 * duration is in ms, taken in onPrepared and 0 before that; startPosition is the ms offset to
	 * seek to after the next prepare.
	 */
	private int duration = 0;
	private int startPosition = 0;
	/**
	 * True only from onPrepared until the next cleanup or surfaceDestroyed; pause, resume and
	 * isPlayCompleted do nothing while it is false.
	 */
	private boolean prepared = false;
	private boolean surfaceReady = false;
	/**
	 * Set once playback has been started for the current play(); cleared by cleanup.
	 */
	private boolean playbackStarted = false;

	private String videoUrl = null;
	private OnLeviPlayerEventListener eventListener = null;

	public LeviVideoPlayer(Context context) {
		this.context = context;
	}

	/**
	 *
	 * @param sufaceView
	 * @param listener
	 */
	public void init(SurfaceView sufaceView, OnLeviPlayerEventListener listener) {
		// The listener is stored even when the same view is passed again, so it can be replaced
		// without registering the surface callbacks twice.
		eventListener = listener;
		if (sufaceView == null || surfaceView == sufaceView) {
			return;
		}

		//SurfaceView 를 지정함.
		surfaceView = sufaceView;
		surfaceView.setVisibility(View.VISIBLE);

		// Detaches from the previous holder, so that surface's create and destroy events no longer
		// drive this player.
		if (surfaceHolder != null) {
			surfaceHolder.removeCallback(this);
		}
		surfaceHolder = surfaceView.getHolder();
		if (surfaceHolder != null) {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	public int getDuration() {
		return duration;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public boolean isPlaying() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			return true;
		}
		return false;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public boolean hasVideoUrl() {
		return (videoUrl != null && videoUrl.length() > 0);
	}

	public boolean isReadyToPlay() {
		return prepared;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	/**
	 * 현재 네트워크 연결상태를 반환한다.
	 * @return
	 */
	public int getNetworkType() {
		return NetworkUtil.getActiveNetworkType(context);
	}

	/**
	 * 일시 중지를 시킨다.
	 */
	public void pause() {
		// Before prepare this sends no event and saves no position.
		if (prepared) {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
				// Saved even when the player was already paused, so a later play() seeks back to
				// this point.
				startPosition = mediaPlayer.getCurrentPosition();

				if (eventListener != null) {
					eventListener.onLeviPlayerPause();
				}
			}

			cancelUpdateTickInterval();
		}
	}

	public boolean isPlayCompleted() {
		// Compares position with the player's own duration, not the cached field.
		if (prepared && mediaPlayer != null && mediaPlayer.getCurrentPosition() >= mediaPlayer.getDuration()) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * 일시 중지된 영상의 재생을 이어나갈 때 사용한다.
	 */
	public void resume() {
		if (prepared) {
			if (mediaPlayer != null) {
				if (!mediaPlayer.isPlaying()) {
					mediaPlayer.start();
					updateTickInterval();

					if (eventListener != null) {
						eventListener.onLeviPlayerResume();
					}
				}
			}
			else {
				//mediaPlayer == null
				play();
			}
		}
	}

	/**
	 * Tick 콜백 등록
	 */
	protected void updateTickInterval() {
		// Schedules only while playing, so the tick chain started here and continued by run() ends
		// on its own once playback pauses or ends.
		if (mediaPlayer != null && mediaPlayer.isPlaying() && surfaceView != null) {
			surfaceView.postDelayed(this, tickIntervalMs);
		}
	}

	/**
	 * Tick 콜백 해제
	 */
	protected void cancelUpdateTickInterval() {
		if (surfaceView != null) {
			surfaceView.removeCallbacks(this);
		}
	}

	/**
	 * 동영상 재생 시작시 내부 변수들 초기화
	 */
	protected void cleanup() {
		// startPosition is kept, so the new player continues at the saved offset; this sends
		// onLeviPlayerInitPlaying right after onLeviPlayerLoading.
		cancelUpdateTickInterval();
		videoWidth = 0;
		videoHeight = 0;
		duration = 0;
		prepared = false;
		playbackStarted = false;

		if (eventListener != null) {
			eventListener.onLeviPlayerInitPlaying();
		}
	}

	/**
	 * release
	 * 미디어 플레이어 종료
	 */
	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}

	public boolean isSameUrl(String url) {
		return (videoUrl != null && videoUrl.compareTo(url) == 0);
	}

	public void setVideoUrl(String url) {
		videoUrl = url;
	}

	public void setStartPosition (int startPosition) {
		// Negative values are ignored and the previous offset is kept.
		if (startPosition >= 0) {
			this.startPosition = startPosition;
		}
	}

	public void play() {

		// Either check can fail on the first call; because surfaceCreated calls play() again, a
		// URL set before the surface exists starts playing once the surface arrives.
		if (!surfaceReady || !hasVideoUrl()) {
			return;
		}

		if (eventListener != null) {
			eventListener.onLeviPlayerLoading();
		}

		try {

			//내부 변수들 초기화.
			cleanup();

			//MediaPlayer Release
			release();

			//setOnVideoSizeChangedListener를 통해서 정의되지 않은 크기를 내부 비디오 객체에서 받기 전까지,
			//custom이 전체 화면인 경우 전체 화면을 채워버리게 된다.
			//따라서 custom size가 없을 경우 full size를 보여주게 한다.
			if (customWidth == 0) {
				surfaceView.setLayoutParams(new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
			}

			mediaPlayer = new MediaPlayer();
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setDataSource(videoUrl);
			// Returns at once; playback continues in onPrepared. A failure in any step above is
			// logged and reported through onLeviPlayerError.
			mediaPlayer.prepareAsync();
		}
		catch (Exception e) {
			if (LeviPlayerLog.isErrorLevel()) {
				LeviPlayerLog.e(getClass().getName(), "Play Exception", e);
			}
			if (eventListener != null) {
				// mediaPlayer may be null here if the failure happened before the new player was
				// created.
				eventListener.onLeviPlayerError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The next play() starts from the beginning instead of the end.
		startPosition = 0;

		if (eventListener != null) {
			eventListener.onLeviPlayerPlayingCompleted(duration);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		duration = mp.getDuration();

		if (eventListener != null) {
			eventListener.onLeviPlayerLoadingCompleted();
		}

		if (eventListener != null) {
			eventListener.onLeviPlayerBeforePlayback(duration);
		}

		startPlayback();
		// Example: paused at 42000 ms, surface destroyed and recreated; play() rebuilds the player
		// and this seeks to 42000 after start.
		if (startPosition > 0) {
			mediaPlayer.seekTo(startPosition);
		}

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (eventListener != null) {
			eventListener.onLeviPlayerBufferingUpdate(percent);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		if (eventListener != null) {
			eventListener.onLeviPlayerSurfaceCreated();
		}

		// Set before play(), which would otherwise return at once.
		surfaceReady = true;

		play();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		// pause and resume do nothing until the new player is prepared.
		prepared = false;

		if (mediaPlayer != null) {
			// Saved before release so the next surfaceCreated, which calls play(), resumes here.
			// A paused or finished player already holds its resume point.
			if (mediaPlayer.isPlaying()) {
				startPosition = mediaPlayer.getCurrentPosition();
			}
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		cancelUpdateTickInterval();

		if (eventListener != null) {
			eventListener.onLeviPlayerSurfaceDestroyed();
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		videoWidth = width;
		videoHeight = height;

		// The first size report takes the SurfaceView's current size as the fitting box, and later
		// reports reuse that same box.
		if (customWidth == 0) {
			customWidth = surfaceView.getWidth();
		}
		if (customHeight == 0) {
			customHeight = surfaceView.getHeight();
		}

		applyVideoLayout(customWidth, customHeight);

		// Only after onPrepared, and only if playback has not started yet. A size report before
		// prepare only lays out the view.
		if (prepared && videoWidth > 0 && !playbackStarted) {
			startPlayback();
		}
	}

	private void startPlayback() {
		if (surfaceHolder != null && mediaPlayer != null) {

			// Start video
			playbackStarted = true;
			mediaPlayer.start();
			updateTickInterval();

			if (eventListener != null) {
				eventListener.onLeviPlayerStartPlayback();
			}
		}
	}

	@Override
	public void run() {
		// Posted by updateTickInterval; it sends one tick and posts the next only while the player
		// is playing.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {

				int currentTime = mediaPlayer.getCurrentPosition();

				if (eventListener != null) {
					eventListener.onLeviPlayerTick(currentTime, duration);
				}

				//Loop..
				updateTickInterval();
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (LeviPlayerLog.isErrorLevel()) {
			LeviPlayerLog.e(getClass().getName(), "what: " + what + " extra: " + extra);
		}

		if (eventListener != null) {
			eventListener.onLeviPlayerError(mp, what, extra);
		}

		// Returning true tells MediaPlayer the error is handled, so onCompletion is not called
		// afterwards; the listener's own return value is ignored.
		return true;
	}

	/**
	 * Converts a 0–100 percent into ms. Example: duration 200000 and progress 25 give 50000; 0 is
	 * returned before prepare or for progress ≤ 0.
	 */
	public int getProgressValueToTime(int progress) {
		if (progress <= 0 || duration <= 0) {
			return 0;
		}

		return (int)(duration * progress / 100);
	}

	public void seekTo(int msec) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(msec);
		}
	}

	/**
	 * Fits the video into the box with its aspect ratio kept, centered. Example: box 1080x1920,
	 * video 1920x1080: wRatio 0.5625 < hRatio 1.78, so height = 1080/1.78 ≈ 607 and the view
	 * becomes 1080x607. A box of 1920x1080 with a 640x480 video gives width 1080*1.333 = 1440, so
	 * 1440x1080.
	 */
	private void applyVideoLayout(int viewWidth, int viewHeight) {

		if (surfaceView != null && videoWidth > 0 && videoHeight > 0) {
			float viewWidthFloat = viewWidth;
			float viewHeightFloat = viewHeight;
			float videoWidthFloat = videoWidth;
			float videoHeightFloat = videoHeight;

			float wRatio = viewWidthFloat / videoWidthFloat;
			float hRatio = viewHeightFloat / videoHeightFloat;
			float mRatio = videoWidthFloat / videoHeightFloat;

			if (wRatio > hRatio) {
				int width = (int) (viewHeightFloat * mRatio);
				surfaceView.setLayoutParams(new FrameLayout.LayoutParams(width, viewHeight, Gravity.CENTER));
			}
			else {
				int height = (int) (viewWidthFloat / mRatio);
				surfaceView.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, height, Gravity.CENTER));
			}
		}
	}

	/**
	 * The box is kept for later size reports; until the video size is known, this only stores it.
	 */
	public void resizeVideoView (int viewWidth, int viewHeight) {
		customWidth = viewWidth;
		customHeight = viewHeight;

		applyVideoLayout(customWidth, customHeight);
	}

	public interface OnLeviPlayerEventListener {
		public void onLeviPlayerLoading();
		public void onLeviPlayerLoadingCompleted();
		public void onLeviPlayerBufferingUpdate(int percent);
		public void onLeviPlayerTick(int mediaCurrentPosition, int mediaDuration);
		public void onLeviPlayerStartPlayback();
		public void onLeviPlayerPause();
		public void onLeviPlayerResume();
		public void onLeviPlayerPlayingCompleted(int mediaDuration);
		public boolean onLeviPlayerError(MediaPlayer mp, int what, int extra);
		public void onLeviPlayerInitPlaying();
		public void onLeviPlayerSurfaceCreated();
		public void onLeviPlayerSurfaceDestroyed();
		public void onLeviPlayerBeforePlayback(int mediaDuration);
	}
}
