package com.cj.android.cronos.utils;

import android.content.Context;

/**
 * 화면 밀도에 따른 크기 변환 유틸리티.
 */
public class CNDensityScaleUtil {

	/**
	 * @return dp 값을 픽셀로 바꾼 값
	 */
	public static int dipToPixel(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * @return 화면 가로 크기(픽셀)
	 */
	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
