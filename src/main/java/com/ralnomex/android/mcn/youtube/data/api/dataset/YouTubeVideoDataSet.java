/*
 * Describes one video as public fields: id and text fields, timestamps as strings, nested
 * thumbnail, player, content and access-control holders, and rating and count values.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataset;

import com.cj.android.cronos.framework.dataset.CNBaseDataSet;

public class YouTubeVideoDataSet implements CNBaseDataSet {

	public String id;
	public String title;
	public String description;
	public String uploader;
	public String category;
	public String uploaded;
	public String updated;
	public int duration;
	public String aspectRatio;
	public YouTubeThumbnailDataSet thumbnail;
	public YouTubePlayerDataSet player;
	
	public YouTubeContentDataSet content;
	/**
	 * The numeric values are primitives and read 0 when unset, while likeCount is a string and
	 * reads null.
	 */
	public long rating;
	public String likeCount;
	public int ratingCount;
	public int viewCount;
	public int commentCount;
	public int favoriteCount;
	public YouTubeAccessControlDataSet accessControl;

	/**
	 * Starts false; nothing in these holders changes it, so it reflects only what callers set.
	 */
	public boolean isSelected = false;
}
