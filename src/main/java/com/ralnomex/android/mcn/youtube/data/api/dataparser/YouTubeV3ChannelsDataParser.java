/*
 * Converts a JSON channels response into a YouTubeV3ChannelsResultDataSet, made of paging info
 * plus one YouTubeV3ChannelsDataSet per object in items. parse first fills a
 * YouTubeV3CommonInfoDataSet from the page tokens and pageInfo. Then, for each item, it builds
 * snippet, statistics and branding-settings sets, each only when that object is present. Items are
 * read from the top level of the response, not from a data object. Null input or any exception
 * yields null.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataparser;

import com.cj.android.cronos.framework.parser.CNBaseDataParser;
import com.cj.android.cronos.log.CNCronosLog;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3BrandingSettingsDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3ChannelsDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3CommonInfoDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3SnippetDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3StatisticsDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.result.YouTubeV3ChannelsResultDataSet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * YouTubeV3 channels parser
 */
public class YouTubeV3ChannelsDataParser implements CNBaseDataParser {

	public YouTubeV3ChannelsResultDataSet parse(JSONObject resultObj) {
		
		try{
			if(resultObj != null){

				YouTubeV3ChannelsResultDataSet resultDataSet = new YouTubeV3ChannelsResultDataSet();
				YouTubeV3CommonInfoDataSet infoDataSet = new YouTubeV3CommonInfoDataSet();

				// The null fallback stores an absent token as null instead of an empty string, so
				// a null nextPageToken means no next page.
				infoDataSet.nextPageToken = resultObj.optString("nextPageToken", null);
				infoDataSet.prevPageToken = resultObj.optString("prevPageToken", null);

				JSONObject jsonPageInfo = resultObj.optJSONObject("pageInfo");
				if(jsonPageInfo != null){
					infoDataSet.totalResults = jsonPageInfo.optInt("totalResults");
					// The JSON key is resultsPerPage, while the field is resultPerPage. Without
					// pageInfo, both counts keep the data set's initial values.
					infoDataSet.resultPerPage = jsonPageInfo.optInt("resultsPerPage");
				}
				
				// A fresh info set is always attached, so commonInfoDataSet is non-null in every
				// returned result.
				resultDataSet.commonInfoDataSet  =  infoDataSet;
				
				JSONArray jsonItemsArray = resultObj.optJSONArray("items");
				
				if (jsonItemsArray != null) {
					int itemsCount = jsonItemsArray.length();
					
					for (int i = 0; i < itemsCount; i++) {
						JSONObject jsonItemObj = jsonItemsArray.optJSONObject(i);

						if (jsonItemObj != null) {

							
							// A channel entry is added even when snippet, statistics and
							// brandingSettings are all missing; those fields then stay unset.
							YouTubeV3ChannelsDataSet channelsDataSet = new YouTubeV3ChannelsDataSet();
							
							JSONObject jsonSnippet = jsonItemObj.optJSONObject("snippet");
							if (jsonSnippet != null) {
								YouTubeV3SnippetDataSet snippet = new YouTubeV3SnippetDataSet();

								snippet.publishedAt = jsonSnippet.optString("publishedAt");
								snippet.title = jsonSnippet.optString("title");
								snippet.description = jsonSnippet.optString("description");
								
								JSONObject jsonThumbnails = jsonSnippet.optJSONObject("thumbnails");
								
								// Each thumbnail size takes its url only when that size's object
								// exists. A response with only default and high therefore leaves
								// thumbnailMedium unset.
								if(jsonThumbnails != null){
									JSONObject jsonDefault = jsonThumbnails.optJSONObject("default");
									if(jsonDefault != null)
										snippet.thumbnailDefault = jsonDefault.optString("url");
									
									JSONObject jsonMedium = jsonThumbnails.optJSONObject("medium");
									if(jsonMedium != null)
										snippet.thumbnailMedium = jsonMedium.optString("url");
									
									JSONObject jsonHigh = jsonThumbnails.optJSONObject("high");
									if(jsonHigh != null)
										snippet.thumbnailHigh = jsonHigh.optString("url");
								}
								
								channelsDataSet.snippet = snippet;
							} 
							
							JSONObject jsonStatistics = jsonItemObj.optJSONObject("statistics");
							if (jsonStatistics != null) {
								YouTubeV3StatisticsDataSet statisticsDataSet = new YouTubeV3StatisticsDataSet();

								// Statistics are read as strings, so a count of 1500 is stored as
								// "1500".
								statisticsDataSet.viewCount = jsonStatistics.optString("viewCount");
								statisticsDataSet.commentCount = jsonStatistics.optString("commentCount");
								statisticsDataSet.subscriberCount = jsonStatistics.optString("subscriberCount");
								statisticsDataSet.videoCount = jsonStatistics.optString("videoCount");
								
								channelsDataSet.statistics = statisticsDataSet;
							}
							
							JSONObject jsonBrandingSettings = jsonItemObj.optJSONObject("brandingSettings");
							if (jsonBrandingSettings != null) {
								YouTubeV3BrandingSettingsDataSet brandingSettingsDataSet = new YouTubeV3BrandingSettingsDataSet();

								JSONObject jsonChannel = jsonBrandingSettings.optJSONObject("channel");
								if(jsonChannel != null){
									brandingSettingsDataSet.channelTitle = jsonChannel.optString("title");
									brandingSettingsDataSet.channelDescription = jsonChannel.optString("description");
									brandingSettingsDataSet.channelFeaturedChannelsTitle = jsonChannel.optString("featuredChannelsTitle");
									
									// Each URL is read with optString, so the list keeps array
									// order, and a non-string entry is stored in its string form.
									JSONArray jsonArrayFeaturedChannelsUrls = jsonChannel.optJSONArray("featuredChannelsUrls");
									if(jsonArrayFeaturedChannelsUrls != null){
										ArrayList<String> featuredChannelsUrls = new ArrayList<String>();
										for(int j=0;j<jsonArrayFeaturedChannelsUrls.length();j++){
											String url = jsonArrayFeaturedChannelsUrls.optString(j);
											featuredChannelsUrls.add(url);
										}
										brandingSettingsDataSet.channelFeaturedChannelsUrls = featuredChannelsUrls;
									}
								}
								// image is read independently of channel, so either part of the
								// branding settings can be filled on its own.
								JSONObject jsonImage = jsonBrandingSettings.optJSONObject("image");
								if(jsonImage != null){
									brandingSettingsDataSet.bannerMobileImageUrl = jsonImage.optString("bannerMobileImageUrl");
								}
								
								channelsDataSet.brandingSettings = brandingSettingsDataSet;
							}
								
							
							// Channels are added in array order; entries that were not objects
							// never reach this line.
							resultDataSet.add(channelsDataSet);
						}
					}
				}
				
				return resultDataSet;
			}
		}catch(Exception e){
			if(CNCronosLog.isDebugLevel()){
				// The error is logged only at debug level and otherwise dropped before null is
				// returned.
				CNCronosLog.e("mcn", "parsing error", e) ;    	
			}
		}
		return null;

	}

}
