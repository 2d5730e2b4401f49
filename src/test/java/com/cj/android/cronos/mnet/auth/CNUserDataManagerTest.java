/*
 * Stores a login answer through CNUserDataManager, checks the account state read back through it
 * and through CNAuthUserUtil, then updates the session and clears it. Later calls given the same
 * context read the state back, so clearing first keeps the test independent of earlier logins.
 */
package com.cj.android.cronos.mnet.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The M-net account state kept from a login answer. */
@RunWith(RobolectricTestRunner.class)
public class CNUserDataManagerTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final CNUserDataManager manager = CNUserDataManager.getInstance();

	@Test
	public void loginStateFromTheAnswerUntilCleared() throws Exception {
		manager.clearUserData(context);
		assertFalse(CNAuthUserUtil.isLogined(context));

		JSONObject login = new JSONObject().put("result", "0000").put("token", "tok-1").put("userid", "Fan01")
				.put("username", "Kim").put("mcode", "M0001").put("adultYN", "Y").put("deviceChk", "Y")
				.put("aodEndDate", "2999-12-31").put("memType", "T").put("newmrtype", 2);
		manager.setLoginResult(context, login, "auth-key");
		assertTrue(manager.isLogin(context));
		assertTrue(CNAuthUserUtil.isLogined(context));
		assertEquals("tok-1", CNAuthUserUtil.getAuthToken(context));
		// The user id comes back lower-cased: Fan01 was stored, fan01 is read, and isMineById
		// matches the lower-case form.
		assertEquals("fan01", manager.getUserData(context).getUserId());
		assertTrue(manager.isMineById(context, "fan01"));
		assertTrue(manager.isAdult(context));
		assertTrue(manager.isRegDevice(context));
		assertTrue(manager.isStreamUser(context));
		assertTrue(manager.isMRUnLimmitUser(context));
		assertTrue(manager.isDRMUser(context));
		assertTrue(CNAuthUserUtil.isLgtTempMember(context));

		// A session update with an end date that has passed ends streaming.
		manager.updateSessionData(context, login.put("aodEndDate", "2001-01-01").put("adultYN", "N"), "auth-key");
		assertFalse(manager.isStreamUser(context));
		assertFalse(manager.isAdult(context));

		manager.clearUserData(context);
		assertFalse(manager.isLogin(context));
		// Clearing also resets the temporary-member check, not only the login flag.
		assertFalse(CNAuthUserUtil.isLgtTempMember(context));
	}
}
