/*
 * Wraps a scrolling ListView or GridView in a frame and overlays a panel on its right edge that
 * holds a collapse button and a downloaded ad image, moving the panel as the list scrolls. The
 * app-id constructors read manifest meta-data and device details and build a rotate task;
 * StartService posts it, and each run fetches ad JSON on a worker thread, stores the image under
 * the app's files directory, then posts endRunnable back to the thread that built the view.
 * endRunnable shows the image, reports the impression and reschedules the next rotation through
 * SetRotateTimer. Taps on the panel collapse or expand it, or open the ad's landing target and
 * report the click. StopService cancels the timer and reports the session unless the user left
 * through an ad.
 */
package com.dorretec.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorretec.android.bean.AdverTiseInfoBean;
import com.dorretec.android.helper.ParcelHelper;
import com.dorretec.android.network.NetWork;
import com.dorretec.android.network.traceGPS;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class FloatingADView extends FrameLayout implements ViewGroup.OnHierarchyChangeListener, AbsListView.OnScrollListener
{
    /**
     * Set only by init and initAttributes; used for assets, preferences, system services and
     * starting activities.
     */
    private Context context;
    
    /**
     * thumbLayout holds imageLayout, which lays collapseImage and expandImage side by side; all
     * three are built by makeThumbLayout.
     */
    private RelativeLayout		thumbLayout;
    private LinearLayout        imageLayout;
    /**
     * Natural panel size from measureThumb; the touch hit tests measure their regions from the
     * right edge using these values.
     */
    private int                 thumbWidth;
	private int					thumbHeight;    
	private ImageView			collapseImage;	 
	private ImageView			expandImage;	 
	private int					collapseWidth;
	private int					collapseHeight; 
	private int					expandWidth; 
	private int					expandHeight; 	 
	/**
	 * True while the ad image is slid in; onTouchEvent flips it, and moveThumb reads it to keep
	 * the horizontal slide while moving vertically.
	 */
	private boolean				expanded = true;
	private ListView			listView;
	private GridView			gridView;
	/**
	 * Set by onSizeChanged and setSizeChange; the next onScroll that can scroll consumes it by
	 * forcing a moveThumb.
	 */
	private boolean				sizeChanged = false;  
	/**
	 * Zero or negative top margin written by setThumbPosition; moveThumb animates from
	 * lastThumbPosition to it and then copies it over.
	 */
	private int					thumbPosition;
	private int					lastThumbPosition;
	/**
	 * Last offset computed by onScroll; slideThumb uses it as the fixed vertical offset of its
	 * slide.
	 */
	private int					thumbOffset;
	private int					lastFirstVisibleItem;
    /**
     * startTime is reset by the constructors and StartService; reportAppDestroy turns the gap into
     * seconds and zeroes it.
     */
    private long startTime = 0;
    private long endTime = 0;
	/**
	 * Nothing in this class assigns these, so every request carries empty age and gender values.
	 */
	private String age = "";
	private String gender = "";
    /**
     * Milliseconds, applied to every connection this view opens.
     */
    private int connectTimeout = 4000;
    private int readTimeout = 3000;
    /**
     * Built by setupRequest; stays null if setup never reached it.
     */
    private Runnable rotateRunnable = null;
    /**
     * Posts and cancels the rotate task on the thread that created the view.
     */
    Handler handler = new Handler();
    /**
     * Lets worker threads hand UI work (endRunnable) to the thread that created the view.
     */
    private Handler endHandler = new Handler();
    private NetWork network = null;
    /**
     * filesPath + basePath + appId + "float/" + imageDir forms the image cache directory.
     */
    private final String basePath = "/adnet/";
    private final String imageDir = "image";
    private final String xmlDir = "xml";
    private final int bufferSize = 4096;
    /**
     * Canonical path of the app's private files directory, filled during construction.
     */
    private String filesPath = "";
    private String appId = "";
    /**
     * Always "floating" once construction reaches the meta-data step.
     */
    private String cetiId = "";
    /**
     * Created only by initAttributes, to resolve styleable resources by name.
     */
    private ParcelHelper parcelHelper = null;
    private int pendingCount = 0;
    /**
     * When false, the rotate task runs but sends no request.
     */
    private boolean networkEnabled = true;
    /**
     * Turned on only after an ad image is shown; until then onInterceptTouchEvent lets every touch
     * reach the list.
     */
    private boolean interceptEnabled = false;
    private boolean gpsUse = false;
    private boolean debugMode = false;
    /**
     * Set when a tap launches the ad's target; StopService skips the destroy report once and
     * clears it.
     */
    private boolean clicked = false; 
    /**
     * When false, reportAppDestroy sends a duration of 0.
     */
    private boolean durationTimeCheck = false;
    /**
     * Set when an image download or save fails; while true, taps on the ad area do nothing.
     */
    private boolean imageFailed = false;
    
    
    private String osVersion = "";
    private String deviceModel = "";
    private String platform = "Android OS";
    /**
     * Built by readDeviceInfo from the OS release and screen width.
     */
    private String sizeSuffix = null;  
    
    private int screenWidth = 0;
    private int screenHeight = 0;
    
    private String extraValue = null;
    /**
     * Sent as the os query value in requests.
     */
    private final String osCode = "3"; 
    
	/**
	 * Current ad; the request thread swaps it under the view's monitor, the same lock the tap
	 * handler holds.
	 */
	private AdverTiseInfoBean adInfo= new AdverTiseInfoBean();
	/**
	 * Milliseconds until the next rotation, derived by SetRotateTimer.
	 */
	private int rotateInterval = 10000;
	/**
	 * Captured once at construction; chooses between the normal and big image path in the JSON.
	 */
	private int densityDpi = 0;
	/**
	 * Endpoints for ad fetch, impression, click, session and exception reports, all built from
	 * ShareUtil.Domain.
	 */
	private final String floatUrl = ShareUtil.Domain + "/float.adnet";
	private final String returnUrl = ShareUtil.Domain + "/sdkreturn.adnet";
	private final String clickUrl = ShareUtil.Domain + "/sdkclk.adnet";
	private final String appAnalUrl = ShareUtil.Domain+"/appanal.adnet";
	private final String exceptionUrl = ShareUtil.Domain+"/excep.adnet";
	/**
	 * Notified only when the ad request gets a non-200 response.
	 */
	private ManAdListner listener=null;  
	/**
	 * Divisor in onScroll's offset formula; larger values move the panel less per list item.
	 */
	private int rSize = 80;
	
    /**
     * Null is ignored, so once set a listener cannot be cleared through this method.
     */
    public void setManAdListner(ManAdListner mal)
    {
        if (mal != null)
        {
        	listener = mal;
        }
    }
    
	/**
	 * Calls only initView, whose body is empty, so context, network and the rotate task stay unset
	 * and this instance sends no ad requests.
	 */
	public FloatingADView(Context context)
	{
		super(context);
        initView(context);
	}
	
	/**
	 * Used by layout inflation; the app id comes from the view's XML attributes.
	 */
	public FloatingADView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initAttributes(context, attrs);
	}
	
	/**
	 * Programmatic constructor that takes the app id directly.
	 */
	public FloatingADView(Context context, String appID)
	{
		super(context);
		init(context, appID);
	}
	
	/**
	 * Passing true makes the next scrollable onScroll animate the panel to its new spot.
	 */
	public void setSizeChange(boolean change) {
		sizeChanged = change;
	}
	
	public String GetCetiID() {
		return cetiId;
	}

	public String GetAppID() {
		return appId;
	}
	
	private String getExtraValue() {
		return extraValue;
	}
	
	/**
	 * Enables the seconds-on-screen value in the session report.
	 */
	public void SetDurationTimeCheck (boolean isTimeCheck)
	{
		durationTimeCheck = isTimeCheck;
	}
	
	/**
	 * See rSize; the setter accepts any value, including 0, which onScroll divides by.
	 */
	public int get_rSize() {
		return rSize;
	}
	
	public void set_rSize(int m_rSize) {
		this.rSize = m_rSize;
	}
	
	/**
	 * Records natural sizes with unconstrained specs; must run after makeThumbLayout, and again
	 * whenever the expand image changes, since its width moves the tap regions and the slide
	 * distance.
	 */
	private void measureThumb() {
		measureChild(thumbLayout);
		thumbWidth = thumbLayout.getMeasuredWidth();
		thumbHeight = thumbLayout.getMeasuredHeight();
		measureChild(collapseImage);
		collapseHeight = collapseImage.getMeasuredHeight();		
		collapseWidth = collapseImage.getMeasuredWidth();		
		measureChild(expandImage);
		expandHeight = expandImage.getMeasuredHeight();		
		expandWidth = expandImage.getMeasuredWidth();		
	}
	
	/**
	 * Measures a child outside a layout pass: a fixed width becomes exact, other widths are
	 * unconstrained, and a positive height is exact while WRAP_CONTENT or MATCH_PARENT is
	 * unconstrained; for example height 50 gives EXACTLY 50.
	 */
	private void measureChild(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	
    /**
     * Positive values are negated so the top margin is never positive; 120 becomes -120. Does
     * nothing before makeThumbLayout has run.
     */
    public void setThumbPosition(int position)
    {
        if (thumbLayout != null)
        {
            if (position > 0) { position = position * -1; }
            thumbPosition = position;
            FrameLayout.LayoutParams plControl = (FrameLayout.LayoutParams) thumbLayout.getLayoutParams();
            plControl.topMargin = position;
            thumbLayout.setLayoutParams(plControl);            
        }
    }
    
	private void initView(Context context)
	{
	}
	
	/**
	 * Reads density and start time, stores the context, and registers as hierarchy listener so a
	 * list added as a child gets the panel built around it.
	 */
	private void init(Context context, String appID)
	{
	    densityDpi = context.getResources().getDisplayMetrics().densityDpi;
	    startTime = System.currentTimeMillis();
		this.context = context;
	    
		setWillNotDraw(false);
		setOnHierarchyChangeListener(this);

        appId = appID;
        
        network = new NetWork(context);
        File filesDir = this.context.getFilesDir();
        try
        {
            filesPath = filesDir.getCanonicalPath();
            
            // If the manifest has no meta-data, metaData is null and the resulting exception is
            // swallowed by the empty catch, so no request is set up.
            ApplicationInfo ainfo = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            if(ainfo != null)
            {
                Object oj = ainfo.metaData.get("MEZZO_WINDOW_ID");
                // The value is fixed regardless of meta-data, so the length check below always
                // passes.
                cetiId = "floating";
                
                oj = ainfo.metaData.get("GPS_USE");
                // GPS_USE matches "1" ignoring case; DEBUG_MODE below needs exactly "1".
                String gpsStr = (oj != null) ? oj.toString() : "";
                if (gpsStr.equalsIgnoreCase("1")) 
                {
                	gpsUse = true;                        
                }
                
                oj = ainfo.metaData.get("DEBUG_MODE");
                if (oj != null)
                {
                    String str = oj.toString();
                    if (str.toString().equals("1"))
                    {
                    	debugMode = true;                        
                    }
                }
                
                if (gpsUse) {
                	// Starts the traceGPS location lookup; its location fields are later copied
                	// into request URLs.
                	traceGPS.GetDeviceLocation(this.context, debugMode);               
                }
                
                if (cetiId.length() > 0)
                {
                    // readScreenSize must precede readDeviceInfo because the size suffix depends
                    // on screenWidth.
                    readScreenSize();
                    readDeviceInfo();
                    // Only builds the rotate task; nothing is fetched until StartService posts it.
                    setupRequest(cetiId, appId, true);
                }                                    
            }
		} catch (Exception e)
		{
		}
	}
    
	/**
	 * Same steps as init, but the app id is read from XML attributes, and with no attributes it
	 * returns before any request setup.
	 */
	private void initAttributes(Context context, AttributeSet attrs)
	{
	    densityDpi = context.getResources().getDisplayMetrics().densityDpi;
	    startTime = System.currentTimeMillis();
		this.context = context;
	    
		setWillNotDraw(false);
		setOnHierarchyChangeListener(this);

        network = new NetWork(context);
        File filesDir = this.context.getFilesDir();
        try
        {
            filesPath = filesDir.getCanonicalPath();
            
            ApplicationInfo ainfo = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            if(ainfo != null)
            {
                Object oj = ainfo.metaData.get("MEZZO_WINDOW_ID");
                cetiId = "floating";
                
                oj = ainfo.metaData.get("GPS_USE");
                String gpsStr = (oj != null) ? oj.toString() : "";
                if (gpsStr.equalsIgnoreCase("1")) 
                {
                	gpsUse = true;                        
                }
                
                oj = ainfo.metaData.get("DEBUG_MODE");
                if (oj != null)
                {
                    String str = oj.toString();
                    if (str.toString().equals("1"))
                    {
                    	debugMode = true;                        
                    }
                }
                
                if (gpsUse) {
                	traceGPS.GetDeviceLocation(this.context, debugMode);               
                }
                
                if (cetiId.length() > 0)
                {
			        parcelHelper = new ParcelHelper("", this.context);
			        
					if (attrs != null)
					{
						// The styleable array and index are looked up by resource name at runtime
						// through ParcelHelper.
						int[] myListViewStyle = parcelHelper.getStyleableArray("com_dorretec_android_view_FloatingADView");
				        TypedArray ta = getContext().obtainStyledAttributes(attrs,
				        		myListViewStyle, 0, 0);
				        appId = ta.getString(parcelHelper.getStyleableId("com_dorretec_android_view_FloatingADView", "appID"));
				        // TypedArray must be recycled once the value is read.
				        ta.recycle();
				        
				        readScreenSize();
                        readDeviceInfo();
						setupRequest(cetiId, appId, true);
					}
					else {
						return;
					}
                }                                    
            }
		} catch (Exception e)
		{
		}
	}	

	
    /**
     * Pixel size of the default display, used by readDeviceInfo.
     */
    private void readScreenSize()
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }
    
    /**
     * Keeps the first three characters of the OS release; for example "4.4.2" with width 480 gives
     * "A4.4_2", and widths other than 240, 320 and 480 get "_1".
     */
    private void readDeviceInfo()
    {
        String strVersion = android.os.Build.VERSION.RELEASE;
        osVersion = strVersion;
        deviceModel = android.os.Build.MODEL;
        
        if (strVersion.length() > 3)
        {
            strVersion = strVersion.substring(0, 3);
        }
        String strIndex = "";
        if (screenWidth == 240)
        {
            strIndex = "_0";
        }
        else if (screenWidth == 320)
        {
            strIndex = "_1";
        }
        else if (screenWidth == 480)
        {
            strIndex = "_2";
        }
        else
        {
            strIndex = "_1";
        }
        sizeSuffix = "A" + strVersion + strIndex;
    }    
    
    /**
     * Runs on a new thread. On a 200 response the JSON fills a fresh bean, the image is fetched or
     * found in the cache, and EndOperator takes over on the UI thread; on other codes or
     * exceptions the rotate timer is restarted here instead.
     */
    private void requestAd()
    {
		new Thread()
        {
            public void run()
            {
                String strURL = "";
                try
                {
				getExtraValue ();
                
                	String adWndID = GetCetiID();
                	String appid = GetAppID();

                	// The path joins app id and window id with no separator, so app id "ABC" gives
                	// "/ABCfloating?..." followed by ad-id, os, demographic, location and device
                	// parameters.
                	String strParam = "/"+appid+adWndID+"?"+ShareUtil.getGoogleAdvertiseIDParameter2(context)+
                            		"&os="+osCode+"&age="+age+"&gender="+gender+
                            		"&region="+traceGPS.mUzipcode+"&ratitude="+traceGPS.m_strlatitude+
                            		"&longitude="+traceGPS.m_strlongitude+ ShareUtil.getDeviceInfo(context,"5");

						strURL = floatUrl+strParam;	                
	                 URL text = new URL(strURL);
	                
	                 HttpURLConnection connection = (HttpURLConnection) text.openConnection();
	                
	
	                 // User-Agent is model, OS release, platform and the SDK tag, separated by
	                 // spaces; the same header is sent by every connection in this class.
	                 String header = deviceModel+" "+osVersion+" "+platform+" AdnetSDKVer=1.0";
	                 connection.setRequestProperty("User-Agent", header);
	                 connection.setConnectTimeout(connectTimeout);
	                 connection.setReadTimeout(readTimeout);
	                
	                 // Reading the status code is what sends the request; the connect and read
	                 // timeouts apply here.
	                 int resCode = connection.getResponseCode();
	                
	                 if (resCode == HttpURLConnection.HTTP_OK)
	                 {
	                     InputStream isText = connection.getInputStream();
	                     
	                     InputStreamReader misr = new InputStreamReader(isText);
	                     BufferedReader bufferedReader = new BufferedReader(misr);
	                     StringBuilder response = new StringBuilder();
	                     String line = null;
	                     
	                     try
	                     {
	                     while ((line = bufferedReader.readLine()) != null)
	                     {
	                         // readLine strips line ends, so a newline is appended back after each
	                         // line.
	                         response.append(line + '\n');
	                     }
	                     }
	                     finally
	                     {
	                     bufferedReader.close();
	                     connection.disconnect();
	                     }
	                     
	                     String jsonData = null;
	                     if (response != null)
	                     {
	                    	
	                         jsonData = response.toString();                         
	                         if (jsonData != null && jsonData.length() > 0)
	                         {
	                             try
	                             {
	                                 // Every field uses getString, so a single missing key throws
	                                 // and the new bean is dropped, leaving adInfo as it was.
	                                 JSONObject jsonObject = new JSONObject(jsonData);
	                                 AdverTiseInfoBean info = new AdverTiseInfoBean();
	                            
	                                 String version = jsonObject.getString("version");
	                                 info.setVersion( version);
	                            
	                                 String rotatetime = jsonObject.getString("rotatetime");
	                                 info.setRotatetime( rotatetime);
	                            
	                                 String ads_no = jsonObject.getString("ads_no");
	                                 info.setAdsno(ads_no);
	                            
	                                 String img_no = jsonObject.getString("img_no");
	                                 info.setImgno( img_no);
	                                
	                                 String ad_type = jsonObject.getString("ad_type");
	                                 info.setAd_type(ad_type);
	                                
	                                 
	                            
	                                 String img_path = "";
	                                 // 120, 160 and 240 dpi use img_path; every other density,
	                                 // such as 213 or 640, falls back to big_img_path.
	                                 switch (densityDpi)
	                                 {
	                                     case 120:
	                                     case 160:
	                                     case 240:
	                                         img_path = jsonObject.getString("img_path");
	                                         break;
	                                     case 320:
	                                     case 480:
	                                         img_path = jsonObject.getString("big_img_path");
	                                         break;
	                                     default:
	                                         img_path = jsonObject.getString("big_img_path");
	                                         break;
	                                 }
	                                 info.setImgpath( img_path);
	                            
	                                 String randing_url = jsonObject.getString("randing_url");
	                                 info.setRandingurl( randing_url);
	                                
	                                 String click_action_type = jsonObject.getString("click_action_type");
	                                 info.setClicktype( click_action_type);
	                                 
	                                 String filename = jsonObject.getString("filename");
	                                 info.setFilename( filename); 
	                                 
	                                 String end_datetime = jsonObject.getString("end_datetime");
	                                 info.setEnddatetime( end_datetime);
	                                 
	                                 String house = jsonObject.getString("house");
	                                 info.setHouse( house);
	                                 // Swapped as a whole under the view's lock so a tap handled
	                                 // under the same lock never sees a half-filled ad.
	                                 synchronized (FloatingADView.this)
	                                 {
	                                     adInfo = info;
	                                 }
 
	                             }
	                             catch (Exception e)
	                             {
	                             }
	                             finally
	                             {
	                                 // Runs even when parsing failed, so the previous ad's image
	                                 // is looked up or fetched again; a brand-new bean with no
	                                 // path skips this.
	                                 if (adInfo.getImgpath() != null
	                                         && adInfo.getImgpath().toString().length() > 0)
	                                 {
	                                     ImageFileSave(adInfo.getImgpath(), adInfo.getFilename());
	                                 }
	                             }
	                         }                     
	                     }
	                     isText.close();
	                     misr.close();        
	                 }
	                 else
	                 {
					 // Schedules a retry using the current ad's rotate time, or 10 seconds if
					 // none.
					 SetRotateTimer();
					 if (listener!=null)
					 {
						 // -200 is the code reported for any non-200 status.
						 listener.onFailedToReceive(FloatingADView.this,(-200));
					 }	                        	                        
	                 }
                }
                catch (Exception e)
                {
					if (debugMode)
                    {
                        Log.e("ADSDK", "SendRequest() exception : "+e.toString());
                    }
                    if(debugMode){
                        Log.d("ADSDK","SendRequest() Retry Request");
                    }
                    SetRotateTimer();
                }
            }
        }.start();
    }

	/**
	 * Sends the session report; the duration is counted only once per start because startTime is
	 * zeroed, e.g. start at 10 000 ms and end at 75 500 ms gives 65 seconds by integer division.
	 */
	private void reportAppDestroy()  {
	
	        String appid = GetAppID();
			long durationTime = 0;
			if (durationTimeCheck==true)
			{
				if (startTime != 0) {
					endTime = System.currentTimeMillis();
					durationTime = (endTime-startTime) / 1000;
					startTime = 0;
				}
			}
			
			if (appid.length() == 0)
			{
				return;
			}
			// the report uses the app id without its last character
			appid = appid.substring(0,appid.length()-1);	        
	        String strParam = "/"+appid+"?"+
	                                ShareUtil.getGoogleAdvertiseIDParameter2(context)+
	                                "&os="+osCode+"&age="+age+"&gender="+gender+"&duration="+durationTime + ShareUtil.getDeviceInfo(context,"5");
	        
					String strURL = appAnalUrl+strParam;
	        
	        // Fire-and-forget GET on a new thread, sent only when NetWork reports a connection;
	        // opening the input stream sends it and the body is not read.
	        if(network.IsNetWorkConnected()){
	            new Thread(new Runnable() {
	                public void run() {
	                    try {
	                        String url = strURL;
	                        URL text = new URL(url);
	                        URLConnection connection = text.openConnection();
	                                    
	                        
	                        String header = deviceModel+" "+osVersion+" "+platform+" AdnetSDKVer=1.0";
	                        connection.setRequestProperty("User-Agent", header);
	                        connection.setConnectTimeout(connectTimeout);
	                        connection.setReadTimeout(readTimeout);
	                        
	                        InputStream isText = connection.getInputStream();                
	                        isText.close();
	                        
	                    }
	                    catch (Exception e)
	                    {
	                        if (debugMode)
	                        {
	                            Log.e("ADSDK", "Failed to AppDestroyReportToServer : "+e.toString());
	                        }
	                    }
	                }
	            }).start();
	          }
		}
		
		/**
		 * Impression report, called from endRunnable after the image is shown; it carries the ad
		 * and image numbers, house flag and location fields.
		 */
		private void reportImageShown()  {
	
	        String adWndID = GetCetiID();
	        String appid = GetAppID();
	        
	        String strParam ="/"+appid+adWndID+"?"+"ads_no="+adInfo.getAdsno()+"&img_no="+adInfo.getImgno()+
	        					ShareUtil.getGoogleAdvertiseIDParameter(context)+
	                            "&os="+osCode+"&age="+age+"&gender="+gender+"&house="+adInfo.getHouse()+ "&ratitude="+
	        					traceGPS.m_strlatitude+"&longitude="+traceGPS.m_strlongitude+ ShareUtil.getDeviceInfo(context,"5");
	        
					String strURL = returnUrl+strParam;
	        
	        if(network.IsNetWorkConnected()){
	            new Thread(new Runnable() {
	                public void run() {
	                    try {
	                        String url = strURL;
	                        URL text = new URL(url);
	                        URLConnection connection = text.openConnection();
	                                    
	                        
	                        String header = deviceModel+" "+osVersion+" "+platform+" AdnetSDKVer=1.0";
	                        connection.setRequestProperty("User-Agent", header);
	                        connection.setConnectTimeout(connectTimeout);
	                        connection.setReadTimeout(readTimeout);
	                        
	                        InputStream isText = connection.getInputStream();                
	                        isText.close();
	                        
	                    }
	                    catch (Exception e)
	                    {
	                        if (debugMode)
	                        {
	                            Log.e("ADSDK", "Failed to AppDestroyReportToServer : "+e.toString());
	                        }
	                    }
	                }
	            }).start();
	          }
		}
		
		/**
		 * Click report, called from the click-type branches of onTouchEvent; unlike the impression
		 * it carries no demographic or location values.
		 */
		private void reportClick()  {
	
	        String adWndID = GetCetiID();
	        String appid = GetAppID();
	        
	        
	        String strParam ="/"+appid+adWndID+"?"+"ads_no="+adInfo.getAdsno()+"&img_no="+adInfo.getImgno()+
	        					"&house="+adInfo.getHouse() + 
	        					ShareUtil.getGoogleAdvertiseIDParameter(context)+
	        					ShareUtil.getDeviceInfo(context,"5");
	        
	        String strURL = clickUrl+strParam;
	            if(network.IsNetWorkConnected()){
	            new Thread(new Runnable() {
	                public void run() {
	                    try {
	                        String url = strURL;
	                        URL text = new URL(url);
	                        URLConnection connection = text.openConnection();
	                                    
	                        
	                        String header = deviceModel+" "+osVersion+" "+platform+" AdnetSDKVer=1.0";
	                        connection.setRequestProperty("User-Agent", header);
	                        connection.setConnectTimeout(connectTimeout);
	                        connection.setReadTimeout(readTimeout);
	                        
	                        InputStream isText = connection.getInputStream();                
	                        isText.close();
	                        
	                    }
	                    catch (Exception e)
	                    {
	                        if (debugMode)
	                        {
	                            Log.e("ADSDK", "Failed to SendClickInfoToServer : "+e.toString());
	                        }
	                    }
	                }
	            }).start();
	          }
		}
	    
    /**
     * Stores the network flag and builds the task that each timer tick runs; the window and app id
     * arguments are not read here.
     */
    private void setupRequest(String cetiid, String appID, boolean isNetwork)
    {
        networkEnabled = isNetwork;
        
        // requests a new ad each time the rotate timer fires
        rotateRunnable = new Runnable()
        {
            public void run()
            {
                if (networkEnabled)
                {
                    requestAd();
                }
            }
        };
    }
    
    /**
     * Cancels pending rotations and the location trace, then reports the session unless the user
     * left through an ad tap.
     */
    public void StopService()
    {
        if (handler != null)
        {
            handler.removeCallbacks(rotateRunnable);
            if (gpsUse) 
            {
            	traceGPS.GpsTraceStop();                
            }
        }
        if (clicked == false) 
        {
        	reportAppDestroy();   
    	}
        clicked = false;
    }
    
    /**
     * Posts the first request after 100 ms, dropping any pending one, and restarts the session
     * clock.
     */
    public void StartService()
    {
        if (handler != null)
        {
            handler.removeCallbacks(rotateRunnable);
            handler.postDelayed(rotateRunnable, 100);
            
            if (gpsUse) 
            {
            	traceGPS.GetDeviceLocation(context, debugMode);                
            }            
        }
        startTime = System.currentTimeMillis();
    }     
	
    /**
     * Keys are the file name with dots replaced, so "ad.png" is stored as "ad_png"; a non-numeric
     * end time makes parseLong throw, which ImageFileSave treats as a failed save.
     */
    private void saveEndTime(String filename, String enddatetime) 
    {
        String s = filename.replace(".", "_");
        Long endtime = Long.parseLong(enddatetime);
        
        SharedPreferences pref = context.getSharedPreferences("Search_of_endtime_float2", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
    	
    	edit.putLong(s, endtime);
    	edit.commit();
    }
    
    // the stored end time is in seconds
    private boolean isExpired(String filename) 
    {
    	// A missing key reads as 0 and never expires; a saved 100 expires once the clock passes
    	// 100 000 ms.
    	boolean ret = false;
    	
        String s = filename.replace(".", "_");           
        
        SharedPreferences pref = context.getSharedPreferences("Search_of_endtime_float2", Context.MODE_PRIVATE);
        Long savedtime = pref.getLong(s, 0);
        
        if(savedtime != 0 && (savedtime*1000) < System.currentTimeMillis()) 
        {
        	ret = true;
    	}
        
        return ret;
    }    
    
    /**
     * Runs on the request thread. Scans the cache directory, deleting expired files, and reuses a
     * file whose name matches the ad ignoring case; otherwise downloads the image, writes it and
     * records its end time, then hands off to EndOperator.
     */
    protected void ImageFileSave(String fileUrl, String fileName)
    {
    	imageFailed = false;
        String strURL = fileUrl;
        String s = fileName.trim();
        
        // For app id "ABC" this is filesPath + "/adnet/ABCfloat/image".
        String dir = filesPath + basePath + appId + "float/" + imageDir;
        File file = new File(dir);
        File[] filelist = file.listFiles();
        
        if (filelist != null)
        {
            for(int i=0 ; i < filelist.length ; i++ )
            {
            	
            	// Expiry is checked before the name match, so a matching file that was just
            	// deleted fails exists() and is downloaded again.
            	if( isExpired(filelist[i].getName()) )
            	{
            		File f = new File(dir, filelist[i].getName());
        		    f.delete();            		
        		}
            	
                if (filelist[i] != null && filelist[i].getName().equalsIgnoreCase(s) && filelist[i].exists())
                {
                	// Cache hit: shows the stored file without touching the network; this return
                	// bypasses the finally below.
                	EndOperator();
                    return;
                }
            }
        }
        
        
        try
        {
        	URL text = new URL(strURL);
            URLConnection connection = text.openConnection();
            String header = deviceModel+" "+osVersion+" "+platform+" AdnetSDKVer=1.0";
            connection.setRequestProperty("User-Agent", header);
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            
            InputStream isText = connection.getInputStream();                
               
            // The whole image is read into memory before any file is created, so a broken download
            // leaves no partial file behind.
            final BufferedInputStream in = new BufferedInputStream((InputStream)isText, 4096);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            final BufferedOutputStream out = new BufferedOutputStream(dataStream, 4096);
            try
            {
                copyStream(in, out);
                out.flush();
            }
            finally
            {
                in.close();
            }
            final byte[] data = dataStream.toByteArray();
                        
            
            File appdir = new File(dir);
            appdir.mkdirs();
            File adFile = new File(appdir, s);
            // Rejects server file names that would land outside the cache directory, such as
            // "../x".
            if (!isInsideDir(appdir, adFile)) {
                throw new IOException("Invalid file name: " + s);
            }
            // An existing file is not overwritten, and the end time is saved only for a newly
            // written file.
            if (!adFile.isFile()) {
                adFile.createNewFile();
                FileOutputStream fileStream = new FileOutputStream(adFile.getAbsolutePath());
                try
                {
                    fileStream.write(data);
                }
                finally
                {
                    fileStream.close();
                }
                saveEndTime(s, adInfo.getEnddatetime());
            }

            in.close();
            out.close();
        }
        catch (Exception e)
        {
			if (debugMode)
            {
                Log.e("ADSDK", "Failed to grab image : "+e.toString());
            }
            // A failure blocks ad taps, forces a 10-second retry on the current ad, and the
            // finally then skips EndOperator.
            imageFailed = true;
            adInfo.setRotatetime("10");
            SetRotateTimer();
            return;
        } finally {
        	// Success path: shows the image on the UI thread.
        	if (imageFailed == false)
        	{        		
        		EndOperator();
        	}
        }
    }
    
    /**
     * Canonical paths resolve ".." and links; the trailing separator stops a sibling like
     * ".../image2/x" from matching ".../image".
     */
    private boolean isInsideDir(File dir, File f) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return f.getCanonicalPath().startsWith(base);
    }
    
    /**
     * Copies in 4096-byte chunks until read returns -1; neither stream is closed here.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        final int bufferSize = 4096;
        final byte[] b = new byte[bufferSize];
        for(;;) {
            int read = in.read(b);
            if (read == -1) break;
            else out.write(b, 0, read);
        }
    }
    
    
    /**
     * Flags the next scrollable onScroll to re-animate the panel for the new height.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);		
		sizeChanged = true;
	}
    
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		switch (scrollState) {
			// When scrolling stops the panel animates to the position onScroll last computed;
			// touch scroll and fling do nothing.
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE : {
				moveThumb(true);
				break;
			}
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL : {
				break;
			}
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING : {
				break;
			}
		}
	}
    
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{			
	    // Only lists taller than the screen move the panel. Offset = (height - thumbHeight) *
	    // firstVisibleItem / rSize; for height 1000, thumbHeight 200, item 20 and rSize 80 that is
	    // 800 * 20 / 80 = 200, stored as top margin -200.
	    if ((totalItemCount-visibleItemCount) > 0) {
	    	thumbOffset = (getHeight() - thumbHeight) * firstVisibleItem / rSize;
			setThumbPosition(thumbOffset);
			if (sizeChanged) {
				moveThumb(true);				
				sizeChanged = false;
			}
		}
		if (firstVisibleItem != lastFirstVisibleItem) {
			lastFirstVisibleItem = firstVisibleItem;
		}
	}
    
    /**
     * Builds the panel with the collapse icon and a placeholder where the ad goes, fills the frame
     * with right gravity and hides it until showCachedImage has an image.
     */
    public void makeThumbLayout() {
    
        thumbLayout = new RelativeLayout(context);
        imageLayout = new LinearLayout(context);
        imageLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        
        collapseImage = new ImageView(context);
        collapseImage.setBackgroundDrawable(getDefaultImage(0));
        collapseImage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        
        expandImage = new ImageView(context);
        expandImage.setBackgroundDrawable(getDefaultImage(2));
        expandImage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    
        imageLayout.addView(collapseImage);
        imageLayout.addView(expandImage);
        
        thumbLayout.addView(imageLayout);
        
        FrameLayout.LayoutParams plControl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        thumbLayout.setLayoutParams(plControl);
		thumbLayout.setGravity(Gravity.RIGHT);
		// The panel is a RelativeLayout, so the onChildViewAdded call this triggers matches
		// neither branch.
		addView(thumbLayout);
		thumbLayout.setVisibility(android.view.View.GONE);
    }
    
	/**
	 * A ListView or GridView child gets this view as its scroll listener and a freshly built and
	 * measured panel; each such child added builds another panel.
	 */
	@Override
	public void onChildViewAdded(View parent, View child)
	{
		if (child instanceof ListView)
		{			
			listView = (ListView)child;
			listView.setOnScrollListener(this);
			listView.setOnHierarchyChangeListener(this);
			makeThumbLayout();
			measureThumb();
		}
		else if (child instanceof GridView)
		{
			gridView = (GridView)child;
			gridView.setOnScrollListener(this);
			gridView.setOnHierarchyChangeListener(this);
			makeThumbLayout();
			measureThumb();
		}
	}
	
	/**
	 * Drops references to removed children; removing the panel nulls both images, which the tap
	 * handler checks before changing icons.
	 */
	@Override
	public void onChildViewRemoved(View parent, View child)
	{
		if (child == listView)
		{
			listView = null;
		}
		else if (child == thumbLayout)
		{			
			collapseImage = null;
			expandImage = null;
		}
		else if (child == gridView)
		{
			gridView = null;
		}
	}	
	
	/**
	 * Takes over a down press inside the panel's area, from the right edge by thumbWidth and from
	 * the top by thumbHeight, so the matching up event reaches onTouchEvent; before an ad is shown
	 * every touch goes to the list.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (interceptEnabled && ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (ev.getX() > getWidth()-thumbWidth && ev.getY() >= 0 && ev.getY() <= thumbHeight) {
				return true;
			}
		}		
		return false; 
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent me) 
	{
		boolean ret = false;
		// Claiming the down event is needed to receive the up event where taps are decided.
		if (me.getAction() == MotionEvent.ACTION_DOWN) {
			ret = true;
		}
		else if (me.getAction() == MotionEvent.ACTION_UP) {		
			// Hit regions use a 10-pixel margin. With width 1080, thumbWidth 300 and collapseWidth
			// 60, the collapse button spans x 780 to 850 and the ad area x 840 to 1080; the
			// overlap goes to the button because it is tested first.
			int nExpandW = collapseWidth + 10;
			int nExpandH = collapseHeight + 10;
			if (expanded)
			{
				if (me.getX() > getWidth()-thumbWidth && me.getX() < (getWidth()-thumbWidth + nExpandW)
						&& me.getY() >= 0 && me.getY() <= nExpandH)
				{
					playSoundEffect(SoundEffectConstants.CLICK);
					if (collapseImage != null) {
						collapseImage.setBackgroundDrawable(getDefaultImage(1));						
					}
					slideThumb(false);
					expanded = false;
				}
				else if (me.getX() > getWidth()-thumbWidth+collapseWidth && me.getX() < (getWidth()) && me.getY() >= 0 && me.getY() <= expandHeight)
				{		
					// Taps on the ad are ignored until an image has been fetched successfully.
					if (imageFailed) return true;
					// Holds the same lock the request thread uses to swap adInfo, so the fields
					// read below belong to one ad.
					synchronized (this) {
					playSoundEffect(SoundEffectConstants.CLICK);
					
					if (network.IsNetWorkConnected()) 
					{
						String strURL = adInfo.getRandingurl();
						String adType = adInfo.getAd_type();
						String clickType = adInfo.getClicktype();
						clicked = true;
						if (strURL.length() > 0)
						{								        		
							playSoundEffect(SoundEffectConstants.CLICK);
							
							if(adType!= null && adType.length()>0)
							{
								// Ad type 5 opens AlertNotiView; otherwise the click type picks
								// MultimediaView for "1", a browser view for "3", the dialer for
								// "5", and ShareUtil's redirect URL for anything else.
								if(Integer.parseInt(adType) == 5)
					        		{		   
					        			htm5Activity(strURL);					        							        			
					        		}
					        		else if(adInfo.getClicktype().equalsIgnoreCase("1"))
					        		{
					        			reportClick();
					        			Intent intent = new Intent(context, MultimediaView.class);
					        			intent.putExtra("mediaURL", strURL);
					        			context.startActivity(intent);
					        		}
					        		else if(adInfo.getClicktype().equalsIgnoreCase("3"))
					        		{
					        			reportClick();
										Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
										context.startActivity(intent);
					        		}
					        	else if(adInfo.getClicktype().equalsIgnoreCase("5"))
					          {
					        			reportClick();
					        			context.startActivity( new Intent( Intent.ACTION_DIAL, Uri.parse(strURL)) );
					          }
					        else
					        {
					        	String adWndID = GetCetiID();
	        					String appid = GetAppID();	        	
	        					String crurl = ShareUtil.getClickRandURL(context,appid, adWndID, adInfo,"5");
	        					
	        					if(crurl!=null && crurl.length()>0)
	        					{
					        		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(crurl));
									context.startActivity(intent);
	        					}
					        }
								
							}
						}
					}
					}
				}
			}
			else
			{
				// Collapsed: only the button at the right edge, within collapseWidth + 10 pixels,
				// responds, and it slides the ad back in.
				if (me.getX() > getWidth()-nExpandW && me.getY() >= 0 && me.getY() <= nExpandH)
				{
					playSoundEffect(SoundEffectConstants.CLICK);
					if (collapseImage != null) {
						collapseImage.setBackgroundDrawable(getDefaultImage(0));						
					}
					slideThumb(true);
					expanded = true;				
				}
			}
			// Redraws the wrapped list after the panel changed state.
			if (listView != null) {
				listView.invalidate();
			}
			if (gridView != null) {
				gridView.invalidate();
			}
			ret = true;
		} else {
			ret = super.onTouchEvent(me);
		}
		return ret;
	}

	/**
	 * Slides the panel right by expandWidth to hide the ad image and back to reveal it, keeping
	 * the vertical offset; fillAfter holds the end position after 600 ms.
	 */
	private void slideThumb(boolean bexpand) {
		boolean bExpands = bexpand;
			AnimationSet set = new AnimationSet(true);

	        TranslateAnimation translateAnimation;
	        if (bExpands == false) {
	        	translateAnimation = new TranslateAnimation(0.0f, expandWidth, thumbOffset, thumbOffset);
	        } else {
	        	translateAnimation = new TranslateAnimation(expandWidth, 0.0f, thumbOffset, thumbOffset);
	        }	        
	        
	        translateAnimation.setDuration(600);
	        set.setFillAfter(true);
	        set.addAnimation(translateAnimation);
	        set.setAnimationListener(new Animation.AnimationListener() {
	        
	            public void onAnimationEnd(Animation animation) {
	            
	            }
	            
	            public void onAnimationRepeat(Animation animation) {
	            
	            }

				@Override
				public void onAnimationStart(Animation animation) {
					
				}
	        });
	        thumbLayout.clearAnimation();
	        thumbLayout.startAnimation(set);
	}
	
	/**
	 * Animates the panel vertically from the last position to the current one, keeping the
	 * horizontal slide of the collapsed state. For last -100 and current -200, cal is -100, so y
	 * goes from 200 - 100 = 100 to 200.
	 */
	private void moveThumb(boolean bShow) {
		AnimationSet set = new AnimationSet(true);
		 
        TranslateAnimation translateAnimation;
        int cal = thumbPosition - lastThumbPosition;
        int x;
        if (cal > 0)
        {
            if (expanded)
            {
                x = 0;
            }
            else
            {
                x = expandWidth;
            }
        	translateAnimation = new TranslateAnimation(x, x, (lastThumbPosition*-1), (thumbPosition*-1));
        }
        else
        {
            if (expanded)
            {
                x = 0;
            }
            else
            {
                x = expandWidth;
            }
            int nstart = (thumbPosition*-1)+cal;
        	translateAnimation = new TranslateAnimation(x, x, nstart, (thumbPosition*-1));
        }
        
        translateAnimation.setDuration(600);
        set.setFillAfter(true);
        set.addAnimation(translateAnimation); 
        thumbLayout.clearAnimation();
        thumbLayout.startAnimation(set);
		// Remembering the target makes the next move start where this one ends.
		lastThumbPosition = thumbPosition;		
	}
	
	 /**
	  * Type 0 is the collapse icon, 1 the expand icon, 2 the placeholder; densities of 240 and
	  * below get the smaller file. Any other type leaves the stream null, the exception is
	  * swallowed and null is returned.
	  */
	 public Drawable getDefaultImage(int nType)
	 {
		 AssetManager asset = context.getAssets();
		 InputStream is = null;
		 Drawable d = null;
		 try
		 {
			 int density = context.getResources().getDisplayMetrics().densityDpi;
			 
			 if (nType == 0) {
				 switch (density)
	             {
	                 case 120:
	                 case 160:
	                 case 240:
	                    is = asset.open("float_cllapse_high.png");
	                     break;
	                 case 320:
	                 case 480:
	                     is = asset.open("float_cllapse_exhigh.png");
	                     break;
	                 default:
	                     is = asset.open("float_cllapse_exhigh.png");
	                     break;
	             }
			 } else if (nType == 1) {
				 switch (density)
	             {
	                 case 120:
	                 case 160:
	                 case 240:
	                    is = asset.open("float_expand_high.png");
	                     break;
	                 case 320:
	                 case 480:
	                     is = asset.open("float_expand_exhigh.png");
	                     break;
	                 default:
	                     is = asset.open("float_expand_exhigh.png");
	                     break;
	             }				
			 } else if (nType == 2) {
				 is = asset.open("float_default.png");				
			 }
             
	         BitmapFactory.Options options = new BitmapFactory.Options();
	         // Treats the asset as 160 dpi and scales to the device, so a 480 dpi screen draws it
	         // three times larger.
	         options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
	         options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
	         options.inScaled = true;
	
	         Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
	         
	         d = new BitmapDrawable(bitmap);
	         is.close();
        } catch (Exception e) {        	
        }
        return d;
    }

    /**
     * "0" cancels rotation; other values are seconds, so "15" gives 15 000 ms, and empty or null
     * gives 10 000 ms. parseInt throws on non-numeric text before anything is posted.
     */
    public void SetRotateTimer()
    {
        String strRTime = adInfo.getRotatetime();
        if (!"".equals(strRTime) && strRTime != null)
        {
            if (strRTime.equalsIgnoreCase("0"))
            {
                handler.removeCallbacks(rotateRunnable);
                return;
            }
            int i = Integer.parseInt(strRTime);
            rotateInterval = i*1000;
        }
        else
        {
            rotateInterval = 10000;
        }
        
        handler.removeCallbacks(rotateRunnable);
        handler.postDelayed(rotateRunnable, rotateInterval);
    }
    
    /**
     * Moves the end of a fetch from the worker thread to the thread that built the view.
     */
    protected void EndOperator()
    {
    	endHandler.post(endRunnable);
    }

    /**
     * Runs on the UI thread via endRunnable. Loads the cached file for the current ad, checks it
     * lies inside the cache directory, decodes it at device density and, if decoding worked,
     * installs it, remeasures, shows the panel and enables touch interception.
     */
    private boolean showCachedImage()
	{
	    boolean bsuccess = true;
        String stradfile = "";
        FileInputStream fis = null;
        stradfile = adInfo.getFilename().trim();
        String FileName = filesPath + basePath + appId + "float/" + imageDir +"/"+ stradfile;
        
        try
        {
           File imageDirFile = new File(filesPath + basePath + appId + "float/" + imageDir);
           if (!isInsideDir(imageDirFile, new File(FileName)))
           {
               throw new IOException("Invalid file name: " + stradfile);
           }
           fis = new FileInputStream(FileName); 
           if (fis != null)
            {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
                options.inScaled = true;
                Bitmap bitmap = BitmapFactory.decodeStream(fis, null, options);
            	 // A null bitmap still returns true, so the impression report runs without the
            	 // image changing.
            	 if (bitmap != null && expandImage != null)
                {
                	expandImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
                	measureThumb();
					thumbLayout.setVisibility(android.view.View.VISIBLE);
					interceptEnabled = true;
                }
            }           
        }
        catch (Exception e)
        {
        	// Any failure turns interception off so touches pass through to the list.
        	bsuccess = false;
        	interceptEnabled = false;
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                }
            }
            // Always reschedules, success or not; this is what keeps rotations going after each
            // shown ad.
            SetRotateTimer();
        }     
        
        return bsuccess;
    }    

    // shows the saved image on the UI thread and reports the impression
    private Runnable endRunnable = new Runnable()
    {
        public void run()
        {
            if (showCachedImage() == true)
            {
            	reportImageShown();
            }
        }
    };

	/**
	 * Opens the HTML landing page and marks the session as left through a click, which suppresses
	 * the next destroy report.
	 */
	public void htm5Activity(String randingURL){
		if(randingURL!= null && randingURL.length()>0)
		{
			 clicked = true;
			 Intent intent = new Intent(context, AlertNotiView.class);
	         intent.putExtra("weburl", randingURL);            
	         context.startActivity(intent);
		}
	}
	
	/**
	 * Casts the context to Activity, so it throws ClassCastException when the view was built with
	 * any other context.
	 */
	public int getDensityDPI(){
		
		DisplayMetrics displayMetircs=new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetircs);
		
		return displayMetircs.densityDpi;
	}
	

}
