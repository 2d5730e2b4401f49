/*
 * Wraps a JSONObject that may be null and reads typed values through the org.json opt getters.
 * Missing keys or a null object yield defaults instead of exceptions. Nested objects and arrays of
 * objects are wrapped again in the same class, so a caller can walk a tree of data sets.
 */
package com.cj.android.cronos.framework.dataset;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CNJsonDataSet implements CNBaseDataSet {
	
	protected JSONObject mJsonObject = null;

	public CNJsonDataSet(JSONObject jsonObject) {
		mJsonObject = jsonObject;
	}
	
	public JSONObject getJsonData() {
		return mJsonObject != null ? mJsonObject : null;
	}

	public String getString(String key) {
		// Both a missing key and a null object give "".
		return mJsonObject != null ? mJsonObject.optString(key) : "";
	}

	public int getInt(String key) {
		return mJsonObject != null ? mJsonObject.optInt(key) : 0;
	}
	
	public long getLong(String key) {
		return mJsonObject != null ? mJsonObject.optLong(key) : 0;
	}

	public double getDouble(String key) {
		// A null object gives 0, but a missing key gives NaN from optDouble.
		return mJsonObject != null ? mJsonObject.optDouble(key) : 0;
	}

	public boolean getBoolean(String key) {
		return mJsonObject != null ? mJsonObject.optBoolean(key) : false;
	}
	
	public CNBaseDataSet getDataSet(String key) {
		// When the object is non-null, a wrapper is always returned, even for a missing key; its
		// getters then return defaults.
		return mJsonObject != null ? new CNJsonDataSet(mJsonObject.optJSONObject(key)) : null;
	}
	
	/**
	 * Returns null when the object is null or the key holds no array. Elements that are not JSON
	 * objects are skipped, so a three-element array with one string yields a list of two.
	 */
	public ArrayList<CNBaseDataSet> getDataSetList(String key) {
		if(mJsonObject != null) {
			JSONArray arrayData = mJsonObject.optJSONArray(key);
			
			if(arrayData != null ) {
				int arrayCount = arrayData.length();
				ArrayList<CNBaseDataSet> dataList = new ArrayList<CNBaseDataSet>(arrayCount);
				
				for(int i = 0; i < arrayCount; i++) {
					try {
						CNBaseDataSet dataSet = new CNJsonDataSet(arrayData.getJSONObject(i));
						dataList.add(dataSet);
					} catch (JSONException e) {
						// ignore
					}
				}
				
				return dataList;
			}
		}
		
		return null;
	}
}
