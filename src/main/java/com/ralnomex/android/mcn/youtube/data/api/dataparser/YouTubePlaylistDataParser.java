/*
 * Converts a playlist feed JSON document into a YouTubePlaylistResultDataSet. Playlist metadata
 * comes from the data object, and each usable entry in data.items becomes one YouTubeVideoDataSet,
 * added to the result in array order. A video may carry thumbnail, player, content and
 * accessControl objects, and each is built only when the matching JSON object exists. Absent
 * strings become empty and absent numbers 0 through the opt reads. Entries that are not objects,
 * or that lack a video object, are skipped quietly; any exception discards everything and returns
 * null, as does a null input.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataparser;

import com.cj.android.cronos.framework.parser.CNBaseDataParser;
import com.cj.android.cronos.log.CNCronosLog;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeAccessControlDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeContentDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubePlayerDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeThumbnailDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeVideoDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.result.YouTubePlaylistResultDataSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class YouTubePlaylistDataParser implements CNBaseDataParser {

	public YouTubePlaylistResultDataSet parse(JSONObject resultObj) {
		YouTubePlaylistResultDataSet tempResultDataSet = null;
		
		try {
			if(resultObj != null) {
				tempResultDataSet = new YouTubePlaylistResultDataSet();
				
				// apiVersion is read from the root before data, so a response without data still
				// returns a result with this value set and no videos.
				tempResultDataSet.apiVersion = resultObj.optString("apiVersion");
				
				// data
				JSONObject tempDataJsonObj = resultObj.optJSONObject("data");
				
				if(tempDataJsonObj != null) {
					tempResultDataSet.id = tempDataJsonObj.optString("id");
					tempResultDataSet.author = tempDataJsonObj.optString("author");
					tempResultDataSet.title = tempDataJsonObj.optString("title");
					tempResultDataSet.description = tempDataJsonObj.optString("description");
					
					// thumbnail
					JSONObject tempThumbnailJsonObj = tempDataJsonObj.optJSONObject("thumbnail");
					
					if(tempThumbnailJsonObj != null) {
						YouTubeThumbnailDataSet tempDataThumbnailDataSet = new YouTubeThumbnailDataSet();
						
						tempDataThumbnailDataSet.sqDefault = tempThumbnailJsonObj.optString("sqDefault");
						tempDataThumbnailDataSet.hqDefault = tempThumbnailJsonObj.optString("hqDefault");
						
						tempResultDataSet.thumbnail = tempDataThumbnailDataSet;
					}
					
					// content
					JSONObject tempContentJsonObj = tempDataJsonObj.optJSONObject("content");
					
					if(tempContentJsonObj != null) {
						YouTubeContentDataSet tempDataContentDataSet = new YouTubeContentDataSet();
						
						// Keys 1, 5 and 6 go into fields named with a leading underscore, because
						// a Java identifier cannot start with a digit.
						tempDataContentDataSet._1 = tempContentJsonObj.optString("1");
						tempDataContentDataSet._5 = tempContentJsonObj.optString("5");
						tempDataContentDataSet._6 = tempContentJsonObj.optString("6");
						
						tempResultDataSet.content = tempDataContentDataSet;
					}
					
					// These paging counts are copied as plain numbers and are never compared with
					// the number of items parsed; each is 0 when absent.
					tempResultDataSet.totalItems = tempDataJsonObj.optInt("totalItems");
					tempResultDataSet.startIndex = tempDataJsonObj.optInt("startIndex");
					tempResultDataSet.itemsPerPage = tempDataJsonObj.optInt("itemsPerPage");
					
					// items
					JSONArray tempItemsJsonArray = tempDataJsonObj.optJSONArray("items");
					
					if(tempItemsJsonArray != null) {
						// The length is read once, and the loop never changes the array.
						int tempItemsCount = tempItemsJsonArray.length();
						
						for(int i = 0; i < tempItemsCount; i++) {
							// optJSONObject returns null for an element that is not an object, and
							// the check below skips that element instead of failing the whole
							// parse.
							JSONObject tempItemsObj = tempItemsJsonArray.optJSONObject(i);
							
							if(tempItemsObj != null) {
								// video
								JSONObject tempItemsVideoJsonObj = tempItemsObj.optJSONObject("video");
								
								// Example: an items array of three entries in which the second has
								// no video object produces two videos, from the first and third
								// entries.
								if(tempItemsVideoJsonObj != null) {
									YouTubeVideoDataSet tempDataVideoDataSet = new YouTubeVideoDataSet();
									
									tempDataVideoDataSet.id = tempItemsVideoJsonObj.optString("id");
									tempDataVideoDataSet.uploaded = tempItemsVideoJsonObj.optString("uploaded");
									tempDataVideoDataSet.updated = tempItemsVideoJsonObj.optString("updated");
									tempDataVideoDataSet.uploader = tempItemsVideoJsonObj.optString("uploader");
									tempDataVideoDataSet.category = tempItemsVideoJsonObj.optString("category");
									tempDataVideoDataSet.title = tempItemsVideoJsonObj.optString("title");
									tempDataVideoDataSet.description = tempItemsVideoJsonObj.optString("description");
									// duration, the counts and ratingCount are ints, rating is a
									// long and likeCount is a string; optInt converts a numeric
									// string such as "42" and gives 0 for a value it cannot read.
									tempDataVideoDataSet.duration = tempItemsVideoJsonObj.optInt("duration");
									tempDataVideoDataSet.aspectRatio = tempItemsVideoJsonObj.optString("aspectRatio");
									tempDataVideoDataSet.rating = tempItemsVideoJsonObj.optLong("rating");
									tempDataVideoDataSet.likeCount = tempItemsVideoJsonObj.optString("likeCount");
									tempDataVideoDataSet.ratingCount = tempItemsVideoJsonObj.optInt("ratingCount");
									tempDataVideoDataSet.viewCount = tempItemsVideoJsonObj.optInt("viewCount");
									tempDataVideoDataSet.favoriteCount = tempItemsVideoJsonObj.optInt("favoriteCount");
									tempDataVideoDataSet.commentCount = tempItemsVideoJsonObj.optInt("commentCount");
									
									// thumbnail
									JSONObject tempItemsVideoThumbnailJsonObj = tempItemsVideoJsonObj.optJSONObject("thumbnail");
									
									if(tempItemsVideoThumbnailJsonObj != null) {
										YouTubeThumbnailDataSet tempDataVideoThumbnailDataSet = new YouTubeThumbnailDataSet();
										
										tempDataVideoThumbnailDataSet.sqDefault = tempItemsVideoThumbnailJsonObj.optString("sqDefault");
										tempDataVideoThumbnailDataSet.hqDefault = tempItemsVideoThumbnailJsonObj.optString("hqDefault");
										
										tempDataVideoDataSet.thumbnail = tempDataVideoThumbnailDataSet;
									}
									
									// player
									JSONObject tempItemsVideoPlayerJsonObj = tempItemsVideoJsonObj.optJSONObject("player");
									
									if(tempItemsVideoPlayerJsonObj != null) {
										YouTubePlayerDataSet tempDataVideoPlayerDataSet = new YouTubePlayerDataSet();
										
										// The JSON key default is a Java keyword, hence the
										// _default field.
										tempDataVideoPlayerDataSet._default = tempItemsVideoPlayerJsonObj.optString("default");
										tempDataVideoPlayerDataSet.mobile = tempItemsVideoPlayerJsonObj.optString("mobile");
										tempDataVideoDataSet.player = tempDataVideoPlayerDataSet;
									}
									
									// content
									JSONObject tempItemsVideoContentJsonObj = tempItemsVideoJsonObj.optJSONObject("content");
									
									if(tempItemsVideoContentJsonObj != null) {
										YouTubeContentDataSet tempDataVideoContentDataSet = new YouTubeContentDataSet();

										tempDataVideoContentDataSet._1 = tempItemsVideoContentJsonObj.optString("1");
										tempDataVideoContentDataSet._5 = tempItemsVideoContentJsonObj.optString("5");
										tempDataVideoContentDataSet._6 = tempItemsVideoContentJsonObj.optString("6");

										tempDataVideoDataSet.content = tempDataVideoContentDataSet;
									}
									
									// accessControl
									JSONObject tempItemsVideoAccessControlJsonObj = tempItemsVideoJsonObj.optJSONObject("accessControl");
									
									// Each access-control value is kept as the raw string from the
									// JSON, with no interpretation.
									if(tempItemsVideoAccessControlJsonObj != null) {
										YouTubeAccessControlDataSet tempDataVideoAccessControlDataSet = new YouTubeAccessControlDataSet();

										tempDataVideoAccessControlDataSet.comment = tempItemsVideoAccessControlJsonObj.optString("comment");
										tempDataVideoAccessControlDataSet.commentVote = tempItemsVideoAccessControlJsonObj.optString("commentVote");
										tempDataVideoAccessControlDataSet.videoRespond = tempItemsVideoAccessControlJsonObj.optString("videoRespond");
										tempDataVideoAccessControlDataSet.rate = tempItemsVideoAccessControlJsonObj.optString("rate");
										tempDataVideoAccessControlDataSet.embed = tempItemsVideoAccessControlJsonObj.optString("embed");
										tempDataVideoAccessControlDataSet.list = tempItemsVideoAccessControlJsonObj.optString("list");
										tempDataVideoAccessControlDataSet.autoPlay = tempItemsVideoAccessControlJsonObj.optString("autoPlay");
										tempDataVideoAccessControlDataSet.syndicate = tempItemsVideoAccessControlJsonObj.optString("syndicate");

										tempDataVideoDataSet.accessControl = tempDataVideoAccessControlDataSet;
									}
									
									// Added only after every nested object present in the JSON has
									// been attached, so each stored video is as complete as its
									// JSON allows.
									tempResultDataSet.add(tempDataVideoDataSet);
								}
								
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Logging happens only at debug level, but null is returned at any level, which
			// discards any videos already added.
			if(CNCronosLog.isDebugLevel()) {
				CNCronosLog.e("mcn", "parsing error", e);				
			}
			
			return null;
		}
		
		return tempResultDataSet;
	}
}
