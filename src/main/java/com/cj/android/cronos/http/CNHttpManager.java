/*
 * Routes app HTTP calls through a process-wide singleton that first checks connectivity and then
 * picks one of two transports. The transport is HttpURLConnection when the device is API 8 or
 * newer and setEnableUrlConnection(true) was called, and Apache HttpClient otherwise. Each request
 * method dispatches on an int method code to the matching CNHttpRequest builder and hands the
 * connection or response to CNHttpResponse, which turns it into a SimpleHttpResponse. Offline
 * calls never touch the network; they get a roaming or network-error result chosen from the
 * telephony state, and any exception during a request becomes the server-error result. The static
 * connectivity helpers at the bottom are shared by every request method and can also be called
 * directly.
 */
package com.cj.android.cronos.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.cj.android.cronos.http.CNHttpResponse.SimpleHttpResponse;
import com.cj.android.cronos.log.CNCronosLog;
import com.cj.android.cronos.mnet.auth.CNAuthUserUtil;
import com.cj.android.cronos.utils.CNAppVersion;

import java.net.HttpURLConnection;
import java.util.HashMap;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.HttpResponse;

public class CNHttpManager {

	/**
	 * Private so the only way to get an instance is getInstance(), which keeps the
	 * enableUrlConnection flag shared by all callers.
	 */
	private CNHttpManager() {

	}

	/**
	 * Method codes compared with == in every request method; a value other than these four matches
	 * no branch, so the request method sends nothing and returns null even when the network is up.
	 */
	public static final int HTTP_METHOD_POST = 1;
	public static final int HTTP_METHOD_GET = 2;
	public static final int HTTP_METHOD_DELETE = 3;
	public static final int HTTP_METHOD_PUT = 4;

	/**
	 * Volatile so the double-checked locking in getInstance() never lets another thread see a
	 * partly built instance.
	 */
	private static volatile CNHttpManager instance = null;
	/**
	 * Starts false, so until setEnableUrlConnection(true) is called every request goes through the
	 * Apache HttpClient builders, whatever the API level.
	 */
	private boolean enableUrlConnection = false;

	/**
	 * The first null check avoids locking on every call; the second, inside the lock, stops two
	 * threads that both saw null from each creating an instance.
	 */
	public static CNHttpManager getInstance() {
		if (instance == null) {
			synchronized (CNHttpManager.class) {
				if (instance == null) {
					instance = new CNHttpManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Changes the transport for all later requests made through the shared instance, since the
	 * flag lives on the singleton.
	 */
	public void setEnableUrlConnection(boolean isUse) {
		if (isUse) {
			// Sets a JVM-wide property, so keep-alive is off for every HttpURLConnection in the
			// process, not only those made here; passing false later clears the flag but leaves
			// this property as it is.
			System.setProperty("http.keepAlive", "false");
		}

		this.enableUrlConnection = isUse;
	}

	public boolean isEnableUrlConnection() {
		return this.enableUrlConnection;
	}

	/**
	 * 일반 스트링 타입 URL 요청 및 응답
	 * 
	 * @param context
	 * @param requestMethod
	 * @param url
	 * @param queryString
	 * @return
	 */
	public SimpleHttpResponse requestData(Context context, int requestMethod, String url, String queryString) {

		// Stays null if requestMethod is not one of the four codes, because no branch below
		// assigns it.
		SimpleHttpResponse result = null;

		// Connectivity is checked before any request is built, so an offline call returns one of
		// the two network results without touching CNHttpRequest.
		if (CNHttpManager.getNetworkStatus(context)) {

			// Both conditions are needed: on API 8+ with the flag off, or below API 8 with the
			// flag on, the else branch with Apache HttpClient is used.
			if (Build.VERSION.SDK_INT >= 8 && this.enableUrlConnection) { // OS version 이
																			// 2.2 이상일때.
				if (CNCronosLog.isDebugLevel()) {
					CNCronosLog.d("Enabled HttpURLConnection");
				}
				try {
					if (requestMethod == HTTP_METHOD_GET) {

						// The query string always passes through resolveQuery first, so any change
						// made there applies to all four verbs on both transports.
						HttpURLConnection http = CNHttpRequest.getHttpURLConnection(url, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(http);

					} else if (requestMethod == HTTP_METHOD_POST) {

						HttpURLConnection http = CNHttpRequest.postHttpURLConnection(url, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(http);

					} else if (requestMethod == HTTP_METHOD_DELETE) {

						HttpURLConnection http = CNHttpRequest.deleteHttpURLConnection(url, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(http);

					} else if (requestMethod == HTTP_METHOD_PUT) {

						HttpURLConnection http = CNHttpRequest.putHttpURLConnection(url, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(http);

					}
				} catch (Exception e) {
					// Any exception, whether from building the connection or reading the response,
					// becomes the same server-error result; the caller cannot tell the two apart.
					result = CNHttpResponse.getInstance().getResponseServerErrorResult();
				}
			} else { // OS version 이 2.2 미만이거나 HttpURLConnection 을 쓰지 않을 때.

				// Same four-way dispatch as above, but CNHttpRequest returns an executed
				// HttpResponse rather than a connection, and CNHttpResponse has a matching
				// overload for it.
				try {
					if (requestMethod == HTTP_METHOD_GET) {

						HttpResponse response = CNHttpRequest.getClient(url, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(response);

					} else if (requestMethod == HTTP_METHOD_POST) {

						HttpResponse response = CNHttpRequest.postClient(url, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(response);

					} else if (requestMethod == HTTP_METHOD_DELETE) {

						HttpResponse response = CNHttpRequest.deleteClient(url, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(response);

					} else if (requestMethod == HTTP_METHOD_PUT) {

						HttpResponse response = CNHttpRequest.putClient(url, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(response);

					}
				} catch (Exception e) {
					result = CNHttpResponse.getInstance().getResponseServerErrorResult();
				}
			}
		} else {

			// Reached only when getNetworkStatus is false; a roaming device gets the roaming
			// result, any other offline device gets the generic network error.
			if (isRoaming(context)) {
				result = CNHttpResponse.getInstance().getResponseNetworkRoamingResult();
			} else {
				result = CNHttpResponse.getInstance().getResponseNetworkErrorResult();
			}
		}

		return result;
	}

	/**
	 * 일반 Bundle 타입 URL 요청 및 응답
	 * 
	 * @param context
	 * @param requestMethod
	 * @param url
	 * @param params
	 * @return
	 */
	public SimpleHttpResponse requestDataBundle(Context context, int requestMethod, String url, Bundle params) {

		// Same flow as the string overload, except the Bundle goes to the Bundle builders
		// unchanged and does not pass through resolveQuery.
		SimpleHttpResponse result = null;

		if (CNHttpManager.getNetworkStatus(context)) {

			if (Build.VERSION.SDK_INT >= 8 && this.enableUrlConnection) { // OS version 이
																			// 2.2 이상일때.
				if (CNCronosLog.isDebugLevel()) {
					CNCronosLog.d("Enabled HttpURLConnection");
				}
				try {
					if (requestMethod == HTTP_METHOD_GET) {

						// How the Bundle is encoded for each verb is up to CNHttpRequest; this
						// method only chooses the builder.
						HttpURLConnection http = CNHttpRequest.getHttpURLConnectionBundle(url, params);
						result = CNHttpResponse.getInstance().getResonseResult(http);

					} else if (requestMethod == HTTP_METHOD_POST) {

						HttpURLConnection http = CNHttpRequest.postHttpURLConnectionBundle(url, params);
						result = CNHttpResponse.getInstance().getResonseResult(http);

					} else if (requestMethod == HTTP_METHOD_DELETE) {

						HttpURLConnection http = CNHttpRequest.deleteHttpURLConnectionBundle(url, params);
						result = CNHttpResponse.getInstance().getResonseResult(http);

					} else if (requestMethod == HTTP_METHOD_PUT) {

						HttpURLConnection http = CNHttpRequest.putHttpURLConnectionBundle(url, params);
						result = CNHttpResponse.getInstance().getResonseResult(http);

					}
				} catch (Exception e) {
					result = CNHttpResponse.getInstance().getResponseServerErrorResult();
				}
			} else { // OS version 이 2.2 미만이거나 HttpURLConnection 을 쓰지 않을 때.

				try {
					if (requestMethod == HTTP_METHOD_GET) {

						HttpResponse response = CNHttpRequest.getClientBundle(url, params);
						result = CNHttpResponse.getInstance().getResonseResult(response);

					} else if (requestMethod == HTTP_METHOD_POST) {

						HttpResponse response = CNHttpRequest.postClientBundle(url, params);
						result = CNHttpResponse.getInstance().getResonseResult(response);

					} else if (requestMethod == HTTP_METHOD_DELETE) {

						HttpResponse response = CNHttpRequest.deleteClientBundle(url, params);
						result = CNHttpResponse.getInstance().getResonseResult(response);

					} else if (requestMethod == HTTP_METHOD_PUT) {

						HttpResponse response = CNHttpRequest.putClientBundle(url, params);
						result = CNHttpResponse.getInstance().getResonseResult(response);

					}
				} catch (Exception e) {
					result = CNHttpResponse.getInstance().getResponseServerErrorResult();
				}
			}
		} else {

			if (isRoaming(context)) {
				result = CNHttpResponse.getInstance().getResponseNetworkRoamingResult();
			} else {
				result = CNHttpResponse.getInstance().getResponseNetworkErrorResult();
			}
		}

		return result;
	}

	/**
	 * 일반 스트링 타입 URL 요청 및 응답
	 * 
	 * @param context
	 * @param requestMethod
	 * @param url
	 * @param header
	 * @param queryString
	 * @return
	 */
	public SimpleHttpResponse requestData(Context context, int requestMethod, String url, HashMap<String, String> header, String queryString) {

		// Same flow as the two-argument requestData, with the header map passed as is to every
		// CNHttpRequest builder on both transports.
		SimpleHttpResponse result = null;

		if (CNHttpManager.getNetworkStatus(context)) {

			if (Build.VERSION.SDK_INT >= 8 && this.enableUrlConnection) { // OS version 이
																			// 2.2 이상일때.
				if (CNCronosLog.isDebugLevel()) {
					CNCronosLog.d("Enabled HttpURLConnection");
				}
				try {
					if (requestMethod == HTTP_METHOD_GET) {

						// Header and resolved query are passed separately, so the builder decides
						// how the headers are applied.
						HttpURLConnection http = CNHttpRequest.getHttpURLConnection(url, header, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(http);

					} else if (requestMethod == HTTP_METHOD_POST) {

						HttpURLConnection http = CNHttpRequest.postHttpURLConnection(url, header, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(http);

					} else if (requestMethod == HTTP_METHOD_DELETE) {

						HttpURLConnection http = CNHttpRequest.deleteHttpURLConnection(url, header, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(http);

					} else if (requestMethod == HTTP_METHOD_PUT) {

						HttpURLConnection http = CNHttpRequest.putHttpURLConnection(url, header, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(http);

					}
				} catch (Exception e) {
					result = CNHttpResponse.getInstance().getResponseServerErrorResult();
				}
			} else {

				try {

					if (requestMethod == HTTP_METHOD_GET) {

						HttpResponse response = CNHttpRequest.getClient(url, header, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(response);

					} else if (requestMethod == HTTP_METHOD_POST) {

						HttpResponse response = CNHttpRequest.postClient(url, header, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(response);

					} else if (requestMethod == HTTP_METHOD_DELETE) {

						HttpResponse response = CNHttpRequest.deleteClient(url, header, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(response);

					} else if (requestMethod == HTTP_METHOD_PUT) {

						HttpResponse response = CNHttpRequest.putClient(url, header, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(response);

					}

				} catch (Exception e) {
					result = CNHttpResponse.getInstance().getResponseServerErrorResult();
				}
			}
		} else {

			if (isRoaming(context)) {
				result = CNHttpResponse.getInstance().getResponseNetworkRoamingResult();
			} else {
				result = CNHttpResponse.getInstance().getResponseNetworkErrorResult();
			}
		}

		return result;

	}

	/**
	 * 일반 Bundle 타입 URL 요청 및 응답
	 * 
	 * @param context
	 * @param requestMethod
	 * @param url
	 * @param header
	 * @param queryBundle
	 * @return
	 */
	public SimpleHttpResponse requestDataBundle(Context context, int requestMethod, String url, HashMap<String, String> header, Bundle queryBundle) {

		// Combines the header map of the previous overload with the Bundle parameters of
		// requestDataBundle; the Bundle is still not passed through resolveQuery.
		SimpleHttpResponse result = null;

		if (CNHttpManager.getNetworkStatus(context)) {

			if (Build.VERSION.SDK_INT >= 8 && this.enableUrlConnection) { // OS version 이
																			// 2.2 이상일때.
				if (CNCronosLog.isDebugLevel()) {
					CNCronosLog.d("Enabled HttpURLConnection");
				}
				try {
					if (requestMethod == HTTP_METHOD_GET) {

						HttpURLConnection http = CNHttpRequest.getHttpURLConnectionBundle(url, header, queryBundle);
						result = CNHttpResponse.getInstance().getResonseResult(http);

					} else if (requestMethod == HTTP_METHOD_POST) {

						HttpURLConnection http = CNHttpRequest.postHttpURLConnectionBundle(url, header, queryBundle);
						result = CNHttpResponse.getInstance().getResonseResult(http);

					} else if (requestMethod == HTTP_METHOD_DELETE) {

						HttpURLConnection http = CNHttpRequest.deleteHttpURLConnectionBundle(url, header, queryBundle);
						result = CNHttpResponse.getInstance().getResonseResult(http);

					} else if (requestMethod == HTTP_METHOD_PUT) {

						HttpURLConnection http = CNHttpRequest.putHttpURLConnectionBundle(url, header, queryBundle);
						result = CNHttpResponse.getInstance().getResonseResult(http);

					}
				} catch (Exception e) {
					result = CNHttpResponse.getInstance().getResponseServerErrorResult();
				}
			} else {

				try {

					if (requestMethod == HTTP_METHOD_GET) {

						HttpResponse response = CNHttpRequest.getClientBundle(url, header, queryBundle);
						result = CNHttpResponse.getInstance().getResonseResult(response);

					} else if (requestMethod == HTTP_METHOD_POST) {

						HttpResponse response = CNHttpRequest.postClientBundle(url, header, queryBundle);
						result = CNHttpResponse.getInstance().getResonseResult(response);

					} else if (requestMethod == HTTP_METHOD_DELETE) {

						HttpResponse response = CNHttpRequest.deleteClientBundle(url, header, queryBundle);
						result = CNHttpResponse.getInstance().getResonseResult(response);

					} else if (requestMethod == HTTP_METHOD_PUT) {

						HttpResponse response = CNHttpRequest.putClientBundle(url, header, queryBundle);
						result = CNHttpResponse.getInstance().getResonseResult(response);

					}

				} catch (Exception e) {
					result = CNHttpResponse.getInstance().getResponseServerErrorResult();
				}
			}
		} else {

			if (isRoaming(context)) {
				result = CNHttpResponse.getInstance().getResponseNetworkRoamingResult();
			} else {
				result = CNHttpResponse.getInstance().getResponseNetworkErrorResult();
			}
		}

		return result;

	}

	/**
	 * M-net 서비스의 요청 및 응답
	 * 
	 * @param context
	 * @param requestMethod
	 * @param url
	 * @param queryString
	 * @param appName
	 * @return
	 */
	public SimpleHttpResponse requestMnetData(Context context, int requestMethod, String url, String queryString, String appName) {

		SimpleHttpResponse result = null;
		// Builds an identifier of the form 5003-appName-version, for example appName "Player" and
		// app version "3.1.0" give "5003-Player-3.1.0"; it is built before the connectivity check,
		// so it is computed even for offline calls.
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("5003");
		sBuilder.append("-");
		sBuilder.append(appName);
		sBuilder.append("-");
		sBuilder.append(CNAppVersion.getAppVersion(context));

		String token = null;

		// The token is read only for a logged-in user; otherwise it stays null and that null is
		// what the builders receive.
		if (CNAuthUserUtil.isLogined(context)) {
			token = CNAuthUserUtil.getAuthToken(context);
		}

		// The transport choice, offline handling and exception mapping match the plain requestData
		// methods; only the token and identifier arguments differ.
		if (CNHttpManager.getNetworkStatus(context)) {
			if (Build.VERSION.SDK_INT >= 8 && this.enableUrlConnection) { // OS version 이
																			// 2.2 이상일때.
				if (CNCronosLog.isDebugLevel()) {
					CNCronosLog.d("Enabled HttpURLConnection");
				}
				try {
					if (requestMethod == HTTP_METHOD_GET) {

						// Token, identifier, URL and resolved query are passed in this order to
						// each four-argument builder on both transports.
						HttpURLConnection http = CNHttpRequest.getHttpURLConnection(token, sBuilder.toString(), url, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(http);

					} else if (requestMethod == HTTP_METHOD_POST) {

						HttpURLConnection http = CNHttpRequest.postHttpURLConnection(token, sBuilder.toString(), url, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(http);

					} else if (requestMethod == HTTP_METHOD_DELETE) {

						HttpURLConnection http = CNHttpRequest.deleteHttpURLConnection(token, sBuilder.toString(), url, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(http);

					} else if (requestMethod == HTTP_METHOD_PUT) {

						HttpURLConnection http = CNHttpRequest.putHttpURLConnection(token, sBuilder.toString(), url, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(http);

					}
				} catch (Exception e) {
					result = CNHttpResponse.getInstance().getResponseServerErrorResult();
				}
			} else {
				try {

					if (requestMethod == HTTP_METHOD_GET) {

						HttpResponse response = CNHttpRequest.getClient(token, sBuilder.toString(), url, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(response);

					} else if (requestMethod == HTTP_METHOD_POST) {

						HttpResponse response = CNHttpRequest.postClient(token, sBuilder.toString(), url, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(response);

					} else if (requestMethod == HTTP_METHOD_DELETE) {

						HttpResponse response = CNHttpRequest.deleteClient(token, sBuilder.toString(), url, resolveQuery(context, queryString));

						result = CNHttpResponse.getInstance().getResonseResult(response);

					} else if (requestMethod == HTTP_METHOD_PUT) {

						HttpResponse response = CNHttpRequest.putClient(token, sBuilder.toString(), url, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(response);

					}
				} catch (Exception e) {
					result = CNHttpResponse.getInstance().getResponseServerErrorResult();
				}
			}
		} else {

			if (isRoaming(context)) {
				result = CNHttpResponse.getInstance().getResponseNetworkRoamingResult();
			} else {
				result = CNHttpResponse.getInstance().getResponseNetworkErrorResult();
			}
		}

		return result;
	}

	/**
	 * 로그인 토큰 없이 보내는 서비스 요청 및 응답
	 * 
	 * @param context
	 * @param requestMethod
	 * @param url
	 * @param queryString
	 * @param AppName
	 * @return
	 */
	public SimpleHttpResponse requestEnmData(Context context, int requestMethod, String url, String queryString, String AppName) {

		// Builds the same 5003-appName-version identifier as requestMnetData and calls the same
		// builders, but never reads the login state.
		SimpleHttpResponse result = null;
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("5003");
		sBuilder.append("-");
		sBuilder.append(AppName);
		sBuilder.append("-");
		sBuilder.append(CNAppVersion.getAppVersion(context));

		// Never assigned below, so every builder call in this method receives a null token whether
		// or not a user is logged in.
		String token = null;

		if (CNHttpManager.getNetworkStatus(context)) {
			if (Build.VERSION.SDK_INT >= 8 && this.enableUrlConnection) { // OS version 이
																			// 2.2 이상일때.
				if (CNCronosLog.isDebugLevel()) {
					CNCronosLog.d("Enabled HttpURLConnection");
				}
				try {
					if (requestMethod == HTTP_METHOD_GET) {

						HttpURLConnection http = CNHttpRequest.getHttpURLConnection(token, sBuilder.toString(), url, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(http);

					} else if (requestMethod == HTTP_METHOD_POST) {

						HttpURLConnection http = CNHttpRequest.postHttpURLConnection(token, sBuilder.toString(), url, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(http);

					} else if (requestMethod == HTTP_METHOD_DELETE) {

						HttpURLConnection http = CNHttpRequest.deleteHttpURLConnection(token, sBuilder.toString(), url, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(http);

					} else if (requestMethod == HTTP_METHOD_PUT) {

						HttpURLConnection http = CNHttpRequest.putHttpURLConnection(token, sBuilder.toString(), url, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(http);

					}
				} catch (Exception e) {
					result = CNHttpResponse.getInstance().getResponseServerErrorResult();
				}
			} else {
				try {

					if (requestMethod == HTTP_METHOD_GET) {

						HttpResponse response = CNHttpRequest.getClient(token, sBuilder.toString(), url, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(response);

					} else if (requestMethod == HTTP_METHOD_POST) {

						HttpResponse response = CNHttpRequest.postClient(token, sBuilder.toString(), url, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(response);

					} else if (requestMethod == HTTP_METHOD_DELETE) {

						HttpResponse response = CNHttpRequest.deleteClient(token, sBuilder.toString(), url, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(response);

					} else if (requestMethod == HTTP_METHOD_PUT) {

						HttpResponse response = CNHttpRequest.putClient(token, sBuilder.toString(), url, resolveQuery(context, queryString));
						result = CNHttpResponse.getInstance().getResonseResult(response);

					}
				} catch (Exception e) {
					result = CNHttpResponse.getInstance().getResponseServerErrorResult();
				}
			}
		} else {

			if (isRoaming(context)) {
				result = CNHttpResponse.getInstance().getResponseNetworkRoamingResult();
			} else {
				result = CNHttpResponse.getInstance().getResponseNetworkErrorResult();
			}
		}

		return result;
	}

	/**
	 * OAuth 타입 요청 및 응답
	 * 
	 * @param context
	 * @param requestMethod
	 * @param url
	 * @param queryString
	 * @return
	 */
	public SimpleHttpResponse requestOAuthData(Context context, int requestMethod, String url, String queryString) {

		SimpleHttpResponse result = null;

		if (CNHttpManager.getNetworkStatus(context)) {

			// Built before the try block, on every online call; the consumer goes to each Auth
			// builder, which is where it is applied.
			OAuthConsumer _cConsumer = getAccessTokenConsumer(context);

			// No transport check here: OAuth requests always use the Apache HttpClient Auth
			// builders, even when enableUrlConnection is true.
			try {
				if (requestMethod == HTTP_METHOD_GET) {

					HttpResponse response = CNHttpRequest.getClientAuth(url, resolveQuery(context, queryString), _cConsumer);
					result = CNHttpResponse.getInstance().getResonseResult(response);

				} else if (requestMethod == HTTP_METHOD_POST) {

					HttpResponse response = CNHttpRequest.postClientAuth(url, resolveQuery(context, queryString), _cConsumer);
					result = CNHttpResponse.getInstance().getResonseResult(response);

				} else if (requestMethod == HTTP_METHOD_DELETE) {

					HttpResponse response = CNHttpRequest.deleteClientAuth(url, resolveQuery(context, queryString), _cConsumer);
					result = CNHttpResponse.getInstance().getResonseResult(response);

				} else if (requestMethod == HTTP_METHOD_PUT) {

					HttpResponse response = CNHttpRequest.putClientAuth(url, resolveQuery(context, queryString), _cConsumer);
					result = CNHttpResponse.getInstance().getResonseResult(response);

				}
			} catch (Exception e) {
				result = CNHttpResponse.getInstance().getResponseServerErrorResult();
			}
		} else {

			if (isRoaming(context)) {
				result = CNHttpResponse.getInstance().getResponseNetworkRoamingResult();
			} else {
				result = CNHttpResponse.getInstance().getResponseNetworkErrorResult();
			}
		}

		return result;
	}

	/**
	 * 키와 시크릿이 설정되지 않은 OAuth Consumer 객체를 만들어 반환한다.
	 */
	public static OAuthConsumer getAccessTokenConsumer(Context context) {

		// Both values are null and nothing sets them, so the consumer always has a null key and
		// secret, as the Javadoc says; the context argument is not used.
		String requestKey = null;
		String requestSecret = null;

		OAuthConsumer consumer = new CommonsHttpOAuthConsumer(requestKey, requestSecret);
		return consumer;
	}

	/**
	 * API 호출을 위한 서버 URL을 가져온다.
	 */
	public String getAPIServerURL(Context context, int host, int api) {
		// host and api are string resource ids; the two strings are joined with nothing between
		// them, so host "H" and api "/list" give "H/list", and any separator must be in one of the
		// resources.
		return context.getResources().getString(host) + context.getResources().getString(api);
	}

	/**
	 * 네트워크 연결 상태를 체크한다.
	 * 
	 * @param context
	 * @return boolean (true : on / false : off)
	 */
	public static boolean getNetworkStatus(Context context) {
		// Starts false and is set true by the first matching connected network in the chain below;
		// later checks are then skipped.
		boolean is_working = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo_mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo netInfo_wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		NetworkInfo netInfo_bluetooth = null;
		// TYPE_BLUETOOTH is only queried on API 13 and later; on older devices netInfo_bluetooth
		// stays null, so the Bluetooth check below cannot match.
		if (Build.VERSION.SDK_INT >= 13) {
			netInfo_bluetooth = cm.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
		}

		// 연결이 가능한 곳이 있을경우
		if (netInfo_mobile != null || netInfo_wifi != null) {

			// Entered only when mobile or Wi-Fi info exists, so a device reporting neither returns
			// false without checking WiMAX or Bluetooth.
			try {
				// 일반적인 GSM, CDMA, WCDMA... 통신망
				if ((netInfo_mobile != null) && (netInfo_mobile.getState() == NetworkInfo.State.CONNECTED)) {
					// Mobile is checked first: a device connected over both mobile and Wi-Fi
					// matches here and returns true.
					is_working = true;
				}
				// Wifi상태일때.
				else if ((netInfo_wifi != null) && (netInfo_wifi.getState() == NetworkInfo.State.CONNECTED)) {
					is_working = true;
				}
				// 와이브로 상태일때.
				else if (isWimaxConnected(cm)) {
					// WiMAX is checked only when neither mobile nor Wi-Fi is connected; the API 8
					// guard is inside isWimaxConnected.
					is_working = true;
				}
				// 블루투스 상태일 떄
				else if (Build.VERSION.SDK_INT >= 13 && netInfo_bluetooth != null && netInfo_bluetooth.getState() == NetworkInfo.State.CONNECTED) {
					// The SDK check is repeated here, so the condition is false below API 13 even
					// if the code above changes.
					is_working = true;
				}

				// True if any of the four network types is connected, false if none is.
				return is_working;

			} catch (Exception e) {
				// Any exception while reading network state is printed and the method falls
				// through to false, so a failure counts as offline.
				e.printStackTrace();
			}
		}
		// Reached when both mobile and Wi-Fi info are null, or after a caught exception.
		return false;

	}

	/**
	 * 3G 상태 체크
	 * 
	 * @param context
	 * @return
	 */
	public static boolean get3GMobileNetworkStatus(Context context) {
		// Unlike getNetworkStatus, looks only at the mobile network and ignores Wi-Fi, WiMAX and
		// Bluetooth.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo_mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// True whenever the mobile network is connected, even if Wi-Fi is connected too; a null
		// NetworkInfo, as on a device without a mobile network, gives false.
		if ((netInfo_mobile != null) && (netInfo_mobile.getState() == NetworkInfo.State.CONNECTED)) {
			return true;
		}

		return false;

	}

	/**
	 * Used only by getNetworkStatus, as the third check after mobile and Wi-Fi.
	 */
	private static boolean isWimaxConnected(ConnectivityManager connectivityManager) {

		// TYPE_WIMAX is only queried on API 8 and later; older devices always get false.
		if (Build.VERSION.SDK_INT >= 8) {
			NetworkInfo wimaxNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
			// Uses isConnected() here, where the other checks compare getState() with CONNECTED.
			if (wimaxNetwork != null && wimaxNetwork.isConnected()) {
				return true;
			}
		}

		return false;

	}

	/**
	 * Called only after getNetworkStatus has returned false, to choose between the roaming result
	 * and the network-error result.
	 */
	private static boolean isRoaming(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The roaming flag comes from the telephony service, so it reflects the cellular network
		// and not Wi-Fi.
		return tm.isNetworkRoaming();
	}

	/**
	 * HTTP 요청전에 쿼리 스트링 변환할 것이 있는경우 구현. (기본 구현 없음)
	 * 
	 * @param context
	 * @param query
	 * @return
	 */
	private String resolveQuery(Context context, String query) {
		// Returns the query unchanged, null included; every String-query request method, including
		// requestMnetData, requestEnmData and requestOAuthData, calls it before building a
		// request, so changing this body changes what all of them send, while the Bundle methods
		// bypass it.
		return query;
	}

}
