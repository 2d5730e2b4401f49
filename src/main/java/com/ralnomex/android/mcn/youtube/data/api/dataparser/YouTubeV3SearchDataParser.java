/*
 * Turns a search JSON response into a YouTubeV3VideoItemResultDataSet, the same result type the
 * playlist-items parser builds, so callers can handle search hits and playlist entries alike.
 * parse fills one common-info object with paging tokens and pageInfo counts. It then builds one
 * item per object in the items array from that entry's id object and snippet. A null input or any
 * exception thrown while parsing returns null instead of a partial set, and the error is logged
 * only at debug level.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataparser;

import com.cj.android.cronos.framework.parser.CNBaseDataParser;
import com.cj.android.cronos.log.CNCronosLog;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3CommonInfoDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3SnippetDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3VideoItemDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.result.YouTubeV3VideoItemResultDataSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class YouTubeV3SearchDataParser implements CNBaseDataParser{
	public YouTubeV3VideoItemResultDataSet parse(JSONObject resultObj){
    	try{
    		if(resultObj!=null){ 
   				YouTubeV3VideoItemResultDataSet set = new YouTubeV3VideoItemResultDataSet();
    			YouTubeV3CommonInfoDataSet commonInfoV3DataSet = new YouTubeV3CommonInfoDataSet();
    			
    			// The null fallback keeps a missing token null instead of turning it into an empty
    			// string.
    			commonInfoV3DataSet.nextPageToken = resultObj.optString("nextPageToken", null);
    			commonInfoV3DataSet.prevPageToken = resultObj.optString("prevPageToken", null);
    			
    			JSONObject jsonPageInfo = resultObj.optJSONObject("pageInfo");
    			if(jsonPageInfo!=null){
    				// optInt gives 0 for an absent or non-numeric count.
    				commonInfoV3DataSet.totalResults = jsonPageInfo.optInt("totalResults");
    				commonInfoV3DataSet.resultPerPage = jsonPageInfo.optInt("resultsPerPage");
    			}
    			
    			set.commonInfoDataSet = commonInfoV3DataSet;
    			
    			JSONArray jsonItemsArray = resultObj.optJSONArray("items");
    			if(jsonItemsArray!=null){
    				int count = jsonItemsArray.length();
    				JSONObject jsonItemObj;
    				YouTubeV3VideoItemDataSet dataSet;
    				JSONObject jsonId;
    				JSONObject jsonSnippet;
    				YouTubeV3SnippetDataSet snippetDataSet;
    				JSONObject jsonThumbnails;
    				JSONObject jsonDefault;
    				JSONObject jsonMedium;
    				JSONObject jsonHigh;
    				for(int i=0; i<count; i++){
    					jsonItemObj = jsonItemsArray.optJSONObject(i);
    					if(jsonItemObj!=null) {
    						dataSet = new YouTubeV3VideoItemDataSet();
    						// In a search result, id is an object rather than a plain string as in
    						// the videos response. Only the keys it actually holds are copied, so
    						// a hit carrying just a playlistId leaves videoId at its default
    						// instead of setting it to an empty string.
    						jsonId = jsonItemObj.optJSONObject("id");
    						if(jsonId!=null){
    							if(jsonId.has("videoId")){
        							dataSet.videoId = jsonId.optString("videoId");
        						}
        						if(jsonId.has("playlistId")){
        							dataSet.playlistId = jsonId.optString("playlistId");
        						}
    						}

    						// Unlike the playlists and videos parsers, this one also keeps the
    						// description; optString gives an empty string for any absent text
    						// field.
    						jsonSnippet = jsonItemObj.optJSONObject("snippet");
    						if(jsonSnippet!=null){
    							
    							snippetDataSet = new YouTubeV3SnippetDataSet();
    							snippetDataSet.publishedAt = jsonSnippet.optString("publishedAt");
    							snippetDataSet.title = jsonSnippet.optString("title");
    							snippetDataSet.description = jsonSnippet.optString("description");
    							
    							jsonThumbnails = jsonSnippet.optJSONObject("thumbnails");
    							if(jsonThumbnails!=null){
    								
    								// Each thumbnail size is independent, so a response carrying
    								// only some sizes fills only those fields.
    								jsonDefault = jsonThumbnails.optJSONObject("default");
    								if(jsonDefault!=null){
    								 snippetDataSet.thumbnailDefault = jsonDefault.optString("url");
    								}
    								
    								jsonMedium = jsonThumbnails.optJSONObject("medium");
    								if(jsonMedium!=null){
    								 snippetDataSet.thumbnailMedium = jsonMedium.optString("url");
    								}
    								
    								jsonHigh = jsonThumbnails.optJSONObject("high");
    								if(jsonHigh!=null){
    								 snippetDataSet.thumbnailHigh = jsonHigh.optString("url");
    								}
    								
    							}
    							
    							dataSet.snippet = snippetDataSet;
    						}
    						// Items with no id object or no snippet are still added, so both ids
    						// and the snippet may be unset on a returned item.
    						set.add(dataSet);
    					}
    				}
    			}

   				return set;
    		}	
    	}catch(Exception e){
          if( CNCronosLog.isDebugLevel() ){
             CNCronosLog.e("mcn", "parsing error", e);
          }
       }
    	// Reached on null input or after any caught exception; items parsed before the failure are
    	// discarded.
    	return null;
	}

}
