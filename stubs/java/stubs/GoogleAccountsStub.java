/*
 * Stand-in of Google's sign-in (accounts.google.com), a sign-in service that isn't rebuilt:
 * /o/oauth2/auth is a plain sign-in page whose form redirects to redirect_uri with a fresh code;
 * /o/oauth2/token exchanges an issued code for tokens and a refresh token for a new access token.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class GoogleAccountsStub implements HttpHandler {
	private static final Set<String> CODES = ConcurrentHashMap.newKeySet();
	/** refresh token to account */
	private static final Map<String, String> REFRESH_TOKENS = new ConcurrentHashMap<String, String>();
	/** access token to account */
	public static final Map<String, String> ACCESS_TOKENS = new ConcurrentHashMap<String, String>();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = StubServer.path(exchange);
		Map<String, String> params = StubServer.allParams(exchange);
		if (path.equals("/o/oauth2/auth")) {
			String redirect = params.get("redirect_uri");
			if (redirect == null) {
				StubServer.send(exchange, 400, "text/plain", "redirect_uri missing");
			} else if (params.containsKey("approve")) {
				StubServer.redirect(exchange, redirectWithCode(redirect));
			} else {
				StringBuilder page = new StringBuilder("<html><body><h1>Sign in</h1><form method=\"get\">");
				for (Map.Entry<String, String> entry : params.entrySet()) {
					page.append("<input type=\"hidden\" name=\"").append(entry.getKey()).append("\" value=\"")
							.append(entry.getValue().replace("\"", "&quot;")).append("\"/>");
				}
				page.append("<input type=\"submit\" name=\"approve\" value=\"Allow\"/></form></body></html>");
				StubServer.send(exchange, 200, "text/html; charset=utf-8", page.toString());
			}
		} else if (path.equals("/o/oauth2/token") && "POST".equals(exchange.getRequestMethod())) {
			try {
				token(exchange, params);
			} catch (org.json.JSONException e) {
				throw new IOException(e);
			}
		} else {
			StubServer.send(exchange, 404, "text/plain", "not found");
		}
	}

	/** The redirect that the sign-in form leads to, with a code that the token endpoint takes once. */
	public static String redirectWithCode(String redirectUri) {
		String code = "4/" + UUID.randomUUID();
		CODES.add(code);
		return redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + code;
	}

	private void token(HttpExchange exchange, Map<String, String> params) throws IOException, org.json.JSONException {
		JSONObject answer = new JSONObject();
		String grant = params.get("grant_type");
		String account = null;
		if ("authorization_code".equals(grant) && CODES.remove(String.valueOf(params.get("code")))) {
			account = "account-" + UUID.randomUUID().toString().substring(0, 8);
			String refreshToken = "1/" + UUID.randomUUID();
			REFRESH_TOKENS.put(refreshToken, account);
			answer.put("refresh_token", refreshToken);
		} else if ("refresh_token".equals(grant)) {
			account = REFRESH_TOKENS.get(String.valueOf(params.get("refresh_token")));
		}
		if (account == null) {
			answer.put("error", "invalid_grant");
			StubServer.json(exchange, 400, answer);
			return;
		}
		String accessToken = "ya29." + UUID.randomUUID();
		ACCESS_TOKENS.put(accessToken, account);
		answer.put("access_token", accessToken);
		answer.put("expires_in", 3600);
		answer.put("token_type", "Bearer");
		StubServer.json(exchange, 200, answer);
	}
}
