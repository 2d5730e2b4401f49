/*
 * Holds the shared snippet fields, publish time, title, description and three thumbnail sizes, all
 * as strings; it is nested in the channel, playlist, playlist-item, video-item and videos holders.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataset;

import com.cj.android.cronos.framework.dataset.CNBaseDataSet;

public class YouTubeV3SnippetDataSet implements CNBaseDataSet {

	public String publishedAt;
	public String title;
	public String description;
	public String thumbnailDefault;
	public String thumbnailMedium;
	public String thumbnailHigh;
}
