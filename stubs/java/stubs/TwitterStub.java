/*
 * Stand-in of Twitter, a sign-in service that isn't rebuilt: OAuth 1.0a (twitter.com/oauth/
 * request_token, authorize, access_token) for the consumers of stubs/data/twitter.json, and for the
 * accounts it signed in, api.twitter.com/1.1/statuses/update.json (keeps the status) and
 * account/verify_credentials.json. A request without an OAuth signature, or with a token it didn't
 * issue, gets 401.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterStub implements HttpHandler {
	/** request token to its callback, then to "verifier|screen name" once authorized */
	private static final Map<String, String> REQUEST_TOKENS = new ConcurrentHashMap<String, String>();
	/** access token to the screen name */
	public static final Map<String, String> ACCESS_TOKENS = new ConcurrentHashMap<String, String>();
	/** the statuses posted, "screen name: status" */
	public static final List<String> STATUSES = Collections.synchronizedList(new ArrayList<String>());

	private final JSONObject consumers;

	public TwitterStub() throws Exception {
		consumers = new JSONObject(StubServer.readData("twitter.json")).getJSONObject("consumers");
	}

	/** The sign-in page's redirect for that request token: the callback with a verifier. */
	public static String redirectWithVerifier(String requestToken, String screenName) {
		String callback = REQUEST_TOKENS.get(requestToken);
		String verifier = UUID.randomUUID().toString().substring(0, 8);
		REQUEST_TOKENS.put(requestToken, verifier + "|" + screenName);
		return callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + requestToken + "&oauth_verifier=" + verifier;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = StubServer.path(exchange);
		Map<String, String> params = StubServer.allParams(exchange);
		Map<String, String> oauth = oauth(exchange.getRequestHeaders().getFirst("Authorization"));
		try {
			if (path.equals("/oauth/authorize")) {
				// Twitter's authorize page makes the user sign in and approve the app. This page
				// only echoes the token in a form, and posting that form just shows the page
				// again. The verifier comes from redirectWithVerifier instead.
				StubServer.send(exchange, 200, "text/html; charset=utf-8", "<html><body><h1>Authorize app</h1><form method=\"post\">"
						+ "<input type=\"hidden\" name=\"oauth_token\" value=\"" + params.get("oauth_token") + "\"/>"
						+ "<input type=\"submit\" value=\"Authorize\"/></form></body></html>");
				return;
			}
			// Only two things are checked here: that an oauth_signature is present, and that the
			// consumer key is listed in twitter.json. Twitter itself verifies the HMAC-SHA1
			// signature against the consumer and token secrets, so a request signed wrongly still
			// passes this stub.
			if (!oauth.containsKey("oauth_signature") || !consumers.has(String.valueOf(oauth.get("oauth_consumer_key")))) {
				StubServer.send(exchange, 401, "text/plain", "Failed to validate oauth signature and token");
				return;
			}
			String token = oauth.get("oauth_token");
			if (path.equals("/oauth/request_token")) {
				String requestToken = "req-" + UUID.randomUUID();
				REQUEST_TOKENS.put(requestToken, oauth.get("oauth_callback"));
				StubServer.send(exchange, 200, "application/x-www-form-urlencoded",
						"oauth_token=" + requestToken + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true");
			} else if (path.equals("/oauth/access_token")) {
				String authorized = token == null ? null : REQUEST_TOKENS.get(token);
				if (authorized == null || !authorized.startsWith(oauth.get("oauth_verifier") + "|")) {
					StubServer.send(exchange, 401, "text/plain", "Invalid request token");
					return;
				}
				REQUEST_TOKENS.remove(token);
				String screenName = authorized.substring(authorized.indexOf('|') + 1);
				String accessToken = Math.abs(screenName.hashCode()) + "-" + UUID.randomUUID();
				ACCESS_TOKENS.put(accessToken, screenName);
				StubServer.send(exchange, 200, "application/x-www-form-urlencoded", "oauth_token=" + accessToken + "&oauth_token_secret="
						+ UUID.randomUUID() + "&user_id=" + Math.abs(screenName.hashCode()) + "&screen_name=" + screenName);
			} else {
				String screenName = token == null ? null : ACCESS_TOKENS.get(token);
				if (screenName == null) {
					StubServer.json(exchange, 401, new JSONObject().put("errors", new org.json.JSONArray()
							.put(new JSONObject().put("code", 89).put("message", "Invalid or expired token"))));
				} else if (path.equals("/1.1/statuses/update.json") && "POST".equals(exchange.getRequestMethod())) {
					STATUSES.add(screenName + ": " + params.get("status"));
					StubServer.json(exchange, 200, new JSONObject().put("id", STATUSES.size()).put("text", params.get("status"))
							.put("user", new JSONObject().put("screen_name", screenName)));
				} else if (path.equals("/1.1/account/verify_credentials.json")) {
					StubServer.json(exchange, 200, new JSONObject().put("id_str", String.valueOf(Math.abs(screenName.hashCode())))
							.put("screen_name", screenName).put("name", screenName));
				} else {
					StubServer.send(exchange, 404, "text/plain", "not found");
				}
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** The parameters of an "OAuth k="v", ..." Authorization header. */
	private static Map<String, String> oauth(String header) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		if (header != null && header.startsWith("OAuth ")) {
			for (String pair : header.substring(6).split(",")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					try {
						values.put(pair.substring(0, eq).trim(), URLDecoder.decode(pair.substring(eq + 1).trim().replace("\"", ""), "UTF-8"));
					} catch (Exception e) {
						values.put(pair.substring(0, eq).trim(), "");
					}
				}
			}
		}
		return values;
	}
}
