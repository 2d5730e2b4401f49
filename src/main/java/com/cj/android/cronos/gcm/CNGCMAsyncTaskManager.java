/*
 * Singleton that asks a server to register or unregister this device for GCM and records the
 * outcome through CNGCMUtils. onRequestData stores the context and request type, cancels any
 * running task and starts a CNGCMAsyncTask with the manager itself as callback. The callbacks
 * build the request URL from the stored registration id or device key and, on status "200", save
 * or clear the device key, registration id and use flag. All callers share these fields, so each
 * callback acts on the latest onRequestData values, and setAppKey must come first for appKey to be
 * non-null.
 */
package com.cj.android.cronos.gcm;

import android.content.Context;

import com.cj.android.cronos.framework.asynctask.CNDataAsyncTaskCallback;
import com.cj.android.cronos.log.CNCronosLog;

import java.util.HashMap;

import org.json.JSONObject;

public class CNGCMAsyncTaskManager implements CNDataAsyncTaskCallback {
	public static enum GCMRequestType {
		REQUEST_REGISTER, REQUEST_UNREGISTER
	};

	private static volatile CNGCMAsyncTaskManager instance = null;
	private final String serverUrl = "http://api.example/CPNM/gcm/json/device";
	
	private CNGCMAsyncTask asyncTask = null;
	
	private GCMRequestType requestType = null;
	private Context context = null;
	private String appKey = null;
	
	/**
	 * Register is the type until onRequestData sets another.
	 */
	private CNGCMAsyncTaskManager() {
		requestType =GCMRequestType.REQUEST_REGISTER;
	}

	/**
	 * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
	 * built instance.
	 */
	public static CNGCMAsyncTaskManager getIntance() {
		if(instance == null) {
			synchronized (CNGCMAsyncTaskManager.class) {
				if (instance == null) {
					instance = new CNGCMAsyncTaskManager();
				}
			} 
		}

		return instance;
	}

	@Override
	public void onDataAsyncTaskPreRequest() {

	}

	@Override
	public void onDataAsyncTaskRequestCompleted(JSONObject resultJsonData) {
		if(resultJsonData != null) {
			String resultCode = resultJsonData.optString("status");

			// optString yields an empty string for a missing status, so anything but "200" is
			// ignored without touching stored values.
			if(resultCode.equals("200")) {
				try {
					 
					if(requestType == GCMRequestType.REQUEST_REGISTER) {
						CNGCMUtils.getInstance().setGCMDeviceKey(context, resultJsonData.optString("deviceKey"));
						CNGCMUtils.getInstance().setGCMUse(context, true);
					} else if(requestType == GCMRequestType.REQUEST_UNREGISTER) {
						CNGCMUtils.getInstance().setGCMRegistrationId(context, null);
						CNGCMUtils.getInstance().setGCMDeviceKey(context, null);
						CNGCMUtils.getInstance().setGCMUse(context, false);
					}
				} catch (Exception ex) {
					CNCronosLog.v("Send error: " + ex.getMessage());
				}
			}
		}
	}

	@Override
	public HashMap<String, String> onGetDataAsyncTaskRequestHeaders() {
		return null;
	}

	@Override
	public int onGetDataAsyncTaskRequestMethod() {
		return 2;
	}

	@Override
	public String onGetDataAsyncTaskRequestParameters() {
		return null;
	}

	@Override
	public String onGetDataAsyncTaskRequestUrl() {
		StringBuilder sbUrl = null;
		
		// With appKey "A1" and stored registration id "R9" this yields serverUrl +
		// "/add.m?appKey=A1&deviceId=R9"; a null value is appended as the text "null".
		if(requestType == GCMRequestType.REQUEST_REGISTER) {
			sbUrl = new StringBuilder(serverUrl);
			sbUrl.append("/add.m?");
			sbUrl.append(buildRegisterParams(CNGCMUtils.getInstance().getGCMRegistrationId(context)));
		} else if(requestType == GCMRequestType.REQUEST_UNREGISTER) {
			sbUrl = new StringBuilder(serverUrl);	
			sbUrl.append("/del.m?");
			sbUrl.append(buildUnregisterParams(CNGCMUtils.getInstance().getGCMDeviceKey(context)));
		}
		
		// Null when requestType is null, since neither branch runs.
		return sbUrl == null ? null:sbUrl.toString();
	}

	@Override
	public void onDataAsyncTaskRequestError(int errorNumber) {
		// A failed register clears the stored registration id; a failed unregister keeps every
		// stored value.
		if(requestType == GCMRequestType.REQUEST_REGISTER) {
			CNGCMUtils.getInstance().setGCMRegistrationId(context, null);
		}
	}

	@Override
	public void onDataAsyncTaskCancelRequest() {
		cancelPendingTask();
	}

	private void cancelPendingTask() {
		if(asyncTask != null && !asyncTask.isCancelled()) {
			asyncTask.cancel(true);
		}
		
		asyncTask = null;
	}
	
	private String buildRegisterParams(String registrationId) {
		StringBuilder sb = new StringBuilder();
		
		// App key
		sb.append("appKey=").append(appKey);
		sb.append("&");
		
		// Registration ID
		sb.append("deviceId=").append(registrationId);
		
		return sb.toString();
	}
	
	private String buildUnregisterParams(String deviceKey) {
		StringBuilder sb = new StringBuilder();
		
		// App key
		sb.append("appKey=").append(appKey);
		sb.append("&");
		
		// Device key
		sb.append("deviceKey=").append(deviceKey);
		
		return sb.toString();
	}

	/**
	 * Fields are set before the task is created so its callbacks read the new type and context.
	 */
	public void onRequestData(Context oContext, GCMRequestType oCurrentRequestType) {
		context = oContext;
		requestType = oCurrentRequestType;
		
		// Cancel previous task
		cancelPendingTask();
		
		// New async-task
		asyncTask = new CNGCMAsyncTask(oContext, this);
		asyncTask.execute();
	}
	
	public void setAppKey(String strAppKey) {
		appKey = strAppKey;
	}
	
	public String getAppKey() {
		return appKey;
	}
}
