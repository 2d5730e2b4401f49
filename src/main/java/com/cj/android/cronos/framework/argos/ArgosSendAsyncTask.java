/*
 * Sends one statistics request off the UI thread and ignores its result apart from logging.
 * buildUrl runs inside doInBackground and joins the stat URL with query fields for app id, app
 * version, device id, model and locale. CNHttpManager is called with method code 2. onPostExecute
 * only writes the status and body to the debug log, so callers get no outcome back.
 */
package com.cj.android.cronos.framework.argos;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.cj.android.cronos.http.CNHttpManager;
import com.cj.android.cronos.http.CNHttpResponse;
import com.cj.android.cronos.log.CNCronosLog;
import com.cj.android.cronos.utils.CNAppVersion;
import com.cj.android.cronos.utils.CNTelecomUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class ArgosSendAsyncTask extends AsyncTask<Void, Void, CNHttpResponse.SimpleHttpResponse> {
	protected Context mContext = null;
	
	private String appId = null;
	private String statUrl = null;
	
	
	public ArgosSendAsyncTask(Context context, String appId, String statURL) {
		mContext = context;
		this.appId = appId;
		this.statUrl = statURL;
	}
	
	
	@Override
	protected void onPreExecute() {
		
	}
	
	@Override
	protected void onCancelled() {
		
	}
	
	@Override
	protected CNHttpResponse.SimpleHttpResponse doInBackground(Void... params) {
		// The URL is built here, on the worker thread, so the context must still be usable while
		// the task runs.
		return CNHttpManager.getInstance().requestDataBundle(mContext, 2, buildUrl(), null);
	}
	
	@Override
	protected void onPostExecute(CNHttpResponse.SimpleHttpResponse httpResponse) {
		// A response whose body is null is handled like no response at all and logs "httpResponse
		// is null".
		if(httpResponse != null && httpResponse.isBodyNull() == false) {
			if(CNCronosLog.isDebugLevel()) {
				CNCronosLog.d("Argos", "HttpStatusCode : " + httpResponse.getHttpStatusCode());
				CNCronosLog.d("Argos", "HttpResponseBody : " + httpResponse.getHttpResponseBodyAsString());
			}
			
			if(httpResponse.getHttpStatusCode() != 200 && httpResponse.getHttpStatusCode() != CNHttpResponse.HTTP_STATUS_NO_CONNECTION
					&& httpResponse.getHttpStatusCode() != 400 && httpResponse.getHttpStatusCode() != 404
					&& httpResponse.getHttpStatusCode() != 500) {
				httpResponse.getHttpStatusCode();
			}
		} else {
			if(CNCronosLog.isDebugLevel()) {
				CNCronosLog.d("Argos", "httpResponse is null");
			}
		}
	}
	
	private String buildUrl() {
			
		// This fallback is used only when the configuration has no locale.
		String localeLanguage = "en_US";
		Locale locale = mContext.getResources().getConfiguration().locale;
		if(locale != null) {
			// Joins language and country with an underscore: a Korean/Korea locale gives "ko_KR",
			// and a locale with no country gives "ko_".
			localeLanguage = new StringBuilder(String.valueOf(locale.getLanguage())).append("_").append(locale.getCountry()).toString(); 
		} 
		
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(statUrl);
		sBuilder.append("?appId=").append(appId);
		sBuilder.append("&osId=1002");
		sBuilder.append("&ver=").append(CNAppVersion.getAppVersion(mContext));
		sBuilder.append("&deviceId=").append(CNTelecomUtil.getDeviceId(mContext));
		// The model name is percent-encoded because it can contain spaces, so "Pixel 7" becomes
		// "Pixel+7".
		sBuilder.append("&model=").append(urlEncode(Build.MODEL));
		sBuilder.append("&locale=").append(localeLanguage);
		
		return sBuilder.toString();
	}
	
	/**
	 * Encodes with UTF-8. If the encoding is rejected, the stack trace is printed and the input is
	 * returned unchanged.
	 */
	private String urlEncode(String value) {
		try {
			value = URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
		
		return value;
	}
}
