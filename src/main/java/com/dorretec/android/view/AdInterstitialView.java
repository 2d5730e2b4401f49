/*
 * Fetches an interstitial ad description over HTTP, parses the XML reply and launches
 * InterstitialView as a new activity, carrying the ad's fields as extras. initalize must run
 * first: it records the app id, creates the network checker, and reads manifest meta-data, screen
 * size and device strings that later requests send. Each Show method checks connectivity on the
 * caller's thread. A worker thread then builds the query, sends it, maps the reply's error_code to
 * a numeric status for ManAdListner and, on success, starts the activity. A broadcast receiver
 * registered at launch relays the activity's flick results to the listeners, and a Handler carries
 * request-failure signals back to the Looper of the thread that built the view.
 */
package com.dorretec.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.dorretec.android.network.NetWork;
import com.dorretec.android.network.traceGPS;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AdInterstitialView extends View {
	
	/**
	 * Animation values given to the five-argument initalize; they travel only in the extras of the
	 * typed launch, and stay 0 when the one-argument initalize is used.
	 */
	private int inRightAnim, outRightAnim, inLeftAnim, outLeftAnim;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private Context context = null;
	/**
	 * Request root; each request appends "/" + appId + a path suffix, so appId "A1" with suffix
	 * "interstitial" gives baseUrl + "/A1interstitial?".
	 */
	private final String baseUrl = ShareUtil.Domain + "/sdkinter.mezzo";
	private String styleCode = null;
	private String sessionToken = null;
	/**
	 * Sent as the os query parameter on every request.
	 */
	private final String osCode = "3";
	private String userAge = "";
	private String userGender = "";
	private String osVersion = "";
	private String deviceModel = "";
	private String osName = "Android OS";
	/**
	 * clickActionType, clickUrl and house are overwritten by each successful parse on the worker
	 * thread and read right after by StartinterstitialView on that same thread, so a later request
	 * replaces them.
	 */
	private String clickActionType = "0";
	private String clickUrl = "";
	private String house = "";
	/**
	 * Both flags come from manifest meta-data in loadConfig; debugMode only gates Log output.
	 */
	private boolean gpsEnabled = false;
	private boolean debugMode = false;
	/**
	 * windowId is read from the window-id meta-data entry; winId is the path suffix sent in the
	 * win_id extra, and it keeps its value from the last request that set it.
	 */
	private String windowId = "";
	private String winId = "interstitial";
	private String appId = "";

	/**
	 * Listeners stay null until their setters receive a non-null value; the setters ignore null,
	 * so once set a listener cannot be cleared.
	 */
	private OnFlickerTypeListner flickerListener = null;
    /**
     * Milliseconds; a connect or read timeout throws into the request's catch, which reports -200.
     */
    private int connectTimeout = 4000;
    private int readTimeout = 3000;
    private ManAdListner adListener = null;
    private ManInterstitalListener interstitialListener = null;

	/**
	 * The context is kept for registering receivers, starting the activity and reading package
	 * data; no request setup happens until initalize.
	 */
	public AdInterstitialView(Context ctx) {
		super(ctx);
		context = ctx;
	}
	
	/**
	 * Stores the four animation values, then configures exactly as the one-argument form does.
	 */
	public void initalize(String appID, int inright, int outright, int inleft, int outleft) {
		inRightAnim = inright;
		outRightAnim = outright;
		inLeftAnim = inleft;
		outLeftAnim = outleft;
		if (context != null)
			loadConfig(context, appID);
	}
	
	public void initalize(String appID) {
		if (context != null)
			loadConfig(context, appID);
	}
	
	/**
	 * A null argument leaves the current listener in place.
	 */
	public void setManAdListner(ManAdListner mal) {
		if (mal != null) {
			adListener = mal;
		}
	}

	public void setInterstitalListener(ManInterstitalListener ial) {
		if (ial != null) {
			interstitialListener = ial;
		}
	}
	
	public String getUserAge() {
		return userAge;
	}

	/**
	 * Returns the window id from manifest meta-data, which stays empty until loadConfig finds it.
	 */
	public String GetCetiID() {
		return windowId;
	}
	
	public String GetAppID() {
		return appId;
	}

	private String getSessionToken() {
		return sessionToken;
	}
	
	public void setUserAge(String mUserAge) {
	    this.userAge = mUserAge;
	}
	
	public String getUserGender() {
		return userGender;
	}
	
	public void setUserGender(String mUserGender) {
	    this.userGender = mUserGender;
	}
	
	/**
	 * network is created only here and every Show method dereferences it, so this has to run
	 * before the first Show call.
	 */
	private void loadConfig(Context context, String appID) {
		appId = appID;
		network = new NetWork(context);
		try {
			ApplicationInfo appInfo = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
			if(appInfo != null) {
				// Missing meta-data is treated as an empty bundle, so every key lookup below
				// returns null and the defaults stay.
				Bundle metaData = (appInfo.metaData != null) ? appInfo.metaData : new Bundle();
				Object windowIdObj = metaData.get("MEZZO_WINDOW_ID");
				if(windowIdObj != null)
					windowId = windowIdObj.toString();
				
				Object gpsUseObj = metaData.get("GPS_USE");
				// GPS_USE matches "1" ignoring case; DEBUG_MODE below must equal "1" exactly.
				if(gpsUseObj != null && gpsUseObj.toString().equalsIgnoreCase("1")) {
					gpsEnabled = true;
				}
				
				Object debugModeObj = metaData.get("DEBUG_MODE");
				if(debugModeObj != null) {
					String debugModeValue = debugModeObj.toString();
					if(debugModeValue.toString().equals("1")) {
						debugMode = true;
					}
				}
				
				// Location lookup starts only when GPS_USE is set, after debugMode is known so it
				// can be passed along; requests still read traceGPS's latitude and longitude
				// fields either way.
				if(gpsEnabled == true) {
					traceGPS.GetDeviceLocation(this.context, debugMode);
				}
				//screen size
				readScreenSize();
				initDeviceInfo();
			}
			else {
				if(debugMode == true) {
					Log.e("ADSDK", "Fail getPackageInfo ");
				}
			}
		}
		catch (Exception e) {
			// debugMode is false until the DEBUG_MODE entry is read, so an exception thrown before
			// that point is not logged.
			if (debugMode == true) {
				Log.e("ADSDK", "Publisher load fail : " + e.toString());
			}
		}
	}
	
	/**
	 * Plain interstitial request with check false, so the receiver is registered only if an
	 * interstitial listener exists. With no connection, -100 is reported at once on the caller's
	 * thread and nothing starts.
	 */
	public void ShowInterstitialView() {
		if(network.IsNetWorkConnected() == true)
			requestInterstitial(false);
		else {
			if (adListener != null)
				adListener.onFailedToReceive(this, -100);
		}
	}
	
	/**
	 * A null or empty window id returns without any callback. Otherwise the id becomes the URL
	 * path suffix and the win_id extra.
	 */
	public void ShowInterstitalView_WinID(String windowid) {
		if(windowid != null && windowid.length() > 0) {
			if(network.IsNetWorkConnected() == true)
				requestAdByWindow(windowid);
			else {
				if (adListener != null)
					adListener.onFailedToReceive(this, -100);
			}
		}
	}
	
	/**
	 * Same as ShowInterstitialView but passes check true, so the flick receiver is always
	 * registered when the activity launches.
	 */
	public void ShowInterstitialView_Ad() {
		if(network.IsNetWorkConnected() == true)
			requestInterstitial(true);
		else {
			if (adListener != null)
				adListener.onFailedToReceive(this, -100);
		}
	}
	
	/**
	 * Requests the interstitial2 path; bnext picks which flick signal a failed request sends: next
	 * when true, previous when false.
	 */
	public void ShowFrontView(boolean bnext){/*전면광고*/
		if(network.IsNetWorkConnected() == true)
			fetchTypedAd(1, bnext);
		else {
			if (adListener != null)
				adListener.onFailedToReceive(this, -100);
		}
    }
	
	/**
	 * Unregisters the flick receiver if one is registered; call it when the owner is done so the
	 * receiver does not outlive its use.
	 */
	public void finalize_unregReciver() {
		if (flickerReceiver != null)
			unregisterFlickerReceiver();
	}
	
	/**
	 * Runs the whole request on a new thread, so ManAdListner callbacks from here run on that
	 * worker thread, not the UI thread; only the Handler messages reach the view's Looper.
	 */
	private void fetchTypedAd(final int type, final boolean next) {/*전면광고*/
		final int nType = type;
		final boolean bNext = next;
		new Thread() {
			public void run() {
			HttpURLConnection connection = null;
			try {
				getSessionToken();
				String appid = GetAppID();
				// Query values are appended as given, so age "30" and gender "M" add
				// "&age=30&gender=M".
				String strParam = "/" + appid + "interstitial2?";
				strParam += ShareUtil.getGoogleAdvertiseIDParameter2(context);
				strParam += "&os=" + osCode;
				strParam += "&age=" + userAge;
				strParam += "&gender=" + userGender;
				strParam += "&ratitude=" + traceGPS.m_strlatitude;
				strParam += "&longitude=" + traceGPS.m_strlongitude;

				strParam += ShareUtil.getDeviceInfo(context, "2");
					
				connection = (HttpURLConnection) new URL(baseUrl + strParam).openConnection();
				// User-Agent is built from strings filled by initDeviceInfo: model "X1" and
				// release "4.4.2" give "X1 4.4.2 Android OS" followed by the SDK version token.
				// Before initialization the first two parts are empty.
				String header = deviceModel + " " + osVersion + " " + osName + " MezzoSDKVer=1.0";
				connection.setRequestProperty("User-Agent", header);
				connection.setConnectTimeout(connectTimeout);
				connection.setReadTimeout(readTimeout);
				int resCode = connection.getResponseCode();
				// Any status other than 200 reports -200 without parsing.
				if (resCode == 200) {
					{
						InputStream isText = connection.getInputStream();
						InputSource is = new InputSource(isText);
						// Forces UTF-8 decoding of the reply whatever the response headers say.
						is.setEncoding("UTF-8");
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document doc = db.parse(is);
						
						// Normalizing merges adjacent text nodes, so item(0) of each element's
						// children holds its full text.
						doc.getDocumentElement().normalize();
						NodeList nodeList = doc.getElementsByTagName("ADInfo");
						// Each ADInfo element is checked in turn. The first with error_code 0
						// launches the ad and returns; other codes report their status and the
						// loop moves on to the next element.
						for(int i = 0; i< nodeList.getLength(); ++i) {
							Node node = nodeList.item(i);
							Element fstElmnt = (Element) node;
							
							// Each field takes the first matching element's first child. A missing
							// element, or one without text, makes item(0) null and throws, which
							// lands in the catch as -200 plus a flick signal.
							NodeList event_errcodeList = fstElmnt.getElementsByTagName("error_code");
							event_errcodeList = (NodeList) ((Element) event_errcodeList.item(0)).getChildNodes();
							String errorCode = ((Node) event_errcodeList.item(0)).getNodeValue();
							// A null or empty error code is passed over silently; codes outside 0
							// to 5 also produce no callback.
							if(errorCode != null && errorCode.length() > 0) {
								if(errorCode.equalsIgnoreCase("0")) {
									// On success, version, rotatetime and end_datetime must be
									// present for the parse to continue.
									NodeList event_versionList = fstElmnt.getElementsByTagName("version");
									event_versionList = (NodeList) ((Element) event_versionList.item(0)).getChildNodes();
									((Node) event_versionList.item(0)).getNodeValue();
									NodeList event_rtimeList = fstElmnt.getElementsByTagName("rotatetime");
									event_rtimeList = (NodeList) ((Element) event_rtimeList.item(0)).getChildNodes();
									((Node) event_rtimeList.item(0)).getNodeValue();
									NodeList event_randingList = fstElmnt.getElementsByTagName("randing_url");
									event_randingList = (NodeList) ((Element) event_randingList.item(0)).getChildNodes();
									String rand_url = ((Node) event_randingList.item(0)).getNodeValue();
									NodeList event_endtimeList = fstElmnt.getElementsByTagName("end_datetime");
									event_endtimeList = (NodeList) ((Element) event_endtimeList.item(0)).getChildNodes();
									((Node) event_endtimeList.item(0)).getNodeValue();
									NodeList event_cmpList = fstElmnt.getElementsByTagName("cmp_no");
									event_cmpList = (NodeList) ((Element) event_cmpList.item(0)).getChildNodes();
									String cmp_no =  ((Node) event_cmpList.item(0)).getNodeValue();
									NodeList event_adsList = fstElmnt.getElementsByTagName("ads_no");
									event_adsList = (NodeList) ((Element) event_adsList.item(0)).getChildNodes();
									String ads_no =  ((Node) event_adsList.item(0)).getNodeValue();
									NodeList event_imgnoList = fstElmnt.getElementsByTagName("img_no");
									event_imgnoList = (NodeList) ((Element) event_imgnoList.item(0)).getChildNodes();
									String img_no =  ((Node) event_imgnoList.item(0)).getNodeValue();
									
									NodeList event_cationList = fstElmnt.getElementsByTagName("click_action_type");
									event_cationList = (NodeList) ((Element) event_cationList.item(0)).getChildNodes();
									clickActionType =  ((Node) event_cationList.item(0)).getNodeValue();
									
									NodeList event_clcikList = fstElmnt.getElementsByTagName("click_url");
									event_clcikList = (NodeList) ((Element) event_clcikList.item(0)).getChildNodes();
									clickUrl =  ((Node) event_clcikList.item(0)).getNodeValue();
									
									NodeList event_houseList = fstElmnt.getElementsByTagName("house");
									event_houseList = (NodeList) ((Element) event_houseList.item(0)).getChildNodes();
									house =  ((Node) event_houseList.item(0)).getNodeValue();
									
									// Status 0 is sent through onFailedToReceive before the
									// launch, so listeners see success on the same callback as
									// failures.
									if (adListener != null)
										adListener.onFailedToReceive(AdInterstitialView.this, 0);
									// Passes type and bNext through to the extras of the typed
									// launch. The return ends run, and finally still disconnects.
									StartinterstitialView(rand_url, nType, bNext, appid, cmp_no, ads_no, img_no);
									return;
								} else if(errorCode.equalsIgnoreCase("1")) {
									if (adListener != null)
										adListener.onFailedToReceive(AdInterstitialView.this, -300);
								} else if(errorCode.equalsIgnoreCase("2")) {
									if (adListener != null)
										adListener.onFailedToReceive(AdInterstitialView.this, -400);
								} else if(errorCode.equalsIgnoreCase("3")) {
									if (adListener != null)
										adListener.onFailedToReceive(AdInterstitialView.this, -500);
								} else if(errorCode.equalsIgnoreCase("4")) {
									if (adListener != null)
										adListener.onFailedToReceive(AdInterstitialView.this, -600);
								} else if(errorCode.equalsIgnoreCase("5")) {
									if (adListener != null)
										adListener.onFailedToReceive(AdInterstitialView.this, -700);
								}
							}
						}
					}
				} else {
					if (adListener != null)
						adListener.onFailedToReceive(AdInterstitialView.this, -200);
				}
				
			} catch (Exception e) {
				// A failed typed request tells the flick listener through the Handler: bNext true
				// posts what 0 (reported as -1), false posts what 1 (reported as -2).
				if (flickerListener != null) {
					if(bNext == true) {
						// 다음광고
						Message msg = handler.obtainMessage();
					    msg.what = 0;
					    handler.sendMessage(msg);
					} else {
						// 이전광고
						Message msg = handler.obtainMessage();
					    msg.what = 1;
					    handler.sendMessage(msg);
					}
				}
				if (adListener != null)
					adListener.onFailedToReceive(AdInterstitialView.this, -200);
            } finally {
				// Runs on every path, including the early return after launch.
				if (connection != null)
					connection.disconnect();
			}
		}
	}.start();
}
	
/**
 * Same request and parse as fetchTypedAd but on the interstitial path; check is handed to
 * StartinterstitialView to decide whether the flick receiver is registered.
 */
private void requestInterstitial(final boolean check) {
	new Thread() {
		public void run() {
		HttpURLConnection connection = null;
		try {
			getSessionToken();
			String appid = GetAppID();
			String strParam = "/" + appid + "interstitial?";
			strParam += ShareUtil.getGoogleAdvertiseIDParameter2(context);
			strParam += "&os=" + osCode;
			strParam += "&age=" + userAge;
			strParam += "&gender=" + userGender;
			strParam += "&ratitude=" + traceGPS.m_strlatitude;
			strParam += "&longitude=" + traceGPS.m_strlongitude;

			strParam += ShareUtil.getDeviceInfo(context, "2");
				
			connection = (HttpURLConnection) new URL(baseUrl + strParam).openConnection();
			String header = deviceModel + " " + osVersion + " " + osName + " MezzoSDKVer=1.0";
			connection.setRequestProperty("User-Agent", header);
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			int resCode = connection.getResponseCode();
			if (resCode == 200) {
				{
					InputStream isText = connection.getInputStream();
					InputSource is = new InputSource(isText);
					is.setEncoding("UTF-8");
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db = dbf.newDocumentBuilder();
					Document doc = db.parse(is);
					
					doc.getDocumentElement().normalize();
					NodeList nodeList = doc.getElementsByTagName("ADInfo");
					for(int i = 0; i< nodeList.getLength(); ++i) {
						Node node = nodeList.item(i);
						Element fstElmnt = (Element) node;
						
						NodeList event_errcodeList = fstElmnt.getElementsByTagName("error_code");
						event_errcodeList = (NodeList) ((Element) event_errcodeList.item(0)).getChildNodes();
						String errorCode = ((Node) event_errcodeList.item(0)).getNodeValue();
						if(errorCode != null && errorCode.length() > 0) {
							if(errorCode.equalsIgnoreCase("0")) {
								NodeList event_versionList = fstElmnt.getElementsByTagName("version");
								event_versionList = (NodeList) ((Element) event_versionList.item(0)).getChildNodes();
								((Node) event_versionList.item(0)).getNodeValue();
								NodeList event_rtimeList = fstElmnt.getElementsByTagName("rotatetime");
								event_rtimeList = (NodeList) ((Element) event_rtimeList.item(0)).getChildNodes();
								((Node) event_rtimeList.item(0)).getNodeValue();
								NodeList event_randingList = fstElmnt.getElementsByTagName("randing_url");
								event_randingList = (NodeList) ((Element) event_randingList.item(0)).getChildNodes();
								String rand_url = ((Node) event_randingList.item(0)).getNodeValue();
								NodeList event_endtimeList = fstElmnt.getElementsByTagName("end_datetime");
								event_endtimeList = (NodeList) ((Element) event_endtimeList.item(0)).getChildNodes();
								((Node) event_endtimeList.item(0)).getNodeValue();
								NodeList event_cmpList = fstElmnt.getElementsByTagName("cmp_no");
								event_cmpList = (NodeList) ((Element) event_cmpList.item(0)).getChildNodes();
								String cmp_no =  ((Node) event_cmpList.item(0)).getNodeValue();
								NodeList event_adsList = fstElmnt.getElementsByTagName("ads_no");
								event_adsList = (NodeList) ((Element) event_adsList.item(0)).getChildNodes();
								String ads_no =  ((Node) event_adsList.item(0)).getNodeValue();
								NodeList event_imgnoList = fstElmnt.getElementsByTagName("img_no");
								event_imgnoList = (NodeList) ((Element) event_imgnoList.item(0)).getChildNodes();
								String img_no =  ((Node) event_imgnoList.item(0)).getNodeValue();
								
								NodeList event_cationList = fstElmnt.getElementsByTagName("click_action_type");
								event_cationList = (NodeList) ((Element) event_cationList.item(0)).getChildNodes();
								clickActionType =  ((Node) event_cationList.item(0)).getNodeValue();
								
								NodeList event_clcikList = fstElmnt.getElementsByTagName("click_url");
								event_clcikList = (NodeList) ((Element) event_clcikList.item(0)).getChildNodes();
								clickUrl =  ((Node) event_clcikList.item(0)).getNodeValue();
								
								NodeList event_houseList = fstElmnt.getElementsByTagName("house");
								event_houseList = (NodeList) ((Element) event_houseList.item(0)).getChildNodes();
								house =  ((Node) event_houseList.item(0)).getNodeValue();
								
								if (adListener != null)
									adListener.onFailedToReceive(AdInterstitialView.this, 0);
								// Uses the six-argument launch, which carries the current winId
								// instead of setting it.
								StartinterstitialView(rand_url, appid, cmp_no, ads_no, img_no, check);
								return;
							} else if(errorCode.equalsIgnoreCase("1")) {
								if (adListener != null)
									adListener.onFailedToReceive(AdInterstitialView.this, -300);
							} else if(errorCode.equalsIgnoreCase("2")) {
								if (adListener != null)
									adListener.onFailedToReceive(AdInterstitialView.this, -400);
							} else if(errorCode.equalsIgnoreCase("3")) {
								if (adListener != null)
									adListener.onFailedToReceive(AdInterstitialView.this, -500);
							} else if(errorCode.equalsIgnoreCase("4")) {
								if (adListener != null)
									adListener.onFailedToReceive(AdInterstitialView.this, -600);
							} else if(errorCode.equalsIgnoreCase("5")) {
								if (adListener != null)
									adListener.onFailedToReceive(AdInterstitialView.this, -700);
							}
						}
					}
				}
			} else {
				if (adListener != null)
					adListener.onFailedToReceive(AdInterstitialView.this, -200);
			}
			
		} catch (Exception e) {
			// Any thrown failure posts what 2, which the Handler turns into flick type -3, before
			// the -200 status is reported.
			if (flickerListener != null) {
				// 플리킹 실패신호
				Message msg = handler.obtainMessage();
			    msg.what = 2;
			    handler.sendMessage(msg);
			}
			if (adListener != null)
				adListener.onFailedToReceive(AdInterstitialView.this, -200);
        } finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}.start();
}

/**
 * Sets winId on the worker thread before building the URL, so the launched activity and later
 * plain requests carry this id until another call changes it.
 */
private void requestAdByWindow(final String winID) {
	new Thread() {
		public void run() {
		HttpURLConnection connection = null;
		try {
			winId = winID;
			getSessionToken();
			String appid = GetAppID();
			// The window id replaces the fixed suffix: app id "A1" with window id "w9" requests
			// "/A1w9?".
			String strParam = "/" + appid + winID + "?";
			strParam += ShareUtil.getGoogleAdvertiseIDParameter2(context);
			strParam += "&os=" + osCode;
			strParam += "&age=" + userAge;
			strParam += "&gender=" + userGender;
			strParam += "&ratitude=" + traceGPS.m_strlatitude;
			strParam += "&longitude=" + traceGPS.m_strlongitude;

			strParam += ShareUtil.getDeviceInfo(context, "2");
				
			connection = (HttpURLConnection) new URL(baseUrl + strParam).openConnection();
			String header = deviceModel + " " + osVersion + " " + osName + " MezzoSDKVer=1.0";
			connection.setRequestProperty("User-Agent", header);
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			int resCode = connection.getResponseCode();
			if (resCode == 200) {
				{
					InputStream isText = connection.getInputStream();
					InputSource is = new InputSource(isText);
					is.setEncoding("UTF-8");
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db = dbf.newDocumentBuilder();
					Document doc = db.parse(is);
					
					doc.getDocumentElement().normalize();
					NodeList nodeList = doc.getElementsByTagName("ADInfo");
					for(int i = 0; i< nodeList.getLength(); ++i) {
						Node node = nodeList.item(i);
						Element fstElmnt = (Element) node;
						
						NodeList event_errcodeList = fstElmnt.getElementsByTagName("error_code");
						event_errcodeList = (NodeList) ((Element) event_errcodeList.item(0)).getChildNodes();
						String errorCode = ((Node) event_errcodeList.item(0)).getNodeValue();
						if(errorCode != null && errorCode.length() > 0) {
							if(errorCode.equalsIgnoreCase("0")) {
								NodeList event_versionList = fstElmnt.getElementsByTagName("version");
								event_versionList = (NodeList) ((Element) event_versionList.item(0)).getChildNodes();
								((Node) event_versionList.item(0)).getNodeValue();
								NodeList event_rtimeList = fstElmnt.getElementsByTagName("rotatetime");
								event_rtimeList = (NodeList) ((Element) event_rtimeList.item(0)).getChildNodes();
								((Node) event_rtimeList.item(0)).getNodeValue();
								NodeList event_randingList = fstElmnt.getElementsByTagName("randing_url");
								event_randingList = (NodeList) ((Element) event_randingList.item(0)).getChildNodes();
								String rand_url = ((Node) event_randingList.item(0)).getNodeValue();
								NodeList event_endtimeList = fstElmnt.getElementsByTagName("end_datetime");
								event_endtimeList = (NodeList) ((Element) event_endtimeList.item(0)).getChildNodes();
								((Node) event_endtimeList.item(0)).getNodeValue();
								NodeList event_cmpList = fstElmnt.getElementsByTagName("cmp_no");
								event_cmpList = (NodeList) ((Element) event_cmpList.item(0)).getChildNodes();
								String cmp_no =  ((Node) event_cmpList.item(0)).getNodeValue();
								NodeList event_adsList = fstElmnt.getElementsByTagName("ads_no");
								event_adsList = (NodeList) ((Element) event_adsList.item(0)).getChildNodes();
								String ads_no =  ((Node) event_adsList.item(0)).getNodeValue();
								NodeList event_imgnoList = fstElmnt.getElementsByTagName("img_no");
								event_imgnoList = (NodeList) ((Element) event_imgnoList.item(0)).getChildNodes();
								String img_no =  ((Node) event_imgnoList.item(0)).getNodeValue();
								
								NodeList event_cationList = fstElmnt.getElementsByTagName("click_action_type");
								event_cationList = (NodeList) ((Element) event_cationList.item(0)).getChildNodes();
								clickActionType =  ((Node) event_cationList.item(0)).getNodeValue();
								
								NodeList event_clcikList = fstElmnt.getElementsByTagName("click_url");
								event_clcikList = (NodeList) ((Element) event_clcikList.item(0)).getChildNodes();
								clickUrl =  ((Node) event_clcikList.item(0)).getNodeValue();
								
								NodeList event_houseList = fstElmnt.getElementsByTagName("house");
								event_houseList = (NodeList) ((Element) event_houseList.item(0)).getChildNodes();
								house =  ((Node) event_houseList.item(0)).getNodeValue();
								
								if (adListener != null)
									adListener.onFailedToReceive(AdInterstitialView.this, 0);
								// Launches with check false, so the receiver is registered only
								// when an interstitial listener is set.
								StartinterstitialView(rand_url, appid, cmp_no, ads_no, img_no, false);
								return;
							} else if(errorCode.equalsIgnoreCase("1")) {
								if (adListener != null)
									adListener.onFailedToReceive(AdInterstitialView.this, -300);
							} else if(errorCode.equalsIgnoreCase("2")) {
								if (adListener != null)
									adListener.onFailedToReceive(AdInterstitialView.this, -400);
							} else if(errorCode.equalsIgnoreCase("3")) {
								if (adListener != null)
									adListener.onFailedToReceive(AdInterstitialView.this, -500);
							} else if(errorCode.equalsIgnoreCase("4")) {
								if (adListener != null)
									adListener.onFailedToReceive(AdInterstitialView.this, -600);
							} else if(errorCode.equalsIgnoreCase("5")) {
								if (adListener != null)
									adListener.onFailedToReceive(AdInterstitialView.this, -700);
							}
						}
					}
				}
			} else {
				if (adListener != null)
					adListener.onFailedToReceive(AdInterstitialView.this, -200);
			}
			
		} catch (Exception e) {
			if (flickerListener != null) {
				// 플리킹 실패신호
				Message msg = handler.obtainMessage();
			    msg.what = 2;
			    handler.sendMessage(msg);
			}
			if (adListener != null)
				adListener.onFailedToReceive(AdInterstitialView.this, -200);
        } finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}.start();
}
	/**
	 * Reads the default display's size in pixels; only screenWidth feeds the style code.
	 */
	private void readScreenSize() {
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	}
	
	/**
	 * Fills osVersion and deviceModel for the User-Agent, and derives styleCode from the first
	 * three characters of the release and the screen width.
	 */
	private void initDeviceInfo() {
		final String strVersion = Build.VERSION.RELEASE;
        osVersion = strVersion;
        deviceModel = Build.MODEL;

        String usVersion = strVersion;
        // Release "4.4.2" shortens to "4.4"; a release of three or fewer characters is used whole.
        if (strVersion.length() > 3) {
            usVersion = strVersion.substring(0, 3);
        }

        String strIndex;

        // Widths 240, 320 and 480 map to _0, _1 and _2, and any other width falls back to _1, so
        // release "4.4.2" on a 720-wide screen gives styleCode "A4.4_1".
        if (screenWidth == 240) {
            strIndex = "_0";
        } else if (screenWidth == 320) {
            strIndex = "_1";
        } else if (screenWidth == 480) {
            strIndex = "_2";
        } else {
            strIndex = "_1";
        }

        styleCode = "A" + usVersion + strIndex;
	}
	
	/**
	 * Removes any earlier receiver first, so at most one is registered through this view at a
	 * time.
	 */
	private void registerFlickerReceiver() {
		if (flickerReceiver != null)
			unregisterFlickerReceiver();
		IntentFilter filter = new IntentFilter("com.dorretec.android.action.FLICKER");
		flickerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// opr_type defaults to 0 when the broadcast lacks it; the raw value goes to both
			// listeners unchanged.
			int nOperationType = intent.getIntExtra("opr_type", 0);
			if (flickerListener != null)
				flickerListener.onFlickerType(AdInterstitialView.this, nOperationType);
			// With an interstitial listener set, the receiver handles one broadcast and then
			// unregisters itself; without one it stays registered until finalize_unregReciver or
			// the next registration.
			if (interstitialListener != null) {
				interstitialListener.onInterstitalToReceive(AdInterstitialView.this, nOperationType);
				unregisterFlickerReceiver();
			}
		}
	};
	// Registered without a Handler, so onReceive runs on the main thread even though registration
	// happens on the worker thread.
	context.registerReceiver(flickerReceiver, filter);
	}
	
	private NetWork network = null;
	/**
	 * Callers check flickerReceiver first, because unregistering a receiver that is not registered
	 * throws IllegalArgumentException.
	 */
	private void unregisterFlickerReceiver() {
			context.unregisterReceiver(flickerReceiver);
			flickerReceiver = null;
	}
	
	private BroadcastReceiver flickerReceiver = null;	
	/**
	 * A null or empty landing URL is ignored without any callback, even though status 0 has
	 * already been reported.
	 */
	public void StartinterstitialView(String randingURL, String appid,String cmp_no,String ads_no,String img_no, boolean bcheck) {
		if (randingURL != null && randingURL.length() > 0) {
			if (bcheck == true)
				registerFlickerReceiver();
			else {
				if (interstitialListener != null)
					registerFlickerReceiver();
			}
			// All launch data travels as extras, including the shared click fields and the winId
			// set by the latest request.
			Intent intent = new Intent(context, InterstitialView.class);
			intent.putExtra("weburl", randingURL);
			intent.putExtra("appid", appid);
			intent.putExtra("cmp_no", cmp_no);
			intent.putExtra("ads_no", ads_no);
			intent.putExtra("img_no", img_no);
			intent.putExtra("win_id", winId);
			intent.putExtra("ca_type", clickActionType);
			intent.putExtra("click_url", clickUrl);
			intent.putExtra("house", house);
				// NEW_TASK lets the launch work from a non-Activity context; CLEAR_TOP with
				// SINGLE_TOP reuses an existing InterstitialView instance, delivering the intent
				// through onNewIntent instead of stacking a second copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);			
		}
	}
	/**
	 * Typed launch: it always sets winId to interstitial2, always registers the flick receiver,
	 * and adds type, bnext and the four animation values to the extras.
	 */
	public void StartinterstitialView(String randingURL, int type, boolean bnext , String appid, String cmp_no,String ads_no,String img_no) {/*전면광고*/
		if (randingURL != null && randingURL.length() > 0) {
			winId = "interstitial2";
			registerFlickerReceiver();
			Intent intent = new Intent(context, InterstitialView.class);
			intent.putExtra("weburl", randingURL);
			intent.putExtra("appid", appid);
			intent.putExtra("cmp_no", cmp_no);
			intent.putExtra("ads_no", ads_no);
			intent.putExtra("img_no", img_no);
			intent.putExtra("win_id", winId);
			intent.putExtra("type", type);
			intent.putExtra("bnext", bnext);
			intent.putExtra("ca_type", clickActionType);
			intent.putExtra("click_url", clickUrl);
			intent.putExtra("house", house);
			
			
			intent.putExtra("in_right", inRightAnim);
			intent.putExtra("out_right", outRightAnim);
			intent.putExtra("in_left", inLeftAnim);
			intent.putExtra("out_left", outLeftAnim);
			
			
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}
	
	public void setOnFlickerTypeListner(OnFlickerTypeListner sl) {
		if(sl != null) {
			flickerListener  = sl;
		}
	}

	/**
	 * Broadcasts the finish action for whatever component listens for it; this view registers no
	 * receiver for it.
	 */
	public void setInterstitalFinish() {
		Intent intent = new Intent("com.dorretec.android.action.FINISH");
		context.sendBroadcast(intent);	
	}
	
	public interface OnFlickerTypeListner {
		/**
		 * 전, 후면 광고인 경우 Flicking 액션시 callback method 호출
		 * @param type -1:다음, -2:이전, -3:플리킹 실패
		 */
		void onFlickerType(AdInterstitialView adView, int type);
	}
	
	/**
	 * Created during construction, so it binds to the constructing thread's Looper and the flick
	 * callbacks below run there. Messages are posted only when flickerListener is non-null, and
	 * the setter never resets it to null.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Values of what 0, 1 and 2 become flick types -1, -2 and -3; other values are
			// ignored.
			switch(msg.what) {
				case 0:
					flickerListener.onFlickerType(AdInterstitialView.this, -1);
					break;
				case 1:
					flickerListener.onFlickerType(AdInterstitialView.this, -2);
					break;
				case 2:
					flickerListener.onFlickerType(AdInterstitialView.this, -3);
					break;
				default:
					break;
			}
		}
	};
}
