package com.cj.android.cronos.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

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
	/** 캐시에 없는 이미지를 받아 캐시에 저장한다. */
	private CNAsyncBitmapBatchDownloader bitmapDownloader = null;

	public CNImageDownloader(Context context) {
		this.fileCache = CNImageFileCache.getInstance(context);
		this.bitmapDownloader = new CNAsyncBitmapBatchDownloader(context, null);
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
			return (bitmap != null) ? bitmap : bitmapDownloader.downloadBitmap(url);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && url.equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
