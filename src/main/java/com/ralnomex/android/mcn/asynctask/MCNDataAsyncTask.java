/*
 * Runs one HTTP request in the background and turns a failed outcome into a text error for the
 * callback. doInBackgroundProcess takes the context, method, URL, headers and parameters held by
 * the base task and passes them to CNHttpManager. onPostExecute first lets the base class handle
 * the response, then checks it again here. A 200 whose body parses as a JSON object adds nothing.
 * A bad body, a failing status or a null response each cause at most one
 * onDataAsyncTaskRequestErrorMessage call with a fixed text.
 */
package com.ralnomex.android.mcn.asynctask;

import android.app.Dialog;
import android.content.Context;

import com.cj.android.cronos.framework.asynctask.CNDataAsyncTask;
import com.cj.android.cronos.http.CNHttpManager;
import com.cj.android.cronos.http.CNHttpResponse;
import com.cj.android.cronos.http.CNHttpResponse.SimpleHttpResponse;
import com.cj.android.cronos.log.CNCronosLog;
import com.ralnomex.android.mcn.asynctask.callback.MCNDataAsyncTaskCallback;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class MCNDataAsyncTask extends CNDataAsyncTask {

	/**
	 * Held with the narrower callback type so the extra error-message method can be called; the
	 * base constructor gets the same object.
	 */
	protected MCNDataAsyncTaskCallback mCallback = null;
	
	public MCNDataAsyncTask(Context context, MCNDataAsyncTaskCallback callback) {
		super(context, callback);
		mCallback = callback;
	}

	public MCNDataAsyncTask(Context context, MCNDataAsyncTaskCallback callback, Dialog loadingDialog) {
		super(context, callback, loadingDialog);
		mCallback = callback;
	}

	@Override
	protected void onPostExecute(SimpleHttpResponse simpleHttpResponse) {
		super.onPostExecute(simpleHttpResponse);

		if (simpleHttpResponse != null) {
			if (simpleHttpResponse.getHttpStatusCode() == HttpURLConnection.HTTP_OK) {
				try {
					// The parsed object is discarded; this line only tests that the body parses,
					// so a body that is not a JSON object lands in the catch.
					new JSONObject(simpleHttpResponse.getHttpResponseBodyAsString());
				} catch (Exception e) {
					e.printStackTrace();

					if (mCallback != null) {
						mCallback.onDataAsyncTaskRequestErrorMessage("JSON Error");
					}
				}
			} else if (simpleHttpResponse.getHttpStatusCode() == CNHttpResponse.HTTP_STATUS_NO_CONNECTION) {
				if (mCallback != null) {
					mCallback.onDataAsyncTaskRequestErrorMessage("Http Status No Connection");
				}
			} else if (simpleHttpResponse.getHttpStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST
					|| simpleHttpResponse.getHttpStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				if (mCallback != null) {
					mCallback.onDataAsyncTaskRequestErrorMessage("Http Status No Request");
				}
			} else if (simpleHttpResponse.getHttpStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				if (mCallback != null) {
					mCallback.onDataAsyncTaskRequestErrorMessage("Http Status Internal Server Error");
				}
			} else if (simpleHttpResponse.getHttpStatusCode() == CNHttpResponse.RESPONSE_NO_EXPIRE_TOKEN) {
				
				if (mCallback != null) {
					mCallback.onDataAsyncTaskRequestErrorMessage("Response No Expire Token");
				}
				
			} else {
				if (mCallback != null) {
					mCallback.onDataAsyncTaskRequestErrorMessage("Server Error");
				}
			}
		} else {
			if (mCallback != null) {
				mCallback.onDataAsyncTaskRequestErrorMessage("Server Error");
			}
		}
	}

	@Override
	protected SimpleHttpResponse doInBackgroundProcess() {
		
		SimpleHttpResponse simpleHttpResponse = null;

		// No request is made without both a callback and a URL; the null result then reaches the
		// last else in onPostExecute.
		if (super.mCallback != null && mUrl != null) {
			// URL, parameters and headers are written to the log only when debug level is on.
			if (CNCronosLog.isDebugLevel()) {
				CNCronosLog.d("mcn", "Url: " + mUrl);

				if (mParameters != null) {
					CNCronosLog.d("mcn", "Params: " + mParameters);
				}
				
				if (mHeaders != null) {
					CNCronosLog.d("mcn", "Headers : " + mHeaders.toString());
				}
			}

			simpleHttpResponse = CNHttpManager.getInstance().requestData(mContext, mHttpMethod, mUrl, mHeaders, mParameters);
		}

		return simpleHttpResponse;
	}

}
