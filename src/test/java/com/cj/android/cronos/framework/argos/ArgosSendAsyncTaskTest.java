/*
 * Runs ArgosSendAsyncTask with the phone-state permission granted and a device id set, waits until
 * CallerStub has recorded a stat request, and checks the fields sent: app id, OS id, version,
 * device id, model and locale.
 */
package com.cj.android.cronos.framework.argos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.CallerStub;
import stubs.StubTest;

public class ArgosSendAsyncTaskTest extends StubTest {
	@Test
	public void sendsTheAppAndDeviceFieldsToTheStatUrl() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Granted so the telephony shadow's device id can be read; the deviceId check depends on
		// it.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		// Cleared so that entry 0 is the request this task sends, not one left over from an
		// earlier test.
		CallerStub.STATS.clear();
		new ArgosSendAsyncTask(app, "ktigers", "http://stat.example/stat").execute();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return !CallerStub.STATS.isEmpty(); }
		});
		Map<String, String> stat = CallerStub.STATS.get(0);
		assertEquals("ktigers", stat.get("appId"));
		assertEquals("1002", stat.get("osId"));
		assertEquals("1.0", stat.get("ver"));
		assertEquals("356938035643809", stat.get("deviceId"));
		assertEquals(Build.MODEL, stat.get("model"));
		assertEquals("en_US", stat.get("locale"));
	}
}
