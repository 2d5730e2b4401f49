/*
 * Plain holder for one content VOD item as filled by VodUrlDataParser; its fields stay null until
 * that parser sets them.
 */
package com.ralnomex.android.leviplayer.api.content;

import com.ralnomex.android.leviplayer.api.LeviBaseDataSet;

public class VodUrlDataSet implements LeviBaseDataSet {
	public String mVodUrl = null;
	public String mSiteId = null;
	public String mProgramId = null;
	public String mChannelCd = null;
	public String mVodType = null;
	public String mEpisodeId = null;
}
