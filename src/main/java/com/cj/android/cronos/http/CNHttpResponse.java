package com.cj.android.cronos.http;

import com.cj.android.cronos.log.CNCronosLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.ByteArrayBuffer;

/**
 * HttpResponse 를 이용하기 편한 형식의 데이터로 변환한다.
 * 
 * <ul> 
 * <li>HTTP 응답 상태 코드</li> 
 * <li>HTTP 응답 메세지</li> 
 * </ul> 
 */
public class CNHttpResponse {
	
	/**
	 * Created eagerly when the class loads, so the null check in getInstance only matters if this
	 * field is ever cleared.
	 */
	private static volatile CNHttpResponse instance = new CNHttpResponse();

	/**
	 * 요청이 성공하였다면 HTTP 응답 상태 코드(2xx)를 반환합니다.
	 */
	public static final int HTTP_STATUS_OK = 200;					  // 200, 정상 처리되었습니다.
	public static final int HTTP_STATUS_BAD_REQUEST = 400;			  // 400, 비정상적인 HTTP 요청
	public static final int HTTP_STATUS_UNAUTHORIZED = 401;		    // 401, 유효한 인증 값이 없습니다
	public static final int HTTP_STATUS_FORBIDDEN = 403;			  // 403, 보호된 리소스로 요청이 거부되었습니다.
	public static final int HTTP_STATUS_NOT_FOUND = 404;			  // 404, 자원이 없습니다.
	public static final int HTTP_STATUS_INTERNAL_SERVER_ERROR = 500;  // 500, 내부 서버 에러입니다.
	public static final int HTTP_STATUS_SERVICE_UNAVAILABLE = 503;	  // 503, 서비스를 사용할 수 없습니다.
	/**
	 * Codes 0 and 10000 and up are outside the HTTP status range, so they cannot clash with a real
	 * server status.
	 */
	public static final int HTTP_STATUS_FAIL = 0;					  // 0  , 요청에 실패하였습니다.
	public static final int HTTP_STATUS_NO_CONNECTION = 10000;		  // 10000, 네트워크가 연결되었지만, 네트워크 접속이 불가능합니다.
	public static final int HTTP_STATUS_ROAMING_CAN_NOT_3G = 10001;   // 10001, Roaming 상태에서는 3G 네트웍을 사용할 수 없습니다.
	public static final int RESPONSE_NO_EXPIRE_TOKEN = 10002;		  // 10002, token 만료일 없습니다.
	public static final int RESPONSE_NO_SERVER_ERROR = 10003;		  // 10003, 서버오류입니다.


	/**** Private constructor ****/
	private CNHttpResponse() {}

	/**
	 * 유일한 {@link CNHttpResponse} 객체를 얻습니다.
	 */
	public static CNHttpResponse getInstance() {
		
		// The lock is on CNHttpManager.class, not this class, so it is shared with any other code
		// that locks CNHttpManager.class.
		synchronized(CNHttpManager.class) {
			if(instance == null) 
				instance = new CNHttpResponse();
		}
		
		return instance;
	}


	/**
	 * Returns null only when httpResponse is null. If the body cannot be read, readStreamBytes
	 * returns null instead of throwing, so the result can carry a null body; see isBodyNull.
	 */
	public SimpleHttpResponse getResonseResult(HttpResponse httpResponse) {

		SimpleHttpResponse resposeItem = null;
		if (httpResponse != null) {
			InputStream is = null;
			try {
				is = httpResponse.getEntity().getContent();
				byte[] newBody = readStreamBytes(is);
				is.close();
				is = null;

				resposeItem = new SimpleHttpResponse(httpResponse.getStatusLine().getStatusCode(), newBody, httpResponse.getAllHeaders());
			} catch (Exception e) {
				// Fallback path: the body becomes the string form of the entity object, not its
				// content, and no headers are stored.
				int httpStatusCode = httpResponse.getStatusLine().getStatusCode();
				if (httpStatusCode != -1) {
					HttpEntity entity = httpResponse.getEntity();
					resposeItem = new SimpleHttpResponse(httpStatusCode, entity != null ? entity.toString() : "");
				}
			} finally {
				if (is != null)
					try {
						is.close();
						is = null;
					} catch (IOException e) {

					}
			}
		}

		return resposeItem;
	}

	/**
	 * Error statuses (4xx/5xx) are read from the error stream, so their status code is kept in the
	 * result. The connection is always disconnected before returning, so the caller cannot read it
	 * again.
	 */
	public SimpleHttpResponse getResonseResult(HttpURLConnection httpConn) {

		SimpleHttpResponse resposeItem = null;

		if (httpConn != null) {
			InputStream is = null;
			try {
				int code = httpConn.getResponseCode();
				is = code < 400 ? httpConn.getInputStream() : httpConn.getErrorStream();
				if (is == null) is = new ByteArrayInputStream(new byte[0]);
				byte[] newBody = readStreamBytes(is);
				is.close();
				is = null;

				int i = 0;
				HashMap<String, String> headers = new HashMap<String, String>();
				// Reads headers by index until the first null value; index 0 is the status line, whose
				// key is null, and is skipped. A repeated header name keeps only its last value.
				while (true) {
					String key = httpConn.getHeaderFieldKey(i);
					String value = httpConn.getHeaderField(i);
					if (value == null)
						break;
					if (key != null)
						headers.put(key, value);
					i++;
				}
				resposeItem = new SimpleHttpResponse(httpConn.getResponseCode(), newBody, headers);
			} catch (Exception e) {
				if (CNCronosLog.isDebugLevel())
					e.printStackTrace();
			} finally {
				if (is != null)
					try {
						is.close();
						is = null;
					} catch (Exception e) {
					}

				if (httpConn != null)
					httpConn.disconnect();
			}
		}

		return resposeItem;
	}

	public SimpleHttpResponse getResponseNetworkErrorResult() {
		return new SimpleHttpResponse(HTTP_STATUS_NO_CONNECTION, "");
	}

	public SimpleHttpResponse getResponseNetworkRoamingResult() {
		return new SimpleHttpResponse(HTTP_STATUS_ROAMING_CAN_NOT_3G, "");
	}

	public SimpleHttpResponse getResponseServerErrorResult() {
		return new SimpleHttpResponse(RESPONSE_NO_SERVER_ERROR, "");
	}

	/**
	 * Reads the whole stream into memory and strips a leading UTF-8 BOM. Returns an empty array
	 * for an empty stream and null if any read throws.
	 */
	private static byte[] readStreamBytes(InputStream is) {

		byte[] response = null;

		try {
			// The initial 64 KiB capacity is only a starting size; the buffer grows as bytes are
			// appended.
			ByteArrayBuffer buffer = new ByteArrayBuffer(64*1024);
			byte[] bytesread = new byte[1024];
			byte[] bom = {(byte)0xef, (byte)0xbb, (byte)0xbf};
			int offset = 0;
			int datlen = 1024;
			boolean header = true;

			while (true) {
				datlen = is.read(bytesread, 0, bytesread.length);
				// A read that returns 0 is treated like end of stream and ends the loop.
				if (datlen > 0) {
					offset = 0;
					// utf-8 bom 이 있는지 테스트함
					if (header) {
						// The BOM is checked only in the first chunk, and only if that chunk holds
						// at least 3 bytes. For example, a 1024-byte first chunk starting EF BB BF
						// is appended from offset 3 with length 1021.
						if (datlen >= bom.length &&
								(bytesread[0] & 0x00ff) == (bom[0] & 0x000000ff) &&
								(bytesread[1] & 0x00ff) == (bom[1] & 0x000000ff) &&
								(bytesread[2] & 0x00ff) == (bom[2] & 0x000000ff)) {
							offset += bom.length;
							datlen -= bom.length;
						}

						header = false;
					}

					buffer.append(bytesread, offset, datlen);
				} else {
					response = buffer.toByteArray();
					break;
				}
			}
		} catch (Exception e) {
			response = null;
		}

		return response;
	}

	/**
	 * Inner, non-static class, so every instance needs an enclosing CNHttpResponse, normally the
	 * singleton. Headers stay null unless a constructor that takes headers gets a non-null value.
	 */
	public class SimpleHttpResponse {

		private int statusCode;

		private byte[] body;

		private Map<String, String> headers = null;

		/**
		 * Constructor
		 * 
		 * @param httpStatusCode
		 * @param httpResponseBody
		 */
		public SimpleHttpResponse(int httpStatusCode, String httpResponseBody) {
			this.statusCode = httpStatusCode;
			// Encodes with the platform default charset; getHttpResponseBodyAsString decodes the
			// same way.
			this.body = httpResponseBody.getBytes();
		}
		
		/**
		 * Constructor
		 * 
		 * @param httpStatusCode
		 * @param httpResponseBody
		 */
		public SimpleHttpResponse(int httpStatusCode, byte[] httpResponseBody) {
			this.statusCode = httpStatusCode;
			this.body = httpResponseBody;
		}

		/**
		 * Constructor
		 * 
		 * @param httpStatusCode
		 * @param httpResponseBody
		 * @param headers
		 */
		public SimpleHttpResponse(int httpStatusCode, byte[] httpResponseBody, Header[] headers) {
			this(httpStatusCode, httpResponseBody);
			if (headers != null) {
				this.headers = new HashMap<String, String>();
				for (int i = 0; i < headers.length; i++) {
					Header header = headers[i];
					// If a header name repeats, the later value overwrites the earlier one.
					this.headers.put(header.getName(), header.getValue());
				}
			}
		}

		/**
		 * Constructor
		 *
		 * @param httpStatusCode
		 * @param httpResponseBody
		 * @param headers
		 */
		public SimpleHttpResponse(int httpStatusCode, byte[] httpResponseBody, HashMap<String, String> headers) {
			this(httpStatusCode, httpResponseBody);
			// Keeps the caller's map itself, so later changes the caller makes to it show up here.
			if (headers != null)
				this.headers = headers;
		}
		
		/**
		 * HTTP 응답 상태 코드를 반환합니다.
		 * @return int HTTP 응답 상태 코드
		 */
		public int getHttpStatusCode() {
			return this.statusCode;
		}

		/**
		 * HTTP 응답 메세지를 바이트 형식으로 반환합니다.
		 * @return byte[] HTTP 응답 메세지
		 */
		public byte[] getHttpResponseBody() {
			// Returns the stored array itself, so changes to it alter this response.
			return this.body;
		}

		public boolean isBodyNull() {
			return (body == null);
		}

		/**
		 * HTTP 응답 메세지를 문자열 형식으로 반환합니다.
		 * @return String HTTP 응답 메세지를 문자열 형식으로 반환합니다.
		 */
		public String getHttpResponseBodyAsString() {
			if(this.body != null) {
				return new String(this.body);
			} else {
				return null;
			}
		}

		/**
		 * HTTP 응답 메세지를 바이트 입력 스트림 형식으로 반환합니다.
		 * @return ByteArrayInputStream HTTP 응답 메세지 바이트 입력 스트림
		 */
		public ByteArrayInputStream getHttpResponseBodyAsInputStream() {
			if(this.body != null) {
				return new ByteArrayInputStream(this.body);
			} else {
				return null;
			}
		}

		public Map<String, String> getHeaders() {
			return headers;
		}
	}
}
