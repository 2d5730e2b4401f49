/*
 * Loads one image off the UI thread. download stores the context, URL and listener and starts the
 * task, and the listener is told on the UI thread that loading began. The background step asks the
 * shared file cache first and fetches over HTTP only on a miss, writing a fresh image back to the
 * cache. A decoded bitmap is then handed to the listener on the UI thread.
 */
package com.ralnomex.android.leviplayer.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader extends AsyncTask<String, Integer, Bitmap> {
	
    public interface OnLeviPlayerImageDownloaderEventListener {
		void onLeviPlayerImageDownloaderDownloading();
		void onLeviPlayerImageDownloaderDownloaded(Bitmap bmp);
    }
	
    private Context	context = null;
    private OnLeviPlayerImageDownloaderEventListener listener = null;
    private String url = null;
    
    /** Functions **/
    public void download(Context context, String url, OnLeviPlayerImageDownloaderEventListener listener) {
    	this.context = context;
    	this.url = url;
    	this.listener = listener;
    	
    	// Runs with no arguments because doInBackground reads the fields set above, so they must
    	// be assigned first; an AsyncTask can execute only once, so each download needs a new
    	// instance.
    	super.execute();
    }
    
	@Override
	protected void onPreExecute() {
    	if (this.listener != null) {
    		this.listener.onLeviPlayerImageDownloaderDownloading();
    	}
	}
	
	@Override
	protected void onCancelled() {
	}
	

	@Override
	protected Bitmap doInBackground(String... args) {
		Bitmap userBitmap = null;
		
		// With no listener there is nobody to deliver to, so nothing is fetched and null is
		// returned.
		if (this.context != null && this.listener != null && this.url != null) {
			if (LeviPlayerLog.isDebugLevel()) {
				LeviPlayerLog.d("Url: " + this.url);
			}

			userBitmap = downloadBitmap(this.context, this.url);
		}
		
		return userBitmap;
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		// A null result, whether from missing input or a failed fetch, brings no callback after
		// the downloading one.
		if (result != null && this.listener != null) {
			this.listener.onLeviPlayerImageDownloaderDownloaded(result);
		}
	}
	
	/** Internal Functions **/
    private Bitmap downloadBitmap(Context context, String url) {
    	Bitmap userBitmap = null;
    	
    	if (url != null && url.length() > 0) {
    		ImageFileCache imgCache = ImageFileCache.getInstance(context);

    		userBitmap = imgCache.getImage(url);
			if (userBitmap == null) {

				HttpURLConnection conn = null;
				try {
					URL objUrl = new URL(url);
					conn = (HttpURLConnection) objUrl.openConnection();
					conn.connect();
					
					// A response body that does not decode as an image gives null and is not
					// cached.
					userBitmap = BitmapFactory.decodeStream(conn.getInputStream(), null, null);
					if (userBitmap != null) {
						imgCache.setImage(url, userBitmap);
					}
				} catch (Exception e) {
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
    	}
    	
    	return userBitmap;
    }
}
