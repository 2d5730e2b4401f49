/*
 * Hashes text over its UTF-8 bytes with SHA-256 or MD5 and returns lowercase hex.
 */
package com.cj.android.cronos.common.api.member;

import java.security.MessageDigest;

/**
 * 회원 API 에서 쓰는 해시 유틸리티.
 */
public class CNMemberApiUtil {

	/**
	 * Returns 64 hex characters, two per byte of the 32-byte digest.
	 */
	public static String toSHA256(String text) {
		return digest("SHA-256", text);
	}

	/**
	 * @return 32자리 16진수 MD5 값
	 */
	public static String toMD5(String text) {
		return digest("MD5", text);
	}

	/**
	 * `b & 0xff` stops negative bytes from sign-extending, so byte -1 becomes "ff". Any failure,
	 * such as an unknown algorithm, is rethrown as an `IllegalStateException`.
	 */
	private static String digest(String algorithm, String text) {
		try {
			byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
			StringBuilder sBuilder = new StringBuilder();
			for (byte b : hash) {
				sBuilder.append(String.format("%02x", b & 0xff));
			}
			return sBuilder.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
