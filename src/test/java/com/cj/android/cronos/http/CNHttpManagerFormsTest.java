/*
 * Sends each CNHttpManager request form other than plain GET to an echo URL that answers with the
 * method, query, form fields and headers it saw, and reads them back. The same checks run once on
 * the client path and once with setEnableUrlConnection(true). The M-net and ENM forms are checked
 * for the headers they add after a login result has been stored.
 */
package com.cj.android.cronos.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Bundle;

import com.cj.android.cronos.mnet.auth.CNUserDataManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.StubTest;

/** CNHttpManager's other request forms, on the client path and on the HttpURLConnection path. */
public class CNHttpManagerFormsTest extends StubTest {
	private static final String ECHO = "http://upload.example/echo";
	private final Context context = RuntimeEnvironment.getApplication();
	private final CNHttpManager manager = CNHttpManager.getInstance();

	/**
	 * The manager is a singleton shared across tests, so without this reset the flag set by one
	 * test would carry into the next.
	 */
	@After
	public void clientPath() {
		manager.setEnableUrlConnection(false);
	}

	private static JSONObject echo(CNHttpResponse.SimpleHttpResponse response) throws Exception {
		assertEquals(200, response.getHttpStatusCode());
		// Each form must answer 200 before its body is parsed as the echo's JSON.
		return new JSONObject(response.getHttpResponseBodyAsString());
	}

	private void allForms() throws Exception {
		Bundle bundle = new Bundle();
		bundle.putString("team", "tigers");
		assertEquals("tigers", echo(manager.requestDataBundle(context, CNHttpManager.HTTP_METHOD_GET, ECHO, bundle))
				.getJSONObject("query").getString("team"));
		// The same Bundle goes into the query string for GET and into the form body for POST.
		assertEquals("tigers", echo(manager.requestDataBundle(context, CNHttpManager.HTTP_METHOD_POST, ECHO, bundle))
				.getJSONObject("form").getString("team"));

		JSONObject delete = echo(manager.requestData(context, CNHttpManager.HTTP_METHOD_DELETE, ECHO, "id=7"));
		assertEquals("DELETE", delete.getString("method"));
		assertEquals("7", delete.getJSONObject("query").getString("id"));
		JSONObject put = echo(manager.requestData(context, CNHttpManager.HTTP_METHOD_PUT, ECHO, "id=8"));
		assertEquals("PUT", put.getString("method"));

		JSONObject login = new JSONObject().put("result", "0000").put("token", "tok-123").put("userid", "Fan01");
		// Stores the login answer so that requestMnetData has a token to place in the uinfo
		// header.
		CNUserDataManager.getInstance().setLoginResult(context, login, "key");
		JSONObject mnet = echo(manager.requestMnetData(context, CNHttpManager.HTTP_METHOD_GET, ECHO, "a=1", "player"));
		assertEquals("tok-123", mnet.getJSONObject("headers").getString("uinfo"));
		assertEquals("5003-player-1.0", mnet.getJSONObject("headers").getString("ureferer"));

		// ENM requests carry the app's name but never the user's token.
		JSONObject enm = echo(manager.requestEnmData(context, CNHttpManager.HTTP_METHOD_POST, ECHO, "b=2", "enm"));
		assertEquals("5003-enm-1.0", enm.getJSONObject("headers").getString("ureferer"));
		// optString does not throw when uinfo is absent, so this holds whether the header is
		// missing or simply lacks the token.
		assertFalse(enm.getJSONObject("headers").optString("uinfo").contains("tok-123"));
		assertEquals("2", enm.getJSONObject("form").getString("b"));
	}

	@Test
	public void otherFormsOverTheClient() throws Exception {
		allForms();
	}

	@Test
	public void otherFormsOverHttpUrlConnectionWithTheResponseHeaders() throws Exception {
		manager.setEnableUrlConnection(true);
		allForms();
		// The stand-in (the JDK server) names it "Content-type".
		CNHttpResponse.SimpleHttpResponse response = manager.requestData(context, CNHttpManager.HTTP_METHOD_GET, ECHO, null);
		assertEquals("application/json; charset=utf-8", response.getHeaders().get("Content-type"));
	}
}
