/*
 * Turns a videos JSON response into a YouTubeV3VideosResultDataSet, adding playback length and
 * counters to the fields the other parsers read. parse fills one common-info object with paging
 * tokens and pageInfo counts. For each object in items it reads the top-level id, a snippet with
 * title, publish time and thumbnails, the contentDetails duration converted to whole seconds, and
 * the statistics counters. The isStoreMap flag decides whether each entry is stored by put under
 * its video id or appended in response order with add. A null input or any exception, including a
 * duration that fails to parse, yields null.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataparser;

import com.cj.android.cronos.framework.parser.CNBaseDataParser;
import com.cj.android.cronos.log.CNCronosLog;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3CommonInfoDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3SnippetDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3StatisticsDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3VideosDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.result.YouTubeV3VideosResultDataSet;

import org.joda.time.Period;
import org.joda.time.format.ISOPeriodFormat;
import org.joda.time.format.PeriodFormatter;
import org.json.JSONArray;
import org.json.JSONObject;

public class YouTubeV3VideosDataParser implements CNBaseDataParser{

	/**
	 * Both storage modes fill the same result object; only the call used for each entry differs.
	 */
	public YouTubeV3VideosResultDataSet parse(JSONObject resultObj, boolean isStoreMap){
    	try{
    		if(resultObj!=null){ 
    			YouTubeV3VideosResultDataSet set = new YouTubeV3VideosResultDataSet();
    			YouTubeV3CommonInfoDataSet commonInfoV3DataSet = new YouTubeV3CommonInfoDataSet();
    			
    			// Missing tokens stay null through the explicit fallback; absent pageInfo counts
    			// read as 0.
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
    				YouTubeV3VideosDataSet dataSet;
    				JSONObject jsonSnippet;
    				YouTubeV3SnippetDataSet snippetDataSet;
    				JSONObject jsonThumbnails;
    				JSONObject jsonDefault;
    				JSONObject jsonMedium;
    				JSONObject jsonHigh;
    				JSONObject jsonContentDetails;
    				JSONObject jsonStatistics; 
    				YouTubeV3StatisticsDataSet statisticsDataSet; 
    				PeriodFormatter periodFormatter;
    				String duration;
    				Period lengthInStandardPeriod;
    				for(int i=0; i<count; i++){
    					jsonItemObj = jsonItemsArray.optJSONObject(i);
    					if(jsonItemObj!=null){
    						dataSet = new YouTubeV3VideosDataSet();
    						// Here id is a plain string. If it is absent, optString gives an empty
    						// string, which then becomes the key when isStoreMap is true.
    						dataSet.videoId = jsonItemObj.optString("id");

    						jsonSnippet = jsonItemObj.optJSONObject("snippet");
    						if(jsonSnippet!=null){
    							
    							snippetDataSet = new YouTubeV3SnippetDataSet();
    							snippetDataSet.publishedAt = jsonSnippet.optString("publishedAt");
    							snippetDataSet.title = jsonSnippet.optString("title");
    							
    							jsonThumbnails = jsonSnippet.optJSONObject("thumbnails");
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

    						jsonContentDetails = jsonItemObj.optJSONObject("contentDetails");
    						if(jsonContentDetails!=null){
    							// duration is an ISO 8601 period, stored as total seconds
    							periodFormatter = ISOPeriodFormat.standard();
                    			duration = jsonContentDetails.optString("duration");

                    			// A missing duration arrives as an empty string and is skipped,
                    			// leaving contentDetailsDuration at its default.
                    			if(duration!=null && duration.length()>0){
                    				// For example, PT1H2M3S parses to 1 hour, 2 minutes and 3
                    				// seconds and is stored as 3723. A malformed string makes
                    				// parsePeriod throw, and a period with months or years makes
                    				// toStandardSeconds throw. Either way the catch below turns
                    				// the whole result into null.
                    				lengthInStandardPeriod = periodFormatter.parsePeriod(duration);
                        			dataSet.contentDetailsDuration = lengthInStandardPeriod.toStandardSeconds().getSeconds();
                    			}	
    						}
    						
    						jsonStatistics = jsonItemObj.optJSONObject("statistics");
    						if(jsonStatistics!=null){
    							statisticsDataSet = new YouTubeV3StatisticsDataSet();
    							// Counters are kept as the strings the response gives rather than
    							// parsed to numbers, so an absent counter becomes an empty string,
    							// not zero.
    							statisticsDataSet.viewCount = jsonStatistics.optString("viewCount");
    							statisticsDataSet.likeCount = jsonStatistics.optString("likeCount");
    							statisticsDataSet.dislikeCount = jsonStatistics.optString("dislikeCount");
    							statisticsDataSet.favoriteCount = jsonStatistics.optString("favoriteCount");
    							statisticsDataSet.commentCount = jsonStatistics.optString("commentCount");
    							dataSet.statistics = statisticsDataSet;
    						}
    						
    						// With isStoreMap set, every item lacking an id shares the same
    						// empty-string key.
    						if(isStoreMap){
    							set.put(dataSet.videoId, dataSet);
    						}else{
    							set.add(dataSet);
    						}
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
