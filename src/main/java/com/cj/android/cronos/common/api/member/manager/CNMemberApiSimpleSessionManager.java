package com.cj.android.cronos.common.api.member.manager;

import android.content.Context;

/**
 * 간소화된 회원 API 세션 관리자
 * 
 *
 */
public class CNMemberApiSimpleSessionManager {
	
	private static volatile CNMemberApiSimpleSessionManager instance = null;

	/**
	 * 생성자
	 */
	private CNMemberApiSimpleSessionManager() {
		
	}
	
	/**
	 * CNMemberApiSimpleSessionManager 객체를 가져온다.
	 * @return
	 */
	public static CNMemberApiSimpleSessionManager getInstance() {
		if(instance == null) {
			synchronized (CNMemberApiSimpleSessionManager.class) {
				if(instance == null) {
					instance = new CNMemberApiSimpleSessionManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * CNMemberApiSimpleSessionManager 객체를 제거한다.
	 */
	public static void purgeInstance() {
		instance = null;
	}
	
	/**
	 * 세션 정보를 업데이트 한다.
	 * @param context
	 * @param sessionKey
	 * @param token
	 */
	public void update(Context context, String sessionKey, String token) {
		CNMemberApiPrefManager manager = CNMemberApiPrefManager.getInstance();
		manager.setSessionId(context, sessionKey);
		manager.setUserToken(context, token);
	}

	/**
	 * 세션 정보를 모두 제거한다.
	 * @param context
	 */
	public void clear(Context context) {
		CNMemberApiPrefManager manager = CNMemberApiPrefManager.getInstance();
		manager.clearSession(context);
	}
	
	/**
	 * 로그인 여부를 리턴한다.
	 * @param context
	 * @return
	 */
	public boolean isLoggedIn(Context context) {
		CNMemberApiPrefManager manager = CNMemberApiPrefManager.getInstance();
		return manager.getSessionId(context) != null && manager.getUserToken(context) != null;
	}
	
	/**
	 * API 세션 값을 리턴한다.
	 * @param context
	 * @return
	 */
	public String getApiSessionKey(Context context) {
		CNMemberApiPrefManager manager = CNMemberApiPrefManager.getInstance();
		return new StringBuilder(String.valueOf(manager.getSessionId(context))).append("; ")
				.append(manager.getUserToken(context)).toString(); 
	}

}
