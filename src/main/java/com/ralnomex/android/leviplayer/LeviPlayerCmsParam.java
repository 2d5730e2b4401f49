/*
 * Parcelable set of content ids that LeviPlayerActivity turns into a stream URL lookup, on top of
 * the shared fields of LeviPlayerBaseParam. The base fields go into the parcel first, then the
 * seven fields below in declaration order, and readFromParcel must read exactly what writeToParcel
 * writes.
 */
package com.ralnomex.android.leviplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnomex.android.leviplayer.params.LeviPlayerBaseParam;

// CMS 정보
public class LeviPlayerCmsParam extends LeviPlayerBaseParam implements Parcelable {
	public String mCmsId = null; // CMS ID
	/**
	 * -1 means unset; LeviPlayerActivity refuses to play while this or mVodId is still -1.
	 */
	public int mCmsSubId = -1; // CMS Sub ID
	public int mVodId = -1; // Video ID
	public String mSessionKey = null; // Session Key
	public String mCDataKey = null;
	/**
	 * When non-null, the activity uses the INME lookup with this key instead of the Video CDN
	 * lookup with mCDataKey and mSessionKey.
	 */
	public String mAuthKey = null;
	public String mInmeHeader = null;

	public LeviPlayerCmsParam() {
	}

	/**
	 * Used by CREATOR; a null parcel leaves every field at its default.
	 */
	public LeviPlayerCmsParam(Parcel source) {
		readFromParcel(source);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	protected void readFromParcel(Parcel src) {
		if (src != null) {
			super.readFromParcel(src);
			mCmsId = src.readString();
			mCmsSubId = src.readInt();
			mVodId = src.readInt();
			mSessionKey = src.readString();
			mCDataKey = src.readString();
			mAuthKey = src.readString();
			mInmeHeader = src.readString();
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (dest != null) {
			super.writeToParcel(dest, flags);
			dest.writeString(mCmsId);
			dest.writeInt(mCmsSubId);
			dest.writeInt(mVodId);
			dest.writeString(mSessionKey);
			dest.writeString(mCDataKey);
			dest.writeString(mAuthKey);
			dest.writeString(mInmeHeader);
		}
	}

	public static final Parcelable.Creator<LeviPlayerCmsParam> CREATOR = new Parcelable.Creator<LeviPlayerCmsParam>() {
		@Override
		public LeviPlayerCmsParam createFromParcel(Parcel in) {
			return new LeviPlayerCmsParam(in);
		}

		@Override
		public LeviPlayerCmsParam[] newArray(int size) {
			return new LeviPlayerCmsParam[size];
		}
	};
}
