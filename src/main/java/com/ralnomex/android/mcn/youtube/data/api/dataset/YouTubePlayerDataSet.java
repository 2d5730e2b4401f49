/*
 * Holds two string fields, _default and mobile, and no logic; either stays null until assigned.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataset;

import com.cj.android.cronos.framework.dataset.CNBaseDataSet;

public class YouTubePlayerDataSet implements CNBaseDataSet {

	public String _default;
	public String mobile;
}
