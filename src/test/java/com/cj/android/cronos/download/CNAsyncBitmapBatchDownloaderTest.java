/*
 * Runs a three-URL batch through CNAsyncBitmapBatchDownloader: one image only in the file cache,
 * one fetched, one found nowhere. The listener must hear one per-URL callback for each, in the
 * order added with indexes 0 to 2, and then the all-done callback, which waitFor polls for.
 */
package com.cj.android.cronos.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.StubTest;

public class CNAsyncBitmapBatchDownloaderTest extends StubTest {
	@Test
	public void loadsEachUrlCacheFirstAndReportsEachThenAll() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		CNImageFileCache.purgeInstance();
		// Only the cache has this one: its host answers nothing.
		String cached = "http://no-such-host.invalid/cached.png";
		CNImageFileCache.getInstance(context).setImage(cached, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		final List<String> loaded = new ArrayList<String>();
		// A one-element array lets the anonymous listener set the flag that waitFor reads.
		final boolean[] all = new boolean[1];
		CNAsyncBitmapBatchDownloader downloader = new CNAsyncBitmapBatchDownloader(context,
				new CNAsyncBitmapBatchDownloader.CNAsyncBitmapBatchDownloaderEventListener() {
					public void onImageDownloadCompleted(int index, String url, Bitmap bitmap) {
						loaded.add(index + " " + url + " " + (bitmap != null));
					}

					public void onAllImageDownloadCompleted() {
						all[0] = true;
					}
				});
		ImageView cachedView = new ImageView(context);
		ImageView view = new ImageView(context);
		downloader.addUrl(cached, cachedView);
		downloader.addUrl("http://thumbs.example/batch/one.png", view);
		downloader.addUrl("http://no-such-host.invalid/missing.png", new ImageView(context));
		// The view is empty before download(), so the later drawable check shows that the batch
		// filled it.
		assertNull(view.getDrawable());
		downloader.download();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return all[0]; }
		});
		assertEquals(3, loaded.size());
		assertEquals("0 " + cached + " true", loaded.get(0));
		assertEquals("1 http://thumbs.example/batch/one.png true", loaded.get(1));
		// This URL is neither cached nor reachable, yet it still gets its index and a callback,
		// with a null bitmap.
		assertEquals("2 http://no-such-host.invalid/missing.png false", loaded.get(2));
		assertNotNull(cachedView.getDrawable());
		assertNotNull(view.getDrawable());
	}
}
