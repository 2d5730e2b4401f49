/*
 * Loads, downsamples and registers bitmaps for the app. The network helpers open an
 * HttpURLConnection, decode the stream with BitmapFactory and may pass the result through
 * scaleToSize. The getResizedImageData overloads read a content Uri twice: first they decode only
 * the bounds to pick a power-of-two sample size, then they decode the pixels with it. Exceptions
 * in these paths are caught and give a null result instead of propagating. Other helpers return
 * the cache directory path, read file bounds only, and insert a JPEG row into the MediaStore.
 */
package com.cj.android.cronos.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.cj.android.cronos.log.CNCronosLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CNImageUtility
	{
	
	/**
	 * Returns the cache directory path with a trailing separator, so a file name can be appended
	 * directly. A path without one gets it added; a path that already ends with it is left as is.
	 */
	public static String getCacheBasePath(Context context)
		{
		File fCacheBasePath = getCacheBaseFile(context);

		String szCacheBasePath = fCacheBasePath.getPath();
		if (!szCacheBasePath.endsWith(File.separator))
			szCacheBasePath += File.separator;

		return szCacheBasePath;
		}

	public static File getCacheBaseFile(Context context)
		{
		return context.getCacheDir();
		}

	/**
	 * Returns szUrl unchanged; dstWidth and dstHeight are not used.
	 */
	public static String getResizedImageURL(String szUrl, int dstWidth, int dstHeight)
		{
		return szUrl;
		}
	
	public static BitmapDrawable getBitmapDrawableFromURL(String szUrl)
		{
		// Passing -1 for both sizes makes scaleToSize return the decoded bitmap at its own size.
		return getBitmapDrawableFromURL(szUrl, -1, -1);
		}
	
	/**
	 * Returns null when szUrl is null or when opening, reading or decoding throws. The finally
	 * block closes the stream and connection whenever they were opened.
	 */
	public static BitmapDrawable getBitmapDrawableFromURL(String szUrl, int dstWidth, int dstHeight)
		{
		BitmapDrawable bitmapDrawable = null;

		HttpURLConnection httpUrlConnection = null;
		InputStream is = null;

		Bitmap bitmap;

		if (szUrl != null)
			{
			try
				{
				URL url = new URL(szUrl);

				httpUrlConnection = (HttpURLConnection) url.openConnection();
				httpUrlConnection.connect();

				is = httpUrlConnection.getInputStream();

				BitmapFactory.Options options = null;
				
				if ((dstWidth != -1) || (dstHeight != -1))
					{
					options = new BitmapFactory.Options();
					options.outWidth = dstWidth;
					options.outHeight = dstHeight;
					}
				
				// decodeStream returns null for data it cannot decode, and scaleToSize passes null
				// through, so the drawable then stays null.
				bitmap = scaleToSize(BitmapFactory.decodeStream(is, null, options), dstWidth, dstHeight);
				if (bitmap != null)
					bitmapDrawable = new BitmapDrawable(bitmap);
				}
			catch (Exception ex)
				{
				}
			finally
				{
				if (is != null)
					try
						{
						is.close();
						}
					catch (IOException ex)
						{
						}

				if (httpUrlConnection != null)
					httpUrlConnection.disconnect();
				}
			}

		return bitmapDrawable;
		}

	/**
	 * This is an instance method, unlike the other helpers here, so it needs a CNImageUtility
	 * object. It uses an 8 s connect timeout and an 80 s read timeout, and logs any exception
	 * before returning null.
	 */
	public Bitmap getBitmapFromURL(String szUrl, int dstWidth, int dstHeight) 
		{
		Bitmap bitmap = null;
		HttpURLConnection httpUrlConnection = null;
		InputStream is = null;

		if (szUrl != null) 
			{
			try 
				{
				URL url = new URL(szUrl);

				httpUrlConnection = (HttpURLConnection)url.openConnection();
				httpUrlConnection.setConnectTimeout( 8000 );
				httpUrlConnection.setReadTimeout( 80000 );
				httpUrlConnection.connect();

				is = httpUrlConnection.getInputStream();

				BitmapFactory.Options options = null;
				
				if ((dstWidth != -1) || (dstHeight != -1))
					{
					options = new BitmapFactory.Options();
					options.outWidth = dstWidth;
					options.outHeight = dstHeight;
					}

				// The options passed to decodeStream are this fresh object with inSampleSize 1, so
				// the stream is decoded at full resolution and only afterwards resized by
				// scaleToSize.
				options = new BitmapFactory.Options();
				options.inSampleSize = 1;

				bitmap = scaleToSize(BitmapFactory.decodeStream(is, null, options), dstWidth, dstHeight);
				} 
			catch (Exception ex) 
				{
				CNCronosLog.e("Cronos", "CNImageUtility.... getBitmapFromURL... " + ex);
				}
			finally 
				{
				if( is != null )
					{
					try 
						{
						is.close();    	       			
						}
					catch (IOException ex) {}
					}

				if (httpUrlConnection != null)
					httpUrlConnection.disconnect();
				}   	
			} // if (szUrl != null)

		return bitmap;
		}  
	

	/**
	 * Scales to the given size; a size of -1 follows the aspect ratio. Both -1 leaves it as is.
	 */
	private static Bitmap scaleToSize(Bitmap bitmap, int dstWidth, int dstHeight)
		{
		if ((bitmap == null) || ((dstWidth == -1) && (dstHeight == -1)))
			return bitmap;

		// Only one side may be -1, and it is derived from the other through the source aspect
		// ratio. For example, a 400x200 bitmap with dstWidth 100 and dstHeight -1 gives w 100 and
		// h round(200*100/400f) = 50.
		int w = (dstWidth != -1) ? dstWidth : Math.round(bitmap.getWidth() * dstHeight / (float) bitmap.getHeight());
		int h = (dstHeight != -1) ? dstHeight : Math.round(bitmap.getHeight() * dstWidth / (float) bitmap.getWidth());

		// createScaledBitmap can return the same object when the size already matches. The source
		// is recycled only when a new bitmap was made, so callers must not use the passed bitmap
		// afterwards.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
		if (scaled != bitmap)
			bitmap.recycle();
		return scaled;
		}

	/**
	 * Registers a JPEG at path sData in the external images table, with DATE_TAKEN set to now and
	 * the display name sTitle plus .jpg. It writes only metadata, not image bytes, and stores
	 * dSize as given.
	 */
	public static void saveMediaMeta(ContentResolver resolver, String sTitle, String sData, long dSize)
        {

            long stamp = System.currentTimeMillis();
            long mDateTaken       = stamp;

            ContentValues source = new ContentValues();
            source.put(MediaStore.Images.Media.TITLE, sTitle);
            source.put(MediaStore.Images.Media.DISPLAY_NAME, sTitle + ".jpg");
            source.put(MediaStore.Images.Media.DATE_TAKEN, Long.valueOf(mDateTaken));
            source.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            source.put(MediaStore.Images.Media.DATA, sData);
            source.put(MediaStore.Images.Media.SIZE, Long.valueOf(dSize));
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, source);

        }

	/**
	 * Returns null if the Uri cannot be opened or any exception is thrown; the stream is closed in
	 * finally.
	 */
	public static Bitmap getResizedImageData(Context context, Uri imgSrc, int maxX, int maxY, int qualityPercent)
		{
		Bitmap bitmapImage = null;
		InputStream in = null;

		try
			{
			in = context.getContentResolver().openInputStream(imgSrc);

			// scale to fit..
			BitmapFactory.Options getSizeOpt = new BitmapFactory.Options();
			// This decode reads bounds only: it fills outWidth and outHeight without allocating
			// pixels, which the sample size loop below needs.
			getSizeOpt.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, getSizeOpt);
			int oldX = getSizeOpt.outWidth;
			int oldY = getSizeOpt.outHeight;

			int resize = 1;
			// Doubles the divisor until both sides fit. For example, 3000x2000 with max 800x800
			// tries 1 and 2, then stops at 4, giving 750x500.
			while (true)
				{
				if ((oldX / resize <= maxX) && (oldY / resize <= maxY))
					break;
				resize = resize * 2;
				}

			// Scales the power-of-two divisor by qualityPercent: 0 keeps it and 15 doubles it. For
			// example, resize 4 with qualityPercent 30 gives 45*4/15 = 12; integer division
			// truncates.
			resize = (qualityPercent + 15) * resize / 15;

			BitmapFactory.Options resizeOpt = new BitmapFactory.Options();
			resizeOpt.inSampleSize = resize;

			System.gc();
			// The bounds decode has consumed the stream, so a fresh one is opened for the pixel
			// decode.
			in.close();
			in = null;
			in = context.getContentResolver().openInputStream(imgSrc);

			bitmapImage = BitmapFactory.decodeStream(in, null, resizeOpt);
			}
		catch (FileNotFoundException fe)
			{
			CNCronosLog.e("getResizedImageData", "FileNotFoundException");
			}
		catch (Exception ex)
			{
			CNCronosLog.e("getResizedImageData", "Exception");
			}
		finally
			{
			if (in != null)
				{
				try
					{
					in.close();
					in = null;
					}
				catch (IOException ex)
					{
					}
				}
			}

		return bitmapImage;
		}

	/**
	 * Samples the same way as the five-argument overload. Then, if dstWidth is positive, it scales
	 * to exactly dstWidth, taking the height from the decoded aspect ratio. It returns null on any
	 * caught exception, and FileNotFoundException also leaves the result null.
	 */
	public static Bitmap getResizedImageData(Context context, Uri imgSrc, int maxX, int maxY, int qualityPercent, int dstWidth)
		{
		Bitmap bitmapImage = null;
		InputStream in = null;
		int dstHeight = 0;
		Bitmap resizedBitmapImage = null;
		float resizingRate = 1;

		try
			{
			in = context.getContentResolver().openInputStream(imgSrc);

			// scale to fit..
			BitmapFactory.Options getSizeOpt = new BitmapFactory.Options();
			getSizeOpt.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, getSizeOpt);
			int oldX = getSizeOpt.outWidth;
			int oldY = getSizeOpt.outHeight;

			int resize = 1;
			while (true)
				{
				if ((oldX / resize <= maxX) && (oldY / resize <= maxY))
					break;
				resize = resize * 2;
				}

			resize = (qualityPercent + 15) * resize / 15;

			BitmapFactory.Options resizeOpt = new BitmapFactory.Options();
			resizeOpt.inSampleSize = resize;

			System.gc();
			in.close();
			in = null;
			in = context.getContentResolver().openInputStream(imgSrc);

			bitmapImage = BitmapFactory.decodeStream(in, null, resizeOpt);

			if (dstWidth > 0)
				{
				resizingRate = bitmapImage.getHeight() / (float) bitmapImage.getWidth();

				//// can be different btw h:w of original and resized.

				dstHeight = (int) (dstWidth * resizingRate);

				resizedBitmapImage = Bitmap.createScaledBitmap(bitmapImage, dstWidth, dstHeight, true);

				bitmapImage = resizedBitmapImage;

				}
			}
		catch (FileNotFoundException fe)
			{
			}
		catch (Exception ex)
			{
			ex.printStackTrace();
			return null;
			}
		finally
			{
			if (in != null)
				{
				try
					{
					System.gc();
					in.close();
					in = null;
					}
				catch (IOException ex)
					{
					}
				}
			}

		return bitmapImage;
		}

	//////////////////

	
	/**
	 * Decodes the image and scales it down to the given width, keeping its aspect ratio.
	 * Returns the decoded image unscaled if it is not wider than the given width.
	 * */
	public static Bitmap getResizedImageData(Context context, Uri imgSrc, int dstWidth)
		{
		Bitmap bitmapImage = null;
		InputStream in = null;
		int dstHeight = 0;

		// Sampling only brings the width down to at most twice dstWidth, and createScaledBitmap
		// then sets the exact width; the height plays no part in choosing the divisor.
		int maxX = dstWidth*2;
		
		try
			{
			in = context.getContentResolver().openInputStream(imgSrc);

			// scale to fit..
			BitmapFactory.Options getSizeOpt = new BitmapFactory.Options();
			getSizeOpt.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, getSizeOpt);
			int oldX = getSizeOpt.outWidth;
			int oldY = getSizeOpt.outHeight;

			int resize = 1;
			// For example, dstWidth 300 and a 2000-wide source give maxX 600. Divisors 1 and 2
			// fail, and 4 gives 500 and stops.
			while (true)
				{
				if (oldX / resize <= maxX)
					break;
				resize = resize * 2;
				}
			
			if (CNCronosLog.isDebugLevel()) CNCronosLog.d("CommonUtility", "getResizedImageData()1 src=" + oldX + "*" + oldY + " resize=" +  resize);

			BitmapFactory.Options resizeOpt = new BitmapFactory.Options();
			resizeOpt.inSampleSize = resize;

			System.gc();
			in.close();
			in = null;
			in = context.getContentResolver().openInputStream(imgSrc);

			bitmapImage = BitmapFactory.decodeStream(in, null, resizeOpt);

			// Compares against the original width oldX, not the decoded one, so any source wider
			// than dstWidth ends up exactly dstWidth wide.
			if (dstWidth < oldX )
				{
				Bitmap resizedBitmapImage = null;
				float resizingRate = bitmapImage.getHeight() / (float) bitmapImage.getWidth();

				//// can be different btw h:w of original and resized.

				dstHeight = (int) (dstWidth * resizingRate);

				if (CNCronosLog.isDebugLevel()) CNCronosLog.d("CommonUtility", "getResizedImageData()2 dst=" + dstWidth + "*" + dstHeight);

				resizedBitmapImage = Bitmap.createScaledBitmap(bitmapImage, dstWidth, dstHeight, true);
				
				return resizedBitmapImage;

				}

			return bitmapImage;
			}
		catch (OutOfMemoryError ex)
			{
			// Out of memory is caught here, so the method falls through to return null instead of
			// propagating the error.
			System.gc();
			}
		catch (FileNotFoundException fe)
			{
			}
		catch (Exception ex)
			{
			ex.printStackTrace();
			}
		finally
			{
			if (in != null)
				{
				try
					{
					System.gc();
					in.close();
					in = null;
					}
				catch (IOException ex)
					{
					}
				}
			}

		return null;
		}

	/**
	 * Reads only the header of a file path, so callers get outWidth, outHeight and outMimeType
	 * without a pixel decode. The result is null if an exception was thrown.
	 */
	public static BitmapFactory.Options getBitmapOptions(String filename)
		{
		BitmapFactory.Options options = null;

		try
			{

			options = new BitmapFactory.Options();

			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(filename, options);
			}
		catch (Exception ex)
			{
			options = null;
			}

		return options;
		}

	} // public class CNImageUtility
