/*
 * Routes Android logging through one static threshold. A message is sent only when the current
 * level is at or below the message's level, so a lower number shows more. The default, NONE,
 * silences everything until setLogLevel is called. The is...Level checks let callers skip building
 * message strings.
 */
package com.ralnomex.android.leviplayer.common;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class LeviPlayerLog {
	public static final int LOG_LEVEL_VERBOSE = 1;
	public static final int LOG_LEVEL_DEBUG = 2;
	public static final int LOG_LEVEL_INFO = 3;
	public static final int LOG_LEVEL_ERROR = 4;
	public static final int LOG_LEVEL_NONE = 5;
	
	public static final String NameTag = "LeviPlayer";

	/**
	 * Shared by every caller and set without synchronization; any int is taken, with values above
	 * 5 acting like NONE and values below 1 acting like VERBOSE.
	 */
	private static int logLevel = LOG_LEVEL_NONE;

	public static int getLogLevel() {
		return logLevel;
	}
	
	public static void setLogLevel(int level) {
		logLevel = level;
	}
	
	/**
	 * True for any level below NONE, e.g. ERROR (4) enables error output only.
	 */
	public static boolean isLogEnabled() {
		return (logLevel < LOG_LEVEL_NONE);
	}
	
	public static boolean isVerboseLevel() {
		return (logLevel <= LOG_LEVEL_VERBOSE);
	}
	
	public static boolean isDebugLevel() {
		return (logLevel <= LOG_LEVEL_DEBUG);
	}
	
	public static boolean isInfoLevel() {
		return (logLevel <= LOG_LEVEL_INFO);
	}
	
	public static boolean isErrorLevel() {
		return (logLevel <= LOG_LEVEL_ERROR);
	}
	
	public static void e (String msg) {
		// E.g. at INFO (3), 3 <= 4 so the error is logged; at NONE (5) it is not.
		if (logLevel <= LOG_LEVEL_ERROR) {
			Log.e(NameTag, msg);
		}
	}
	
	public static void e (String msg, Exception e) {
		if (logLevel <= LOG_LEVEL_ERROR) {
			Log.e(NameTag, msg, e);
		}
	}
	
	public static void e (String tag, String msg) {
		if (logLevel <= LOG_LEVEL_ERROR) {
			Log.e(tag, msg);
		}
	}
	
	/**
	 * Logs under the common tag with the class name in brackets first, e.g. "[Player] failed".
	 */
	public static void e (String className, String errorMessage, Exception e) {
		if (logLevel <= LOG_LEVEL_ERROR) {
			Log.e(NameTag, "[" + className + "] " + errorMessage, e);
		}
	}

	public static void i (String msg) {
		if (logLevel <= LOG_LEVEL_INFO) {
			Log.i(NameTag, msg);
		}
	}
	public static void i (String tag, String msg) {
		if (logLevel <= LOG_LEVEL_INFO) {
			Log.i(tag, msg);
		}
	}
	
	public static void d (String tag, String msg) {
		if (logLevel <= LOG_LEVEL_DEBUG) {
			Log.d(tag, msg);
		}
	}
	
	public static void d (String msg) {
		if (logLevel <= LOG_LEVEL_DEBUG) {
			Log.d(NameTag, msg);
		}
	}
	
	public static void v (String msg) {
		if (logLevel <= LOG_LEVEL_VERBOSE) {
			Log.v(NameTag, msg);
		}
	}
	
	public static void v (String tag, String msg) {
		if (logLevel <= LOG_LEVEL_VERBOSE) {
			Log.v(tag, msg);
		}
	}
	
	public static String getStackTraceString (Throwable tr) {
		// When error logging is off, an empty string is returned so callers can still concatenate
		// it.
		if (logLevel <= LOG_LEVEL_ERROR) {
			return Log.getStackTraceString(tr);
		}
		
		return "";
	}
	
	public static void debug_toast(Context context, String message)
    {
            // Shown only at DEBUG (2) or VERBOSE (1).
            if (logLevel <= LOG_LEVEL_DEBUG) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
    }
}
