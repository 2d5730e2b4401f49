/*
 * Plain record for one ad item filled by AdDataParser; mType tells which of the four ad kinds it
 * holds and so which fields were read.
 */
package com.ralnomex.android.leviplayer.api.ad;

import com.ralnomex.android.leviplayer.api.LeviBaseDataSet;

/**
 * 광고 통합 API 호출 결과용 데이터 셋.
 *
 */
public class AdDataSet implements LeviBaseDataSet {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_PRE_CM = 1;
    public static final int TYPE_BANNER = 2;
    public static final int TYPE_FLOATING = 3;
    public static final int TYPE_TEXT = 4;

    /**
     * Every item the parser builds gets one of the four other types, so TYPE_NONE marks an item
     * left at its default.
     */
    public int mType = TYPE_NONE;
    public String mUrl = null;
    public String mText = null;
    public String mLink = null;
    public String mTraceUrl = null;
    public int mStartTime = 0;
    public int mEndTime = 0;

    public AdDataSet() {
    }
}
