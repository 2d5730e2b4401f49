/*
 * Turns a JSON response describing a page of playlists into a YouTubePlaylistsResultDataSet. The
 * single parse method walks resultObj, then its "data" object, then each entry of "items". It
 * copies the paging counts and each playlist's fields into new data sets, and attaches a thumbnail
 * set only when one is present. Null input or any exception during parsing yields null. Missing
 * keys never fail; they leave optString's empty string or optInt's zero in place.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataparser;

import com.cj.android.cronos.framework.parser.CNBaseDataParser;
import com.cj.android.cronos.log.CNCronosLog;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubePlaylistsDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeThumbnailDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.result.YouTubePlaylistsResultDataSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class YouTubePlaylistsDataParser implements CNBaseDataParser{
	
	/**
	 * A result is returned even when "data" or "items" is absent. Callers must therefore tell an
	 * empty page from a failure by checking for null, not by counting items.
	 */
	public YouTubePlaylistsResultDataSet parse(JSONObject resultObj) {
		try{
			if(resultObj != null){

				YouTubePlaylistsResultDataSet resultDataSet = new YouTubePlaylistsResultDataSet();
				resultDataSet.apiVersion = resultObj.optString("apiVersion");

				JSONObject jsonDataObj = resultObj.optJSONObject("data");
				if (jsonDataObj != null) {
					
					resultDataSet.totalItems = jsonDataObj.optInt("totalItems");
					resultDataSet.startIndex = jsonDataObj.optInt("startIndex");
					resultDataSet.itemsPerPage = jsonDataObj.optInt("itemsPerPage");
					
					JSONArray jsonItemsArray = jsonDataObj.optJSONArray("items");

					if (jsonItemsArray != null) {
						int itemsCount = jsonItemsArray.length();
						
						for (int i = 0; i < itemsCount; i++) {
							// optJSONObject yields null for entries that are not objects. An array
							// such as [{...}, 5] therefore produces one playlist and silently
							// skips the number.
							JSONObject jsonItemObj = jsonItemsArray.optJSONObject(i);

							if (jsonItemObj != null) {
																		
								YouTubePlaylistsDataSet playlistsDataSet = new YouTubePlaylistsDataSet();
								playlistsDataSet.id = jsonItemObj.optString("id");
								playlistsDataSet.created = jsonItemObj.optString("created");
								playlistsDataSet.updated = jsonItemObj.optString("updated");
								playlistsDataSet.author = jsonItemObj.optString("author");
								playlistsDataSet.title = jsonItemObj.optString("title");
								playlistsDataSet.description = jsonItemObj.optString("description");
								playlistsDataSet.size = jsonItemObj.optInt("size");
								
								JSONObject jsonThumbnailObj = jsonItemObj.optJSONObject("thumbnail");
								if(jsonThumbnailObj != null){
									YouTubeThumbnailDataSet thumbnailDataSet = new YouTubeThumbnailDataSet();
									thumbnailDataSet.sqDefault = jsonThumbnailObj.optString("sqDefault");
									thumbnailDataSet.hqDefault = jsonThumbnailObj.optString("hqDefault");
									
									playlistsDataSet.thumbnail = thumbnailDataSet;
								}
								
								resultDataSet.add(playlistsDataSet);
							}
						}
					}
				}
				return resultDataSet;
			}
		}catch(Exception e){
			// Failures are logged only at debug level. Otherwise they are swallowed, and the
			// method falls through to return null.
			if(CNCronosLog.isDebugLevel()){
				CNCronosLog.e("mcn", "parsing error", e) ;    	
			}
		}
		return null;
	}
}
