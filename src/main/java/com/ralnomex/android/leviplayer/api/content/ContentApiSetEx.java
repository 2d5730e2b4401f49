package com.ralnomex.android.leviplayer.api.content;

import com.ralnomex.android.leviplayer.common.LeviPlayerLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ContentApiSetEx extends ContentApiSet {
	protected static volatile ContentApiSetEx sApiSetEx = null;

	// Singleton 지원
	// 생성자는 내부 접근이 가능해야함
	protected ContentApiSetEx() {
	}

	// getInstance는 public으로 노출
	public static ContentApiSetEx getInstance() {
		if (sApiSetEx == null) {
			// thread safe하게 처리
			synchronized (ContentApiSetEx.class) {
				if (sApiSetEx == null) {
					sApiSetEx = new ContentApiSetEx();
				}
			}
		}

		return sApiSetEx;
	}

	public static void purgeInstance() {
		sApiSetEx = null;
	}

	/**
	 * VOD URL 요청 URL을 받는다.
	 * 
	 * @return URL
	 */
	public String getVodUrl() {
		return super.getUrl(URL_VOD_URL);
	}

	/**
	 * VOD URL 요청을 위한 파라메터 생성
	 * 
	 * @param platform cdata 생성에 쓰는 키
	 * @param cmsId 채널 정보
	 * @param cmsSubId 편성 정보
	 * @param vodId VodCD
	 * @param sessionKey 세션키
	 * @return 파라메터 문자열
	 */
	public String getVodUrlParameters(String platform, String cmsId,
									  int cmsSubId, int vodId, String sessionKey) {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("cdata=").append(ApiCDataCreator.createCDataCode(platform));
		strBuilder.append("&mobiletype=android");
		strBuilder.append("&cmsid=").append(cmsId != null ? encodeUrl(cmsId) : cmsId);
		strBuilder.append("&cmssubid=").append(cmsSubId);
		strBuilder.append("&vodid=").append(vodId);
		strBuilder.append("&tracking=N");

		if (sessionKey != null && sessionKey.length() > 0) {
			strBuilder.append("&sessionkey=").append(encodeUrl(sessionKey));
		}

		return strBuilder.toString();
	}

	/**
	 * INME VOD URL 요청 URL을 받는다.
	 *
	 * @return URL
	 */
	public String getInmeVodUrl() {
		return super.getUrl(URL_INME_VOD_URL);
	}

	/**
	 * INME VOD URL 요청을 위한 파라메터 생성
	 *
	 * @param cmsId 채널 정보
	 * @param cmsSubId 편성 정보
	 * @param vodId VodCD
	 * @param sessionKey 인증 키 (auth_key)
	 * @return 파라메터 문자열
	 */
	public String getInmeVodUrlParameters(String cmsId, int cmsSubId, int vodId, String sessionKey) {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("cmsid=").append(cmsId != null ? encodeUrl(cmsId) : cmsId);
		strBuilder.append("&cmssubid=").append(cmsSubId);
		strBuilder.append("&vodid=").append(vodId);
		strBuilder.append("&tracking=N");

		if (sessionKey != null && sessionKey.length() > 0) {
			try {
				strBuilder.append("&auth_key=").append(URLEncoder.encode(sessionKey, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				if (LeviPlayerLog.isErrorLevel()) {
					LeviPlayerLog.e(getClass().getName(), "Exception", e);
				}
			}
		}

		return strBuilder.toString();
	}

	/**
	 * VOD LIST URL을 받는다.
	 * 
	 * @return URL
	 */
	public String getVodListUrl() {
		return super.getUrl(URL_VOD_LIST_URL);
	}

	/**
	 * VOD LIST URL 요청을 위한 파라메터 생성
	 * 
	 * @param platform cdata 생성에 쓰는 키
	 * @param channel 채널 정보
	 * @param program 프로그램 정보
	 * @param vodCode vod 코드 정보 (replay/clip)
	 * @param page 페이지 인덱스
	 * @param count 조회할 개수
	 * @return 파라메터 문자열
	 */
	public String getVodListUrlParamters(String platform, int channel, int program, String vodCode, int page, int count) {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("cdata=").append(ApiCDataCreator.createCDataCode(platform));
		strBuilder.append("&mobiletype=android");
		strBuilder.append("&channel=").append(channel);
		strBuilder.append("&program=").append(program);
		strBuilder.append("&vodcode=").append(vodCode != null ? encodeUrl(vodCode) : vodCode);
		strBuilder.append("&page=").append(page);
		strBuilder.append("&count=").append(count);

		return strBuilder.toString();
	}

	/**
	 * VOD LIST URL 요청을 위한 파라메터 생성 ( 클립 )
	 * 
	 * @param platform cdata 생성에 쓰는 키
	 * @param channel 채널 정보
	 * @param program 프로그램 정보
	 * @param page 페이지 인덱스
	 * @param count 조회할 개수
	 * @return 파라메터 문자열
	 */
	public String getVodClipListUrlParamters(String platform, int channel, int program, int page, int count) {
		return getVodListUrlParamters(platform, channel, program, "clip", page, count);
	}

	/**
	 * VOD LIST URL 요청을 위한 파라메터 생성 ( 다시보기 )
	 * 
	 * @param platform cdata 생성에 쓰는 키
	 * @param channel 채널 정보
	 * @param program 프로그램 정보
	 * @param page 페이지 인덱스
	 * @param count 조회할 개수
	 * @return 파라메터 문자열
	 */
	public String getVodEpisodeListUrlParamters(String platform, int channel, int program, int page, int count) {
		return getVodListUrlParamters(platform, channel, program, "replay", page, count);
	}
}
