/*
 * Links one item's eagerly created snippet with its playlist id, video id and a nested videos
 * holder; the videos holder stays null until assigned.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataset;

import com.cj.android.cronos.framework.dataset.CNBaseDataSet;

public class YouTubeV3VideoItemDataSet implements CNBaseDataSet {

	public YouTubeV3SnippetDataSet snippet = new YouTubeV3SnippetDataSet();
	public String playlistId;
	public YouTubeV3VideosDataSet videos;
	public String videoId;
}
