/*
 * Static helpers that check whether an activity is finishing and open a URL only when some
 * activity can handle the view intent.
 */
package com.ralnomex.android.leviplayer.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class Util {
	/**
	 * A null or non-activity context reports false, meaning not finishing.
	 */
	public static boolean isActivityFinishing(Context context) {
		boolean res = false;

		if (context != null) {
			if (context instanceof Activity) {
				res = ((Activity) context).isFinishing();
			}
		}
		
		return res;
	}
	
	public static boolean isIntentInvokable(Context context, Intent intent) {
		boolean invokable = false;
		
		if (context != null && intent != null) {
			PackageManager packageManager = context.getPackageManager();
			
			// MATCH_DEFAULT_ONLY keeps only activities accepting the default category, the ones
			// startActivity can reach with an implicit intent.
			List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (resolveInfo.size() > 0) {
				invokable = true;
			}
		}
		
		return invokable;
	}
	
	public static void invokeUrl(Context context, String url) {
		if (url != null && url.length() > 0) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

			// Checking first skips a URL with no handler instead of letting startActivity throw
			// ActivityNotFoundException; a null context also fails the check.
			if (isIntentInvokable(context, intent)) {
				context.startActivity(intent);
			}
		}
	}
}
