package com.ralnomex.android.leviplayer.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.cj.android.cronos.http.CNHttpRequest;
import com.ralnomex.android.leviplayer.common.LeviPlayerLog;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * HTTP 통신을 하는 클래스
 * 싱글톤으로 구현되어 있으므로 getInstance를 통해서 객체를 얻어옵니다.
 */
public class HttpManager {

	/**
	 * HTTP POST METHOD
	 */
	public static final int HTTP_METHOD_POST = 1;
	
	/**
	 * HTTP GET METHOD
	 */
	public static final int HTTP_METHOD_GET = 2;	
	
	
	/**
	 * volatile makes the double-checked lazy init in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile HttpManager instance = null;
	
	/**
	 * HTTP Connection 방식 설정  
	 */
	private boolean enableUrlConnection = false;
	private HttpManager() { }

	/**
	 * HttpManager 객체를 얻는 메소드
	 * @return
	 */
	public static HttpManager getInstance() {
		// The first check skips locking once the instance exists. The second check, inside the
		// lock, stops two racing threads from each creating one.
		if (instance == null) {
			synchronized (HttpManager.class) {
				if (instance == null) {
					instance = new HttpManager();
				}
			}
		}
		return instance;
	}
	
	
	/**
	 * HttpURLConnection 사용 설정
	 * @param isUse 기본값 false
	 */
	public void setEnableUrlConnection(boolean isUse) {
		// http.keepAlive is a process-wide system property. Passing false later does not restore
		// it.
		if(isUse){
			//Support HttpURLConnection
			System.setProperty("http.keepAlive", "false");
		}
		enableUrlConnection = isUse;
	}
	
	/**
	 * HTTP 통신에 HttpURLConnection을 사용할지 체크
	 * @return 
	 */
	public boolean isEnableUrlConnection() {
		return enableUrlConnection;
	}
	
	/**
	 * HTTP 통신을 위한 함수
	 * 인증(Authorization Header)이 필요 없는 HTTP 통신에 사용
	 * @param context
	 * @param httpMethod	HttpManager의 HTTP_METHOD_XXX 중 하나
	 * @param url
	 * @param postBody	HTTP 요청 데이터  
	 * @return SimpleHttpResponse
	 */
	public HttpResponse.SimpleHttpResponse requestData(Context context, int httpMethod, String url, String postBody) {
	
		HttpResponse.SimpleHttpResponse responseResult = null;
		
		/**
		 * 네트워크 상태 체크
		 */
		boolean networkAvailable = getNetworkStatus(context);
		if (networkAvailable == true) {
			// HttpURLConnection is used only when it has been enabled and the device is on API 8
			// or above. Otherwise the Apache client path runs.
			if (Build.VERSION.SDK_INT >= 8 && enableUrlConnection) {
				if(LeviPlayerLog.isDebugLevel())
					LeviPlayerLog.d("Enabled HttpURLConnection");
				
				try {
					// 2 and 1 match HTTP_METHOD_GET and HTTP_METHOD_POST. Any other value sends
					// nothing and returns null.
					if (httpMethod == 2) {	
						HttpURLConnection urlCon = CNHttpRequest.getHttpURLConnection(url, postBody);
						responseResult = HttpResponse.getInstance().getResonseResult(urlCon);
					} else if (httpMethod == 1) {
						HttpURLConnection urlCon = CNHttpRequest.postHttpURLConnection(url, postBody);
						responseResult = HttpResponse.getInstance().getResonseResult(urlCon);
					}
				} catch (Exception e) {
					// A thrown exception maps to RESPONSE_NO_SERVER_ERROR (10003).
					// getResonseResult(HttpURLConnection) catches its own errors and returns null,
					// so null can still come back.
					responseResult = HttpResponse.getInstance().getResponseServerErrorResult();
					
				}
				
			} else {
				try {
					if (httpMethod == 2) {
						org.apache.http.HttpResponse response = CNHttpRequest.getClient(url, postBody);
						responseResult = HttpResponse.getInstance().getResonseResult(response);		
					} else if (httpMethod == 1) {
						org.apache.http.HttpResponse response = CNHttpRequest.postClient(url, postBody);
						responseResult = HttpResponse.getInstance().getResonseResult(response);
					}
				} catch (Exception e) {	
					responseResult = HttpResponse.getInstance().getResponseServerErrorResult();
				} 
				
			}
		} else {
			// Roaming is checked only when no network is connected. It separates
			// HTTP_STATUS_ROAMING_CAN_NOT_3G (10001) from HTTP_STATUS_NO_CONNECTION (10000).
			if(isDeviceRoaming(context)){
				responseResult = HttpResponse.getInstance().getResponseNetworkRoamingResult();
			}else {
				responseResult = HttpResponse.getInstance().getResponseNetworkErrorResult();
			}
		}

		return responseResult;
	}
	
	/**
	 * HTTP 통신을 위한 함수
	 * 인증(Authorization Header)이 필요한 HTTP 통신에 사용
	 * @param context
	 * @param httpMethod	HttpManager의 HTTP_METHOD_XXX 중 하나 
	 * @param url
	 * @param headers	HTTP 헤더
	 * @param postBody	HTTP 요청 데이터
	 * @return SimpleHttpResponse
	 */
	public HttpResponse.SimpleHttpResponse requestData(Context context, int httpMethod, String url, HashMap<String, String> headers,
			String postBody) {
		
		HttpResponse.SimpleHttpResponse responseResult = null;
		
		/**
		 * 네트워크 상태 체크
		 */
		boolean networkAvailable = getNetworkStatus(context);
		if (networkAvailable == true) {
			// Same routing as the header-less overload, with the headers passed through to
			// HttpRequest.
			if (Build.VERSION.SDK_INT >= 8 && enableUrlConnection) {
				if(LeviPlayerLog.isDebugLevel())
					LeviPlayerLog.d("Enabled HttpURLConnection");
				
				try {
					if (httpMethod == 2) {	
						HttpURLConnection urlCon = CNHttpRequest.getHttpURLConnection(url, headers, postBody);
						responseResult =HttpResponse.getInstance().getResonseResult(urlCon);
					
					} else if (httpMethod == 1) {
						HttpURLConnection urlCon = CNHttpRequest.postHttpURLConnection(url, headers, postBody);
						responseResult = HttpResponse.getInstance().getResonseResult(urlCon);
					}
				} catch (Exception e) {
					responseResult = HttpResponse.getInstance().getResponseServerErrorResult();
					
				}
				
			} else {
				try {
					if (httpMethod == 2) {	
						org.apache.http.HttpResponse response = CNHttpRequest.getClient(url, headers, postBody);
						responseResult = HttpResponse.getInstance().getResonseResult(response);	
					} else if (httpMethod == 1) {
						org.apache.http.HttpResponse response = CNHttpRequest.postClient(url, headers, postBody);
						responseResult = HttpResponse.getInstance().getResonseResult(response);
					}
				} catch (Exception e) {		
					responseResult = HttpResponse.getInstance().getResponseServerErrorResult();
				} 
				
			}
		} else {
			if(isDeviceRoaming(context)){
				responseResult = HttpResponse.getInstance().getResponseNetworkRoamingResult();
			}else {
				responseResult = HttpResponse.getInstance().getResponseNetworkErrorResult();
			}
		}
		return responseResult;
	}
	
	/**
	 * 네트워크 상태 체크 
	 * @param context
	 * @return
	 */
	public static boolean getNetworkStatus(Context context) {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo_mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo netInfo_wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// If the device reports neither a mobile nor a Wi-Fi network, the result is false and
		// WiMAX is not checked.
		if (netInfo_mobile == null && netInfo_wifi == null) {
			return result;
		}
		try {
			// Mobile, then Wi-Fi, then WiMAX. The first CONNECTED one makes the result true. An
			// exception is logged and the result stays false.
			if (netInfo_mobile != null && netInfo_mobile.getState() == NetworkInfo.State.CONNECTED) {
				// CONNECTED = 모바일 데이터
				result = true;
			} else if (netInfo_wifi != null && netInfo_wifi.getState() == NetworkInfo.State.CONNECTED) {
				// CONNECTED = WiFi
				result = true;
			} else if (isWimaxConnected(cm)) {
				result = true;
			}
		} catch (Exception e) {
			if(LeviPlayerLog.isErrorLevel())
				LeviPlayerLog.e("getNetworkStatus Exception",e);
		}
		return result;
	}
	
	/**
	 * 3G 모바일 네트워크 상태 조회(LTE 및 Mobile 포함)
	 * 
	 * @param context
	 * @return
	 */
	public static boolean get3GMobileNetworkStatus(Context context) {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo_mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Only TYPE_MOBILE is checked. A device on Wi-Fi alone returns false.
		if (netInfo_mobile != null && netInfo_mobile.getState() == NetworkInfo.State.CONNECTED) {
			result = true;
		}
		return result;
		
	}
	
	/**
	 * Wimax 연결 상태 체크 
	 * @param connectivityManager
	 * @return
	 */
	private static boolean isWimaxConnected(ConnectivityManager connectivityManager) {
		boolean isWimax = false;
		// TYPE_WIMAX is queried only on API 8 and above. Below that this always returns false.
		if ((Build.VERSION.SDK_INT >= 8)) {
			NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
			if (networkInfo != null && networkInfo.isConnected()) {
				isWimax = true;
			}
		}
		return isWimax;
	}
	
	/**
	 * 단말 로밍 상태를 체크합니다. 
	 * @param context
	 * @return
	 */
	private static boolean isDeviceRoaming(Context context){
		boolean result = false;
		
		TelephonyManager phoneManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
		result = phoneManager.isNetworkRoaming();
		
		return result;
		
	}

}
