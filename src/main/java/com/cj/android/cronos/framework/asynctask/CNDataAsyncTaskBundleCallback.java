/*
 * Callback for CNDataAsyncTaskBundle, which adds the Bundle of request parameters read once before
 * execution.
 */
package com.cj.android.cronos.framework.asynctask;

import android.os.Bundle;

import com.cj.android.cronos.framework.asynctask.base.CNBaseDataAsyncTaskCallback;

public interface CNDataAsyncTaskBundleCallback extends CNBaseDataAsyncTaskCallback {
	public abstract Bundle onGetDataAsyncTaskRequestParameters();
}
