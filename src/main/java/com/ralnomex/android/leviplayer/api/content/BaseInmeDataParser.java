/*
 * Uses the same parsing scheme as the content parser, but for a differently shaped response. It
 * reads resultCode and message at the top level, the total count under info.totalCnt, and items
 * under data as either an array or a single object. Each item object goes to onParseData. Array
 * entries that are not objects, and items for which onParseData returns null, are skipped. A
 * JSONException from the subclass drops the whole result to null.
 */
package com.ralnomex.android.leviplayer.api.content;

import com.ralnomex.android.leviplayer.api.LeviBaseDataSet;
import com.ralnomex.android.leviplayer.api.LeviResultSet;
import com.ralnomex.android.leviplayer.common.LeviPlayerLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseInmeDataParser {
	/**
	 * API 결과 데이터셋 파싱
	 * 
	 * @param obj
	 * @return LeviResultSet
	 */
	public LeviResultSet parse(JSONObject obj) {
		LeviResultSet resultSet = null;

		if (obj != null) {
			try {
				resultSet = new LeviResultSet();

				// 결과 코드
				resultSet.setResult(obj.optString("resultCode"));
				// 결과 메시지
				resultSet.setResultMessage(obj.optString("message"));

				// 게시물 정보
				JSONObject objInfo = obj.optJSONObject("info");
				
				// Items are read even when info is missing, because data sits beside info rather
				// than inside it, unlike Item inside Message in the content parser.
				if (objInfo != null && objInfo.length() > 0) {
					// 게시물 총개수
					resultSet.setTotalCount(objInfo.optInt("totalCnt", 0));
				}

				JSONArray arrItem = obj.optJSONArray("data");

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
					JSONObject objItem = obj.optJSONObject("data");
					if (objItem != null) {
						LeviBaseDataSet data = onParseData(objItem);
						if (data != null) {
							resultSet.add(data);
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
