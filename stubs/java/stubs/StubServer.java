/*
 * Stand-in servers: one HTTP server on 127.0.0.1:80 and one HTTPS server on 127.0.0.1:443 (the
 * keystore made at build time, -Dstubs.keystore), dispatching each request by its Host header to
 * the stand-in of that host. stubs/hosts maps the code's host names here (-Djdk.net.hosts.file).
 * Started by the tests and by the start command.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
	private static final Map<String, HttpHandler> HOSTS = new ConcurrentHashMap<String, HttpHandler>();
	private static HttpServer http;
	private static HttpsServer https;

	private StubServer() {
	}

	/** Starts both servers once, with every host's stand-in. */
	public static synchronized void start() throws Exception {
		if (http != null) {
			return;
		}
		Hosts.registerAll();
		HttpHandler dispatch = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				dispatch(exchange);
			}
		};
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		http.createContext("/", dispatch);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();

		KeyStore keyStore = KeyStore.getInstance("JKS");
		char[] password = "changeit".toCharArray();
		InputStream in = new FileInputStream(System.getProperty("stubs.keystore", "target/stubs.jks"));
		try {
			keyStore.load(in, password);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(kmf.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
		https.createContext("/", dispatch);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
	}

	public static void register(String host, HttpHandler handler) {
		HOSTS.put(host, handler);
	}

	private static void dispatch(HttpExchange exchange) throws IOException {
		String host = host(exchange);
		HttpHandler handler = host == null ? null : HOSTS.get(host);
		try {
			if (handler == null) {
				send(exchange, 404, "text/plain", "no stand-in for host " + host);
			} else {
				handler.handle(exchange);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e));
		} finally {
			exchange.close();
		}
	}

	// ---- helpers for the stand-ins ----

	public static File dataFile(String name) {
		return new File(System.getProperty("stubs.data", "stubs/data"), name);
	}

	public static String readData(String name) throws IOException {
		return new String(Files.readAllBytes(dataFile(name).toPath()), "UTF-8");
	}

	public static byte[] bodyBytes(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	public static String body(HttpExchange exchange) throws IOException {
		return new String(bodyBytes(exchange), "UTF-8");
	}

	/** The query string's parameters, or a form body's. */
	public static Map<String, String> params(String query) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (query == null) {
			return params;
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			try {
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (Exception e) {
				params.put(pair, "");
			}
		}
		return params;
	}

	/** The host name that the request was sent to, without a port. */
	public static String host(HttpExchange exchange) {
		String host = exchange.getRequestHeaders().getFirst("Host");
		return host == null ? null : host.replaceAll(":.*", "");
	}

	/** The request's path. */
	public static String path(HttpExchange exchange) {
		String target = exchange.getRequestURI().toString();
		int q = target.indexOf('?');
		return q < 0 ? target : target.substring(0, q);
	}

	/** The query's parameters and a form body's together. */
	public static Map<String, String> allParams(HttpExchange exchange) throws IOException {
		Map<String, String> params = query(exchange);
		params.putAll(params(body(exchange)));
		return params;
	}

	public static Map<String, String> query(HttpExchange exchange) {
		return params(exchange.getRequestURI().getRawQuery());
	}

	public static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
		send(exchange, status, contentType, text.getBytes("UTF-8"));
	}

	public static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		if (status == 204) {
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void redirect(HttpExchange exchange, String location) throws IOException {
		exchange.getResponseHeaders().set("Location", location);
		send(exchange, 302, "text/plain", "");
	}

	public static void json(HttpExchange exchange, int status, Object json) throws IOException {
		send(exchange, status, "application/json; charset=utf-8", String.valueOf(json));
	}
}
