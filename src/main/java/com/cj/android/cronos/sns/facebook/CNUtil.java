package com.cj.android.cronos.sns.facebook;

import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.cj.android.cronos.http.CNHttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Facebook 요청에 쓰는 유틸리티: 쿠키 삭제, URL 파라메터 인코딩과 파싱, HTTP 요청.
 */
public final class CNUtil {

	private CNUtil() {
	}

	/**
	 * 로그인 다이얼로그의 웹뷰가 남긴 쿠키를 모두 지운다.
	 */
	public static void clearCookies(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().removeAllCookie();
	}

	/**
	 * Bundle 의 문자열 값들을 key=value&... 형태로 인코딩한다.
	 */
	public static String encodeUrl(Bundle parameters) {
		StringBuilder sb = new StringBuilder();
		if (parameters != null) {
			for (String key : parameters.keySet()) {
				Object value = parameters.get(key);
				if (value == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(encode(key)).append('=').append(encode(value.toString()));
			}
		}
		return sb.toString();
	}

	/**
	 * key=value&... 문자열을 Bundle 로 디코딩한다.
	 */
	public static Bundle decodeUrl(String s) {
		Bundle params = new Bundle();
		if (s != null) {
			for (String parameter : s.split("&")) {
				int eq = parameter.indexOf('=');
				if (eq > 0) {
					params.putString(decode(parameter.substring(0, eq)), decode(parameter.substring(eq + 1)));
				}
			}
		}
		return params;
	}

	/**
	 * 리다이렉트 URL 의 쿼리와 프래그먼트 파라메터를 Bundle 로 돌려준다.
	 */
	public static Bundle parseUrl(String url) {
		Bundle params = new Bundle();
		int fragment = url.indexOf('#');
		int query = url.indexOf('?');
		if (query >= 0) {
			params.putAll(decodeUrl(url.substring(query + 1, fragment > query ? fragment : url.length())));
		}
		if (fragment >= 0) {
			params.putAll(decodeUrl(url.substring(fragment + 1)));
		}
		return params;
	}

	/**
	 * URL 로 요청을 보내고 응답 본문을 돌려준다. GET 은 파라메터를 쿼리로, POST 는 폼 본문으로 보낸다.
	 * 오류 응답도 본문을 그대로 돌려준다.
	 */
	public static String openUrl(String url, String method, Bundle params) throws IOException {
		HttpURLConnection conn = "GET".equals(method) ? CNHttpRequest.getHttpURLConnectionBundle(url, params)
				: CNHttpRequest.postHttpURLConnectionBundle(url, params);
		try {
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			return read(in);
		} finally {
			conn.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
		in.close();
		return out.toString("UTF-8");
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}
}
