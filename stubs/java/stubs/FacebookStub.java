/*
 * Stand-in of Facebook, a sign-in service that isn't rebuilt: the login dialog (m.facebook.com
 * /dialog/oauth, a plain sign-in form that redirects to fbconnect://success#access_token=...&
 * expires_in=... or to fbconnect://cancel), the Graph API (graph.facebook.com: me, me/friends,
 * me/events, me/scores, me/feed) for the tokens it issued, and the REST auth.expireSession
 * (api.facebook.com/restserver.php).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookStub implements HttpHandler {
	/** access token to the account's id */
	public static final Map<String, String> TOKENS = new ConcurrentHashMap<String, String>();
	/** the messages posted to me/feed */
	public static final List<String> FEED = Collections.synchronizedList(new ArrayList<String>());
	private static final Map<String, Integer> SCORES = new ConcurrentHashMap<String, Integer>();
	private static int nextAccount = 100001;

	/** The redirect that the sign-in form leads to: a fresh token for a new account. */
	public static synchronized String redirectWithToken(String redirectUri) {
		String token = "EAA" + UUID.randomUUID().toString().replace("-", "");
		TOKENS.put(token, String.valueOf(nextAccount++));
		return redirectUri + "#access_token=" + token + "&expires_in=5183999";
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String host = StubServer.host(exchange);
		String path = StubServer.path(exchange);
		Map<String, String> params = StubServer.allParams(exchange);
		try {
			if (path.equals("/dialog/oauth")) {
				String redirect = params.get("redirect_uri");
				if (params.containsKey("approve")) {
					// Each approval makes a new account with a fresh token and a fixed expires_in,
					// whereas Facebook signs in an existing person and needs a client_id, which
					// this stub never reads.
					StubServer.redirect(exchange, redirectWithToken(redirect));
				} else if (params.containsKey("deny")) {
					StubServer.redirect(exchange, "fbconnect://cancel");
				} else {
					StubServer.send(exchange, 200, "text/html; charset=utf-8", "<html><body><h1>Log in to Facebook</h1><form method=\"get\">"
							+ "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + redirect + "\"/>"
							+ "<input type=\"submit\" name=\"approve\" value=\"Log in\"/><input type=\"submit\" name=\"deny\" value=\"Cancel\"/></form></body></html>");
				}
				return;
			}
			String account = TOKENS.get(String.valueOf(params.get("access_token")));
			if (host.equals("api.facebook.com") && path.equals("/restserver.php")) {
				if ("auth.expireSession".equals(params.get("method")) && account != null) {
					TOKENS.remove(params.get("access_token"));
					StubServer.send(exchange, 200, "application/json", "true");
				} else {
					StubServer.json(exchange, 200, new JSONObject().put("error_code", 190).put("error_msg", "Invalid OAuth 2.0 Access Token"));
				}
				return;
			}
			if (account == null) {
				StubServer.json(exchange, 400, new JSONObject().put("error", new JSONObject()
						.put("message", "Error validating access token: The session is invalid.").put("type", "OAuthException").put("code", 190)));
				return;
			}
			boolean post = "POST".equals(exchange.getRequestMethod());
			Object answer;
			if (path.equals("/me")) {
				answer = new JSONObject().put("id", account).put("name", "Fan " + account).put("email", "fan" + account + "@facebook.example");
			} else if (path.equals("/me/friends")) {
				// Every account gets the same single friend here, while the Graph API answers each
				// user's own friends; /me/events below likewise gives one fixed event for all.
				answer = new JSONObject().put("data", new JSONArray().put(new JSONObject().put("id", "200001").put("name", "Friend One")));
			} else if (path.equals("/me/events")) {
				answer = new JSONObject().put("data", new JSONArray().put(new JSONObject().put("id", "300001").put("name", "Opening day")));
			} else if (path.equals("/me/scores") && post) {
				SCORES.put(account, Integer.parseInt(params.get("score")));
				answer = new JSONObject().put("success", true);
			} else if (path.equals("/me/scores")) {
				Integer score = SCORES.get(account);
				JSONArray data = new JSONArray();
				if (score != null) {
					data.put(new JSONObject().put("score", score).put("user", new JSONObject().put("id", account)));
				}
				answer = new JSONObject().put("data", data);
			} else if (path.equals("/me/feed") && post) {
				FEED.add(params.get("message"));
				answer = new JSONObject().put("id", account + "_" + FEED.size());
			} else {
				StubServer.json(exchange, 404, new JSONObject().put("error", new JSONObject().put("message", "Unknown path").put("type", "GraphMethodException").put("code", 803)));
				return;
			}
			StubServer.send(exchange, 200, "application/json", String.valueOf(answer));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
