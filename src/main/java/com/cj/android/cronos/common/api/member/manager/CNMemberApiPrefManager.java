package com.cj.android.cronos.common.api.member.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 회원 API와 관련된 항목을 설정 정보에 저장 및 얻어오기 위한 관리자 클래스.
 *
 */
public class CNMemberApiPrefManager {
	
	private static volatile CNMemberApiPrefManager instance = null;
	
	private final String prefName 					= "cronos_member_session"; // 설정 정보 이름
	private final String sessionIdKey 				= "session_id"; // 세션 ID 키 값
	private final String tokenKey 					= "token"; // 토큰 키 값
	
	private boolean sessionIdLoaded 				= false;
	private boolean tokenLoaded 					= false;
	
	private String sessionId 						= null; // 세션 ID
	private String userToken 						= null; // 사용자 인증 토큰

	/**
	 * 생성자
	 */
	private CNMemberApiPrefManager() {
		
	}
	
	/**
	 * CNMemberApiPrefManager 객체를 가져온다.
	 * @return
	 */
	public static CNMemberApiPrefManager getInstance() {
		if(instance == null) {
			synchronized (CNMemberApiPrefManager.class) {
				if(instance == null) {
					instance = new CNMemberApiPrefManager();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * CNMemberApiPrefManager 객체를 제거한다.
	 */
	public static void purgeInstance() {
		instance = null;
	}
	
	/**
	 * 설정 정보를 가져온다.
	 * @param context
	 * @param prefName
	 * @return
	 */
	public SharedPreferences getPreference(Context context, String prefName) {
		if(context != null && prefName != null && prefName.length() > 0) {
			return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		}
		
		return null;
	}
	
	/**
	 * 설정 정보를 제거한다.
	 * @param context
	 * @param prefName
	 * @param valueName
	 */
	public void clearPref(Context context, String prefName, String valueName) {
		SharedPreferences preference = getPreference(context, prefName);
		if(preference != null) {
			SharedPreferences.Editor editor = preference.edit();
			editor.remove(valueName);
			editor.commit();
		}
	}
	
	/**
	 * 설정 정보에서 String 형태의 값을 가져온다.
	 * @param context
	 * @param prefName
	 * @param valueName
	 * @param defValue
	 * @return
	 */
	public String getPrefString(Context context, String prefName, String valueName, String defValue) {
		SharedPreferences preference = getPreference(context, prefName);
		if(preference != null) {
			return preference.getString(valueName, defValue);
		}
		return defValue;
	}
	
	/**
	 * 설정 정보에 값을 설정한다. String 형태로 저장된다.
	 * @param context
	 * @param prefName
	 * @param valueName
	 * @param value
	 */
	public void putPrefString(Context context, String prefName, String valueName, String value) {
		SharedPreferences preference = getPreference(context, prefName);
		if(preference != null) {
			SharedPreferences.Editor editor = preference.edit();
			editor.putString(valueName, value);
			editor.commit();
		}
	}
	
	/**
	 * 설정 정보에서 int 형태의 값을 가져온다.
	 * @param context
	 * @param prefName
	 * @param valueName
	 * @param defValue
	 * @return
	 */
	public int getPrefInt(Context context, String prefName, String valueName, int defValue) {
		SharedPreferences preference = getPreference(context, prefName);
		if(preference != null) {
			return preference.getInt(valueName, defValue);
		}
		return defValue;
	}
	
	/**
	 * 설정 정보에 값을 설정한다. int 형태로 저장된다.
	 * @param context
	 * @param prefName
	 * @param valueName
	 * @param value
	 */
	public void putPrefInt(Context context, String prefName, String valueName, int value) {
		SharedPreferences preference = getPreference(context, prefName);
		if(preference != null) {
			SharedPreferences.Editor editor = preference.edit();
			editor.putInt(valueName, value);
			editor.commit();
		}
	}
	
	/**
	 * 세션 ID를 가져온다.
	 * @param context
	 * @return
	 */
	public String getSessionId(Context context) {
		if(!sessionIdLoaded) {
			sessionIdLoaded = true;
			
			sessionId = getPrefString(context, prefName, sessionIdKey, null);
		}

		return sessionId;
	}
	
	/**
	 * 세션 ID를 설정한다.
	 * @param context
	 * @param sessionId
	 * @return
	 */
	public boolean setSessionId(Context context, String sessionId) {
		if(sessionId != null && sessionId.length() > 0) {
			sessionIdLoaded = true;
			this.sessionId = sessionId;
			
			putPrefString(context, prefName, sessionIdKey, sessionId);
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * 사용자 인증 토큰을 가져온다.
	 * @param context
	 * @return
	 */
	public String getUserToken(Context context) {
		if(!tokenLoaded) {
			tokenLoaded = true;
			
			userToken = getPrefString(context, prefName, tokenKey, null);
		}

		return userToken;
	}
	
	/**
	 * 사용자 인증 토큰을 설정한다.
	 * @param context
	 * @param userToken
	 * @return
	 */
	public boolean setUserToken(Context context, String userToken) {
		if(userToken != null && userToken.length() > 0) {
			tokenLoaded = true;
			
			this.userToken = userToken;
			
			putPrefString(context, prefName, tokenKey, this.userToken);
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * 인증 관련 정보를 모두 지운다.
	 * @param context
	 */
	public void clearSession(Context context) {
		sessionId = null;
		userToken = null;
		
		clearPref(context, prefName, sessionIdKey);
		clearPref(context, prefName, tokenKey);
	}

}
