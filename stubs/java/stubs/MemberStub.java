/*
 * Stand-in of the member API (member.example/api/member_api.asp), members from
 * stubs/data/members.json: sign-in (M-net and global M-net check the hashed password; Facebook and
 * Twitter accounts are taken as the sign-in service vouched for them) opens a session and answers
 * its id and a token in the member token format (MD5 of the HOYA text, then the HOYA-encoded
 * key=value lines); logout closes a session; agree records the agreement of an mcode.
 */
package stubs;

import com.cj.android.cronos.common.api.member.CNMemberApiUtil;
import com.fenretra.core.crypto.HOYA;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberStub implements HttpHandler {
	/** session id to the member's id */
	public static final Map<String, String> SESSIONS = new ConcurrentHashMap<String, String>();
	public static final Set<String> AGREED = ConcurrentHashMap.newKeySet();

	private final JSONObject members;

	public MemberStub() throws Exception {
		members = new JSONObject(StubServer.readData("members.json"));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!StubServer.path(exchange).equals("/api/member_api.asp")) {
			StubServer.send(exchange, 404, "text/plain", "not found");
			return;
		}
		Map<String, String> query = StubServer.allParams(exchange);
		try {
			String method = String.valueOf(query.get("method"));
			JSONObject params = new JSONObject(String.valueOf(query.get("params")));
			JSONObject answer = new JSONObject();
			if (method.equals("mnet") || method.equals("gmnet")) {
				JSONObject member = members.optJSONObject(params.optString("id"));
				if (member == null || !CNMemberApiUtil.toSHA256(member.getString("password")).equals(params.optString("pw"))) {
					answer.put("result", "E101").put("message", "wrong id or password");
				} else {
					signIn(answer, method, params.getString("id"), member);
				}
			} else if (method.equals("facebook") || method.equals("twitter")) {
				JSONObject member = new JSONObject().put("name", params.optString("name")).put("email", params.optString("email"))
						.put("mcode", method.substring(0, 1).toUpperCase() + params.optString("id")).put("gender", "").put("location", "");
				signIn(answer, method, params.optString("id"), member);
			} else if (method.equals("logout")) {
				answer.put("result", SESSIONS.remove(params.optString("session")) != null ? "0000" : "E201");
			} else if (method.equals("agree")) {
				AGREED.add(params.optString("mcode"));
				answer.put("result", "0000");
			} else {
				answer.put("result", "E900").put("message", "unknown method");
			}
			StubServer.json(exchange, 200, answer);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private void signIn(JSONObject answer, String type, String id, JSONObject member) throws JSONException {
		String session = UUID.randomUUID().toString();
		SESSIONS.put(session, id);
		StringBuilder lines = new StringBuilder();
		lines.append("id=").append(id).append('\n');
		lines.append("type=").append(type).append('\n');
		for (String key : new String[] {"name", "email", "mcode", "gender", "location"}) {
			lines.append(key).append('=').append(member.optString(key)).append('\n');
		}
		lines.append("agreeyn=").append(AGREED.contains(member.optString("mcode")) ? "Y" : "N").append('\n');
		String encoded = HOYA.encode(lines.toString());
		answer.put("result", "0000").put("session", session).put("token", CNMemberApiUtil.toMD5(encoded) + encoded);
	}

}
