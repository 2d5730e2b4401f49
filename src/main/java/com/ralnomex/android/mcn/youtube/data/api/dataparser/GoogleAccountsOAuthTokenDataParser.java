/*
 * Maps a Google OAuth token JSON response into a result holding one
 * GoogleAccountsOAuthTokenDataSet. It reads expires_in, token_type, access_token and refresh_token
 * from the top level of the object. A null input, or any exception while parsing, gives null.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataparser;

import com.cj.android.cronos.framework.parser.CNBaseDataParser;
import com.cj.android.cronos.log.CNCronosLog;
import com.ralnomex.android.mcn.youtube.data.api.dataset.GoogleAccountsOAuthTokenDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.result.GoogleAccountsOAuthTokenResultDataSet;

import org.json.JSONObject;

public class GoogleAccountsOAuthTokenDataParser implements CNBaseDataParser {

	public GoogleAccountsOAuthTokenResultDataSet parse(JSONObject resultObj) {
		GoogleAccountsOAuthTokenResultDataSet tempResultDataSet = null;
		
		try {
			if(resultObj != null) {
				tempResultDataSet = new GoogleAccountsOAuthTokenResultDataSet();
				
				// data
				JSONObject tempDataJsonObj = resultObj;
				
				if(tempDataJsonObj != null) {
					GoogleAccountsOAuthTokenDataSet tempDataDataSet = new GoogleAccountsOAuthTokenDataSet();
					
					// expires_in becomes 0 when absent, and a missing refresh_token becomes an
					// empty string.
					tempDataDataSet.expiresIn = tempDataJsonObj.optInt("expires_in");
					tempDataDataSet.tokenType = tempDataJsonObj.optString("token_type");
					tempDataDataSet.accessToken = tempDataJsonObj.optString("access_token");
					tempDataDataSet.refreshToken = tempDataJsonObj.optString("refresh_token");
					
					tempResultDataSet.googleAccountsOAuthTokenDataSet = tempDataDataSet;
				}
			}
		} catch (Exception e) {
			if(CNCronosLog.isDebugLevel()) {
				CNCronosLog.e("mcn", "parsing error", e);				
			}
			
			return null;
		}
		
		return tempResultDataSet;
	}
}
