/*
 * Groups eight string fields, one per access-control action such as comment, rate, list or embed,
 * with no logic; any field left unset is null.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataset;

import com.cj.android.cronos.framework.dataset.CNBaseDataSet;

public class YouTubeAccessControlDataSet implements CNBaseDataSet {

	public String comment;
	public String commentVote;
	public String videoRespond;
	public String rate;
	public String list;
	public String autoPlay;
	public String syndicate;
	public String embed;
}
