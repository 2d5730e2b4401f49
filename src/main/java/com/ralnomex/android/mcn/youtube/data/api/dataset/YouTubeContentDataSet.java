/*
 * Holds three string fields and no logic; each stays null until assigned.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataset;

import com.cj.android.cronos.framework.dataset.CNBaseDataSet;

public class YouTubeContentDataSet implements CNBaseDataSet {

	public String _1;
	public String _5;
	public String _6;
}
