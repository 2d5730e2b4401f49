/*
 * Shows a rotating banner ad inside a FrameLayout. The constructors read the window ID, GPS flag
 * and debug flag from the app's manifest meta-data. StartService then posts RunTimer, which
 * fetches ad XML on a worker thread and fills the shared adinfos bean through the protected Add*
 * setters. EndOperator posts run to the UI thread, where showAd draws a cached image banner, a web
 * banner or a dialog, and SetRotateTimer schedules the next request. Image banners alternate
 * between two AdBannerLayout containers using a two-half flip animation, and taps open the landing
 * URL while report requests go out on background threads.
 */
package com.dorretec.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Fields are shared by the UI thread and the worker threads started here. adinfos is filled during
 * parsing on a worker thread and read later by showAd, the touch handlers and the report methods.
 */
public class AdView extends FrameLayout
{
	private Context context = null;
	private String m_strWindowID = "";
	private ParcelHelper parcelHelper = null;
	private String m_userAge =""; 
	private String m_userGender=""; 
	/**
	 * When true, reportAppDestroy sends the whole seconds since m_startTime; otherwise it sends a
	 * duration of 0.
	 */
	private boolean m_durationCheck=false;
	private long   m_runTime = 0;    
	private long   m_startTime = 0;     
	/**
	 * Screen width and height in pixels, stored once by readDisplaySize. showAd sizes banners to
	 * the smaller of the two, and initDeviceInfo keys off the width.
	 */
	private int m_nSey_w = 0;
	private int m_nSey_h = 0;

	private final String OS_CD = "3";
	private boolean m_gpsUse = false;	
	/**
	 * A nonzero value makes showAd paint this view's background with the ad image's top-left pixel
	 * via setBackGround. It comes from the constructor argument or the backgroundStretch
	 * attribute.
	 */
	private int m_nBackStrech = 1;
	/**
	 * Delay in milliseconds before RunTimer runs again. SetRotateTimer derives it from the ad's
	 * rotate time, which is given in seconds.
	 */
	private int  m_nRotateDelay  = 10000;
	private boolean m_IsNetwork = true;
	/**
	 * Alternates between 0 and 5 each time showAd runs; no other code in this class reads it.
	 */
	private int m_nCurrentAnimationIndex = 0;

	private final String ADINFO_URL_INET = ShareUtil.Domain+"/mansdk.mezzo";
	private final String SDKRETURN_URL_INET = ShareUtil.Domain+"/sdkreturn.mezzo";

	private final String m_strRunURL_INET = ShareUtil.Domain+"/sdkclk.mezzo";
	private final String m_strRun_InterstitialURL = ShareUtil.Domain+"/appanal.mezzo";

	private final String m_strRun_InterURL = ShareUtil.Domain+"/sdkinter.mezzo";    

	private final String m_strRunURL_INETExceptionTest = ShareUtil.Domain+"/excep.mezzo";

	/**
	 * Cached images go under m_savePath + this + m_strAppID + m_ImageDir, with no separator before
	 * m_ImageDir. With app ID "abc" the folder ends in "abcimage".
	 */
	private final String m_filePath = "/mezzo/";
	private final String m_ImageDir = "image";
	private final String m_XMLMSgSuffix = "xml";
	/**
	 * Buffer size in bytes for the image download streams.
	 */
	private final int i20KB = 4096;
	private String m_savePath = "";    
	/**
	 * Both handlers bind to the Looper of the thread that constructs the view, so posts made from
	 * worker threads run there. uiHandler carries run and mHandler carries RunTimer.
	 */
	private Handler uiHandler = new Handler();    
	/**
	 * This field is never changed in this class, so run and GetPresentImageStatus always see 0.
	 */
	private int m_presentImageStatus = 0;

	Handler mHandler = new Handler();         

	/**
	 * Created in setup, which runs only when a window ID is found. The same instance is posted and
	 * cancelled everywhere, so removeCallbacks(RunTimer) drops any pending request.
	 */
	private Runnable RunTimer = null;
	/**
	 * The single ad record for this view, never reassigned. Each response overwrites its fields
	 * through the Add* setters, so a field a new response omits keeps the earlier ad's value.
	 */
	private AdverTiseInfoBean adinfos = new AdverTiseInfoBean();         

	private NetWork network = null;  
	private ImageSwitcher m_imageSwitcher     = null;
	/**
	 * Set when the user opens an ad. StopService then skips the destroy report once and clears the
	 * flag.
	 */
	private boolean m_bAdClick = false;
	private boolean m_debugMode = false;
	private int m_connectionTimeout = 4000;
	private int m_readTimeout = 3000;

	/**
	 * Read only when an AdBannerLayout is constructed, so isManLogo takes effect only if called
	 * before the first banner is built.
	 */
	private boolean showManLogo = true;
	/**
	 * Two image banners, each owning one of the containers below. The flip shows one banner while
	 * the other is loaded with the latest content.
	 */
	private AdBannerLayout m_frontBanner = null;
	private AdBannerLayout m_backBanner = null;
	/**
	 * Created on the first type-6 ad; later type-6 ads only reload it.
	 */
	private WebBannerLayout m_webBanner = null;
	private WebBannerLayout m_secwebView = null;
	private RelativeLayout m_frontLayoutContainer = null;
	private RelativeLayout m_backLayoutContainer = null;

	/**
	 * True while the front container is the one on screen. The flip code toggles it when a flip
	 * completes.
	 */
	private boolean m_isFrontLayout = true;
	/**
	 * True during the outgoing half of a flip and false during the incoming half; flipAnimListener
	 * uses it to tell the halves apart.
	 */
	private boolean m_animFlipping = true;
	private boolean contentAdExist = true;
	private boolean f_isFlipMode = true;            

	/**
	 * Content of the latest image ad, which flipStep copies into whichever banner is about to
	 * appear.
	 */
	private Drawable frontImage = null;
	private Drawable iconImage = null;
	private Drawable buttonImage = null;
	private String headlineText = "";
	private String descriptionText = "";

	private boolean m_bLayoutReady = false;
	/**
	 * Set when showAd fails. While it is true, taps on either banner are consumed and do nothing.
	 */
	private boolean isFailedtoReceive = false;

	private String OS_VERSION = "";
	private String MODEL_NAME = "";
	private String USER_AGENT = "Android OS";

	/**
	 * Horizontal placement of the banner container: 1 is left, 2 is right, and 0 or any other
	 * value is centred (see setSize).
	 */
	private int locationType = 0;
	/**
	 * Stays true until the first type-6 ad. refreshBanner skips the reload on that first call
	 * because the WebView has just been created with the URL.
	 */
	private boolean initView = true;

	private AlertDialog advDlg = null;  

	private ManAdListner manadlistner = null;
	/**
	 * Baseline density and the web banner height in dp at that density; getScaledDp combines them.
	 */
	private int dpi = 160;
	private int defaultDp = 48; 
	private boolean animImage = true;
	/**
	 * When true, both banner types return false from onTouchEvent, so taps are not consumed by the
	 * ad.
	 */
	private boolean m_bPointLocker = false;


	@Override
	protected void finalize() throws Throwable {
		super.finalize();

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Recycles the bitmaps held by both image banners. Afterwards those banners must not be drawn
	 * or reused, so call this only when the view is being discarded.
	 */
	public void finalizeAdView()
	{
		if (m_frontBanner != null)
			m_frontBanner.recycleViews();

		if (m_backBanner != null)
			m_backBanner.recycleViews();

	}
	/**
	 * Only stores the context. network, RunTimer and the IDs stay unset, so an instance built this
	 * way never requests ads.
	 */
	public AdView(Context context) {
		super(context);
		this.context = context;
	}


	/**
	 * Reads manifest meta-data: the window-ID key is required, GPS_USE "1" starts location
	 * tracing, and DEBUG_MODE "1" enables logging. Setup runs only when the window ID is
	 * non-empty. Here appID, backstrech and locationType come from the arguments instead of XML
	 * attributes.
	 */
	public AdView(Context context, String appID, int backstrech, int locationType)
	{
		super(context);

		// Start of the session whose length reportAppDestroy may send.
		this.m_startTime = System.currentTimeMillis();
		this.context = context;
		network = new NetWork(context);
		this.m_nBackStrech = backstrech;
		this.locationType = locationType;

		File tempFile = context.getFilesDir();
		ApplicationInfo ainfo = null;
		try {
			// Base directory of the image cache.
			m_savePath = tempFile.getCanonicalPath();
			ainfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch(Exception e) {
			ainfo = null;
			if(m_debugMode)
				Log.e("ADSDK", "Publisher load fail : " + e.toString());
		}
		if (ainfo != null)
		{			
			// The manifest must define the window-ID key, because oj is dereferenced without a
			// null check.
			Object oj = ainfo.metaData.get("MEZZO_WINDOW_ID");
			m_strWindowID = oj.toString();

			Object goj = ainfo.metaData.get("GPS_USE");
			String objs = (goj != null) ? goj.toString() : "";
			if (objs.equalsIgnoreCase("1"))
				m_gpsUse = true;

			Object doj = ainfo.metaData.get("DEBUG_MODE");
			if (doj != null) {
				String dstr = doj.toString();
				if (dstr.toString().equals("1"))
					m_debugMode = true;
			}

			// traceGPS keeps coordinates in static fields, and the request URLs read those fields
			// later.
			if (m_gpsUse)
				traceGPS.GetDeviceLocation(context, m_debugMode);

				
			if (m_strWindowID.length() > 0) {
				parcelHelper = new ParcelHelper("", context);
				this.m_strAppID = appID;

				// Order matters here: initDeviceInfo reads the width that readDisplaySize has just
				// stored.
				readDisplaySize();

				initDeviceInfo();

				setup(m_strWindowID, m_strAppID, true);
			}
		}else
		{
			if(m_debugMode)
				Log.e("ADSDK", "Fail getPackageInfo ");
		}
	}

	/**
	 * Used when the view is inflated from layout XML. The app ID, background stretch (default 1)
	 * and location type (default 0) come from styleable attributes looked up by name through
	 * ParcelHelper. Setup happens only when the window ID is non-empty and an attribute set is
	 * given.
	 */
	public AdView(Context context, AttributeSet attribute) {
		super(context, attribute);		
		m_startTime = System.currentTimeMillis();
		this.context = context;
		network = new NetWork(context);
		File tempFile = context.getFilesDir();
		ApplicationInfo ainfo = null;
		try {
			m_savePath = tempFile.getCanonicalPath();
			ainfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch(Exception e) {
			ainfo = null;
			if(m_debugMode)
				Log.e("ADSDK", "Publisher load fail : " + e.toString());
		}
		
		if (ainfo != null)
		{			
			Object oj = ainfo.metaData.get("MEZZO_WINDOW_ID");
			m_strWindowID = oj.toString();

			Object goj = ainfo.metaData.get("GPS_USE");
			String objs = (goj != null) ? goj.toString() : "";
			if (objs.equalsIgnoreCase("1"))
				m_gpsUse = true;

			Object doj = ainfo.metaData.get("DEBUG_MODE");
			if (doj != null) {
				String dstr = doj.toString();
				if (dstr.toString().equals("1"))
					m_debugMode = true;
			}

			if (m_gpsUse)
				traceGPS.GetDeviceLocation(context, m_debugMode);


			if (m_strWindowID.length() > 0) {
				parcelHelper = new ParcelHelper("", context);
				if(attribute != null)
				{
					int[] styleable = parcelHelper.getStyleableArray("com_dorretec_android_view_AdView");
					TypedArray ta = getContext().obtainStyledAttributes(attribute, styleable, 0, 0);
					m_strAppID = ta.getString(parcelHelper.getStyleableId("com_dorretec_android_view_AdView", "applicationID"));
					m_nBackStrech = ta.getInt(parcelHelper.getStyleableId("com_dorretec_android_view_AdView", "backgroundStretch"), 1);
					locationType = ta.getInt(parcelHelper.getStyleableId("com_dorretec_android_view_AdView", "locationType"), 0);
					// The TypedArray must be recycled once its values are read.
					ta.recycle();

					readDisplaySize();

					initDeviceInfo();

					setup(m_strWindowID, m_strAppID, true);
				}
			}
		}else
		{
			if(m_debugMode)
				Log.e("ADSDK", "Fail getPackageInfo ");
		}
	}


	/**
	 * Dismisses any ad dialog, cancels the pending request and GPS tracing, and sends the session
	 * report unless the stop followed an ad click. The click flag is then cleared, so the next
	 * stop reports normally.
	 */
	public void StopService()
	{
		if (advDlg != null) {
			advDlg.dismiss();
			advDlg = null;
		}

		if (m_debugMode)
			Log.d("ADSDK", "StopService() mHandler : " + mHandler);

		if (mHandler != null) {
			mHandler.removeCallbacks(RunTimer);

			if (m_gpsUse)
				traceGPS.GpsTraceStop();
		}

		if (!m_bAdClick) {
			reportAppDestroy();
		}
		m_bAdClick = false;
	}

	/**
	 * Restarts the cycle: the first request runs 100 ms later, and m_startTime restarts the
	 * session clock. Calling removeCallbacks first keeps repeated calls from queuing a second
	 * request.
	 */
	public void StartService()
	{
		if (advDlg != null) {
			advDlg.dismiss();
			advDlg = null;
		}

		if (m_debugMode)
			Log.d("ADSDK", "StartService() mHandler : " + mHandler);

		if (mHandler != null) {
			mHandler.removeCallbacks(RunTimer);
			mHandler.postDelayed(RunTimer, 100);
			if (m_gpsUse)
				traceGPS.GetDeviceLocation(context, m_debugMode);
		}
		m_startTime = System.currentTimeMillis();
	}

	/**
	 * Creates the two flip containers and RunTimer; cetiid and appID are not read here. Each
	 * RunTimer run requests a banner when online. When offline it reports -100 and stops the
	 * cycle, which resumes only when something posts RunTimer again, such as StartService.
	 */
	private void setup(String cetiid, String appID, boolean isnetwork) {
		m_IsNetwork = isnetwork;

		m_frontLayoutContainer = new RelativeLayout(context);
		m_backLayoutContainer = new RelativeLayout(context);		

		RunTimer = new Runnable(){
			public void run () {
				if (m_IsNetwork) {
					boolean isConnection = network.IsNetWorkConnected();
					if (isConnection)
						requestBanner();
					else
					{
						if (manadlistner != null)
							manadlistner.onFailedToReceive(AdView.this, -100);

						if (mHandler != null) {
							mHandler.removeCallbacks(RunTimer);
							if (m_gpsUse)
								traceGPS.GpsTraceStop();
						}
					}
				}
			}
		};
	}

	/**
	 * Fetches one interstitial ad on a new thread and parses the reply with DOM. Error code 0
	 * opens InterstitialView, and codes 1 to 5 map to listener codes -300 to -700. A non-200 reply
	 * or any exception, including a missing tag, gives -200. Listener calls run on this worker
	 * thread, not the UI thread.
	 */
	private void requestInterstitial() {

		new Thread() {
			@Override
			public void run() {
				try {
					String sessionnum = getSessionKey();
					String Appid = GetAppID();
					// The app ID is followed directly by "interstitial", so app "abc" gives the
					// path "/abcinterstitial?..." before the query parameters.
					String strParam = "/"+ Appid + "interstitial"; 
					strParam += "?"+ShareUtil.getGoogleAdvertiseIDParameter2(context) ; 
					strParam += "&os="+OS_CD; 
					strParam += "&age="+m_userAge;
					strParam += "&gender="+m_userGender;
					strParam += "&ratitude="+traceGPS.m_strlatitude; 
					strParam += "&longitude="+traceGPS.m_strlongitude; 
					strParam += ShareUtil.getDeviceInfo(context,"2");

					URL  text = new URL(m_strRun_InterURL +strParam);
					HttpURLConnection connection = (HttpURLConnection) text.openConnection();
					String userAgent = MODEL_NAME+" "+OS_VERSION +" "+USER_AGENT+" "+"MezzoSDKVer=1.0";
					connection.setRequestProperty("User-Agent",userAgent);
					connection.setConnectTimeout(m_connectionTimeout);
					connection.setReadTimeout(m_readTimeout);
					int responseCode = connection.getResponseCode();
					if (responseCode == 200)
					{

						InputStream is = connection.getInputStream();
						InputSource saxIs  = new  InputSource(is);

						saxIs.setEncoding("UTF-8");

						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document doc;
						try {
							// The stream and connection are closed even when parsing throws.
							doc = db.parse(saxIs);
						} finally {
							is.close();
							connection.disconnect();
						}
						doc.getDocumentElement().normalize();

						NodeList nodeList=doc.getElementsByTagName("ADInfo");
						String error_code=null;
						String rand_url=null;
						String cmp_no=null;
						String ads_no=null;
						String img_no=null;

						// Only the first ADInfo entry is used.
						if (nodeList.getLength() > 0) {
							Node node=nodeList.item(0);
							Element fstElmnt=(Element)node;

							// Each field is the first text child of the first matching element. A
							// missing or empty element makes this code throw, which lands in the
							// -200 catch below.
							NodeList  event_errcodeList=fstElmnt. getElementsByTagName("error_code");
							Element event_errcode=(Element)event_errcodeList.item(0); 
							event_errcodeList=event_errcode.getChildNodes();
							error_code=((Node)event_errcodeList.item(0)).getNodeValue();

							if(error_code!=null && error_code.length()>0) {
								if(error_code.equalsIgnoreCase("0")) {
									NodeList event_versionList=fstElmnt. getElementsByTagName("version");
									Element event_version=(Element)event_versionList.item(0); 
									event_versionList=event_version.getChildNodes();
									String version=((Node)event_versionList.item(0)).getNodeValue();

									NodeList  event_rtimeList=fstElmnt. getElementsByTagName("rotatetime");
									Element event_rtime=(Element)event_rtimeList.item(0); 
									event_rtimeList=event_rtime.getChildNodes();
									String rotatetime=((Node)event_rtimeList.item(0)).getNodeValue();

									NodeList event_randingList=fstElmnt. getElementsByTagName("randing_url");
									Element event_randing=(Element)event_randingList.item(0); 
									event_randingList=event_randing.getChildNodes();
									rand_url=((Node)event_randingList.item(0)).getNodeValue();

									NodeList event_endtimeList=fstElmnt. getElementsByTagName("end_datetime");
									Element event_endtime=(Element)event_endtimeList.item(0); 
									event_endtimeList=event_endtime.getChildNodes();
									String end_datetime=((Node)event_endtimeList.item(0)).getNodeValue();

									NodeList event_cmpList=fstElmnt. getElementsByTagName("cmp_no");
									Element event_cmp=(Element)event_cmpList.item(0); 
									event_cmpList=event_cmp.getChildNodes();
									cmp_no=((Node)event_cmpList.item(0)).getNodeValue();

									Element event_adsno=(Element)fstElmnt. getElementsByTagName("ads_no").item(0);
									ads_no=((Node)event_adsno.getChildNodes().item(0)).getNodeValue();

									NodeList event_imgnoList=fstElmnt. getElementsByTagName("img_no");
									Element event_imgno=(Element)event_imgnoList.item(0); 
									event_imgnoList=event_imgno.getChildNodes();
									img_no=((Node)event_imgnoList.item(0)).getNodeValue();

									// StartinterstitialView does nothing when the landing URL is
									// empty.
									StartinterstitialView(rand_url, Appid, cmp_no, ads_no, img_no);
								}else if(error_code.equalsIgnoreCase("1")) {
									if(manadlistner != null)
										manadlistner.onFailedToReceive(AdView.this, -300);
								}else if(error_code.equalsIgnoreCase("2")) {
									if(manadlistner != null)
										manadlistner.onFailedToReceive(AdView.this, -400);
								}else if(error_code.equalsIgnoreCase("3")) {
									if(manadlistner != null)
										manadlistner.onFailedToReceive(AdView.this, -500);
								}else if(error_code.equalsIgnoreCase("4")) {
									if(manadlistner != null)
										manadlistner.onFailedToReceive(AdView.this, -600);
								}else if(error_code.equalsIgnoreCase("5")) {
									if(manadlistner != null)
										manadlistner.onFailedToReceive(AdView.this, -700);
								}
							}
						}
					}else {
						connection.disconnect();
						if(manadlistner != null)
							manadlistner.onFailedToReceive(AdView.this, -200);
					}                    
				}
				catch (Exception e) {    
					if(manadlistner != null)
						manadlistner.onFailedToReceive(AdView.this, -200);
				}
			}
		}.start();
	}

	/**
	 * Fetches the banner XML on a new thread and streams it through a SAX parser whose handler
	 * receives this view. A non-200 reply reports -200 and stops the cycle. Any exception
	 * (network, URL or parse) sends an image-error report and retries in 10 seconds by forcing the
	 * rotate time to "10".
	 */
	private void requestBanner() {

		new Thread() {
			@Override
			public void run() {
				try {
					String sessionnum = getSessionKey();
					String adWndID = GetCetiID();
					String Appid = GetAppID();
					// The app ID is followed directly by the window ID, so app "abc" and window
					// "7" give "/abc7?" before the query.
					String strParam= "/"+ Appid + adWndID+"?";
					strParam += ShareUtil.getGoogleAdvertiseIDParameter2(context) ;
					strParam += "&os="+OS_CD; 
					strParam += "&age="+m_userAge;
					strParam += "&gender="+m_userGender;
					strParam += "&region="+traceGPS.mUzipcode;
					strParam += "&ratitude="+traceGPS.m_strlatitude; 
					strParam += "&longitude="+traceGPS.m_strlongitude; 
					strParam += ShareUtil.getDeviceInfo(context,"1");      						
					URL text = new URL(ADINFO_URL_INET+strParam);

					SAXParserFactory parserModel = SAXParserFactory.newInstance();
					SAXParser concreteParser = parserModel.newSAXParser();
					XMLReader myReader = concreteParser.getXMLReader();
					SampleHandler sampler = new SampleHandler(AdView.this);
					myReader.setContentHandler(sampler);				

					HttpURLConnection connection = (HttpURLConnection) text.openConnection();
					String userAgent = MODEL_NAME+" "+OS_VERSION +" "+USER_AGENT+" "+"MezzoSDKVer=1.0";
					if (connection != null) {
						try {
						connection.setRequestProperty("User-Agent",userAgent);
						connection.setConnectTimeout(m_connectionTimeout);
						connection.setReadTimeout(m_readTimeout);                    
						connection.setRequestMethod("GET");
						connection.setDoInput(true);
						connection.setDoOutput(false);

						int responseCode = connection.getResponseCode();
						if(responseCode==200) {
							InputStream is = connection.getInputStream();
							InputSource saxIs  = new  InputSource(is);

							saxIs.setEncoding("UTF-8");                    
							try {
								// SAX delivers SampleHandler's callbacks during this call, still
								// on this worker thread.
								myReader.parse(saxIs);
							} finally {
								is.close();
							}
						} else {			
							if(manadlistner != null)
								manadlistner.onFailedToReceive(AdView.this, -200);

							if (mHandler != null) {
								mHandler.removeCallbacks(RunTimer);
								if (m_gpsUse)
									traceGPS.GpsTraceStop();
							}
						}
						} finally {
							// Disconnect runs on every path once the connection exists, including
							// after a parse failure.
							connection.disconnect();
						}
					}
				} catch (Exception e) {
					reportImageError();
					if(m_debugMode)
						Log.e("ADSDK", "SendRequest() exception : " + e.toString());

					if (m_debugMode)
						Log.d("ADSDK", "SendRequest() Retry Request");

					// Overwrites the server's rotate time so the retry fires after 10 s. The value
					// stays until a new response replaces it.
					adinfos.setRotatetime("10");
					SetRotateTimer();
				}
			}
		}.start();
	}

	/**
	 * Downloads an ad image into the cache folder unless a file with the same name, compared
	 * case-insensitively, is already there. Along the way it deletes every cached file whose saved
	 * end time has passed. The name must resolve inside the cache folder, so names such as "../x"
	 * are rejected before any network access.
	 */
	protected void ImageFileSave(String stradurl, String stradfile)                 
	{

		if((stradurl!=null)&&(stradurl.length()>0))
		{
			// The name is trimmed here and again in showAd, so both methods resolve the same path.
			stradfile = stradfile.trim();
			String strRootPath = m_savePath+ m_filePath + m_strAppID + m_ImageDir;
			if (!isInsideFolder(new File(strRootPath), new File(strRootPath, stradfile))) {
				if(m_debugMode)
					Log.e("ADSDK", "Invalid image file name : " + stradfile);
				return;
			}
			File sc = new File(strRootPath);
			File fileOrDirdel[] = sc.listFiles();
			if(fileOrDirdel!=null) 
			{	    			
				for(int i=0;i<fileOrDirdel.length;i++) {
					// Expired files are deleted before the name match, so an expired copy of the
					// requested image is downloaded again.
					if (isExpired(fileOrDirdel[i].getName())) {
						new File(strRootPath,fileOrDirdel[i].getName()).delete();
						continue;
					}
					if(fileOrDirdel[i] != null&&fileOrDirdel[i].getName().equalsIgnoreCase(stradfile)) {
						return;
					}    		
				}
			}

			try {
				URL Url = new URL(stradurl);
				URLConnection connection = Url.openConnection();
				String userAgent = MODEL_NAME+" "+OS_VERSION +" "+USER_AGENT+" "+"MezzoSDKVer=1.0";
				connection.setRequestProperty("User-Agent",userAgent);
				connection.setConnectTimeout(m_connectionTimeout);
				connection.setReadTimeout(m_readTimeout);				
				InputStream is = connection.getInputStream();

				BufferedInputStream in = new BufferedInputStream(is, i20KB);
				try {
				// The whole image is buffered in memory before anything is written, so a failed
				// download leaves no partial file.
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				BufferedOutputStream bout = new BufferedOutputStream(out, i20KB); 
				byte[] buffer = new byte[i20KB]; 
				int ins = 0; 
				while ((ins = in.read(buffer)) != -1) { 
					bout.write(buffer, 0, ins); 
				} 

				bout.flush(); 
				byte[] temp = out.toByteArray(); 

				File m_path = new File(strRootPath);
				m_path.mkdirs();
				File f = new File(m_path, stradfile); 
				// If a file with this name already exists at this point, it is left untouched and
				// its end time is not updated.
				if (!f.isFile())
				{
					f.createNewFile();    				        	    	
					FileOutputStream fos = new FileOutputStream(f.getAbsolutePath());
					try {
					fos.write(temp);   
					} finally {
						fos.close();
					}
					// saveEndTime parses the end time as a number. A non-numeric value throws into
					// the catch below after the file has already been written.
					saveEndTime(stradfile, adinfos.getEnddatetime());
				}

				bout.close();
				} finally {
					in.close();
				}
			} catch (Exception e){
				// Any failure, such as a bad URL or a timeout, sends an image-error report in the
				// background.
				reportImageError();

				if(m_debugMode)
					Log.e("ADSDK", "Failed to grab image : " + e.toString());
			}
		}
	}

	/**
	 * Acts on the parsed error code. "0" posts run to the UI thread to show the ad. "1" to "5"
	 * report -300, -400, -500, -600 or -700 and stop the cycle. Any other non-empty code stops the
	 * cycle without a listener call, and a null or empty code does nothing.
	 */
	protected void EndOperator() {
		if (adinfos != null) {
			String error_code = adinfos.getError_code();
			if (error_code != null && error_code.length() > 0) {
				if(adinfos.getError_code().equalsIgnoreCase("0")) 
					uiHandler.post(run);
				else {
					if(error_code.equalsIgnoreCase("1")) {
						if(manadlistner != null)
							manadlistner.onFailedToReceive(AdView.this, -300);
					}else if(error_code.equalsIgnoreCase("2")) {
						if(manadlistner != null)
							manadlistner.onFailedToReceive(AdView.this, -400);
					}else if(error_code.equalsIgnoreCase("3")) {
						if(manadlistner != null)
							manadlistner.onFailedToReceive(AdView.this, -500);
					}else if(error_code.equalsIgnoreCase("4")) {
						if(manadlistner != null)
							manadlistner.onFailedToReceive(AdView.this, -600);
					}else if(error_code.equalsIgnoreCase("5")) {
						if(manadlistner != null)
							manadlistner.onFailedToReceive(AdView.this, -700);
					}

					if (mHandler != null) {
						mHandler.removeCallbacks(RunTimer);
						if (m_gpsUse)
							traceGPS.GpsTraceStop();
					}                				
				}
			}
		}
	}

	/**
	 * Runs on uiHandler's thread. The rolling report is sent only when showAd returns true.
	 */
	private Runnable run = new Runnable () {
		public void run () {
			if (showAd(m_imageSwitcher, m_presentImageStatus))
				reportRolling(m_presentImageStatus);
		}
	};

	/**
	 * Chooses the display by ad type: 4 opens a dialog, 6 shows the web banner, and any other type
	 * reads the cached image file named in adinfos. It returns false only when the image path
	 * fails, and then schedules a retry in 10 seconds. A non-numeric ad type throws
	 * NumberFormatException out of this method.
	 */
	private boolean showAd(ImageSwitcher imageSwitcher, int nIndex) 
	{	
		boolean bsuccess = true;
		isFailedtoReceive = false;
		int nType = 0;

		if (m_nCurrentAnimationIndex == 5)
			m_nCurrentAnimationIndex = 0;
		else
			m_nCurrentAnimationIndex = 5;

		if (adinfos != null)
		{
			final String strType = adinfos.getAd_type();
			if ((strType != null) && (strType.length() > 0)) {

				nType = Integer.parseInt(strType);

				// Type 4 returns without scheduling the next request; only the dialog's cancel
				// button posts RunTimer again.
				if (nType == 4)
				{
					createAlertDlgAdvertise("광고", adinfos.getText_content(), adinfos.getRandingurl());
					return bsuccess;
				} else if (nType == 6)
				{
					// The web banner is built once with the first URL; later type-6 ads go through
					// refreshBanner's reload.
					if(m_webBanner == null) {
						m_webBanner = new WebBannerLayout(context, adinfos
								.getImgpath());
						m_webBanner
								.setLayoutParams(new RelativeLayout.LayoutParams(
										LayoutParams.FILL_PARENT,
										LayoutParams.FILL_PARENT));

						this.addView(m_webBanner);
					}

					// Reports false for house "0" and true for any other non-empty value.
					String strHouse = adinfos.getHouse();
					if ( (strHouse != null) && (strHouse.length() > 0) ) {
						if (strHouse.equalsIgnoreCase("0")) {
							if(manadlistner != null)
								manadlistner.onChargeableBannerType(this, false);	
						} else {
							if(manadlistner != null)
								manadlistner.onChargeableBannerType(this, true);							
						}
					}

					if(m_frontBanner != null) 
						m_frontBanner.setVisibility(View.GONE);
					if(m_backBanner != null)
						m_backBanner.setVisibility(View.GONE);

					refreshBanner();

					// Listener code 0 signals success, the same code the image path uses.
					if(manadlistner != null)
						manadlistner.onFailedToReceive(this, 0);	 	
					return true;
				} else {
					if(m_webBanner != null) 
						m_webBanner.setVisibility(View.GONE);

					if(m_frontBanner != null)
						m_frontBanner.setVisibility(View.VISIBLE);

					if(m_backBanner != null)
						m_backBanner.setVisibility(View.VISIBLE);			
				}
			}

			// This block runs for every type other than 4 and 6, and also when the ad type is
			// empty.
			String strHouse = adinfos.getHouse();
			if ( (strHouse != null) && (strHouse.length() > 0) ) {
				if (strHouse.equalsIgnoreCase("0")) {
					if(manadlistner != null)
						manadlistner.onChargeableBannerType(this, false);					
				} else {
					if(manadlistner != null)
						manadlistner.onChargeableBannerType(this, true);						
				}
			}

		}

		boolean isError = true;
		
		String stradfile = adinfos.getFilename();		
		stradfile = stradfile.trim();

		// This is the same folder ImageFileSave writes to. The containment check turns names that
		// climb out of it into the error path.
		String strPath = m_savePath + m_filePath + m_strAppID + m_ImageDir +"/" +stradfile; 
		FileInputStream fs    = null;

		try{
			if (!isInsideFolder(new File(m_savePath + m_filePath + m_strAppID + m_ImageDir), new File(strPath)))
				throw new FileNotFoundException(strPath);
	    	fs = new FileInputStream(strPath);
			if (fs != null) {
				Bitmap bitmap = BitmapFactory.decodeStream(fs);

				if (bitmap != null) {
					if(m_nBackStrech != 0)
						setBackGround(bitmap);

					int nImageWidth = bitmap.getWidth();
					int nImageHeight = bitmap.getHeight();

					// Types 2 and 3 are laid out as if the image were 640 by 96, whatever its real
					// size.
					if (nType == 2 || nType == 3) {
						nImageWidth = 640;
						nImageHeight = 96;
					}

					int nRealWidth, nRealHeight = 0;
					int nBaseWidth = nImageWidth;
					int nBaseHeight = nImageHeight;

					// The width target is the shorter screen side, so a landscape screen sizes the
					// banner the same as portrait.
					nRealWidth = m_nSey_w;
					nRealHeight = m_nSey_h;
					if ( nRealHeight < nRealWidth )
						nRealWidth = nRealHeight;

					// Scale the banner height to the shorter screen side, keeping the aspect ratio.
					if (nBaseWidth < nRealWidth )
					{
						// Example: on a 720x1280 screen, a 640x100 image gives fCut 1.125 and a
						// height of 112. A bitmap 100 px wide or less keeps its base height.
						int nwidth = bitmap.getWidth();
						if (nwidth > 100) {
							float fCut = (float)nRealWidth / (float)nBaseWidth;   
							nBaseHeight =(int) (nBaseHeight * fCut);				
						}
					} else if (nBaseWidth > nRealWidth) {
						// Example: a 1080x150 image on that screen gives fScale 1.5 and a height
						// of 100. The int cast truncates any fraction.
						float fScale = (float)nBaseWidth / nRealWidth;
						nBaseHeight = (int)(nBaseHeight/fScale);
					}	

					// For types 2 and 3, the image becomes its top-left pixel stretched to screen
					// width by 96, a solid colour behind the title and body text.
					int Vidoeheight = 96;
					if (nType == 2 || nType == 3) {
						frontImage = getBackStrech(bitmap, m_nSey_w,Vidoeheight);	
					} else
						frontImage = new BitmapDrawable(bitmap);

					// Flip mode: both banners are created empty and the content is kept in fields
					// for flipStep to hand to the incoming banner. The next request is scheduled
					// when the flip ends, not here.
					if (animImage) {
						if(m_frontBanner == null) {
							m_frontBanner =  new AdBannerLayout(this.context,null, m_frontLayoutContainer, null,"","",nRealWidth,nBaseHeight,adinfos.getText_color());
							m_frontBanner.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
							this.addView(m_frontBanner);
						}

						if(m_backBanner == null) {
							m_backBanner =  new AdBannerLayout(this.context,null, m_backLayoutContainer, null,"","",nRealWidth,nBaseHeight,adinfos.getText_color());
							m_backBanner.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
							this.addView(m_backBanner);
						}

						m_frontBanner.setSize(nRealWidth, nBaseHeight);
						m_backBanner.setSize(nRealWidth, nBaseHeight);

						if (adinfos != null) {
							if ((adinfos.getAd_type() != null) && (adinfos.getAd_type().length() > 0)) {
								int type = Integer.parseInt(adinfos.getAd_type());
								switch (type) {

								case 1:
									iconImage = null;
									headlineText = "";
									descriptionText = "";
									break;
								case 2:
									iconImage = null; 
									headlineText = adinfos.getText_title();
									descriptionText = adinfos.getText_content();
									break;
								case 3:
									// getIconImage sets iconImage later on a worker thread. The
									// banner shows whatever iconImage holds when flipStep or
									// updateContent runs.
									getIconImage(adinfos.getIcon_path());                    			
									headlineText = adinfos.getText_title();
									descriptionText = adinfos.getText_content();
									break;
								case 5: 
									iconImage = null;
									headlineText = "";
									descriptionText = "";
									break;
								}        
							}        	
						}                 

						// The placeholder from SetDefaultImage is hidden once an ad is displayed.
						if (defaultImageView != null) {
							if (defaultImageView.getVisibility() == View.VISIBLE)
								defaultImageView.setVisibility(View.GONE);
						}
						if(manadlistner != null)
							manadlistner.onFailedToReceive(this, 0);

						isError = false;
						startFlip(0, 90); 

					} else {
						// Static mode: a single banner is updated in place and the next request is
						// scheduled immediately.
						if(m_frontBanner == null)	{
							m_frontBanner =  new AdBannerLayout(this.context,frontImage, m_frontLayoutContainer, null,"","",nRealWidth,nBaseHeight,adinfos.getText_color());
							m_frontBanner.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
							this.addView(m_frontBanner);        	
						} else
							m_frontBanner.setImage(frontImage);

						m_frontBanner.setSize(nRealWidth, nBaseHeight);

						if (adinfos != null) {
							if ((adinfos.getAd_type() != null) && (adinfos.getAd_type().length() > 0)) {
								int type = Integer.parseInt(adinfos.getAd_type());
								switch (type) {

								case 1:
									iconImage = null;
									headlineText = "";
									descriptionText = "";
									break;
								case 2:
									iconImage = null; 
									headlineText = adinfos.getText_title();
									descriptionText = adinfos.getText_content();
									break;
								case 3:
									getIconImage(adinfos.getIcon_path());                    			
									headlineText = adinfos.getText_title();
									descriptionText = adinfos.getText_content();
									break;
								case 5: 
									iconImage = null;
									headlineText = "";
									descriptionText = "";
									break;
								}        
							}        	
						}

						m_frontBanner.updateContent(iconImage, headlineText, descriptionText);

						if (defaultImageView != null) {
							if (defaultImageView.getVisibility() == View.VISIBLE)
								defaultImageView.setVisibility(View.GONE);
						}
						if(manadlistner != null)
							manadlistner.onFailedToReceive(this, 0);

						isError = false;

						SetRotateTimer();
					}   			
				} else {
					// An undecodable cached file is deleted so a later download can replace it.
					File file = new File(strPath);
					file.delete();
				}
				fs.close();
			}
		}catch(Exception e)
		{
			if(m_debugMode)
				Log.e("ADSDK", "No search image file - try again , request to network! : " + e.toString());
			if (fs != null) {
				try {
					fs.close();
				} catch (Exception ce) {
				}
			}
		}		

		// Setting the rotate time to 10 makes the retry come after 10 s, regardless of the
		// server's value.
		if (isError) {
			isFailedtoReceive = true;
			bsuccess = false;

			adinfos.setRotatetime(String.valueOf("10"));
			SetRotateTimer();
		}

		return bsuccess;    
	}

	/**
	 * Sends a session-end request on a new thread, only while online. With duration checking on,
	 * the duration is whole seconds since m_startTime: a start at 1,000,000 ms and a stop at
	 * 1,065,500 ms gives 65. m_startTime is then zeroed, so a second stop without StartService
	 * sends 0.
	 */
	private void reportAppDestroy() {
		String Appid = GetAppID();

		long difftime = 0;
		if (m_durationCheck) {
			if (m_startTime != 0)
			{
				m_runTime = System.currentTimeMillis();
				difftime = (m_runTime - m_startTime)/1000;
				m_startTime=0;
			}		
		}

		if (Appid == null || Appid.length() == 0)
			return;
		// Drops the last character of the app ID, so "abc1" becomes "abc". An empty ID has already
		// returned above, so this line never runs on length 0.
		Appid = Appid.substring(0,Appid.length()-1);
		String strParam="/"+ Appid ;		
		strParam += "?"+ShareUtil.getGoogleAdvertiseIDParameter2(context) ; 
		strParam += "&os="+OS_CD; 
		strParam += "&age="+m_userAge;
		strParam += "&gender="+m_userGender ; 
		strParam += "&duration="+difftime;
		final String requestParam = strParam;

		if (network.IsNetWorkConnected()) {
			new Thread(new Runnable() {
				public void run() {
					try
					{
						URL text = new URL(m_strRun_InterstitialURL+requestParam);
						URLConnection connection = text.openConnection();
						String userAgent = MODEL_NAME+" "+OS_VERSION +" "+USER_AGENT+" "+"MezzoSDKVer=1.0";
						connection.setRequestProperty("User-Agent",userAgent);
						connection.setConnectTimeout(m_connectionTimeout);
						connection.setReadTimeout(m_readTimeout);	
						InputStream is = connection.getInputStream();
						is.close();
					}    	    	
					catch(Exception e){       
						if(m_debugMode)
							Log.e("ADSDK", "Failed to AppDestroyReportToServer : " + e.toString());
					}
				}}).start();
		}
	}

	/**
	 * Fire-and-forget click report carrying the current ad's ads_no, img_no and house values. The
	 * response is opened and closed without being read, and nothing is sent while offline.
	 */
	private void reportClick() {
		String adWndID = GetCetiID();
		String Appid = GetAppID();		
		String strParam="/"+ Appid + adWndID + "?ads_no=" + adinfos.getAdsno() + "&img_no=" +
				adinfos.getImgno() + "&house=" + adinfos.getHouse();
		strParam += ShareUtil.getGoogleAdvertiseIDParameter(context) ; 
		strParam += ShareUtil.getDeviceInfo(context,"1");      						
		final String requestParam = strParam;
		if (network.IsNetWorkConnected()) {
			new Thread(new Runnable() {
				public void run() {
					try
					{
						URL text = new URL(m_strRunURL_INET + requestParam);
						URLConnection connection = text.openConnection();
						String userAgent = MODEL_NAME+" "+OS_VERSION +" "+USER_AGENT+" "+"MezzoSDKVer=1.0";
						connection.setRequestProperty("User-Agent",userAgent);
						connection.setConnectTimeout(m_connectionTimeout);
						connection.setReadTimeout(m_readTimeout);	
						InputStream is = connection.getInputStream();
						is.close();
					}    	    	
					catch(Exception e){       
						if(m_debugMode)
							Log.e("ADSDK", "Failed to SendClickInfoToServer : " + e.toString());
					}
				}}).start();
		}
	}

	/**
	 * Reports that the current ad was displayed; run calls it after a successful showAd. It
	 * carries the same ad fields as reportClick plus os, age, gender and location.
	 */
	private void reportRolling(int nIndex) {
		String adWndID = GetCetiID();
		String Appid = GetAppID();		
		String strParam="/"+ Appid + adWndID + "?ads_no=" + adinfos.getAdsno() + "&img_no=" + adinfos.getImgno();
		strParam += ShareUtil.getGoogleAdvertiseIDParameter(context) ; 
		strParam += "&os="+OS_CD; 
		strParam += "&age="+ m_userAge;
		strParam += "&gender="+m_userGender;
		strParam += "&house=" + adinfos.getHouse();
		strParam += "&ratitude="+traceGPS.m_strlatitude; 
		strParam += "&longitude="+traceGPS.m_strlongitude; 
		strParam += ShareUtil.getDeviceInfo(context,"1");      			
		final String requestParam = strParam;

		if (network.IsNetWorkConnected()) {
			new Thread(new Runnable() {
				public void run() {
					try
					{
						URL text = new URL(SDKRETURN_URL_INET + requestParam);
						URLConnection connection = text.openConnection();
						String userAgent = MODEL_NAME+" "+OS_VERSION +" "+USER_AGENT+" "+"MezzoSDKVer=1.0";
						connection.setRequestProperty("User-Agent",userAgent);
						connection.setConnectTimeout(m_connectionTimeout);
						connection.setReadTimeout(m_readTimeout);	
						InputStream is = connection.getInputStream();
						is.close();
					}    	    	
					catch(Exception e){       
						if(m_debugMode)
							Log.e("ADSDK", "Failed to SendRollingInfoToServer : " + e.toString());
					}
				}}).start();
		}
	}

	/**
	 * Reports a failed fetch or display with the ad fields held at that moment, which after a
	 * failed request are still those of the previous ad.
	 */
	private void reportImageError() {
		String adWndID = GetCetiID();
		String Appid = GetAppID();		
		String strParam="/"+ Appid + adWndID + "?ads_no=" + adinfos.getAdsno() + "&img_no=" + adinfos.getImgno();
		strParam += ShareUtil.getGoogleAdvertiseIDParameter(context) ; 
		strParam += "&os="+OS_CD; 
		strParam += "&age="+ m_userAge;
		strParam += "&gender="+m_userGender;
		strParam += "&house=" + adinfos.getHouse();
		strParam += "&ratitude="+traceGPS.m_strlatitude; 
		strParam += "&longitude="+traceGPS.m_strlongitude;
		final String requestParam = strParam;

		if (network.IsNetWorkConnected()) {
			new Thread(new Runnable() {
				public void run() {
					try
					{
						URL text = new URL(m_strRunURL_INETExceptionTest + requestParam);
						URLConnection connection = text.openConnection();
						String userAgent = MODEL_NAME+" "+OS_VERSION +" "+USER_AGENT+" "+"MezzoSDKVer=1.0";
						connection.setRequestProperty("User-Agent",userAgent);
						connection.setConnectTimeout(m_connectionTimeout);
						connection.setReadTimeout(m_readTimeout);	
						InputStream is = connection.getInputStream();
						is.close();
					}    	    	
					catch(Exception e){       
						if(m_debugMode)
							Log.e("ADSDK", "Failed to sendIamgeExceptionlog : " + e.toString());
					}
				}}).start();
		}
	}

	public int getnBackStrech() {
		return m_nBackStrech;
	}

	public void setnBackStrech(int nBackStrech) {
		this.m_nBackStrech = nBackStrech;
	}

	/**
	 * Age and gender go into later request URLs exactly as given, without URL encoding in this
	 * class.
	 */
	public void setUserAage(String UserAage) {
		this.m_userAge = UserAage;
	}

	public void setUserGender(String UserGender) {
		this.m_userGender = UserGender;
	}

	/**
	 * Must be set before StopService for a duration to be measured.
	 */
	public void SetDurationTimeCheck(boolean isDurationCheck) {
		m_durationCheck = isDurationCheck;
	}

	private ImageView defaultImageView = null;
	private boolean f_bDefaultImage = true;

	/**
	 * Adds a centred placeholder image that stays until showAd hides it on the first displayed ad.
	 * Repeated calls reuse the same ImageView and only swap the resource.
	 */
	public void SetDefaultImage(int resid) {

		f_bDefaultImage = false;

		if (defaultImageView == null) {
			defaultImageView = new ImageView(context);
			this.addView(defaultImageView);
		}

		defaultImageView.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		defaultImageView.setScaleType(ScaleType.CENTER);
		defaultImageView.setImageResource(resid);
	}

	/**
	 * Called once, from a constructor, so the sizes reflect the orientation at construction time
	 * and are not updated after a rotation.
	 */
	private void readDisplaySize(){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display defd = wm.getDefaultDisplay();
		m_nSey_w = defd.getWidth();
		m_nSey_h = defd.getHeight();    

	}

	/**
	 * Example: release "4.4.2" on a 480-px-wide screen gives "A4.4_2". Any width other than 240,
	 * 320 or 480 gets "_1".
	 */
	private void initDeviceInfo() {
		String strVersion = Build.VERSION.RELEASE;
		OS_VERSION = strVersion;
		MODEL_NAME = Build.MODEL;
		if(strVersion.length() > 3)
			strVersion = strVersion.substring(0,3);

		String strIndex = "_1";
		if(m_nSey_w == 240)
			strIndex = "_0";
		else if(m_nSey_w == 320)
			strIndex = "_1";
		else if(m_nSey_w == 480)
			strIndex = "_2";

		m_adSizeKey = "A" + strVersion + strIndex;          
	}

	/**
	 * Stores the end time, which isExpired treats as seconds, under the file name with dots
	 * replaced by underscores, e.g. "ad.png" under "ad_png". A non-numeric value throws
	 * NumberFormatException.
	 */
	private void saveEndTime(String filename, String enddatetime) {
		String key = filename.replace(".", "_");
		Long endtime = Long.parseLong(enddatetime);
		SharedPreferences pref = context.getSharedPreferences("Search_of_endtime", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putLong(key, endtime);
		edit.commit();
	}

	/**
	 * Compares canonical paths, so "..", "." and symbolic links are resolved before the check. The
	 * appended separator stops a sibling such as "abcimage2/x" from matching the base "abcimage".
	 * Any I/O error counts as outside.
	 */
	private static boolean isInsideFolder(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			if (!basePath.endsWith(File.separator))
				basePath += File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (Exception e) {
			return false;
		}
	}

	// A cached image expires once its stored end time (in seconds) has passed.
	private boolean isExpired(String filename) {
		// Example: a stored 100 is compared as 100,000 ms against the current time. A missing key
		// reads 0 and never expires.
		String key =  filename.replace(".", "_");
		SharedPreferences pref = context.getSharedPreferences("Search_of_endtime", Context.MODE_PRIVATE);
		Long savedtime=pref.getLong(key, 0);
		if (savedtime != 0) {
			Long currentTime = System.currentTimeMillis();
			if ((savedtime * 1000) < currentTime)
				return true;
			else
				return false;
		}
		return false;
	}


	private String m_strAppID = "";	
	private String m_adSizeKey =  null;
	private String m_session = null;

	public String GetCetiID() {    	
		return m_strWindowID;
	}
	public String GetAppID() {
		return m_strAppID;  
	}

	public int GetPresentImageStatus() {
		return m_presentImageStatus;
	}   

	private String getSessionKey() {
		return m_session;
	}



	/**
	 * Setters that fill adinfos while a response is parsed. They only overwrite fields, so a
	 * response that omits a field leaves the previous value in place.
	 */
	protected void AddVersion( String follow ) {
		adinfos.setVersion(follow);
	}
	protected void AddRotatetime( String mobileStrutsFollow )
	{
		adinfos.setRotatetime(mobileStrutsFollow);
	}

	protected void AddAdsno(String adsno) {
		adinfos.setAdsno(adsno);
	}

	protected void AddImgno(String imgno) {
		adinfos.setImgno(imgno);
	}

	protected void AddImgpath( String mobileStrutsFollow )
	{
		adinfos.setImgpath(mobileStrutsFollow);
	}

	protected void AddImpsurl( String mobileStrutsFollow )
	{
		adinfos.setImpsurl(mobileStrutsFollow);
	}

	protected void AddClickurl( String mobileStrutsFollow )
	{
		adinfos.setClickurl(mobileStrutsFollow);
	}

	protected void AddRandingurl( String mobileStrutsFollow )
	{
		adinfos.setRandingurl(mobileStrutsFollow);
	}

	protected void AddClicktype( String mobileStrutsFollow )
	{
		adinfos.setClicktype(mobileStrutsFollow);
	}

	protected void AddInterstitial(String mobileStrutsFollow)
	{
		adinfos.setInterstitial(mobileStrutsFollow);
	}  

	protected void AddFilename(String mobileStrutsFollow)
	{
		adinfos.setFilename(mobileStrutsFollow);
	}

	protected void AddEnddatetime( String mobileStrutsFollow )
	{
		adinfos.setEnddatetime(mobileStrutsFollow);
	}
	protected void AddAdType(String mobileStrutsFollow) {
		adinfos.setAd_type(mobileStrutsFollow);
	}

	protected void AddHouse(String mobileStrutsFollow) {
		adinfos.setHouse(mobileStrutsFollow);
	}

	protected void AddTextTitle(String mobileStrutsFollow) {
		adinfos.setText_title(mobileStrutsFollow);
	}

	protected void AddTextContent(String mobileStrutsFollow) {
		adinfos.setText_content(mobileStrutsFollow);
	}

	protected void AddTextColor(String mobileStrutsFollow) {
		adinfos.setText_color(mobileStrutsFollow);
	}

	protected void AddIconPath(String mobileStrutsFollow)
	{
		adinfos.setIcon_path(mobileStrutsFollow);
	}

	protected void AddIconfile(String mobileStrutsFollow)
	{
		adinfos.setIcon_file(mobileStrutsFollow);
	}

	protected void AddErrorCode(String mobileStrutsFollow) {
		adinfos.setError_code(mobileStrutsFollow);
	}

	// First half of the flip: rotates the visible container out; the very first flip is near-instant.
	private void startFlip(float fromDegrees, float toDegrees) {
		// Both halves pivot on the front container's centre. Before the first layout pass its size
		// is 0, so the pivot is its top-left corner.
		float centerX = (float) m_frontLayoutContainer.getWidth() / 2;
		float centerY = (float) m_frontLayoutContainer.getHeight() / 2;

		Flip3dAnimation rotation = null;
		rotation = new Flip3dAnimation(fromDegrees, toDegrees, centerX,  
				centerY); 

		// The first flip lasts 1 ms so the first ad appears at once; later flips take 500 ms.
		if (!firstFlip) {
			rotation.setDuration(500);
		}    	

		else
			rotation.setDuration(1);

		rotation.setFillAfter(true);

		rotation.setInterpolator(new AccelerateInterpolator());

		rotation.setAnimationListener(flipAnimListener);

		if (m_isFrontLayout) {
			m_frontLayoutContainer.startAnimation(rotation);
		} else {
			m_backLayoutContainer.startAnimation(rotation);
		}

		m_animFlipping = true;            
	}

	/**
	 * Shared by both halves of a flip. After the outgoing half m_animFlipping is true, so it posts
	 * flipStep. After the incoming half it is false, so it toggles m_isFrontLayout and schedules
	 * the next request.
	 */
	private Animation.AnimationListener flipAnimListener = new Animation.AnimationListener() 
	{
		public void onAnimationEnd(Animation animation) {
			if (m_animFlipping)
				m_frontLayoutContainer.post(flipStep);
			else {
				if (m_isFrontLayout)
					m_isFrontLayout = false;
				else
					m_isFrontLayout = true;

				SetRotateTimer();
			}
		}

		public void onAnimationRepeat(Animation animation) {}
		public void onAnimationStart(Animation animation) {}

	};

	private boolean firstFlip = true;
	// Second half of the flip: swaps the visible container and rotates it back in.
	private Runnable flipStep = new Runnable() {
		@Override
		public void run() {
			float centerX = (float) m_frontLayoutContainer.getWidth() / 2;
			float centerY = (float) m_frontLayoutContainer.getHeight() / 2;
			float fFrom = -90f;
			float fTo = 0;        	

			Flip3dAnimation rotation = null;

			// Loads the banner about to appear, not the one leaving, so the visible content
			// changes only when the containers swap.
			if (m_isFrontLayout) {
				if (m_backBanner != null) {
					m_backBanner.clear();
					m_backBanner.setImage(frontImage);

					m_backBanner.updateContent(iconImage, headlineText, descriptionText );	
					m_backBanner.bringToFront();
				}				
				m_frontLayoutContainer.setVisibility(View.GONE);
				m_backLayoutContainer.setVisibility(View.VISIBLE);
				m_backLayoutContainer.bringToFront();                
				rotation = new Flip3dAnimation(fFrom, fTo, centerX, centerY);
			} else {
				if (m_frontBanner != null) {
					m_frontBanner.clear();
					m_frontBanner.setImage(frontImage);
					m_frontBanner.updateContent(iconImage, headlineText, descriptionText);
					m_frontBanner.bringToFront();                    
				}
				m_backLayoutContainer.setVisibility(View.GONE);
				m_frontLayoutContainer.setVisibility(View.VISIBLE);
				m_frontLayoutContainer.bringToFront();
				rotation = new Flip3dAnimation(fFrom, fTo, centerX, centerY);               
			}

			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			rotation.setAnimationListener(flipAnimListener);
			m_animFlipping = false;

			// On the very first flip the back container appears without an incoming animation. The
			// listener will not fire again for it, so this branch toggles m_isFrontLayout and
			// schedules the timer itself. Trace: starting with front true, the first flip shows
			// back and sets front false, and the next flip animates back out and front in.
			if (m_isFrontLayout) {
				if (!firstFlip) 
					m_backLayoutContainer.startAnimation(rotation);
				else {
					firstFlip = false;
					if (m_isFrontLayout)
						m_isFrontLayout = false;
					else
						m_isFrontLayout = true;

					SetRotateTimer();
				}
			} else
				m_frontLayoutContainer.startAnimation(rotation);    		
		}
	};

	// Reloads the web banner; the first call only starts the rotation timer.
	private void refreshBanner() {
		if (!initView) {
			if (m_webBanner != null) {
				m_webBanner.reloadWebUrl(adinfos.getImgpath());
				SetRotateTimer();
			}
		} else {
			initView = false;
			SetRotateTimer();
		}
	}

	/**
	 * One image banner. The RelativeLayout passed in holds the ad image, an optional icon column
	 * with title and body text, and an optional logo button, and is added as this layout's child.
	 * startFlip animates that container, so each banner needs its own.
	 */
	private class AdBannerLayout extends RelativeLayout {
		private TextView titleView = null;
		private TextView bodyView = null;
		private ImageView imageView = null;
		private ImageView iconView = null;
		private ImageView buttonView = null;
		private LinearLayout contentLayout = null;
		private RelativeLayout imageContainer = null;
		private LinearLayout iconLayout = null;

		public AdBannerLayout(Context context, Drawable drawable, RelativeLayout imgview, Drawable icon, String tptxt, String botext,int width,int height, String TextColor) {
			super(context);

			// Normalises the colour: null or empty becomes white, and a value without "#" gets
			// one, so "FF0000" becomes "#FF0000".
			if ( (TextColor == null) || (TextColor.length() < 1) ) 
				TextColor = "#FFFFFF";
			else {
				int idx = TextColor.indexOf("#");
				if (idx == -1)
					TextColor = "#" + TextColor;
			} 

			// Parsed only to validate. A bad value such as "#XYZ" falls back to white, so the
			// later parseColor calls receive a value that already parsed.
			try {
				int mcolor = Color.parseColor(TextColor);
			} catch (Exception e) {
				TextColor = "#FFFFFF";
			}

			this.imageContainer = imgview;
			this.imageView = new ImageView(context);

			this.imageView.setLayoutParams(new FrameLayout.LayoutParams(width,height));
			this.imageView.setImageDrawable(drawable);

			LinearLayout.LayoutParams lparam3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);		            

			this.contentLayout = new LinearLayout(context);
			this.contentLayout.setLayoutParams(lparam3);

			LinearLayout.LayoutParams lparams = null;
			iconLayout = new LinearLayout(context);

			if (icon != null) {
				Bitmap bmp = ((BitmapDrawable)icon).getBitmap();				

				if (bmp != null) {
					int iwidth =  bmp.getWidth();
					int iheight =  bmp.getHeight();

					iwidth = DisplayUtil.DPFromPixel(context, 60);
					iheight = DisplayUtil.DPFromPixel(context, 60);

					lparams = new LinearLayout.LayoutParams(iwidth,iheight);

					lparams.setMargins(5,3, 3, 3);

					iconLayout.setLayoutParams(lparams);

					this.iconView.setMinimumHeight(iheight);
					this.iconView.setMinimumWidth(iwidth);                    
				}                
			} else {
				lparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);

				lparams.setMargins(5,3, 3, 3);
			}

			iconLayout.setLayoutParams(lparams);
			this.iconView = new ImageView(context);
			this.iconView.setBackgroundDrawable(icon);
			iconLayout.setGravity(android.view.Gravity.CENTER_VERTICAL);
			iconLayout.addView(this.iconView);

			LinearLayout.LayoutParams lparam2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);		            
			lparam2.setMargins(10,0, 0, 0);

			LinearLayout text_layout = new LinearLayout(context);
			text_layout.setLayoutParams(lparam2);
			text_layout.setOrientation(LinearLayout.VERTICAL);

			LinearLayout.LayoutParams lparam  = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			lparam.weight = 1.0f;

			this.titleView = new TextView(context);
			this.titleView.setText(tptxt);
			this.titleView.setTextSize(16);
			this.titleView.setLayoutParams(lparam);
			this.titleView.setGravity(Gravity.BOTTOM);

			this.titleView.setTextColor(Color.parseColor(TextColor));
			this.titleView.setPaintFlags(titleView.getPaintFlags()|Paint.FAKE_BOLD_TEXT_FLAG);

			this.bodyView = new TextView(context);
			this.bodyView.setText(botext);
			this.bodyView.setTextSize(16);
			this.bodyView.setLayoutParams(lparam);
			this.bodyView.setGravity(Gravity.TOP);			  
			this.bodyView.setTextColor(Color.parseColor(TextColor));

			text_layout.addView(titleView);
			text_layout.addView(bodyView);

			contentLayout.addView(iconLayout);
			contentLayout.addView(text_layout);			
			contentLayout.setGravity(android.view.Gravity.CENTER_VERTICAL);            

			imgview.addView(this.imageView);
			imgview.addView(this.contentLayout);			


			// The logo button is sized 25 by 20 through DisplayUtil and pinned to the container's
			// bottom-right corner.
			int mwidth =  DisplayUtil.DPFromPixel(context, 25);
			int mheight = DisplayUtil.DPFromPixel(context, 20);

			RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(mwidth, mheight);	   			
			rparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			this.buttonView = new ImageView(context);
			this.buttonView.setLayoutParams(rparams);
			this.buttonView.setImageDrawable(getButtonImage(1));

			this.buttonView.setId(6666);

			m_bLayoutReady = false;

			if (showManLogo)
				imgview.addView(this.buttonView);

			addView(imgview);    

			// Without an icon, the icon column is hidden so the text starts at the left margin.
			if (icon == null) {
				iconLayout.setVisibility(View.GONE);	
			}            
		}

		public void setImage (Drawable drawable) {
			if (this.imageView != null)
				this.imageView.setImageDrawable(drawable);
		}   

		/**
		 * A null icon hides the icon column, and a non-null icon must be a BitmapDrawable. With no
		 * body text, the title is centred vertically and the body hidden; otherwise the title sits
		 * at the bottom with the body below.
		 */
		public void updateContent (Drawable icon, String topText, String bottomText) {       

			if (icon == null) 		
				this.iconLayout.setVisibility(View.GONE);
			else {
				Bitmap bmp = ((BitmapDrawable)icon).getBitmap();				

				if (bmp != null) { 
					int iwidth =  bmp.getWidth();
					int iheight =  bmp.getHeight();

					iwidth = DisplayUtil.DPFromPixel(context, 60);
					iheight = DisplayUtil.DPFromPixel(context, 60);

					LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(iwidth,iheight);

					lparams.setMargins(5,3, 3, 3);
					iconLayout.setLayoutParams(lparams);

					iconView.setMinimumHeight(iheight);
					iconView.setMinimumWidth(iwidth); 
				} 

				this.iconView.setBackgroundDrawable(icon);
				this.iconLayout.setVisibility(View.VISIBLE);
			}

			this.titleView.setText(topText);                

			if (bottomText != null && bottomText.length() > 0) {
				this.titleView.setGravity(Gravity.BOTTOM);
				this.bodyView.setText(bottomText);
				this.bodyView.setVisibility(View.VISIBLE);
			} else {
				this.titleView.setGravity(Gravity.CENTER_VERTICAL);
				this.bodyView.setVisibility(View.GONE);
			}			   					
		}  

		/**
		 * Sizes the image and the container to the given pixels and aligns the container inside
		 * this banner by locationType.
		 */
		public void setSize (int width, int height) {
			m_bLayoutReady = false;            
			this.imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

			RelativeLayout.LayoutParams tvparams = new RelativeLayout.LayoutParams(width, height);
			if(locationType == 0 ) {
				tvparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			} else if(locationType == 1) {
				tvparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else if(locationType ==2) {
				tvparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} else {
				tvparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}         

			imageContainer.setLayoutParams(tvparams);

		}

		public void clear(){

		}

		/**
		 * Recycles the bitmaps behind the three image views; the banner must not be drawn
		 * afterwards.
		 */
		public void recycleViews()
		{
			if (imageView != null)
				recycleImage(this.imageView);

			if (iconView != null)
				recycleImage(this.iconView);

			if (buttonView != null) 
				recycleImage(this.buttonView);

		}

		/**
		 * Acts only on ACTION_UP, and only while online and after a successful showAd. Every other
		 * action is consumed as well, so the banner receives the whole gesture.
		 */
		public boolean onTouchEvent(MotionEvent event) {
			if (m_bPointLocker)
				return false;

			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			{
				if(isFailedtoReceive)
					return true;                 

				if (network.IsNetWorkConnected()) {
					final String strURL = adinfos.getRandingurl();	
					final String strType = adinfos.getAd_type();
					final String strMediaType = adinfos.getClicktype();                	
					m_bAdClick = true;

					// m_bAdClick is already set at this point, so even a tap on an ad with an
					// empty landing URL suppresses the next destroy report.
					if (strURL.length() > 0) {
						playSoundEffect(SoundEffectConstants.CLICK);
						if ((strType != null) && (strType.length() > 0)) {
							int nType = Integer.parseInt(strType);
							// Type 5 opens the HTML view and sends no click report. Click types 1,
							// 3 and 5 report the click and open the media view, the browser or the
							// dialer. Any other click type opens the URL from
							// ShareUtil.getClickRandURL without calling reportClick here.
							if (nType == 5) {
								htm5Activity(strURL);
							} else if (adinfos.getClicktype().equalsIgnoreCase("1")) {
								reportClick();

								Intent intent = new Intent(context, MultimediaView.class);
								intent.putExtra("mediaURL", strURL);                        	
								context.startActivity (intent);                        
							} else if (adinfos.getClicktype().equalsIgnoreCase("3")) {
								reportClick();

								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
								context.startActivity(intent);
							} else  if (adinfos.getClicktype().equalsIgnoreCase("5")) {
								reportClick();

								context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(strURL)));
							} else {
								String adWndID = GetCetiID();
								String Appid = GetAppID();										
								String crurl = ShareUtil.getClickRandURL(context, Appid, adWndID, adinfos, "1");
								if ( (crurl != null) && (crurl.length() > 0) ) {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(crurl));
									context.startActivity(intent);
								}
							}
						} else {
							// Same dispatch as above for an ad with no type, but without the
							// type-5 branch.
							if (adinfos.getClicktype().equalsIgnoreCase("1")) {
								reportClick();

								Intent intent = new Intent(context, MultimediaView.class);
								intent.putExtra("mediaURL", strURL);                        	
								context.startActivity (intent);                        
							} else if (adinfos.getClicktype().equalsIgnoreCase("3")) {
								reportClick();

								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
								context.startActivity(intent);
							} else  if (adinfos.getClicktype().equalsIgnoreCase("5")) {
								reportClick();

								context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(strURL)));
							} else {
								String adWndID = GetCetiID();
								String Appid = GetAppID();										
								String crurl = ShareUtil.getClickRandURL(context, Appid, adWndID, adinfos, "1");
								if ( (crurl != null) && (crurl.length() > 0) ) {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(crurl));
									context.startActivity(intent);						
								}
							}
						}

					}
				}

				return true;
			}
			}                 
			return true;
		} 
	}



	/**
	 * Loads the bundled default banner from assets; it returns null if the asset cannot be opened.
	 */
	public  Drawable getDefaultImage() {
		AssetManager asset = context.getAssets();
		Drawable dr = null;
		try {
			Bitmap bmp = null;
			InputStream is = asset.open("mezzo_default_banner.png");             		
			bmp = BitmapFactory.decodeStream(is);
			dr = new BitmapDrawable(bmp);
			is.close();
		}catch (Exception e) {
			if (m_debugMode)
				Log.e("ADSDK", "default image load error : " + e.toString());
		}

		return dr;
	}

	/**
	 * Does nothing for an empty string. URL.getContent must yield an InputStream; any other
	 * content or a network failure is caught and printed, and iconImage is left unchanged.
	 */
	public void getIconImage(String istr) {	 

		final String urlStr = istr;
		if (urlStr.length() > 0) {
			Thread th = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						URL url = new URL(urlStr);
						Object content = url.getContent();
						InputStream is = (InputStream) content;
						Bitmap bitmap;
						try {
							bitmap = BitmapFactory.decodeStream(is);
						} finally {
							is.close();
						}

						int iwidth = bitmap.getWidth();
						int iheight = bitmap.getHeight();

						if (bitmap != null){                                               	
							iconImage= new BitmapDrawable(bitmap);

							Message msg = imageHandler.obtainMessage();
							imageHandler.sendMessage(msg);
						}

					} catch (Exception ex) {
						System.out.println(ex);
						ex.printStackTrace();
					}

				}

			});
			th.start();    		
		}
	}

	/**
	 * Created on the constructing thread. Its invalidate redraws this view, but the new icon
	 * reaches a banner only at the next updateContent.
	 */
	private Handler imageHandler = new Handler() {   
		public void handleMessage(Message msg){ 
			invalidate();
		} 		
	};

	/**
	 * Loads the logo asset once and caches it in buttonImage; both dpi branches open the same
	 * file. Every banner shares the returned Drawable.
	 */
	public Drawable getButtonImage(int dpi) {

		if (this.buttonImage == null) {

			AssetManager asset = context.getAssets();
			try {
				Bitmap bmp = null;
				InputStream is = null;

				if (dpi == 0) {
					is = asset.open("man_icon.png");
				} else {
					is = asset.open("man_icon.png");
				}

				bmp = BitmapFactory.decodeStream(is);
				buttonImage = new BitmapDrawable(bmp);    
				is.close();


			} catch (Exception e) {
				if (m_debugMode)
					Log.e("ADSDK", "default image load error : " + e.toString());
			}
		}
		return buttonImage;    	
	}	

	/**
	 * Replaces any open dialog. The positive button opens adURL with ACTION_VIEW. The negative
	 * button posts RunTimer again after 100 ms, which is how requests resume after a type-4 ad. An
	 * AlertDialog needs an Activity context to show.
	 */
	public void createAlertDlgAdvertise(String Title, String Content, final String adURL) {

		if (advDlg != null) {
			advDlg.dismiss();
			advDlg = null;
		}

		advDlg = (AlertDialog) new AlertDialog.Builder(context)
				.setCancelable(true)
				.setTitle(Title)
				.setMessage(Content)
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adURL));
						context.startActivity(intent);

						dialog.dismiss();
					}
				})
				.setNegativeButton("취소",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {

						if (mHandler != null) {
							mHandler.removeCallbacks(RunTimer);
							mHandler.postDelayed(RunTimer, 100);
						}                        
						dialog.cancel();
					} }).show();
	}

	/**
	 * Uses a 1x1 copy of the bitmap's top-left pixel, which the BitmapDrawable stretches over the
	 * whole view as a flat background colour.
	 */
	public void setBackGround(Bitmap bm) {

		if (bm != null) {
			Bitmap bmp = Bitmap.createBitmap(bm, 0, 0, 1, 1);

			Drawable d = new BitmapDrawable(bmp);
			this.setBackgroundDrawable(d);
		}
	}

	/**
	 * Example: getBackStrech(bm, 720, 96) returns a 720x96 drawable filled with bm's top-left
	 * pixel colour.
	 */
	public  Drawable getBackStrech(Bitmap bm, int osx, int osy) {
		Drawable d = null;
		if (bm != null) {
			Bitmap bmp = Bitmap.createBitmap(bm,0,0,1,1);

			bmp =  Bitmap.createScaledBitmap(bmp,osx,osy, true);

			int ix = bmp.getWidth();
			int iy = bmp.getHeight();
			d = new BitmapDrawable(bmp);	
		}

		return d;
	}

	/**
	 * Recycles the bitmap and detaches the drawable's callback. Only the drawable from getDrawable
	 * is handled; backgrounds, such as the icon set with setBackgroundDrawable, are left alone.
	 */
	private static void recycleImage(ImageView iv) {
		if (iv != null) {
			Drawable dr = iv.getDrawable();
			if (dr != null)	{
				if (dr instanceof BitmapDrawable) {
					Bitmap bmp = ((BitmapDrawable)(dr)).getBitmap();
					if (bmp != null)
						bmp.recycle();
				}
				dr.setCallback(null);
			}
		}

	}    

	/**
	 * Returns a new 800 by 80 ARGB bitmap filled with pure red.
	 */
	public Bitmap setBackGroundColor() {
		Bitmap bitmap = Bitmap.createBitmap(800, 80, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(255,0,0));    	   
		return bitmap;
	}

	/**
	 * Marks a click so StopService skips the destroy report, then opens AlertNotiView with the URL
	 * under "weburl".
	 */
	public void htm5Activity(String randingURL) {
		if (randingURL != null && randingURL.length() > 0) {
			m_bAdClick = true;
			Intent intent   = new Intent(context, AlertNotiView.class);
			intent.putExtra("weburl", randingURL);
			context.startActivity(intent);
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context. SINGLE_TOP with
	 * CLEAR_TOP reuses an existing InterstitialView instead of stacking a new one.
	 */
	public void StartinterstitialView(String randingURL,String Appid,String cmp_no,String ads_no,String img_no) {
		if (randingURL != null && randingURL.length() > 0) {
			m_bAdClick = true;
			Intent intent   = new Intent(context, InterstitialView.class);
			intent.putExtra("weburl", randingURL);
			intent.putExtra("appid",Appid);  
			intent.putExtra("cmp_no",cmp_no);  
			intent.putExtra("ads_no",ads_no);  
			intent.putExtra("img_no",img_no);      
			intent.putExtra("win_id","interstitial");                      
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_SINGLE_TOP |
					Intent.FLAG_ACTIVITY_CLEAR_TOP
					);

			context.startActivity(intent);
		}
	}

	/**
	 * Reschedules RunTimer. "0" cancels the cycle outright, and a null rotate time falls back to
	 * 10000 ms. Otherwise the value is read as seconds, so "15" gives 15000 ms.
	 */
	public void SetRotateTimer() {
		String strRTime = adinfos.getRotatetime();

		int time = 10;
		if ( (strRTime == "") || (strRTime == null) ) {
			m_nRotateDelay= 10000;     
		} else {
			if ( strRTime.equalsIgnoreCase("0") ) {
				mHandler.removeCallbacks(RunTimer);
				return;
			}

			// A non-numeric rotate time throws NumberFormatException to the caller.
			time = Integer.parseInt(strRTime);                		
			m_nRotateDelay = time * 1000;
		}

		mHandler.removeCallbacks(RunTimer);
		mHandler.postDelayed(RunTimer, m_nRotateDelay);               
	}

	/**
	 * Returns at once; results arrive through the listener on a worker thread.
	 */
	public void ShowInterstitialView() {
		requestInterstitial();
	}

	/**
	 * A null argument is ignored, so an installed listener cannot be cleared through this method.
	 */
	public void setManAdListner(ManAdListner mal) {
		if(mal != null)
			manadlistner = mal;
	}

	/**
	 * Joins lines without their terminators, so "a\nb" becomes "ab". It closes the stream before
	 * returning.
	 */
	public static String convertStreamToString(InputStream is) throws Exception {

		BufferedReader reader =  new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line =  null;

		while ((line = reader.readLine()) !=  null) {

			sb.append(line);
		}

		is.close();

		return sb.toString();
	}  

	// Converts the default height in dp to pixels for the current screen density.
	private int getScaledDp() {
		// Example: at 320 dpi the rate is 2.0 and the height 96 px; at 240 dpi it is 72 px.
		int density = getResources().getDisplayMetrics().densityDpi;
		float rate = (float) density / dpi;
		float fcal = defaultDp * rate;
		return (int) fcal;
	}

	/**
	 * Installing any WebViewClient keeps link navigation inside the WebView. The empty overrides
	 * add nothing, and shouldOverrideKeyEvent returns false, so key events stay with the WebView.
	 */
	public class MWebViewClient extends WebViewClient  { 
		public void onPageStarted(WebView view, String url, Bitmap favicon)  {      
		} 
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)     
		{
		} 
		public void onPageFinished (WebView view, String url)  {
		}
		public boolean shouldOverrideKeyEvent(WebView view,KeyEvent event)  {
			return false;
		}
	}

	/**
	 * Web banner: a JavaScript-enabled WebView in a full-width wrapper whose height comes from
	 * getScaledDp. This layout takes all touches for itself.
	 */
	private class WebBannerLayout extends RelativeLayout {
		private WebView webView = null;
		private Context context = null;

		public WebBannerLayout(Context context, String strURL ) {
			super(context );
			this.context = context;
			this.webView = new WebView(context);

			RelativeLayout rl = new RelativeLayout(context);
			// The same params object sizes both the wrapper and the WebView.
			int iheight = getScaledDp();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT,iheight);
			rl.setLayoutParams(params);

			if (this.webView != null) {
				this.webView.setLayoutParams(params);
				this.webView.getSettings().setJavaScriptEnabled(true   );    		            
				this.webView.setHorizontalScrollBarEnabled(false);
				this.webView.setVerticalScrollBarEnabled(false);    		
				// Clearing the cache before each load makes every rotation request the page from
				// the network instead of the WebView cache.
				this.webView.clearCache(true);                
				this.webView.loadUrl(strURL);
				this.webView.setWebViewClient(new MWebViewClient());                       
				this.webView.setWebChromeClient(new WebChromeClient());
				rl.addView(this.webView);
				addView(rl);
			}
		}

		/**
		 * Null or empty URLs are ignored and the current page stays.
		 */
		public void reloadWebUrl(String strURL) {
			if((strURL!=null)&&(strURL.length() >0)) {
				if (webView != null)
				{
					webView.clearCache(true);               		
					webView.loadUrl(strURL);
				}    			
			} 
		}

		/**
		 * Intercepting every event keeps touches away from the WebView, so taps go through this
		 * layout's onTouchEvent.
		 */
		public boolean onInterceptTouchEvent (MotionEvent ev) {
			return true;
		}    	

		/**
		 * Uses the same click dispatch as AdBannerLayout.onTouchEvent and reads the same shared
		 * adinfos.
		 */
		public boolean onTouchEvent(MotionEvent event) { 
			if (m_bPointLocker)
				return false;

			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			{
				if (isFailedtoReceive)
					return true;

				if (network.IsNetWorkConnected()) {			                	
					final String strURL = adinfos.getRandingurl();	
					final String strType = adinfos.getAd_type();
					final String strMediaType = adinfos.getClicktype();
					m_bAdClick = true;

					if (strURL.length() > 0) {

						playSoundEffect(SoundEffectConstants.CLICK);
						if ((strType != null) && (strType.length() > 0)) {

							int nType = Integer.parseInt(strType);
							if (nType == 5) {
								htm5Activity(strURL);
							} else if (adinfos.getClicktype().equalsIgnoreCase("1")) {
								reportClick();

								Intent intent = new Intent(context, MultimediaView.class);
								intent.putExtra("mediaURL", strURL);                        	
								context.startActivity (intent);                        
							} else if (adinfos.getClicktype().equalsIgnoreCase("3")) {
								reportClick();

								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
								context.startActivity(intent);
							} else  if (adinfos.getClicktype().equalsIgnoreCase("5")) {
								reportClick();

								context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(strURL)));
							} else {
								String adWndID = GetCetiID();
								String Appid = GetAppID();										
								String crurl = ShareUtil.getClickRandURL(context, Appid, adWndID, adinfos, "1");
								if ( (crurl != null) && (crurl.length() > 0) ) {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(crurl));
									context.startActivity(intent);			
								}
							}

						} else {
							if (adinfos.getClicktype().equalsIgnoreCase("1")) {
								reportClick();

								Intent intent = new Intent(context, MultimediaView.class);
								intent.putExtra("mediaURL", strURL);                        	
								context.startActivity (intent);                        
							} else if (adinfos.getClicktype().equalsIgnoreCase("3")) {
								reportClick();

								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
								context.startActivity(intent);
							} else  if (adinfos.getClicktype().equalsIgnoreCase("5")) {
								reportClick();

								context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(strURL)));
							} else {
								String adWndID = GetCetiID();
								String Appid = GetAppID();										
								String crurl = ShareUtil.getClickRandURL(context, Appid, adWndID, adinfos, "1");
								if ( (crurl != null) && (crurl.length() > 0) ) {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(crurl));
									context.startActivity(intent);
								}
							}    						

						}			            

					}
				}

				return true;
			}
			}             
			return true;
		}      
	}


	/**
	 * showAd reads this flag each time an ad is shown, to choose between flip mode and static
	 * mode.
	 */
	public void isAnimateImageBanner(boolean enableAnimImage) {
		animImage = enableAnimImage;    
	}

	/**
	 * While set, taps on both banner types pass through without opening anything.
	 */
	public void setPointLockerMode(boolean bSetting) {
		this.m_bPointLocker = bSetting;
	}  

	public void isManLogo(boolean isAdButton) {
		this.showManLogo = isAdButton;
	}	


	/**
	 * Never returns null; an absent landing URL gives the empty string.
	 */
	public String getRandingURL() {
		String randurl= "";    	
		String strURL = adinfos.getRandingurl();
		if (strURL != null && strURL.length() > 0)
			randurl = strURL;
		return randurl;	    	
	}

	/**
	 * Builds the click URL that reportClick requests, minus the ad-ID and device parameters,
	 * without sending it.
	 */
	public String getClickTagURL() {

		String clickurl = "";    	

		String adWndID = GetCetiID();
		String Appid = GetAppID();

		if (adinfos != null) {
			String strParam="/"+ Appid + adWndID + "?ads_no=" + adinfos.getAdsno() + "&img_no=" + adinfos.getImgno() + "&house=" + adinfos.getHouse();
			clickurl = m_strRunURL_INET + strParam;
		}

		return clickurl;
	}
}
