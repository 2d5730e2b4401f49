package com.cj.android.cronos.gcm;

import android.app.Dialog;
import android.content.Context;

import com.cj.android.cronos.framework.asynctask.CNDataAsyncTask;
import com.cj.android.cronos.framework.asynctask.CNDataAsyncTaskCallback;
import com.cj.android.cronos.http.CNHttpManager;
import com.cj.android.cronos.http.CNHttpResponse;
import com.cj.android.cronos.log.CNCronosLog;

/**
 * Data task for GCM server requests; the HTTP call runs in doInBackgroundProcess.
 */
public class CNGCMAsyncTask extends CNDataAsyncTask {

	/**
	 * Instantiates a new GCM async task.
	 *
	 * @param context the context
	 * @param callback the callback
	 */
	public CNGCMAsyncTask(Context context, CNDataAsyncTaskCallback callback) {
		super(context, callback);
	}

	/**
	 * Instantiates a new GCM async task.
	 *
	 * @param context the context
	 * @param callback the callback
	 * @param loadingProgressDialog the loading progress dialog
	 */
	public CNGCMAsyncTask(Context context, CNDataAsyncTaskCallback callback, Dialog loadingProgressDialog) {
		super(context, callback, loadingProgressDialog);
	}

	/* (non-Javadoc)
	 * @see com.cj.android.cronos.framework.asynctask.CNDataAsyncTask#doInBackgroundProcess()
	 */
	@Override
	protected CNHttpResponse.SimpleHttpResponse doInBackgroundProcess() {
		CNHttpResponse.SimpleHttpResponse ret = null;

		// Without a callback or a URL there is nothing to request or deliver, so null is returned
		// and no HTTP call is made.
		if (mCallback == null || mUrl == null) {
			return null;
		}

		// Request details are logged only at debug level, and parameters and headers are skipped
		// when null.
		if (CNCronosLog.isDebugLevel()) {
			CNCronosLog.d("GCMAsyncTask", "Url: " + mUrl);
			if (mParameters != null) CNCronosLog.d("GCMAsyncTask", "Params: " + mParameters);
			if (mHeaders != null) CNCronosLog.d("GCMAsyncTask", "Headers : " + mHeaders.toString());
		}

		// The response is returned to the base task as is.
		ret = CNHttpManager.getInstance()
				.requestData(mContext, mHttpMethod, mUrl, mHeaders, mParameters);

		return ret;
	}

}
