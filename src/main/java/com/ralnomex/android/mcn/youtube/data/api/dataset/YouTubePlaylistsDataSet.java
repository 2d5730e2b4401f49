/*
 * Describes one playlist as public fields: id, title, description, author, update and creation
 * times as strings, a nested thumbnail holder and an int size.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataset;

import com.cj.android.cronos.framework.dataset.CNBaseDataSet;

public class YouTubePlaylistsDataSet implements CNBaseDataSet {
	
	public String id;
	public String title;
	public String description;
	public String author;
	public String updated;
	public String created;
	/**
	 * Null until assigned, so readers must check it before reading its strings.
	 */
	public YouTubeThumbnailDataSet thumbnail;
	public int size;
}
