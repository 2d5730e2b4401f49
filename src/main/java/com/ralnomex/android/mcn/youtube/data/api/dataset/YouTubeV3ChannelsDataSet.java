/*
 * Bundles one channel's snippet, statistics and branding settings holders; each stays null until
 * assigned, so readers must check before use.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataset;

import com.cj.android.cronos.framework.dataset.CNBaseDataSet;

public class YouTubeV3ChannelsDataSet implements CNBaseDataSet {

	public YouTubeV3SnippetDataSet snippet;
	public YouTubeV3StatisticsDataSet statistics;
	
	public YouTubeV3BrandingSettingsDataSet brandingSettings;
}
