package com.cj.android.cronos.log;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 로그를 출력한다.
 * 
 * <ul>
 * <li>혼돈을 막기 위해서, 일반 Log 와 태그를 구별한다.</li>
 * <li>로그별 태그를 통일한다. (Cronos)</li>
 * </ul>
 */
public class CNCronosLog {

	/**
	 * Log Level까지 로그를 출력합니다.(Verbose)
	 */
	public static final int LOG_LEVEL_VERBOSE = 1;
	
	/**
	 * Log Level까지 로그를 출력합니다.(Debug)
	 */
	public static final int LOG_LEVEL_DEBUG = 2;
	
	/**
	 * Log Level까지 로그를 출력합니다.(Info)
	 */
	public static final int LOG_LEVEL_INFO = 3;
	
	/**
	 * Log Level까지 로그를 출력합니다.(Error)
	 */
	public static final int LOG_LEVEL_ERROR = 4;
	
	/**
	 * Log Level까지 로그를 출력합니다.(None)
	 */
	public static final int LOG_LEVEL_NONE = 5;
	
	/**
	 * 로그를 구분하기 위해 태그 앞에 쓰는 이름을 지정합니다.
	 */
	public static final String NameTag = "Cronos";
	
	/**
	 * Off by default. Nothing is logged until setLogLevel lowers the level.
	 */
	private static int logLevel = LOG_LEVEL_NONE;
	
	//getter
	/**
	 * 로그 레벨을 반환합니다.
	 * @return int 로그 레벨
	 */
	public static int getLogLevel() {
		return logLevel;
	}

	//setter
	/**
	 * 로그 레벨을 설정합니다.
	 * @param level 로그 레벨
	 */
	public static void setLogLevel(int level) {
		// There is no range check. Values below 1 enable every level, and values above 5 disable
		// all of them.
		CNCronosLog.logLevel = level;
	}
	
	/**
	 * 로그가 출력 가능한 상태를 알려줍니다.
	 * @return boolean 로그가 출력되는 로그 레벨이면 true, 로그가 출력되지 않는 로그레벨이면 false
	 */
	public static boolean isLogEnabled() {
		// True for levels 1 to 4. A level enables its own messages and every higher-numbered kind;
		// for example, INFO (3) prints info and error but not debug or verbose.
		return logLevel < LOG_LEVEL_NONE;
	}

	/**
	 * verbose 레벨 여부
	 */
	public static boolean isVerboseLevel() {
		return logLevel <= LOG_LEVEL_VERBOSE;
	}

	/**
	 * Debug 레벨 여부
	 */
	public static boolean isDebugLevel() {
		return logLevel <= LOG_LEVEL_DEBUG;
	}

	/**
	 * Info 레벨 여부
	 */
	public static boolean isInfoLevel() {
		return logLevel <= LOG_LEVEL_INFO;
	}

	/**
	 * Error 레벨 여부
	 */
	public static boolean isErrorLevel() {
		return logLevel <= LOG_LEVEL_ERROR;
	}
	
	/**
	 * 출력할 로그의 메시지만 넘기면, Cronos 태그로 자동으로 등록됩니다.
	 * @param msg 출력할 로그 메시지
	 */
	public static void e(String msg) {
		if(logLevel <= LOG_LEVEL_ERROR) {
			Log.e(NameTag, msg);
		}
	}
	
	/**
	 * 출력할 로그의 메시지를 넘기면, Cronos 태그로 자동으로 등록됩니다.
	 * @param msg 출력할 로그 메시지
	 * @param ex 발생한 예외 에러
	 */
	public static void e(String msg, Exception ex) {
		if(logLevel <= LOG_LEVEL_ERROR) {
			Log.e(NameTag, msg, ex);
		}
	}
	
	/**
	 * 출력할 로그의 태그와 메시지를 넘깁니다.
	 * @param tag 출력할 로그 태그
	 * @param msg 출력할 로그 메시지
	 */
	public static void e(String tag, String msg) {
		if(logLevel <= LOG_LEVEL_ERROR) {
			Log.e(tag, msg);
		}
	}
	
	/**
	 * Specific Cronos Error Logger!..에러 로그를 남기시려면 이 로거를 사용해 주세요 ^^
	 * @param className 에러 로그가 발생한 클래스 명(클래스서브클래스로 찍는방법추천)
	 * @param errorMessage 사용자 정의 에러 메시지.
	 * @param e 자바 예외 객체
	 */
	public static void e(String className, String errorMessage, Exception e) {
        if(logLevel <= LOG_LEVEL_ERROR) {
            Log.e(NameTag, "["+ className + "] " + errorMessage, e);
        }
	}
	
	/**
	 * 출력할 로그의 메시지만 넘기면, Cronos 태그로 자동으로 등록됩니다.
	 * @param msg 출력할 로그 메시지
	 */
	public static void i(String msg) {
		if(logLevel <= LOG_LEVEL_INFO) {
			Log.i(NameTag, msg);
		}
	}

	/**
	 * 출력할 로그의 태그와 메시지를 넘깁니다.
	 * @param tag 출력할 로그 태그
	 * @param msg 출력할 로그 메시지
	 */
	public static void i(String tag, String msg) {
		if(logLevel <= LOG_LEVEL_INFO) {
			Log.i(tag, msg);
		}
	}
	
	/**
	 * 출력할 로그의 태그와 메시지를 넘깁니다.
	 * @param tag 출력할 로그 태그
	 * @param msg 출력할 로그 메시지
	 */
	public static void d(String tag, String msg) {
		if(logLevel <= LOG_LEVEL_DEBUG) {
			Log.d(tag, msg);
		}
	}
	
	/**
	 * 출력할 로그의 메시지를 넘기면, Cronos 태그로 자동으로 등록됩니다.
	 * @param msg 출력할 로그 메시지
	 */
	public static void d(String msg) {
		if(logLevel <= LOG_LEVEL_DEBUG) {
			Log.d(NameTag, msg);
		}
	}
	/**
	 * 출력할 로그의 메시지를 넘기면, Cronos 태그로 자동으로 등록됩니다.
	 * @param msg 출력할 로그 메시지
	 */	public static void v(String msg) {
		if(logLevel <= LOG_LEVEL_VERBOSE) {
			Log.v(NameTag, msg);
		}
	}

	/**
	 * 출력할 로그의 태그와 메시지를 넘깁니다.
	 * @param tag 출력할 로그 태그
	 * @param msg 출력할 로그 메시지
	 */	public static void v(String tag, String msg) {
		if(logLevel <= LOG_LEVEL_VERBOSE) {
			Log.v(tag, msg);
		}
	}

	/**
	 * Handy function to get a loggable stack trace from a Throwable
	 * @param tr An exception to log
	 */
	public static String getStackTraceString(Throwable tr) {
		// Above ERROR level this returns an empty string, so callers get "" instead of a trace
		// when logging is off.
		if (logLevel <= LOG_LEVEL_ERROR) {
			return Log.getStackTraceString(tr);
		}
		return "";
	}

	public static void debug_toast(Context context, String msg) {
		if (logLevel <= LOG_LEVEL_DEBUG) {
			// Toast.makeText needs a thread with a Looper, normally the main thread.
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	
}
