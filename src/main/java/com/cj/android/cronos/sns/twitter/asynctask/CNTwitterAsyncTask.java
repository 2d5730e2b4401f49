/*
 * Runs one OAuth-signed Twitter REST call off the main thread and reports the result through
 * CNTwitterAsyncTaskCallback. The constructor fixes the method (1 POST, 2 GET), URL, parameter
 * string and signpost consumer. onPreExecute notifies the callback and shows the dialog.
 * doInBackground builds and signs the request, runs it on a fresh DefaultHttpClient and turns the
 * response into a SimpleHttpResponse through CNHttpResponse. onPostExecute maps the status and
 * JSON body to one callback method and then dismisses the dialog. The persist params let a caller
 * attach key-value data to the task without affecting the request.
 */
package com.cj.android.cronos.sns.twitter.asynctask;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.cj.android.cronos.http.CNHttpResponse;
import com.cj.android.cronos.http.CNHttpResponse.SimpleHttpResponse;
import com.cj.android.cronos.log.CNCronosLog;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import oauth.signpost.OAuthConsumer;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * Twitter API 요청을 비동기적으로 처리하기 위한 객체
 */
public class CNTwitterAsyncTask extends AsyncTask<String, Integer, SimpleHttpResponse> {
	
	
	/**
	 * Codes passed as __errorCode to onTwitterDataAsyncTaskRequestError; onPostExecute chooses
	 * among them by status.
	 */
	public static final int ERROR_CODE_FAIL = 2;
	public static final int ERROR_CODE_CALCEL = 3;
	public static final int ERROR_CODE_NO_CONNECTION = 4;
	public static final int ERROR_CODE_BAD_REQUEST = 5;
	public static final int ERROR_CODE_SERVER_ERROR = 6;
	public static final int ERROR_CODE_AUTH_EXPIRE = 7;
	public static final int ERROR_CODE_CHECKING_SYTEM = 8;
	public static final int ERROR_CODE_PARSING_ERROR = 9;
	
	private Dialog loadingDialog = null;
	// 1: POST, 2: GET
	private int requestMethod = 2;
	private CNTwitterAsyncTaskCallback callback = null;
	private String requestUrl = null;
	private String requestParameter = null;
	private OAuthConsumer oauthConsumer = null;
	/**
	 * Created on first addPersistParams; these entries are only stored and read back and are never
	 * sent with the request.
	 */
	private HashMap<String, String> persistParams = null;
	
	

	/**
	 * A task that reaches onPostExecute with a callback set gets exactly one completed or error
	 * call; a cancelled task gets onTwitterDataAsyncTaskCancelRequest instead.
	 */
	public interface CNTwitterAsyncTaskCallback {
		
		void onTwitterDataAsyncTaskPreRequest();
		
		void onTwitterDataAsyncTaskRequestCompleted(JSONObject __responseData);
		
		void onTwitterDataAsyncTaskUnauthorizedError(int __errorCode, String __errorMessage);
		
		void onTwitterDataAsyncTaskDataError(int __errorCode, String __errorMessage, JSONObject __responseData);
		
		void onTwitterDataAsyncTaskRequestError(int __errorCode);
		
		void onTwitterDataAsyncTaskCancelRequest();
		
	}
	
	/**
	 * All request data is fixed here; doInBackground ignores the arguments given to execute().
	 */
	public CNTwitterAsyncTask(
			Context __context, 
			CNTwitterAsyncTaskCallback __callback,  
			Dialog __loadingDialog, 
			int __requestOpt,
			String __requestUrl,
			String __requestParameter, 
			OAuthConsumer __oauthConsumer) 
	{
		loadingDialog = __loadingDialog;
		callback = __callback;
		requestMethod = __requestOpt;
		requestUrl = __requestUrl;
		requestParameter = __requestParameter;
		oauthConsumer = __oauthConsumer;
	}
	
	
	@Override
	protected void onPreExecute() {
		if(callback != null) {
			callback.onTwitterDataAsyncTaskPreRequest();
		}
		if(loadingDialog != null) {
			loadingDialog.show();
		}
	}
	
	@Override
	protected void onCancelled() {
		if(loadingDialog != null) {
			loadingDialog.cancel();
		}
		if(callback != null) {
			callback.onTwitterDataAsyncTaskCancelRequest();
		}
	}
	
	@Override
	protected SimpleHttpResponse doInBackground(String... params) {
		HttpResponse __httpResponse = null;
		SimpleHttpResponse __simpleHttpResponse = null;
		
		// Without a callback or a URL, nothing is sent and null is returned, which onPostExecute
		// would report as ERROR_CODE_SERVER_ERROR.
		if(callback != null && requestUrl != null) {
			if(CNCronosLog.isDebugLevel()) {
				CNCronosLog.d("Url: "+requestUrl);
				if(requestParameter != null) {
					CNCronosLog.d("Params: "+requestParameter);
				}
			}
			
			if(requestMethod == 2) {
				__httpResponse = executeGet(requestUrl, requestParameter);
			} else if(requestMethod == 1) {
				__httpResponse = executePost(requestUrl, requestParameter);
			}
			__simpleHttpResponse = CNHttpResponse.getInstance().getResonseResult(__httpResponse);			
		}
		
		return __simpleHttpResponse;
	}
	

	/**
	 * __queryParams must already be URL-encoded, because it is appended verbatim after a question
	 * mark. Failures are logged at debug level and return null.
	 */
	private HttpResponse executeGet(String __url, String __queryParams) {
		HttpResponse __httpResponse = null;
		String __querieString = __url;
		try {
			if(__queryParams != null) {
				__querieString = __querieString + "?"+__queryParams;
			}
			
			HttpParams __httpParams = new BasicHttpParams();
			HttpProtocolParams.setVersion(__httpParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(__httpParams, HTTP.UTF_8);
			HttpProtocolParams.setUseExpectContinue(__httpParams, false);
			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = 15000;
			HttpConnectionParams.setConnectionTimeout(__httpParams, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 15000;
			HttpConnectionParams.setSoTimeout(__httpParams, timeoutSocket);
			
			HttpGet __request = new HttpGet(__querieString);
			__request.setParams(__httpParams);
			
			// Signing comes after the full URL is built, because OAuth signs the query parameters
			// as well.
			oauthConsumer.sign(__request);

			__httpResponse = execute(__request);
			
		} catch(Exception e) {
			if(CNCronosLog.isDebugLevel()) {
				e.printStackTrace();
			}
		}
		
		return __httpResponse;
	}
	
	/**
	 * Runs the request on a client of its own, buffers the body so it outlives the client, and
	 * shuts the client down.
	 */
	private HttpResponse execute(HttpUriRequest __request) throws IOException {
		HttpClient __httpClient = new DefaultHttpClient();
		try {
			HttpResponse __executed = __httpClient.execute(__request);
			if(__executed.getEntity() != null) {
				__executed.setEntity(new BufferedHttpEntity(__executed.getEntity()));
			}
			return __executed;
		} finally {
			__httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Builds a form body from an ampersand-separated parameter string; any exception leaves the
	 * result null.
	 */
	private HttpResponse executePost(String __url, String __bodyParams) {
		HttpResponse __httpResponse = null;
		try {
			AbstractHttpEntity __httpEntity = null;
			
			HttpParams __httpParams = new BasicHttpParams();
			HttpProtocolParams.setVersion(__httpParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(__httpParams, HTTP.UTF_8);
			HttpProtocolParams.setUseExpectContinue(__httpParams, false);
			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = 15000;
			HttpConnectionParams.setConnectionTimeout(__httpParams, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 15000;
			HttpConnectionParams.setSoTimeout(__httpParams, timeoutSocket);
			
			if(__bodyParams != null && __bodyParams.length() > 0) {
				ArrayList<BasicNameValuePair> __postParams = new ArrayList<BasicNameValuePair> ();
				
				// Example: status=hello%20world becomes one pair (status, hello world), which
				// UrlEncodedFormEntity re-encodes as status=hello+world. A piece with no = or an
				// empty value is dropped, and for a=b=c only b is kept.
				String[] __paramSplit = __bodyParams.split("&");
				if(__paramSplit != null && __paramSplit.length > 0) {
					for(int __i=0; __i < __paramSplit.length; __i++) {
						String[] __nameValue = __paramSplit[__i].split("=");
						if(__nameValue != null && __nameValue.length > 1) {
							BasicNameValuePair __pair = new BasicNameValuePair(__nameValue[0], URLDecoder.decode(__nameValue[1], HTTP.UTF_8));
							__postParams.add(__pair);
						}
					}
				}
				
				if(__postParams.size() > 0) {
					__httpEntity = new UrlEncodedFormEntity(__postParams, HTTP.UTF_8);
				} else {
					// When no piece yields a pair, for example plain text with no =, the whole
					// string is sent unchanged as the body.
					__httpEntity = new StringEntity(__bodyParams, HTTP.UTF_8);
				}
				
			}
			
			HttpPost __request = new HttpPost(__url);
			__request.setParams(__httpParams);
			if(__httpEntity != null) {
				__request.setEntity(__httpEntity);
			}
			
			// The entity is attached before signing, so the signer sees the request as it will be
			// sent.
			oauthConsumer.sign(__request);

			__httpResponse = execute(__request);
			
		} catch(Exception e) {
			
		}
		
		return __httpResponse;
	}
	

	@Override
    protected void onPostExecute(SimpleHttpResponse __responseResult) {
		// A null result means no response could be built, and it is reported as
		// ERROR_CODE_SERVER_ERROR.
		if(__responseResult != null) {
			if(CNCronosLog.isDebugLevel()) {
				CNCronosLog.d("HttpStatusCode: "+__responseResult.getHttpStatusCode());
				CNCronosLog.d("HttpResponseBody: "+__responseResult.getHttpResponseBodyAsString());
			}
			
			int __httpStatusCode = __responseResult.getHttpStatusCode();
			if(__httpStatusCode == HttpStatus.SC_OK) {
				try {
					JSONObject __responseData = new JSONObject(__responseResult.getHttpResponseBodyAsString());
					// optString returns an empty string when the key is absent, so a 200 body
					// without an error field counts as success.
					String __error = __responseData.optString("error");
					if(__error != null && __error.length() > 0) {
						if(callback != null) {
							callback.onTwitterDataAsyncTaskDataError(__httpStatusCode, __error, __responseData);
						}
					} else {
						if(callback != null) {
							callback.onTwitterDataAsyncTaskRequestCompleted(__responseData);
						}
					} 
				} catch (Exception e) {
					if(CNCronosLog.isErrorLevel()) {
						CNCronosLog.e(getClass().getName(), e);
					}
					if(callback != null) {
						callback.onTwitterDataAsyncTaskRequestError(ERROR_CODE_PARSING_ERROR);
					}
				}
				
			} else if(__httpStatusCode == 10000) {
				if(callback != null) {
					callback.onTwitterDataAsyncTaskRequestError(ERROR_CODE_NO_CONNECTION);
				}
				
			} else if(__httpStatusCode == HttpStatus.SC_BAD_REQUEST || __httpStatusCode == HttpStatus.SC_NOT_FOUND) {
				if(callback != null) {
					callback.onTwitterDataAsyncTaskRequestError(ERROR_CODE_BAD_REQUEST);
				}
				
			} else if(__httpStatusCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
				if(callback != null) {
					callback.onTwitterDataAsyncTaskRequestError(ERROR_CODE_SERVER_ERROR);
				}
				
			} else if(__httpStatusCode == 10002) {
				if(callback != null) {
					callback.onTwitterDataAsyncTaskRequestError(ERROR_CODE_AUTH_EXPIRE);
				}
				
			} else if(__httpStatusCode == HttpStatus.SC_UNAUTHORIZED) {
				if(callback != null) {
					try {
						JSONObject __responseData = new JSONObject(__responseResult.getHttpResponseBodyAsString());
						String __error = __responseData.optString("error");
						// If the 401 body is not JSON, a parsing error is reported instead. The same
						// holds for the final else branch.
						callback.onTwitterDataAsyncTaskUnauthorizedError(__httpStatusCode, __error);	
					} catch(Exception e) {
						callback.onTwitterDataAsyncTaskRequestError(ERROR_CODE_PARSING_ERROR);
					}
					
				}
				
			} else {
				if(callback != null) {
					try {
						JSONObject __responseData = new JSONObject(__responseResult.getHttpResponseBodyAsString());
						String __error = __responseData.optString("error");
						callback.onTwitterDataAsyncTaskDataError(__httpStatusCode, __error, __responseData);
					} catch(Exception e) {
						callback.onTwitterDataAsyncTaskRequestError(ERROR_CODE_PARSING_ERROR);
					}
				}
			}
			
		} else {
			if(callback != null) {
				callback.onTwitterDataAsyncTaskRequestError(ERROR_CODE_SERVER_ERROR);
			}
		}
		
		// The dialog is dismissed only after the callback returns, so the callback runs while the
		// dialog is still showing.
		if(loadingDialog != null) {
			loadingDialog.dismiss();
		}
    }
	
	

	/**
	 * A repeated name replaces the earlier value.
	 */
	public void addPersistParams(String __paramsName, String __paramsValue) {
		if(persistParams == null) {
			persistParams = new HashMap<String, String>();
		}
		persistParams.put(__paramsName, __paramsValue);
	}
	
	

	public String getPersisitParam(String __key) {
		if(persistParams != null) {
			return persistParams.get(__key);
		} else {
			return null;
		}
	}

	
	/**
	 * Returns 0 before the first addPersistParams.
	 */
	public int getPersisParamCount() {
		if(persistParams != null) {
			return persistParams.size();
		} else {
			return 0;
		}
	}
	
}
