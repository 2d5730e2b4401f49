package com.cj.android.cronos.common.api.member.manager;

import android.content.Context;

import com.cj.android.cronos.common.api.member.CNMemberApiUtil;
import com.fenretra.core.crypto.HOYA;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 회원 API 세션을 관리하는 클래스
 *
 */
public class CNMemberApiSessionManager {

	private static volatile CNMemberApiSessionManager instance = null;
	private HashMap<String, String> userInfo = null;

	/**
	 * 생성자
	 */
	private CNMemberApiSessionManager() {
		
	}
	
	/**
	 * CNMemberApiSessionManager 객체를 가져온다.
	 * @return
	 */
	public static CNMemberApiSessionManager getInstance() {
		if(instance == null) {
			synchronized (CNMemberApiSessionManager.class) {
				if(instance == null) {
					instance = new CNMemberApiSessionManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * CNMemberApiSessionManager 객체를 제거한다.
	 */
	public static void purgeInstance() {
		instance = null;
	}
	
	/**
	 * 세션 정보를 초기화 한다.
	 * @param context
	 */
	public void init(Context context) {
		parseToken(CNMemberApiPrefManager.getInstance().getUserToken(context));
	}
	
	/**
	 * 약관 동의여부를 설정한다.
	 * @param context
	 * @param isAgreed
	 */
	public void updateAgreement(Context context, boolean isAgreed) {
		if(userInfo != null && userInfo.size() > 0) {
			
			userInfo.put("agreeyn", isAgreed ? "Y" : "N");
			
			CNMemberApiPrefManager manager = CNMemberApiPrefManager.getInstance();
			manager.setUserToken(context, buildToken());
		}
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
		
		parseToken(token);
	}

	/**
	 * 세션 정보를 모두 제거한다.
	 * @param context
	 */
	public void clear(Context context) {
		CNMemberApiPrefManager manager = CNMemberApiPrefManager.getInstance();
		manager.clearSession(context);
		
		if(userInfo != null) {
			userInfo.clear();
		}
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
		return new StringBuilder(String.valueOf(manager.getSessionId(context))).append("; ").append(manager.getUserToken(context)).toString(); 
	}
	
	/**
	 * 해당 키의 유저 정보를 리턴한다.
	 * @param key
	 * @return
	 */
	public String getUserInfo(String key) {
		return userInfo != null ? userInfo.get(key) : null;
	}
	
	/**
	 * 유저 이름을 리턴한다.
	 * @return
	 */
	public String getUserName() {
		return getUserInfo("name");
	}
	
	/**
	 * 유저 ID를 리턴한다.
	 * @return
	 */
	public String getUserId() {
		return getUserInfo("id");
	}
	
	/**
	 * 유저 이메일을 리턴한다.
	 * @return
	 */
	public String getUserEmail() {
		return getUserInfo("email");
	}
	
	/**
	 * 유저 계정 타입을 리턴한다.
	 * @return
	 */
	public String getLoginType() {
		return getUserInfo("type");
	}
	
	/**
	 * 자사 계정 코드를 리턴한다.
	 * @return
	 */
	public String getMCode() {
		return getUserInfo("mcode");
	}  
	
	/**
	 * 글로벌 자사 계정 코드를 리턴한다.
	 * @return
	 */
	public String getGMCode() {
		return getUserInfo("gmcode");
	}  
	
	/**
	 * 유저 성별을 리턴한다.
	 * @return
	 */
	public String getGender() {
		return getUserInfo("gender");
	}

	/**
	 * 유저 지역을 리턴한다.
	 * @return
	 */
	public String getLocation() {
		return getUserInfo("location");
	}
	
	/**
	 * 유저 이미지 URL를 리턴한다.
	 * @return
	 */
	public String getUserImage() {
		return getUserInfo("image");
	}  
	
	/**
	 * 약관 동의여부를 리턴한다.
	 * @return
	 */
	public boolean isAgreementAgreed() {
		return "Y".equals(getUserInfo("agreeyn"));
	}
	
	/**
	 * 인증 토큰을 파싱한다.
	 * @param userToken
	 */
	private void parseToken(String userToken) {
		if(userToken != null && userToken.length() > 32) {
			String hash = userToken.substring(0, 32).toLowerCase();
			String realHash = CNMemberApiUtil.toMD5(userToken.substring(32)).toLowerCase();
			if(hash.equals(realHash)) {
				String decryptStr = HOYA.decode(userToken.substring(32));
				if(decryptStr != null) {
					if(userInfo == null) {
						userInfo = new HashMap<String, String>();
					} else {
						userInfo.clear();
					}
					
					String[] attrArray = decryptStr.split("\n");
					int length = attrArray.length;
					for(int i = 0; i < length; i++) {
						String innerStr = attrArray[i].trim();
						int point = innerStr.indexOf('=');
						if(point > 0) {
							userInfo.put(innerStr.substring(0, point).trim(), innerStr.substring(point + 1).trim());
						}
					}
				}
			}
		}
	}
	
	/**
	 * 유저 정보를 기반으로 토큰을 생성한다.
	 */
	private String buildToken() {
		String token = String.valueOf(System.currentTimeMillis());
		Iterator<String> iterator = userInfo.keySet().iterator();
		while(iterator.hasNext()) {
			String key = iterator.next();
			if(key != null) {
				token = new StringBuilder(token).append("\n").append(key).append("=").append(userInfo.get(key)).toString();
			}
		}
		
		token = HOYA.encode(token);
		return new StringBuilder(CNMemberApiUtil.toMD5(token).toLowerCase()).append(token).toString();
	}

}
