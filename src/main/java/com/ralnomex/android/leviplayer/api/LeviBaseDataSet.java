package com.ralnomex.android.leviplayer.api;

/**
 * Levi Player의 모든 DataSet가 구현해야 함.
 */
public interface LeviBaseDataSet {

}
