/*
 * Turns a JSON API response into a LeviResultSet. The top-level Result flag and Error text are
 * copied first. The Message object then supplies the total count and the Item entry, which may be
 * an array or a single object; each item object is handed to the subclass's onParseData. A
 * JSONException thrown by that subclass parse discards the whole result, and null is returned.
 */
package com.ralnomex.android.leviplayer.api.content;

import com.ralnomex.android.leviplayer.api.LeviBaseDataSet;
import com.ralnomex.android.leviplayer.api.LeviResultSet;
import com.ralnomex.android.leviplayer.common.LeviPlayerLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseContentDataParser {
	/**
	 * API 결과 데이터셋 파싱
	 * 
	 * @param obj
	 * @return LeviResultSet 객체
	 */
	public LeviResultSet parse(JSONObject obj) {
		LeviResultSet resultSet = null;

		// A null response gives null rather than an empty result set, so callers must handle null
		// separately from a false Result flag.
		if (obj != null) {
			try {
				resultSet = new LeviResultSet();

				resultSet.setResult(obj.optBoolean("Result"));
				resultSet.setResultMessage(obj.optString("Error"));

				JSONObject objMsg = obj.optJSONObject("Message");

				// A missing or empty Message still returns the result object, with the count and
				// item list left as LeviResultSet starts them.
				if (objMsg != null && objMsg.length() > 0) {
					resultSet.setTotalCount(objMsg.optInt("Total", 0));

					JSONArray arrItem = objMsg.optJSONArray("Item");

					if (arrItem != null) {
						int totalItem = arrItem.length();
						for (int i = 0; i < totalItem; i++) {
							JSONObject objItem = arrItem.optJSONObject(i);
							if (objItem != null) {
								LeviBaseDataSet data = onParseData(objItem);
								if (data != null) {
									resultSet.add(data);
								}
							}
						}
					} else {
						JSONObject objItem = objMsg.optJSONObject("Item");
						if (objItem != null) {
							LeviBaseDataSet data = onParseData(objItem);
							if (data != null) {
								resultSet.add(data);
							}
						}
					}
				}
			} catch (JSONException e) {
				resultSet = null;

				if (LeviPlayerLog.isErrorLevel()) {
					LeviPlayerLog.e(getClass().getName(), "JSONException", e);
				}
			}
		}

		return resultSet;
	}

	/**
	 * 개별 데이터셋을 파싱
	 * 
	 * @param objItem
	 * @return 개별 데이터셋
	 * @throws JSONException
	 */
	protected abstract LeviBaseDataSet onParseData(JSONObject objItem) throws JSONException;
}
