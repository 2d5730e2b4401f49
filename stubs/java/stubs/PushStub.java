/*
 * Stand-in of the push server (api.example/CPNM/gcm/json/device): add.m registers a device's
 * registration id for an app key and answers its device key; del.m forgets a device key.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PushStub implements HttpHandler {
	/** device key to "appKey|registrationId" */
	public static final Map<String, String> DEVICES = new ConcurrentHashMap<String, String>();
	private static int nextKey = 1000;

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = StubServer.path(exchange);
		Map<String, String> params = StubServer.allParams(exchange);
		JSONObject answer = new JSONObject();
		try {
			String appKey = params.get("appKey");
			if (path.endsWith("/device/add.m")) {
				String regId = params.get("deviceId");
				if (appKey == null || regId == null || regId.length() == 0 || "null".equals(regId)) {
					answer.put("status", "400");
				} else {
					String deviceKey = null;
					for (Map.Entry<String, String> entry : DEVICES.entrySet()) {
						if (entry.getValue().equals(appKey + "|" + regId)) {
							deviceKey = entry.getKey();
						}
					}
					if (deviceKey == null) {
						synchronized (PushStub.class) {
							deviceKey = "DK" + (nextKey++);
						}
						DEVICES.put(deviceKey, appKey + "|" + regId);
					}
					answer.put("status", "200");
					answer.put("deviceKey", deviceKey);
				}
			} else if (path.endsWith("/device/del.m")) {
				String deviceKey = params.get("deviceKey");
				String device = deviceKey == null ? null : DEVICES.get(deviceKey);
				if (device != null && device.startsWith(appKey + "|")) {
					DEVICES.remove(deviceKey);
					answer.put("status", "200");
				} else {
					answer.put("status", "404");
				}
			} else {
				StubServer.send(exchange, 404, "text/plain", "not found");
				return;
			}
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		}
		StubServer.json(exchange, 200, answer);
	}
}
