/*
 * Robolectric tests that call the member API URLs built by `CNMemberApiSetEx` against a stub
 * member server. They check how the session managers decode and keep the returned tokens. The
 * first test walks through Mnet sign-in, a wrong password, agreement, persistence across a new
 * manager, and sign-out. The second covers Global Mnet, Facebook and Twitter sign-ins, a token
 * altered in its first character, and the simple session manager.
 */
package com.cj.android.cronos.common.api.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cj.android.cronos.common.api.member.manager.CNMemberApiSessionManager;
import com.cj.android.cronos.common.api.member.manager.CNMemberApiSimpleSessionManager;
import com.cj.android.cronos.http.CNHttpManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.MemberStub;
import stubs.StubTest;

/** The member API's URLs against the member server's stand-in, and the session managers. */
public class CNMemberApiTest extends StubTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final CNMemberApiSetEx api = CNMemberApiSetEx.getInstance();

	/**
	 * Sends a GET with no extra parameters and parses the body as a JSON object. A non-JSON body
	 * fails the test with `JSONException`.
	 */
	private JSONObject call(String url) throws Exception {
		return new JSONObject(CNHttpManager.getInstance().requestData(context, CNHttpManager.HTTP_METHOD_GET, url, null)
				.getHttpResponseBodyAsString());
	}

	@Test
	public void mnetSignInSessionAgreementAndSignOut() throws Exception {
		// A wrong password for fan01 must come back with result code E101.
		assertEquals("E101", call(api.getMnetSignInUrl(CNMemberApiConstants.MEMBER_API_MODE_MNET, "fan01", "wrong")).getString("result"));

		JSONObject signIn = call(api.getMnetSignInUrl(CNMemberApiConstants.MEMBER_API_MODE_MNET, "fan01", "tiger123"));
		CNMemberApiSessionManager session = CNMemberApiSessionManager.getInstance();
		// `update` fills the user fields from the token. The checks below fix the values it must
		// yield for fan01.
		session.update(context, signIn.getString("session"), signIn.getString("token"));
		assertTrue(session.isLoggedIn(context));
		assertEquals("fan01", session.getUserId());
		assertEquals("Kim Fan", session.getUserName());
		assertEquals("M0001", session.getMCode());
		assertEquals("mnet", session.getLoginType());
		// A fresh sign-in starts without agreement.
		assertFalse(session.isAgreementAgreed());

		// The server must accept the agreement for the member code before the local session is
		// marked as agreed.
		assertEquals("0000", call(api.getSignInAgreementUrl(session.getMCode())).getString("result"));
		session.updateAgreement(context, true);
		// The updated token is kept: a new manager reads it back.
		CNMemberApiSessionManager.purgeInstance();
		CNMemberApiSessionManager.getInstance().init(context);
		assertTrue(CNMemberApiSessionManager.getInstance().isAgreementAgreed());

		// Sign-out must remove the session from the stub's SESSIONS map. Clearing the local
		// manager then leaves no login and no user ID.
		assertEquals("0000", call(api.getSignOutUrl(signIn.getString("session"))).getString("result"));
		assertFalse(MemberStub.SESSIONS.containsKey(signIn.getString("session")));
		CNMemberApiSessionManager.getInstance().clear(context);
		assertFalse(CNMemberApiSessionManager.getInstance().isLoggedIn(context));
		assertNull(CNMemberApiSessionManager.getInstance().getUserId());
	}

	@Test
	public void otherSignInsAndATamperedToken() throws Exception {
		// Each sign-in route returns its own session and token. Updating one manager with each in
		// turn must switch the login type every time.
		JSONObject global = call(api.getGlobalMnetSignInUrl(CNMemberApiConstants.MEMBER_API_MODE_GLOBAL_MNET, "fan02", "magic-bat"));
		JSONObject facebook = call(api.getFacebookSignInUrl("A01", "fb-77", "fb@member.example", "Park", null));
		// A quote in a profile name stays a part of the name.
		JSONObject twitter = call(api.getTwitterSignInUrl("A01", "tw-88", "Choi \"The Wall\"", null));
		CNMemberApiSessionManager session = CNMemberApiSessionManager.getInstance();
		session.update(context, global.getString("session"), global.getString("token"));
		assertEquals("gmnet", session.getLoginType());
		session.update(context, facebook.getString("session"), facebook.getString("token"));
		assertEquals("facebook", session.getLoginType());
		assertEquals("fb@member.example", session.getUserEmail());
		session.update(context, twitter.getString("session"), twitter.getString("token"));
		assertEquals("twitter", session.getLoginType());
		assertEquals("Choi \"The Wall\"", session.getUserName());

		// A token whose MD5 prefix doesn't match its text is refused.
		String token = twitter.getString("token");
		// Clearing first ensures that a null user ID afterwards comes from refusing the altered
		// token, not from leftover Twitter data.
		session.clear(context);
		// The first character is always changed: '0' becomes '1' and anything else becomes '0',
		// for example "a3…" becomes "03…".
		session.update(context, "s", (token.charAt(0) == '0' ? "1" : "0") + token.substring(1));
		assertNull(session.getUserId());

		CNMemberApiSimpleSessionManager simple = CNMemberApiSimpleSessionManager.getInstance();
		// The simple manager is checked only for login state after `update` and `clear`.
		simple.update(context, facebook.getString("session"), facebook.getString("token"));
		assertTrue(simple.isLoggedIn(context));
		simple.clear(context);
		assertFalse(simple.isLoggedIn(context));
	}
}
