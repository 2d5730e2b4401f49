/*
 * Adds a string of request parameters to the base data task. onPreExecute first runs the base
 * setup (method, URL, headers, loading dialog), then asks the callback once for the parameter
 * string. Subclasses read that string from mParameters in doInBackgroundProcess.
 */
package com.cj.android.cronos.framework.asynctask;

import android.app.Dialog;
import android.content.Context;

import com.cj.android.cronos.framework.asynctask.base.CNBaseDataAsyncTask;

public abstract class CNDataAsyncTask extends CNBaseDataAsyncTask {
	
	protected CNDataAsyncTaskCallback mCallback = null;
	protected String mParameters = null;

	public CNDataAsyncTask(Context context, CNDataAsyncTaskCallback callback) {
		super(context, callback);
		// Keeps a reference of the narrower callback type so the String getter can be called
		// without a cast.
		mCallback = callback;
	}

	public CNDataAsyncTask(Context context, CNDataAsyncTaskCallback callback, Dialog loadingDialog) {
		super(context, callback, loadingDialog);
		mCallback = callback;
	}
	
	
	
	@Override
	protected void onPreExecute() {
		// Runs the base setup first, so onDataAsyncTaskPreRequest fires before the parameters are
		// requested.
		super.onPreExecute();
		
		if(mCallback != null) {
			mParameters = mCallback.onGetDataAsyncTaskRequestParameters();
		}
	}

}
