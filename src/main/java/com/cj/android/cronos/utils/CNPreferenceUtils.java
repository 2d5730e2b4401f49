/*
 * Reads and writes single values in a named private SharedPreferences file. Each write commits
 * synchronously before returning.
 */
package com.cj.android.cronos.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 이름 있는 private SharedPreferences 파일에 값을 읽고 쓰는 유틸리티.
 */
public class CNPreferenceUtils {

	public static SharedPreferences getPreferences(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static void addStringValuePref(Context context, String file, String key, String value) {
		// `commit` writes on the calling thread, so the method returns only after the write
		// finishes. Its success flag is ignored.
		getPreferences(context, file).edit().putString(key, value).commit();
	}

	/**
	 * @return 저장된 값, 없으면 null
	 */
	public static String getStringValuePref(Context context, String file, String key) {
		return getPreferences(context, file).getString(key, null);
	}

	public static void addBooleanValuePref(Context context, String file, String key, boolean value) {
		getPreferences(context, file).edit().putBoolean(key, value).commit();
	}
}
