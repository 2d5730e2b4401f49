package com.cj.android.cronos.common.api.member;

/**
 * 회원 API 관련 상수를 정의한다.
 */
public class CNMemberApiConstants {
	/* 계정별 타입 */
	public final static String MEMBER_API_TYPE_FACEBOOK 		= "facebook"; // 페이스북 계정 타입
	public final static String MEMBER_API_TYPE_TWITTER			= "twitter"; // 트위터 계정 타입
	public final static String MEMBER_API_TYPE_MNET				= "mnet"; // 자사 계정 타입
	public final static String MEMBER_API_TYPE_MNET_GLOBAL  	= "gmnet"; // 글로벌 자사 계정 타입
	
	/* 회원 API 호출 메소드 */
	public final static String MEMBER_API_METHOD_FACEBOOK 	= "facebook"; // 페이스북 회원 로그인
	public final static String MEMBER_API_METHOD_TWITTER  	= "twitter"; // 트위터 계정 로그인
	public final static String MEMBER_API_METHOD_MNET 		= "mnet"; // 자사 계정 로그인
	public final static String MEMBER_API_METHOD_MNET_GLOBAL= "gmnet"; // 글로벌 계정 로그인
	public final static String MEMBER_API_METHOD_LOGOUT 	= "logout"; // 로그아웃
	public final static String MEMBER_API_METHOD_AGREEMENT 	= "agree"; // 회원 약관 동의요청
	
	/* 회원 API 호출 모드 */
	public final static String MEMBER_API_MODE_MNET 				= "A01_L03"; // 자사 계정
	public final static String MEMBER_API_MODE_MNET_OPTIMUS_Q 		= "A02_L03"; // 자사 계정
	public final static String MEMBER_API_MODE_MNET_LGU_VER1 		= "A03_L03"; // 자사 계정
	public final static String MEMBER_API_MODE_GLOBAL_MNET 			= "A19_L03"; // 글로벌 자사 계정
	
}
