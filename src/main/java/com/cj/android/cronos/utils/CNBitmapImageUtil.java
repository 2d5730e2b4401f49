package com.cj.android.cronos.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.cj.android.cronos.log.CNCronosLog;

/**
 * 
 * 비트맵 이미지 조작을 위한 유틸리티
 */
public class CNBitmapImageUtil {

	/**
	 * 지정된 고정 높이로 원본 Bitmap의 크기를 변경후 리턴한다.
	 * 
	 * @param originBitmap
	 *            원본 Bitmap
	 * @param fixHeight
	 *            고정 높이
	 * @param fillBackground
	 *            if true, 원본 높이가 fixHeight보다 작아도 확장한다. 가로는 비율유지로 변경된다.
	 * @return Bitmap
	 */
	public static Bitmap resizeBitmapByHeight(Bitmap originBitmap_, int fixHeight, boolean fillBackground_) {
		Bitmap originBitmap = originBitmap_;
		boolean fillBackground = fillBackground_;

		// The image only shrinks unless fillBackground is true. A smaller original is returned as
		// the same instance, not a copy.
		int oHeight = originBitmap.getHeight();
		if (oHeight > fixHeight || fillBackground == true) {
			int oWidth = originBitmap.getWidth();
			float ratio = (float) fixHeight / oHeight;
			// The width is truncated. For 300x200 to height 100 the ratio is 0.5, so the width is
			// 150; 301 wide would also give 150.
			int newWidth = (int) (oWidth * ratio);

			Bitmap tmpBitmap = Bitmap.createScaledBitmap(originBitmap, newWidth, fixHeight, true);
			originBitmap = tmpBitmap;
		}

		return originBitmap;
	}

	/**
	 * 지정된 고정 폭으로 원본 Bitmap의 크기를 변경후 리턴한다.
	 * 
	 * @param originBitmap
	 *            원본 Bitmap
	 * @param fixWidth
	 *            고정 폭
	 * @param fillBackground
	 *            if true, 원본 폭이 fixWidth보다 작아도 확장한다. 세로는 비율유지로 변경된다.
	 * @return Bitmap
	 */
	public static Bitmap resizeBitmapByWidth(Bitmap originBitmap_, int fixWidth_, boolean fillBackground_) {
		Bitmap originBitmap = originBitmap_;
		int fixWidth = fixWidth_;
		boolean fillBackground = fillBackground_;

		int oWidth = originBitmap.getWidth();

		if (oWidth > fixWidth || fillBackground == true) {
			int oHeight = originBitmap.getHeight();
			float ratio = (float) fixWidth / oWidth;
			// The height is truncated. For 400x250 to width 200 the ratio is 0.5, so the height is
			// 125.
			int newHeight = (int) (oHeight * ratio);

			Bitmap tmpBitmap = Bitmap.createScaledBitmap(originBitmap, fixWidth, newHeight, true);
			originBitmap = tmpBitmap;
		}

		return originBitmap;
	}

	/**
	 * Bitmap의 Gray Scale을 적용한다.
	 * 
	 * @param bmpOriginal
	 *            Image Bitmap Object
	 * @return Gray Scale Bitmap Object
	 */
	public static Bitmap toGrayScale(Bitmap bmpOriginal) {
		Bitmap bitmapResult = null;
		if (bmpOriginal != null) {

			int width, height;
			height = bmpOriginal.getHeight();
			width = bmpOriginal.getWidth();

			// RGB_565 has no alpha channel, so any transparency in the source is lost in the
			// result.
			bitmapResult = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			Canvas c = new Canvas(bitmapResult);
			Paint paint = new Paint();
			ColorMatrix cm = new ColorMatrix();
			// Saturation 0 removes colour and keeps brightness, giving a gray image.
			cm.setSaturation(0);
			ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
			paint.setColorFilter(f);
			c.drawBitmap(bmpOriginal, 0, 0, paint);
		}
		return bitmapResult;
	}

	/**
	 * 원본이미지에서 라운딩 처리된 새 이미지를 생성후 반환한다.
	 * 
	 * @param bitmap
	 *            the original bitmap
	 * @param leftTopRadius
	 *            the left top radius
	 * @param leftBottomRadius
	 *            the left bottom radius
	 * @param rightTopRadius
	 *            the right top radius
	 * @param rightBottomRadius
	 *            the right bottom radius
	 * @return the bitmap
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap bitmapRegion(Bitmap bitmap, int leftTopRadius, int leftBottomRadius, int rightTopRadius,
			int rightBottomRadius) {
		Bitmap result = null;

		final int bitmapBGColor = Color.WHITE;

		try {
			Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

			result = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);

			// Clears the canvas to fully transparent, so pixels outside the rounded shape stay
			// transparent.
			canvas.drawARGB(0, 255, 255, 255);

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(bitmapBGColor);
			// SRC_IN keeps bitmap pixels only where the shape was already drawn. The drawable must
			// therefore be drawn before drawBitmap.
			paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));

			// Create rounded rectangle
			float[] outerR = new float[] { leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius,
					rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius };

			// Draw rounded rectangle
			ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
			drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			drawable.draw(canvas);

			canvas.drawBitmap(bitmap, rect, rect, paint);
		} catch (Exception e) {
			result = null;
			if (CNCronosLog.isDebugLevel()) {
				CNCronosLog.d("Fail " + "bitmapRegion" + "\n");
			}
		}

		return result;
	}

	/**
	 * 원본 비트멥 이미지를 원형으로 변경된 이미지 생성. 원본이미지는 변경되지 않는다.
	 * 
	 * @param bitmap
	 *            the original bitmap
	 * @return the bitmap
	 */
	public static Bitmap bitmapCircle(Bitmap bitmap) {
		// Null input returns null. The source bitmap is never drawn into; only new bitmaps are
		// written.
		Bitmap output = null;
		if (bitmap != null) {

			Bitmap squareBitmap = bitmap;

			/** 이미지의 넓이와 높이가 일치하지 않을 경우 */
			if (bitmap.getWidth() > bitmap.getHeight()) {
				// Crops the centred square from the longer side. For 300x200, start_x is 50,
				// giving 200x200; an odd difference is truncated, so 301x200 also starts at 50.
				int start_x = (bitmap.getWidth() - bitmap.getHeight()) / 2;
				squareBitmap = Bitmap.createBitmap(bitmap, start_x, 0, bitmap.getHeight(), bitmap.getHeight());
			} else if (bitmap.getWidth() < bitmap.getHeight()) {
				int start_y = (bitmap.getHeight() - bitmap.getWidth()) / 2;
				squareBitmap = Bitmap.createBitmap(bitmap, 0, start_y, bitmap.getWidth(), bitmap.getWidth());
			}

			output = Bitmap.createBitmap(squareBitmap.getWidth(), squareBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final int color = 0xffffffff;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, squareBitmap.getWidth(), squareBitmap.getHeight());

			paint.setAntiAlias(true);
			// The circle is drawn first, so the SRC_IN draw below keeps only the pixels inside it.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawCircle(squareBitmap.getWidth() / 2, squareBitmap.getHeight() / 2,
					squareBitmap.getWidth() / 2, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(squareBitmap, rect, rect, paint);
		}

		return output;
	}

}
