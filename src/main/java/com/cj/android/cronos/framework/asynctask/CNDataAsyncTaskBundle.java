/*
 * Adds a Bundle of request parameters to the base data task. onPreExecute runs the base setup
 * (method, URL, headers, loading dialog), then asks the callback once for the Bundle. It stores
 * the Bundle in mBundleParameters for subclasses to use in doInBackgroundProcess.
 */
package com.cj.android.cronos.framework.asynctask;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.cj.android.cronos.framework.asynctask.base.CNBaseDataAsyncTask;

public abstract class CNDataAsyncTaskBundle extends CNBaseDataAsyncTask {
	
	protected CNDataAsyncTaskBundleCallback mCallback = null;
	protected Bundle mBundleParameters = null;

	public CNDataAsyncTaskBundle(Context context, CNDataAsyncTaskBundleCallback callback) {
		super(context, callback);
		// Keeps a reference of the Bundle callback type so its getter can be called without a
		// cast.
		mCallback = callback;
	}

	public CNDataAsyncTaskBundle(Context context, CNDataAsyncTaskBundleCallback callback, Dialog loadingDialog) {
		super(context, callback, loadingDialog);
		mCallback = callback;
	}
	
	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		if(mCallback != null) {
			mBundleParameters = mCallback.onGetDataAsyncTaskRequestParameters();
		}
	}

}
