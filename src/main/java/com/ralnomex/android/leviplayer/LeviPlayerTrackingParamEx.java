/*
 * Parcelable tracking target made of a base URL and free-form name/value pairs, which
 * createTrakingUrl joins into a query string. The pairs are parcelled as a count followed by
 * alternating key and value strings. readFromParcel adds them to the map that the no-arg
 * constructor creates, which is why the Parcel constructor calls this() first.
 */
package com.ralnomex.android.leviplayer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;

// 트랙킹 파라메터 정보
public class LeviPlayerTrackingParamEx implements Parcelable {
	public String mTrackingUrl = null;
	/**
	 * Created in every constructor, so it is never null. Null values are allowed, and
	 * StringBuilder appends them as the text "null".
	 */
	private HashMap<String, String> extraParams = null;

	public LeviPlayerTrackingParamEx() {
		extraParams = new HashMap<String, String>();
	}

	public LeviPlayerTrackingParamEx(Parcel source) {
		this();
		readFromParcel(source);
	}

	/**
	 * An empty or null name is ignored, and a repeated name replaces the earlier value.
	 */
	public void set(String paramName, String paramValue) {
		if (paramName != null && paramName.length() > 0) {
			extraParams.put(paramName, paramValue);
		}
	}

	/**
	 * Parameter order follows HashMap iteration, so it is unspecified. Any stored "log_type" is
	 * skipped, and "log_type=" is always appended last with no value, after "?" when it is the only
	 * parameter and after "&" otherwise. For example, mTrackingUrl
	 * "t" with {a=1} gives "t?a=1&log_type=".
	 */
	public String createTrakingUrl() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(mTrackingUrl);
		boolean bFirst = true;

		Iterator<String> iterator = extraParams.keySet().iterator();
		while (iterator.hasNext()) {
			String currentKey = iterator.next();
			if ("log_type".equals(currentKey) == false) {
				String currentValue = extraParams.get(currentKey);
				if (bFirst == true) {
					bFirst = false;
					sBuilder.append("?");
				} else {
					sBuilder.append("&");
				}
				sBuilder.append(currentKey);
				sBuilder.append("=");
				sBuilder.append(currentValue);
			}
		}
		sBuilder.append(bFirst ? "?log_type=" : "&log_type=");
		return sBuilder.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Entries are put into the existing map; a parcelled key that is already present replaces the
	 * earlier value.
	 */
	protected void readFromParcel(Parcel src) {
		if (src != null) {
			mTrackingUrl = src.readString();
			int nLen = src.readInt();
			for (int nIndex = 0; nIndex < nLen; nIndex++) {
				String strKey = src.readString();
				String strValue = src.readString();
				extraParams.put(strKey, strValue);
			}
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (dest != null) {
			dest.writeString(mTrackingUrl);
			int nLen = extraParams.size();
			dest.writeInt(nLen);
			// The count is written even when it is zero, so the reader knows how many pairs
			// follow.
			if (nLen > 0) {
				Iterator<String> iterator = extraParams.keySet().iterator();
				while (iterator.hasNext()) {
					String strKey = iterator.next();
					String strValue = extraParams.get(strKey);
					dest.writeString(strKey);
					dest.writeString(strValue);
				}
			}
		}
	}

	public static final Parcelable.Creator<LeviPlayerTrackingParamEx> CREATOR = new Parcelable.Creator<LeviPlayerTrackingParamEx>() {
		@Override
		public LeviPlayerTrackingParamEx createFromParcel(Parcel in) {
			return new LeviPlayerTrackingParamEx(in);
		}

		@Override
		public LeviPlayerTrackingParamEx[] newArray(int size) {
			return new LeviPlayerTrackingParamEx[size];
		}
	};
}
