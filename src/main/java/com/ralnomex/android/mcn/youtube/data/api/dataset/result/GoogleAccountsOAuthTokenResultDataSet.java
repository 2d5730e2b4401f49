/*
 * Wraps a single OAuth token holder so it can be passed as a CNBaseResultSet; the field starts
 * null and must be checked before use.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataset.result;

import com.cj.android.cronos.framework.resultset.CNBaseResultSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.GoogleAccountsOAuthTokenDataSet;

public class GoogleAccountsOAuthTokenResultDataSet implements CNBaseResultSet {
	
	public GoogleAccountsOAuthTokenDataSet googleAccountsOAuthTokenDataSet = null;
}
