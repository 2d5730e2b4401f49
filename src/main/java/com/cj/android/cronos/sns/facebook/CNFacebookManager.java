package com.cj.android.cronos.sns.facebook;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import com.cj.android.cronos.sns.facebook.asynctask.CNFacebookAsyncTask;
import com.cj.android.cronos.sns.facebook.asynctask.CNFacebookAsyncTask.CNFacebookAsyncTaskCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook 라이브러리 싱글톤 처리 API Manager
 *
 */
public class CNFacebookManager {

	/**
	 * Single shared instance, so every caller sees the same client, cached profile and preference
	 * names.
	 */
	private static volatile CNFacebookManager instance = null;
	
	/**
	 * This is the preferences file for the cached profile. cleanFacebookSharedInfo clears the
	 * whole file, so it should hold nothing else.
	 */
	private String sharedPrefName = "FACEBOOK_APP";
	
	private final String nameKey    = "FACEBOOK_NAME";
	private final String idKey      = "FACEBOOK_ID";
	private final String emailKey   = "FACEBOOK_EMAIL";

	/**
	 * Stored here and forwarded to the CNFacebook client in setTokenSharedPrefName.
	 */
	private String tokenPrefName = null; 
	
	private CNFacebook facebook = null;
	
	/**
	 * In-memory copies of the stored profile. Null means not loaded yet, so the getters fall back
	 * to preferences.
	 */
	private String facebookId   = null;
	private String facebookEmail = null;
	private String facebookName = null;
	
	/** 
	 * 프로필 이미지 사이즈
	 */
	public static final String PROFILE_IMAGE_SQUARE = "square";
	public static final String PROFILE_IMAGE_SMALL = "small";
	public static final String PROFILE_IMAGE_NORMAL = "normal";
	public static final String PROFILE_IMAGE_LARGE = "large";
	
	/**
	 * CNFacebookManager Instance
	 * @return
	 */
	public static CNFacebookManager getInstance() {
		// Checked again inside the lock so that two threads passing the first check together
		// create only one instance.
		if (instance == null) {
			synchronized (CNFacebookManager.class) {
				if (instance == null) {
					instance = new CNFacebookManager();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * App Id가 설정되었는지를 확인한다.
	 * @return boolean type
	 */
	public boolean isSettingFacebookAppId() {
		// True once setFacebookAppId has run. Until then the request methods start nothing and
		// return false.
		boolean result = false;
		
		if (facebook != null) {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Facebook App ID를 설정한다.
	 * @param context  : Context
	 * @param appId    : Facebook App ID
	 */
	public void setFacebookAppId(Context context,String appId) {
		// Replaces any earlier client and keeps the current sharedPrefName.
		facebook = new CNFacebook(context,appId);
	}
	
	/**
	 * Facebook App ID와 Shared Preferences Storage 명을 설정한다.
	 * @param context  : Context
	 * @param appId         : Facebook App ID
	 * @param sharedPrefName : Shared Preferences Storage 명
	 */
	public void setFacebookAppId(Context context,String appId,String sharedPrefName) {
		// The file name is set before the client is built, and later profile reads and writes use
		// this file.
		this.sharedPrefName = sharedPrefName;
		facebook = new CNFacebook(context,appId);
	}
	
	/**
	 * Facebook 토큰을 저장할 Shared Preference 명을 설정한다.
	 * @param sharedName : Shared Preferences Storage 명
	 */
	public void setTokenSharedPrefName(String sharedName) {
		tokenPrefName = sharedName;
		// The client must already exist, so this needs setFacebookAppId first; otherwise it throws
		// NullPointerException.
		facebook.setTokenPrefName(sharedName);
	}
	
	/**
	 * Facebook 토큰이 있는지 확인 가능하다.
	 * @param context
	 * @return
	 */
	public boolean isFacebookLogin(Context context) {
		// Only checks that a non-empty token is held locally. Use accountVerify to ask the server.
		boolean result = false;

		if (facebook != null) {
			String token = facebook.getAccessToken();
			if (token != null && token.length() > 0) {
				result = true;
			}
		}

		return result;
	}
	
	/**
	 * application's shared preferences를 가져온다.
	 * @param context
	 * @return
	 */
	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
	}
	
	/**
	 * Facebook 정보를 메모리와 Shared Preferences에 저장한다.
	 */
	public void setFacebookInfo(Context context,String facebookId,String facebookName,String facebookEmail) {
		// Memory and preferences are updated together so the lazy getters agree. A null value
		// removes its key, and commit() writes synchronously.
		SharedPreferences prefs = getPreferences(context);
		
		Editor edit = prefs.edit();
		
		this.facebookId = facebookId;
		this.facebookName = facebookName;
		this.facebookEmail = facebookEmail;
		
		edit.putString(idKey, facebookId);
		edit.putString(nameKey, facebookName);
		edit.putString(emailKey, facebookEmail);
		
		edit.commit();
	}
	
	/**
	 * Facebook ID를 가져온다.
	 * @param context
	 * @return
	 */
	public String getFacebookId(Context context) {
		// Preferences are read only while the field is null, so a missing stored id is looked up
		// again on every call.
		if (facebookId == null) {
			SharedPreferences prefs = getPreferences(context);
			facebookId = prefs.getString(idKey,null);
		}
		return facebookId;
	}
	
	/**
	 * 페이스북 이름을 가져온다.
	 * @param context
	 * @return
	 */
	public String getFacebookName(Context context) {
		// Same lazy load as getFacebookId.
		if (facebookName == null) {
			SharedPreferences prefs = getPreferences(context);
			facebookName = prefs.getString(nameKey,null);
		}
		return facebookName;
	}
	
	/**
	 * 페이스북 Email을 가져온다.
	 * @param context
	 * @return
	 */
	public String getFacebookEmail(Context context) {
		// Same lazy load as getFacebookId.
		if (facebookEmail == null) {
			SharedPreferences prefs = getPreferences(context);
			facebookEmail = prefs.getString(emailKey,null);
		}
		return facebookEmail;
	}
	
	/**
	 * 페이스북 Access Token을 가져온다.
	 * @return
	 */
	public String getAccessToken() {
		// Null when no app id is set.
		String accessToken = null;
		
		if (facebook != null) {
			accessToken = facebook.getAccessToken(); 
		}
		
		return accessToken;
	}
	
	/**
	 * Facebook 로그인 메소드
	 * @param context		: Context
	 * @param loadingDialog	: Loading Indicator
	 * @param callback		:  CNFacebookAsyncTaskCallback 인터페이스
	 * @return
	 */
	public boolean login(final Context context,final Dialog loadingDialog,final CNFacebookAsyncTaskCallback callback) {
		boolean result = false;
		// Cached profile and token are cleared before authorizing, so a cancelled or failed login
		// leaves no earlier account behind.
		cleanFacebookSharedInfo(context);

		if (facebook != null) {
			result = true;
			facebook.authorize2(context, new String[]{"publish_stream, user_photos, email"}, new CNFacebook.DialogListener() {
				@Override
				public void onComplete(Bundle values) {
					// After authorization a "me" request is started. If it cannot start, the
					// callback gets error code 6.
					boolean result = requestMeInfo(context,loadingDialog,callback);
					if (result == false && callback != null) {
						callback.onFacebookDataAsyncTaskRequestError(6);
					}
				}

				@Override
				public void onFacebookError(CNFacebookError e) {
					if (callback != null) {
						callback.onFacebookDataAsyncTaskRequestError(CNFacebookAsyncTask.ERROR_CODE_FAIL);
					}
				}

				@Override
				public void onError(CNDialogError e) {
					if (callback != null) {
						callback.onFacebookDataAsyncTaskRequestError(CNFacebookAsyncTask.ERROR_CODE_FAIL);
					}
				}

				@Override
				public void onCancel() {
					if (callback != null) {
						callback.onFacebookDataAsyncTaskCancelRequest();
					}
				}
			});
		}
		
		return result;
	}
	
	/**
	 * Facebook 로그아웃
	 * @param 	context		: Context
	 * @param 	loadingDialog	: Loading Indicator
	 * @param 	callback		:  CNFacebookAsyncTaskCallback 인터페이스
	 * @return
	 */
	public boolean requestLogout(Context context, Dialog loadingDialog, CNFacebookAsyncTaskCallback callback) {
		boolean result = false;
		
		if (facebook != null) {
			CNUtil.clearCookies(context);
			
			Bundle aParameters = new Bundle();
			// The request uses this method parameter and no graph path (null below).
			aParameters.putString("method", "auth.expireSession");
			
			CNFacebookAsyncTask cnFacebookAsyncTask = new CNFacebookAsyncTask(context,callback,loadingDialog,facebook, 2 , null, aParameters, "GET");
			cnFacebookAsyncTask.execute();
			
			// True only means the task was started; the outcome arrives through callback.
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Facebook 계정 유효한지 판단한다.(Me 정보 습득)
	 * @param 	context		: Context
	 * @param 	loadingDialog	: Loading Indicator
	 * @param 	callback		:  CNFacebookAsyncTaskCallback 인터페이스
	 * @return
	 */
	public boolean accountVerify(Context context,Dialog loadingDialog,CNFacebookAsyncTaskCallback callback) {
		// Same request as requestMeInfo; the outcome arrives through callback.
		return requestMeInfo(context,loadingDialog,callback);
	}
	
	/**
	 * Facebook Me Information 습득.
	 * @param 	context		: Context
	 * @param 	loadingDialog	: Loading Indicator
	 * @param 	callback		:  CNFacebookAsyncTaskCallback 인터페이스
	 * @return
	 */
	public boolean requestMeInfo(Context context,Dialog loadingDialog,CNFacebookAsyncTaskCallback callback) {
		boolean result = false;
		
		if (facebook != null) {
			// The result arrives through callback and is not stored here. setMeInfo turns a "me"
			// response into the cached profile.
			CNFacebookAsyncTask cnFacebookAsyncTask = new CNFacebookAsyncTask(context,callback,loadingDialog,facebook, "me", null, null);
			cnFacebookAsyncTask.execute();
			result = true;
		}
		
		return result;
	}
	
	/**
	 * 메시지 포스팅
	 * @param 	context		: Context
	 * @param 	loadingDialog	: Loading Indicator
	 * @param 	callback		:  CNFacebookAsyncTaskCallback 인터페이스
	 * @param 	message			:  메시지 
	 * @return
	 */
	public boolean requestPostingMessage(Context context,Dialog loadingDialog,CNFacebookAsyncTaskCallback callback,String message) {
		// All optional fields are null, so each is sent as an empty string.
		return requestPostingMessage(context,loadingDialog,callback,message,null,null,null,null);
	}
	
    /**
     * 사진,링크,메시지 포스팅
     * @param 	context		: Context
     * @param 	loadingDialog	: Loading Indicator
     * @param 	callback		:  CNFacebookAsyncTaskCallback 인터페이스
     * @param 	message			:  메시지 
     * @param 	linkeName		:  링크 제목
     * @param 	link			:  링크
     * @param 	description		:  메시지 설명
     * @param 	picture			 :  사진 링크
     * @return
     */
	public boolean requestPostingMessage(Context context,Dialog loadingDialog,CNFacebookAsyncTaskCallback callback,String message,String linkeName,String link,String description,String picture) {
		// caption is passed as null, so it is sent as an empty string.
		return requestPostingMessage(context,loadingDialog,callback,message,linkeName,null,link,description,picture);
	}
	
	/**
     * 사진,링크,메시지 포스팅
     * @param 	context		: Context
     * @param 	loadingDialog	: Loading Indicator
     * @param 	callback		:  CNFacebookAsyncTaskCallback 인터페이스
     * @param 	message			:  메시지 
     * @param 	linkeName		:  링크 제목
     * @param 	link			:  링크
     * @param 	caption			:  메시지 제목
     * @param 	description		:  메시지 설명
     * @param 	picture			:  사진 링크
     * @return
     */
	public boolean requestPostingMessage(Context context,Dialog loadingDialog,CNFacebookAsyncTaskCallback callback,String message,String linkeName,String caption,String link,String description,String picture) {
		boolean result = false;
		
		Bundle aParameters = new Bundle();
		
		// Every key is always sent. Null or empty values become "" instead of being left out, so
		// the request always has all six fields.
		if (message != null && message.length() > 0) {
			aParameters.putString("message", message);
		} else {
			aParameters.putString("message", "");
		}
		
		if (linkeName != null && linkeName.length() > 0) {
			aParameters.putString("name", linkeName);
		} else {
			aParameters.putString("name", "");
		}
		
		if (caption != null && caption.length() > 0) {
			aParameters.putString("caption", caption);
		} else {
			aParameters.putString("caption", "");
		}
		
		if (link != null && link.length() > 0) {
			aParameters.putString("link", link);
		} else {
			aParameters.putString("link", "");
		}
		
		if (description != null && description.length() > 0) {
			aParameters.putString("description", description);
		} else {
			aParameters.putString("description", "");
		}
		
		if (picture != null && picture.length() > 0) {
			aParameters.putString("picture", picture);
		} else {
			aParameters.putString("picture", "");
		}
		
		// Parameters are built even without a client; in that case nothing is sent and false is
		// returned.
		if (facebook != null) {
			CNFacebookAsyncTask cnFacebookAsyncTask = new CNFacebookAsyncTask(context,callback,loadingDialog,facebook, "me/feed", aParameters, "POST");
			cnFacebookAsyncTask.execute();
			result = true;
		}
		
		return result;
	}
	
	/**
	 * 저장된 Facebook 정보와 Access Token을 초기화한다.
	 */
	public void cleanFacebookSharedInfo(Context context) {
		// Clears the entire sharedPrefName file, not only the three profile keys.
		SharedPreferences prefs = getPreferences(context);
		
		Editor edit = prefs.edit();
		
		facebookId = null;
		facebookEmail = null;
		facebookName = null;
		
		edit.clear();
		edit.commit();
		
		if (facebook != null) {
			// Only the client's token is reset. The tokenPrefName setting is left as is.
			facebook.setAccessToken(null);
		}
	}
	
	/**
	 * Me 정보(JSON)를 파싱하여 User Profile을 저장한다.
	 * @param context
	 * @param facebookInfo
	 */
	public void setMeInfo(Context context,String facebookInfo) {
		JSONObject json_data = null;
		try {
			
			// Malformed JSON is only logged, and the stored profile stays unchanged.
			json_data = new JSONObject(facebookInfo);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (json_data != null) {
			
			// optString returns "" for a missing key, so a response without email stores an empty
			// email rather than null.
			String id = json_data.optString("id");
			String name = json_data.optString("name");
			String email = json_data.optString("email");
			
			setFacebookInfo(context, id, name, email);
		}
	}
	
	/**
	 * 이미지 경로를 가져온다.
	 * @param 	context		: Context
	 * @param 	imageType	: Large/Normal/Small/Square 4종
	 * @return Url Path
	 */
	public String getProfileImageUrl(Context context,String imageType) {
		String result = null;
		String facebookId = getFacebookId(context);
		// Returns null when no id is known. imageType is appended unchecked and is expected to be
		// a PROFILE_IMAGE_* value. For example, id 42 with PROFILE_IMAGE_LARGE ends in
		// "/42/picture?type=large".
		if (facebookId != null && facebookId.length() > 0) {
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append("http://graph.facebook.com/");
			sBuilder.append(facebookId);
			sBuilder.append("/picture?type=");
			sBuilder.append(imageType);
			
			result = sBuilder.toString();
		}
		
		return result;
	}
	
	/**
	 * Facebook 로그인 메소드
	 * @param context		: Context
	 * @param loadingDialog	: Loading Indicator
	 * @param callback		:  CNFacebookAsyncTaskCallback 인터페이스
	 * @param permissions	: 필요 권한들 예)  user_photos, email
	 * @return
	 */
	public boolean login(final Context context,final Dialog loadingDialog,final CNFacebookAsyncTaskCallback callback,String[] permissions) {
		boolean result = false;
		cleanFacebookSharedInfo(context);

		if (facebook != null) {
			// Same flow as the other login, except that the caller's permissions array goes to
			// authorize2 as given.
			facebook.authorize2(context, permissions, new CNFacebook.DialogListener() {
				@Override
				public void onComplete(Bundle values) {
					boolean result = requestMeInfo(context,loadingDialog,callback);
					if (result == false && callback != null) {
						callback.onFacebookDataAsyncTaskRequestError(6);
					}
				}

				@Override
				public void onFacebookError(CNFacebookError e) {
					if (callback != null) {
						callback.onFacebookDataAsyncTaskRequestError(CNFacebookAsyncTask.ERROR_CODE_FAIL);
					}
				}

				@Override
				public void onError(CNDialogError e) {
					if (callback != null) {
						callback.onFacebookDataAsyncTaskRequestError(CNFacebookAsyncTask.ERROR_CODE_FAIL);
					}
				}

				@Override
				public void onCancel() {
					if (callback != null) {
						callback.onFacebookDataAsyncTaskCancelRequest();
					}
				}
			});
		}
		
		return result;
	}

	/**
	 * Facebook Friends Information 습득.
	 * @param 	context		: Context
	 * @param 	loadingDialog	: Loading Indicator
	 * @param 	callback		:  CNFacebookAsyncTaskCallback 인터페이스
	 * @param 	bundle 		: 작업 매개변수
	 * @return
	 */
	public boolean requestFriends(Context context,Dialog loadingDialog,CNFacebookAsyncTaskCallback callback,Bundle bundle) {
		boolean result = false;
		
		if (facebook != null) {
			// bundle may be null and is passed to the task unchanged. The HTTP method is left
			// null.
			CNFacebookAsyncTask cnFacebookAsyncTask = new CNFacebookAsyncTask(context,callback,loadingDialog,facebook, "me/friends", bundle, null);
			cnFacebookAsyncTask.execute();
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Facebook 이벤트 정보 습득.
	 * @param 	context		: Context
	 * @param 	loadingDialog	: Loading Indicator
	 * @param 	callback		:  CNFacebookAsyncTaskCallback 인터페이스
	 * @return
	 */
	public boolean requestEvents(Context context,Dialog loadingDialog,CNFacebookAsyncTaskCallback callback) {
		boolean result = false;
		
		if (facebook != null) {
			CNFacebookAsyncTask cnFacebookAsyncTask = new CNFacebookAsyncTask(context,callback,loadingDialog,facebook, "me/events", null, null);
			cnFacebookAsyncTask.execute();
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Facebook 게임 스코어보드 불러오기.
	 * @param 	context		: Context
	 * @param 	loadingDialog	: Loading Indicator
	 * @param 	callback		:  CNFacebookAsyncTaskCallback 인터페이스
	 * @param 	bundle	:  요청 매개변수.
	 * @return
	 */
	public boolean requestScore(Context context,Dialog loadingDialog,CNFacebookAsyncTaskCallback callback,Bundle bundle) {
		boolean result = false;
		
		if (facebook != null) {
			// Read request; sendScore uses the same path with "POST".
			CNFacebookAsyncTask cnFacebookAsyncTask = new CNFacebookAsyncTask(context,callback,loadingDialog,facebook, "me/scores", bundle, null);
			cnFacebookAsyncTask.execute();
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Facebook 게임 스코어 전송.
	 * @param 	context		: Context
	 * @param 	loadingDialog	: Loading Indicator
	 * @param 	callback		:  CNFacebookAsyncTaskCallback 인터페이스
	 * @param 	bundle	:  요청 매개변수.
	 * @return
	 */
	public boolean sendScore(Context context,Dialog loadingDialog,CNFacebookAsyncTaskCallback callback,Bundle bundle) {
		boolean result = false;
		
		if (facebook != null) {
			// Same path as requestScore; "POST" makes it a write.
			CNFacebookAsyncTask cnFacebookAsyncTask = new CNFacebookAsyncTask(context,callback,loadingDialog,facebook, "me/scores", bundle, "POST");
			cnFacebookAsyncTask.execute();
			result = true;
		}
		
		return result;
	}
	
	/**
	 * 스코어와 사진,링크,메시지 전송
	 * @param 	context		: Context
	 * @param 	loadingDialog	: Loading Indicator
	 * @param 	callback		:  CNFacebookAsyncTaskCallback 인터페이스
	 * @param 	score			: 스코어 
	 * @param 	message			:  메시지 
	 * @param 	linkeName		:  링크 제목
	 * @param 	link			:  링크
	 * @param 	description		:  메시지 설명
	 * @param 	picture			 :  사진 링크
	 * @return
	 */
	public boolean requestSendScore(Context context,Dialog loadingDialog,CNFacebookAsyncTaskCallback callback,String score,String message,String linkeName,String link,String description,String picture) {
		boolean result = false;
		
		Bundle aParameters = new Bundle();
		
		// Same empty-string rule as requestPostingMessage. The score travels as a string, so a
		// score of 1500 is passed as "1500".
		if (score != null && score.length() > 0) {
			aParameters.putString("score", score);
		} else {
			aParameters.putString("score", "");
		}
		
		if (message != null && message.length() > 0) {
			aParameters.putString("message", message);
		} else {
			aParameters.putString("message", "");
		}
		
		if (linkeName != null && linkeName.length() > 0) {
			aParameters.putString("name", linkeName);
		} else {
			aParameters.putString("name", "");
		}
		
		if (link != null && link.length() > 0) {
			aParameters.putString("link", link);
		} else {
			aParameters.putString("link", "");
		}
		
		if (description != null && description.length() > 0) {
			aParameters.putString("description", description);
		} else {
			aParameters.putString("description", "");
		}
		
		if (picture != null && picture.length() > 0) {
			aParameters.putString("picture", picture);
		} else {
			aParameters.putString("picture", "");
		}
		
		if (facebook != null) {
			CNFacebookAsyncTask cnFacebookAsyncTask = new CNFacebookAsyncTask(context,callback,loadingDialog,facebook, "me/scores", aParameters, "POST");
			cnFacebookAsyncTask.execute();
			result = true;
		}
		
		return result;
	}
}
