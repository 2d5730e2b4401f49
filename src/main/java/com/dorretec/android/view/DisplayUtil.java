package com.dorretec.android.view;

import android.content.Context;

public class DisplayUtil {
	/**
	 * @return dp 값에 해당하는 픽셀 수
	 */
	public static int DPFromPixel(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
