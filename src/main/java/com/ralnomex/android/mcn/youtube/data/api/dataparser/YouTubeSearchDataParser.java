/*
 * Converts a JSON search response into a YouTubeSearchResultDataSet. The result holds page
 * metadata plus one YouTubeVideoDataSet per object in data.items. parse reads the top-level
 * apiVersion, then the data object's updated time and paging counts. For each item it copies the
 * scalar fields and builds the thumbnail, player, content and access-control sets, each only when
 * the matching nested object exists. Null input and any exception both produce null, and the
 * exception is logged only at debug level.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataparser;

import com.cj.android.cronos.framework.parser.CNBaseDataParser;
import com.cj.android.cronos.log.CNCronosLog;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeAccessControlDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeContentDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubePlayerDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeThumbnailDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeVideoDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.result.YouTubeSearchResultDataSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class YouTubeSearchDataParser implements CNBaseDataParser{
	
	/**
	 * Missing keys never throw. optString gives an empty string, and optInt or optLong give zero,
	 * so a sparse item still becomes a video entry with default values.
	 */
	public YouTubeSearchResultDataSet parse(JSONObject resultObj) {
		try{
			if(resultObj != null){

				YouTubeSearchResultDataSet resultDataSet = new YouTubeSearchResultDataSet();
				resultDataSet.apiVersion = resultObj.optString("apiVersion");

				JSONObject jsonDataObj = resultObj.optJSONObject("data");
				// Without a data object, the returned result carries only apiVersion and holds no
				// items.
				if (jsonDataObj != null) {
					resultDataSet.updated = jsonDataObj.optString("updated");
					resultDataSet.totalItems = jsonDataObj.optInt("totalItems");
					resultDataSet.startIndex = jsonDataObj.optInt("startIndex");
					resultDataSet.itemsPerPage = jsonDataObj.optInt("itemsPerPage");
					
					JSONArray jsonItemsArray = jsonDataObj.optJSONArray("items");

					if (jsonItemsArray != null) {
						int itemsCount = jsonItemsArray.length();
						
						for (int i = 0; i < itemsCount; i++) {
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
								// duration and the count fields below are read as ints. optInt
								// also coerces numeric strings, so "42" becomes 42.
								videoDataSet.duration = jsonItemObj.optInt("duration");
								videoDataSet.aspectRatio = jsonItemObj.optString("aspectRatio");
								// rating is taken as a long, so a fractional value is truncated;
								// for example, 4.7 becomes 4.
								videoDataSet.rating = jsonItemObj.optLong("rating");
								// likeCount is kept as text, unlike the other counts, which are
								// read as ints.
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
									// The JSON key is "default", but the field is named _default
									// because default is a reserved word in Java.
									playerDataSet._default = jsonPlayerObj.optString("default");
									playerDataSet.mobile = jsonPlayerObj.optString("mobile");
									
									videoDataSet.player = playerDataSet;
								}
								
								JSONObject jsonContentObj = jsonItemObj.optJSONObject("content");
								if(jsonContentObj != null){
									YouTubeContentDataSet contentDataSet = new YouTubeContentDataSet();
									// The keys "1", "5" and "6" are copied into the fields _1, _5
									// and _6. Any other keys inside content are ignored.
									contentDataSet._1 = jsonContentObj.optString("1");
									contentDataSet._5 = jsonContentObj.optString("5");
									contentDataSet._6 = jsonContentObj.optString("6");
									
									videoDataSet.content = contentDataSet;
								}
								
								// All eight access-control values are stored as raw strings, with
								// no interpretation at this point.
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
								
								// Items are appended in array order, so the result keeps the order
								// of the response.
								resultDataSet.add(videoDataSet);
							}
						}
					}
				}
				return resultDataSet;
			}
		}catch(Exception e){
			if(CNCronosLog.isDebugLevel()){
				CNCronosLog.e("mcn", "parsing error", e) ;    	
			}
		}
		return null;
	}
}
