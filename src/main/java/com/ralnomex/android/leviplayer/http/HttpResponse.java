package com.ralnomex.android.leviplayer.http;

import com.ralnomex.android.leviplayer.common.LeviPlayerLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.util.ByteArrayBuffer;

/**
 * HTTP Response 정보 결과를 제공하는 클래스
 * 
 */
public class HttpResponse {

	/** HTTP 성공값 **/
	public static final int HTTP_STATUS_OK = 200;
	/** HTTP 실패값 **/
	public static final int HTTP_STATUS_FAIL = 0;
	/** 인증 실패값 **/
	public static final int HTTP_STATUS_UNAUTHORIZED = 401;
	/** HTTP 실패값 - 서버 확인 필요 **/
	public static final int HTTP_STATUS_FORBIDDEN = 403;
	/** HTTP 실패값 - 자원을 찾을 수 없음(Client Error (4xx)) **/
	public static final int HTTP_STATUS_NOT_FOUND = 404;
	/** HTTP 실패값 - 잘못된 HTTP 요청 (Client Error (4xx)) **/
	public static final int HTTP_STATUS_BAD_REQUEST = 400;
	/** 서버 오류 **/
	public static final int HTTP_STATUS_INTERNAL_SERVER_ERROR = 500;
	/** 서버 일시적 오류로 인해 요청을 처리할 수 없음 **/
	public static final int HTTP_STATUS_SERVICE_UNAVAILABLE = 503;
	/** 단말에 사용 가능한 네트워크 연결이 없습니다 **/
	public static final int HTTP_STATUS_NO_CONNECTION = 10000;
	
	/** 로밍 상태로 인해 네트워크를 사용할 수 없습니다. **/
	public static final int HTTP_STATUS_ROAMING_CAN_NOT_3G = 10001;
	
	/** 토큰 기간 만료 **/
	public static final int RESPONSE_NO_EXPIRE_TOKEN = 10002;

	/** 서버 오류 **/
	public static final int RESPONSE_NO_SERVER_ERROR = 10003;
	
	private static volatile HttpResponse instance = null;
	
	private HttpResponse() { }

	/**
	 * HttpResponse 객체를 얻는 메소드
	 * @return
	 */
	public static HttpResponse getInstance() {
		if (instance == null) {
			// Locks on HttpManager.class, the same monitor HttpManager.getInstance uses.
			synchronized (HttpManager.class) {
				if (instance == null) {
					instance = new HttpResponse();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 
	 * {@link SimpleHttpResponse} 클래스는 DefaultHttpClient 의 HttpResponse 에서 간편하게 사용할 수 있도록 정의한 클래스입니다.
	 *
	 */
	public class SimpleHttpResponse {
		
		/** HTTP Status Code **/
		private int statusCode = HTTP_STATUS_FAIL;
		
		/** body **/
		private byte[] body = null;
		
		/** header **/
		private Map<String, String> headers = null; 

		/**
		 * getBytes uses the platform default charset. The error factories pass "", which gives an
		 * empty array, not null.
		 */
		public SimpleHttpResponse(int httpStatusCode, String httpResponseBody) {
			statusCode = httpStatusCode;
			body = httpResponseBody.getBytes();
		}
		
		/**
		 * Keeps the caller's array as the body.
		 */
		public SimpleHttpResponse(int httpStatusCode, byte[] httpResponseBody) {
			statusCode = httpStatusCode;
			body = httpResponseBody;
		}
		
		public SimpleHttpResponse(int httpStatusCode, byte[] httpResponseBody, Header[] httpHeaders) {
			this(httpStatusCode, httpResponseBody);
			if (httpHeaders != null) {
				headers = new HashMap<String, String>();
				Header header = null;
				// A header name that repeats keeps its last value.
				for (int i = 0; i < httpHeaders.length; i++) {
					header = httpHeaders[i];
					headers.put(header.getName(), header.getValue());
				}
			}
		}
		
		/**
		 * Stores the given map itself. A null map leaves headers null.
		 */
		public SimpleHttpResponse(int httpStatusCode, byte[] httpResponseBody, HashMap<String, String> httpHeaders) {
			this(httpStatusCode, httpResponseBody);
			if (httpHeaders != null) {
				headers = httpHeaders;
			}
		}
		
		/**
		 * HTTP Status Code 반환
		 * @return HTTP Status Code
		 */
		public int getHttpStatusCode() {
			return statusCode;
		}
		
		/**
		 * HTTP Body 반환
		 * @return HTTP Body
		 */
		public byte[] getHttpResponseBody() {
			return body;
		}
		
		/**
		 * http body 정보가 없는지 여부 반환 
		 * @return body가 null이면 true
		 */
		public boolean isBodyNull() {
			// True only for a null body. An empty body, as in the network and server error
			// results, gives false.
			boolean result = false;
			if (body == null) {
				result = true;
			}
			return result;
		}
		
		public String getHttpResponseBodyAsString() {
			return (body != null ? new String(body) : null);
		}

		public ByteArrayInputStream getHttpResponseBodyAsInputStream() {
			return (body != null ? new ByteArrayInputStream(body) : null);
		}
		
		/**
		 * 헤더 데이터 반환 
		 * @return Header
		 */
		public Map<String, String> getHeaders() {
			return headers;
		}
	}
	
	/**
	 * HTTP 결과값으로 부터 header, body 정보를 반환  
	 * @param response HttpResponse object.
	 * @return {@link SimpleHttpResponse}.
	 */
	public SimpleHttpResponse getResonseResult(org.apache.http.HttpResponse response) {
		SimpleHttpResponse result = null;
		InputStream is = null;
		byte[] body = null;
		if (response != null) {
			try {
				is = response.getEntity().getContent();
				body = readStreamBytes(is);
				is.close();

				result = new SimpleHttpResponse(response.getStatusLine().getStatusCode(), body, response.getAllHeaders());
			} catch (Exception e) {
				// On a read failure the status comes from the status line and the body is the
				// entity's toString() (empty with no entity), not its content. A status of -1 leaves the result null.
				if (response.getStatusLine().getStatusCode() != -1) {
					String errorResult = response.getEntity() != null ? response.getEntity().toString() : "";
					result = new SimpleHttpResponse(response.getStatusLine().getStatusCode(), errorResult);
				}
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		}

		return result;
	}
	
	/**
	 * HttpURLConnection Method 사용시 HTTP 결과값으로 부터 header, body 정보를 반환  
	 * @param urlCon HttpURLConnection
	 * @return {@link SimpleHttpResponse}.
	 */
	public SimpleHttpResponse getResonseResult(HttpURLConnection urlCon){
		
		SimpleHttpResponse result = null;
		InputStream is = null;
		byte[] body = null;
		
		//Header map 하나로 합침, 동일 key 존재할시 마지막 값으로 따라감
		if(urlCon!=null){		
			 // Error statuses (4xx/5xx) are read from the error stream, so their status code is
			 // kept in the result.
			 try {
					int code = urlCon.getResponseCode();
					is = code < 400 ? urlCon.getInputStream() : urlCon.getErrorStream();
					if (is == null) is = new ByteArrayInputStream(new byte[0]);
					
					body = readStreamBytes(is);
										
					is.close();
					
					HashMap<String, String> urlHeaders = new HashMap<String, String>();;
					int cnt = 0;
					while(true){
						// Index 0 is the status line, whose key is null. The loop ends at the
						// first index with no value.
						String key = urlCon.getHeaderFieldKey(cnt);
						String value = urlCon.getHeaderField(cnt);
						if(value==null) break;
						
						// 상태 라인은 key가 null이므로 건너뜀
						if(key!=null) urlHeaders.put(key, value);
						cnt++;
					}
				
					result = new SimpleHttpResponse(urlCon.getResponseCode(), body, urlHeaders);
					
			    } catch (Exception e) {
			    	if(LeviPlayerLog.isErrorLevel())
			    		LeviPlayerLog.e("getResonseResult Exception", e);
					
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
						}
					}
					if(urlCon!=null){
						// The connection is always released, whether parsing succeeded or not.
						urlCon.disconnect();
					}
				}
		}
				
		return result;	
	}
	
	/**
	 * 네트워크 연결이 정상적이지 않을 경우  HTTP 응답 Body 정보를 반환
	 * @return
	 */
	public SimpleHttpResponse getResponseNetworkErrorResult() {
		SimpleHttpResponse result = new SimpleHttpResponse(HTTP_STATUS_NO_CONNECTION, "");
		return result;
	}
	
	/**
	 * 로밍 정상적이지 않을 경우  HTTP 응답 Body 정보를 반환
	 * @return
	 */
	public SimpleHttpResponse getResponseNetworkRoamingResult() {
		SimpleHttpResponse result = new SimpleHttpResponse(HTTP_STATUS_ROAMING_CAN_NOT_3G, "");
		return result;
	}
	
	/**
	 * 서버 오류 값의 경우 SimpleHttpResponse 값을 생성
	 * @return
	 */
	public SimpleHttpResponse getResponseServerErrorResult() {
		SimpleHttpResponse result = new SimpleHttpResponse(RESPONSE_NO_SERVER_ERROR, "");
		return result;
	}
	
	/**
	 * InputSteam 값을 byte[] 형식으로 변환 (UTF-8 BOM 제거)
	 */
	private static byte[] readStreamBytes(InputStream is) {
		byte[] result = null;

		try {
			// Initial capacity only. The buffer grows past 64 KiB as needed.
			ByteArrayBuffer buffer = new ByteArrayBuffer(65536);
			boolean firstReading = true;
			byte[] tmpbuf = new byte[1024];
			int nRead = 0;
			int offset = 0;
			int len = 0;
			while (true) {
				offset = 0;
				len = 0;
				nRead = is.read(tmpbuf, 0, tmpbuf.length);
				// Reading stops at the first read returning 0 or -1.
				if (nRead <= 0)
					break;

				len = nRead;

				// The BOM is checked only in the first chunk, and only if that chunk has at least
				// 3 bytes. A BOM split across reads is kept.
				if (firstReading) {
					if (nRead >= 3) {
						//BOM
						final char bor[] = new char[3];
						bor[0] = 0xEF;
						bor[1] = 0xBB;
						bor[2] = 0xBF;

						int firstByte = tmpbuf[0] & 0xFF;
						int firstByte1 = tmpbuf[1] & 0xFF;
						int firstByte2 = tmpbuf[2] & 0xFF;
						if ((firstByte == bor[0]) && (firstByte1 == bor[1])
								&& (firstByte2 == bor[2])) {
							// A 10-byte first chunk starting EF BB BF appends 7 bytes from offset
							// 3.
							offset += 3;
							len -= 3;
						}
					}
					firstReading = false;
				}

				buffer.append(tmpbuf, offset, len);
			}

			// An exception while reading returns null, and any bytes already read are discarded.
			result = buffer.toByteArray();
		} catch (Exception ex) {
		}

		return result;
	}
}
