/*
 * Builds the full GET URLs for the member API's sign-in, sign-out and agreement calls. Each
 * builder writes a JSON object by hand, takes the live or dev domain plus URL_MEMBER_API from the
 * inherited getBaseMemberUrl, then appends "?method=" and "&params=" carrying the URL-encoded
 * JSON. The class holds one shared instance, so a setIsLive call made through getInstance changes
 * the domain used by every later URL until purgeInstance drops that instance.
 */
package com.cj.android.cronos.common.api.member;

import java.util.HashMap;

/**
 * 회원 API 사용을 위한 각 API 별 상세 정보를 정의한다.
 */
public class CNMemberApiSetEx extends CNMemberApiSet {

	protected static volatile CNMemberApiSetEx sApiSetEx = null;	// 회원 API 기초 정보를 정의한 ApiSet 확장 객체
	protected HashMap<String, String> mHeaderMap = null;
	
	/**
	 * 생성자
	 */
	protected CNMemberApiSetEx() {
		
	}
	
	/**
	 * 확장 API 객체를 리턴한다.
	 * @return
	 */
	public static CNMemberApiSetEx getInstance() {
		// Double-checked locking: the unsynchronized first check skips the lock once the instance
		// exists. The field is volatile, so this read cannot see a half-built object.
		if(sApiSetEx == null) {
			synchronized (CNMemberApiSetEx.class) {
				if(sApiSetEx == null) {
					sApiSetEx = new CNMemberApiSetEx();
				}
			}
		}
		return sApiSetEx;	
	}

	/**
	 * 확장 API 객체를 제거한다.
	 */
	public static void purgeInstance() {
		// The next getInstance call builds a fresh object, so mIsLive goes back to its default of
		// true.
		sApiSetEx = null;
	}
	
	/**
	 * 글로벌 자사 계정 정보 검증 API URL을 생성한다.
	 * @param mode
	 * @param id
	 * @param password
	 * @return
	 */
	public String getGlobalMnetSignInUrl(String mode, String id, String password) {
		
		StringBuilder paramBuilder = new StringBuilder();
		
		paramBuilder.append("{");
		// User-supplied strings pass through escapeJson before they are spliced between quotes.
		// Without it, an id such as a"b would end the JSON string early.
		paramBuilder.append("\"type\":\"").append(CNMemberApiConstants.MEMBER_API_TYPE_MNET_GLOBAL).append("\",");
		paramBuilder.append("\"mode\":\"").append(escapeJson(mode)).append("\",");
		paramBuilder.append("\"id\":\"").append(escapeJson(id)).append("\",");
		// The key set is the same in every sign-in builder, and fields a builder has no value for
		// are sent as empty strings rather than left out.
		paramBuilder.append("\"email\":\"").append("").append("\",");
		paramBuilder.append("\"name\":\"").append("").append("\",");
		// The password is never placed in the JSON as given. Only the outputs of
		// CNMemberApiUtil.toSHA256 and toMD5 go into pw and pw_md5.
		paramBuilder.append("\"pw\":\"").append(CNMemberApiUtil.toSHA256(password)).append("\",");
		paramBuilder.append("\"pw_md5\":\"").append(CNMemberApiUtil.toMD5(password)).append("\",");
		paramBuilder.append("\"gender\":\"").append("").append("\",");
		paramBuilder.append("\"pfileurl\":\"").append("").append("\",");
		paramBuilder.append("\"ipaddr\":\"").append("").append("\"");
		paramBuilder.append("}");
		
		StringBuilder sBuilder = new StringBuilder();
		// The boolean result is ignored because the builder passed in is never null, so the domain
		// and path are always appended.
		super.getBaseMemberUrl(URL_MEMBER_API, sBuilder);
		sBuilder.append("?method=").append(CNMemberApiConstants.MEMBER_API_METHOD_MNET_GLOBAL);
		// The JSON must be percent-encoded to sit in one query parameter, or its quotes and braces
		// would clash with the query syntax. For example, {"session":"abc"} becomes
		// %7B%22session%22%3A%22abc%22%7D. If encoding throws, encodeUrl logs the error and
		// returns the raw text.
		sBuilder.append("&params=").append(super.encodeUrl(paramBuilder.toString()));

		return sBuilder.toString();
	}
	
	/**
	 * 자사 계정 정보 검증 API URL을 생성한다.
	 * @param mode
	 * @param id
	 * @param password
	 * @return
	 */
	public String getMnetSignInUrl(String mode, String id, String password) {
		
		StringBuilder paramBuilder = new StringBuilder();
		
		paramBuilder.append("{");
		paramBuilder.append("\"type\":\"").append(CNMemberApiConstants.MEMBER_API_TYPE_MNET).append("\",");
		paramBuilder.append("\"mode\":\"").append(escapeJson(mode)).append("\",");
		paramBuilder.append("\"id\":\"").append(escapeJson(id)).append("\",");
		paramBuilder.append("\"email\":\"").append("").append("\",");
		paramBuilder.append("\"name\":\"").append("").append("\",");
		paramBuilder.append("\"pw\":\"").append(CNMemberApiUtil.toSHA256(password)).append("\",");
		paramBuilder.append("\"pw_md5\":\"").append(CNMemberApiUtil.toMD5(password)).append("\",");
		paramBuilder.append("\"gender\":\"").append("").append("\",");
		paramBuilder.append("\"pfileurl\":\"").append("").append("\",");
		paramBuilder.append("\"ipaddr\":\"").append("").append("\"");
		paramBuilder.append("}");
		
		StringBuilder sBuilder = new StringBuilder();
		super.getBaseMemberUrl(URL_MEMBER_API, sBuilder);
		sBuilder.append("?method=").append(CNMemberApiConstants.MEMBER_API_METHOD_MNET);
		sBuilder.append("&params=").append(super.encodeUrl(paramBuilder.toString()));
		
		return sBuilder.toString();
	}
	
	/**
	 * 페이스북 계정 정보 검증 API URL을 생성한다.
	 * @param mode
	 * @param id
	 * @param email
	 * @param name
	 * @param profileImageUrl
	 * @return
	 */
	public String getFacebookSignInUrl(String mode, String id, String email, String name, String profileImageUrl) {
		
		StringBuilder paramBuilder = new StringBuilder();
		
		paramBuilder.append("{");
		paramBuilder.append("\"type\":\"").append(CNMemberApiConstants.MEMBER_API_TYPE_FACEBOOK).append("\",");
		paramBuilder.append("\"mode\":\"").append(mode).append("\",");
		paramBuilder.append("\"id\":\"").append(id).append("\",");
		// A null email, name or image URL becomes an empty string, so the key is still present
		// with an empty value.
		paramBuilder.append("\"email\":\"").append(email == null ? "" : escapeJson(email)).append("\",");
		paramBuilder.append("\"name\":\"").append(name == null ? "" : escapeJson(name)).append("\",");
		paramBuilder.append("\"pw\":\"").append("").append("\",");
		paramBuilder.append("\"pw_md5\":\"").append("").append("\",");
		paramBuilder.append("\"gender\":\"").append("").append("\",");
		paramBuilder.append("\"pfileurl\":\"").append(profileImageUrl == null ? "" : escapeJson(profileImageUrl)).append("\",");
		paramBuilder.append("\"ipaddr\":\"").append("").append("\"");
		paramBuilder.append("}");
		
		StringBuilder sBuilder = new StringBuilder();
		super.getBaseMemberUrl(URL_MEMBER_API, sBuilder);
		sBuilder.append("?method=").append(CNMemberApiConstants.MEMBER_API_METHOD_FACEBOOK);
		sBuilder.append("&params=").append(super.encodeUrl(paramBuilder.toString()));
		
		return sBuilder.toString();
	}
	
	/**
	 * 트위터 계정 정보 검증 API URL을 생성한다.
	 * @param mode
	 * @param id
	 * @param name
	 * @param profileImageUrl
	 * @return
	 */
	public String getTwitterSignInUrl(String mode, String id, String name, String profileImageUrl) {
		
		StringBuilder paramBuilder = new StringBuilder();
		
		paramBuilder.append("{");
		paramBuilder.append("\"type\":\"").append(CNMemberApiConstants.MEMBER_API_TYPE_TWITTER).append("\",");
		paramBuilder.append("\"mode\":\"").append(mode).append("\",");
		paramBuilder.append("\"id\":\"").append(id).append("\",");
		// Twitter supplies no email, so the value is made from the type prefix and the id. An id
		// of 123 gives twitter123.
		paramBuilder.append("\"email\":\"").append(CNMemberApiConstants.MEMBER_API_TYPE_TWITTER).append(id).append("\",");
		paramBuilder.append("\"name\":\"").append(name == null ? "" : escapeJson(name)).append("\",");
		paramBuilder.append("\"pw\":\"").append("").append("\",");
		paramBuilder.append("\"pw_md5\":\"").append("").append("\",");
		paramBuilder.append("\"gender\":\"").append("").append("\",");
		paramBuilder.append("\"pfileurl\":\"").append(profileImageUrl == null ? "" : escapeJson(profileImageUrl)).append("\",");
		paramBuilder.append("\"ipaddr\":\"").append("").append("\"");
		paramBuilder.append("}");
		
		StringBuilder sBuilder = new StringBuilder();
		super.getBaseMemberUrl(URL_MEMBER_API, sBuilder);
		sBuilder.append("?method=").append(CNMemberApiConstants.MEMBER_API_METHOD_TWITTER);
		sBuilder.append("&params=").append(super.encodeUrl(paramBuilder.toString()));
		
		return sBuilder.toString();
	}
	
	/**
	 * 세션 키 무효화 API URL을 생성한다.
	 * @param session
	 * @return
	 */
	public String getSignOutUrl(String session) {
		
		StringBuilder paramBuilder = new StringBuilder();
		
		paramBuilder.append("{");
		// The session value goes into the JSON as given, with no escaping.
		paramBuilder.append("\"session\":\"").append(session).append("\"");
		paramBuilder.append("}");

		StringBuilder sBuilder = new StringBuilder();
		super.getBaseMemberUrl(URL_MEMBER_API, sBuilder);
		sBuilder.append("?method=").append(CNMemberApiConstants.MEMBER_API_METHOD_LOGOUT);
		sBuilder.append("&params=").append(super.encodeUrl(paramBuilder.toString()));
		
		return sBuilder.toString();
	}
	
	/**
	 * 계정정보 약관 동의 확인 API URL을 생성한다.
	 * @param mcode
	 * @return
	 */
	public String getSignInAgreementUrl(String mcode) {

		StringBuilder paramBuilder = new StringBuilder();
		
		paramBuilder.append("{");
		// The agreement call carries only mcode, with no type or mode fields.
		paramBuilder.append("\"mcode\":\"").append(mcode).append("\"");
		paramBuilder.append("}");
		
		StringBuilder sBuilder = new StringBuilder();
		super.getBaseMemberUrl(URL_MEMBER_API, sBuilder);
		sBuilder.append("?method=").append(CNMemberApiConstants.MEMBER_API_METHOD_AGREEMENT);
		sBuilder.append("&params=").append(super.encodeUrl(paramBuilder.toString()));
		
		return sBuilder.toString();
	}

	/**
	 * JSON 문자열 값으로 사용할 수 있도록 특수 문자를 이스케이프한다.
	 * @param value
	 * @return
	 */
	private static String escapeJson(String value) {
		// A null input returns null, so the caller's append decides what is written; the Facebook
		// and Twitter builders check for null first and substitute an empty string.
		if(value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for(int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Quotes and backslashes get a leading backslash, so a\b becomes a\\b.
			if(c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if(c < 0x20) {
				sb.append("\\u00").append(Character.forDigit(c >> 4, 16)).append(Character.forDigit(c & 0xF, 16));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
