package com.cj.android.cronos.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.cj.android.cronos.log.CNCronosLog;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 이미지를 비동기로 받아 ImageView 에 표시하는 클래스.
 * 캐시(CNImageFileCache)에 있으면 캐시에서, 없으면 받아서 캐시에 저장한다.
 */
public class CNImageDownloader {
	/**
	 * BitmapFactory.decodeStream 이 skip() 이 0 을 돌려줄 때 멈추지 않도록
	 * 한 바이트를 읽어 건너뛰는 스트림.
	 */
	public static class SkippingInputStream extends FilterInputStream {
		public SkippingInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					if (read() < 0) {
						break;
					}
					bytesSkipped = 1;
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

	private CNImageFileCache fileCache = null;

	public CNImageDownloader(Context context) {
		this.fileCache = CNImageFileCache.getInstance(context);
	}

	/**
	 * 이미지를 표시한다. 재사용된 리스트 행에는 마지막으로 요청한 URL 의 이미지만 표시된다.
	 */
	public void download(String url, ImageView imageView) {
		if (imageView == null) {
			return;
		}
		imageView.setTag(url);
		imageView.setImageDrawable(null);
		if (url == null || url.length() == 0) {
			return;
		}
		new ImageDownloadTask(imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
	}

	private class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
		private ImageView imageView = null;
		private String url = null;

		ImageDownloadTask(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			url = params[0];
			Bitmap bitmap = fileCache.getImage(url);
			if (bitmap != null) {
				return bitmap;
			}
			HttpURLConnection urlConn = null;
			try {
				urlConn = (HttpURLConnection) new URL(url).openConnection();
				urlConn.setConnectTimeout(10000);
				urlConn.setReadTimeout(10000);
				if (urlConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream inputStream = urlConn.getInputStream();
				try {
					bitmap = BitmapFactory.decodeStream(new SkippingInputStream(inputStream));
				} finally {
					inputStream.close();
				}
				if (bitmap != null) {
					fileCache.setImage(url, bitmap);
				}
			} catch (Exception e) {
				CNCronosLog.e("CNImageDownloader", e);
			} finally {
				if (urlConn != null) {
					urlConn.disconnect();
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && url.equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
