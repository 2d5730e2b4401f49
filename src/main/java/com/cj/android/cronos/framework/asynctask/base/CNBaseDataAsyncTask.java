/*
 * Base task that runs an HTTP request and reports through a callback. onPreExecute reads the
 * method, URL and headers from the callback and shows an optional loading dialog. The subclass
 * performs the request in doInBackgroundProcess. onPostExecute maps the response to either a
 * parsed JSONObject or one of the ERROR_CODE values, then dismisses the dialog. A separate map of
 * persistent string parameters can be attached to the task.
 */
package com.cj.android.cronos.framework.asynctask.base;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.cj.android.cronos.http.CNHttpResponse;
import com.cj.android.cronos.log.CNCronosLog;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class CNBaseDataAsyncTask extends AsyncTask<String, Integer, CNHttpResponse.SimpleHttpResponse> {
	/**
	 * These values are what onDataAsyncTaskRequestError receives.
	 */
	public static final int ERROR_CODE_FAIL = 2;
	public static final int ERROR_CODE_CALCEL = 3;
	public static final int ERROR_CODE_NO_CONNECTION = 4;
	public static final int ERROR_CODE_BAD_REQUEST = 5;
	public static final int ERROR_CODE_SERVER_ERROR = 6;
	public static final int ERROR_CODE_AUTH_EXPIRE = 7;
	public static final int ERROR_CODE_CHECKING_SYTEM = 8; 
	
	protected Context mContext = null;
	protected Dialog mLoadingDialog = null;
	
	/**
	 * This default applies only when there is no callback; otherwise onPreExecute overwrites it.
	 */
	protected int mHttpMethod = 2;
	
	protected CNBaseDataAsyncTaskCallback mCallback = null;
	
	protected String mUrl = null;
	protected HashMap<String, String> mHeaders = null;
	
	/**
	 * The map is created lazily on the first addPersistParams call.
	 */
	protected HashMap<String, String> mPersistParams = null;

	public CNBaseDataAsyncTask(Context context, CNBaseDataAsyncTaskCallback callback, Dialog loadingDialog) {
		mContext = context;
		mLoadingDialog = loadingDialog;
		mCallback = callback;
	}
	
	public CNBaseDataAsyncTask(Context context, CNBaseDataAsyncTaskCallback callback) {
		this(context, callback, null);
	}

	public Context getContext() {
		return mContext;
	}
	
	
	
	@Override
	protected void onPreExecute() {
		// Order on the UI thread: request method, then the pre-request hook, then URL and headers,
		// and the dialog is shown last.
		if(mCallback != null) {
			mHttpMethod = mCallback.onGetDataAsyncTaskRequestMethod();
			
			mCallback.onDataAsyncTaskPreRequest();
			mUrl = mCallback.onGetDataAsyncTaskRequestUrl();	
			mHeaders = mCallback.onGetDataAsyncTaskRequestHeaders();
		}
		
		if(mLoadingDialog != null) {
			mLoadingDialog.show();
		}
	}
	
	@Override
	protected void onCancelled() {
		// Cancels the dialog before telling the callback.
		if(mLoadingDialog != null) {
			mLoadingDialog.cancel();
		}
		
		if(mCallback != null) {
			mCallback.onDataAsyncTaskCancelRequest();
		}
	}
	
	@Override
	protected CNHttpResponse.SimpleHttpResponse doInBackground(String... params) {
		// The execute arguments are ignored; the request data comes from the fields set in
		// onPreExecute.
		return doInBackgroundProcess();
	}
	
	protected abstract CNHttpResponse.SimpleHttpResponse doInBackgroundProcess();
	
	@Override
	protected void onPostExecute(CNHttpResponse.SimpleHttpResponse httpResponse) {
		if(httpResponse != null) {
			if(CNCronosLog.isDebugLevel()) {
				CNCronosLog.d("HttpStatusCode: " + httpResponse.getHttpStatusCode());
				CNCronosLog.d("HttpResponseBody: " + httpResponse.getHttpResponseBodyAsString());
			}
			
			// Only status 200 is parsed. A body that is not a JSON object, or an exception thrown
			// by onDataAsyncTaskRequestCompleted, is caught and reported as ERROR_CODE_FAIL.
			if(httpResponse.getHttpStatusCode() == 200) {
				try {
					JSONObject jsonObject = new JSONObject(httpResponse.getHttpResponseBodyAsString());
					if(jsonObject != null && mCallback != null) {
						mCallback.onDataAsyncTaskRequestCompleted(jsonObject);
					}
				} catch(Exception e) {
					if(CNCronosLog.isErrorLevel()) {
						CNCronosLog.e(getClass().getName(), e);
					}
					
					if(mCallback != null) {
						mCallback.onDataAsyncTaskRequestError(ERROR_CODE_FAIL);
					}
				}
			} else if(httpResponse.getHttpStatusCode() == CNHttpResponse.HTTP_STATUS_NO_CONNECTION) {
				if(mCallback != null) {
					mCallback.onDataAsyncTaskRequestError(ERROR_CODE_NO_CONNECTION);
				}
			} else if(httpResponse.getHttpStatusCode() == 400 
					|| httpResponse.getHttpStatusCode() == 404) {
				if(mCallback != null) {
					mCallback.onDataAsyncTaskRequestError(ERROR_CODE_BAD_REQUEST);
				}
			} else if(httpResponse.getHttpStatusCode() == 500) {
				if(mCallback != null) {
					mCallback.onDataAsyncTaskRequestError(ERROR_CODE_SERVER_ERROR);
				}
			} else if(httpResponse.getHttpStatusCode() == CNHttpResponse.RESPONSE_NO_EXPIRE_TOKEN) {
				if(mCallback != null) {
					mCallback.onDataAsyncTaskRequestError(ERROR_CODE_AUTH_EXPIRE);
				}
			} else {
				if(mCallback != null) {
					mCallback.onDataAsyncTaskRequestError(ERROR_CODE_SERVER_ERROR);
				}
			}
		} else {
			// A null response is also reported as a server error.
			if(mCallback != null) {
				mCallback.onDataAsyncTaskRequestError(ERROR_CODE_SERVER_ERROR);
			}
		}
		
		// The dialog is dismissed after the callback has been notified, on every path through this
		// method.
		if(mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}
	
	/**
	 * A duplicate key replaces the earlier value.
	 */
	public void addPersistParams(String key, String value) {
		if(mPersistParams == null) {
			mPersistParams = new HashMap<String, String>();
		}
		
		mPersistParams.put(key, value);
	}
	
	public String getPersisitParam(String key) {
		// Returns null both when nothing was ever added and when the key is absent.
		return mPersistParams != null ? mPersistParams.get(key) : null;
	}
	
	public int getPersisParamCount() {
		return mPersistParams != null ? mPersistParams.size() : 0;
	}
}
