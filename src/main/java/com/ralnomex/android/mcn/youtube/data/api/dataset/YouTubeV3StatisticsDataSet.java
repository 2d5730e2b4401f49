/*
 * Keeps channel and video counters as strings rather than numbers, so callers must parse them and
 * handle null when a counter was never set.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataset;

import com.cj.android.cronos.framework.dataset.CNBaseDataSet;

public class YouTubeV3StatisticsDataSet implements CNBaseDataSet {

	public String viewCount;
	public String subscriberCount;
	
	public String videoCount;
	
	public String likeCount;
	public String dislikeCount;

	public String commentCount;
	public String favoriteCount;
}
