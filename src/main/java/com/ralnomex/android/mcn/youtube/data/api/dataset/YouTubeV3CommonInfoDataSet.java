/*
 * Carries the paging data shared by the V3 result holders: next and previous page tokens plus
 * total and per-page counts.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataset;

import com.cj.android.cronos.framework.dataset.CNBaseDataSet;

public class YouTubeV3CommonInfoDataSet implements CNBaseDataSet {

	public String nextPageToken;
	public String prevPageToken;
	public int totalResults;
	public int resultPerPage;
}
