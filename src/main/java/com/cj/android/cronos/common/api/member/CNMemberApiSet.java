package com.cj.android.cronos.common.api.member;

import com.cj.android.cronos.log.CNCronosLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 회원 API 사용을 위한 기초 정보를 정의한다.
 * 
 */
public class CNMemberApiSet {

	protected boolean mIsLive = true;	// 운영/개발 서버 여부

	protected final String DOMAIN_MEMBER_LIVE 	= "https://member.example"; // 운영 서버
	protected final String DOMAIN_MEMBER_DEV 	= "https://member.example"; // 개발 서버
	protected final String URL_MEMBER_API 		= "/api/member_api.asp"; // 회원 API URI
	
	/**
	 * 현재 운영 서버를 사용하는지 여부를 리턴한다.
	 * @return
	 */
	public boolean isLive() {
		return mIsLive;
	}

	/**
	 * 운영 서버 사용 여부를 설정한다.
	 */
	public void setIsLive(boolean isLive) {
		mIsLive = isLive;
	}
	
	/**
	 * URL을 인코딩한다.
	 * @param url
	 * @return
	 */
	protected String encodeUrl(String url) {
		try {
			url = URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			if(CNCronosLog.isErrorLevel()) CNCronosLog.e("CNApiSet", e);
		}
		return url;
	}
	
	/**
	 * 해당 회원 URL의 기본 URL 주소를 리턴한다.
	 * @param url
	 * @param sBuilder
	 * @return
	 */
	public boolean getBaseMemberUrl(String url, StringBuilder sBuilder) {
		if(sBuilder != null) {
			if(mIsLive) {
				sBuilder.append(DOMAIN_MEMBER_LIVE);
			} else {
				sBuilder.append(DOMAIN_MEMBER_DEV);
			}
			
			sBuilder.append(url);
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * 해당 회원의 기본 URL 주소를 리턴한다.
	 * @param url
	 * @return
	 */
	public StringBuilder getBaseMemberUrl(String url) {
		StringBuilder sBuilder = new StringBuilder();
		
		getBaseMemberUrl(url, sBuilder);

		return sBuilder;
	}

}
