/*
 * Turns the JSON body of an ad API response into a LeviResultSet of AdDataSet items. The top-level
 * resultCode and message set the success flag and message. Each of the optional precm, banner,
 * floating and text objects under data becomes one item, added in that fixed order, so
 * getDataSet() returns the precm item when it is present. Missing fields come out as empty strings
 * or 0 through the opt getters instead of throwing.
 */
package com.ralnomex.android.leviplayer.api.ad;

import com.ralnomex.android.leviplayer.api.LeviResultSet;
import com.ralnomex.android.leviplayer.common.LeviPlayerLog;

import org.json.JSONObject;

/**
 * 광고 통합 API 용 JSONObject Parser.
 *
 */
public class AdDataParser {

    private final String resultSuccessCode = "S0000";
    
    public LeviResultSet parse(JSONObject jsonData) {

        LeviResultSet result = null;

        if (jsonData != null) {

            try {

                result = new LeviResultSet();
                // Compared ignoring case, unlike LeviResultSet.setResult(String); a missing
                // resultCode reads as an empty string and gives false.
                result.setResult(resultSuccessCode.equalsIgnoreCase(jsonData.optString("resultCode")));                        
                result.setResultMessage(jsonData.optString("message"));
                
                // A missing or empty data object still returns a result with zero items, carrying
                // the flag and message set above.
                JSONObject resultData = jsonData.optJSONObject("data");
                if (resultData != null && resultData.length() > 0) {

                    JSONObject item = null;

                    // The precm entry reads no start or end time, so those stay 0.
                    item = resultData.optJSONObject("precm");
                    if (item != null) {

                        AdDataSet dataSet = new AdDataSet();
                        dataSet.mType = AdDataSet.TYPE_PRE_CM;
                        dataSet.mUrl = item.optString("url");
                        dataSet.mLink = item.optString("link");
                        dataSet.mTraceUrl = item.optString("trace");

                        result.add(dataSet);
                    }

                    item = resultData.optJSONObject("banner");
                    if (item != null) {

                        AdDataSet dataSet = new AdDataSet();
                        dataSet.mType = AdDataSet.TYPE_BANNER;
                        dataSet.mUrl = item.optString("url");
                        dataSet.mLink = item.optString("link");
                        dataSet.mTraceUrl = item.optString("trace");
                        dataSet.mStartTime = item.optInt("startTime", 0);
                        dataSet.mEndTime = item.optInt("endTime", 0);

                        result.add(dataSet);
                    }

                    item = resultData.optJSONObject("floating");
                    if (item != null) {

                        AdDataSet dataSet = new AdDataSet();
                        dataSet.mType = AdDataSet.TYPE_FLOATING;
                        dataSet.mUrl = item.optString("url");
                        dataSet.mLink = item.optString("link");
                        dataSet.mTraceUrl = item.optString("trace");
                        dataSet.mStartTime = item.optInt("startTime", 0);
                        dataSet.mEndTime = item.optInt("endTime", 0);

                        result.add(dataSet);
                    }

                    // Text items carry their words in mText and leave mUrl null.
                    item = resultData.optJSONObject("text");
                    if (item != null) {

                        AdDataSet dataSet = new AdDataSet();
                        dataSet.mType = AdDataSet.TYPE_TEXT;
                        dataSet.mText = item.optString("text");
                        dataSet.mLink = item.optString("link");
                        dataSet.mTraceUrl = item.optString("trace");
                        dataSet.mStartTime = item.optInt("startTime", 0);
                        dataSet.mEndTime = item.optInt("endTime", 0);

                        result.add(dataSet);
                    }
                }

            } catch (Exception e) {

                // Any exception discards the partly filled result and returns null, the same value
                // a null input gives.
                result = null;
                if (LeviPlayerLog.isErrorLevel()) {
                    LeviPlayerLog.e(getClass().getName(), "Exception", e);
                }
            }
        }

        return result;
    }
}
