/*
 * Accumulates playlist holders alongside the version and paging fields of one response. The list
 * field starts null and is allocated by whichever of add or addAll first gets non-null input;
 * every reader treats a null list as empty, returning null or 0.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataset.result;

import com.cj.android.cronos.framework.resultset.CNBaseResultSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubePlaylistsDataSet;

import java.util.ArrayList;

public class YouTubePlaylistsResultDataSet implements CNBaseResultSet {
	
	public String apiVersion;

	public int totalItems;

	public int startIndex;
	public int itemsPerPage;

	private ArrayList<YouTubePlaylistsDataSet> dataSets = null;

	public void add(YouTubePlaylistsDataSet dataSet) {

		if (dataSet != null) {
			if (dataSets == null) {
				dataSets = new ArrayList<YouTubePlaylistsDataSet>();
			}
			dataSets.add(dataSet);
		}
	}

	public void addAll(ArrayList<YouTubePlaylistsDataSet> dataSetList) {

		if (dataSetList != null) {
			if (dataSets == null) {
				dataSets = new ArrayList<YouTubePlaylistsDataSet>();
			}
			dataSets.addAll(dataSetList);
		}
	}

	public ArrayList<YouTubePlaylistsDataSet> getDataSetList() {

		return dataSets;
	}

	public YouTubePlaylistsDataSet getDataSet() {

		// Equivalent to index 0: an empty or unallocated list yields null.
		return (dataSets != null && dataSets.size() > 0) ? dataSets.get(0) : null;
	}

	public YouTubePlaylistsDataSet getDataSet(int index) {

		// Only the upper bound is checked; index 5 on a four-entry list gives null, while a
		// negative index reaches ArrayList.get and throws.
		return (dataSets != null && dataSets.size() > index) ? dataSets.get(index) : null;
	}

	public int getDataSetCount() {

		return (dataSets != null) ? dataSets.size() : 0;
	}
}
