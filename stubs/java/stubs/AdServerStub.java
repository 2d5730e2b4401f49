/*
 * Stand-in of the ad server of the com.dorretec ad views (ShareUtil.Domain, ads.dorretec.example);
 * ad services aren't rebuilt: it serves the ads of stubs/data/ads.json in the XML of the SDK's
 * requests (/mansdk.mezzo banner, /sdkinter.mezzo interstitial, /flex.mezzo ending; the path ends in the app id
 * followed by the window id) with error codes 1 (unknown app), 2 (unknown window) and 3 (no ad),
 * and the video and floating ads in JSON (/movie.adsvc and /movie.mezzo, error 2 for an unknown
 * app and 3 for an unknown window; /float.adnet),
 * and records what the views report (sdkreturn, sdkclk, appanal, excep), the click-through
 * leading to the landing page.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdServerStub implements HttpHandler {
	/** the reports received: "sdkreturn 100200 ads_no=5001", ... */
	public static final List<String> REPORTS = Collections.synchronizedList(new ArrayList<String>());

	private final JSONObject apps;
	private final JSONObject movies;
	private final JSONObject floats;

	public AdServerStub() throws Exception {
		JSONObject data = new JSONObject(StubServer.readData("ads.json"));
		apps = data.getJSONObject("apps");
		movies = data.getJSONObject("movies");
		floats = data.getJSONObject("floats");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = StubServer.path(exchange);
		Map<String, String> query = StubServer.query(exchange);
		String[] parts = path.substring(1).split("/", 2);
		String service = parts[0];
		String target = parts.length > 1 ? parts[1] : "";
		try {
			if (service.equals("mansdk.mezzo") || service.equals("sdkinter.mezzo") || service.equals("flex.mezzo")) {
				StubServer.send(exchange, 200, "text/xml; charset=utf-8", adInfo(target));
			} else if (service.equals("float.adnet")) {
				JSONObject floating = floats.optJSONObject(target);
				StubServer.json(exchange, 200, floating != null ? floating : new JSONObject().put("error_code", "3"));
			} else if (service.equals("movie.adsvc") || service.equals("movie.mezzo")) {
				if (service.equals("movie.mezzo")) {
					String category = query.containsKey("a_cate") ? query.get("a_cate") : query.get("al_cate");
					REPORTS.add("movie " + target + " bj=" + query.get("bj") + " cate=" + category);
				}
				JSONObject movie = movies.optJSONObject(target);
				StubServer.json(exchange, 200, movie != null ? new JSONObject(movie.toString()).put("error_code", "0")
						: new JSONObject().put("error_code", apps.has(target.length() > 3 ? target.substring(0, 3) : target) ? "3" : "2"));
			} else if (service.equals("icon")) {
				// The SDK reads icons with URL.getContent(), which on Android gives the stream; the
				// JVM turns image types into image producers, so the icon goes as plain bytes.
				StubServer.send(exchange, 200, "application/octet-stream", ImageStub.png(path));
			} else if (service.equals("movie")) {
				StubServer.send(exchange, 200, "video/mp4", new byte[0]);
			} else if (service.startsWith("landing")) {
				StubServer.send(exchange, 200, "text/html; charset=utf-8", "<html><body>Landing " + target + "</body></html>");
			} else {
				String kind = service.replaceAll("\\..*", "");
				REPORTS.add(kind + " " + target + " ads_no=" + query.get("ads_no"));
				if (kind.equals("sdkclk") && query.get("url") != null) {
					StubServer.redirect(exchange, query.get("url"));
				} else {
					StubServer.send(exchange, 200, "text/plain", "OK");
				}
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** The ADInfo of the app id and window id joined in target. */
	private String adInfo(String target) throws JSONException {
		JSONObject app = null;
		String window = null;
		for (Iterator<String> ids = apps.keys(); ids.hasNext();) {
			String id = ids.next();
			if (target.startsWith(id)) {
				app = apps.getJSONObject(id);
				window = target.substring(id.length());
			}
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ADInfo>");
		if (app == null) {
			xml.append("<error_code>1</error_code>");
		} else if (!app.getJSONObject("windows").has(window)) {
			xml.append("<error_code>2</error_code>");
		} else if (app.getJSONObject("windows").isNull(window)) {
			xml.append("<error_code>3</error_code>");
		} else {
			JSONObject ad = app.getJSONObject("windows").getJSONObject(window);
			xml.append("<error_code>0</error_code><version>1</version><end_datetime>20991231235959</end_datetime>");
			for (Iterator<String> keys = ad.keys(); keys.hasNext();) {
				String key = keys.next();
				xml.append('<').append(key).append('>').append(ad.getString(key).replace("&", "&amp;")).append("</").append(key).append('>');
			}
		}
		return xml.append("</ADInfo>").toString();
	}
}
