package com.ralnomex.android.leviplayer.api.content;

import com.ralnomex.android.leviplayer.common.LeviPlayerLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class ContentApiSet {
	protected final String DOMAIN_API_LIVE = "http://vod.content.example";
	protected final String DOMAIN_API_DEV = "http://vod.content.example";

	// VOD Action URL
	protected final String URL_VOD_URL = "/rss/jsonVodView";
	protected final String URL_INME_VOD_URL = "/rss/inmeVodView";
	protected final String URL_VOD_LIST_URL = "/rss/jsonVodList";

	// http headers
	private HashMap<String, String> httpHeaders = null;

	// 라이브 서버 도메인 사용 여부
	protected boolean mIsLive = true;

	/**
	 * 라이브 서버 도메인을 사용할지 여부 반환
	 * 
	 * @return 라이브 서버 도메인을 사용하면 true, 개발 서버 도메인을 사용하면 false
	 */
	public boolean isLive() {
		return mIsLive;
	}

	/**
	 * 라이브 서버 도메인을 사용할지 여부 설정
	 * 
	 * @param isLive 라이브 서버 도메인을 사용하려면 true, 개발 서버 도메인을 사용하려면 false
	 */
	public void setIsLive(boolean isLive) {
		mIsLive = isLive;
	}

	/**
	 * url 인코딩의 처리
	 * 
	 * @param url 입력url
	 * @return encoding된 url
	 */
	public String encodeUrl(String url) {
		try {
			url = URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			if (LeviPlayerLog.isErrorLevel()) {
				LeviPlayerLog.e("CNApiSet", e);
			}
		}
		return url;
	}

	/**
	 * 도메인 URL을 만들어주는 펑션
	 * 
	 * @param url
	 * @param outUrl
	 * @return
	 */
	public boolean getBaseUrl(String url, StringBuilder outUrl) {
		boolean isSuccess = false;
		if (outUrl != null) {
			if (mIsLive) {
				outUrl.append(DOMAIN_API_LIVE);
			} else {
				outUrl.append(DOMAIN_API_DEV);
			}
			outUrl.append(url);
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * 도메인 URL을 만들어 주는 펑션
	 * 
	 * @param url
	 * @return
	 */
	public StringBuilder getBaseUrl(String url) {
		StringBuilder strBuilder = new StringBuilder();
		getBaseUrl(url, strBuilder);
		return strBuilder;
	}

	/**
	 * String으로 도메인 URL을 만들어주는 펑션
	 * 
	 * @param url
	 * @return
	 */
	public String getUrl(String url) {
		StringBuilder buildUrl = getBaseUrl(url);
		return buildUrl.toString();
	}

	/**
	 * String 값이 유효한지 확인하는 펑션
	 * 
	 * @param inStr 체크할 String
	 * @return 유효하면 true
	 */
	public boolean isValidString(String inStr) {
		boolean result = false;

		if (inStr != null && inStr.length() > 0) {
			result = true;
		}

		return result;
	}

	public void clearHttpHeader() {
		if (httpHeaders != null) {
			httpHeaders.clear();
		}
	}

	// http 헤더를 추가
	public void addHttpHeader(String key, String value) {
		if (httpHeaders == null) {
			httpHeaders = new HashMap<>();
		}

		httpHeaders.put(key, value);
	}

	// http 헤더 반환
	public HashMap<String, String> getHttpHeader() {
		return httpHeaders;
	}

	public HashMap<String, String> getHttpRefererHeader(String packageName) {
		addHttpHeader("Referer", packageName);
		return httpHeaders;
	}

	public HashMap<String, String> getHttpInmeHeader(String jsonData) {
		addHttpHeader("inmeHeader", jsonData);
		return httpHeaders;
	}
}
