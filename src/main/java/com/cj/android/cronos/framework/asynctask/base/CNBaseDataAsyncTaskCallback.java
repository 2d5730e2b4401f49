/*
 * Hooks called by CNBaseDataAsyncTask. Before the request it reads the method, fires the
 * pre-request hook, then reads URL and headers. After the request it receives the parsed JSON on
 * success or an error code otherwise. Cancellation goes to the cancel hook.
 */
package com.cj.android.cronos.framework.asynctask.base;

import java.util.HashMap;

import org.json.JSONObject;

public interface CNBaseDataAsyncTaskCallback {
	public abstract void onDataAsyncTaskPreRequest();
	public abstract int onGetDataAsyncTaskRequestMethod();
	public abstract String onGetDataAsyncTaskRequestUrl();
	public abstract HashMap<String,String> onGetDataAsyncTaskRequestHeaders();
	public abstract void onDataAsyncTaskRequestCompleted(JSONObject jsonObject);
	public abstract void onDataAsyncTaskRequestError(int errorCode);
	public abstract void onDataAsyncTaskCancelRequest();
}
