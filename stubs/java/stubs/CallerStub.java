/*
 * Stand-in of servers that a caller of the library names (upload.example, stat.example):
 * /upload parses a multipart body, stores its files and answers with what it got; /echo answers
 * with the request's method, headers and parameters; /stat records the statistics it is sent.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallerStub implements HttpHandler {
	/** the files stored by /upload, by file name */
	public static final Map<String, byte[]> FILES = new ConcurrentHashMap<String, byte[]>();
	/** the statistics received by /stat */
	public static final List<Map<String, String>> STATS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = StubServer.path(exchange);
		try {
			if (path.equals("/upload")) {
				upload(exchange);
			} else if (path.equals("/echo")) {
				String body = StubServer.body(exchange);
				JSONObject headers = new JSONObject();
				for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
					headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
				}
				StubServer.json(exchange, 200, new JSONObject().put("method", exchange.getRequestMethod()).put("headers", headers)
						.put("query", new JSONObject(StubServer.query(exchange))).put("form", new JSONObject(StubServer.params(body))));
			} else if (path.equals("/stat")) {
				Map<String, String> params = StubServer.allParams(exchange);
				STATS.add(params);
				StubServer.json(exchange, 200, new JSONObject().put("result", "ok"));
			} else {
				StubServer.send(exchange, 404, "text/plain", "not found");
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private void upload(HttpExchange exchange) throws IOException, JSONException {
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		int b = type.indexOf("boundary=");
		if (b < 0) {
			StubServer.json(exchange, 400, new JSONObject().put("error", "not multipart"));
			return;
		}
		byte[] body = StubServer.bodyBytes(exchange);
		byte[] delimiter = ("--" + type.substring(b + "boundary=".length()).trim()).getBytes(StandardCharsets.ISO_8859_1);
		JSONArray parts = new JSONArray();
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headerStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, headerStart);
			if (next < 0 || headerStart > body.length) {
				break;
			}
			String text = new String(body, headerStart, next - headerStart, StandardCharsets.ISO_8859_1);
			int split = text.indexOf("\r\n\r\n");
			String headers = text.substring(0, split);
			int contentStart = headerStart + split + 4;
			byte[] content = new byte[next - 2 - contentStart];
			System.arraycopy(body, contentStart, content, 0, content.length);
			JSONObject part = new JSONObject().put("name", between(headers, "name=\"", "\"")).put("size", content.length);
			String filename = between(headers, "filename=\"", "\"");
			if (filename != null) {
				FILES.put(filename, content);
				part.put("filename", filename).put("contentType", between(headers, "Content-Type: ", "\r\n"));
				BufferedImage image = ImageIO.read(new ByteArrayInputStream(content));
				if (image != null) {
					part.put("width", image.getWidth()).put("height", image.getHeight());
				}
			} else {
				part.put("value", new String(content, StandardCharsets.UTF_8));
			}
			parts.put(part);
			start = next;
		}
		StubServer.json(exchange, 200, new JSONObject().put("parts", parts));
	}

	private static String between(String text, String from, String to) {
		int a = text.indexOf(from);
		if (a < 0) {
			return null;
		}
		int z = text.indexOf(to, a + from.length());
		return text.substring(a + from.length(), z < 0 ? text.length() : z);
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
