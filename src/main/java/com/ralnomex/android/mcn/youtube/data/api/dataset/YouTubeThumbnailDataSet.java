/*
 * Holds two thumbnail strings, sqDefault and hqDefault; it is nested in the playlist, playlists
 * and video holders.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataset;

import com.cj.android.cronos.framework.dataset.CNBaseDataSet;

public class YouTubeThumbnailDataSet implements CNBaseDataSet {

	public String sqDefault;
	public String hqDefault;
}
