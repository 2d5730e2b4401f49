/*
 * Holds a channel's banner image URL, title, description and featured-channels title and URL list
 * as public fields.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataset;

import com.cj.android.cronos.framework.dataset.CNBaseDataSet;

import java.util.ArrayList;

public class YouTubeV3BrandingSettingsDataSet implements CNBaseDataSet {
	
	public String bannerMobileImageUrl;
	public String channelTitle;
	public String channelDescription;
	public String channelFeaturedChannelsTitle;
	/**
	 * Null until assigned, so callers must check it before iterating.
	 */
	public ArrayList<String> channelFeaturedChannelsUrls;
}
