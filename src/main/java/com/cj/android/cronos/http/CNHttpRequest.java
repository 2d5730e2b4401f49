/*
 * Builds and sends HTTP GET, POST, PUT and DELETE requests. It can use Apache HttpClient, which
 * returns an HttpResponse, or java.net.HttpURLConnection, which returns an opened connection that
 * the caller reads from. Parameters arrive in one of three ways: as a ready query string, as an
 * Android Bundle that two private helpers turn into a query string or form body, or as
 * OAuth-signed requests through a signpost OAuthConsumer. Extra headers come from an optional
 * name-to-value map, or from a fixed pair of headers carrying a referer and an auth value. Every
 * method is static and builds a fresh client or connection per call, sharing only the constant
 * timeout, charset and header names. Failures are caught and show up as a null result, or as a
 * connection object that never connected, so callers must check what they get back.
 */
package com.cj.android.cronos.http;

import android.os.Bundle;

import com.cj.android.cronos.log.CNCronosLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import oauth.signpost.OAuthConsumer;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Holds only constants and static methods, so it is never instantiated. Method names give the verb
 * and the transport: a Client suffix returns an Apache HttpResponse, HttpURLConnection returns a
 * connected java.net connection, a Bundle suffix takes parameters from an Android Bundle, and an
 * Auth suffix signs the request with OAuth.
 */
public class CNHttpRequest {
	/**
	 * Milliseconds, used both as the connect timeout and as the socket read timeout. A stalled
	 * request can therefore wait up to 15 s to connect and then up to 15 s for each read.
	 */
	public static final int    HTTP_REQUEST_TIMEOUT            = 15000; 
	/**
	 * Charset used to URL-encode parameter values, to build form entities, and to turn query
	 * strings into the bytes written to HttpURLConnection output streams.
	 */
	public static final String HTTP_REQUEST_CHARSET            = "UTF-8";
	/**
	 * Header name under which the cookie-taking overloads send their ufeCookie argument.
	 */
	public static final String MNET_AUTH_INFO					= "uinfo";
	/**
	 * Header name under which the cookie-taking overloads send their referer argument.
	 */
	public static final String MNET_REFERER					= "ureferer";	
	
	/**
	 * Joins every Bundle entry as key=value pairs separated by '&'. Only the values are
	 * URL-encoded; keys are appended as they are. For example, a Bundle with id=7 and q="a b"
	 * gives "id=7&q=a+b", with pair order following the Bundle's key set. Returns an empty string
	 * for a null or empty Bundle, and also when encoding throws, because str is only assigned
	 * after the loop finishes; a partial string is never returned.
	 */
	private static String toQueryString(Bundle b){
		String str = "";
		StringBuilder sb = null;
		
		try{
			if(b != null){
				sb = new StringBuilder();
			}
			
			if(b != null){
				int cnt = 0;
				Iterator<String> it = b.keySet().iterator();
				while(it.hasNext()){
					String key = it.next();
					
					// cnt counts the pairs written so far, so the '&' separator goes only between
					// pairs and never before the first.
					if(cnt != 0){
						sb.append("&");
					}
					sb.append(key).append("=");
					// Values that are not Strings are sent as their string form, and a null value
					// is sent as an empty string.
					Object value = b.get(key);
					sb.append(URLEncoder.encode(value == null ? "" : String.valueOf(value),HTTP_REQUEST_CHARSET));
					cnt++;
				}
			}
			
			if(b != null){
				str = sb.toString();
			}
		}catch(Exception e){}
		
		return str;
	}
	
	/**
	 * Turns a Bundle into a POST body. A Bundle with entries gives a url-encoded form entity, an
	 * empty Bundle gives an empty string entity, and a null Bundle gives null. Null is also
	 * returned when entity creation throws.
	 */
	private static AbstractHttpEntity toFormEntity(Bundle b){
		UrlEncodedFormEntity ent = null;
		StringEntity strEnt = null;
		
		try{
			if(b != null){
				ArrayList<BasicNameValuePair> paramList = new  ArrayList<BasicNameValuePair>();
				Iterator<String> it = b.keySet().iterator();
				while(it.hasNext()){
					String key = it.next();
					// Values are read with Bundle.getString, which yields null for entries that
					// are not Strings. This differs from toQueryString, which converts any value
					// with String.valueOf.
					paramList.add(new BasicNameValuePair(key,b.getString(key)));
				}
				if(paramList.size() > 0){
					ent = new UrlEncodedFormEntity(paramList,HTTP_REQUEST_CHARSET);
				} else {
					strEnt = new StringEntity("",HTTP_REQUEST_CHARSET);
				}
			}
		}catch(Exception e){}
		
		// ent is returned when it was set; otherwise strEnt, which is itself null unless the
		// Bundle was non-null and empty.
		return (ent != null) ? ent : strEnt;
	}	
	
	/**
	 * Convenience overload that sends the same GET with no extra headers.
	 */
	public static HttpResponse getClient(String urlpath,String query){
		return getClient(urlpath,null,query);
	}	
	
	/**
	 * Sends a GET to urlpath with query appended after '?' and with each props entry as a request
	 * header. The query must already be URL-encoded, because it is not touched here. Returns the
	 * HttpClient response, or null if building or executing the request throws, timeouts included.
	 */
	public static HttpResponse getClient(String urlpath,HashMap<String,String> props,String query){
		HttpResponse response = null;
		try{	
			String url = urlpath;
			// A null query leaves the URL unchanged, while an empty query still adds a bare '?'.
			if(query != null){
				url += "?" + query;
			}
			
			//기본 파라미터 셋팅
			HttpParams params = new BasicHttpParams();
			// Sets HTTP/1.1 and a UTF-8 content charset on a params object created per call and
			// attached only to this request below.
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params,HTTP_REQUEST_CHARSET);
			// Turns off Expect: 100-continue, so a request body is sent at once instead of waiting
			// for the server's interim reply.
			HttpProtocolParams.setUseExpectContinue(params, false);		
			// Both timeouts use HTTP_REQUEST_TIMEOUT: the first bounds connection setup, the
			// second each wait for data on the socket.
			HttpConnectionParams.setConnectionTimeout(params,HTTP_REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params,HTTP_REQUEST_TIMEOUT);
			
			//Method를 결정하고 기본 설정
			HttpGet get = new HttpGet(url);
			get.setParams(params);	
			
			// A null props map simply means no extra headers are added.
			if(props != null){
				Iterator<String> it = props.keySet().iterator();
				
				while(it.hasNext()){
					String key = it.next();
					
					// setHeader replaces rather than adds, so each props key produces exactly one
					// header on the request.
					get.setHeader(key,props.get(key));
				}
			}
			
			// A new DefaultHttpClient is created per call, so no connection pool or cookie store
			// is shared between requests made through this class.
			HttpClient httpClient = new DefaultHttpClient();	

			//요청 전송
			response = httpClient.execute(get);

		}catch(Exception e){
			// The stack trace is printed only at debug level; otherwise the caller learns of the
			// failure only through the null response.
			if(CNCronosLog.isDebugLevel()){
				e.printStackTrace();
			}
		}
		return response;
	}
	
	public static HttpResponse getClientBundle(String urlpath,Bundle b){
		return getClientBundle(urlpath,null,b);
	}	
	
	/**
	 * Bundle variant of the GET. The Bundle becomes the query string through toQueryString, which
	 * encodes values but not keys. A null Bundle leaves the URL as it is, while an empty Bundle
	 * yields urlpath followed by a lone '?'.
	 */
	public static HttpResponse getClientBundle(String urlpath,HashMap<String,String> props,Bundle b){
		HttpResponse response = null;
		try{	
			String url = urlpath;
			if(b != null){
				url += "?" + toQueryString(b);
			}
			
			//기본 파라미터 셋팅
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params,HTTP_REQUEST_CHARSET);
			HttpProtocolParams.setUseExpectContinue(params, false);		
			HttpConnectionParams.setConnectionTimeout(params,HTTP_REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params,HTTP_REQUEST_TIMEOUT);
			
			//Method를 결정하고 기본 설정
			HttpGet get = new HttpGet(url);
			get.setParams(params);	
			
			if(props != null){
				Iterator<String> it = props.keySet().iterator();
				
				while(it.hasNext()){
					String key = it.next();
					
					get.setHeader(key,props.get(key));
				}
			}
			
			HttpClient httpClient = new DefaultHttpClient();	

			//요청 전송
			response = httpClient.execute(get);

		}catch(Exception e){
			if(CNCronosLog.isDebugLevel()){
				e.printStackTrace();
			}
		}
		return response;
	}	
	
	/**
	 * Convenience overload with no extra headers.
	 */
	public static HttpURLConnection getHttpURLConnection(String urlpath,String query){
		return getHttpURLConnection(urlpath,null,query);
	}
	
	/**
	 * Opens a GET through HttpURLConnection and returns the connection after connect(); the caller
	 * reads the status and body from it. Null comes back only when the URL is malformed or opening
	 * the connection throws. If a later configuration step or connect() throws, the partly
	 * prepared connection object is still returned, so a non-null result does not prove the
	 * request reached the server.
	 */
	public static HttpURLConnection getHttpURLConnection(String urlpath,HashMap<String,String> props,String query){
		HttpURLConnection response = null;
		

		String url = urlpath;
		if(query != null){
			url += "?" + query;
		}
		
		try{
			URL  reqURL = new URL(url);
			response = (HttpURLConnection) reqURL.openConnection();
			// No body is written for a GET, so output stays off, and caches are not used, so each
			// call goes to the network.
			response.setDoOutput(false);
			response.setDoInput(true);
			response.setUseCaches(false);
			response.setRequestMethod("GET");
			// This form Content-Type is sent on every request built here, even though a GET
			// carries no body.
			response.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			response.setConnectTimeout(HTTP_REQUEST_TIMEOUT);
			response.setReadTimeout(HTTP_REQUEST_TIMEOUT);
			
			if(props != null){
				Iterator<String> it = props.keySet().iterator();
				
				while(it.hasNext()){
					String key = it.next();
					
					// Props are applied after the fixed Content-Type, so a props entry with that
					// name replaces the default.
					response.setRequestProperty(key,props.get(key));
				}
			}
			
			// connect() opens the link; the response itself is fetched when the caller first asks
			// for the response code or input stream.
			response.connect();
		}catch(Exception e){
			if(CNCronosLog.isDebugLevel()){
				e.printStackTrace();
			}
		}

		return response;
	}
	
	/**
	 * Convenience overload with no extra headers.
	 */
	public static HttpURLConnection getHttpURLConnectionBundle(String urlpath,Bundle b){
		return getHttpURLConnectionBundle(urlpath,null,b);
	}
	
	/**
	 * Bundle variant of the HttpURLConnection GET; its headers, timeouts and return value work as
	 * in getHttpURLConnection.
	 */
	public static HttpURLConnection getHttpURLConnectionBundle(String urlpath,HashMap<String,String> props,Bundle b){
		HttpURLConnection response = null;

		String url = urlpath;
		// There is no null check here, unlike the other Bundle variants: a null Bundle becomes an
		// empty query string, so the URL ends in a bare '?'.
		url += "?" + toQueryString(b);
		
		try{
			URL  reqURL = new URL(url);
			response = (HttpURLConnection) reqURL.openConnection();
			response.setDoOutput(false);
			response.setDoInput(true);
			response.setUseCaches(false);
			response.setRequestMethod("GET");
			response.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			response.setConnectTimeout(HTTP_REQUEST_TIMEOUT);
			response.setReadTimeout(HTTP_REQUEST_TIMEOUT);
			
			if(props != null){
				Iterator<String> it = props.keySet().iterator();
				
				while(it.hasNext()){
					String key = it.next();
					
					response.setRequestProperty(key,props.get(key));
				}
			}
			
			response.connect();
		}catch(Exception e){
			if(CNCronosLog.isDebugLevel()){
				e.printStackTrace();
			}
		}

		return response;
	}	
	
	/**
	 * GET that sends referer under MNET_REFERER and ufeCookie under MNET_AUTH_INFO instead of
	 * taking a header map. Query handling and the null result on failure match the header-map GET.
	 */
	public static HttpResponse getClient(String ufeCookie, String referer,String urlpath,String query){
		HttpResponse response = null;
		try{	
			String url = urlpath;
			if(query != null){
				url += "?" + query;
			}
			
			if (CNCronosLog.isDebugLevel()) {
				CNCronosLog.d("ureferer: " + referer);
			}

			//기본 파라미터 셋팅
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params,HTTP_REQUEST_CHARSET);
			HttpProtocolParams.setUseExpectContinue(params, false);		
			HttpConnectionParams.setConnectionTimeout(params,HTTP_REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params,HTTP_REQUEST_TIMEOUT);
			
			//Method를 결정하고 기본 설정
			HttpGet get = new HttpGet(url);
			get.setParams(params);	
			get.setHeader(MNET_REFERER,referer);
			get.setHeader(MNET_AUTH_INFO,ufeCookie);
			
			HttpClient httpClient = new DefaultHttpClient();	

			//요청 전송
			response = httpClient.execute(get);
	
		}catch(Exception e){
			// Unlike most methods here, this one prints the stack trace regardless of the debug
			// level.
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * HttpURLConnection GET that carries only the referer and auth headers on top of Content-Type.
	 * It returns as getHttpURLConnection does.
	 */
	public static HttpURLConnection getHttpURLConnection(String ufeCookie, String referer, String urlpath,String query){
		HttpURLConnection response = null;
		

		String url = urlpath;
		if(query != null){
			url += "?" + query;
		}
		
		try{
			URL  reqURL = new URL(url);
			response = (HttpURLConnection) reqURL.openConnection();
			response.setDoOutput(false);
			response.setDoInput(true);
			response.setUseCaches(false);
			response.setRequestMethod("GET");
			response.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			response.setConnectTimeout(HTTP_REQUEST_TIMEOUT);
			response.setReadTimeout(HTTP_REQUEST_TIMEOUT);
			response.setRequestProperty(MNET_REFERER,referer);
			response.setRequestProperty(MNET_AUTH_INFO,ufeCookie);
			response.connect();
		}catch(Exception e){
			if(CNCronosLog.isDebugLevel()){
				e.printStackTrace();
			}
		}

		return response;
	}	
	
	/**
	 * Convenience overload with no extra headers.
	 */
	public static HttpResponse postClient(String urlpath,String query){
		return postClient(urlpath,null,query);
	}	
	
	
	/**
	 * POSTs query as a form body to urlpath; nothing is appended to the URL. The query is
	 * re-parsed into name/value pairs and re-encoded as an application/x-www-form-urlencoded
	 * entity. A null or empty query sends the POST with no entity at all. Returns null if anything
	 * throws, and prints the stack trace only at debug level.
	 */
	public static HttpResponse postClient(String urlpath,HashMap<String,String> props,String query){
		HttpResponse response = null;
		try{
			AbstractHttpEntity ent = null;
			
			//기본 파라미터 셋팅
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params,HTTP_REQUEST_CHARSET);
			HttpProtocolParams.setUseExpectContinue(params, false);		
			HttpConnectionParams.setConnectionTimeout(params,HTTP_REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params,HTTP_REQUEST_TIMEOUT);
			
			if(query != null && query.length() > 0){
				ArrayList<BasicNameValuePair> paramList = new  ArrayList<BasicNameValuePair>();
				// Parsing example: "a=1&b=x%20y&c" splits into "a=1", "b=x%20y" and "c". The first
				// two become the pairs (a,"1") and (b,"x y"), while "c" has no '=' and is dropped.
				// Values are decoded here because UrlEncodedFormEntity encodes them again; keys
				// are kept as written.
				String[] values1 = query.split("&");
				if(values1 != null && values1.length > 0){
					for(int i=0;i<values1.length;i++){
						String[] values2 = values1[i].split("=");
						// A piece is kept only when it splits into at least two parts. "k=" splits
						// into just ["k"], because String.split drops trailing empty strings, so a
						// piece with an empty value is dropped like one with no '='.
						if(values2 != null && values2.length > 1){
							// A malformed escape such as "%zz" makes URLDecoder.decode throw,
							// which aborts the whole request and returns null.
							paramList.add(new BasicNameValuePair(values2[0], URLDecoder.decode(values2[1],HTTP_REQUEST_CHARSET)));
						}
					}
				}
				if(paramList.size() > 0){
					ent = new UrlEncodedFormEntity(paramList,HTTP_REQUEST_CHARSET);
				} else {
					// If no piece produced a pair, for example a query containing no '=', the raw
					// query text is sent as a plain string entity instead.
					ent = new StringEntity(query,HTTP_REQUEST_CHARSET);
				}
			}
	
			//Method를 결정하고 기본 설정
			HttpPost post = new HttpPost(urlpath);
			post.setParams(params);	
			
			// ent stays null for a null or empty query, so in that case the POST goes out without
			// a body.
			if(ent != null){
				post.setEntity(ent);
			}
			
			if(props != null){
				Iterator<String> it = props.keySet().iterator();
				
				while(it.hasNext()){
					String key = it.next();
					
					post.setHeader(key,props.get(key));
				}
			}
			
			HttpClient httpClient = new DefaultHttpClient();	
			
			//요청 전송
			response = httpClient.execute(post);
			
		}catch(Exception e){
			if(CNCronosLog.isDebugLevel()){
				e.printStackTrace();
			}
		}
		return response;
	}
	
	/**
	 * Convenience overload with no extra headers.
	 */
	public static HttpResponse postClientBundle(String urlpath,Bundle b){
		return postClientBundle(urlpath,null,b);
	}
	
	/**
	 * Bundle variant of the HttpClient POST, with the body built by toFormEntity. An empty Bundle
	 * therefore sends an empty body and a null Bundle sends none. Any exception, timeouts
	 * included, is swallowed without logging and yields null.
	 */
	public static HttpResponse postClientBundle(String urlpath,HashMap<String,String> props,Bundle b){
		HttpResponse response = null;
		try{
			AbstractHttpEntity ent = toFormEntity(b);
			
			//기본 파라미터 셋팅
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params,HTTP_REQUEST_CHARSET);
			HttpProtocolParams.setUseExpectContinue(params, false);		
			HttpConnectionParams.setConnectionTimeout(params,HTTP_REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params,HTTP_REQUEST_TIMEOUT);
			
			//Method를 결정하고 기본 설정
			HttpPost post = new HttpPost(urlpath);
			post.setParams(params);	
			
			if(ent != null){
				post.setEntity(ent);
			}
			
			if(props != null){
				Iterator<String> it = props.keySet().iterator();
				
				while(it.hasNext()){
					String key = it.next();
					
					post.setHeader(key,props.get(key));
				}
			}
			
			HttpClient httpClient = new DefaultHttpClient();	
			
			//요청 전송
			response = httpClient.execute(post);
			
		}catch(Exception e){}
		return response;
	}
	
	/**
	 * Convenience overload with no extra headers.
	 */
	public static HttpURLConnection postHttpURLConnection(String urlpath,String query){
		return postHttpURLConnection(urlpath,null,query);
	}
	
	/**
	 * POST through HttpURLConnection that writes query unchanged as the request body, so it must
	 * already be url-encoded form data; it is not parsed as in postClient. A null query sends the
	 * POST with no body bytes. The return value follows the same rules as getHttpURLConnection.
	 */
	public static HttpURLConnection postHttpURLConnection(String urlpath,HashMap<String,String> props,String query){
		HttpURLConnection response = null;
		

		String url = urlpath;
		
		try{
			URL  reqURL = new URL(url);
			response = (HttpURLConnection) reqURL.openConnection();
			// Output must be enabled before getOutputStream() is called below; otherwise writing
			// the body fails.
			response.setDoOutput(true);
			response.setDoInput(true);
			response.setUseCaches(false);
			response.setRequestMethod("POST");
			response.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			response.setConnectTimeout(HTTP_REQUEST_TIMEOUT);
			response.setReadTimeout(HTTP_REQUEST_TIMEOUT);
			
			if(props != null){
				Iterator<String> it = props.keySet().iterator();
				
				while(it.hasNext()){
					String key = it.next();
					
					response.setRequestProperty(key,props.get(key));
				}
			}
			
			if(query != null){
				// getOutputStream() itself opens the connection and sends the headers, so every
				// header, props included, has to be set before this point.
				OutputStream os = response.getOutputStream();
				os.write(query.getBytes(HTTP_REQUEST_CHARSET));
				os.flush();
				// Closing the stream finishes the body; the caller later reads the response from
				// the returned connection.
				os.close();
			}
			
			// When query was null no stream was opened, so this call is the one that actually
			// connects; otherwise the connection is already open and this adds nothing.
			response.connect();
		}catch(Exception e){
			if(CNCronosLog.isDebugLevel()){
				e.printStackTrace();
			}
		}

		return response;
	}	
	
	public static HttpURLConnection postHttpURLConnectionBundle(String urlpath,Bundle b){
		return postHttpURLConnectionBundle(urlpath,null,b);
	}
	
	/**
	 * Bundle variant of the HttpURLConnection POST. The body is the toQueryString form of the
	 * Bundle, so keys go unencoded and values encoded.
	 */
	public static HttpURLConnection postHttpURLConnectionBundle(String urlpath,HashMap<String,String> props,Bundle b){
		HttpURLConnection response = null;
		

		String url = urlpath;
		
		try{
			URL  reqURL = new URL(url);
			response = (HttpURLConnection) reqURL.openConnection();
			response.setDoOutput(true);
			response.setDoInput(true);
			response.setUseCaches(false);
			response.setRequestMethod("POST");
			response.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			response.setConnectTimeout(HTTP_REQUEST_TIMEOUT);
			response.setReadTimeout(HTTP_REQUEST_TIMEOUT);
			
			if(props != null){
				Iterator<String> it = props.keySet().iterator();
				
				while(it.hasNext()){
					String key = it.next();
					
					response.setRequestProperty(key,props.get(key));
				}
			}
			
			String query = toQueryString(b);
			// toQueryString never returns null, so this branch always runs: a null or empty Bundle
			// still opens the output stream and writes a zero-length body.
			if(query != null){
				OutputStream os = response.getOutputStream();
				os.write(query.getBytes(HTTP_REQUEST_CHARSET));
				os.flush();
				os.close();
			}
			
			response.connect();
		}catch(Exception e){
			if(CNCronosLog.isDebugLevel()){
				e.printStackTrace();
			}
		}

		return response;
	}		
	
	/**
	 * HttpClient POST with the referer and auth headers instead of a header map. Body handling
	 * follows the header-map postClient: the same parsing and the same fallback to a raw string
	 * body. Exceptions are swallowed silently and give null.
	 */
	public static HttpResponse postClient(String ufeCookie,String referer,String urlpath,String query){
		HttpResponse response = null;
		try{
			AbstractHttpEntity ent = null;
			
			//기본 파라미터 셋팅
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params,HTTP_REQUEST_CHARSET);
			HttpProtocolParams.setUseExpectContinue(params, false);		
			HttpConnectionParams.setConnectionTimeout(params,HTTP_REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params,HTTP_REQUEST_TIMEOUT);
			
			

			if(query != null && query.length() > 0){
				ArrayList<BasicNameValuePair> paramList = new  ArrayList<BasicNameValuePair>();
				String[] values1 = query.split("&");
				if(values1 != null && values1.length > 0){
					for(int i=0;i<values1.length;i++){
						String[] values2 = values1[i].split("=");
						if(values2 != null && values2.length > 1){
							paramList.add(new BasicNameValuePair(values2[0], URLDecoder.decode(values2[1],HTTP_REQUEST_CHARSET)));
						}
					}
				}
				if(paramList.size() > 0){
					ent = new UrlEncodedFormEntity(paramList,HTTP_REQUEST_CHARSET);
				} else {
					ent = new StringEntity(query,HTTP_REQUEST_CHARSET);
				}
			}
	
			//Method를 결정하고 기본 설정
			HttpPost post = new HttpPost(urlpath);
			post.setParams(params);	
			post.setHeader(MNET_REFERER,referer);
			post.setHeader(MNET_AUTH_INFO,ufeCookie);
			
			if(ent != null){
				post.setEntity(ent);
			}
			
			HttpClient httpClient = new DefaultHttpClient();	
			
			//요청 전송
			response = httpClient.execute(post);
			
	
		}catch(Exception e){}
		return response;
	}
	
	/**
	 * HttpURLConnection POST with the referer and auth headers. query is written as the raw body
	 * exactly as in the header-map version, and the headers must likewise be set before
	 * getOutputStream().
	 */
	public static HttpURLConnection postHttpURLConnection(String ufeCookie, String referer,String urlpath,String query){
		HttpURLConnection response = null;
		String url = urlpath;
		
		try{
			URL  reqURL = new URL(url);
			response = (HttpURLConnection) reqURL.openConnection();
			response.setDoOutput(true);
			response.setDoInput(true);
			response.setUseCaches(false);
			response.setRequestMethod("POST");
			response.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			response.setConnectTimeout(HTTP_REQUEST_TIMEOUT);
			response.setReadTimeout(HTTP_REQUEST_TIMEOUT);
			response.setRequestProperty(MNET_REFERER,referer);
			response.setRequestProperty(MNET_AUTH_INFO,ufeCookie);
			
			if(query != null){
				OutputStream os = response.getOutputStream();
				os.write(query.getBytes(HTTP_REQUEST_CHARSET));
				os.flush();
				os.close();
			}
			
			response.connect();
		}catch(Exception e){
			if(CNCronosLog.isDebugLevel()){
				e.printStackTrace();
			}
		}

		return response;
	}
	
	/**
	 * Convenience overload with no extra headers.
	 */
	public static HttpResponse deleteClient(String urlpath,String query){
		return deleteClient(urlpath,null,query);
	}
	
	/**
	 * DELETE through HttpClient, with query in the URL, props as headers and no body. Any
	 * exception, timeouts included, is swallowed silently and yields null.
	 */
	public static HttpResponse deleteClient(String urlpath,HashMap<String,String> props,String query){
		HttpResponse response = null;
		try{	
			String url = urlpath;
			// As with the GET, a null query leaves the URL as is and an empty one adds a bare '?'.
			if(query != null){
				url += "?" + query;
			}
			
			//기본 파라미터 셋팅
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params,HTTP_REQUEST_CHARSET);
			HttpProtocolParams.setUseExpectContinue(params, false);		
			HttpConnectionParams.setConnectionTimeout(params,HTTP_REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params,HTTP_REQUEST_TIMEOUT);
			
			//Method를 결정하고 기본 설정
			HttpDelete delete = new HttpDelete(url);
			delete.setParams(params);	
			
			if(props != null){
				Iterator<String> it = props.keySet().iterator();
				
				while(it.hasNext()){
					String key = it.next();
					
					delete.setHeader(key,props.get(key));
				}
			}
			
			HttpClient httpClient = new DefaultHttpClient();	
			
			//요청 전송
			response = httpClient.execute(delete);
	
		}catch(Exception e){}
		return response;
	}
	
	public static HttpResponse deleteClientBundle(String urlpath,Bundle b){
		return deleteClientBundle(urlpath,null,b);
	}
	
	/**
	 * Bundle variant of the HttpClient DELETE; a null Bundle leaves the URL without a '?'.
	 */
	public static HttpResponse deleteClientBundle(String urlpath,HashMap<String,String> props,Bundle b){
		HttpResponse response = null;
		try{	
			String url = urlpath;
			if(b != null){
				url += "?" + toQueryString(b);
			}
			
			//기본 파라미터 셋팅
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params,HTTP_REQUEST_CHARSET);
			HttpProtocolParams.setUseExpectContinue(params, false);		
			HttpConnectionParams.setConnectionTimeout(params,HTTP_REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params,HTTP_REQUEST_TIMEOUT);
			
			//Method를 결정하고 기본 설정
			HttpDelete delete = new HttpDelete(url);
			delete.setParams(params);	
			
			if(props != null){
				Iterator<String> it = props.keySet().iterator();
				
				while(it.hasNext()){
					String key = it.next();
					
					delete.setHeader(key,props.get(key));
				}
			}
			
			HttpClient httpClient = new DefaultHttpClient();	
			
			//요청 전송
			response = httpClient.execute(delete);
	
		}catch(Exception e){}
		return response;
	}
	
	public static HttpURLConnection deleteHttpURLConnection(String urlpath,String query){
		return deleteHttpURLConnection(urlpath,null,query);
	}
	
	/**
	 * DELETE through HttpURLConnection with query in the URL. It returns the connection after
	 * connect(), or null if the URL cannot be opened.
	 */
	public static HttpURLConnection deleteHttpURLConnection(String urlpath,HashMap<String,String> props,String query){
		HttpURLConnection response = null;
		

		String url = urlpath;
		if(query != null){
			url += "?" + query;
		}
		
		try{
			URL  reqURL = new URL(url);
			response = (HttpURLConnection) reqURL.openConnection();
			// doOutput is left at its default here, so no body is written; only the URL carries
			// parameters.
			response.setDoInput(true);
			response.setUseCaches(false);
			response.setRequestMethod("DELETE");
			response.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			response.setConnectTimeout(HTTP_REQUEST_TIMEOUT);
			response.setReadTimeout(HTTP_REQUEST_TIMEOUT);
			
			if(props != null){
				Iterator<String> it = props.keySet().iterator();
				
				while(it.hasNext()){
					String key = it.next();
					
					response.setRequestProperty(key,props.get(key));
				}
			}
			
			response.connect();
		}catch(Exception e){
			if(CNCronosLog.isDebugLevel()){
				e.printStackTrace();
			}
		}

		return response;
	}		
	
	public static HttpURLConnection deleteHttpURLConnectionBundle(String urlpath,Bundle b){
		return deleteHttpURLConnectionBundle(urlpath,null,b);
	}
	
	/**
	 * Bundle variant of the HttpURLConnection DELETE; the Bundle becomes the URL query through
	 * toQueryString.
	 */
	public static HttpURLConnection deleteHttpURLConnectionBundle(String urlpath,HashMap<String,String> props,Bundle b){
		HttpURLConnection response = null;
		

		String url = urlpath;
		// Unlike getHttpURLConnectionBundle, this checks for null, so a null Bundle adds no '?' to
		// the URL.
		if(b != null){
			url += "?" + toQueryString(b);
		}
		
		try{
			URL  reqURL = new URL(url);
			response = (HttpURLConnection) reqURL.openConnection();
			response.setDoInput(true);
			response.setUseCaches(false);
			response.setRequestMethod("DELETE");
			response.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			response.setConnectTimeout(HTTP_REQUEST_TIMEOUT);
			response.setReadTimeout(HTTP_REQUEST_TIMEOUT);
			
			if(props != null){
				Iterator<String> it = props.keySet().iterator();
				
				while(it.hasNext()){
					String key = it.next();
					
					response.setRequestProperty(key,props.get(key));
				}
			}
			
			response.connect();
		}catch(Exception e){
			if(CNCronosLog.isDebugLevel()){
				e.printStackTrace();
			}
		}

		return response;
	}	
	
	/**
	 * HttpClient DELETE with the referer and auth headers instead of a header map. Errors are
	 * swallowed silently and give null.
	 */
	public static HttpResponse deleteClient(String ufeCookie, String referer,String urlpath,String query){
		HttpResponse response = null;
		try{	
			String url = urlpath;
			if(query != null){
				url += "?" + query;
			}

			
			//기본 파라미터 셋팅
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params,HTTP_REQUEST_CHARSET);
			HttpProtocolParams.setUseExpectContinue(params, false);		
			HttpConnectionParams.setConnectionTimeout(params,HTTP_REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params,HTTP_REQUEST_TIMEOUT);
			
			//Method를 결정하고 기본 설정
			HttpDelete delete = new HttpDelete(url);
			delete.setParams(params);	
			delete.setHeader(MNET_REFERER,referer);
			delete.setHeader(MNET_AUTH_INFO,ufeCookie);
			
			HttpClient httpClient = new DefaultHttpClient();	
			
			//요청 전송
			response = httpClient.execute(delete);
	
		}catch(Exception e){}
		return response;
	}

	
	/**
	 * HttpURLConnection DELETE with the referer and auth headers; parameters travel only in the
	 * URL.
	 */
	public static HttpURLConnection deleteHttpURLConnection(String ufeCookie, String referer,String urlpath,String query){
		HttpURLConnection response = null;
		

		String url = urlpath;
		if(query != null){
			url += "?" + query;
		}
		
		try{
			URL  reqURL = new URL(url);
			response = (HttpURLConnection) reqURL.openConnection();
			response.setDoInput(true);
			response.setUseCaches(false);
			response.setRequestMethod("DELETE");
			response.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			response.setConnectTimeout(HTTP_REQUEST_TIMEOUT);
			response.setReadTimeout(HTTP_REQUEST_TIMEOUT);
			response.setRequestProperty(MNET_REFERER,referer);
			response.setRequestProperty(MNET_AUTH_INFO,ufeCookie);
			
			response.connect();
		}catch(Exception e){
			if(CNCronosLog.isDebugLevel()){
				e.printStackTrace();
			}
		}

		return response;
	}			
	
	/**
	 * Convenience overload with no extra headers.
	 */
	public static HttpResponse putClient(String urlpath,String query){
		return putClient(urlpath,null,query);
	}
	
	/**
	 * PUT through HttpClient, but the parameters go into the URL query string and no entity is
	 * attached, so the request body is empty. Failures return null without logging.
	 */
	public static HttpResponse putClient(String urlpath,HashMap<String,String> props,String query){
		HttpResponse response = null;
		try{	
			String url = urlpath;
			if(query != null){
				url += "?" + query;
			}
			
			//기본 파라미터 셋팅
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params,HTTP_REQUEST_CHARSET);
			HttpProtocolParams.setUseExpectContinue(params, false);		
			HttpConnectionParams.setConnectionTimeout(params,HTTP_REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params,HTTP_REQUEST_TIMEOUT);
			
			//Method를 결정하고 기본 설정
			HttpPut put = new HttpPut(url);
			put.setParams(params);	
			
			if(props != null){
				Iterator<String> it = props.keySet().iterator();
				
				while(it.hasNext()){
					String key = it.next();
					
					put.setHeader(key,props.get(key));
				}				
			}
			
			HttpClient httpClient = new DefaultHttpClient();	
			
			//요청 전송
			response = httpClient.execute(put);
	
		}catch(Exception e){}
		return response;
	}
	
	/**
	 * Convenience overload with no extra headers.
	 */
	public static HttpResponse putClientBundle(String urlpath,Bundle b){
		return putClientBundle(urlpath,null,b);
	}
	
	/**
	 * Bundle variant of the HttpClient PUT; the Bundle becomes the URL query, not a body.
	 */
	public static HttpResponse putClientBundle(String urlpath,HashMap<String,String> props,Bundle b){
		HttpResponse response = null;
		try{	
			String url = urlpath;
			if(b != null){
				url += "?" + toQueryString(b);
			}
			
			//기본 파라미터 셋팅
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params,HTTP_REQUEST_CHARSET);
			HttpProtocolParams.setUseExpectContinue(params, false);		
			HttpConnectionParams.setConnectionTimeout(params,HTTP_REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params,HTTP_REQUEST_TIMEOUT);
			
			//Method를 결정하고 기본 설정
			HttpPut put = new HttpPut(url);
			put.setParams(params);	
			
			if(props != null){
				Iterator<String> it = props.keySet().iterator();
				
				while(it.hasNext()){
					String key = it.next();
					
					put.setHeader(key,props.get(key));
				}				
			}
			
			HttpClient httpClient = new DefaultHttpClient();	
			
			//요청 전송
			response = httpClient.execute(put);
	
		}catch(Exception e){}
		return response;
	}
	
	public static HttpURLConnection putHttpURLConnection(String urlpath,String query){
		return putHttpURLConnection(urlpath,null,query);
	}
	
	/**
	 * PUT through HttpURLConnection with output off, so, as with the HttpClient PUT, parameters
	 * travel only in the URL.
	 */
	public static HttpURLConnection putHttpURLConnection(String urlpath,HashMap<String,String> props,String query){
		HttpURLConnection response = null;
		

		String url = urlpath;
		if(query != null){
			url += "?" + query;
		}
		
		try{
			URL  reqURL = new URL(url);
			response = (HttpURLConnection) reqURL.openConnection();
			response.setDoOutput(false);
			response.setDoInput(true);
			response.setUseCaches(false);
			response.setRequestMethod("PUT");
			response.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			response.setConnectTimeout(HTTP_REQUEST_TIMEOUT);
			response.setReadTimeout(HTTP_REQUEST_TIMEOUT);
			
			if(props != null){
				Iterator<String> it = props.keySet().iterator();
				
				while(it.hasNext()){
					String key = it.next();
					
					response.setRequestProperty(key,props.get(key));
				}
			}
			
			response.connect();
		}catch(Exception e){
			if(CNCronosLog.isDebugLevel()){
				e.printStackTrace();
			}
		}

		return response;
	}	
	
	public static HttpURLConnection putHttpURLConnectionBundle(String urlpath,Bundle b){
		return putHttpURLConnectionBundle(urlpath,null,b);
	}
	
	/**
	 * Bundle variant of the HttpURLConnection PUT; a null Bundle leaves the URL without a '?'.
	 */
	public static HttpURLConnection putHttpURLConnectionBundle(String urlpath,HashMap<String,String> props,Bundle b){
		HttpURLConnection response = null;
		

		String url = urlpath;
		if(b != null){
			url += "?" + toQueryString(b);
		}
		
		try{
			URL  reqURL = new URL(url);
			response = (HttpURLConnection) reqURL.openConnection();
			response.setDoOutput(false);
			response.setDoInput(true);
			response.setUseCaches(false);
			response.setRequestMethod("PUT");
			response.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			response.setConnectTimeout(HTTP_REQUEST_TIMEOUT);
			response.setReadTimeout(HTTP_REQUEST_TIMEOUT);
			
			if(props != null){
				Iterator<String> it = props.keySet().iterator();
				
				while(it.hasNext()){
					String key = it.next();
					
					response.setRequestProperty(key,props.get(key));
				}
			}
			
			response.connect();
		}catch(Exception e){
			if(CNCronosLog.isDebugLevel()){
				e.printStackTrace();
			}
		}

		return response;
	}		
	
	/**
	 * HttpClient PUT with the referer and auth headers. Parameters go in the URL, there is no
	 * body, and failures silently give null.
	 */
	public static HttpResponse putClient(String ufeCookie, String referer,String urlpath,String query){
		HttpResponse response = null;
		try{	
			String url = urlpath;
			if(query != null){
				url += "?" + query;
			}
			
			//기본 파라미터 셋팅
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params,HTTP_REQUEST_CHARSET);
			HttpProtocolParams.setUseExpectContinue(params, false);		
			HttpConnectionParams.setConnectionTimeout(params,HTTP_REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params,HTTP_REQUEST_TIMEOUT);
			
			//Method를 결정하고 기본 설정
			HttpPut put = new HttpPut(url);
			put.setParams(params);	
			put.setHeader(MNET_REFERER,referer);
			put.setHeader(MNET_AUTH_INFO,ufeCookie);
			
			HttpClient httpClient = new DefaultHttpClient();	
			
			//요청 전송
			response = httpClient.execute(put);
	
		}catch(Exception e){}
		return response;
	}	
	
	/**
	 * HttpURLConnection PUT with the referer and auth headers; the return value follows the same
	 * rules as the other connection methods.
	 */
	public static HttpURLConnection putHttpURLConnection(String ufeCookie, String referer,String urlpath,String query){
		HttpURLConnection response = null;
		

		String url = urlpath;
		if(query != null){
			url += "?" + query;
		}
		
		try{
			URL  reqURL = new URL(url);
			response = (HttpURLConnection) reqURL.openConnection();
			response.setDoOutput(false);
			response.setDoInput(true);
			response.setUseCaches(false);
			response.setRequestMethod("PUT");
			response.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			response.setConnectTimeout(HTTP_REQUEST_TIMEOUT);
			response.setReadTimeout(HTTP_REQUEST_TIMEOUT);
			response.setRequestProperty(MNET_REFERER,referer);
			response.setRequestProperty(MNET_AUTH_INFO,ufeCookie);
			
			response.connect();
		}catch(Exception e){
			if(CNCronosLog.isDebugLevel()){
				e.printStackTrace();
			}
		}

		return response;
	}			

	/********************************************************
	 * OAuth 인증용 Client 생성
	 ********************************************************/
	public static HttpResponse getClientAuth(String urlpath, String param, OAuthConsumer consumer){
		// GET signed by the OAuth consumer. param is appended first so that consumer.sign(url)
		// covers it, and the signed URL that sign returns is the one actually requested. A signing
		// failure is caught like any other error and returns null without logging.
		HttpResponse response = null;
		try{	
			String url = urlpath;
			if(param != null){
				url += "?" + param;
			}
			
			//기본 파라미터 셋팅
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params,HTTP_REQUEST_CHARSET);
			HttpProtocolParams.setUseExpectContinue(params, false);		
			HttpConnectionParams.setConnectionTimeout(params,HTTP_REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params,HTTP_REQUEST_TIMEOUT);
			
			//Method를 결정하고 기본 설정
			HttpGet get = new HttpGet(consumer.sign(url));
			get.setParams(params);	
			// A fixed "OAuth" Authorization header is added; the signature itself travels in the
			// URL returned by consumer.sign.
			get.setHeader("Authorization", "OAuth");
			
			HttpClient httpClient = new DefaultHttpClient();	

			//요청 전송
			response = httpClient.execute(get);
	
		}catch(Exception e){}
		return response;
	}
	
	/**
	 * POST signed by the OAuth consumer. param is parsed into form pairs as in postClient, but
	 * here an empty or unparseable param still produces a form entity rather than a raw string
	 * body. Failures silently return null.
	 */
	public static HttpResponse postClientAuth(String urlpath, String param, OAuthConsumer consumer){
		HttpResponse response = null;
		try{
			//기본 파라미터 셋팅
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params,HTTP_REQUEST_CHARSET);
			HttpProtocolParams.setUseExpectContinue(params, false);		
			HttpConnectionParams.setConnectionTimeout(params,HTTP_REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params,HTTP_REQUEST_TIMEOUT);
	
			ArrayList<BasicNameValuePair> paramList = new  ArrayList<BasicNameValuePair>();
			if(param != null && param.length() > 0){
				String[] values1 = param.split("&");
				if(values1 != null && values1.length > 0){
					for(int i=0;i<values1.length;i++){
						String[] values2 = values1[i].split("=");
						if(values2 != null && values2.length > 1){
							paramList.add(new BasicNameValuePair(values2[0], URLDecoder.decode(values2[1],HTTP_REQUEST_CHARSET)));
						}
					}
				}
			}
			// Built even when paramList is empty, so the request always carries a url-encoded form
			// body, possibly of zero length.
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(paramList,HTTP_REQUEST_CHARSET);
			
			//Method를 결정하고 기본 설정
			HttpPost post = new HttpPost(urlpath);
			post.setParams(params);	
			post.setHeader("Authorization", "OAuth");
			// The entity is attached before signing so the form parameters are already on the
			// request when the consumer reads it.
			post.setEntity(ent);
			// Signing comes last, after the URL, headers and body are in place; anything changed
			// on the request after this point would not match the signature.
			consumer.sign(post);
			
			HttpClient httpClient = new DefaultHttpClient();	
			
			//요청 전송
			response = httpClient.execute(post);
	
		}catch(Exception e){}
		return response;
	}	
	
	/**
	 * DELETE signed by the OAuth consumer. param is appended to the URL before signing, so the
	 * query parameters are part of what gets signed. Failures return null silently.
	 */
	public static HttpResponse deleteClientAuth(String urlpath, String param, OAuthConsumer consumer){
		HttpResponse response = null;
		try{	
			String url = urlpath;
			if(param != null){
				url += "?" + param;
			}
			
			//기본 파라미터 셋팅
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params,HTTP_REQUEST_CHARSET);
			HttpProtocolParams.setUseExpectContinue(params, false);		
			HttpConnectionParams.setConnectionTimeout(params,HTTP_REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params,HTTP_REQUEST_TIMEOUT);
			
			//Method를 결정하고 기본 설정
			HttpDelete delete = new HttpDelete(url);
			delete.setParams(params);	
			delete.setHeader("Authorization", "OAuth");
			// sign is called on the finished request object, so it must come after the URL and
			// headers are set.
			consumer.sign(delete);
			
			HttpClient httpClient = new DefaultHttpClient();	
			
			//요청 전송
			response = httpClient.execute(delete);
	
		}catch(Exception e){}
		return response;
	}	
	
	/**
	 * PUT signed by the OAuth consumer. As with the signed DELETE, parameters go into the URL
	 * before signing and no body is sent.
	 */
	public static HttpResponse putClientAuth(String urlpath, String param, OAuthConsumer consumer){
		HttpResponse response = null;
		try{	
			String url = urlpath;
			if(param != null){
				url += "?" + param;
			}
			
			//기본 파라미터 셋팅
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params,HTTP_REQUEST_CHARSET);
			HttpProtocolParams.setUseExpectContinue(params, false);		
			HttpConnectionParams.setConnectionTimeout(params,HTTP_REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params,HTTP_REQUEST_TIMEOUT);
			
			//Method를 결정하고 기본 설정
			HttpPut put = new HttpPut(url);
			put.setParams(params);	
			put.setHeader("Authorization", "OAuth");
			// Signing follows the URL and header setup for the same reason as in deleteClientAuth;
			// the signed request is then sent unchanged.
			consumer.sign(put);
			
			HttpClient httpClient = new DefaultHttpClient();	
			
			//요청 전송
			response = httpClient.execute(put);
	
		}catch(Exception e){}
		return response;
	}		
}
