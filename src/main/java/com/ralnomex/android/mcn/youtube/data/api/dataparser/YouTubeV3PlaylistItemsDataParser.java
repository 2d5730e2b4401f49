/*
 * Turns a playlist-items JSON response into a YouTubeV3VideoItemResultDataSet. parse first copies
 * the paging tokens and pageInfo counts into one common-info object attached to the result. It
 * then walks the items array and builds one video item per object entry, holding snippet text, up
 * to three thumbnail URLs and the video id taken from snippet.resourceId. A null input returns
 * null. So does any exception thrown during the walk; it is logged only when debug logging is on.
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

public class YouTubeV3PlaylistItemsDataParser implements CNBaseDataParser{
	public YouTubeV3VideoItemResultDataSet parse(JSONObject resultObj){
    	try{
    		if(resultObj!=null){ 
   				YouTubeV3VideoItemResultDataSet set = new YouTubeV3VideoItemResultDataSet();
    			YouTubeV3CommonInfoDataSet commonInfoV3DataSet = new YouTubeV3CommonInfoDataSet();
    			
    			// The explicit null fallback keeps a missing token null instead of an empty
    			// string, so a caller can test for the first or last page by checking for null.
    			commonInfoV3DataSet.nextPageToken = resultObj.optString("nextPageToken", null);
    			commonInfoV3DataSet.prevPageToken = resultObj.optString("prevPageToken", null);
    			
    			JSONObject jsonPageInfo = resultObj.optJSONObject("pageInfo");
    			if(jsonPageInfo!=null){
    				// optInt yields 0 when the key is absent or not numeric, so a pageInfo without
    				// counts reads as zero results.
    				commonInfoV3DataSet.totalResults = jsonPageInfo.optInt("totalResults");
    				commonInfoV3DataSet.resultPerPage = jsonPageInfo.optInt("resultsPerPage");
    			}
    			
    			set.commonInfoDataSet = commonInfoV3DataSet;
    			
    			// A missing or non-array items field leaves the set empty, but it is still
    			// returned with its common info.
    			JSONArray jsonItemsArray = resultObj.optJSONArray("items");
    			if(jsonItemsArray!=null){
    				int count = jsonItemsArray.length();
    				JSONObject jsonItemObj;
    				YouTubeV3VideoItemDataSet dataSet;
    				JSONObject jsonSnippet;
    				YouTubeV3SnippetDataSet snippetDataSet;
    				JSONObject jsonThumbnails;
    				JSONObject jsonDefault;
    				JSONObject jsonMedium;
    				JSONObject jsonHigh;
    				JSONObject jsonResourceId;
    				for(int i=0; i<count; i++){
    					jsonItemObj = jsonItemsArray.optJSONObject(i);
    					// Non-object entries are skipped, so the set can hold fewer items than
    					// count.
    					if(jsonItemObj!=null){
    						
    						dataSet = new YouTubeV3VideoItemDataSet();

    						jsonSnippet = jsonItemObj.optJSONObject("snippet");
    						if(jsonSnippet!=null){
    							
    							snippetDataSet = new YouTubeV3SnippetDataSet();
    							snippetDataSet.publishedAt = jsonSnippet.optString("publishedAt");
    							snippetDataSet.title = jsonSnippet.optString("title");
    							snippetDataSet.description = jsonSnippet.optString("description");
    							
    							jsonThumbnails = jsonSnippet.optJSONObject("thumbnails");
    							if(jsonThumbnails!=null){
    								
    								// Each thumbnail size is read independently: an absent size
    								// leaves its field untouched, while a size that lacks a url
    								// gets an empty string from optString.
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
    							
    							// Here the video id sits under the snippet, not at the item's top
    							// level as in the search and videos parsers. An item without a
    							// snippet is still added, but it carries no id.
    							jsonResourceId = jsonSnippet.optJSONObject("resourceId");
    							if(jsonResourceId!=null){
    								dataSet.videoId = jsonResourceId.optString("videoId");
    							}
    						}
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
    	// Reached on null input or after a caught exception; any partly built set is discarded.
    	return null;
	}

}
