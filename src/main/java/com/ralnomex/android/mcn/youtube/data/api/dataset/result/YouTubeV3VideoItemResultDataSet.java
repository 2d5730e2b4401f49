/*
 * Collects the video-item entries of a V3 response with its separately assigned paging info.
 * Entries are appended lazily into a list that starts null, and the getters return null or 0 for a
 * missing list or an out-of-range position instead of throwing.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataset.result;

import com.cj.android.cronos.framework.resultset.CNBaseResultSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3CommonInfoDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3VideoItemDataSet;

import java.util.ArrayList;

public class YouTubeV3VideoItemResultDataSet implements CNBaseResultSet {

	public YouTubeV3CommonInfoDataSet commonInfoDataSet = null;
	private ArrayList<YouTubeV3VideoItemDataSet> dataSets = null;

	public void add(YouTubeV3VideoItemDataSet dataSet) {

		if (dataSet != null) {
			if (dataSets == null) {
				dataSets = new ArrayList<YouTubeV3VideoItemDataSet>();
			}
			// Each call appends at the end, so positions follow the order of the calls.
			dataSets.add(dataSet);
		}
	}

	public void addAll(ArrayList<YouTubeV3VideoItemDataSet> dataSetList) {

		if (dataSetList != null) {
			if (dataSets == null) {
				dataSets = new ArrayList<YouTubeV3VideoItemDataSet>();
			}
			dataSets.addAll(dataSetList);
		}
	}

	public ArrayList<YouTubeV3VideoItemDataSet> getDataSetList() {

		return dataSets;
	}

	public YouTubeV3VideoItemDataSet getDataSet() {

		return (dataSets != null && dataSets.size() > 0) ? dataSets.get(0) : null;
	}

	public YouTubeV3VideoItemDataSet getDataSet(int index) {

		return (dataSets != null && dataSets.size() > index) ? dataSets.get(index) : null;
	}

	public int getDataSetCount() {

		// Counts entries actually stored: nulls passed to add are not counted, nulls inside a list
		// given to addAll are.
		return (dataSets != null) ? dataSets.size() : 0;
	}
}
