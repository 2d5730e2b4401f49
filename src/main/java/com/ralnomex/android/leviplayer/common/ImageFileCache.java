/*
 * Keeps bitmaps as files in one process-wide directory, named by the URL's hash code. getInstance
 * builds the single instance lazily. It takes the directory name from a class looked up by
 * reflection when that works, or else from the default subdirectory, then resolves it to external
 * storage or the app's internal cache. getImage decodes a cached file, and setImage writes a
 * temporary file and renames it into place. The directory is static and shared, so setCacheDir and
 * purgeInstance affect every caller.
 */
package com.ralnomex.android.leviplayer.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ImageFileCache {
	/**
	 * A path relative to the external storage root, used only when no other name is found; it is
	 * public and not final, so it can be reassigned before the first getInstance.
	 */
	public static String DEFAULT_CACHE_SUBDIR = "/mnet/cache"; 
	
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile ImageFileCache	instance = null;
	/**
	 * Holds a relative name until createCacheDir replaces it with an absolute path.
	 */
	private static String	cacheDir = null;
	
	private ImageFileCache() {
	}
	
	public static ImageFileCache getInstance(Context context) {
		if (instance == null) {
			synchronized(ImageFileCache.class) {
				if (instance == null) {
					ImageFileCache created = new ImageFileCache();
					
					// A value set earlier through setCacheDir wins over both the reflected name
					// and the default.
					if (cacheDir == null) {
						String cacheSubdir = created.getCronosCacheSubdir(context);
						if (cacheSubdir != null && cacheSubdir.length() > 0) {
							cacheDir = cacheSubdir;
						} else {
							cacheDir = DEFAULT_CACHE_SUBDIR;
						}
					}

					created.createCacheDir(context);
					// Assigned only after the directory is set up, so a thread passing the
					// unlocked check never sees a half-ready cache.
					instance = created;
				}
			}
		}
		
		return instance;
	}

	/**
	 * Clearing both makes the next getInstance choose and create the directory again; this is done
	 * without the lock.
	 */
	public static void purgeInstance() {
		cacheDir = null;
		instance = null;
	}
	
	/**
	 * Null and empty values are ignored; once the instance exists, a new value is used as given by
	 * getImage and setImage, with no directory created.
	 */
	public static void setCacheDir(String dir) {
		if (dir != null && dir.length() > 0) {
			cacheDir = dir;
		}
	}
	
    /**
     * Any failure, such as a missing class, method or field or an invoke error, gives null, and
     * getInstance then falls back to the default.
     */
    private String getCronosCacheSubdir(Context context) {
    	String cacheSubdir = null;
    	
    	try {
    		Class<?> cls = Class.forName("com.cj.android.cronos.download.CNImageFileCache");
    		if (cls != null) {
    			Method mGetInstance = cls.getDeclaredMethod("getInstance", Context.class);
    			if (mGetInstance != null) {
    	    		Object oCnICache = mGetInstance.invoke(null, context);
    	    		if (oCnICache != null) {
						Field CACHE_SUBDIR = cls.getDeclaredField("CACHE_SUBDIR");
						if (CACHE_SUBDIR != null) {
							cacheSubdir = (String)CACHE_SUBDIR.get(oCnICache);
						}
    	    		}
    			}
    		}
    	} catch (Exception e) {
    	}
    	
    	return cacheSubdir;
    }
    
	protected void createCacheDir(Context context) {
		if (cacheDir != null && cacheDir.length() > 0) {
			String state = Environment.getExternalStorageState();

			if (Environment.MEDIA_MOUNTED.equals(state)) {
				File root = Environment.getExternalStorageDirectory();

				File tmpCacheDir = new File(root, cacheDir);
				if (tmpCacheDir.exists() == false) {
					boolean result = tmpCacheDir.mkdirs();
					if (result) {
						if (LeviPlayerLog.isDebugLevel()) {
							LeviPlayerLog.d("CadiosImageFileCache: Cache Directory is created. (" + tmpCacheDir.getAbsolutePath() + ")");
						}
					}
				}

				// The path is used even if mkdirs returned false.
				cacheDir = tmpCacheDir.getAbsolutePath();
			} else {
				if (context != null) {
					// With storage not mounted, the app's internal cache is used and the
					// subdirectory name is dropped.
					cacheDir = context.getCacheDir().getAbsolutePath();
				}
			}
		}
	}
	
	public static String getCacheDir() {
		return cacheDir;
	}
	
    public String getFileName(String url) {
    	// The decimal String.hashCode may be negative, e.g. "-12345".
    	return Integer.toString(url.hashCode());
    }
    
    public String getTmpFileName(String url) {
    	return getFileName(url) + ".tmp";
    }
    
    public Bitmap getImage(String url) {
		Bitmap image = null;

    	if (cacheDir != null && url != null) {
			// fetch file
			File file = new File(cacheDir, getFileName(url));

			if (file.exists()) {
				// decode Bitmap from the cached file
				try {
					image = BitmapFactory.decodeFile(file.getAbsolutePath());
				} catch (Exception e) {
					if (LeviPlayerLog.isErrorLevel()) {
						LeviPlayerLog.e("CadiosImageFileCache", e);
					}
				}
			}
		}
    	
		return image;
	}

    private boolean isPngFile(String url) {
    	boolean isPng = false;
    	if (url != null && url.length() > 4) {
    		// Only the last four characters are compared, ignoring case: "a.PNG" counts, but
    		// "a.png?x=1" is saved as JPEG.
    		isPng = url.substring(url.length() - 4).equalsIgnoreCase(".png");
    	}
    	
    	return isPng;
    }
	
    public void setImage(String url, Bitmap image) {
    	if (cacheDir != null && url != null && image != null) {
			File tmpFile = new File(cacheDir, getTmpFileName(url));
			File cacheFile = null;
			
			FileOutputStream fos = null;
			try {
				// Writing under the .tmp name keeps getImage from reading a partly written file
				// under the real name.
				fos = new FileOutputStream(tmpFile);
				
				if (isPngFile(url)) {
					image.compress(Bitmap.CompressFormat.PNG, 100, fos);
				} else {
					image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				}
				
				// Set only when compress returns without an exception, so the rename below runs
				// only after a complete write.
				cacheFile = new File(cacheDir, getFileName(url));
			} catch (Exception e) {
				if (LeviPlayerLog.isErrorLevel()) {
					LeviPlayerLog.e("CadiosImageFileCache: " + e.getMessage());
				}
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch(Exception e2) {
				}
			}
			
			if (cacheFile != null) {
				// The rename comes after the stream is closed in the finally block.
				tmpFile.renameTo(cacheFile);
			}
		}
	}
}
