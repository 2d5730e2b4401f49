/*
 * Scales one video dimension so that the other fits a target size less a 10-pixel margin, keeping
 * the aspect ratio.
 */
package com.cj.android.cronos.utils;

/**
 * 비디오 Resize에 대한 수식을 반환하는 일을 한다.
 * 
 *
 */
public class CNVideoResizeUtil {

	public static int videoResizeFromHeightToWidth(int videoWidth, int videoHeight, int height) {
		int resizeWidth = 0;
		float resizeRatio = 0;
		
		if (videoHeight > height) {
			// For example, a 1280x720 video with height 730 gives ratio 720/720 = 1, so width
			// 1280.
			resizeRatio = (float)(height-10) / videoHeight;
		} else {
			resizeRatio = (float)(height-10) / videoHeight;
		}
			
		resizeWidth = (int) (videoWidth * resizeRatio);	
		
		return resizeWidth;
	}

	public static int videoResizeFromWidthToHeight(int videoWidth, int videoHeight, int width) {
		int resizeHeight   = 0;
		float resizeRatio  = 0;

		if (videoWidth > width) {
			resizeRatio = (float)(width-10) / videoWidth;
		} else {
			resizeRatio = (float)(width-10) / videoWidth;
		}
			
		resizeHeight = (int) (videoHeight * resizeRatio);	
		
		return resizeHeight;
	}
}
