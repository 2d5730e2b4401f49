/*
 * Parcelable bag of viewer and content identifiers handed to the player for tracking.
 * LeviPlayerActivity overwrites mSiteId, mVodType, mProgramId, mChannelCd and mEpisodeId from a
 * content lookup reply when it carries site and program ids. The fields cross the parcel in one
 * fixed order that readFromParcel and writeToParcel must share, so a new field has to be added at
 * the same position in both.
 */
package com.ralnomex.android.leviplayer;

import android.os.Parcel;
import android.os.Parcelable;

// 트랙킹 파라메터 정보
public class LeviPlayerTrackingParam implements Parcelable {
	public String mApiKey = null; // 트랙킹 API 키
	public String mSiteId = null; // 기본 사이트 아이디
	public String mPlaySiteId = null; // 제공 사이트 아이디
	public String mProgramId = null; // 프로그램 아이디
	public String mChannelCd = null; // 채널 코드
	public int mVodId = -1; // 비디오 아이디
	public String mVodType = null; // 재생 형태 아이디
	/**
	 * Parcelled as an int, 1 for true and 0 for false; on read, any value other than 1 becomes
	 * false.
	 */
	public boolean mIsMember = false; // 로그인 상태 값
	public static final String GENDER_TYPE_MALE = "M";
	public static final String GENDER_TYPE_FEMALE = "F";

	public String mEpisodeId = null;
	public int mAge = -1; // 나이
	public String mGenderType = null; // 성별

	public LeviPlayerTrackingParam() {
	}

	public LeviPlayerTrackingParam(Parcel source) {
		readFromParcel(source);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Not an override; it is called only from the Parcel constructor, and a null parcel leaves the
	 * defaults.
	 */
	protected void readFromParcel(Parcel src) {
		if (src != null) {
			mApiKey = src.readString();
			mSiteId = src.readString();
			mPlaySiteId = src.readString();
			mProgramId = src.readString();
			mChannelCd = src.readString();
			mVodId = src.readInt();
			mVodType = src.readString();
			mIsMember = (src.readInt() == 1);
			mEpisodeId = src.readString();
			mAge = src.readInt();
			mGenderType = src.readString();
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (dest != null) {
			dest.writeString(mApiKey);
			dest.writeString(mSiteId);
			dest.writeString(mPlaySiteId);
			dest.writeString(mProgramId);
			dest.writeString(mChannelCd);
			dest.writeInt(mVodId);
			dest.writeString(mVodType);
			dest.writeInt((mIsMember) ? 1 : 0);
			dest.writeString(mEpisodeId);
			dest.writeInt(mAge);
			dest.writeString(mGenderType);
		}
	}

	public static final Parcelable.Creator<LeviPlayerTrackingParam> CREATOR = new Parcelable.Creator<LeviPlayerTrackingParam>() {
		@Override
		public LeviPlayerTrackingParam createFromParcel(Parcel in) {
			return new LeviPlayerTrackingParam(in);
		}

		@Override
		public LeviPlayerTrackingParam[] newArray(int size) {
			return new LeviPlayerTrackingParam[size];
		}
	};
}
