/*
 * A RelativeLayout that asks an ad server for a video ad, plays it on a SurfaceView with overlays
 * for click, logo and skip countdown, and fires tracking requests. Call initalize to store the
 * IDs, then showAd; loadAd fetches JSON on a worker thread, and on error_code "0" it posts to the
 * main thread, which reports MAN_PLAYER_SUCCESS and runs initView. initView registers the surface
 * callback, so surfaceCreated starts playVideo; startPlayback runs only after both onPrepared and
 * a non-zero onVideoSizeChanged. Outcomes go to the listener as the int codes below. Completion,
 * error, skip and the host lifecycle hooks call removeSelf, and onDetachedFromWindow then reports
 * seconds watched and releases the player.
 */
package com.dorretec.android.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorretec.android.network.NetWork;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * The class is its own MediaPlayer and SurfaceHolder listener, so every player and surface event
 * lands in the methods below and shares the flags declared here.
 */
public class ManVideoPlayer extends RelativeLayout implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback 
{
	/**
	 * 재생 준비 중 기타 오류
	 */
	public final static int MAN_ETC_ERROR = -800;
	/**
	 * 매스광고를 제공하지 않는 경우
	 */
	public final static int MAN_ID_NO_AD  = -700;
	
	/**
	 * Player의 ID가 맞지 않을 경우
	 */
	public final static int MAN_ID_BAD    = -600;
	
	/**
	 * Player의 ID가 없을 경우
	 */
	public final static int MAN_WINDOW_ID_ERROR =-500;
	
	/**
	 * App의 ID가 없을 경우
	 */
	public final static int MAN_APP_ID_ERROR   =-400;
	
	/**
	 * 매스 광고 요청시 잘못된 tag입력
	 */
	public final static int MAN_API_TYPE_ERROR =-300;
	
	/**
	 * 매스서버로의 HTTP REQUEST 오류
	 */
	public final static int MAN_SERVER_ERROR   =-200;
	
	/**
	 * 네트워크 접근 오류
	 */
	public final static int NETWORK_ERROR = -100;
	
	
	/**
	 * -1 is also the starting value of playState, so onResume reports this code when no click,
	 * call or completion has been recorded.
	 */
	public final static int MAN_PLAYER_FINISH_OTHER_REASON = -1;
	/**
	 * 매스 비디오 광고주 클릭
	 */
	public final static int MAN_PLAYER_ADCLICK = 3;
	
	/**
	 * 매스 비디오 광고 외부 전화 수신
	 */
	public final static int MAN_PLAYER_INCOMING_CALL = 4;
	
	/**
	 * 매스 비디오 광고 스킵
	 */
	public final static int MAN_PLAYER_SKIP = 2;
	
	/**
	 * 매스 비디오 광고 종료
	 */
	public final static int MAN_PLAYER_COMPLETE = 1;
	
	/**
	 * 매스 비디오 광고 SUCCESS
	 */
	public final static int MAN_PLAYER_SUCCESS  = 0;
	
	/**
	 * 매스 비디오 광고 DESTORY
	 */
	public final static int MAN_PLAYER_DESTORY  = 5;
	
    /**
     * The MODE_* values choose the sizing rule in arrangeVideo; videoMode starts as MODE_WIDE.
     */
    public final static int MODE_NORMAL = 0;
    public final static int MODE_WIDE = 1;
    public final static int MODE_STRETCH = 2;
    public final static int MODE_ORIGNAL = 3;


    /**
     * loadAd appends "/" + appId + windowId + "?" plus a query string to this base.
     */
    private final String baseUrl = ShareUtil.Domain+"/movie.adsvc";
    /**
     * Sent as the start of the os query value in loadAd, directly followed by
     * ShareUtil.getDeviceInfo output.
     */
    private final String platformCode="3";
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private boolean prepareDone = false;
    private String sdkCode = "";
    private String extraInfo = "";
    private String osVersion = "";
    private String deviceModel = "";
    private String osName = "Android OS";
    private String windowId = "";
    private String appId = "";
    /**
     * Raw "skip" value from the ad JSON; startPlayback parses it into m_nlimtSec.
     */
    private String skipSeconds = "";
    /**
     * Set true by the countdown ticker once the position reaches m_nlimtSec; the countLayout click
     * only skips while this is true.
     */
    private boolean skipEnabled = false;
    private MediaPlayer mediaPlayer = null;
    /**
     * Keeps the view_api request to one send per playback; resetState clears it.
     */
    private boolean completeSent = false;
    /**
     * playbackStarted, sizeKnown and prepared together gate startPlayback: it runs once, when the
     * player is prepared and has reported a non-zero video size.
     */
    private boolean playbackStarted = false;
    private boolean mediaFlag=false;
    private boolean sizeKnown = false;
    private boolean prepared = false;
    private NetWork netWork = null;
    private Context context = null;
    private String adVersion="";
    /**
     * The fields from here to logoIconUrl are filled from the ad JSON in loadAd; each trailing
     * comment gives its JSON key.
     */
    private String campaignNo="";		/// cmp_no
    private String adsNo="";			/// ads_no
    private String imageNo="";			/// img_no
    private String movieApi="";		/// movie_api
    private String clickApi="";		/// click_api
    private String landingUrl="";		/// randing_url
    private String impressionApi="";	/// imps_api
    private String viewApi="";			/// view_api
    private String secApi="";			/// sec_api
    private String tntApi="";			/// tnt_api
    private String clickActionType="";	/// click_action_type
    private String logoIconUrl="";		/// icon
    
    private ImageView skipImageView = null;
    private ImageView adImageView = null;
    private ManVideoPlayerListener listener = null;
    private ManVideoPlayerErrorListener errorListener = null;
    /**
     * Written by the logo download thread, then shown by imageHandler; the skipImageView click
     * does nothing while it is null.
     */
    private Drawable logoDrawable = null;
    private int lastState = -1;
    private ProgressBar progressBar = null;
    /**
     * A Handler built with no arguments binds to the Looper of the constructing thread, so this
     * view must be created on the main thread for posts from loadAd's worker to reach the UI.
     */
    private Handler mainHandler = new Handler();
    private Handler arrangeHandler = new Handler();
    private Handler countHandler = new Handler();
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private int videoWidth;
    private int videoHeight;
    private int videoMode = MODE_WIDE;
    /**
     * Screen densityDpi read in loadAd to pick which icon key to use.
     */
    private int density = 0;
    private LinearLayout countLayout = null;
    private TelephonyManager telephonyManager = null;
    private MyPhoneStateListener phoneListener = null;
    /**
     * Last recorded outcome: ADCLICK, INCOMING_CALL or COMPLETE; onDetachedFromWindow uses it to
     * decide on the seconds report and onResume passes it to the listener.
     */
    private int playState = -1;
    /**
     * Polling runnable built in startPlayback; its first run goes through countHandler and later
     * runs repost it on surfaceView.
     */
    private Runnable progressTicker = null;
    /**
     * Skip threshold in seconds; 0 means no countdown is shown.
     */
    public  int m_nlimtSec =0;
    public  int m_nRemainCount=-1;
    private String cachedUrl = null;
    private String adRequestUrl = null;

    /**
     * Runs on the constructing thread, so the logo downloaded on a worker thread is placed into
     * the view on the UI thread.
     */
    private Handler imageHandler = new Handler()
    {
  	  @Override
  	  public void handleMessage(Message msg)
        {
  		  // skipImageView exists by now because the download is started only at the end of
  		  // initView, after the view is created.
  		  skipImageView.setImageDrawable(logoDrawable);
  		  invalidate();
        }
    };
    
	public ManVideoPlayer(Context context) 
	{
		super(context);
		this.context = context;
		// NetWork is used by showAd to check connectivity before any request.
		netWork = new NetWork(context);
	}
	
	public ManVideoPlayer(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
		netWork = new NetWork(context);
	}

	
	/**
	 * Stores both IDs only when both are non-null and non-empty; otherwise reports
	 * MAN_APP_ID_ERROR and keeps any IDs stored earlier, so initalize("", "w") leaves windowId
	 * unchanged.
	 */
	public void initalize(String appID,String windowID)
	{
		if(appID == null || appID.length() <=0 || windowID == null || windowID.length() <=0)
		{
			if(listener != null)
			{
				listener.onManPlayerReceive(this, MAN_APP_ID_ERROR);
			}
		}		
		else
		{
			windowId = windowID;
			appId = appID;
		}
	}

	
	/**
	 * Entry point for loading an ad; any player left from an earlier call is torn down first
	 * through finalize.
	 */
	public void showAd()
	{
		//기존 재생하는 것이 있다면 리셋
		if(mediaPlayer != null)
		{
			finalize();
		}
		
		// The check is repeated here, so calling showAd without a successful initalize yields
		// MAN_APP_ID_ERROR instead of a request.
		if(appId == null || appId.length() <= 0 || windowId == null || windowId.length() <=0)
		{
			if(listener != null)
			{
				listener.onManPlayerReceive(this, MAN_APP_ID_ERROR);
			}
		}
		else
		{
			// 네트워크 상태 체크
			if(netWork.IsNetWorkConnected())
			{
				// 디바이스 정보를 수집
				readDeviceInfo();
				// 광고 정보 요청
				loadAd(appId, windowId);
			}
			else
			{
				if(listener != null)
				{
					listener.onManPlayerReceive(this, NETWORK_ERROR);
				}
			}
		}
	}
	
	/**
	 * Besides the Object.finalize override, showAd and onDetachedFromWindow call this directly; it
	 * releases the player, clears the playback flags and pending ticker, and stops phone-state
	 * listening. releasePlayer nulls mediaPlayer, so a second call skips the player step.
	 */
	@Override
    protected void finalize()
    { 
    	releasePlayer();
    	resetState();
    	
    	if(telephonyManager!=null && phoneListener !=null)
    	{
    		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
    	}
    }
		
	/**
	 * A null argument is ignored, so a listener once set stays set through this method.
	 */
	public void setManVideoPlayerListner(ManVideoPlayerListener mpListner)
	{
		if(mpListner != null)
		{
			listener = mpListner;
		}
	}
	
	/**
	 * A null argument is ignored here as well.
	 */
	public void setManVideoPlayerErrorListner(ManVideoPlayerErrorListener mpErrorListner)
	{
		if(mpErrorListner != null)
		{
			errorListener = mpErrorListner;
		}
	}

	
	/**
	 * Builds the whole view tree; it runs on the main thread from the runnable loadAd posts after
	 * success, so the ad fields it reads, such as logoIconUrl, are already filled.
	 */
	public void initView()
	{
		// 전체 레이아웃
		
		RelativeLayout blayout=new RelativeLayout(context);
		RelativeLayout.LayoutParams bparams=new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		blayout.setLayoutParams(bparams);
		// The black background shows around the surface when arrangeVideo gives it a smaller size
		// than this view.
		blayout.setBackgroundColor(Color.BLACK);	

		// 비디오를 출력할 SurfaceView
		surfaceView = new SurfaceView(context);
		RelativeLayout.LayoutParams gpr = new     
        RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
		gpr.addRule(RelativeLayout.CENTER_IN_PARENT);

		// Registering this class as the callback means surfaceCreated, and through it playVideo,
		// runs once the surface exists.
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// PUSH_BUFFERS is required for MediaPlayer display output on older Android versions and
		// ignored on newer ones.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.setFocusable(true);
		surfaceView.setFocusableInTouchMode(true);
		surfaceView.requestFocus();

		// The spinner stays until startPlayback hides it.
		progressBar = new ProgressBar(this.context, null, android.R.attr.progressBarStyle);

		RelativeLayout.LayoutParams pgrams = new     
        RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
		pgrams.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout.LayoutParams pgram = new     
        RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
		pgram.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pgram.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// getGapDensty returns plain pixel counts, so margins are 10, 16 or 20 pixels by density
		// bucket.
		pgram.bottomMargin = getGapDensty();
		// Bottom-left click image from the bundled assets, hidden until playback position is past
		// zero.
		adImageView = new ImageView(this.context);
		Drawable defaultDrawable = getDefaultImage();
		adImageView.setImageDrawable(defaultDrawable);
		adImageView.setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams pgram3 = new     
        RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
		pgram3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		pgram3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pgram3.topMargin = getGapDensty();
		pgram3.rightMargin = getGapDensty();
		
		// Top-right image that stays empty until the logo download finishes.
		skipImageView = new ImageView(this.context);
		skipImageView.setImageDrawable(null);
		skipImageView.setVisibility(View.GONE);
		
		
		
		skipImageView.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v)
			{
				// Clicks before the logo has loaded do nothing; afterwards they send click
				// tracking with device parameters, open the landing page and record ADCLICK for
				// onDetachedFromWindow and onResume.
				if(logoDrawable!=null)
				{
					// click tracking
					
					if(clickApi!=null && clickApi.length()>0)
					{
						SendRequestAd_Server(clickApi, true);
					}					
					if(landingUrl!=null && landingUrl.length()>0)
					{
						gorandingPage(landingUrl);
					}
															
					playState = ManVideoPlayer.MAN_PLAYER_ADCLICK;
				}
			}});
		
		
		//Countlayout
		countLayout = new LinearLayout(context);
		
		LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT)
        ;
		countLayout.setLayoutParams(lparam);
		// Count image 5 is only the starting background; the ticker replaces it with the real
		// remaining count.
		Drawable countDrawable = getCountImage(5);
		countLayout.setBackgroundDrawable(countDrawable);
        
		countLayout.setGravity(Gravity.CENTER);
		countLayout.setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams pgram2 = new     
        RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
		pgram2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pgram2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pgram2.bottomMargin = getGapDensty();
		pgram2.rightMargin = getGapDensty();
		
		
		
		// 가운데 gravity
		blayout.setGravity(Gravity.CENTER);
		this.addView(blayout);

		blayout.addView(surfaceView, gpr);
		blayout.addView(adImageView, pgram);
		blayout.addView(skipImageView, pgram3);
		blayout.addView(countLayout, pgram2);
		
		// Added last, so the spinner is drawn above the other children.
		blayout.addView(progressBar, pgrams);
		
		
		
		// Same click handling as the logo image but without waiting for a loaded logo.
		adImageView.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v)
			{
				// click tracking
				
				if(clickApi!=null && clickApi.length()>0)
				{
					SendRequestAd_Server(clickApi, true);
				}					
				if(landingUrl!=null && landingUrl.length()>0)
				{
					gorandingPage(landingUrl);
				}														
				playState = ManVideoPlayer.MAN_PLAYER_ADCLICK;
			}});	
		
		
		// Skips only after the threshold; removeSelf detaches the view, which runs
		// onDetachedFromWindow for the seconds report and cleanup.
		countLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0)
			{
				// skip 처리 
				// removeView 설정
				if(skipEnabled == true)
				{
					if(listener!=null)
					{
						listener.onManPlayerReceive(ManVideoPlayer.this, MAN_PLAYER_SKIP);
					}
					
					removeSelf();
				}
			}
		});
		
		// 전화수신 상태 감지
		phoneListener = new MyPhoneStateListener();
		telephonyManager = (TelephonyManager) (context.getSystemService(Context.TELEPHONY_SERVICE));
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		// 로고 이미지 다운로드 시작
		if(logoIconUrl!=null && logoIconUrl.length()>0)
		{
			getLogoIconImage(logoIconUrl);
		}
		
	}
	
	
	
	/**
	 * Reports seconds watched to sec_api before teardown. After an ad click only times under 15
	 * seconds are sent; otherwise any state but COMPLETE sends. For example at 23,450 ms, second
	 * is 23: with playState -1 it sends secApi + "&sec=23", with ADCLICK nothing is sent.
	 */
	@Override
    protected void onDetachedFromWindow()
    {
        if (secApi != null && secApi.length() > 0 && mediaPlayer != null)
        {
            
            // The position must be read before finalize below releases the player.
            int nPos =  mediaPlayer.getCurrentPosition();
            int second = nPos/1000;
            
            if (playState == ManVideoPlayer.MAN_PLAYER_ADCLICK )
            {
                if (second < 15)
                {
                    String secURL = secApi + "&sec=" + second;
                    SendRequestAd_Server(secURL, true);
                }
            }
            else if (playState != 1)// MAN_PLAYER_COMPLETE
            {
                
                String secURL = secApi + "&sec=" + second;
                SendRequestAd_Server(secURL, true);
            }
        }
        
        // Player teardown first, then the bitmaps are recycled, then the superclass detach.
        finalize();
        recycleViews();
        super.onDetachedFromWindow();
    }

    /**
     * Recycles the bitmaps behind the countdown background and both images and detaches their
     * drawable callbacks; these views are not meant to be drawn again afterwards.
     */
    private void recycleViews()
    {
        Drawable drawable = null;
        Bitmap bitmap = null;
        if (countLayout != null)
        {
            drawable = countLayout.getBackground();
            if (drawable != null)
            {
                if (drawable instanceof BitmapDrawable)
                {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (bitmap != null)
                    {
                        bitmap.recycle();
                    }
                }
                drawable.setCallback(null);
            }
        }
        
        if (adImageView != null)
        {
            recycleImage(adImageView);
        }
        
        if (skipImageView != null)
        {
            recycleImage(skipImageView);
        }
    }
	
	private String getAdRequestUrl(){
        return adRequestUrl;
    }
	
	
	/**
	 * Requests the ad on a new thread. Error codes go to the listener directly on this worker
	 * thread; only the success path is posted to the main thread. Example URL for appid "A1" and
	 * winID "W9": baseUrl + "/A1W9?" + advertising-ID parameter + "&os=3" + device info.
	 */
	private void loadAd(final String appid, final String winID)
	{
		 new Thread()
	    {
		 	public void run()
		 	{
				HttpURLConnection connection = null;
				try 
	    		{
	    			getAdRequestUrl();
		    		StringBuilder html = new StringBuilder();
		            String strParam="";
		            String app_id = appid;
		            String window_id = winID;
		            strParam+="/"+app_id+window_id+"?";
		            strParam+= ShareUtil.getGoogleAdvertiseIDParameter2(context);
		            strParam+="&os="+ platformCode +ShareUtil.getDeviceInfo(context, "4");
	    			
	    			URL url = new URL(baseUrl + strParam);
	    			connection = (HttpURLConnection) url.openConnection();
	    			
	    			if (connection != null) 
	    			{
	    				// For model "ABC" and osVersion "4.4" the header is "ABC 4.4 Android OS
	    				// VendorSDKVer=1.0".
	    				String userAgent = deviceModel
                                + " "
                                + osVersion
                                + " "
                                + osName
                                + " VendorSDKVer=1.0";
                        connection.setRequestProperty("User-Agent", userAgent);
	    				// A connect or read taking over 5 seconds throws and ends in the outer
	    				// catch as MAN_SERVER_ERROR.
	    				connection.setConnectTimeout(5000);
	    				connection.setReadTimeout(5000);
	    				int resCode = connection.getResponseCode();
	    				
	    				// 들어온 상태 코드가 실패한 경우...
	    				if(resCode != 200)
	    				{
	    					if(listener!=null)
		    				{
		    					listener.onManPlayerReceive(ManVideoPlayer.this, MAN_SERVER_ERROR);
		    				}
	    				}
	    				else
	    				{
	    					// success.. 데이터를 가지고 왔을 경우 처리
	    					InputStreamReader isr = new InputStreamReader(connection.getInputStream());
		    		        BufferedReader br = new BufferedReader(isr);
		    		        
		    		        try {
		    		        String str;
		    		        // readLine drops line breaks, so "\n" is added back after every line,
		    		        // including the last.
		    		        while ((str = br.readLine()) != null) {
		    		        	html.append(str + "\n");
		    		        }
		    		        } finally {
		    		        	br.close();
		    		        }
		    		        
		    		        String result = html.toString();
		    		        html.delete(0, html.length());
		    		        
		    		        
		    		        // 결과 내용이 있을 경우...
		    		        if(result.length()>0)
		    		        {
		    		        	try
		    		        	{
		    		        		// json 형태로 데이터가 구성이 되어 있는 값 파싱시 정상적으로 되면 광고 로드 처리..
		    		        		JSONObject jsonObject = new JSONObject(result);
		    		        		// getString throws when a key is missing, so every key read
		    		        		// below must be present or the catch reports MAN_SERVER_ERROR.
		    		        		String error_code = jsonObject.getString("error_code");
			    		        	if(error_code!=null && error_code.length()>0)
			    		        	{
			    		        		// SDK처리 시작...
			    		        		if(error_code.equalsIgnoreCase("0"))
			    		        		{
			    		        			// 광고 내용 SDK에 저장
			    		        			adVersion 		= jsonObject.getString("version");
			    		        			campaignNo 		= jsonObject.getString("cmp_no");
			    		        			adsNo 			= jsonObject.getString("ads_no");
			    		        			imageNo 		= jsonObject.getString("img_no");
			    		        			movieApi 		= jsonObject.getString("movie_api");
			    		        			clickApi 		= jsonObject.getString("click_api");
			    		        			landingUrl 		= jsonObject.getString("randing_url");
			    		        			impressionApi   = jsonObject.getString("imps_api");
			    		        			viewApi 		= jsonObject.getString("view_api");
			    		        			secApi			= jsonObject.getString("sec_api");
			    		        			tntApi			= jsonObject.getString("tnt_api");
			    		        			clickActionType = jsonObject.getString("click_action_type");
			    		        			skipSeconds		= jsonObject.getString("skip");
			    		        			
			    		        			// Icon choice by density: low, medium and high use
			    		        			// small_icon, xhigh uses big_icon, xxhigh uses
			    		        			// hd_icon, and any other dpi (for example 640) falls
			    		        			// back to big_icon.
			    		        			density = context.getResources().getDisplayMetrics().densityDpi;
			    		        			switch(density)
			    		        			{
			    		        				case DisplayMetrics.DENSITY_LOW: 
			    		        				case DisplayMetrics.DENSITY_MEDIUM: 
			    		        				case DisplayMetrics.DENSITY_HIGH:
			    		        					logoIconUrl = jsonObject.getString("small_icon"); 
			    		        					break;
			    		        				case DisplayMetrics.DENSITY_XHIGH: 
			    		        					logoIconUrl = jsonObject.getString("big_icon"); 
			    		        					break;
			    		        				case DisplayMetrics.DENSITY_XXHIGH: 
			    		        					logoIconUrl = jsonObject.getString("hd_icon"); 
			    		        					break;
			    		        				default: 
			    		        					logoIconUrl = jsonObject.getString("big_icon"); 
			    		        					break;
			    		        			}				    		        			
			    		        			// With an empty movie_api the listener gets no
			    		        			// callback and no view is built.
			    		        			if(movieApi!=null && movieApi.length() >0)
			    		        			{
			    		        				Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
				    		        			
			    		        				if(display!=null)
				    		        			{
			    		        					int width = display.getWidth();
													int height = display.getHeight();
													// Screen width and height are appended as-is, so a
													// movie_api ending in "/" becomes ".../1080/1920" on
													// a 1080x1920 display.
													movieApi = movieApi+String.valueOf(width) + "/"+ String.valueOf(height);
			    		        				}
			    		        				
			    		        				// 비디오 처리를 위해 화면 변경
			    		        				mainHandler.post(new Runnable()
			    		                        {
			    		                            public void run()
			    		                            {
			    		                            	// 화면에 Listner 보낸다
			    		                            	if(listener!=null)
			    		    		        			{
			    		    		        				listener.onManPlayerReceive(ManVideoPlayer.this, MAN_PLAYER_SUCCESS);
			    		    		        			}
			    		                            	initView();
			    		                            }
			    		                        });
			    		        				
			    		        			}
			    		        		}
			    		        		else
			    		        		{
			    		        			if(error_code.equalsIgnoreCase("1"))
			    		        			{
			    		        				// api type 오류
			    		        				if(listener!=null)
								        		{
								        			listener.onManPlayerReceive(ManVideoPlayer.this, MAN_API_TYPE_ERROR);
								        		}
			    		        			}
			    		        			else if(error_code.equalsIgnoreCase("2"))
			    		        			{
			    		        				// app id 오류
			    		        				if(listener!=null)
								        		{
								        			listener.onManPlayerReceive(ManVideoPlayer.this, MAN_APP_ID_ERROR);
								        		}
			    		        			}
			    		        			else if(error_code.equalsIgnoreCase("3"))
			    		        			{
			    		        				// window id 오류
			    		        				if(listener!=null)
								        		{
								        			listener.onManPlayerReceive(ManVideoPlayer.this, MAN_WINDOW_ID_ERROR);
								        		}
			    		        			}
			    		        			else if(error_code.equalsIgnoreCase("4"))
			    		        			{
			    		        				// 아이디가 맞지 않음
			    		        				if(listener!=null)
								        		{
								        			listener.onManPlayerReceive(ManVideoPlayer.this, MAN_ID_BAD);
								        		}
			    		        			}
			    		        			else if(error_code.equalsIgnoreCase("5"))
			    		        			{
			    		        				// 광고 없음
			    		        				if(listener!=null)
								        		{
								        			listener.onManPlayerReceive(ManVideoPlayer.this, MAN_ID_NO_AD);
								        		}
			    		        			}
			    		        			else
			    		        			{
			    		        				if(listener!=null)
							        			{
			    		        					listener.onManPlayerReceive(ManVideoPlayer.this, MAN_SERVER_ERROR);
							        			}
			    		        			}
			    		        			// 실패에 대한 내용 listener에 보낸다.. 				    		        			
			    		        		}
	    		        			}
			    		        	else
			    		        	{
			    		        		if(listener!=null)
			    		        		{
			    		        			listener.onManPlayerReceive(ManVideoPlayer.this, MAN_SERVER_ERROR);
			    		        		}
			    		        	}
		    		            }
		    		            catch (Exception e) 
		    		            {
	    		            		if(listener != null)
	    		            		{
	    		            			listener.onManPlayerReceive(ManVideoPlayer.this,MAN_SERVER_ERROR);
	    		            		}
		    		            }
		    		        }
	    		            
		    		        else
		    		        {
		    		        	if(listener != null)
		    		        	{
		    		        		listener.onManPlayerReceive(ManVideoPlayer.this,MAN_SERVER_ERROR);
		    		        	}
		    		        }
	    				}
	    				
	    				// HTTP 연결 닫기...
	    				connection.disconnect();
	    			}
	    		}
	    		catch(Exception e)
	    		{
	    			// error 처리...
	    			if(listener != null)
		            {
		            	listener.onManPlayerReceive(ManVideoPlayer.this, MAN_SERVER_ERROR);
		            }
	    		}
	    		finally
	    		{
	    			if(connection != null)
	    			{
	    				connection.disconnect();
	    			}
	    		}
		 	}
	    }.start();
	}
	
	/**
	 * arrangeVideo sizes the surface from this view's width and height, so it is rerun on every
	 * size change; posting lets the current layout pass finish first.
	 */
	@Override
	protected void onSizeChanged (int width, int height, int oldWidth, int oldHeight)
	{
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		
		if(surfaceHolder != null && mediaPlayer != null )
		{
			arrangeHandler.post(new Runnable()
			{
				public void run()
				{
					arrangeVideo();	
				}
			});
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		// The mediaPlayer check stops a recreated surface from starting a second player while one
		// already exists.
		if(holder != null && mediaPlayer == null)
		{
			playVideo();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) 
	{
		// Zero sizes are ignored. Either this callback or onPrepared can arrive first; whichever
		// arrives second starts playback, and playbackStarted stops a later size change from
		// starting it again.
		if(width != 0 && height != 0)
		{
			sizeKnown = true;
			videoWidth = width;
			videoHeight = height;
			
			if(prepared && sizeKnown && playbackStarted == false)
			{
				startPlayback();
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		// Sets prepared and tries the same start gate as onVideoSizeChanged.
		prepareDone = true;
		prepared = true;
		
		if(prepared && sizeKnown && playbackStarted == false)
		{
			startPlayback();				
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) 
	{
		// 재생 종료.. 
		// complete tracking
		playState = ManVideoPlayer.MAN_PLAYER_COMPLETE;
		if(mp != null && viewApi!=null && viewApi.length()>0 && completeSent == false)
		{
			completeSent = true;
			SendRequestAd_Server(viewApi, true);
		}
		
		if(listener != null)
		{
			listener.onManPlayerReceive(ManVideoPlayer.this, MAN_PLAYER_COMPLETE);
		}

		removeSelf();
	}
	
	
	/**
	 * Forwards the raw what/extra codes to the error listener and removes the view; returning
	 * false tells MediaPlayer the error was not handled.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) 
	{
		// 동영상 재생 오류
		if(errorListener != null)
		{
			errorListener.onError(mp, what, extra);
		}

		removeSelf();
		
		return false;
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) 
	{
	}

	/**
	 * Consuming every touch keeps it from reaching views beneath this player.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		return true;
	}
	
	/**
	 * Only records an incoming call; playback is not paused here.
	 */
	public class  MyPhoneStateListener extends PhoneStateListener
	{
		@Override
        public void onCallStateChanged(int state, String incomingNumber) 
		{
			if(state == TelephonyManager.CALL_STATE_RINGING)
			{
				playState = ManVideoPlayer.MAN_PLAYER_INCOMING_CALL;
			}
		}
	}
	
	/**
	 * reset then release; exceptions are printed and ignored, and mediaPlayer ends up null in
	 * either branch that reaches it, which the lifecycle hooks treat as no active ad.
	 */
	private void releasePlayer() 
	{
		try
		{
			if (mediaPlayer != null) 
			{
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} 
		catch(Exception ex) 
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * playbackStarted and completeSent are cleared here too.
	 */
	private void resetState() 
	{
		videoWidth = 0;
		videoHeight = 0;
		prepared = false;
		sizeKnown = false;
		playbackStarted = false;
		completeSent = false;
		
		// Removes ticker runs queued on surfaceView, where the ticker reposts itself.
		if (surfaceView != null)
			surfaceView.removeCallbacks(progressTicker);
	}

	/**
	 * Order matters: hide the spinner, queue the size rule, start playback, mark it started, fire
	 * impression (with device parameters) and tnt (without), then start the overlay ticker. A
	 * non-numeric skip value makes parseInt throw from here.
	 */
	private void startPlayback()
	{
		if(progressBar != null)
		{
			progressBar.setVisibility(View.GONE);
		}
		
		setVideoMode(videoMode);
		mediaPlayer.start();
		playbackStarted = true;
		
		if(impressionApi!=null && impressionApi.length()>0)
		{
			SendRequestAd_Server(impressionApi, true);
		}
		
		if(tntApi!=null && tntApi.length()>0)
		{
			SendRequestAd_Server(tntApi, false);
		}
		
		if (skipSeconds != null && skipSeconds.length() > 0)
        {
            m_nlimtSec = Integer.parseInt(skipSeconds);
        }
		
		/// skip이미지, 로고 이미지 보여지도록 변경
		// show adImageView, skipImageView
		// visible
		// 광고 보이져야할 시간을 체크해서 이미지를 보여주기 위해 timer사용
		
		
			if(m_nlimtSec>0)
			{
			progressTicker = new Runnable()
			{
	            public void run()
	            {	            	
	            	MediaPlayer player = mediaPlayer;
	            	try
	            	{
	            		if (player != null)
	            		{
	            			int nPos = mediaPlayer.getCurrentPosition();
	            			int second = nPos/1000;
	            			// Overlays appear only once the position is past zero, so they are not
	            			// shown before the first frame.
	            			if(nPos>0)
	            			{
	            				countLayout.setVisibility(View.VISIBLE);
	            				adImageView.setVisibility(View.VISIBLE);
	            				skipImageView.setVisibility(View.VISIBLE);
	            			}
	            		
	            			if(second >= m_nlimtSec)
	            			{
	            				skipEnabled = true;
	            				if (countLayout != null)
			                    {
			                        // The old background bitmap is recycled before a freshly
			                        // decoded image replaces it, since each tick decodes a new
			                        // asset.
			                        Drawable drawable = countLayout.getBackground();
			                        Bitmap bitmap = null;
			                        if (drawable != null)
			                        {
			                            if (drawable instanceof BitmapDrawable)
			                            {
			                                bitmap = ((BitmapDrawable) drawable).getBitmap();
			                                if (bitmap != null)
			                                {
			                                    bitmap.recycle();
			                                }
			                            }
			                            drawable.setCallback(null);
			                        }
			                        countLayout.setBackgroundDrawable(getCountImage(-1));
			                    }
	            				surfaceView.removeCallbacks(progressTicker);
	            				
	            			}
	            			else
	            			{
	            				if(m_nlimtSec >second)
	            				{
	            					int cal = m_nlimtSec - second;
	            				
		            				if(countLayout != null)
		            				{
		            					Drawable drawable = countLayout.getBackground();
		            		            Bitmap bitmap = null;
		            		            if (drawable != null)
		            		            {
		            		                if (drawable instanceof BitmapDrawable)
		            		                {
		            		                    bitmap = ((BitmapDrawable) drawable).getBitmap();
		            		                    if (bitmap != null)
		            		                    {
		            		                        bitmap.recycle();
		            		                    }
		            		                }
		            		                drawable.setCallback(null);
		            		            }
		            				
		            					countLayout.setBackgroundDrawable(getCountImage(cal));
		            				}
	            				}
	            				
	            			
	            				surfaceView.removeCallbacks(progressTicker);
	            				surfaceView.postDelayed(progressTicker, 150);
	            			}
	            		}
	            	}
	            	catch(Exception ex)
	            	{
	            		
	            	}
	      		}   
			};
			// Later runs are rescheduled on surfaceView, which is what resetState cancels.
			countHandler.postDelayed(progressTicker, 200);
		}
		// skip 없을 경우 timer 사용
		else
		{
			// Without a skip threshold the ticker only waits for a position past zero, shows the
			// click and logo images and stops; countLayout stays hidden.
			progressTicker = new Runnable()
			{
	            public void run()
	            {	            	
	            	MediaPlayer player = mediaPlayer;
	            	try
	            	{
	            		if (player != null)
	            		{
	            			int nPos = mediaPlayer.getCurrentPosition();
	            			
	            			if(nPos>0)
	            			{
	            				adImageView.setVisibility(View.VISIBLE);
	            				skipImageView.setVisibility(View.VISIBLE);
	            				surfaceView.removeCallbacks(progressTicker);
	            			}
	            			else
	            			{
	            				surfaceView.removeCallbacks(progressTicker);
	            				surfaceView.postDelayed(progressTicker, 150);
	            			}
	            		}
	            	}
	            	catch(Exception ex)
	            	{
	            		
	            	}
	      		}   
			};
			countHandler.postDelayed(progressTicker, 200);
		}
	}
	
	
    public void playVideo()
    {

		// Nothing happens without a movie URL; loadAd has already appended the screen size to it.
		if(movieApi != null && movieApi.length() > 0)
		{
			resetState();
			try
			{			
				prepareDone = false;
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(movieApi);
				mediaPlayer.setDisplay(surfaceHolder);
				// prepareAsync returns at once; onPrepared and onVideoSizeChanged later drive
				// startPlayback. Any exception in setup is reported as MAN_ETC_ERROR.
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnBufferingUpdateListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnVideoSizeChangedListener(this);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setScreenOnWhilePlaying(true);
			}
			catch(Exception e) 
			{
				if(listener != null)
				{
					listener.onManPlayerReceive(ManVideoPlayer.this, MAN_ETC_ERROR);
				}
							
			}
		}
    }
    
    /**
     * Sets the surface's fixed buffer size from this view's size and videoMode. Integer division
     * truncates before multiplying: with dw 1080, NORMAL gives 1080/4*3 = 810 and WIDE gives
     * 1080/16*9 = 603. ORIGINAL keeps the video's own size unless it is larger than the view in
     * both dimensions, then uses the 4:3 rule. An unknown mode sets 0x0, and exceptions are
     * swallowed.
     */
    public void arrangeVideo() 
	{
    	MediaPlayer mplayerHolder = mediaPlayer;
		try
		{
			if (mplayerHolder != null)
			{
				int vw = mediaPlayer.getVideoWidth();
				int vh = mediaPlayer.getVideoHeight();
				int dw = this.getWidth();
				int dh = this.getHeight();
				int displayWidth = 0;
				int displayHeight = 0;
				
				switch (videoMode)
				{
					case MODE_NORMAL:
					{
	
						displayWidth = dw;
						displayHeight = dw/4*3;
						break;
					}
					case MODE_WIDE:
					{
	
						displayWidth = dw;
						displayHeight = dw/16*9;
						break;
					}
					case MODE_STRETCH:
	
						displayWidth = dw;
						displayHeight = dh;
						break;
					case MODE_ORIGNAL:
					{
						if (vw > dw && vh > dh) 
						{
							displayWidth = dw;
							displayHeight = dw/4*3;
						} 
						else 
						{
							displayWidth = vw;
							displayHeight = vh;
						}
						break;
					}
				}
				if(surfaceHolder != null)
				{
					surfaceHolder.setFixedSize(displayWidth, displayHeight);
				}
			}
		}
		catch(Exception ex) 
		{
			return;
		}
	}
    public void setOrientationChange(int orient)
    {
    	orientation =  orient;
    }
    
    
    /**
     * The mode is always stored; arranging is queued only when surface and player exist, otherwise
     * startPlayback applies it.
     */
    public void setVideoMode(int videoMode)
    {
    	this.videoMode = videoMode;
    	
    	if(surfaceHolder != null && mediaPlayer != null )
		{
			arrangeHandler.post(new Runnable()
			{
				public void run()
				{
					arrangeVideo();
				}
			});
		}
    	
	}

    
    /**
     * Keeps at most three characters of the release string: "4.4.2" becomes "4.4", "10" stays
     * "10".
     */
    private void readDeviceInfo()
    {
        String strVersion = Build.VERSION.RELEASE;
        osVersion = strVersion;
        deviceModel = Build.MODEL;
        if (strVersion.length() > 3) 
        {
            osVersion = strVersion.substring(0, 3);
        }
    }
    
    
    /**
     * Margin in pixels by density bucket: 10 up to high, 20 at xxhigh, 16 otherwise.
     */
    public int getGapDensty()
    {
    	int ngap = 16;
    	int density = context.getResources().getDisplayMetrics().densityDpi;
    	
    	switch(density)
    	{
    		case DisplayMetrics.DENSITY_LOW: 
    		case DisplayMetrics.DENSITY_MEDIUM: 
    		case DisplayMetrics.DENSITY_HIGH:
    			ngap = 10;	
    			break;
    		case DisplayMetrics.DENSITY_XHIGH: 
    			ngap = 16;	
    			break;
    		case DisplayMetrics.DENSITY_XXHIGH:
    			ngap = 20;
    			break;
    		default:
    			ngap = 16;	
    			break;
    	}
    	return ngap;
    }

    
    /**
     * Loads the click image asset for the density bucket and scales it from 160 dpi to the device
     * dpi, so a 100-pixel-wide asset decodes 200 pixels wide at 320 dpi. Any exception, such as a
     * missing asset, returns null.
     */
    public Drawable getDefaultImage()
    {
        // 기본적인 광고 클릭 이미지 액션
    	Drawable drawable = null;
    	AssetManager asset = context.getAssets();
    	try
    	{
    		
    		int density = context.getResources().getDisplayMetrics().densityDpi;
    		InputStream inputStream = null;
    		// 스캐일로 처리
    		Options options = new Options();
    		switch(density)
    		{
    			case DisplayMetrics.DENSITY_LOW: 
    			case DisplayMetrics.DENSITY_MEDIUM: 
    			case DisplayMetrics.DENSITY_HIGH:
    				inputStream = asset.open("left_adclick_high.png");
    				break;
    			case DisplayMetrics.DENSITY_XHIGH: 
    				inputStream = asset.open("left_adclick_exhigh.png");
    				break;
    			case DisplayMetrics.DENSITY_XXHIGH:
    				inputStream = asset.open("left_adclick_exxhigh.png");
    				break;
    			default:
    				inputStream = asset.open("left_adclick_exhigh.png");
    				break;
    		}
    		
    		options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
            options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
            options.inScaled= true;
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
	        
	        drawable = new BitmapDrawable(bitmap);
	        
	        inputStream.close();
    	}
    	catch(Exception ex)
    	{
    		
    	}
		return drawable;
    }

	/**
	 * nCount 1 to 10 picks the numbered image, -1 the skip image, and any other value the 10
	 * image. Low, medium and high densities share the "_high" set and unknown densities use
	 * "_exhigh"; scaling and the null-on-exception result match getDefaultImage.
	 */
	public Drawable getCountImage(int nCount)
    {
        // 스킵 카운트 이미지
    	Drawable drawable = null;
    	AssetManager asset = context.getAssets();
    	try
    	{
    		
    		int density = context.getResources().getDisplayMetrics().densityDpi;
    		InputStream inputStream = null;
    		// 스캐일로 처리
    		Options options = new Options();
    		switch(density)
    		{
    			case DisplayMetrics.DENSITY_LOW: 
    			case DisplayMetrics.DENSITY_MEDIUM: 
    			case DisplayMetrics.DENSITY_HIGH:
    				switch(nCount)
    				{
    					case 1:
    						inputStream =  asset.open("count_1_high.png");
    						break; 
    					case 2: 
    						inputStream =  asset.open("count_2_high.png");
    						break;
    					case 3: 
    						inputStream =  asset.open("count_3_high.png");
    						break;
    					case 4: 
    						inputStream =  asset.open("count_4_high.png");
    						break;
    					case 5: 
    						inputStream =  asset.open("count_5_high.png");
    						break;
    					case 6: 
    						inputStream =  asset.open("count_6_high.png");
    						break;
    					case 7: 
    						inputStream =  asset.open("count_7_high.png");
    						break;
    					case 8: 
    						inputStream =  asset.open("count_8_high.png");
    						break;
    					case 9: 
    						inputStream =  asset.open("count_9_high.png");
    						break;
    					case 10: 
    						inputStream =  asset.open("count_10_high.png");
    						break;
    					case -1: 
    						inputStream =  asset.open("count_skip_high.png");
    						break;
    					default :
    						inputStream =  asset.open("count_10_high.png");
    						break;
    				}
    				
    				break;
    				
    			case DisplayMetrics.DENSITY_XHIGH: 
    				switch(nCount)
    				{
    					case 1:
    						inputStream =  asset.open("count_1_exhigh.png");
    						break; 
    					case 2: 
    						inputStream =  asset.open("count_2_exhigh.png");
    						break;
    					case 3: 
    						inputStream =  asset.open("count_3_exhigh.png");
    						break;
    					case 4: 
    						inputStream =  asset.open("count_4_exhigh.png");
    						break;
    					case 5: 
    						inputStream =  asset.open("count_5_exhigh.png");
    						break;
    					case 6: 
    						inputStream =  asset.open("count_6_exhigh.png");
    						break;
    					case 7: 
    						inputStream =  asset.open("count_7_exhigh.png");
    						break;
    					case 8: 
    						inputStream =  asset.open("count_8_exhigh.png");
    						break;
    					case 9: 
    						inputStream =  asset.open("count_9_exhigh.png");
    						break;
    					case 10: 
    						inputStream =  asset.open("count_10_exhigh.png");
    						break;
    					case -1: 
    						inputStream =  asset.open("count_skip_exhigh.png");
    						break;
    					default :
    						inputStream =  asset.open("count_10_exhigh.png");
    						break;
    				}
    				
    				break;
    			
    			case DisplayMetrics.DENSITY_XXHIGH:
    				switch(nCount)
    				{
    					case 1:
    						inputStream =  asset.open("count_1_exxhigh.png");
    						break; 
    					case 2: 
    						inputStream =  asset.open("count_2_exxhigh.png");
    						break;
    					case 3: 
    						inputStream =  asset.open("count_3_exxhigh.png");
    						break;
    					case 4: 
    						inputStream =  asset.open("count_4_exxhigh.png");
    						break;
    					case 5: 
    						inputStream =  asset.open("count_5_exxhigh.png");
    						break;
    					case 6: 
    						inputStream =  asset.open("count_6_exxhigh.png");
    						break;
    					case 7: 
    						inputStream =  asset.open("count_7_exxhigh.png");
    						break;
    					case 8: 
    						inputStream =  asset.open("count_8_exxhigh.png");
    						break;
    					case 9: 
    						inputStream =  asset.open("count_9_exxhigh.png");
    						break;
    					case 10: 
    						inputStream =  asset.open("count_10_exxhigh.png");
    						break;
    					case -1: 
    						inputStream =  asset.open("count_skip_exxhigh.png");
    						break;
    					default :
    						inputStream =  asset.open("count_10_exxhigh.png");
    						break;
    				}
    				
    				break;
    			default:
    				switch(nCount)
    				{
    					case 1:
    						inputStream =  asset.open("count_1_exhigh.png");
    						break; 
    					case 2: 
    						inputStream =  asset.open("count_2_exhigh.png");
    						break;
    					case 3: 
    						inputStream =  asset.open("count_3_exhigh.png");
    						break;
    					case 4: 
    						inputStream =  asset.open("count_4_exhigh.png");
    						break;
    					case 5: 
    						inputStream =  asset.open("count_5_exhigh.png");
    						break;
    					case 6: 
    						inputStream =  asset.open("count_6_exhigh.png");
    						break;
    					case 7: 
    						inputStream =  asset.open("count_7_exhigh.png");
    						break;
    					case 8: 
    						inputStream =  asset.open("count_8_exhigh.png");
    						break;
    					case 9: 
    						inputStream =  asset.open("count_9_exhigh.png");
    						break;
    					case 10: 
    						inputStream =  asset.open("count_10_exhigh.png");
    						break;
    					case -1: 
    						inputStream =  asset.open("count_skip_exhigh.png");
    						break;
    					default :
    						inputStream =  asset.open("count_10_exhigh.png");
    						break;
    				}
    				
    				break;
    		}
        	
        	options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
            options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
            options.inScaled= true;
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
	        
	        drawable = new BitmapDrawable(bitmap);
	        
	        inputStream.close();
    	}
    	catch(Exception ex)
    	{
    		
    	}
		return drawable;
    }

    /**
     * Fire-and-forget GET on a new thread. When bparam is true the ShareUtil advertising-ID and
     * device-info strings are appended straight onto strURL with no separator added. Only the
     * response code is fetched, the body is never read, and every exception is swallowed.
     */
    public void SendRequestAd_Server(final String strURL, final boolean bparam)
    {
		new Thread()
	    {
		 	public void run()
		 	{
				try 
	    		{
	    			getAdRequestUrl();
	    			String strParam="";
	    			if(bparam == true)
	    			{
	    				strParam+= ShareUtil.getGoogleAdvertiseIDParameter(context);
	    				strParam+= ShareUtil.getDeviceInfo(context, "4");
	    			}
	    			URL url = new URL(strURL+strParam); 
	                
	                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	                
	                if (connection != null) {
	                    String userAgent = deviceModel
                                + " "
                                + osVersion
                                + " "
                                + osName
                                + " VendorSDKVer=1.0";
                        connection.setRequestProperty("User-Agent",userAgent);
	                    connection.setConnectTimeout(5000);
	                    connection.setReadTimeout(5000);
	                    connection.getResponseCode();
	                    connection.disconnect();
	                }
	            } catch (Exception e) {
	            }
		 	}
		
	    }.start();
	}
    
    /**
     * Opens the URL with an ACTION_VIEW intent through the context given to the constructor.
     */
    public void gorandingPage(String strurl) 
	{
		if(strurl!=null && strurl.length()>0)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strurl));
			context.startActivity(intent);
			
		}
	}
	
	/**
	 * Downloads the logo on a worker thread, casting URL.getContent() to a stream and scaling as
	 * the asset loaders do; on success it stores logoDrawable and messages imageHandler, on
	 * failure it only prints the exception.
	 */
	public void getLogoIconImage(final String url)
    {
		final String urlStr = url;
        if (urlStr.length() > 0)
        {
            Thread thread = new Thread(new Runnable()
            {
                public void run()
                {
                    InputStream is = null;
                    try
                    {
                        URL imgAddr = new URL(urlStr);
                        is = (InputStream) imgAddr.getContent();
                        Options options = new Options();
                        options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                        options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
                        options.inScaled= true;
                        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
                        
                        if (bitmap != null)
                        {
                            logoDrawable = new BitmapDrawable(bitmap);
                           
                            Message msg = imageHandler.obtainMessage();
                            imageHandler.sendMessage(msg);
                        }
                        is.close();
                        is = null;

                    }
                    catch (Exception e)
                    {
                        System.out.println(e);
                        e.printStackTrace();
                    }
                    finally
                    {
                        if (is != null)
                        {
                            try
                            {
                                is.close();
                            }
                            catch (Exception ex)
                            {
                            }
                        }
                    }
                }
            });
            thread.start();
        }
    }
	
	/**
	 * Removing the view from its parent runs onDetachedFromWindow and with it all tracking and
	 * cleanup; nothing happens when there is no parent.
	 */
	private void removeSelf()
	{
		
		if((ViewGroup) getParent() != null)
		{
			((ViewGroup) getParent()).removeView(this);
		}
	}
	
	
	// activity life cycle
	
	public void onResume()
	{		
		// The host forwards activity resume here; the listener receives playState, for example 3
		// after an ad click opened the landing page, 4 after a ringing call, or -1 if nothing was
		// recorded.
		if(listener != null)
		{
			listener.onManPlayerReceive(ManVideoPlayer.this, playState);
		}
		
		
	}
	
	/**
	 * Pause, destroy and back each remove the view only while a player exists, so all three end in
	 * the same detach cleanup.
	 */
	public void onPause()
	{
		if(mediaPlayer!=null)
		{
			removeSelf();
		}
	}
	
	public void onDestory()
	{
		if(mediaPlayer!=null)
		{
			// remove self
			removeSelf();
		}
	}
	
	public void onBackPressed()
	{
		if(mediaPlayer!=null)
		{
			removeSelf();
		}
	}
	
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// arrangeVideo is delayed one second so it usually runs after layout for the new
		// configuration; onSizeChanged also reruns it when the size changes.
		if(surfaceHolder != null && mediaPlayer != null)
		{
			Runnable runable = new Runnable() 
			{
				public void run() 
				{
					arrangeVideo();
				}
			};
			
			arrangeHandler.postDelayed(runable, 1000);
		}
	}
	
	/**
	 * Recycles the ImageView's bitmap when it is a BitmapDrawable and detaches the drawable's
	 * callback; the view should not be drawn with that drawable afterwards.
	 */
	private void recycleImage(ImageView iv)
	{
	        if (iv != null)
	        {
	            Drawable drawable = iv.getDrawable();
	            if (drawable != null)
	            {
	                if (drawable instanceof BitmapDrawable)
	                {
	                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
	                    if (bitmap != null)
	                    {
	                        bitmap.recycle();
	                    }
	                }
	                drawable.setCallback(null);
	            }
	        }
	 }
}
