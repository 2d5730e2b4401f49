package com.cj.android.cronos.download;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.StubTest;

public class CNImageDownloaderTest extends StubTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private void load(String url, final ImageView view) throws Exception {
		new CNImageDownloader(context).download(url, view);
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return view.getDrawable() != null; }
		});
	}

	@Test
	public void imageLandsInViewAndCacheThenComesFromCache() throws Exception {
		String url = "http://i1.ytimg.com/vi/downloader-test/hqdefault.jpg";
		// The cache folder of an earlier test's app is gone: a fresh cache for this one.
		CNImageFileCache.purgeInstance();
		CNImageFileCache cache = CNImageFileCache.getInstance(context);
		assertNull(cache.getImage(url));
		load(url, new ImageView(context));
		assertNotNull(cache.getImage(url));

		// A host that can't answer: only the cache can fill the view.
		String offline = "http://no-such-host.invalid/thumb.png";
		cache.setImage(offline, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		load(offline, new ImageView(context));
	}
}
