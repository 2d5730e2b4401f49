/*
 * Collects a playlist's header fields and its video holders. The list is created lazily on the
 * first add or addAll with non-null input, so getDataSetList returns null until then while
 * getDataSetCount reports 0. The getDataSet overloads check against that list and return null
 * rather than throwing when it is missing or too short.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataset.result;

import com.cj.android.cronos.framework.resultset.CNBaseResultSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeContentDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeThumbnailDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeVideoDataSet;

import java.util.ArrayList;

public class YouTubePlaylistResultDataSet implements CNBaseResultSet {

	public String id;
	public String apiVersion;
	public int totalItems;

	public int startIndex;
	public int itemsPerPage;

	public String title;
	public String description;
	public YouTubeThumbnailDataSet thumbnail;
	public YouTubeContentDataSet content;
	public String author;

	private ArrayList<YouTubeVideoDataSet> dataSets = null;

	public void add(YouTubeVideoDataSet dataSet) {

		// Null entries are skipped, so adding only nulls leaves the list unallocated.
		if (dataSet != null) {
			if (dataSets == null) {
				dataSets = new ArrayList<YouTubeVideoDataSet>();
			}
			dataSets.add(dataSet);
		}
	}

	public void addAll(ArrayList<YouTubeVideoDataSet> dataSetList) {

		if (dataSetList != null) {
			if (dataSets == null) {
				dataSets = new ArrayList<YouTubeVideoDataSet>();
			}
			// Elements are appended as given, so null entries inside the source list are kept.
			dataSets.addAll(dataSetList);
		}
	}

	public ArrayList<YouTubeVideoDataSet> getDataSetList() {

		// Returns the live list, not a copy; changes made through it show up in every getter here.
		return dataSets;
	}

	public YouTubeVideoDataSet getDataSet() {

		return (dataSets != null && dataSets.size() > 0) ? dataSets.get(0)
				: null;
	}

	public YouTubeVideoDataSet getDataSet(int index) {

		// With three entries, index 2 returns the third and index 3 returns null; a negative index
		// passes this check and ArrayList.get throws IndexOutOfBoundsException.
		return (dataSets != null && dataSets.size() > index) ? dataSets
				.get(index) : null;
	}

	public int getDataSetCount() {

		return (dataSets != null) ? dataSets.size() : 0;
	}
}
