package com.ralnomex.android.leviplayer.params;

import android.os.Parcel;

/**
 * Common player options that subclasses carry through a Parcel; both parcel methods are protected,
 * so only subclasses decide when they run.
 */
public class LeviPlayerBaseParam {
	/**
	 * 동영상 플레이어에 사용되는 Title(TextView)
	 */
	public String mTitle = null;
	/**
	 * 동영상 플레이어에 사용되는 Sub-Title(TextView)
	 */
	public String mSubTitle = null;

	/**
	 * 시스템 상태바를 숨기는 여부를 결정한다.
	 */
	public boolean mHideStatusBar = true;

	/**
	 * 동영상 플레이어 첫 화면에 사용되는 썸네일 이미지 URL
	 */
	public String mThumbnailUrl = null;

	/**
	 * 재생 제한 시간(초)
	 */
	public int mLimitDurationSecond = -1;

	/**
	 * 광고 Url
	 */
	public String mAdUrl = null;

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one order without the
	 * other shifts every later value. A null parcel leaves the defaults in place.
	 */
	protected void readFromParcel(Parcel in) {
		if (in != null) {
			mTitle = in.readString();
			mSubTitle = in.readString();
			// The flag travels as an int: 1 reads as true, any other value as false.
			mHideStatusBar = (in.readInt() == 1);
			mThumbnailUrl = in.readString();
			mLimitDurationSecond = in.readInt();
			mAdUrl = in.readString();
		}
	}

	protected void writeToParcel(Parcel dest, int flags) {
		if (dest != null) {
			dest.writeString(mTitle);
			dest.writeString(mSubTitle);
			dest.writeInt((mHideStatusBar ? 1 : 0));
			dest.writeString(mThumbnailUrl);
			dest.writeInt(mLimitDurationSecond);
			dest.writeString(mAdUrl);
		}
	}

}
