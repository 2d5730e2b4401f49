/*
 * Gathers video holders from a search response plus version, update time and paging counts. Items
 * go in through add or addAll and come out by position, as the whole list, or as a count, with a
 * null list standing for no results.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataset.result;

import com.cj.android.cronos.framework.resultset.CNBaseResultSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeVideoDataSet;

import java.util.ArrayList;

public class YouTubeSearchResultDataSet implements CNBaseResultSet {
	
	public String apiVersion = null;
	public String updated = null;

	public int totalItems;

	public int startIndex;
	public int itemsPerPage;

	private ArrayList<YouTubeVideoDataSet> dataSets = null;

	public void add(YouTubeVideoDataSet dataSet) {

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
			// An empty but non-null argument still allocates the list, after which getDataSetList
			// returns an empty list rather than null.
			dataSets.addAll(dataSetList);
		}
	}

	public ArrayList<YouTubeVideoDataSet> getDataSetList() {

		return dataSets;
	}

	public YouTubeVideoDataSet getDataSet() {

		return (dataSets != null && dataSets.size() > 0) ? dataSets.get(0) : null;
	}

	public YouTubeVideoDataSet getDataSet(int index) {

		return (dataSets != null && dataSets.size() > index) ? dataSets.get(index) : null;
	}

	public int getDataSetCount() {

		// Returns 0 both before any add and after adding only empty lists.
		return (dataSets != null) ? dataSets.size() : 0;
	}
}
