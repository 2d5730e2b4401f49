/*
 * Fetches an ad description from the movie API on a background thread and hands the returned movie
 * URL to a ManAdPlayListener through a Handler. initalize checks the ids and connectivity, records
 * the OS version and model for the User-Agent, and then calls requestAd. When connectivity or the
 * ad request fails, the listener receives an empty string instead of a URL. The tracking URLs
 * parsed from the same response are fired later by start_chromecast and end_chromecast through
 * SendRequestAd_Server. Each tracking URL is cleared after sending, so it goes out once per
 * response. The listener must be set before initalize for the result to arrive.
 */
package com.dorretec.android.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.dorretec.android.network.NetWork;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class AdPlayerInterface extends View
{
	/**
	 * Sent as the os query parameter of the ad request.
	 */
	private final String osCode = "3";
	private final String movieApiBase = ShareUtil.Domain + "/movie.mezzo";
	private String windowId	= "";
	private String appId	= "";
	private String unusedField = null;
	private String videoUri = null;
	/**
	 * These URLs are filled from the JSON response in requestAd and stay empty until a response
	 * with error_code 0 arrives.
	 */
	private String movieApi	= "";
	private String impsApi	= "";
	private String viewApi	= "";
	private String secApi	= "";
	private String tntApi	= "";
	
	private NetWork netWork = null;
	private ManAdPlayListener listener = null;
	/**
	 * Created during construction, so posted callbacks run on the looper of the thread that built
	 * the view.
	 */
	private Handler handler = new Handler();
	public Context mContext = null;

	private String osVersion = "";
	private String deviceModel = "";
	private String osName = "Android OS";
	public AdPlayerInterface(Context context) {
		super(context);
		mContext = context;
		netWork = new NetWork(context);
	}
	
	public void initalize(String appID, String windowID)
	{
		// Invalid ids make the method return without calling the listener.
		if(appID == null || appID.length() < 1 || windowID == null || windowID.length() < 1)
		{
			return;
		}

		this.windowId	= windowID;
		this.appId		= appID;
		if(appId == null || appId.length() < 1 || windowId == null || windowId.length() < 1)
			if(listener != null)
				listener.onResponseVideoURI(this, "");
		
		//네트웍사용가능상태유무 확인
		if(netWork.IsNetWorkConnected())
		{

			// Must run before requestAd, because the User-Agent there is built from these values.
			collectDeviceInfo();
			
			requestAd(this.appId, this.windowId);
		}
		else
			if(listener != null)
				listener.onResponseVideoURI(this, "");
	}
	
	public void start_chromecast() {
		if(impsApi != null && impsApi.length() > 0) {
			// true appends the advertising ID and device parameters; the field is then cleared, so
			// a repeat call sends nothing until a new response arrives.
			SendRequestAd_Server(impsApi, true);
			impsApi = "";
		}
		
		if(tntApi != null && tntApi.length() > 0) {
			// false sends the URL exactly as received.
			SendRequestAd_Server(tntApi, false);
			tntApi = "";
		}
	}
	
	public void end_chromecast() {
		if(viewApi != null && viewApi.length() > 0) {
			SendRequestAd_Server(viewApi, true);
			viewApi = "";
		}
		
	}
	
	public void setAdPlayListener(ManAdPlayListener listener)
	{
		// A null argument is ignored, so an existing listener cannot be removed this way.
		if(listener != null)
			this.listener = listener;
	}
	
	private void collectDeviceInfo()
	{
		osVersion = Build.VERSION.RELEASE;
		deviceModel = Build.MODEL;
		// Keeps the first three characters, e.g. 4.4.2 becomes 4.4 and 10.0.1 becomes 10.
		if( osVersion.length() > 3 )
			osVersion = osVersion.substring(0, 3);
	}
	
	private String getVideoUri() 
	{
		return videoUri;
	}

	private void postEmptyUri()
	{
		handler.post(new Runnable(){
			@Override
			public void run() {
				if(listener != null)
					listener.onResponseVideoURI(AdPlayerInterface.this, "");
			}
		});
	}

	@SuppressWarnings("static-access")
    private void requestAd(String appid, String winID)
	{
		Thread thread = new Thread()
		{
			public void run()
			{
				HttpURLConnection http = null;
				try 
				{
					getVideoUri();
					StringBuilder Html = new StringBuilder();
					// The path is appid followed directly by winID, e.g. A1 and W2 give /A1W2?,
					// then the ShareUtil parameters, os=3 and the device info.
					String strParam = "/" + appid + winID + "?" + ShareUtil.getGoogleAdvertiseIDParameter2(mContext)
										+ "&os=" + osCode + ShareUtil.getDeviceInfo(mContext, "4");
					URL url = new URL(movieApiBase + strParam);
					http = (HttpURLConnection)url.openConnection();
					if(http != null)
					{
						// The value is the model, the shortened release, the OS name and the SDK
						// version tag, separated by spaces.
						String strUA = deviceModel + " " + osVersion + " " + osName + " MezzoSDKVer=1.0";
						http.setRequestProperty("User-Agent", strUA);
						http.setConnectTimeout(5000);
						http.setReadTimeout(5000);
						int resCode = http.getResponseCode();

						// Any status other than 200 is reported to the listener as an empty URI.
						if(resCode == HttpURLConnection.HTTP_OK)
						{
							InputStreamReader inputInStream = new InputStreamReader(http.getInputStream());
							BufferedReader buffReader = new BufferedReader(inputInStream);
							try
							{
								while(true)
								{
									String strLine = buffReader.readLine(); 
									if(strLine == null)
										break;
									Html.append( strLine + "\n");
								}
							}
							finally
							{
								buffReader.close();
							}
							String body = Html.toString();
							Html.delete(0, Html.length());
							if(body  != null && body.length() > 0)
							{
								try
								{
									JSONObject json = new JSONObject(body);
									// getString throws when a key is absent, and the catch below
									// turns that into an empty URI, so a successful response needs
									// all five keys.
									String strValue = json.getString("error_code");
									if(strValue != null && strValue.length() > 0)
									{
										// Only an error_code of 0, compared ignoring case, counts
										// as success.
										if(strValue.equalsIgnoreCase("0") == true)
										{
											movieApi = json.getString("movie_api");
											impsApi  = json.getString("imps_api");
											viewApi  = json.getString("view_api");
											secApi   = json.getString("sec_api");
											tntApi   = json.getString("tnt_api");
											if(movieApi != null && movieApi.length() > 0)
											{
												// content uri
												handler.post(new Runnable(){
													@Override
													public void run() {
														if(listener != null)
															listener.onResponseVideoURI(AdPlayerInterface.this, movieApi);
													}
												});
											}
											else if(listener != null)
												postEmptyUri();
										}
										else if(listener != null)
											postEmptyUri();
									}
									else if(listener != null)
										postEmptyUri();
								}
								catch(Exception e)
								{
									if(listener != null)
										postEmptyUri();
								}
							}
							else if(listener != null)
								postEmptyUri();
						}
						else if(listener != null)
							postEmptyUri();
						
						http.disconnect();
					}
				}
				catch (Exception e)
				{ 
					// Reached for a malformed URL, a connect or read timeout after 5000 ms, or any
					// other I/O error.
					if(http != null)
						http.disconnect();
					if(listener != null)
						postEmptyUri();
				}
			}
		};
		thread.start();
	}
	
	@SuppressWarnings("static-access")
    public void SendRequestAd_Server(String strURL, boolean bparam)
	{
		final String strUrl = strURL;
		final boolean bParam = bparam;
		Thread thread = new Thread()
		{
			public void run()
			{
				try 
				{
					getVideoUri();
					String strParam = "";
					// When bParam is false, the URL is requested exactly as given.
					if(bParam)
					{
						strParam = ShareUtil.getGoogleAdvertiseIDParameter(mContext);
						strParam += ShareUtil.getDeviceInfo(mContext, "4");
					}

					URL url = new URL(strUrl + strParam);
					HttpURLConnection http = (HttpURLConnection)url.openConnection();
					if(http != null)
					{
						String strUA = deviceModel + " " + osVersion + " " + osName + " MezzoSDKVer=1.0";
						http.setRequestProperty("User-Agent", strUA);
						http.setConnectTimeout(5000);
						http.setReadTimeout(5000);
						// Reading the status is what sends the request; the body is not read, and
						// no result reaches the listener.
						http.getResponseCode();
						http.disconnect();
					}
				}
				catch (Exception e) {}
			}
		};
		thread.start();
	}
}
