/*
 * Holds one video's id, an int duration that defaults to 0, and nested snippet and statistics
 * holders that both stay null until assigned.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataset;

import com.cj.android.cronos.framework.dataset.CNBaseDataSet;

public class YouTubeV3VideosDataSet implements CNBaseDataSet {

	public String videoId;
	public int contentDetailsDuration;
	
	public YouTubeV3SnippetDataSet snippet;
	public YouTubeV3StatisticsDataSet statistics;
}
