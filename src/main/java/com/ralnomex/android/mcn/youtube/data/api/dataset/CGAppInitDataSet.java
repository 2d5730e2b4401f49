/*
 * Holds the settings returned at app start-up as public fields with no logic: app name and
 * version, update and notice texts and flags, player mode, ad identifiers, and recommended, home,
 * hot-story and channel video and playlist references. Nothing here checks or converts values;
 * whoever fills and reads the object handles that.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataset;

import com.cj.android.cronos.framework.dataset.CNBaseDataSet;

public class CGAppInitDataSet implements CNBaseDataSet {
	
	public String appName;
	public String appVer;
	public String updateForceYN;
	public String updateVisibleYN;
	public String updateTitle;
	public String updateMessage;
	public String updateInstallUrl;
	public String noticeVisibleYN;
	/**
	 * This has no initializer, so it stays 0 when unset, and a 0 cannot be told apart from a
	 * missing value; the string fields likewise stay null.
	 */
	public int noticeSeq;
	public String noticeTitle;
	public String noticeMessage;
	public String noticeUrl;
	public String playerUIModeYN;
	public String admobPublisherId;
	public String admobPublisherIdCpcInterstitial;
	public String manAdUseYN;
	public String manAdID;
	public String recommendVideoUrl;
	public String recommendVideoType;
	public String recommendCmsId;
	public int recommendCmsSubId;
	public String homeVideoId;
	public String homeVideoTitle;
	public String recommendVideoId;
	public String recommendVideoTitle;
	public int recommendVodId;
	public String recommendPlaylistId;
	public String recommendPlaylistTitle;
	public String hotStoryPlaylistId;
	public String hotStoryPlaylistTitle;
	public String channelPlaylistId;
}
