/*
 * Adds a text error channel to the base data-task callback; MCNDataAsyncTask calls it for failed
 * responses.
 */
package com.ralnomex.android.mcn.asynctask.callback;

import com.cj.android.cronos.framework.asynctask.CNDataAsyncTaskCallback;

public interface MCNDataAsyncTaskCallback extends CNDataAsyncTaskCallback {
	public void onDataAsyncTaskRequestErrorMessage(String errorMessage);
}
