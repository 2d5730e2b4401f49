/*
 * Maps one INME VOD item onto an InmeVodUrlDataSet, copying the path and identifier fields as
 * strings.
 */
package com.ralnomex.android.leviplayer.api.content;

import com.ralnomex.android.leviplayer.api.LeviBaseDataSet;

import org.json.JSONException;
import org.json.JSONObject;

public class InmeVodUrlDataParser extends BaseInmeDataParser {
	@Override
	protected LeviBaseDataSet onParseData(JSONObject objItem) throws JSONException {
		InmeVodUrlDataSet data = new InmeVodUrlDataSet();

		data.mVodUrl = objItem.optString("VODPath");
		// The item counts as paid only when PaymentYN is Y in either case; a missing key gives an
		// empty string and so false.
		data.mIsPaid = "Y".equalsIgnoreCase(objItem.optString("PaymentYN"));
		data.mSiteId = objItem.optString("SiteID");
		data.mProgramId = objItem.optString("BISProgramID");
		data.mChannelCd = objItem.optString("ChannelCD");
		data.mVodType = objItem.optString("VodType");
		data.mEpisodeId = objItem.optString("EpisodeID");

		return data;
	}
}
