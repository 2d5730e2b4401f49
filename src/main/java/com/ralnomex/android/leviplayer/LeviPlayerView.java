/*
 * Wraps a video view with a pre-roll video ad, overlay ads (text, banner and floating), tracking
 * logs and a listener that mirrors playback events. Calling setPreVideoAd before play() makes
 * play() load the ad URL with seeking off. When loading completes the ad is marked as playing, its
 * skip time is computed and its trace URL is called. When the ad completes, errors or is skipped,
 * the stored main URL is played with seeking on. The VodTrackingCaller is created by
 * setTrackingParam and receives the duration, tick positions and the end log only outside the
 * ad-playing state.
 */
package com.ralnomex.android.leviplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.ralnomex.android.leviplayer.api.ad.AdTraceCaller;
import com.ralnomex.android.leviplayer.api.content.VodTrackingCaller;
import com.ralnomex.android.leviplayer.common.ImageFileCache;
import com.ralnomex.android.leviplayer.common.util.Util;
import com.ralnomex.android.leviplayer.view.LeviPlayerAdView;
import com.ralnomex.android.leviplayer.view.LeviPlayerVideoView;

public class LeviPlayerView extends LeviPlayerVideoView implements LeviPlayerAdView.OnLeviPlayerAdViewEventListener {
	
	/**
	 * playState moves idle → statePreAd (setPreVideoAd) → stateAdLoading (play) → stateAdPlaying
	 * (loading completed) → stateMainPlaying (ad completed). Losing the surface during the ad
	 * moves it back to stateAdLoading.
	 */
	private final int stateIdle = 0; 
	private final int statePreAd = 1; 
	private final int stateAdLoading = 2; 
	private final int stateAdPlaying = 3; 
	private final int stateMainPlaying = 4;

	/**
	 * Percentage of the ad's duration after which the skip button is shown, for example 30000 × 70
	 * / 100 = 21000 for a 30000 ms ad.
	 */
	private final int adSkipPercent = 70;
	
	private Display display = null;
	private OnLeviPlayerViewEventListener eventListener = null;
	private String videoUrl = null;
	private int playState = stateIdle;
	private String preVideoAdUrl = null;
	private String preVideoAdLinkUrl = null;
	private String preVideoAdTraceUrl = null;
	private int adSkipTime = 0;
	/**
	 * -1 means no limit. The value is in seconds; onLeviPlayerBeforePlayback multiplies it by 1000
	 * before comparing it with videoDuration.
	 */
	private int maxDuration = -1;
	private VodTrackingCaller trackingCaller = null;
	
	public static void setCacheDir( String dir ) {
		ImageFileCache.setCacheDir(dir);
	}
	
	public LeviPlayerView(Context context) {
		super(context);
		
		init( context );
	}
	
	public LeviPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init( context );
	}
	
	protected void init( Context context ) {
		// The display cached here is read by resizeVideoView(), the getDisplay* methods and
		// isDisplayLandscape, so init must run in every constructor.
		WindowManager winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);		
		display = winManager.getDefaultDisplay();
	}

	// 프레임웍에서 뷰 이벤트 청취를 위한 리스너 인터페이스 정의
	public interface OnLeviPlayerViewEventListener
	{
		void onLeviPlayerViewStartPlayback();
		void onLeviPlayerViewLoading();
		void onLeviPlayerViewLoadingCompleted();
		void onLeviPlayerViewPause();
		void onLeviPlayerViewResume();
		void onLeviPlayerViewPlayingCompleted( int videoDuration );
		void onLeviPlayerViewError( MediaPlayer mp, int what, int extra );

		void onLeviPlayerSurfaceViewClick();
	}
	
	// 프레임 워크 이벤트리스너 등록
	public void setOnLeviPlayerViewEventListener( OnLeviPlayerViewEventListener listener )
	{
		eventListener = listener;
	}
	
	// LeviPlayerView 에서 사용될 Tracking API용 파라미터 등록
	public void setTrackingParam( LeviPlayerTrackingParam param ) {
		if( param != null ) {
			// Both overloads share one lazily created caller, so later calls update the same
			// instance. A null param is ignored and keeps any earlier one.
			if( trackingCaller == null ) {
				trackingCaller = new VodTrackingCaller();
			}
			trackingCaller.set(param);
		}
	}
	
	// LeviPlayerView 에서 사용될 Tracking API용 파라미터 등록
	public void setTrackingParam( LeviPlayerTrackingParamEx param ) {
		if( param != null ) {
			if( trackingCaller == null ) {
				trackingCaller = new VodTrackingCaller();
			}
			trackingCaller.set(param);
		}
	}
	
	// 등록된 LeviPlayerView 에서 사용될 Tracking API용 파라미터 얻기
	public LeviPlayerTrackingParam getTrackingParam() {
		if( trackingCaller != null ) {
			return trackingCaller.get();
		}
		return null;
	}
	
	// 재생할 최대 시간(초) 설정 (값이 없거나 비디오의 duration 값이 작은 경우 duration 값을 사용)
	@Override
	public void setMaxDuration( int sec ) {
		// Only stored here and not passed to the base class; onLeviPlayerBeforePlayback decides
		// whether to apply it.
		maxDuration = sec;
	}
	
	// 프레임워크에 설정된 최대 시간(초) 얻기
	public int getMaxDuration() {
		return maxDuration;
	}
	
	// 비디오 재생
	public void play() {
		// With a pre-roll pending, the ad URL is loaded unseekable and the state becomes
		// stateAdLoading. Otherwise the main URL is loaded seekable.
		if( playState == statePreAd )
		{
			// Makes skip clicks reach onLeviPlayerAdViewSkipClick; that handler detaches it again.
			mPlayerAdView.setOnLeviPlayerAdViewEventListener( this );
			super.setVideoUrl(preVideoAdUrl);
			super.setSeekable( false );
			playState = stateAdLoading;
		}
		else {
			super.setVideoUrl(videoUrl);
			super.setSeekable( true );
		}
		
		super.playVideo();
	}
	
	private boolean hasText( String text ) {	
		return (text != null && text.length() > 0)?true:false;
	}

	// 비디오 URL 설정
	@Override
	public void setVideoUrl(String url) {

		// A null or empty URL is ignored and the previous main URL is kept.
		if( hasText(url) ) {
			videoUrl = url;
		}
	}

	// 텍스트 광고 설정
	public void setTextAd( String text, String linkUrl, int startTime, int endTime, String trackingUrl ) {

		if( hasText(text) )
		{
			mPlayerAdView.setText( text, linkUrl, startTime, endTime, trackingUrl );
		}
	}

	// 배너 광고 설정
	public void setBannerAd( String url, String linkUrl, int startTime, int endTime, String trackingUrl ) {

		if( hasText(url) )
		{
			mPlayerAdView.setBanner( url, linkUrl, startTime, endTime, trackingUrl );
		}
	}

	// 플로팅 광고 설정
	public void setFloatingAd( String url, String linkUrl, int startTime, int endTime, String trackingUrl ) {

		if( hasText(url) )
		{
			mPlayerAdView.setFloating( url, linkUrl, startTime, endTime, trackingUrl );
		}
	}
	
	// 프리 비디오 광고 URL 설정
	public void setPreVideoAd( String url, String linkUrl, String trackingUrl ) {

		if( hasText(url) )
		{
			// Only a non-empty URL arms the pre-roll; the next play() then starts the ad.
			playState = statePreAd;
			preVideoAdUrl = url;
			preVideoAdLinkUrl = linkUrl;
			preVideoAdTraceUrl = trackingUrl;
		}
	}
	
	// 서페이스 뷰 끊김 처리
	@Override
	public void onLeviPlayerSurfaceDestroyed() {
		
		// Returning to stateAdLoading makes the next loading completion re-enter ad playing, which
		// recomputes the skip time and calls the trace URL again. Outside the ad, overlay ad
		// durations are reset instead.
		if( playState == stateAdPlaying ) {
			playState = stateAdLoading;
		}
		else {
			mPlayerAdView.resetAllAdDurations();
		}
		
		super.onLeviPlayerSurfaceDestroyed();		
	}

	// 플레이어 해제
	public void onRelease() {
		super.release();
	}
	
	// 프레임워크 로딩 시작 처리
	@Override
	public void onLeviPlayerLoading() {
		super.onLeviPlayerLoading();
		
		mPlayerAdView.hide();
		mPlayerAdView.showAdPlayingMark(false);
		
		if( eventListener != null ) {
			eventListener.onLeviPlayerViewLoading();
		}
	}

	// 프레임웍 로딩 처리가 끝났을 때
	@Override
	public void onLeviPlayerLoadingCompleted() {
		
		super.onLeviPlayerLoadingCompleted();
		
		// Only the ad's load takes this branch; the overlay ads are shown only for other loads.
		if( playState == stateAdLoading ) {
			playState = stateAdPlaying;
			mPlayerAdView.showAdPlayingMark(true);
			
			// Integer arithmetic on the base duration, for example 15000 × 70 / 100 = 10500.
			adSkipTime = (super.getDuration() * adSkipPercent) / 100;
			
			if( preVideoAdTraceUrl != null && preVideoAdTraceUrl.length() > 0 ) {
				AdTraceCaller trackingCaller = new AdTraceCaller();
				trackingCaller.call( preVideoAdTraceUrl );
			}
		}
		else {
			mPlayerAdView.show();
		}
		
		if( eventListener != null ) {
			eventListener.onLeviPlayerViewLoadingCompleted();
		}
	}
	
	// 비디오 재생 끝났을 때
	@Override
	public void onLeviPlayerPlayingCompleted( int videoDuration ) {
		// The listener is told of completion before the state check, so it also hears when the
		// pre-roll ad ends.
		super.onLeviPlayerPlayingCompleted(videoDuration);
		
		if( eventListener != null ) {
			eventListener.onLeviPlayerViewPlayingCompleted( videoDuration );
		}
		
		// The finished ad hands over to the main video in place. Any other completion closes the
		// overlays and sends the end log.
		if( playState == stateAdPlaying ) {
			
			playState = stateMainPlaying;
			mPlayerAdView.showAdPlayingMark(false);

			super.setSeekable( true );
			super.setVideoUrl( videoUrl );
			super.playVideo();
		}
		else {
			mPlayerAdView.close();
			
			if( trackingCaller != null ) {
				trackingCaller.requestLogEnd(videoDuration);
			}
		}
	}
	
	// 하단 제어바 감추기 예약 처리
	@Override
	protected void postHidingControlPane() {
		// The control pane is kept from auto-hiding while the ad loads or plays.
		if( playState != stateAdPlaying && playState != stateAdLoading ) {
			super.postHidingControlPane();
		}
	}

	// 비디오 플레이백 전 처리
	@Override
	public void onLeviPlayerBeforePlayback( int videoDuration ) {
		
		// For example, maxDuration 60 with a 90000 ms video applies the 60-second limit to the
		// base class. In that case the tracking caller is not given the duration; otherwise it
		// gets the full duration.
		if( !isControlPaneVisible() ) {

			if( maxDuration > 0 && maxDuration * 1000 < videoDuration ) {
				super.setMaxDuration( maxDuration );
			}
			else if( trackingCaller != null ) {
				trackingCaller.setDuration(videoDuration);
			}
		}
		
		super.onLeviPlayerBeforePlayback( videoDuration );
	}
	
	// 플레이어 플레이백 처리가 시작되었을 때
	@Override
	public void onLeviPlayerStartPlayback() {
		
		super.onLeviPlayerStartPlayback();
		
		if( eventListener != null ) {
			eventListener.onLeviPlayerViewStartPlayback();
		}
	}
	
	// 플레이어 에러시 처리
	@Override
	public boolean onLeviPlayerError( MediaPlayer mp, int what, int extra ) {
		hideLoadingImage();
		
		mPlayerAdView.close();
		
		if( eventListener != null ) {
			eventListener.onLeviPlayerViewError( mp, what, extra );
		}
		
		// An error during the ad is handled as the ad's completion with duration 0, which moves on
		// to the main video. Other errors go to the base handler. The method returns false in both
		// cases.
		if( isControlPaneVisible() ) {
			onLeviPlayerPlayingCompleted(0);
		}
		else {
			super.onLeviPlayerError(mp, what, extra);
		}
		
		return false;
	}
	
	// 플레이 정지 처리
	@Override
	public void onLeviPlayerPause() {
		super.onLeviPlayerPause();
		
		if( eventListener != null ) {
			eventListener.onLeviPlayerViewPause();
		}
	}
	
	// 플레이 재개 처리
	@Override
	public void onLeviPlayerResume() {
		super.onLeviPlayerResume();
		
		if( eventListener != null ) {
			eventListener.onLeviPlayerViewResume();
		}
	}

	@Override
	protected boolean onLeviPlayerSurfaceViewClick() {
		
		if( eventListener != null ) {
			eventListener.onLeviPlayerSurfaceViewClick();
		}
		
		boolean adClicked = false;
		
	    // The listener is notified on every click, but only a click during the ad with a non-empty
	    // link opens that link and returns true.
	    if( playState == stateAdPlaying && preVideoAdLinkUrl != null && preVideoAdLinkUrl.length() > 0 )
	    {
	    	Util.invokeUrl( super.getContext(), preVideoAdLinkUrl );
	    	adClicked = true;
	    }
	    
	    return adClicked;
	}

	@Override
	protected boolean onLeviPlayerMainViewClick() {
		
		// Returns true only while the pre-roll ad plays.
		boolean isPrerollAdPlaying = (playState == stateAdPlaying);
	    return isPrerollAdPlaying;
	}
	
	// 비디오가 재생되는 시간에 따라 로깅 및 컨트롤러 처리 
	@Override
	public void onLeviPlayerTick( int curPos, int duration ) {
		
		super.onLeviPlayerTick( curPos, duration );
		
		// During the ad, the skip button is shown once the position passes adSkipTime. Outside it,
		// each tick position is sent to tracking.
		if( isControlPaneVisible() ) {
			if( curPos > adSkipTime ) {
				mPlayerAdView.showAdSkipButton( true );
			}
		}
		else if( trackingCaller != null ) {
			trackingCaller.requestLog( curPos );
		}
	}
	
	/**
	 * Despite the name, it only tests whether the pre-roll ad is playing, and every caller uses it
	 * for that.
	 */
	private boolean isControlPaneVisible() {
	
		return (playState == stateAdPlaying) ? true : false;
	}
	
	// 비디오 사이즈 조절
	@Override
	public void resizeVideoView( int width, int height ) {
		super.resizeVideoView(width, height);
	}
	
	// 비디오 사이즈 조절
	@SuppressWarnings("deprecation")
	public void resizeVideoView() {
		super.resizeVideoView( display.getWidth(), display.getHeight() );
	}
	
	// 디스플레이 가로폭 사이즈 구하기
	@SuppressWarnings("deprecation")
	public int getDisplayWidth() {
		return display.getWidth();
	}
	
	// 디스플레이 세로폭 사이즈 구하기
	@SuppressWarnings("deprecation")
	public int getDisplayHeight() {
		return display.getHeight();
	}
	
	// 디스플레이 가로형이면 true 반환
	@SuppressWarnings("deprecation")
	public boolean isDisplayLandscape() {
		
		int orientation = display.getOrientation();
		
		// Landscape means the default display is rotated 90 or 270 degrees from its natural
		// orientation.
		return (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270);
	}

	@Override
	public void onLeviPlayerAdViewSkipClick() {
		// The ad player is stopped and released, then completion with 0 is signalled. Because the
		// state is still stateAdPlaying, that completion starts the main video.
		mPlayerAdView.setOnLeviPlayerAdViewEventListener( null );
		mVideoPlayer.stop();
		mVideoPlayer.release();
		onLeviPlayerPlayingCompleted(0);
	}
}
