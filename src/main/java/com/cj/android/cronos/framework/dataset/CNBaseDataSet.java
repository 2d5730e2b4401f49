package com.cj.android.cronos.framework.dataset;

/**
 * Cronos Framework Base DataSet
 */
public interface CNBaseDataSet {
	
}
