package com.cj.android.cronos.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Bitmap resizing, grayscale and crops; drawn for real with Robolectric's native graphics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CNBitmapImageUtilTest {
	private static Bitmap red(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		return bitmap;
	}

	@Test
	public void resizeGrayscaleRoundedAndCircle() {
		Bitmap resized = CNBitmapImageUtil.resizeBitmapByWidth(red(200, 100), 100, false);
		assertEquals(100, resized.getWidth());
		assertEquals(50, resized.getHeight());
		Bitmap small = red(50, 20);
		assertSame(small, CNBitmapImageUtil.resizeBitmapByWidth(small, 100, false));
		assertEquals(40, CNBitmapImageUtil.resizeBitmapByHeight(red(200, 100), 20, false).getWidth());

		int gray = CNBitmapImageUtil.toGrayScale(red(10, 10)).getPixel(5, 5);
		// Red turns to a gray: the channels (nearly) equal.
		assertEquals(Color.red(gray), Color.green(gray), 8);
		assertEquals(Color.green(gray), Color.blue(gray), 8);

		// Only the bottom-right corner is rounded: its far pixel is cut, the bottom-left one kept.
		Bitmap rounded = CNBitmapImageUtil.bitmapRegion(red(100, 100), 0, 0, 0, 40);
		assertEquals(0, Color.alpha(rounded.getPixel(99, 99)));
		assertEquals(255, Color.alpha(rounded.getPixel(0, 99)));

		Bitmap circle = CNBitmapImageUtil.bitmapCircle(red(120, 100));
		assertEquals(100, circle.getWidth());
		assertEquals(0, Color.alpha(circle.getPixel(0, 0)));
		assertEquals(255, Color.alpha(circle.getPixel(50, 50)));
	}
}
