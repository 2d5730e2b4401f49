package com.ralnomex.android.leviplayer.api.ad;

import android.os.AsyncTask;

import com.ralnomex.android.leviplayer.common.LeviPlayerLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 광고 트레이스 URL 을 백그라운드에서 호출한다. 결과는 사용하지 않는다.
 */
public class AdTraceCaller {

	public void call(String url) {
		new TraceRequestTask().execute(url);
	}

	private static class TraceRequestTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... args) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(args[0]).openConnection();
				conn.setUseCaches(false);
				conn.setConnectTimeout(5 * 1000);
				InputStream inStream = conn.getInputStream();
				inStream.close();
				return conn.getResponseCode();
			} catch (Exception e) {
				if (LeviPlayerLog.isDebugLevel()) {
					LeviPlayerLog.e(this.getClass().getName(), "Ad Trace Request Exception", e);
				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			return 0;
		}
	}
}
