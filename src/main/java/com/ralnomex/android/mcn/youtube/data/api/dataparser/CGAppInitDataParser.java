/*
 * Turns the app-server init JSON into a CGAppInitResultDataSet holding the top-level resultCode
 * and one CGAppInitDataSet. That data set is filled from the data object and its optional home,
 * hotStory, recommend, update and notice sub-objects. Through the opt readers, missing string keys
 * come back as empty strings and missing numbers as 0, and a missing sub-object leaves its fields
 * unassigned. The method returns null for a null input or when any exception is raised during
 * parsing, so callers must handle null apart from a result without data.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataparser;

import com.cj.android.cronos.framework.parser.CNBaseDataParser;
import com.cj.android.cronos.log.CNCronosLog;
import com.ralnomex.android.mcn.youtube.data.api.dataset.CGAppInitDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.result.CGAppInitResultDataSet;

import org.json.JSONObject;

public class CGAppInitDataParser implements CNBaseDataParser {

	public CGAppInitResultDataSet parse(JSONObject resultObj) {
		CGAppInitResultDataSet tempResultDataSet = null;
		
		try {
			if(resultObj != null) {
				tempResultDataSet = new CGAppInitResultDataSet();
				
				// resultCode is read even when data is absent, so a result with no appInitDataSet
				// can still carry a code.
				tempResultDataSet.resultCode = resultObj.optString("resultCode");
				
				// data
				JSONObject tempDataJsonObj = resultObj.optJSONObject("data");
				
				if(tempDataJsonObj != null) {
					CGAppInitDataSet tempDataDataSet = new CGAppInitDataSet();
					
					tempDataDataSet.appName = tempDataJsonObj.optString("appName");
					tempDataDataSet.appVer = tempDataJsonObj.optString("appVer");
					// The JSON key here spells Ui with a lowercase i, unlike the field name.
					tempDataDataSet.playerUIModeYN = tempDataJsonObj.optString("playerUiModeYN");
					tempDataDataSet.admobPublisherId = tempDataJsonObj.optString("admobPublisherId");
					
					// data - home
					JSONObject tempHomeJsonObj = tempDataJsonObj.optJSONObject("home");
					
					if(tempHomeJsonObj != null) {
						tempDataDataSet.homeVideoTitle = tempHomeJsonObj.optString("videoTitle");
						tempDataDataSet.homeVideoId = tempHomeJsonObj.optString("videoId");
					}
					
					// data - hot story
					JSONObject tempHotstoryJsonObj = tempDataJsonObj.optJSONObject("hotStory");
					
					if(tempHotstoryJsonObj != null) {
						
						tempDataDataSet.hotStoryPlaylistTitle = tempHotstoryJsonObj.optString("playlistTitle");
						tempDataDataSet.hotStoryPlaylistId = tempHotstoryJsonObj.optString("playlistId");
					}
					
					// data - channel Playlist Id
					tempDataDataSet.channelPlaylistId = tempDataJsonObj.optString("channelPlaylistId");
					
					// data - recommend
					JSONObject tempRecommendJsonObj = tempDataJsonObj.optJSONObject("recommend");
					
					if(tempRecommendJsonObj != null) {
						tempDataDataSet.recommendVideoTitle = tempRecommendJsonObj.optString("videoTitle");
						tempDataDataSet.recommendVideoId = tempRecommendJsonObj.optString("videoId");
						tempDataDataSet.recommendPlaylistTitle = tempRecommendJsonObj.optString("playlistTitle");
						tempDataDataSet.recommendPlaylistId = tempRecommendJsonObj.optString("playlistId");
						tempDataDataSet.recommendVideoType = tempRecommendJsonObj.optString("videoType");
						tempDataDataSet.recommendVideoUrl = tempRecommendJsonObj.optString("videoUrl");
						tempDataDataSet.recommendCmsId = tempRecommendJsonObj.optString("cmsId");
						// cmsSubId and vodId are ints; a missing key, or a value that cannot be
						// read as a number, gives 0, so vodId "abc" gives 0.
						tempDataDataSet.recommendCmsSubId = tempRecommendJsonObj.optInt("cmsSubId");
						tempDataDataSet.recommendVodId = tempRecommendJsonObj.optInt("vodId");
					}
					
					// data - update
					JSONObject tempUpdateJsonObj = tempDataJsonObj.optJSONObject("update");
					
					if(tempUpdateJsonObj != null) {
						tempDataDataSet.updateVisibleYN = tempUpdateJsonObj.optString("visibleYN");
						tempDataDataSet.updateForceYN = tempUpdateJsonObj.optString("forceYN");
						tempDataDataSet.updateTitle = tempUpdateJsonObj.optString("title");
						tempDataDataSet.updateMessage = tempUpdateJsonObj.optString("message");
						tempDataDataSet.updateInstallUrl = tempUpdateJsonObj.optString("installUrl");
					}
					
					// data - notice
					JSONObject tempNoticeJsonObj = tempDataJsonObj.optJSONObject("notice");
					
					if(tempNoticeJsonObj != null) {
						tempDataDataSet.noticeVisibleYN = tempNoticeJsonObj.optString("visibleYN");
						// seq is an int and becomes 0 when absent.
						tempDataDataSet.noticeSeq = tempNoticeJsonObj.optInt("seq");
						tempDataDataSet.noticeTitle = tempNoticeJsonObj.optString("title");
						tempDataDataSet.noticeMessage = tempNoticeJsonObj.optString("message");
						tempDataDataSet.noticeUrl = tempNoticeJsonObj.optString("url");
					}
					
					tempDataDataSet.manAdUseYN = tempDataJsonObj.optString("manAdUseYN");
					tempDataDataSet.manAdID = tempDataJsonObj.optString("manAdID");
					
					// Attached only when data is an object; otherwise this method never assigns
					// appInitDataSet.
					tempResultDataSet.appInitDataSet = tempDataDataSet;
				}
			}
		} catch (Exception e) {
			// Logs only at debug level; at any level the partly built result is dropped and null
			// is returned.
			if(CNCronosLog.isDebugLevel()) {
				CNCronosLog.e("mcn", "parsing error", e);				
			}
			
			return null;
		}
		
		return tempResultDataSet;
	}
}
