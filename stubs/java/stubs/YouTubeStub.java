/*
 * Stand-in of the YouTube Data API v3 (www.googleapis.com/youtube/v3) over the small channel of
 * stubs/data/youtube.json: search, playlistItems, playlists, videos and channels filter and page
 * as the API does (maxResults, pageToken, nextPageToken, pageInfo.totalResults); subscriptions
 * keep each account's subscriptions, the account taken from an access token that the sign-in
 * stand-in issued.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouTubeStub implements HttpHandler {
	/** subscription id to "account|channelId" */
	public static final Map<String, String> SUBSCRIPTIONS = new ConcurrentHashMap<String, String>();

	private JSONObject data;
	private final Map<String, JSONObject> videos = new ConcurrentHashMap<String, JSONObject>();

	public YouTubeStub() throws Exception {
		data = new JSONObject(StubServer.readData("youtube.json"));
		JSONArray list = data.getJSONArray("videos");
		for (int i = 0; i < list.length(); i++) {
			videos.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = StubServer.path(exchange);
		Map<String, String> query = StubServer.query(exchange);
		// All parts of each resource are returned, and part, key and any other unread parameters
		// are ignored. The API requires part and returns only the parts it names.
		try {
			if (path.equals("/youtube/v3/subscriptions")) {
				subscriptions(exchange, query);
				return;
			}
			List<JSONObject> items = new ArrayList<JSONObject>();
			String channelId = data.getJSONObject("channel").getString("id");
			if (path.equals("/youtube/v3/search")) {
				// Only the channel of youtube.json is searched, so a request without that
				// channelId gets no items, where the API would search all of YouTube.
				if (channelId.equals(query.get("channelId"))) {
					String q = query.get("q") == null || "null".equals(query.get("q")) ? "" : query.get("q").toLowerCase();
					List<JSONObject> found = new ArrayList<JSONObject>();
					for (JSONObject video : videos.values()) {
						if (video.getString("title").toLowerCase().contains(q) || video.getString("description").toLowerCase().contains(q)) {
							found.add(video);
						}
					}
					// Results here are always newest first by publishedAt. The API orders by
					// relevance unless an order parameter is given, and order is not read here.
					Collections.sort(found, new Comparator<JSONObject>() {
						@Override
						public int compare(JSONObject a, JSONObject b) {
							return b.optString("publishedAt").compareTo(a.optString("publishedAt"));
						}
					});
					for (JSONObject video : found) {
						items.add(new JSONObject().put("id", new JSONObject().put("kind", "youtube#video").put("videoId", video.getString("id")))
								.put("snippet", snippet(video)));
					}
				}
			} else if (path.equals("/youtube/v3/playlistItems")) {
				JSONObject playlist = playlist(query.get("playlistId"));
				if (playlist == null) {
					error(exchange, 404, "playlistNotFound");
					return;
				}
				JSONArray ids = playlist.getJSONArray("videos");
				for (int i = 0; i < ids.length(); i++) {
					JSONObject snippet = snippet(videos.get(ids.getString(i)));
					snippet.put("position", i).put("playlistId", playlist.getString("id"))
							.put("resourceId", new JSONObject().put("kind", "youtube#video").put("videoId", ids.getString(i)));
					items.add(new JSONObject().put("snippet", snippet));
				}
			} else if (path.equals("/youtube/v3/playlists")) {
				if (channelId.equals(query.get("channelId"))) {
					JSONArray playlists = data.getJSONArray("playlists");
					for (int i = 0; i < playlists.length(); i++) {
						JSONObject playlist = playlists.getJSONObject(i);
						JSONObject snippet = new JSONObject().put("publishedAt", playlist.getString("publishedAt"))
								.put("channelId", channelId).put("title", playlist.getString("title"))
								.put("thumbnails", thumbnails(playlist.getJSONArray("videos").optString(0)));
						items.add(new JSONObject().put("id", playlist.getString("id")).put("snippet", snippet)
								.put("contentDetails", new JSONObject().put("itemCount", playlist.getJSONArray("videos").length())));
					}
				}
			} else if (path.equals("/youtube/v3/videos")) {
				for (String id : String.valueOf(query.get("id")).split(",")) {
					JSONObject video = videos.get(id.trim());
					if (video != null) {
						JSONObject statistics = new JSONObject();
						for (String key : new String[] {"viewCount", "likeCount", "dislikeCount", "favoriteCount", "commentCount"}) {
							statistics.put(key, video.getString(key));
						}
						items.add(new JSONObject().put("id", video.getString("id")).put("snippet", snippet(video))
								.put("contentDetails", new JSONObject().put("duration", video.getString("duration")))
								.put("statistics", statistics));
					}
				}
			} else if (path.equals("/youtube/v3/channels")) {
				JSONObject channel = data.getJSONObject("channel");
				if (channelId.equals(query.get("id"))) {
					items.add(new JSONObject().put("id", channelId)
							.put("snippet", new JSONObject().put("title", channel.getString("title"))
									.put("description", channel.getString("description")).put("publishedAt", channel.getString("publishedAt"))
									.put("thumbnails", thumbnails(channelId)))
							.put("statistics", new JSONObject().put("viewCount", channel.getString("viewCount"))
									.put("commentCount", channel.getString("commentCount"))
									.put("subscriberCount", channel.getString("subscriberCount"))
									.put("videoCount", String.valueOf(videos.size())))
							.put("brandingSettings", new JSONObject()
									.put("channel", new JSONObject().put("title", channel.getString("title"))
											.put("description", channel.getString("description"))
											.put("featuredChannelsTitle", channel.getString("featuredChannelsTitle"))
											.put("featuredChannelsUrls", channel.getJSONArray("featuredChannelsUrls")))
									.put("image", new JSONObject().put("bannerMobileImageUrl", channel.getString("bannerMobileImageUrl")))));
				}
			} else {
				error(exchange, 404, "notFound");
				return;
			}
			// Videos and channels asked by id come whole, as the API gives them; lists are paged.
			boolean byId = path.equals("/youtube/v3/videos") || path.equals("/youtube/v3/channels");
			StubServer.json(exchange, 200, page(items, query, byId ? Math.max(1, items.size()) : 5));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** One page of max items: pageToken "P<offset>" (absent, empty or "null" is the first page). */
	private JSONObject page(List<JSONObject> items, Map<String, String> query, int max) throws JSONException {
		if (query.containsKey("maxResults") && !query.containsKey("id")) {
			max = Math.max(0, Math.min(50, Integer.parseInt(query.get("maxResults"))));
		}
		int offset = 0;
		String token = query.get("pageToken");
		if (token != null && token.startsWith("P")) {
			offset = Integer.parseInt(token.substring(1));
		}
		JSONObject answer = new JSONObject();
		JSONArray pageItems = new JSONArray();
		for (int i = offset; i < Math.min(items.size(), offset + max); i++) {
			pageItems.put(items.get(i));
		}
		if (offset + max < items.size()) {
			answer.put("nextPageToken", "P" + (offset + max));
		}
		if (offset > 0) {
			answer.put("prevPageToken", "P" + Math.max(0, offset - max));
		}
		answer.put("pageInfo", new JSONObject().put("totalResults", items.size()).put("resultsPerPage", max));
		answer.put("items", pageItems);
		return answer;
	}

	private JSONObject playlist(String id) throws JSONException {
		JSONArray playlists = data.getJSONArray("playlists");
		for (int i = 0; i < playlists.length(); i++) {
			if (playlists.getJSONObject(i).getString("id").equals(id)) {
				return playlists.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject snippet(JSONObject video) throws JSONException {
		return new JSONObject().put("publishedAt", video.getString("publishedAt"))
				.put("channelId", data.getJSONObject("channel").getString("id"))
				.put("title", video.getString("title")).put("description", video.getString("description"))
				.put("thumbnails", thumbnails(video.getString("id")));
	}

	private static JSONObject thumbnails(String id) throws JSONException {
		String base = "http://i1.ytimg.com/vi/" + id + "/";
		return new JSONObject().put("default", new JSONObject().put("url", base + "default.jpg"))
				.put("medium", new JSONObject().put("url", base + "mqdefault.jpg"))
				.put("high", new JSONObject().put("url", base + "hqdefault.jpg"));
	}

	private void subscriptions(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
		// The account comes only from an access_token query parameter. The API also accepts a
		// Bearer token in the Authorization header, which this stub does not read.
		String account = GoogleAccountsStub.ACCESS_TOKENS.get(String.valueOf(query.get("access_token")));
		if (account == null) {
			error(exchange, 401, "authError");
			return;
		}
		if ("POST".equals(exchange.getRequestMethod())) {
			String channelId = new JSONObject(StubServer.body(exchange)).getJSONObject("snippet")
					.getJSONObject("resourceId").getString("channelId");
			if (SUBSCRIPTIONS.containsValue(account + "|" + channelId)) {
				error(exchange, 400, "subscriptionDuplicate");
				return;
			}
			String id = UUID.randomUUID().toString().replace("-", "");
			SUBSCRIPTIONS.put(id, account + "|" + channelId);
			StubServer.json(exchange, 200, new JSONObject().put("kind", "youtube#subscription").put("id", id)
					.put("snippet", new JSONObject().put("resourceId", new JSONObject().put("channelId", channelId))));
		} else if ("DELETE".equals(exchange.getRequestMethod())) {
			String id = String.valueOf(query.get("id"));
			String subscription = SUBSCRIPTIONS.get(id);
			if (subscription == null || !subscription.startsWith(account + "|")) {
				error(exchange, 404, "subscriptionNotFound");
				return;
			}
			SUBSCRIPTIONS.remove(id);
			StubServer.send(exchange, 204, "application/json", "");
		} else {
			// A GET that lists subscriptions, which the API supports, gets 405 here.
			error(exchange, 405, "methodNotAllowed");
		}
	}

	private static void error(HttpExchange exchange, int code, String reason) throws IOException, JSONException {
		StubServer.json(exchange, code, new JSONObject().put("error", new JSONObject().put("code", code)
				.put("message", reason).put("errors", new JSONArray().put(new JSONObject().put("reason", reason)))));
	}
}
