/*
 * Callback for CNDataAsyncTask, which adds the request parameter string read once before
 * execution.
 */
package com.cj.android.cronos.framework.asynctask;

import com.cj.android.cronos.framework.asynctask.base.CNBaseDataAsyncTaskCallback;

public interface CNDataAsyncTaskCallback extends CNBaseDataAsyncTaskCallback {
	public abstract String onGetDataAsyncTaskRequestParameters();
}
