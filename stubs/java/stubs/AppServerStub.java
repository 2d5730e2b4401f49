/*
 * Stand-in of the app server (app-server.example): /app/1.0/getAppInit.json answers the app-init
 * record of the channel asked for, from stubs/data/app_init.json; an unknown channel gets an error
 * resultCode.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

public class AppServerStub implements HttpHandler {
	/** channel name to its app-init record; what the server publishes */
	public static JSONObject channels;

	public AppServerStub() throws Exception {
		channels = new JSONObject(StubServer.readData("app_init.json"));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!StubServer.path(exchange).equals("/app/1.0/getAppInit.json")) {
			StubServer.send(exchange, 404, "text/plain", "not found");
			return;
		}
		Map<String, String> query = StubServer.query(exchange);
		try {
			JSONObject record = channels.optJSONObject(String.valueOf(query.get("channelName")));
			JSONObject answer = new JSONObject();
			if (record == null || !"01".equals(query.get("appType"))) {
				answer.put("resultCode", "E0001");
				answer.put("resultMessage", "unknown channel");
			} else {
				answer.put("resultCode", "S0000");
				answer.put("data", record);
			}
			StubServer.json(exchange, 200, answer);
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		}
	}
}
