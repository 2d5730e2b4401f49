/*
 * Collects the playlist-item entries of a V3 response with its paging info, which sits in
 * commonInfoDataSet and is set separately from the entries. Entries live in a lazily created list;
 * the getters treat a missing list as empty and return null or 0 rather than throw for positions
 * past the end.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataset.result;

import com.cj.android.cronos.framework.resultset.CNBaseResultSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3CommonInfoDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3PlaylistItemsDataSet;

import java.util.ArrayList;

public class YouTubeV3PlaylistItemsResultDataSet implements CNBaseResultSet {

	public YouTubeV3CommonInfoDataSet commonInfoDataSet = null;
	private ArrayList<YouTubeV3PlaylistItemsDataSet> dataSets = null;

	public void add(YouTubeV3PlaylistItemsDataSet dataSet) {

		// Duplicates are allowed: adding the same holder twice stores it twice and the count rises
		// by 2.
		if (dataSet != null) {
			if (dataSets == null) {
				dataSets = new ArrayList<YouTubeV3PlaylistItemsDataSet>();
			}
			dataSets.add(dataSet);
		}
	}

	public void addAll(ArrayList<YouTubeV3PlaylistItemsDataSet> dataSetList) {

		if (dataSetList != null) {
			if (dataSets == null) {
				dataSets = new ArrayList<YouTubeV3PlaylistItemsDataSet>();
			}
			dataSets.addAll(dataSetList);
		}
	}

	public ArrayList<YouTubeV3PlaylistItemsDataSet> getDataSetList() {

		// The same list object is returned each time, so an edit by one caller is visible to all.
		return dataSets;
	}

	public YouTubeV3PlaylistItemsDataSet getDataSet() {

		return (dataSets != null && dataSets.size() > 0) ? dataSets.get(0) : null;
	}

	public YouTubeV3PlaylistItemsDataSet getDataSet(int index) {

		return (dataSets != null && dataSets.size() > index) ? dataSets.get(index) : null;
	}

	public int getDataSetCount() {

		return (dataSets != null) ? dataSets.size() : 0;
	}
}
