/*
 * Holds a YouTube v3 videos result: the common info, a list of items in add order, and a map from
 * video ID to item. `add` and `put` fill the two separately, so `getItemByVideoId` finds only
 * items that were `put`, not ones that were only added.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataset.result;

import com.cj.android.cronos.framework.resultset.CNBaseResultSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3CommonInfoDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3VideosDataSet;

import java.util.ArrayList;
import java.util.HashMap;

public class YouTubeV3VideosResultDataSet implements CNBaseResultSet {

	public YouTubeV3CommonInfoDataSet commonInfoDataSet = null;
	private ArrayList<YouTubeV3VideosDataSet> dataSets = new ArrayList<YouTubeV3VideosDataSet>();
	private HashMap<String, YouTubeV3VideosDataSet> dataSetMap = new HashMap<String, YouTubeV3VideosDataSet>();

	/**
	 * Duplicates are kept. The list is separate from the ID map, so adding does not make an item
	 * findable by ID.
	 */
	public void add(YouTubeV3VideosDataSet dataSet) {
		dataSets.add(dataSet);
	}

	/**
	 * A repeated videoId replaces the earlier item. A null key is allowed, since `HashMap` accepts
	 * it.
	 */
	public void put(String videoId, YouTubeV3VideosDataSet dataSet) {
		dataSetMap.put(videoId, dataSet);
	}

	/**
	 * @return the item stored under that id by put, or null
	 */
	public YouTubeV3VideosDataSet getItemByVideoId(String videoId) {
		return dataSetMap.get(videoId);
	}
}
