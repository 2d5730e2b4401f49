/*
 * Sends play-tracking hits for a VOD. Either set overload builds a base URL ending in log_type=,
 * and each hit appends one letter (s for start, m for midpoint, e for end) and fires the request
 * on an AsyncTask. setDuration fixes the midpoint, requestLog is called with the current playing
 * time, and requestLogEnd closes the pass. Three flags make each hit fire once per pass, until
 * playback restarts near the beginning.
 */
package com.ralnomex.android.leviplayer.api.content;

import android.os.AsyncTask;

import com.ralnomex.android.leviplayer.LeviPlayerTrackingParam;
import com.ralnomex.android.leviplayer.LeviPlayerTrackingParamEx;
import com.ralnomex.android.leviplayer.common.LeviPlayerLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VodTrackingCaller {
	private LeviPlayerTrackingParam trackingParam = null;
	private LeviPlayerTrackingParamEx trackingParamEx = null;
	private String trackingUrl = null;
	/**
	 * Holds half the duration. It stays -1 until setDuration is called, and while it is not
	 * positive the mid and end hits are never sent.
	 */
	private int midTimeMark = -1;

	private boolean startLogSent = false;
	private boolean midLogSent = false;
	private boolean endLogSent = false;

	public void set(LeviPlayerTrackingParam param) {
		trackingParam = param;

		if (param != null) {
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("http://log.content.example/api/CMS/addVODPlayLog.json");
			strBuilder.append("?k=").append(param.mApiKey);
			strBuilder.append("&site_id=").append(param.mSiteId);
			strBuilder.append("&play_site_id=").append(param.mPlaySiteId);
			strBuilder.append("&program_id=").append(param.mProgramId);
			strBuilder.append("&channel_cd=").append(param.mChannelCd);
			strBuilder.append("&vod_id=").append(param.mVodId);
			strBuilder.append("&vod_type=").append(param.mVodType);
			strBuilder.append("&is_member=").append(param.mIsMember ? "Y" : "N");
			strBuilder.append("&episode_no=").append(param.mEpisodeId);
			// Age and sex are optional: a non-positive age or a null gender leaves that parameter
			// out.
			if (param.mAge > 0) {
				strBuilder.append("&age=").append(param.mAge);
			}
			if (param.mGenderType != null) {
				strBuilder.append("&sex=").append(param.mGenderType);
			}
			strBuilder.append("&device_type=android");
			// Ends with an empty log_type value so the s, m or e appended in requestLog and
			// requestLogEnd completes it.
			strBuilder.append("&log_type=");

			trackingUrl = strBuilder.toString();
		}

	}

	public void set(LeviPlayerTrackingParamEx param) {
		trackingParamEx = param;

		if (param != null) {
			// Both overloads write trackingUrl, so the last call with a non-null param decides the
			// URL.
			trackingUrl = param.createTrakingUrl();
		}
	}

	public LeviPlayerTrackingParam get() {
		return trackingParam;
	}

	public LeviPlayerTrackingParamEx getEx() {
		return trackingParamEx;
	}

	public void setDuration(int duration) {
		// Integer division: a duration of 7001 gives a mark of 3500, while 0 or 1 gives 0, which
		// disables the mid and end hits.
		midTimeMark = duration / 2;
	}

	public void requestLog(int playingTime) {
		if (trackingUrl != null) {
			// 종료 로그 후 처음부터 다시 재생하면 플래그 초기화
			if (endLogSent) {
				// After the end hit, a call with playingTime 800 clears all three flags, so the
				// same call then sends a fresh start hit.
				if (playingTime <= 1000) {
					startLogSent = false;
					midLogSent = false;
					endLogSent = false;
				}
			}

			if (!startLogSent) {
				startLogSent = true;
				TrackingRequestTask requester = new TrackingRequestTask();
				requester.execute(trackingUrl + "s");
			}

			if (midTimeMark > 0 && !midLogSent && midTimeMark <= playingTime) {
				midLogSent = true;
				TrackingRequestTask requester = new TrackingRequestTask();
				requester.execute(trackingUrl + "m");
			}
		}
	}

	public void requestLogEnd(int playingTime) {
		if (trackingUrl != null) {
			// With no known duration no end hit is sent, but endLogSent is still set, so a later
			// requestLog with playingTime at most 1000 resets the flags.
			if (midTimeMark > 0) {
				// Request Start, Mid Log
				requestLog(playingTime);

				// end log가 아직 기록되지 않았으면 기록
				if (!endLogSent) {
					endLogSent = true;
					TrackingRequestTask requester = new TrackingRequestTask();
					requester.execute(trackingUrl + "e");
				}
			} else {
				// No duration known, just set flag to prevent additional log insertion
				endLogSent = true;
			}
		}
	}

	public static class TrackingRequestTask extends AsyncTask<String, Void, Integer> {
		// onPreExecute used to setup the task
		@Override
		protected void onPreExecute() {

		}

		// doInBackground, where the work is done
		@Override
		protected Integer doInBackground(String... args) {
			return sendRequest(args);
		}

		// onPostExecute, ran in GUI thread when background is finished
		@Override
		protected void onPostExecute(Integer result) {
			onResult(result);
		}

		@Override
		protected void onCancelled() {

		}

		protected Integer sendRequest(String... args) {
			if (args != null && args.length > 0) {
				if (LeviPlayerLog.isDebugLevel()) {
					LeviPlayerLog.d("Tracking Log Url: " + args[0]);
				}

				HttpURLConnection conn = null;
				InputStream inStream = null;

				try {
					URL reqURL = new URL(args[0]);
					conn = (HttpURLConnection) reqURL.openConnection();

					conn.setDoOutput(false);
					conn.setDoInput(true);
					conn.setUseCaches(false);
					conn.setRequestMethod("GET");
					// Only the connect timeout is set. The response stream is opened and closed
					// without being read, and 0 is returned whether or not the request succeeded.
					conn.setConnectTimeout(5 * 1000);

					conn.connect();

					inStream = conn.getInputStream();
				} catch (Exception e) {
					if (LeviPlayerLog.isDebugLevel()) {
						LeviPlayerLog.e(this.getClass().getName(), "Tracking Log Request Exception", e);
					}
				} finally {
					if (inStream != null) {
						try {
							inStream.close();
						} catch (IOException e) {
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}

			return 0;
		}

		protected void onResult(Integer objInt) {
		}
	}
}
