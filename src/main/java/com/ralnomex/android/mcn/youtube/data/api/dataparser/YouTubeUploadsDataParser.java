/*
 * Converts a JSON uploads response into a YouTubeUploadsResultDataSet. The result holds
 * apiVersion, the data object's updated time and paging counts, and one YouTubeVideoDataSet per
 * object in data.items. Each item gets its scalar fields plus thumbnail, player, content and
 * access-control sets, each created only when its nested object exists. Item handling matches
 * YouTubeSearchDataParser field for field, so a change to one video field usually belongs in both.
 * Null input or any exception returns null.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataparser;

import com.cj.android.cronos.framework.parser.CNBaseDataParser;
import com.cj.android.cronos.log.CNCronosLog;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeAccessControlDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeContentDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubePlayerDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeThumbnailDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeVideoDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.result.YouTubeUploadsResultDataSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class YouTubeUploadsDataParser implements CNBaseDataParser{
	
	/**
	 * Absent keys leave empty strings or zeros rather than failing. Only a thrown exception or a
	 * null resultObj produces a null result.
	 */
	public YouTubeUploadsResultDataSet parse(JSONObject resultObj) {
		try{
			if(resultObj != null){

				YouTubeUploadsResultDataSet resultDataSet = new YouTubeUploadsResultDataSet();
				resultDataSet.apiVersion = resultObj.optString("apiVersion");

				JSONObject jsonDataObj = resultObj.optJSONObject("data");
				// If "data" is missing, the result still returns with apiVersion set and an empty
				// item set.
				if (jsonDataObj != null) {
					resultDataSet.updated = jsonDataObj.optString("updated");
					resultDataSet.totalItems = jsonDataObj.optInt("totalItems");
					resultDataSet.startIndex = jsonDataObj.optInt("startIndex");
					resultDataSet.itemsPerPage = jsonDataObj.optInt("itemsPerPage");
					
					JSONArray jsonItemsArray = jsonDataObj.optJSONArray("items");

					if (jsonItemsArray != null) {
						int itemsCount = jsonItemsArray.length();
						
						for (int i = 0; i < itemsCount; i++) {
							// Entries that are not JSON objects come back as null here and are
							// skipped, so the count of parsed videos can be lower than itemsCount.
							JSONObject jsonItemObj = jsonItemsArray.optJSONObject(i);

							if (jsonItemObj != null) {
																		
								YouTubeVideoDataSet videoDataSet = new YouTubeVideoDataSet();
								videoDataSet.id = jsonItemObj.optString("id");
								videoDataSet.uploaded = jsonItemObj.optString("uploaded");
								videoDataSet.updated = jsonItemObj.optString("updated");
								videoDataSet.uploader = jsonItemObj.optString("uploader");
								videoDataSet.category = jsonItemObj.optString("category");
								videoDataSet.title = jsonItemObj.optString("title");
								videoDataSet.description = jsonItemObj.optString("description");
								// optInt coerces numeric strings, so "120" becomes 120; a missing
								// duration becomes 0.
								videoDataSet.duration = jsonItemObj.optInt("duration");
								videoDataSet.aspectRatio = jsonItemObj.optString("aspectRatio");
								// Read as a long, so a value such as 3.9 is truncated to 3.
								videoDataSet.rating = jsonItemObj.optLong("rating");
								// Stored as a string, unlike the neighbouring counts.
								videoDataSet.likeCount = jsonItemObj.optString("likeCount");
								videoDataSet.ratingCount = jsonItemObj.optInt("ratingCount");
								videoDataSet.viewCount = jsonItemObj.optInt("viewCount");
								videoDataSet.favoriteCount = jsonItemObj.optInt("favoriteCount");
								videoDataSet.commentCount = jsonItemObj.optInt("commentCount");
								
								JSONObject jsonThumbnailObj = jsonItemObj.optJSONObject("thumbnail");
								if(jsonThumbnailObj != null){
									YouTubeThumbnailDataSet thumbnailDataSet = new YouTubeThumbnailDataSet();
									thumbnailDataSet.sqDefault = jsonThumbnailObj.optString("sqDefault");
									thumbnailDataSet.hqDefault = jsonThumbnailObj.optString("hqDefault");
									
									videoDataSet.thumbnail = thumbnailDataSet;
								}

								JSONObject jsonPlayerObj = jsonItemObj.optJSONObject("player");
								if(jsonPlayerObj != null){
									YouTubePlayerDataSet playerDataSet = new YouTubePlayerDataSet();
									// The field is named _default because default is a Java
									// keyword; the JSON key is still "default".
									playerDataSet._default = jsonPlayerObj.optString("default");
									playerDataSet.mobile = jsonPlayerObj.optString("mobile");
									
									videoDataSet.player = playerDataSet;
								}
								
								JSONObject jsonContentObj = jsonItemObj.optJSONObject("content");
								if(jsonContentObj != null){
									YouTubeContentDataSet contentDataSet = new YouTubeContentDataSet();
									// Only the keys "1", "5" and "6" are taken; other content keys
									// are dropped.
									contentDataSet._1 = jsonContentObj.optString("1");
									contentDataSet._5 = jsonContentObj.optString("5");
									contentDataSet._6 = jsonContentObj.optString("6");
									
									videoDataSet.content = contentDataSet;
								}
								
								// Without an accessControl object, the video's accessControl field
								// is left unassigned.
								JSONObject jsonAccessControlObj = jsonItemObj.optJSONObject("accessControl");
								if(jsonAccessControlObj != null){
									YouTubeAccessControlDataSet accessControlDataSet = new YouTubeAccessControlDataSet();
									accessControlDataSet.comment = jsonAccessControlObj.optString("comment");
									accessControlDataSet.commentVote = jsonAccessControlObj.optString("commentVote");
									accessControlDataSet.videoRespond = jsonAccessControlObj.optString("videoRespond");
									accessControlDataSet.rate = jsonAccessControlObj.optString("rate");
									accessControlDataSet.embed = jsonAccessControlObj.optString("embed");
									accessControlDataSet.list = jsonAccessControlObj.optString("list");
									accessControlDataSet.autoPlay = jsonAccessControlObj.optString("autoPlay");
									accessControlDataSet.syndicate = jsonAccessControlObj.optString("syndicate");
									
									videoDataSet.accessControl = accessControlDataSet;
								}
								
								// Appending inside the null check means the result keeps the
								// response order and contains only well-formed items.
								resultDataSet.add(videoDataSet);
							}
						}
					}
				}
				return resultDataSet;
			}
		}catch(Exception e){
			if(CNCronosLog.isDebugLevel()){
				// The error is written only when the debug log level is on. Either way, control
				// reaches the null return below.
				CNCronosLog.e("mcn", "parsing error", e) ;    	
			}
		}
		return null;
	}
}
