/*
 * Fetches a single ad from a server, stores its image in the app's internal files directory, and
 * shows it as the background of a full-size inner RelativeLayout, with taps routed to a click
 * action. A constructor reads the screen density, the GPS_USE and DEBUG_MODE app meta-data, the
 * screen size and device info. A start method adds a spinner and posts requestAd, which runs on a
 * worker thread, parses the XML ADInfo reply into adInfo, and either reports an error code or
 * calls ImageFileSave. ImageFileSave reuses a stored file or downloads a new one, then posts
 * endRunnable, whose showAdImage decodes the file and reports 0 or -200 through onFailedToReceive.
 * adInfo, imageFailed and adDisplayed are shared by the worker thread, the handlers and the touch
 * and attach callbacks.
 */
package com.dorretec.android.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorretec.android.bean.AdverTiseInfoBean;
import com.dorretec.android.helper.ParcelHelper;
import com.dorretec.android.network.NetWork;
import com.dorretec.android.network.traceGPS;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class EndingAdView extends FrameLayout {
	/**
	 * Created in setupLayout and filled with the decoded ad bitmap; loadAdBitmap and
	 * onDetachedFromWindow use it, so setupLayout has to run before any bitmap is loaded.
	 */
	private RelativeLayout backgroundLayout;
	private Context appContext;
	private long createdTime = 0;
	private long lastTime = 0;

	private String age = ""; // <- 사용자 나이 ex) 20 (사용자 나이 데이터 필수 아님)
	private String gender = ""; // <- 사용자 성별 ex) F:여성, M:남성 (사용자 성별 데이터 필수 아님)

	/**
	 * Both timeouts are in milliseconds and apply to the ad request, the image download and the
	 * click log.
	 */
	private int connectTimeout = 4000; // 서버 접속 타임 아웃 설정 값
	private int readTimeout = 3000; // 서버 응답 읽기 타임 아웃 설정 값
	private Runnable requestRunnable = null;

	/**
	 * All three handlers come from the no-argument Handler constructor, so they are bound to the
	 * looper of the thread that builds the view; runnables posted from worker threads run on that
	 * thread.
	 */
	Handler mainHandler = new Handler();
	private Handler endHandler = new Handler();
	private Handler uiHandler = new Handler();

	private NetWork network = null;

	private final String mezzoPath = "/mezzo/";
	private final String imageDir = "image";
	private final String responseFormat = "xml";
	private final int bufferSize = 4096;

	private String filesPath = "";
	private String appId = "";
	/**
	 * Set to "flexible" once package meta-data is read, or replaced by startEndingAdView(String);
	 * it is appended straight after appId with no separator, e.g. appId "123" gives the path
	 * "/123flexible?...".
	 */
	private String windowId = "";
	private ParcelHelper parcelHelper = null;

	private int retryCount = 0;
	private boolean initialized = true;
	private boolean loaded = false;
	private boolean gpsUse = false;
	private boolean debugMode = false;
	/**
	 * True only after showAdImage decoded a bitmap; onAttachedToWindow uses it to reload the image
	 * after a detach recycled it.
	 */
	private boolean adDisplayed = false;
	private boolean durationTimeCheck = false;
	/**
	 * Set by ImageFileSave; while true, onTouchEvent ignores taps.
	 */
	private boolean imageFailed = false;

	private String osVersion = "";
	private String deviceModel = "";
	private String osName = "Android OS";

	/**
	 * Built by readDeviceInfo from the OS version and screen width.
	 */
	private String screenCode = null;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private String lastWindowId = null;
	/**
	 * Sent as the os parameter in the ad request and passed to ShareUtil for device info and click
	 * URLs.
	 */
	private final String osType = "3";

	/**
	 * One bean shared by every step; each parsed ADInfo with error code "0" overwrites its fields.
	 */
	private AdverTiseInfoBean adInfo = new AdverTiseInfoBean();
	private int maxWaitTime = 10000;
	/**
	 * Picks the layout size in setupLayout and which image tag requestAd reads.
	 */
	private int densityDpi = 0;

	private String pendingUrl = "";
	private String pendingPath = "";
	private String pendingName = "";

	private final String flexUrl = ShareUtil.Domain + "/flex.mezzo";
	private final String sdkClickUrl = ShareUtil.Domain + "/sdkclk.mezzo";

	/**
	 * Gets every outcome through onFailedToReceive, including 0 when the ad is shown.
	 */
	private ManAdListner listener = null; // <- 광고 수신 상태 리스너
	private int layoutWidth = 0;
	private int layoutHeight = 0;
	/**
	 * Null until Initalize runs, which is why every runnable that hides it checks for null first.
	 */
	private ProgressBar progressBar = null;

	/**
	 * Owned by this view: loaded from the cached file, then recycled and cleared in
	 * onDetachedFromWindow.
	 */
	private Bitmap adBitmap = null;
	

	/**
	 * init is empty, so appId stays empty and neither start method will request an ad.
	 */
	public EndingAdView(Context context) {
		super(context);

		init(context);
	}

	/**
	 * Layout-inflation path; appId comes from the styled attribute ap_ID read in
	 * initFromAttributes.
	 */
	public EndingAdView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initFromAttributes(context, attrs);
	}

	/**
	 * Programmatic path that takes appId directly.
	 */
	public EndingAdView(Context context, String appID) {
		super(context);

		initWithAppId(context, appID);
	}

	private void init(Context context) {

	}

	/**
	 * Uses the windowId set at construction ("flexible" once meta-data was read); does nothing
	 * when appId is null or empty.
	 */
	public void startEndingAdView() {
		if (appId != null && appId.length() > 0) {
			Initalize();
		}
	}

	/**
	 * A null or empty windowID is ignored and nothing starts; otherwise it replaces windowId
	 * before the request.
	 */
	public void startEndingAdView(String windowID) {
		if (windowID != null && windowID.length() > 0) {
			windowId = windowID;
			if (appId != null && appId.length() > 0) {
				Initalize();
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Reloads from the cached file when the view is attached again after onDetachedFromWindow
		// recycled the bitmap.
		if (adDisplayed && adBitmap == null) {
			loadAdBitmap();
		}
	}

	/**
	 * Builds the same directory that ImageFileSave writes to, plus the trimmed file name; a
	 * missing or undecodable file leaves adBitmap null without an error, and callers check
	 * adBitmap afterwards.
	 */
	private void loadAdBitmap() {
		String FileName = filesPath + mezzoPath + appId + "ending/" + imageDir + "/" + adInfo.getPars_filename().trim();
		FileInputStream fileinputStream = null;
		try {
			fileinputStream = new FileInputStream(FileName);
			adBitmap = BitmapFactory.decodeStream(fileinputStream);
			if (adBitmap != null) {
				backgroundLayout.setBackgroundDrawable(new BitmapDrawable(adBitmap));
			}
		} catch (Exception e) {

		} finally {
			closeQuietly(fileinputStream);
		}
	}

	/**
	 * Null-tolerant close that swallows IOException, so a failed close inside a finally block
	 * cannot replace the outcome already decided.
	 */
	private void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {

		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (adBitmap != null) {
			// The background is cleared before recycle so the view never draws a recycled bitmap;
			// nulling the field lets onAttachedToWindow reload it.
			backgroundLayout.setBackgroundDrawable(null);
			adBitmap.recycle();
			adBitmap = null;
		}

		super.onDetachedFromWindow();
	}

	/**
	 * Density is read first because setupLayout sizes by it; if the canonical files path cannot be
	 * resolved the method returns early, leaving the GPS flag, debug flag, windowId and screen
	 * info at their defaults.
	 */
	private void initWithAppId(Context context, String appID) {
		appContext = context;

		densityDpi = context.getResources().getDisplayMetrics().densityDpi;

		setupLayout();

		createdTime = System.currentTimeMillis();

        appId = appID;
        network = new NetWork(context);

        File filesDir = appContext.getFilesDir();

		try {
			filesPath = filesDir.getCanonicalPath();
		} catch (Exception e) {
			return;
		}

		try {
			ApplicationInfo ainfo = appContext.getPackageManager().getApplicationInfo(
					appContext.getPackageName(), PackageManager.GET_META_DATA);

			if (ainfo != null) {
				windowId = "flexible";
				// A missing meta-data block becomes an empty Bundle, so the lookups below return
				// null instead of throwing.
				if (ainfo.metaData == null)
					ainfo.metaData = new Bundle();

				Object goj = ainfo.metaData.get("GPS_USE");
				// GPS_USE is compared through toString ignoring case, so an integer 1 or the
				// string "1" both enable it; DEBUG_MODE below must equal "1" exactly.
				if (goj != null && goj.toString().equalsIgnoreCase("1")) {
					gpsUse = true;
				}

				Object doj = ainfo.metaData.get("DEBUG_MODE");
				if (doj != null) {
					String debugValue = doj.toString();
					if (debugValue.toString().equals("1")) {
						debugMode = true;
					}
				}

				if (gpsUse) {
					// Location lookup starts at construction; requestAd later reads traceGPS's
					// static fields as they are at that moment.
					traceGPS.GetDeviceLocation(appContext, debugMode);
				}

                // windowId was just set to "flexible", so this branch runs whenever package info
                // was found.
                if (windowId.length() > 0) {

                    readScreenSize();
                    readDeviceInfo();
                }

			}
		} catch (Exception e) {

		}
	}

	/**
	 * Same steps as initWithAppId, except appId comes from XML attributes and the screen and
	 * device info are read only when attrs is not null.
	 */
	private void initFromAttributes(Context context, AttributeSet attrs) {
		appContext = context;

		densityDpi = context.getResources().getDisplayMetrics().densityDpi;

		setupLayout();
		
		createdTime = System.currentTimeMillis();
		
		network = new NetWork(context);

		File filesDir = appContext.getFilesDir();

		try {
			filesPath = filesDir.getCanonicalPath();
		} catch (Exception e) {
			return;
		}

		try {
			ApplicationInfo ainfo = appContext.getPackageManager().getApplicationInfo(
					appContext.getPackageName(), PackageManager.GET_META_DATA);

			if (ainfo != null) {
				windowId = "flexible";
				if (ainfo.metaData == null)
					ainfo.metaData = new Bundle();

				Object goj = ainfo.metaData.get("GPS_USE");
				if (goj != null && goj.toString().equalsIgnoreCase("1")) {
					gpsUse = true;
				}

				Object doj = ainfo.metaData.get("DEBUG_MODE");
				if (doj != null) {
					String debugValue = doj.toString();
					if (debugValue.toString().equals("1")) {
						debugMode = true;
					}
				}

				if (gpsUse) {
					traceGPS.GetDeviceLocation(appContext, debugMode);
				}

				if (windowId.length() > 0) {
					parcelHelper = new ParcelHelper("", appContext);

					if (attrs != null) {
						// The styleable array and the attribute index are looked up by name
						// through ParcelHelper, not through generated R constants.
						int[] styleable = parcelHelper.getStyleableArray("com_dorretec_android_view_EndingAdView");

						TypedArray ta = getContext().obtainStyledAttributes(attrs, styleable, 0, 0);

						// Null when the attribute is absent; the start methods then skip the
						// request.
						appId = ta.getString(parcelHelper.getStyleableId("com_dorretec_android_view_EndingAdView", "ap_ID"));

						ta.recycle();

						readScreenSize();
						readDeviceInfo();
					}
				}
			}
		} catch (Exception e) {

		}
	}

	public void setManAdListner(ManAdListner mal) {
		// A null argument is ignored, so a listener cannot be cleared this way.
		if (mal != null) {
			listener = mal;
		}
	}

	public String GetCetiID() {

		return windowId;
	}

	public String GetAppID() {

		return appId;
	}

	private String getLastWindowId() {

		return lastWindowId;
	}

	public void SetDurationTimeCheck(boolean isTimeCheck) {

		durationTimeCheck = isTimeCheck;
	}

	private void readScreenSize() {
		// "window" is the value of Context.WINDOW_SERVICE; width and height are raw pixels of the
		// default display at construction time.
		Display defaultDisplay = ((WindowManager) appContext.getSystemService("window")).getDefaultDisplay();
		screenWidth = defaultDisplay.getWidth();
		screenHeight = defaultDisplay.getHeight();
	}

	private void readDeviceInfo() {
		osVersion = Build.VERSION.RELEASE;
		deviceModel = Build.MODEL;

		// Example: release "4.4.2" is cut to "4.4", and a screen width of 480 gives "A4.4_2"; any
		// width other than 240, 320 or 480 maps to "_1", so 720 gives "A4.4_1".
		String strVersion = osVersion;
		if (strVersion.length() > 3)
			strVersion = strVersion.substring(0, 3);

		String strIndex = "_0";
		if (screenWidth == 240)
			strIndex = "_0";
		else if (screenWidth == 320)
			strIndex = "_1";
		else if (screenWidth == 480)
			strIndex = "_2";
		else
			strIndex = "_1";

		screenCode = "A" + strVersion + strIndex;
	}

	/**
	 * Needs network from a constructor that set it; with no connection, -200 is reported at once
	 * on the caller's thread and no spinner is added.
	 */
	public void Initalize() {
		if (network.IsNetWorkConnected()) {
			FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			progressBar = new ProgressBar(appContext, null, android.R.attr.progressBarStyle);

			addView(progressBar, fparams);
			progressBar.setVisibility(View.VISIBLE);

			requestRunnable = new Runnable() {
				public void run() {
					requestAd();
				}
			};

			// The request is posted 100 ms later through mainHandler; requestAd then moves the
			// network work off that thread.
			mainHandler.postDelayed(requestRunnable, 100);
		} else {
			if (listener != null)
				listener.onFailedToReceive(EndingAdView.this, -200);
		}
	}

	/**
	 * Runs the request, XML parsing and image download on a new thread; listener callbacks in this
	 * method are made on that worker thread, while spinner changes are posted to uiHandler.
	 */
	private void requestAd() {
		Thread thread = new Thread() {

			@Override
			public void run() {

				HttpURLConnection connection = null;
				InputStream isText = null;
				try {
					String strParam = "";
					getLastWindowId();
					String adWndID = EndingAdView.this.GetCetiID();
					String appid = EndingAdView.this.GetAppID();

					// Query values, including the static traceGPS fields, are concatenated without
					// URL encoding.
					strParam = "/" + appid + adWndID + "?" + ShareUtil.getGoogleAdvertiseIDParameter2(appContext)
							+ "&os=" + osType + "&age=" + age + "&gender=" + gender
							+ "&region=" + traceGPS.mUzipcode
							+ "&ratitude=" + traceGPS.m_strlatitude
							+ "&longitude="	+ traceGPS.m_strlongitude
							+ ShareUtil.getDeviceInfo(appContext, osType);

					URL text = new URL(flexUrl + strParam);
					connection = (HttpURLConnection) text.openConnection();

					String header = deviceModel + " " + osVersion + " " + osName + " MezzoSDKVer=1.0";
					connection.setRequestProperty("User-Agent", header);

					connection.setConnectTimeout(connectTimeout);
					connection.setReadTimeout(readTimeout);

					int resCode = connection.getResponseCode();
					// Only HTTP 200 is parsed; any other status hides the spinner and reports
					// -200.
					if (resCode == HttpURLConnection.HTTP_OK) {
						isText = connection.getInputStream();
						InputSource is = new InputSource(isText);

						is.setEncoding("UTF-8");
						DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();

						Document doc = db.parse(is);
						doc.getDocumentElement().normalize();
						NodeList nodeList = doc.getElementsByTagName("ADInfo");

						// For each tag read below, item(0) is the first matching element and its
						// first child holds the text; a missing tag or an empty element throws
						// NullPointerException, which the catch below turns into -200.
						for (int i = 0; i < nodeList.getLength(); i++) {

							Node node = nodeList.item(i);
							Element fstElmnt = (Element) node;

							NodeList event_errcodeList = fstElmnt.getElementsByTagName("error_code");
							event_errcodeList = ((Element) event_errcodeList.item(0)).getChildNodes();

							String errorCode = ((Node) event_errcodeList.item(0)).getNodeValue();

							// An empty or missing error_code value skips this ADInfo without a
							// callback.
							if( errorCode != null && errorCode.length() > 0 )
							{
								adInfo.setError_code(errorCode);

								// "0" means an ad is available; the other codes are mapped to
								// negative listener codes below.
								if (errorCode.equalsIgnoreCase("0") == true)
								{
									NodeList event_versionList = fstElmnt.getElementsByTagName("version");
									event_versionList = ((Element) event_versionList.item(0)).getChildNodes();

									String version = ((Node) event_versionList.item(0)).getNodeValue();
									adInfo.setVersion(version);

									NodeList event_rtimeList = fstElmnt.getElementsByTagName("rotatetime");
									event_rtimeList = ((Element) event_rtimeList.item(0)).getChildNodes();

									String rotate_time = ((Node) event_rtimeList.item(0)).getNodeValue();
									adInfo.setRotatetime(rotate_time);

									NodeList event_randingList = fstElmnt.getElementsByTagName("click_url");
									event_randingList = ((Element) event_randingList.item(0)).getChildNodes();

									String click_url = ((Node) event_randingList.item(0)).getNodeValue();
									adInfo.setClickurl(click_url);

									NodeList event_endtimeList = fstElmnt.getElementsByTagName("end_datetime");
									event_endtimeList = ((Element) event_endtimeList.item(0)).getChildNodes();

									String endtime = ((Node) event_endtimeList.item(0)).getNodeValue();
									adInfo.setEnddatetime(endtime);

									NodeList event_cmpList = fstElmnt.getElementsByTagName("cmp_no");
									event_cmpList = ((Element) event_cmpList.item(0)).getChildNodes();

									String cmp_no = ((Node) event_cmpList.item(0)).getNodeValue();
									adInfo.setCmpno(cmp_no);

									NodeList event_adsList = fstElmnt.getElementsByTagName("ads_no");
									event_adsList = ((Element) event_adsList.item(0)).getChildNodes();

									String ads_no = ((Node) event_adsList.item(0)).getNodeValue();
									adInfo.setAdsno(ads_no);

									NodeList event_imgnoList = fstElmnt.getElementsByTagName("img_no");
									event_imgnoList = ((Element) event_imgnoList.item(0)).getChildNodes();

									String img_no = ((Node) event_imgnoList.item(0)).getNodeValue();
									adInfo.setImgno(img_no);

									NodeList event_cationList = fstElmnt.getElementsByTagName("click_action_type");
									event_cationList = ((Element) event_cationList.item(0)).getChildNodes();

									String ctype = ((Node) event_cationList.item(0)).getNodeValue();
									adInfo.setClicktype(ctype);

									NodeList event_houseList = fstElmnt.getElementsByTagName("house");
									event_houseList = ((Element) event_houseList.item(0)).getChildNodes();

									String house = ((Node) event_houseList.item(0)).getNodeValue();
									adInfo.setHouse(house);

									String img_path = "";

									// DENSITY_LOW, MEDIUM and HIGH read small_img, XHIGH and any
									// unlisted density read big_img, and 480 reads hd_img; e.g.
									// densityDpi 320 gives big_img, and 640 falls to the default
									// big_img.
									switch (densityDpi) {
									case DisplayMetrics.DENSITY_HIGH:
									case DisplayMetrics.DENSITY_MEDIUM:
									case DisplayMetrics.DENSITY_LOW: {

										NodeList event_imgList = fstElmnt.getElementsByTagName("small_img");
										event_imgList = ((Element) event_imgList.item(0)).getChildNodes();
										img_path = ((Node) event_imgList.item(0)).getNodeValue();
									}
										break;
									case DisplayMetrics.DENSITY_XHIGH: {

										NodeList event_imgList = fstElmnt.getElementsByTagName("big_img");
										event_imgList = ((Element) event_imgList.item(0)).getChildNodes();
										img_path = ((Node) event_imgList.item(0)).getNodeValue();
									}
										break;
									case 480: {

										NodeList event_imgList = fstElmnt.getElementsByTagName("hd_img");
										event_imgList = ((Element) event_imgList.item(0)).getChildNodes();
										img_path = ((Node) event_imgList.item(0)).getNodeValue();
									}
										break;
									default: {
										NodeList event_imgList = fstElmnt.getElementsByTagName("big_img");
										event_imgList = ((Element) event_imgList.item(0)).getChildNodes();
										img_path = ((Node) event_imgList.item(0)).getNodeValue();
									}
										break;
									}

									adInfo.setImgpath(img_path);
									// The same string is stored as both download URL and file
									// name; ImageFileSave trims it, uses it as a child path of the
									// image directory, and rejects any value that resolves outside
									// that directory.
									adInfo.setPars_filename(img_path);

									if (adInfo.getImgpath() != null && adInfo.getImgpath().length() > 0
											&& adInfo.getPars_filename() != null
											&& adInfo.getPars_filename().length() > 0) {
										ImageFileSave(adInfo.getImgpath(), adInfo.getPars_filename());
										// Returns after the first usable ADInfo; display continues
										// through ImageFileSave and EndOperator on this same
										// thread.
										return;
									}
									else
									{
										uiHandler.post(new Runnable() {

											@Override
											public void run() 
											{
												if (progressBar != null) 
												{
													progressBar.setVisibility(View.GONE);
												}
											}
										});
										
										if(listener != null)
											listener.onFailedToReceive(EndingAdView.this, -200 );
										return;
									}
								} 
								else 
								{
									uiHandler.post(new Runnable() {
										
										@Override
										public void run() 
										{
											if (progressBar != null) 
											{
												progressBar.setVisibility(View.GONE);
											}
										}
									});

									// Codes 1 to 5 map to -300, -400, -500, -600 and -700; any
									// other non-zero code only hides the spinner, gives no
									// callback, and the loop moves to the next ADInfo.
									if (errorCode.equalsIgnoreCase("1")) 
									{
										if (listener != null) 
										{
											listener.onFailedToReceive(EndingAdView.this, -300 );
										}
									} 
									else if (errorCode.equalsIgnoreCase("2")) 
									{
										if (listener != null) 
										{
											listener.onFailedToReceive(EndingAdView.this, -400 );
										}
									} 
									else if (errorCode.equalsIgnoreCase("3")) 
									{
										if (listener != null) 
										{
											listener.onFailedToReceive(EndingAdView.this, -500 );
										}
									} 
									else if (errorCode.equalsIgnoreCase("4")) 
									{
										if (listener != null) 
										{
											listener.onFailedToReceive(EndingAdView.this, -600 );
										}
									} 
									else if (errorCode.equalsIgnoreCase("5")) 
									{
										if (listener != null) 
										{
											listener.onFailedToReceive(EndingAdView.this, -700 );
										}
									}
								}
							}
						}
					} 
					else {
						uiHandler.post(new Runnable() {

							@Override
							public void run() 
							{
								if (progressBar != null)
								{
									progressBar.setVisibility(View.GONE);
								}
							}
						});

						if(listener != null)
							listener.onFailedToReceive(EndingAdView.this, -200 );

					}
				} catch (Exception e) {
					// Network, parsing and missing-tag failures all end here and are reported as
					// -200 from the worker thread.
					if (debugMode == true)
						Log.e("ADSDK", "SendRequest() exception : " + e.toString());

					if (debugMode == true)
						Log.d("ADSDK", "SendRequest() Retry Request");

					uiHandler.post(new Runnable() 
					{
						@Override
						public void run() 
						{
							if (progressBar != null)
							{
								progressBar.setVisibility(View.GONE);
							}
						}
					});

					if(listener != null)
						listener.onFailedToReceive(EndingAdView.this, -200 );
				} finally {
					// Runs on every path, including the early returns after ImageFileSave, so the
					// reply stream is closed and the connection released.
					closeQuietly(isText);
					if (connection != null)
						connection.disconnect();
				}
			}
		};

		thread.start();

	}

	/**
	 * Copies until read returns -1; it neither flushes nor closes, so the caller flushes
	 * afterwards.
	 */
	private void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[bufferSize];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

	private void saveEndTime(String filename, String enddatetime) {
		// The key is the file name with dots turned into underscores, e.g. "ad.png" becomes
		// "ad_png"; end_datetime has to parse as a long, or the NumberFormatException reaches
		// ImageFileSave's catch and is reported as a failed image.
		String s = filename.replace(".", "_");
		Long endtime = Long.parseLong(enddatetime);

		SharedPreferences pref = appContext.getSharedPreferences("Search_of_endtime_float", 0);
		SharedPreferences.Editor edit = pref.edit();
		edit.putLong(s, endtime);
		edit.commit();
	}

	private boolean isExpired(String filename) {
		String s = filename.replace(".", "_");
		SharedPreferences pref = appContext.getSharedPreferences("Search_of_endtime_float", Context.MODE_PRIVATE);
		Long savedtime = pref.getLong(s, 0);
		// No stored end time (0) means the file never expires.
		if (savedtime == 0)
			return false;

		// The stored value is treated as seconds: a saved 100 becomes 100000 ms before being
		// compared with the current time in milliseconds.
		if (savedtime * 1000 < System.currentTimeMillis())
			return true;

		return false;
	}

	/**
	 * Called on requestAd's worker thread; expired files are deleted first, a stored file whose
	 * name matches ignoring case skips the download, and otherwise the whole body is buffered in
	 * memory before being written.
	 */
	protected void ImageFileSave(String fileUrl, String fileName) {

		imageFailed = false;
		String s = fileName.trim();
		String dir = filesPath + mezzoPath + appId + "ending/" + imageDir;
		File file = new File(dir);
		File[] filelist = file.listFiles();

		if (filelist != null) 
		{
			for(int i = 0; i < filelist.length; i++)
			{
				// Expiry is checked before the name match, so an expired copy of the wanted file
				// is deleted and fetched again.
				if(isExpired(filelist[i].getName()) == true)
				{
					File expiredFile = new File(dir, filelist[i].getName());

					expiredFile.delete();

					continue;
				}

				if (filelist[i] != null && filelist[i].getName().equalsIgnoreCase(s)) 
				{
					// A matching file that has not expired goes straight to display without any
					// network access.
					EndOperator();

					return;
				}
			}
		}

		URLConnection connection = null;
		InputStream isText = null;
		FileOutputStream fileStream = null;
		try 
		{

			URL url = new URL(fileUrl);
			connection = url.openConnection();

			String header = deviceModel + " " + osVersion + " " + osName + " MezzoSDKVer=1.0";
			connection.setRequestProperty("User-Agent", header);

			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);

			isText = connection.getInputStream();

			BufferedInputStream in = new BufferedInputStream(isText, bufferSize);
			ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			BufferedOutputStream out = new BufferedOutputStream(dataStream, bufferSize);

			copyStream(in, out);
			out.flush();

			byte[] data = dataStream.toByteArray();

			File appdir = new File(dir);
			// Creates the directory on the first download.
			appdir.mkdirs();

			File adFile = new File(appdir, s);

			// Canonical paths resolve ".." and similar parts, so a file name from the server
			// cannot place the file outside the image directory.
			if (!isInsideDirectory(appdir, adFile))
			{
				throw new IOException("Invalid image file name");
			}

			// An existing file is kept as is and its stored end time is not updated.
			if (!adFile.isFile()) 
			{
				adFile.createNewFile();

				fileStream = new FileOutputStream(adFile.getAbsolutePath());

				fileStream.write(data);
				fileStream.close();

				// The end time is stored under the trimmed file name, the same name that isExpired
				// later checks.
				saveEndTime(s, adInfo.getEnddatetime());
			}

			in.close();
			out.close();

		}
		catch (Exception e) 
		{
			if (debugMode == true)
				Log.e("ADSDK", "Failed to grab image : " + e.toString());

			imageFailed = true;
		}
		finally
		{
			closeQuietly(fileStream);
			closeQuietly(isText);
			if (connection instanceof HttpURLConnection)
				((HttpURLConnection) connection).disconnect();

			// Success or failure is decided in finally, after the streams are closed; success
			// hands off to EndOperator, failure hides the spinner and reports -200.
			if( imageFailed == false )
			{
				EndOperator();
			}
			else 
			{
				uiHandler.post(new Runnable() 
				{
					@Override
					public void run() {
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
					}
				});

				if (listener != null)
					listener.onFailedToReceive(EndingAdView.this, -200 );
			}
		}


	}

	protected void EndOperator() {

		// Moves display work onto the thread that endHandler is bound to.
		endHandler.post(endRunnable);
	}

	private boolean isInsideDirectory(File dir, File file) throws IOException {
		// The trailing separator stops a sibling with the same prefix from passing: base
		// "/x/image/" does not match "/x/image2/a", and the directory itself does not match
		// either.
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	private Runnable endRunnable = new Runnable() 
	{
		public void run() 
		{
			showAdImage();
		}
	};


	/**
	 * adDisplayed is reset before the attempt, and the finally block always notifies the listener,
	 * including after the early return when the path check fails, which reports -200.
	 */
	private void showAdImage() 
	{
		uiHandler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				if (progressBar != null) 
				{
					progressBar.setVisibility(View.GONE);
				}
			}
		});

		String stradfile = adInfo.getPars_filename().trim();

		String FileName = filesPath + mezzoPath + appId + "ending/"	+ imageDir+ "/" + stradfile;

		adDisplayed = false;
		try {
			File imageFolder = new File(filesPath + mezzoPath + appId + "ending/" + imageDir);
			if (!isInsideDirectory(imageFolder, new File(FileName))) {
				return;
			}

			loadAdBitmap();
			// Success means a bitmap was actually decoded, not only that the file exists.
			adDisplayed = adBitmap != null;
		} catch (Exception e) {

		} finally {
			if(listener != null)
				listener.onFailedToReceive(EndingAdView.this, adDisplayed ? 0 : -200 );
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean retValue = true;

		// Returning true on DOWN is what makes the matching UP reach this method; the click is
		// handled on UP.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			retValue = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {

            // Taps do nothing when the last image download failed or there is no connection.
            if (imageFailed == false && network.IsNetWorkConnected()) {
                String strURL = adInfo.getClickurl();

                if (strURL.length() > 0) {
                    playSoundEffect(SoundEffectConstants.CLICK);

                    // Click types "1", "3" and "5" send a click log, then open MultimediaView with
                    // the URL as mediaURL, a VIEW intent, or a DIAL intent; any other type sends
                    // no log here and opens the URL built by ShareUtil.getClickRandURL, if it is
                    // not empty.
                    if (adInfo.getClicktype().equalsIgnoreCase("1") == true) {
                        sendClickLog();

                        Intent intent = new Intent(appContext, MultimediaView.class);
                        intent.putExtra("mediaURL", strURL);
                        appContext.startActivity(intent);
                    } else if (adInfo.getClicktype().equalsIgnoreCase("3") == true) {
                        sendClickLog();

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
                        appContext.startActivity(intent);
                    } else if (adInfo.getClicktype().equalsIgnoreCase("5") == true) {
                        sendClickLog();

                        appContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(strURL)));
                    } else {

                        String adWndID = GetCetiID();
                        String appid = GetAppID();
                        String crurl = ShareUtil.getClickRandURL(appContext,appid, adWndID, adInfo, osType);
                        if (crurl != null && crurl.length() > 0) {

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(crurl));
                            appContext.startActivity(intent);
                        }
                    }
                }
            }
		}
		else {
			// Other actions such as MOVE and CANCEL go to the FrameLayout default handling.
			retValue = super.onTouchEvent(event);
		}

		return retValue;
	}

	/**
	 * Fire-and-forget GET on a new thread; the reply is opened and closed without being read, and
	 * every error is swallowed.
	 */
	private void sendClickLog() {
		if (adInfo == null) {
			return;
		}

		String adWndID = windowId;
		String appid = appId;

		// Uses windowId and appId directly, building the same "/" + appId + windowId prefix as the
		// ad request.
		final String strParam = "/" + appid + adWndID + "?" + "cmp_no="
				+ adInfo.getCmpno() + "&ads_no=" + adInfo.getAdsno()
				+ "&img_no=" + adInfo.getImgno()
				+ "&house=" + adInfo.getHouse()
				+ ShareUtil.getGoogleAdvertiseIDParameter(appContext) + ShareUtil.getDeviceInfo(appContext, osType);

		if (network.IsNetWorkConnected()) {
			Thread relayThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						URL text = new URL(sdkClickUrl + strParam);
						URLConnection connection = text.openConnection();

						String header = deviceModel + " " + osVersion + " " + osName + " MezzoSDKVer=1.0";
						connection.setRequestProperty("User-Agent", header);
						connection.setConnectTimeout(connectTimeout);
						connection.setReadTimeout(readTimeout);

						InputStream isText = connection.getInputStream();
						isText.close();
					} catch (Exception e) {

					}
				}
			});

			relayThread.start();
		}
	}

	private void setupLayout() {
		// Example: densityDpi 240 (DENSITY_HIGH) gives 333 by 533; 480 gives 750 by 1200; XHIGH
		// and any unlisted density give 500 by 800.
		switch (densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			layoutWidth = 148;
			layoutHeight = 214;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			layoutWidth = 222;
			layoutHeight = 320;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			layoutWidth = 333;
			layoutHeight = 533;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			layoutWidth = 500;
			layoutHeight = 800;
			break;
		case 480:
			layoutWidth = 750;
			layoutHeight = 1200;
			break;
		default:
			layoutWidth = 500;
			layoutHeight = 800;
			break;
		}

		// The background layout fills this view regardless of the sizes computed above.
		FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, Gravity.CENTER);
		backgroundLayout = new RelativeLayout(appContext);

		addView(backgroundLayout, fparams);

	}
}
