/*
 * Contract that DataAsyncTask calls on the main thread. The four getters supply the request in
 * onPreExecute, and the completion, error or cancel hook reports how the task ended.
 */
package com.ralnomex.android.leviplayer.api;

import java.util.HashMap;

import org.json.JSONObject;

public interface DataAsyncTaskCallback {

    // network
    public int onGetDataAsyncTaskRequestMethod();
    public String onGetDataAsyncTaskRequestUrl();
    public String onGetDataAsyncTaskRequestParameters();
    public HashMap<String, String> onGetDataAsyncTaskRequestHeaders();
    
    // callback
    public void onDataAsyncTaskPreRequest();
    public void onDataAsyncTaskCancelRequest();
    public void onDataAsyncTaskRequestCompleted(JSONObject jsonData);
    public void onDataAsyncTaskRequestError(int errorCode);
}
