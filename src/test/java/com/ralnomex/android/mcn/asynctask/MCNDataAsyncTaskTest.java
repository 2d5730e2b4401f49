/*
 * Runs MCNDataAsyncTask against served responses and checks which callback receives each outcome.
 * Callback hands the task its URL and records the JSON, error code and error message that come
 * back. run starts one task and then waits until either a result or an error message has arrived.
 * One test checks that a field nested in a JSON body reaches the completion callback. The other
 * checks that a not-found response and a server-error response each deliver their own error
 * constant and message.
 */
package com.ralnomex.android.mcn.asynctask;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.cj.android.cronos.framework.asynctask.base.CNBaseDataAsyncTask;
import com.ralnomex.android.mcn.asynctask.callback.MCNDataAsyncTaskCallback;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

import stubs.StubTest;

public class MCNDataAsyncTaskTest extends StubTest {
	/**
	 * Records what the task reports back. Parameters and headers come back null, so the URL is the
	 * only request input a test sets.
	 */
	static class Callback implements MCNDataAsyncTaskCallback {
		final String url;
		JSONObject result;
		int error;
		String message;

		Callback(String url) {
			this.url = url;
		}

		@Override public void onDataAsyncTaskRequestCompleted(JSONObject resultJsonData) { result = resultJsonData; }
		@Override public void onDataAsyncTaskRequestError(int errorNumber) { error = errorNumber; }
		@Override public void onDataAsyncTaskRequestErrorMessage(String errorMessage) { message = errorMessage; }
		@Override public void onDataAsyncTaskPreRequest() { }
		@Override public void onDataAsyncTaskCancelRequest() { }
		@Override public String onGetDataAsyncTaskRequestParameters() { return null; }
		@Override public int onGetDataAsyncTaskRequestMethod() { return 2; }
		@Override public HashMap<String, String> onGetDataAsyncTaskRequestHeaders() { return null; }
		@Override public String onGetDataAsyncTaskRequestUrl() { return url; }
	}

	/**
	 * The wait is on result or message and never on error, because error is an int that starts at
	 * 0, so it can't show that a callback has arrived. The error tests therefore read error only
	 * after message is set.
	 */
	private Callback run(String url) throws Exception {
		final Callback callback = new Callback(url);
		new MCNDataAsyncTask(RuntimeEnvironment.getApplication(), callback).execute();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return callback.result != null || callback.message != null; }
		});
		return callback;
	}

	@Test
	public void jsonReachesTheCallback() throws Exception {
		Callback callback = run("http://app-server.example/app/1.0/getAppInit.json?channelName=ktigerstv&appType=01");
		assertEquals("PLkTigersUploads", callback.result.getJSONObject("data").getString("channelPlaylistId"));
	}

	@Test
	public void notFoundAndServerErrorReachTheErrorCallback() throws Exception {
		// Each run gets a fresh Callback, so the not-found outcome can't carry over into the
		// server-error check that follows.
		Callback notFound = run("http://app-server.example/app/1.0/nothing.json");
		assertEquals(CNBaseDataAsyncTask.ERROR_CODE_BAD_REQUEST, notFound.error);
		assertEquals("Http Status No Request", notFound.message);

		Callback serverError = run("https://www.googleapis.com/youtube/v3/search?channelId=UCkTigersStandInChannel01&pageToken=Pbroken");
		assertEquals(CNBaseDataAsyncTask.ERROR_CODE_SERVER_ERROR, serverError.error);
		assertEquals("Http Status Internal Server Error", serverError.message);
	}
}
