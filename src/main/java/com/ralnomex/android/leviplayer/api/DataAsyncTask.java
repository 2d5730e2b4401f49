/*
 * Runs one HTTP request per task through the Android AsyncTask lifecycle and reports the outcome
 * to a DataAsyncTaskCallback. onPreExecute asks the callback for the method, URL, parameters and
 * headers and stores them in fields. doInBackground then reads those fields to call HttpManager
 * off the main thread. onPostExecute turns the response status into either a parsed JSONObject or
 * one of the ERROR_CODE values. A loading dialog, if given, is shown before the request, dismissed
 * after the result, or cancelled with the task, and callers can keep extra key-value pairs on the
 * task through the persist-param methods.
 */
package com.ralnomex.android.leviplayer.api;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.ralnomex.android.leviplayer.common.LeviPlayerLog;
import com.ralnomex.android.leviplayer.http.HttpManager;
import com.ralnomex.android.leviplayer.http.HttpResponse;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * API 호출 전체 공통 관리 AsyncTask를 구현한 DataAsyncTask. 
 *
 */
public class DataAsyncTask extends AsyncTask<String, Integer, HttpResponse.SimpleHttpResponse> {

    /**
     * 알수없는 오류
     */
    public final static int ERROR_CODE_FAIL = 2;
    
    /**
     * 요청 취소
     */
    public final static int ERROR_CODE_CALCEL = 3;

    /**
     * 서버 연결 실패
     */
    public final static int ERROR_CODE_NO_CONNECTION = 4;

    /**
     * 잘못된 요청
     */
    public final static int ERROR_CODE_BAD_REQUEST = 5;
    
    /**
     * 서버 에러
     */
    public final static int ERROR_CODE_SERVER_ERROR = 6;
    
    /**
     *  인증 Token 만료 
     */
    public final static int ERROR_CODE_AUTH_EXPIRE = 7;
    
    /**
     * No branch of onPostExecute reports this code.
     */
    public final static int ERROR_CODE_CHECKING_SYTEM = 8;
    
    
    protected Context mContext = null;
    protected Dialog mLoadingDialog = null;
    /**
     * Request method code handed to HttpManager; the default is kept only when there is no
     * callback, because onPreExecute otherwise overwrites it.
     */
    protected int mHttpMethod = 2;

    /**
     * May be null and every use below is guarded; without one, doInBackground sends nothing and no
     * result or error is reported to anyone.
     */
    protected DataAsyncTaskCallback mCallback = null;
    
    /**
     * These request values are filled in onPreExecute and read from the fields in doInBackground,
     * not fetched from the callback on the worker thread.
     */
    protected String mUrl = null;
    protected String mParameters = null;
    protected HashMap<String, String> mHeaders = null;
    /**
     * Created on the first addPersistParams call and null until then, which the getters treat as
     * empty; the request path never reads it.
     */
    protected HashMap<String, String> mPersistParams = null;

    public DataAsyncTask(Context context, DataAsyncTaskCallback callback,
            Dialog dialog) {
        mContext = context;
        mLoadingDialog = dialog;
        mCallback = callback;
    }

    public DataAsyncTask(Context context, DataAsyncTaskCallback callback) {
        this(context, callback, null);
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    protected void onPreExecute() {
        if (mCallback != null) {
            // The method is read before onDataAsyncTaskPreRequest while URL, parameters and
            // headers are read after it, so values the callback prepares in its pre-request hook
            // are picked up.
            mHttpMethod = mCallback.onGetDataAsyncTaskRequestMethod();
            mCallback.onDataAsyncTaskPreRequest();

            mUrl = mCallback.onGetDataAsyncTaskRequestUrl();
            mParameters = mCallback.onGetDataAsyncTaskRequestParameters();
            mHeaders = mCallback.onGetDataAsyncTaskRequestHeaders();
        }

        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    @Override
    protected void onCancelled() {        
        if (mLoadingDialog != null) {
            mLoadingDialog.cancel();
        }

        if (mCallback != null) {
            mCallback.onDataAsyncTaskCancelRequest();
        }
    }

    @Override
    protected HttpResponse.SimpleHttpResponse doInBackground(String... params) {
        HttpResponse.SimpleHttpResponse httpResponse = null;

        // A null URL skips the request and returns null, which onPostExecute reports as
        // ERROR_CODE_SERVER_ERROR.
        if (mCallback != null && mUrl != null) {

            if (LeviPlayerLog.isDebugLevel()) {
                LeviPlayerLog.d("Url: " + mUrl);
                if (mParameters != null) {
                    LeviPlayerLog.d("Params: " + mParameters);
                }
            }

            httpResponse = HttpManager.getInstance().requestData(mContext,
                    mHttpMethod, mUrl, mHeaders, mParameters);
        }
        
        return httpResponse;
    }

    @Override
    protected void onPostExecute(HttpResponse.SimpleHttpResponse httpResponse) {        
        if (httpResponse != null) {

            if (LeviPlayerLog.isDebugLevel()) {
                LeviPlayerLog
                        .d("HttpStatusCode: " + httpResponse.getHttpStatusCode());
                LeviPlayerLog.d("HttpResponseBody: "
                        + httpResponse.getHttpResponseBodyAsString());
            }

            // Success needs status 200 and a body that parses as a JSON object; a body that is not
            // a JSON object throws and is reported as ERROR_CODE_FAIL.
            if (httpResponse.getHttpStatusCode() == HttpURLConnection.HTTP_OK) {

                try {
                    JSONObject jsonData = new JSONObject(
                            httpResponse.getHttpResponseBodyAsString());
                    if (jsonData != null && mCallback != null) {
                        mCallback.onDataAsyncTaskRequestCompleted(jsonData);
                    }
                    
                } catch (Exception e) {
                    if (LeviPlayerLog.isErrorLevel()) {
                        LeviPlayerLog.e(getClass().getName(),
                                e);
                    }
                    if (mCallback != null) {
                        mCallback.onDataAsyncTaskRequestError(ERROR_CODE_FAIL);
                    }
                }

            } else if (httpResponse.getHttpStatusCode() == HttpResponse.HTTP_STATUS_NO_CONNECTION) {
                if (mCallback != null) {
                    mCallback.onDataAsyncTaskRequestError(ERROR_CODE_NO_CONNECTION);
                }
                
            } else if (httpResponse.getHttpStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST
                    || httpResponse.getHttpStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                // Both 400 and 404 map to ERROR_CODE_BAD_REQUEST.
                if (mCallback != null) {
                    mCallback.onDataAsyncTaskRequestError(ERROR_CODE_BAD_REQUEST);
                }

            } else if (httpResponse.getHttpStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {                
                if (mCallback != null) {
                    mCallback.onDataAsyncTaskRequestError(ERROR_CODE_SERVER_ERROR);
                }

            } else if (httpResponse.getHttpStatusCode() == HttpResponse.RESPONSE_NO_EXPIRE_TOKEN) {
                if (mCallback != null) {
                    mCallback.onDataAsyncTaskRequestError(ERROR_CODE_AUTH_EXPIRE);
                }
                
            } else {
                // Any status not matched above gets the same ERROR_CODE_SERVER_ERROR as a 500.
                if (mCallback != null) {
                    mCallback.onDataAsyncTaskRequestError(ERROR_CODE_SERVER_ERROR);
                }                
            }

        } else {
            if (mCallback != null) {
                mCallback.onDataAsyncTaskRequestError(ERROR_CODE_SERVER_ERROR);
            }            
        }

        // The dialog is dismissed only after the callback has run, on both the success and the
        // error paths.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * A later put with the same key replaces the earlier value.
     */
    public void addPersistParams(String key, String value) {
        if (mPersistParams == null) {
            mPersistParams = new HashMap<String, String>();
        }

        mPersistParams.put(key, value);
    }

    public String getPersisitParam(String key) {
        String value = null;

        if (mPersistParams != null) {
            value = mPersistParams.get(key);
        }

        return value;
    }

    /**
     * Returns 0 until a pair has been added.
     */
    public int getPersisParamCount() {
        if (mPersistParams != null) {
            return mPersistParams.size();
        }

        return 0;
    }

}
