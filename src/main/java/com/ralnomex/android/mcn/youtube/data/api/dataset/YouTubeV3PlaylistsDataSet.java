/*
 * Pairs a playlist id with a snippet holder that is created eagerly, so snippet fields can be set
 * without a null check.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataset;

import com.cj.android.cronos.framework.dataset.CNBaseDataSet;

public class YouTubeV3PlaylistsDataSet implements CNBaseDataSet {

	public YouTubeV3SnippetDataSet snippet = new YouTubeV3SnippetDataSet();
	public String playlistId;
}
