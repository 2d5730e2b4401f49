/*
 * Throwable for a reported Facebook failure, optionally tagged with an error type and numeric
 * code; the code stays 0 when only a message is given.
 */
package com.cj.android.cronos.sns.facebook;

public class CNFacebookError extends Throwable {
	
	private int errorCode = 0;
	private String errorType;

	public CNFacebookError(String message) {
		super(message);
	}
	
	public CNFacebookError(String message,String type,int code) {
		super(message);
		errorType = type;
		errorCode = code;
	}
	
	public int getErrorCode() {
		return errorCode;
	}
	
	public String getErrorType() {
		return errorType;
	}
}
