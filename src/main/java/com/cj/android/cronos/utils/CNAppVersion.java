/*
 * Reports the installed package's version name and chooses the appName value passed onward. On
 * devices where CNTelecomUtil.isLGCTNDevice holds, it may replace the caller's value with APP_LGT.
 * Both app-name methods follow one pattern: logged-out users on such devices always get APP_LGT,
 * while logged-in users get it only when membership checks pass.
 */
package com.cj.android.cronos.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cj.android.cronos.log.CNCronosLog;
import com.cj.android.cronos.mnet.auth.CNAuthUserUtil;
import com.cj.android.cronos.mnet.auth.CNUserDataManager;

public class CNAppVersion {
	public final static String LOCTYPE_ANDROID = "5003";
	public final static String APP_LGT = "lgt2";
	public final static String APP_LGT_PLAYER = "lgt2";

	public static String getAppVersion(Context context) {
		// This default is returned when the package lookup throws NameNotFoundException.
		String appVersion = "1.0.0";
		try {
			PackageInfo i = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVersion = i.versionName;
		} catch (PackageManager.NameNotFoundException ex) {
			CNCronosLog.e("SettingActivity", ex);
		}

		return appVersion;
	}

	public static String getAppName(Context context, String appName) {
		if (CNTelecomUtil.isLGCTNDevice(context)) {
			if (CNAuthUserUtil.isLogined(context)) {
				// Unlike getAppNameFromWeb, a device type of 4 with member type "B" also yields
				// APP_LGT, even when isLgtMember is false.
				if (CNTelecomUtil.getLGTDeviceType(context) == 4
						&& "B".equals(CNUserDataManager.getInstance().getUserData(context).getMemType())) {
					appName = APP_LGT;
				} else if (CNAuthUserUtil.isLgtMember(context)) {
					appName = APP_LGT;
				}
			} else {
				appName = APP_LGT;
			}
		}

		return appName;
	}

	/**
	 * 웹페이지에 넘길 appName 값을 설정한다
	 */
	public static String getAppNameFromWeb(Context context, String appName) {
		if (CNTelecomUtil.isLGCTNDevice(context)) {
			if (CNAuthUserUtil.isLogined(context)) {
				if (CNAuthUserUtil.isLgtMember(context)) {
					appName = APP_LGT;
				}
			} else {
				appName = APP_LGT;
			}
		}

		return appName;
	}
}
