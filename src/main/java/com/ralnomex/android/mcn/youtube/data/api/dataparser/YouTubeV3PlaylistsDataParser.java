/*
 * Turns a playlists JSON response into a YouTubeV3PlaylistsResultDataSet. It copies the paging
 * tokens and pageInfo counts into one common-info object for the whole result. Each object in
 * items then becomes a playlist entry, taking its playlist id from the item's top-level id. The
 * entry also gets a snippet with publish time, title and the default, medium and high thumbnail
 * URLs; no description is read. A null input or any exception yields null, and the error is logged
 * only at debug level.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataparser;

import com.cj.android.cronos.framework.parser.CNBaseDataParser;
import com.cj.android.cronos.log.CNCronosLog;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3CommonInfoDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3PlaylistsDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3SnippetDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.result.YouTubeV3PlaylistsResultDataSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class YouTubeV3PlaylistsDataParser implements CNBaseDataParser{
	public YouTubeV3PlaylistsResultDataSet parse(JSONObject resultObj){
    	try{
    		if(resultObj!=null){ 
   				YouTubeV3PlaylistsResultDataSet set = new YouTubeV3PlaylistsResultDataSet();
    			YouTubeV3CommonInfoDataSet commonInfoV3DataSet = new YouTubeV3CommonInfoDataSet();
    			
    			// Missing tokens stay null because of the null fallback, and the pageInfo counts
    			// below default to 0 when absent.
    			commonInfoV3DataSet.nextPageToken = resultObj.optString("nextPageToken", null);
    			commonInfoV3DataSet.prevPageToken = resultObj.optString("prevPageToken", null);
    			
    			JSONObject jsonPageInfo = resultObj.optJSONObject("pageInfo");
    			if(jsonPageInfo!=null){
    				commonInfoV3DataSet.totalResults = jsonPageInfo.optInt("totalResults");
    				commonInfoV3DataSet.resultPerPage = jsonPageInfo.optInt("resultsPerPage");
    			}
    			
    			set.commonInfoDataSet = commonInfoV3DataSet;
    			
    			JSONArray jsonItemsArray = resultObj.optJSONArray("items");
    			if(jsonItemsArray!=null){
    				int count = jsonItemsArray.length();
    				JSONObject jsonItemObj;
    				YouTubeV3PlaylistsDataSet dataSet;
    				JSONObject jsonSnippet;
    				YouTubeV3SnippetDataSet snippetDataSet;
    				JSONObject jsonThumbnails;
    				JSONObject jsonDefault;
    				JSONObject jsonMedium;
    				JSONObject jsonHigh;
    				for(int i=0; i<count; i++){
    					jsonItemObj = jsonItemsArray.optJSONObject(i);
    					if(jsonItemObj!=null){ 
    						dataSet = new YouTubeV3PlaylistsDataSet();
    						// The id is read before the snippet, so an item lacking a snippet
    						// still carries its playlist id, or an empty string if id is absent.
    						dataSet.playlistId = jsonItemObj.optString("id");
    						
    						jsonSnippet = jsonItemObj.optJSONObject("snippet");
    						if(jsonSnippet!=null){
    							
    							snippetDataSet = new YouTubeV3SnippetDataSet();
    							snippetDataSet.publishedAt = jsonSnippet.optString("publishedAt");
    							snippetDataSet.title = jsonSnippet.optString("title");
    							
    							jsonThumbnails = jsonSnippet.optJSONObject("thumbnails");
    							// Thumbnail sizes are read one by one; an absent size or an absent
    							// thumbnails object leaves those fields untouched.
    							if(jsonThumbnails!=null){
    								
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
    						// Every object entry is added, even one without a snippet, so callers
    						// may find snippet unset.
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
    	// Reached on null input or after a caught exception; items parsed before the failure are
    	// discarded.
    	return null;
	}

}
