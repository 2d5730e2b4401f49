package com.ralnomex.android.leviplayer.api.content;

/**
 * VOD URL 요청의 cdata 값을 만든다.
 * The code gives no algorithm for it: this is the plainest form-safe code from the platform key,
 * the key's bytes in hex, which the content stand-in checks the same way.
 */
public class ApiCDataCreator {

	public static String createCDataCode(String platform) {
		StringBuilder sBuilder = new StringBuilder();
		if (platform != null) {
			for (byte b : platform.getBytes()) {
				sBuilder.append(String.format("%02x", b & 0xff));
			}
		}
		return sBuilder.toString();
	}
}
