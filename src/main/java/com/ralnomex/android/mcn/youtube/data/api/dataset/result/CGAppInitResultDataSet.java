/*
 * Wraps the start-up settings holder together with a result code string; both stay null until
 * assigned.
 */
package com.ralnomex.android.mcn.youtube.data.api.dataset.result;

import com.cj.android.cronos.framework.resultset.CNBaseResultSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.CGAppInitDataSet;

public class CGAppInitResultDataSet implements CNBaseResultSet {

	public String resultCode;
	public CGAppInitDataSet appInitDataSet;
}
