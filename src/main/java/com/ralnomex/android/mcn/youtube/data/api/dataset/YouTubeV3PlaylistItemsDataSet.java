/*
 * Pairs a snippet holder with a video id for one playlist entry; snippet stays null until
 * assigned.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataset;

import com.cj.android.cronos.framework.dataset.CNBaseDataSet;

public class YouTubeV3PlaylistItemsDataSet implements CNBaseDataSet {

	public YouTubeV3SnippetDataSet snippet;
	public String videoId;
}
