/*
 * Parcelable parameter for playing a stream by its direct address, adding one URL string after the
 * LeviPlayerBaseParam fields in the parcel. LeviPlayerActivity plays it without any lookup and
 * reports an error when the URL is null or empty.
 */
package com.ralnomex.android.leviplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnomex.android.leviplayer.params.LeviPlayerBaseParam;

// URL 정보
public class LeviPlayerUrlParam extends LeviPlayerBaseParam implements Parcelable {
	public String mVideoUrl = null; // 동영상 URL

	public LeviPlayerUrlParam() {
	}

	public LeviPlayerUrlParam(Parcel source) {
		readFromParcel(source);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	protected void readFromParcel(Parcel src) {
		// Base fields are read first, matching the order in writeToParcel.
		if (src != null) {
			super.readFromParcel(src);
			mVideoUrl = src.readString();
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (dest != null) {
			super.writeToParcel(dest, flags);
			dest.writeString(mVideoUrl);
		}
	}

	public static final Parcelable.Creator<LeviPlayerUrlParam> CREATOR = new Parcelable.Creator<LeviPlayerUrlParam>() {
		@Override
		public LeviPlayerUrlParam createFromParcel(Parcel in) {
			return new LeviPlayerUrlParam(in);
		}

		@Override
		public LeviPlayerUrlParam[] newArray(int size) {
			return new LeviPlayerUrlParam[size];
		}
	};
}
