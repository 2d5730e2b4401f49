/*
 * Carries an OAuth token response as public fields: token type, access and refresh tokens, and
 * expiry.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataset;

import com.cj.android.cronos.framework.dataset.CNBaseDataSet;

public class GoogleAccountsOAuthTokenDataSet implements CNBaseDataSet {

	public String tokenType = null;
	public String accessToken = null;
	public String refreshToken = null;
	/**
	 * Stays 0 when not assigned, since it has no initializer.
	 */
	public int expiresIn;
}
