/*
 * Holds the outcome of one API call: a success flag, a message, a list of LeviBaseDataSet items,
 * and the total count the server reports, which may exceed the items held so far. Parsers fill it
 * with setResult and add. Paged loading can merge a later page into an earlier set with
 * add(LeviResultSet), after which hasMoreData compares the reported total with the items
 * collected.
 */
package com.ralnomex.android.leviplayer.api;

import java.util.ArrayList;

/**
 * Levi Player의 API 호출의 Result.
 *
 */
public class LeviResultSet {

    protected boolean mIsSuccess = false;
    protected String mResultMessage = null;

    /**
     * Total reported by the server, not the list size; stays 0 unless it is set.
     */
    protected int mTotalCount = 0;

    /**
     * Null until the first non-null add, so the getters treat null as empty: count 0 and item
     * null.
     */
    protected ArrayList<LeviBaseDataSet> mDataSetList = null;

    public LeviResultSet() {
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public void setResult(boolean isSuccess) {
        mIsSuccess = isSuccess;
    }

    public void setResult(String code) {
        // Exact, case-sensitive match; null or any other code gives false.
        mIsSuccess = ("S0000".equals(code)) ? true : false;
    }

    public String getResultMessage() {
        return mResultMessage;
    }

    public void setResultMessage(String message) {
        mResultMessage = message;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
    }

    public boolean hasMoreData() {
        // Example: a total of 50 with 20 items held gives true, 50 with 50 gives false, and a
        // total of 0 always gives false.
        return (mTotalCount > 0 && mTotalCount > getDataSetCount()) ? true : false;
    }

    public void add(LeviBaseDataSet dataSet) {
        if (dataSet != null) {
            if (mDataSetList == null) {
                mDataSetList = new ArrayList<LeviBaseDataSet>();
            }

            mDataSetList.add(dataSet);
        }
    }

    public void add(ArrayList<LeviBaseDataSet> dataSetList) {
        if (dataSetList != null) {
            if (mDataSetList == null) {
                mDataSetList = new ArrayList<LeviBaseDataSet>();
            }

            mDataSetList.addAll(dataSetList);
        }
    }

    /**
     * Appends the other set's items and replaces this total with its total; the success flag and
     * message stay as they were.
     */
    public void add(LeviResultSet resultSet) {
        if (resultSet != null) {
            add(resultSet.mDataSetList);
            mTotalCount = resultSet.mTotalCount;
        }
    }

    public ArrayList<LeviBaseDataSet> getDataSetList() {
        return mDataSetList;
    }

    public LeviBaseDataSet getDataSet() {
        return (mDataSetList != null && mDataSetList.size() > 0) ? mDataSetList.get(0) : null;
    }

    public LeviBaseDataSet getDataSet(int idx) {
        // Indexes at or past the end give null instead of throwing.
        return (mDataSetList != null && mDataSetList.size() > idx) ? mDataSetList.get(idx) : null;
    }

    public int getDataSetCount() {
        return (mDataSetList != null) ? mDataSetList.size() : 0;
    }

}
