/*
 * Plain holder for one INME VOD item as filled by InmeVodUrlDataParser, with a paid flag the
 * content variant lacks.
 */
package com.ralnomex.android.leviplayer.api.content;

import com.ralnomex.android.leviplayer.api.LeviBaseDataSet;

public class InmeVodUrlDataSet implements LeviBaseDataSet {
	public String mVodUrl = null;
	public boolean mIsPaid = false;
	public String mSiteId = null;
	public String mProgramId = null;
	public String mChannelCd = null;
	public String mVodType = null;
	public String mEpisodeId = null;
}
