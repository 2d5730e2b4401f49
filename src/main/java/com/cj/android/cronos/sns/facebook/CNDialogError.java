/*
 * Carries a web page load failure as a Throwable: its message, error code and failing URL.
 */
package com.cj.android.cronos.sns.facebook;

public class CNDialogError extends Throwable {
	
	private int errorCode;
	private String failingUrl;

	public CNDialogError(String message, int errorCode, String failingUrl) {
		super(message);
		this.errorCode = errorCode;
		this.failingUrl = failingUrl;
	}
}
