/*
 * Calls CNHttpManager.requestData for GET and POST over both HTTPS and HTTP and checks the status
 * and JSON body of each answer, including a 400 error body that still comes back as a response.
 * The second test covers two failures: an unreachable host yields null, while having no active
 * network yields a response carrying HTTP_STATUS_NO_CONNECTION.
 */
package com.cj.android.cronos.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import com.cj.android.cronos.http.CNHttpResponse.SimpleHttpResponse;

import org.json.JSONObject;
import org.junit.Test;

import stubs.StubTest;

public class CNHttpManagerTest extends StubTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final CNHttpManager manager = CNHttpManager.getInstance();

	@Test
	public void getAndPostOverHttpsAndHttp() throws Exception {
		SimpleHttpResponse https = manager.requestData(context, CNHttpManager.HTTP_METHOD_GET,
				"https://www.googleapis.com/youtube/v3/playlists", "channelId=UCkTigersStandInChannel01&maxResults=2");
		assertEquals(200, https.getHttpStatusCode());
		JSONObject page = new JSONObject(https.getHttpResponseBodyAsString());
		// maxResults=2 caps this page at two items, while totalResults still counts all four.
		assertEquals(2, page.getJSONArray("items").length());
		assertEquals(4, page.getJSONObject("pageInfo").getInt("totalResults"));

		SimpleHttpResponse httpsPost = manager.requestData(context, CNHttpManager.HTTP_METHOD_POST,
				"https://accounts.google.com/o/oauth2/token", "grant_type=refresh_token&refresh_token=unknown");
		// A 4xx answer still comes back as a response with its body, not as null.
		assertEquals(400, httpsPost.getHttpStatusCode());
		assertEquals("invalid_grant", new JSONObject(httpsPost.getHttpResponseBodyAsString()).getString("error"));

		SimpleHttpResponse http = manager.requestData(context, CNHttpManager.HTTP_METHOD_GET,
				"http://app-server.example/app/1.0/getAppInit.json", "channelName=ktigerstv&appType=01");
		assertEquals("S0000", new JSONObject(http.getHttpResponseBodyAsString()).getString("resultCode"));

		SimpleHttpResponse httpPost = manager.requestData(context, CNHttpManager.HTTP_METHOD_POST,
				"http://api.example/CPNM/gcm/json/device/add.m", "appKey=test&deviceId=reg-1");
		// The POST's form fields are answered with a new device key; only its DK prefix is
		// asserted.
		assertTrue(new JSONObject(httpPost.getHttpResponseBodyAsString()).getString("deviceKey").startsWith("DK"));
	}

	@Test
	public void hostThatAnswersNothingAndNoNetwork() {
		// A host that answers nothing gives no response; without a network the synthetic status.
		assertNull(manager.requestData(context, CNHttpManager.HTTP_METHOD_GET, "http://no-such-host.invalid/api", null));
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the manager returns the no-connection status instead of the null
		// seen for the unreachable host above.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		SimpleHttpResponse response = manager.requestData(context, CNHttpManager.HTTP_METHOD_GET,
				"http://app-server.example/app/1.0/getAppInit.json", null);
		assertEquals(CNHttpResponse.HTTP_STATUS_NO_CONNECTION, response.getHttpStatusCode());
	}
}
