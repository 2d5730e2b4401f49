/*
 * Stand-in of the video servers, from stubs/data/vod.json:
 * - vod.content.example: /rss/jsonVodView (video CDN; checks cdata against the Referer header)
 *   and /rss/inmeVodView (INME; needs the inmeHeader header and an auth_key; a VOD is unpaid
 *   unless a test has put its vodid in PAID);
 * - api.poc.example, api.vod.example: /api/CMS/getVodView.json (viewType info or path);
 * - ad.example: /api/<key>, the ad set of that key, and /trace/<name>, the ad traces;
 * - log.content.example: /api/CMS/addVODPlayLog.json, the play logs.
 * What the players report (traces, play logs) is recorded.
 */
package stubs;

import com.ralnomex.android.leviplayer.api.content.ApiCDataCreator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VodStub implements HttpHandler {
	/** the play logs received, each its parameters */
	public static final List<Map<String, String>> PLAY_LOGS = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** the ad trace paths called */
	public static final List<String> TRACES = Collections.synchronizedList(new ArrayList<String>());

	/** the vodids INME answers as paid; only a test's own call adds one */
	public static final Set<Integer> PAID = Collections.synchronizedSet(new HashSet<Integer>());

	private final JSONObject data;

	public VodStub() throws Exception {
		data = new JSONObject(StubServer.readData("vod.json"));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String host = StubServer.host(exchange);
		String path = StubServer.path(exchange);
		Map<String, String> params = StubServer.allParams(exchange);
		try {
			if (host.equals("log.content.example") && path.equals("/api/CMS/addVODPlayLog.json")) {
				PLAY_LOGS.add(params);
				StubServer.json(exchange, 200, new JSONObject().put("resultCode", "S0000"));
			} else if (host.equals("ad.example") && path.startsWith("/trace/")) {
				TRACES.add(path);
				StubServer.json(exchange, 200, new JSONObject().put("resultCode", "S0000"));
			} else if (host.equals("ad.example") && path.startsWith("/api/")) {
				JSONObject ads = data.getJSONObject("ads").optJSONObject(path.substring("/api/".length()));
				StubServer.json(exchange, 200, ads == null ? new JSONObject().put("resultCode", "E0001").put("message", "no ad")
						: new JSONObject().put("resultCode", "S0000").put("message", "").put("data", ads));
			} else if (path.equals("/api/CMS/getVodView.json")) {
				pocView(exchange, params);
			} else if (path.equals("/rss/jsonVodView")) {
				JSONObject vod = vod(params);
				String referer = exchange.getRequestHeaders().getFirst("Referer");
				JSONObject answer = new JSONObject();
				if (referer == null || !ApiCDataCreator.createCDataCode(referer).equals(params.get("cdata"))) {
					answer.put("Result", false).put("Error", "invalid cdata");
				} else if (vod == null) {
					answer.put("Result", false).put("Error", "no vod");
				} else {
					answer.put("Result", true).put("Error", "").put("Message", new JSONObject().put("Total", 1).put("Item", fields(vod, false)));
				}
				StubServer.json(exchange, 200, answer);
			} else if (path.equals("/rss/inmeVodView")) {
				JSONObject vod = vod(params);
				JSONObject answer = new JSONObject();
				if (exchange.getRequestHeaders().getFirst("inmeHeader") == null || params.get("auth_key") == null) {
					answer.put("resultCode", "E0401").put("message", "not authorized");
				} else if (vod == null) {
					answer.put("resultCode", "E0404").put("message", "no vod");
				} else {
					answer.put("resultCode", "S0000").put("message", "").put("data", fields(vod, true));
				}
				StubServer.json(exchange, 200, answer);
			} else {
				StubServer.send(exchange, 404, "text/plain", "not found");
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private void pocView(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
		JSONObject vod = vod(params);
		JSONObject answer = new JSONObject();
		if (vod == null || params.get("k") == null) {
			answer.put("resultCode", "E0404").put("message", "no vod");
		} else if ("info".equals(params.get("viewType"))) {
			answer.put("resultCode", "S0000").put("data", new JSONObject().put("Thumnail", vod.getString("Thumnail")));
		} else {
			answer.put("resultCode", "S0000").put("data", fields(vod, false).put("VODID", vod.getInt("VODID")));
		}
		StubServer.json(exchange, 200, answer);
	}

	private JSONObject vod(Map<String, String> params) throws JSONException {
		JSONArray vods = data.getJSONArray("vods");
		for (int i = 0; i < vods.length(); i++) {
			JSONObject vod = vods.getJSONObject(i);
			if (vod.getString("cmsid").equals(params.get("cmsid")) && String.valueOf(vod.getInt("cmssubid")).equals(params.get("cmssubid"))
					&& String.valueOf(vod.getInt("vodid")).equals(params.get("vodid"))) {
				return vod;
			}
		}
		return null;
	}

	private static JSONObject fields(JSONObject vod, boolean payment) throws JSONException {
		JSONObject item = new JSONObject();
		for (String key : new String[] {"VODPath", "SiteID", "BISProgramID", "ChannelCD", "VodType", "EpisodeID"}) {
			item.put(key, vod.getString(key));
		}
		if (payment) {
			item.put("PaymentYN", PAID.contains(vod.getInt("vodid")) ? "Y" : "N");
		}
		return item;
	}
}
