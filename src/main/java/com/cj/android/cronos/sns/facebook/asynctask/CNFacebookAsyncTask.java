/*
 * Runs one Facebook request through a CNFacebook object on a background thread and turns the
 * returned string into calls on a CNFacebookAsyncTaskCallback. onPreExecute notifies the callback
 * and shows the optional loading dialog. doInBackground fills in a default bundle and method, then
 * calls facebook.request. onPostExecute reads the string in one of two ways, chosen by mode: as a
 * JSON response that may carry a nested "error" object, or as a logout reply where the exact text
 * "true" means success. It then dismisses the dialog; a cancelled task reports through onCancelled
 * instead.
 */
package com.cj.android.cronos.sns.facebook.asynctask;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.cj.android.cronos.log.CNCronosLog;
import com.cj.android.cronos.sns.facebook.CNFacebook;
import com.cj.android.cronos.sns.facebook.CNFacebookManager;

import org.json.JSONObject;

/**
 * 페이스북 작업 쓰레드.
 */
public class CNFacebookAsyncTask extends AsyncTask<String, Integer, String>{
	/**
	 * Error codes passed to onFacebookDataAsyncTaskRequestError; this class itself sends only
	 * ERROR_CODE_SERVER_ERROR and ERROR_CODE_PARSING_ERROR.
	 */
	public static final int ERROR_CODE_FAIL = 2;
	public static final int ERROR_CODE_CALCEL = 3;
	public static final int ERROR_CODE_NO_CONNECTION = 4;
	public static final int ERROR_CODE_BAD_REQUEST = 5;
	public static final int ERROR_CODE_SERVER_ERROR = 6;
	public static final int ERROR_CODE_AUTH_EXPIRE = 7;
	public static final int ERROR_CODE_CHECKING_SYTEM = 8;
	public static final int ERROR_CODE_PARSING_ERROR = 9;


	/**
	 * Chooses how onPostExecute reads the result: as JSON for REQUEST_INFO, or as the "true"
	 * logout reply for REQUEST_LOGOUT.
	 */
	public static final int REQUEST_INFO = 1;
	public static final int REQUEST_LOGOUT = 2;

	public interface CNFacebookAsyncTaskCallback{
		public void onFacebookDataAsyncTaskPreRequest();
		public void onFacebookDataAsyncTaskRequestCompleted(String jsonResult);
		public void onFacebookDataAsyncTaskUnauthorizedError(String message, String type);
		public void onFacebookDataAsyncTaskDataError(String message, String type);
		public void onFacebookDataAsyncTaskRequestError(int errorCode);
		public void onFacebookDataAsyncTaskCancelRequest();
		public void onFacebookPermissionRemovedError(String message);
	}

	private Context context = null;
	private Dialog loadingDialog = null;
	private CNFacebookAsyncTaskCallback callback = null;
	private CNFacebook facebook = null;
	private String facebookPath = null;
	private Bundle facebookParams = null;
	/**
	 * The constructors overwrite this default with their argument, which may be null;
	 * doInBackground puts "GET" back in that case.
	 */
	private String facebookMethod = "GET";
	private int mode = REQUEST_INFO;


	/**
	 * CNFacebookAsyncTask 생성자.
	 * mode - REQUEST_INFO : 정보 요청, REQUEST_LOGOUT : 로그아웃
	 */
	public CNFacebookAsyncTask(Context context, CNFacebookAsyncTaskCallback callback, Dialog loadingDialog, CNFacebook facebook, int mode, String facebookPath, Bundle facebookParams, String facebookMethod){
		this.context = context;
		this.loadingDialog = loadingDialog;
		this.callback = callback;
		this.facebook = facebook;
		this.mode = mode;
		this.facebookPath = facebookPath;
		this.facebookParams = facebookParams;
		this.facebookMethod = facebookMethod;

	}

	/**
	 * CNFacebookAsyncTask 생성자.
	 */
	public CNFacebookAsyncTask(Context context, CNFacebookAsyncTaskCallback callback, Dialog loadingDialog, CNFacebook facebook, String facebookPath, Bundle facebookParams, String facebookMethod){
		// Same as the full constructor, with the mode fixed to REQUEST_INFO.
		this(context, callback, loadingDialog, facebook, REQUEST_INFO, facebookPath, facebookParams, facebookMethod);
	}

	/**
	 * 백그라운드 작업 실행을 하기전 표시해줄 UI 를 처리해준다.
	 */
	@Override
	protected void onPreExecute() {

		if(callback != null)
			callback.onFacebookDataAsyncTaskPreRequest();

		if(loadingDialog != null)
			loadingDialog.show();
	}

	/**
	 * 작업을 취소하였을때 처리할 일들을 한다.
	 */
	@Override
	protected void onCancelled() {
		// onPostExecute is not called for a cancelled task, so the dialog has to be closed here.
		if(loadingDialog != null)
			loadingDialog.cancel();

		if(callback != null)
			callback.onFacebookDataAsyncTaskCancelRequest();

	}

	/**
	* 백그라운드 작업 쓰레드.
	*/
	@Override
	protected String doInBackground(String... params) {
		// Without both a callback and a facebook object, no request is made and null is returned,
		// which onPostExecute reports as ERROR_CODE_SERVER_ERROR.
		if(callback != null && facebook != null){
			try {

				// Replaces null arguments in the fields themselves, so the request gets an empty
				// bundle and "GET".
				if(facebookParams == null)
					facebookParams = new Bundle();

				if(facebookMethod == null)
					facebookMethod = "GET";

				return facebook.request(facebookPath, facebookParams, facebookMethod);

			}catch (Exception e) {
				// Any exception from the request falls through to return null and is reported as a
				// server error.
				if(CNCronosLog.isDebugLevel())
					 e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * 작업 쓰레드가 완료되었을때 생기는 이벤트를 처리한다.
	 */
	@Override
	protected void onPostExecute(String result)
	{

		if(result != null){

			if(CNCronosLog.isDebugLevel())
				CNCronosLog.d("facebook result", result);

			if(mode == REQUEST_INFO){

				 try {
					JSONObject resultObj = new JSONObject(result);
					JSONObject errorObj = resultObj.optJSONObject("error");
					if(errorObj != null){

						String message  = errorObj.optString("message");
						String errorType  = errorObj.optString("type");
						// A missing code reads as 0, which matches neither special branch below,
						// so the error goes to onFacebookDataAsyncTaskDataError.
						int errorCode = errorObj.optInt("code", 0);

						// Example: {"error":{"code":190,"message":"Error validating access token:
						// ..."}} goes to the unauthorized callback, while code 190 with any other
						// message is a data error. Codes 10 and 200 to 299 go to
						// onFacebookPermissionRemovedError.
						if(errorCode == 190 && message.contains("Error validating access token")){
							// session 이 만료된 경우.
							if(callback != null)
								callback.onFacebookDataAsyncTaskUnauthorizedError(message, errorType);

						}else if(errorCode == 10 || (errorCode >= 200 && errorCode <= 299)){
							if(callback != null)
								callback.onFacebookPermissionRemovedError(message);

						}else{
							if(callback != null)
								callback.onFacebookDataAsyncTaskDataError(message, errorType);
						}

					}else{

						// Only the response for the exact path "me" is saved through
						// CNFacebookManager, before the callback sees it.
						if(facebookPath != null && facebookPath.equals("me"))
							CNFacebookManager.getInstance().setMeInfo(context, result);

						if(callback != null)
							callback.onFacebookDataAsyncTaskRequestCompleted(result);
					}

				} catch (Exception e) {
					if(CNCronosLog.isDebugLevel())
						e.printStackTrace();

					if(callback != null)
						callback.onFacebookDataAsyncTaskRequestError(ERROR_CODE_PARSING_ERROR);
				}

			}else if(mode == REQUEST_LOGOUT){

				// Only the exact body "true" counts as success. The token and expiry are cleared
				// and the shared info is removed before the callback runs, so the callback already
				// sees a logged-out state.
				if(result.equals("true")){
					facebook.setAccessToken(null);
					facebook.setAccessExpires(0);

					CNFacebookManager.getInstance().cleanFacebookSharedInfo(context);

					if(callback != null)
						callback.onFacebookDataAsyncTaskRequestCompleted(result);

				}else{

					try {

						JSONObject resultObj = new JSONObject(result);
						// A failed logout reply uses top-level "error_msg" and "error_code"
						// fields, not a nested error object; the code is passed to the callback as
						// the type string.
						String message = resultObj.optString("error_msg");
						String errorType = resultObj.optString("error_code");

						if(callback != null)
							callback.onFacebookDataAsyncTaskDataError(message, errorType);

					}catch (Exception e) {
						if(CNCronosLog.isDebugLevel())
							e.printStackTrace();

						if(callback != null)
							callback.onFacebookDataAsyncTaskRequestError(ERROR_CODE_PARSING_ERROR);
					}
				}
			}

		}else{
			// A null result comes from either a missing callback or facebook object, or a failed
			// request.
			if(callback != null)
				callback.onFacebookDataAsyncTaskRequestError(ERROR_CODE_SERVER_ERROR);
		}

		// Reached on every completion path, after the callbacks have run.
		if(loadingDialog != null)
			loadingDialog.dismiss();
	}
}
